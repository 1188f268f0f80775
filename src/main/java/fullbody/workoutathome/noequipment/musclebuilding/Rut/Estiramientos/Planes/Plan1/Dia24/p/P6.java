/*
 * Shows the rest screen that comes before the sixth exercise of this day's plan. It reads the
 * exercise's name, description, GIF and video from static fields on Dia24 and counts down a pause
 * whose length in seconds comes from Dia24.timePause. The click listeners and the two countdowns
 * share isPaused, isCanceled and timeRemaining. Any control that sets a flag makes the running
 * countdown cancel itself on its next tick, and the continue button starts a fresh countdown from
 * the last saved remaining time. When a countdown finishes or the user skips forward, the host
 * activity's content_main container is replaced with M6, and stepping back replaces it with M5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.p;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.w.M6;

public class P6 extends Fragment {
    /**
     * Pause length in seconds, parsed from Dia24.timePause; it is also the divisor that turns
     * remaining milliseconds into the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Each tick of whichever countdown is running reads these flags. Setting either one is the
     * only way the code stops a countdown, which then cancels itself on its next tick rather than
     * being cancelled directly.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; the continue button starts its new
     * countdown from this value.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    String ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;
    /**
     * Name of the previous exercise, spoken when the user steps back to M5.
     */
    String ejercicio0Name;


    @SuppressLint("MissingInflatedId")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,
                container, false);

        // Pausa

        //TITULOS
        ejercicio0Name = Dia24.ejercicio05;
        // The fields below all come from index 06 of Dia24 while ejercicio0Name uses 05, so this
        // screen sits between those two exercises.
        ejercicioName = Dia24.ejercicio06;
        ejercicioDesc = Dia24.desc06;
        ejercicioGif = Dia24.gif06;
        ejercicioVideo = Dia24.video06;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        // Carga el GIF usando Glide
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //IMAGEN
        ImageView imageView = view.findViewById(R.id.ejer6);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(
                ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN);
        // The height is written straight into the layout params as 100 pixels before the view is
        // attached, so the first layout pass uses it.
        imageView.getLayoutParams().height = 100;
        //FINAL ICONO DE LA ACTIVIDAD

        //INFO
        // Abre el detalle del ejercicio al pulsar el LinearLayout
        String titu = ejercicioName;
        // Local copies are captured by the anonymous listener and passed to DetailActCls under the
        // keys titulo, desc, gif and video.
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and onPause sets the same flag
                // when the new activity covers this one, so the user must press continue to
                // resume.
                isPaused = true;
                Intent info = new Intent(getContext(), DetailActCls.class);
                info.putExtra("titulo", titu);
                info.putExtra("desc", des);
                info.putExtra("gif", g);
                info.putExtra("video", v);
                startActivity(info);
            }
        });


        TextView textBar = view.findViewById(R.id.textPausa);
        textBar.setText(R.string.preparate);

        //TIMER
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if Dia24.timePause is not a plain integer string.
        duration = Integer.parseInt(Dia24.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated by 180 degrees so the bar drains from the opposite side as the remaining time
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds to milliseconds; a 10 second pause gives 10000.
        long durationMillis = duration * 1000;


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only flags the pause; the countdown stops at its next tick, leaving
                // timeRemaining at the last unpaused value.
                isPaused = true;

                // Voice prompts stay on unless the "voz" preference is stored as false; the same
                // check gates every spoken text here.
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so the running countdown cancels on its next tick instead of
                // carrying on after the fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicoName = ejercicio0Name;
                    ttsManager.initQueue(ejercicoName);
                }

                // Goes back to the previous exercise's screen.
                loadFragment(new M5());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicoName = ejercicioName;
                    ttsManager.initQueue(ejercicoName);
                }

                // Skips the rest of the pause and goes straight to the sixth exercise.
                loadFragment(new M6());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }

                gifImageView.startAnimation();

                // Both flags must be cleared before the new countdown starts, or its first tick
                // would cancel it at once.
                isPaused = false;
                isCanceled = false;

                // Resume the previous countdown
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the count-down time on the TextView
                            long secondsRemaining = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(secondsRemaining));

                            // Update the progress bar
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValue);

                            // Save the remaining time
                            timeRemaining = millisUntilFinished;
                        } else {
                            // This countdown object stops for good; a later continue press creates
                            // a new one rather than reviving it.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Handle completion
                        loadFragment(new M6());
                    }
                }.start();
            }
        });


        // New timer
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 5999 ms left shows 5.
                    long secondsRemaining = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(secondsRemaining));
                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);
                    // Saved on each unpaused tick so that a pause can resume from here.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Handle completion
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicoName = ejercicioName;
                    ttsManager.initQueue(ejercicoName);
                }
                // The last tick can leave the bar above zero, so it is cleared explicitly before
                // the screen changes.
                progressBar.setProgress(0);

                loadFragment(new M6());
            }
        }.start();
        //FINISH TIMER

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown is not resumed here, since that needs the continue
        // button.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown, so coming back from the detail screen or
        // another app leaves it stopped until continue is pressed.
        isPaused = true;

    }

    public void loadFragment(Fragment fragment) {
        // Relies on the fragment being attached, since getActivity() is used directly.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // The transaction is not added to the back stack, so Back does not return to this pause
        // screen.
        transaction.commit();
    }

}
