/*
 * Runs a rest countdown before the eighth exercise, then hands the content area to
 * ExerciseFragment8. onCreateView takes the exercise data from static fields of Ent13Activity,
 * wires the buttons and starts a timer that ticks every 100 ms for the pause length. The flags
 * isPaused and isCanceled and the saved timeRemaining are shared by the timers, the listeners and
 * onPause. Setting a flag makes a running timer cancel itself on its next tick, and continue
 * builds a new timer from timeRemaining. Arrow taps and each timer's end leave this screen through
 * loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.p;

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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.Ent13Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.exercise.ExerciseFragment7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.exercise.ExerciseFragment8;

/**
 * Rest screen shown before the eighth exercise of this workout. It counts down the pause length,
 * then replaces itself with ExerciseFragment8. The left and right icons skip to ExerciseFragment7 or ExerciseFragment8 at once.
 */
public class P8 extends Fragment {
    /**
     * Name of the preceding exercise, spoken before the left icon returns to it.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds of rest parsed from Ent13Activity.timePause; it gives both the timer length and the
     * base of the progress divisor.
     */
    private int duration;

    // TTS
    private TTSManager ttsManager = null;

    // Flag para indicar si está pausado
    private boolean isPaused = false;
    /**
     * Raised by the arrow icons so a timer still running stops at its next tick; continue lowers
     * it.
     */
    private boolean isCanceled = false;

    // shared pref
    private SharedPreferences sharedPref;

