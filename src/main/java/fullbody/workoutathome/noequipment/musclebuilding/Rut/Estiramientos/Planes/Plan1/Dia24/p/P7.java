/*
 * Shows the rest screen placed before the seventh exercise of this day's plan. It takes that
 * exercise's name, description, GIF and video from static fields on Dia24 and counts down a pause
 * whose length in seconds is Dia24.timePause. The listeners and both countdowns share isPaused,
 * isCanceled and timeRemaining. Pause, info and skip controls set a flag that the running
 * countdown checks on its next tick to cancel itself, and continue starts a new countdown from the
 * saved remaining time. Finishing or skipping forward swaps content_main to M7, and stepping back
 * swaps it to M6.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.w.M7;

public class P7 extends Fragment {
    /**
     * Pause length in seconds; it also scales remaining milliseconds into the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Every tick of the active countdown checks these; a countdown is never cancelled from
     * outside, only by itself once one of them is true.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Remaining milliseconds recorded by the last unpaused tick; continue resumes from this
     * amount.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    String ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;
    /**
     * Name of the preceding exercise, announced when stepping back to M6.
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
        ejercicio0Name = Dia24.ejercicio06;
        // Index 07 is used for the current exercise and 06 for ejercicio0Name, placing this screen
        // between those two.
        ejercicioName = Dia24.ejercicio07;
        ejercicioDesc = Dia24.desc07;
        ejercicioGif = Dia24.gif07;
        ejercicioVideo = Dia24.video07;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        // Carga el GIF usando Glide
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //IMAGEN
        ImageView imageView = view.findViewById(R.id.ejer7);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(
                ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN);
        // The 100 pixel height goes straight into the layout params before the view is attached,
        // so the first layout applies it.
        imageView.getLayoutParams().height = 100;
        //FINAL ICONO DE LA ACTIVIDAD

        //INFO
        // Abre el detalle del ejercicio al pulsar el LinearLayout
        String titu = ejercicioName;
        // The listener captures these locals and sends them to DetailActCls as the extras titulo,
        // desc, gif and video.
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Viewing the details pauses the countdown; onPause also sets this flag once the
                // detail activity covers the screen, so only continue restarts it.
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
        // The half-turn makes the bar empty from the opposite side as time runs out.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Milliseconds for the countdown; a 15 second pause gives 15000.
        long durationMillis = duration * 1000;


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only sets the flag; the countdown cancels on its next tick, leaving
                // timeRemaining at the last value saved before the pause.
                isPaused = true;

                // Speech is skipped only when the "voz" preference is stored as false, and every
                // spoken prompt here uses this check.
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
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicoName = ejercicio0Name;
                    ttsManager.initQueue(ejercicoName);
                }

                // Returns to the preceding exercise's screen.
                loadFragment(new M6());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags makes the running countdown cancel itself on its next tick
                // rather than continuing after the swap.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicoName = ejercicioName;
                    ttsManager.initQueue(ejercicoName);
                }

                // Ends the pause early and opens the seventh exercise.
                loadFragment(new M7());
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

                // Clearing both flags first matters, since any set flag would make the new
                // countdown cancel on its first tick.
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
                            // Once cancelled this object never ticks again; pressing continue
                            // later builds a fresh countdown.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Handle completion
                        loadFragment(new M7());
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
                    // Truncating division, so 2999 ms left reads as 2.
                    long secondsRemaining = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(secondsRemaining));
                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);
                    // Stored on every unpaused tick as the point a later resume starts from.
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
                // Zeroes the bar because the final tick may have left it above zero.
                progressBar.setProgress(0);

                loadFragment(new M7());
            }
        }.start();
        //FINISH TIMER

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts; the countdown stays stopped until continue is pressed.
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
        // Any move away from the screen, including opening the detail activity, pauses the
        // countdown, and returning does not resume it on its own.
        isPaused = true;

    }

    public void loadFragment(Fragment fragment) {
        // Uses getActivity() directly, so this needs the fragment to still be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // Not added to the back stack, so pressing Back will not bring this pause screen back.
        transaction.commit();
    }

}
