/*
 * Runs the ninth exercise of the Dia20 day with the same timer-and-flag scheme as M8: Dia20's 09
 * fields fill the screen, and ejercicio10 is the name spoken when moving forward. The timer
 * started in onCreateView writes the seconds label, the bar and timeRemaining on each tick while
 * both flags are clear, and it cancels itself on the first tick after either one is set. Pause,
 * info, the arrows and onPause only raise flags. The continuar handler begins a new timer from the
 * saved remainder. All navigation goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.exercise;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.pause.ExercisePauseFragment9;

/**
 * Same screen as M8 but for the ninth exercise: finishing or the right arrow opens P10, and the
 * left arrow reloads ExercisePauseFragment9.
 */
public class M9 extends Fragment {
    /**
     * Exercise animation, stopped whenever the countdown is paused and started again by continuar
     * or onStart.
     */
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Default preferences holding the "voz" and "pito" flags, each treated as true when absent.
     */
    private SharedPreferences sharedPref;
    /**
     * Null until the end of onCreateView; every use is inside a click handler or the finish path,
     * which run later.
     */
    private TTSManager ttsManager = null;
    /**
     * Seconds per series from Dia20.timeSerie, used for both the first timer's length and the
     * progress divisor.
     */
    private int duration;
    /**
     * Set by pausa, info, the arrows and onPause; the next tick then cancels the running timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false; // Indica si el temporizador fue cancelado
    private long timeRemaining = 0; // Tiempo restante del contador
    /**
     * Set from Dia20 once per onCreateView; ejercicioNext is spoken when leaving forward.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia20.ejercicio09;
        desc = Dia20.desc09;
        gif = Dia20.gif09;
        video = Dia20.video09;
        ejercicioNext = Dia20.ejercicio10;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Copies captured by the info handler for the DetailActCls extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejerImage = view.findViewById(R.id.ejer9);
        ejerImage.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejerImage.getLayoutParams();
        // Edits the existing LayoutParams in place, in pixels, without calling setLayoutParams.
        params.height = 100; // Altura del icono del ejercicio actual

        LinearLayout info = view.findViewById(R.id.info);
        // Viewing the details pauses the countdown, and it stays paused until continuar is tapped.
        info.setOnClickListener(v1 -> {
            gifImageView.stopAnimation();
            isPaused = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", titu);
            intent.putExtra("desc", des);
            intent.putExtra("gif", g);
            intent.putExtra("video", v);
            startActivity(intent);
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException when timeSerie does not parse as an integer.
        duration = Integer.parseInt(Dia20.timeSerie); // Tiempo del contador en segundos

        ImageView continuar = view.findViewById(R.id.continuar);
        // A new timer is built each time, since the previous one has cancelled itself after the
        // pause.
        continuar.setOnClickListener(v1 -> {
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;

            // Starts from the last ticked value, so tapping continuar before any tick yields a
            // zero-length timer.
            long remaining = timeRemaining; // Utilizar el tiempo restante guardado

            new CountDownTimer(remaining, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        // Whole seconds, truncated: 9950 ms displays "9".
                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        // Percent of the series left: duration 40 gives a divisor of 400, so 10000
                        // ms left yields 25.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);

                        timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                    } else {
                        // Si el contador está en pausa o fue cancelado, detener el contador
                        cancel();
                    }
                }

                @Override
                public void onFinish() {
                    onCountdownFinish();
                }
            }.start();

            // Speaks the resume cue unless "voz" is stored as false.
            if (sharedPref.getBoolean("voz", true)) {
                String prueba = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(prueba);
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        // Does not stop the timer directly; it ends on its next tick, keeping the remainder from
        // the tick before.
        pausa.setOnClickListener(v1 -> {
            gifImageView.stopAnimation();
            if (sharedPref.getBoolean("voz", true)) {
                String prueba = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(prueba);
            }
            isPaused = true;
        });

        ImageView left = view.findViewById(R.id.left);
        // Goes back to this exercise's own pause screen and speaks its name; the flags stop the
        // timer at its next tick.
        left.setOnClickListener(v1 -> {
            isPaused = true;
            isCanceled = true; // Marcar el temporizador como cancelado
            if (sharedPref.getBoolean("voz", true)) {
                String prueba = getResources().getString(R.string.pausa) + ejercicio;
                ttsManager.initQueue(prueba);
            }
            loadFragment(new ExercisePauseFragment9());
        });

        ImageView right = view.findViewById(R.id.right);
        // Jumps to P10 early, speaking the next exercise's name, as the finish path does.
        right.setOnClickListener(v1 -> {
            isPaused = true;
            isCanceled = true; // Marcar el temporizador como cancelado
            if (sharedPref.getBoolean("voz", true)) {
                String prueba = getResources().getString(R.string.pausa) + ejercicioNext;
                ttsManager.initQueue(prueba);
            }
            loadFragment(new P10());
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar empties toward the other end as progress drops.
        progressBar.setRotation(180); // Rotar la barra de progreso 180 grados

        textView = view.findViewById(R.id.timer); // Encuentra el TextView
        // Created only after all listeners exist; they cannot fire before the view is displayed.
        ttsManager = new TTSManager(); // Inicializar el administrador TTS
        ttsManager.init(getContext());

        // Full series length in milliseconds for the first run, e.g. 20 s gives 20000.
        long timeInMilliseconds = duration * 1000;
        new CountDownTimer(timeInMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    // Si el contador está en pausa o fue cancelado, detener el contador
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown paused by onPause needs continuar.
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
        // Treats leaving the screen like the pausa button, so the timer cancels on its next tick.
        isPaused = true;
    }

    /**
     * Zeroes the bar, plays the whistle unless "pito" is false, speaks the next name unless "voz"
     * is false, then moves on to P10.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0); // Asegurarse de que la barra de progreso esté en cero al final
        if (sharedPref.getBoolean("pito", true)) {
            // Reproducir el silbato
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String prueba = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(prueba);
        }
        // Navegar al siguiente fragmento
        loadFragment(new P10());
    }

    /**
     * Swaps content_main to the given fragment; the commit is scheduled rather than immediate.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