    // Tiempo restante del CountDownTimer
    private long timeRemaining = 0;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);



        // Slots 07 and 08 give the exercise before this pause and the one it introduces.
        ejercicio0Name = Ent13Activity.ejercicio07;
        ejercicioName = Ent13Activity.ejercicio08;
        ejercicioDesc = Ent13Activity.desc08;
        ejercicioGif = Ent13Activity.gif08;
        ejercicioVideo = Ent13Activity.video08;


        TextView tituloEjercicio = root.findViewById(R.id.titulo);
        tituloEjercicio.setText(ejercicioName);


        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);


        ImageView circuloExer = root.findViewById(R.id.ejer8);
        circuloExer.setImageResource(R.drawable.ic_ejercicios);
        // Colours the marker with the id ejer8; getContext() is available because the view is
        // built while the fragment is attached.
        circuloExer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        final int heightPx = 100;
        // This height is in pixels, not dp, so the marker looks larger or smaller depending on
        // screen density.
        circuloExer.getLayoutParams().height = heightPx;


        // The info tap passes these values to DetailActCls as the extras titulo, desc, gif and
        // video.
        final String finalTituloEjercicio = ejercicioName;
        final String finalDescEjercicio = ejercicioDesc;
        final String finalDeseable = ejercicioGif;
        final String finalVideoEjer = ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation(); // Detiene la animación del GIF
                // The countdown stays paused after returning from the detail screen until continue
                // is tapped.
                isPaused = true;

                // Abrir la nueva actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTituloEjercicio);
                intent.putExtra("desc", finalDescEjercicio);
                intent.putExtra("gif", finalDeseable);
                intent.putExtra("video", finalVideoEjer);
                startActivity(intent);
            }
        });


        // Texto
        TextView pauseTextView = root.findViewById(R.id.textPausa);
        pauseTextView.setText(R.string.preparate);

        // Inicializar SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duration
        String duracion = Ent13Activity.timePause;

        // Parsea la cadena a un entero
        duration = Integer.parseInt(duracion);

        // Progress
        progressBar = root.findViewById(R.id.progressBar);
        // The 180-degree turn makes the bar drain toward the opposite edge from its default
        // direction.
        progressBar.setRotation(180);

        // Texto del Tiempo
        textView = root.findViewById(R.id.timer);

        // Voice and config
        ttsManager = new TTSManager();
        // Initialised before any handler or timer can queue speech on it.
        ttsManager.init(getContext());

        // timer durations
        long durationMilliSecondPause = duration * 1000;

        // Icon-Pause

        ImageView iconPause = root.findViewById(R.id.pausa);
        iconPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation(); // Detiene la animación del GIF
                isPaused = true;

                // A missing voz or pito preference is read as true, so sound and speech are on by
                // default.
                if (sharedPref.getBoolean("voz",true)) {
                    String pausar = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausar);
                }
            }
        });

        // anterior icon
        ImageView iconL = root.findViewById(R.id.left);
        iconL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCanceled stops the running timer at its next tick. Without it, that timer
                // could still reach onFinish and load ExerciseFragment8 after ExerciseFragment7 has already replaced this
                // fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String ejercicio0 = ejercicio0Name;
                    ttsManager.initQueue(ejercicio0);
                }

                // Going back skips the remaining rest and shows ExerciseFragment7 again.
                loadFragment ( new ExerciseFragment7() );

            }

        });

        // siguiente icon
        ImageView iconR = root.findViewById(R.id.right);
        iconR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }

                // Jumps ahead, speaking the exercise name but without the whistle that the natural
                // end plays.
                loadFragment ( new ExerciseFragment8() );

            }

        });

        // boton continuar
        ImageView iconContinue = root.findViewById(R.id.continuar);
        iconContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz",true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }

                gifImageView.startAnimation();
                // Both flags have to be false before the replacement timer's first tick, or it
                // would cancel itself straight away.
                isPaused = false;
                isCanceled = false;

                // Restaurar el countdown
                long countDownInterval = 100; // Intervalo de ticks en milisegundos

                // Resumes from timeRemaining, which the last running tick stored. With 8300 ms
                // saved, the display restarts at 8 and the pause time is not counted.
                new CountDownTimer(timeRemaining, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // A new pause tap ends this timer too, and a later continue starts another
                        // from the newer timeRemaining.
                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // For a 45-second pause the divisor is 450, so 22500 ms left gives 50,
                            // and the value falls from 100 toward 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Updating on each tick keeps the resume point correct across several
                            // pause and continue cycles.
                            timeRemaining = millisUntilFinished;

                        } else {
                            // Cancelar el temporizador si está pausado o cancelado
                            cancel();
                        }
                    }

                    // Unlike the first timer's finish, this one skips the whistle and the spoken
                    // name and goes straight to ExerciseFragment8.
                    @Override
                    public void onFinish() {
                        // Cambiar al siguiente
                        loadFragment ( new ExerciseFragment8() );
                    }
                }.start();

            }

        });


        // Llamada a countdown
        new CountDownTimer(durationMilliSecondPause, 100) {
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    // Integer division drops the fraction: 4700 ms shows 4, and the final second
                    // shows 0.
                    textView.setText("" + millisUntilFinished / 1000);

                    // update progress
                    int progress = (int) (millisUntilFinished / (duration*10));
                    // At the first tick of a 45-second pause this is 45000 / 450 = 100.
                    progressBar.setProgress(progress);

                    // Guarda el tiempo restante
                    timeRemaining = millisUntilFinished;

                } else {
                    // Reached on the first tick after a pause tap, info tap, onPause or arrow tap
                    // sets a flag.
                    cancel();// Cancelar el temporizador si está pausado o cancelado

                }


            }

            public void onFinish() {
                // Timer finished
                // Cambiar al siguiente

                if (sharedPref.getBoolean("pito",true)) {
                    // The whistle marks only a countdown that ran out by itself.
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz",true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }


                // The final tick may leave a small nonzero value, for example 100 ms of a 1-second
                // pause is 100 / 10 = 10, so the bar is cleared explicitly.
                progressBar.setProgress(0);

                loadFragment ( new ExerciseFragment8() );

            }

        }.start();


        return root;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts; the timer resumes solely through the continue button.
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

        gifImageView.stopAnimation(); // Detiene la animación del GIF
        // Moving to the background, as when DetailActCls opens, halts the countdown at its next
        // tick.
        isPaused = true;

    }



    /**
     * Replaces whatever sits in content_main with the given fragment. getActivity() provides the
     * manager, so this needs an attached fragment, and commit() queues the change rather than
     * applying it immediately.
     */
    public void loadFragment(Fragment fragment) {
        // Obtener el FragmentManager del FragmentActivity
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
