/*
 * Runs the rest countdown before Dia15's third exercise and shows that exercise's title, gif and a
 * tinted ejer3 icon. When the time runs out it plays the whistle, speaks the title and moves to
 * M3. Left returns to M2, and right jumps to M3 at once. The handlers and the two timers
 * coordinate only through the isPaused and isCanceled flags and through timeRemaining. Any flag
 * that is set halts the live timer at its next tick, and continue starts a new timer from the
 * saved remainder.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.w.M3;

public class P3 extends Fragment {
    /**
     * Filled from Dia15 statics in onCreateView; ejercicio0Name is the second exercise, spoken
     * when stepping back to M2.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, left, right and onPause and lowered only by continue; isCanceled is
     * raised only by left and right.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time recorded by an unpaused tick, in milliseconds; continue builds its timer
     * from it.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia15.ejercicio02;
        ejercicioName = Dia15.ejercicio03;
        ejercicioDesc = Dia15.desc03;
        ejercicioGif = Dia15.gif03;
        ejercicioVideo = Dia15.video03;


        final TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        // ---- load gif
        gifImageView = v.findViewById(R.id.gifImageView);
        // The gif string from Dia15 is loaded by Glide; the lifecycle methods below start and stop
        // the animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = v.findViewById(R.id.ejer3);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // With SRC_IN only the icon's opaque pixels take the dark red.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                android.graphics.PorterDuff.Mode.SRC_IN);
        final ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Sets the height in pixels directly on the params the view already holds.
        layoutParams.height = 100;

        // Final snapshots of the exercise data captured by the info click listener.
        final String
                finalTitulo = ejercicioName,
                finalDesc = ejercicioDesc,
                finalGif = ejercicioGif,
                finalVideo = ejercicioVideo;

        LinearLayout linearLayout = v.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing details halts the countdown, and it stays halted on return until
                // continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitulo);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);
            }
        });


        //----- texto-titulo
        final TextView textViewPausa = v.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The pause length is given in seconds as a string; a non-numeric value throws here.
        duration = Integer.parseInt(Dia15.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // Turned 180 degrees so the decreasing progress drains from the other side.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, 20 seconds becomes 20000 ms.
        final long duracion = duration * 1000;

        ImageView imageView_pausa = v.findViewById(R.id.pausa);
        imageView_pausa.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   gifImageView.stopAnimation();
                   // Only the flag is set; the timer notices it on its next tick and cancels,
                   // keeping timeRemaining for continue.
                   isPaused = true;
                   if (sharedPref.getBoolean("voz", true)) {
                       String text = getResources().getString(R.string.sn_pause);
                       ttsManager.initQueue(text);
                   }
               }
           }
        );



        ImageView imageView_left = v.findViewById(R.id.left);
        imageView_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags stops the current timer before it can load M3 over the
                // fragment shown here.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = ejercicio0Name;
                    ttsManager.initQueue(nombre);
                }
                // Steps back to M2 and, if "voz" (default true) allows, speaks the second
                // exercise's name.
                Fragment fragment = new M2();
                loadFragment(fragment);
            }
        });

        ImageView imageView_right = v.findViewById(R.id.right);
        imageView_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = ejercicioName;
                    ttsManager.initQueue(nombre);
                }
                // Skips the rest of the pause and opens M3, announcing the third exercise first.
                Fragment fragment = new M3();
                loadFragment(fragment);
            }
        });


        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textWei = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textWei);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer covering timeRemaining ms; unlike the first timer, its onFinish
                // moves to M3 without whistle or voice.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps time left onto 100 down to 0: with duration 20, 20000 ms gives
                            // 20000/200 = 100 and 5000 ms gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        Fragment fragment = new M3();
                        loadFragment(fragment);
                    }
                };
                countDownTimer.start();
            }
        });


        // The initial countdown starts immediately with 100 ms ticks and ends after duracion ms
        // unless a flag cancels it.
        CountDownTimer countDownTimer = new CountDownTimer(duracion, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds by truncation: 1999 ms shows 1.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                // "pito" controls the whistle and "voz" the spoken title; each is on unless the
                // user turned it off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = ejercicioName;
                    ttsManager.initQueue(nombre);
                }
                // Forces the bar to empty, since the final tick need not have reached 0.
                progressBar.setProgress(0);
                Fragment fragment = new M3();
                loadFragment(fragment);
            }
        };
        countDownTimer.start();


        return v;
    }

    public void onStart() {
        super.onStart();
        // Only the gif restarts here; isPaused is left as onPause set it.
        gifImageView.startAnimation();
    }

    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // The countdown halts whenever the fragment leaves the foreground and needs continue to
        // resume.
        isPaused = true;
    }

    /**
     * Puts the given fragment in content_main without adding a back-stack entry; it requires an
     * attached activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.content_main, fragment)
                .commit();
    }

}
