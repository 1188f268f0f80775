/*
 * Shows a countdown pause before the next exercise, with its name and animated GIF, and moves
 * between exercises by swapping fragments in the host activity. onCreateView binds the views,
 * reads the pause length from Dia03.timePause and starts a timer that ticks every 100 ms. Every
 * button and lifecycle callback controls that timer only through the shared isPaused and
 * isCanceled flags, which each tick checks before it cancels itself. Each tick stores the
 * remaining milliseconds in timeRemaining, so the continue button can start a fresh timer from
 * that point. Spoken cues depend on the "voz" preference and the end whistle on "pito".
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia03.p;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia03.exercise.StretchExerciseFragment13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia03.exercise.StretchExerciseFragment14;

/**
 * Rest screen shown before exercise 14 of Dia03: counts down Dia03.timePause seconds, then
 * replaces itself with StretchExerciseFragment14. Back goes to StretchExerciseFragment13, forward
 * skips straight to StretchExerciseFragment14.
 */
public class P14 extends Fragment {
    private GifImageView gifImageView;
    /**
     * Name of the exercise before this pause, spoken when the back button returns to it.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Pause length in seconds, parsed from Dia03.timePause. It is also the divisor for the
     * progress percentage, so it must be nonzero.
     */
    private int duration;

    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, the navigation buttons and onPause. Any running timer cancels itself on
     * its next tick once this flag or isCanceled is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that was processed; the continue button restarts the
     * countdown from this value.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,
                container, false);

        // Exercise data is read from static fields of Dia03 each time the view is created.
        ejercicio0Name =  Dia03.ejercicio13;
        ejercicioName =  Dia03.ejercicio14;
        ejercicioDesc = Dia03.desc14;
        ejercicioGif = Dia03.gif14;
        ejercicioVideo = Dia03.video14;

        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejerImage = (ImageView) v.findViewById(R.id.ejer14);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        // The ejer14 icon is tinted with color_rojo_dark using SRC_IN and its height is set to 100
        // pixels.
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejerImage.getLayoutParams().height = 100;

        // Final copies let the anonymous info listener capture the values.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v2 = ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);
        // Opening the detail screen pauses the timer first. On return, onStart restarts the GIF,
        // but the countdown stays paused until continue is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v2);
                startActivity(intent);
            }
        });
        TextView textPausa = (TextView) v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Obteniendo Configuracion
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Dia03.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar drains toward the opposite end as the progress value
        // drops.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a timePause of "20" gives 20000 ms.
        long timerDuration = duration * 1000;
        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        // Pause only sets the flag. The running timer stops on its next tick and timeRemaining
        // keeps its last value.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;// Pausar el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String t = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(t);
                }
            }
        });

        ImageView atras = (ImageView) v.findViewById(R.id.left);
        // Setting both flags makes the current timer cancel itself on its next tick instead of
        // updating this screen's views.
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Pausar el temporizador
                isCanceled = true; // Cancelar el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String contenidoString = ejercicio0Name;
                    ttsManager.initQueue(contenidoString);
                }
                loadFragment(new StretchExerciseFragment13());
            }
        });

        ImageView adelante = (ImageView) v.findViewById(R.id.right);
        // Skips the rest of the pause and speaks the upcoming exercise's name right away instead
        // of waiting for the whistle.
        adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Pausar el temporizador
                isCanceled = true; // Cancelar el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String contenidoString = ejercicioName;
                    ttsManager.initQueue(contenidoString);
                }
                loadFragment(new StretchExerciseFragment14());
            }
        });

        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        // Clears both flags and starts a new timer for timeRemaining ms. It updates the views the
        // same way as the first timer, but its onFinish goes straight to the exercise without the
        // whistle or the spoken name.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)){
                    String t = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(t);
                }
                gifImageView.startAnimation();
                // Reanudar el temporizador
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long timerDurationInMillis) {
                        // Si el temporizador ya no debe continuar, cancelarlo
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Actualizar la vista con el tiempo restante en segundos
                            textView.setText(String.valueOf(timerDurationInMillis / 1000));

                            // Percentage of the pause still left: remaining milliseconds divided
                            // by duration*10. Example: with duration 20 and 15000 ms left, 15000 /
                            // 200 = 75.
                            int secondsLeft = (int) (timerDurationInMillis / (duration * 10));
                            progressBar.setProgress(secondsLeft);
                            timeRemaining = timerDurationInMillis;
                        }
                    }
                    @Override
                    public void onFinish() {
                        loadFragment(new StretchExerciseFragment14());
                    }
                }.start();
            }
        });

        // Initial countdown, started as soon as the view is built.
        new CountDownTimer(timerDuration, 100) {
            @Override
            public void onTick(long timerDurationInMillis) {
                // Si el temporizador ya no debe continuar, cancelarlo
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Actualizar la vista con el tiempo restante en segundos
                    textView.setText(String.valueOf(timerDurationInMillis / 1000));

                    // Uses the same formula as the resumed timer, so pausing and resuming keeps
                    // the bar continuous.
                    int secondsLeft = (int) (timerDurationInMillis / (duration * 10));
                    progressBar.setProgress(secondsLeft);
                    timeRemaining = timerDurationInMillis;
                }
            }

            @Override
            public void onFinish() {
                // On a natural end, an optional whistle plays and the next exercise's name is
                // optionally spoken. The bar is then forced to 0, because the last tick can leave
                // a nonzero value; with duration 1, 150 ms left shows 15.
                if (sharedPref.getBoolean("pito", true )){
                    SoundPool.playWhistle(getContext());}
                if (sharedPref.getBoolean("voz", true)) {
                    String contenidoString = ejercicioName;
                    ttsManager.initQueue(contenidoString);
                }
                progressBar.setProgress(0);
                loadFragment(new StretchExerciseFragment14());
            }
        }.start();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animation follows visibility: it starts here and stops in onStop and onPause.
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
        // Leaving the screen pauses the countdown. It does not restart by itself when the fragment
        // resumes; the user must press continue.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        // Replaces whatever occupies R.id.content_main in the host activity. The fragment must
        // still be attached, since getActivity() is used.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
