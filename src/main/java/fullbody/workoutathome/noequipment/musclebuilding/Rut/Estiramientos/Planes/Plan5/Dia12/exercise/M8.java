/*
 * Runs the eighth timed exercise of a Dia12 plan. It reads the exercise's name, description, GIF
 * and video from static Dia12 fields, plays the GIF, and counts down Dia12.timeSerie seconds on a
 * reversed progress bar and a seconds label. Every countdown timer it creates shares the isPaused,
 * isCanceled and timeRemaining fields. Pausing only sets a flag, the running timer cancels itself
 * at its next tick, and resuming builds a fresh timer from the last recorded timeRemaining. When
 * the countdown ends or the right arrow is tapped, P9 replaces this fragment; the left arrow loads
 * P8 instead.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.exercise;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.p.P9;

public class M8 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Set near the end of onCreateView, before any click can reach a listener that calls
     * initQueue.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, the arrows and onPause; each running timer checks it on every tick and
     * cancels itself when it is true, so a pause takes effect at the next tick, not instantly.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows before navigating away, so a timer still alive stops at its next tick
     * instead of continuing toward onCountdownFinish; the continue button clears it.
     */
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    /**
     * Exercise length in whole seconds; it sizes the first timer and is the divisor base of the
     * progress formula.
     */
    private int duration;
    /**
     * Milliseconds left at the last tick that ran unpaused; the continue button restarts from this
     * value. It stays 0 until the first timer has ticked once.
     */
    private long timeRemaining = 0;
    String ejercicio, desc, gif, video, ejercicioNext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Index 08 selects this exercise's data, while index 09 only supplies the name announced
        // for the next exercise.
        ejercicio = Dia12.ejercicio08;
        desc= Dia12.desc08;
        gif=Dia12.gif08;
        video = Dia12.video08;
        ejercicioNext = Dia12.ejercicio09;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Effectively final local copies, so the anonymous info listener below can capture them.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;


        ImageView ejer8 = view.findViewById(R.id.ejer8);
        ejer8.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer8.getLayoutParams();
        // Changes the existing params object in place; 100 is in pixels and shows up at the view's
        // next layout pass.
        params.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen pauses both the GIF and the countdown; nothing restarts the
        // timer on return, so the user must tap continue.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                M8.this.gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu); // Pasa la información como extra al Intent
                intent.putExtra("desc", des); // Pasa la información como extra al Intent
                intent.putExtra("gif", g); // Pasa la información como extra al Intent
                intent.putExtra("video", v); // Pasa la información como extra al Intent
                startActivity(intent);
            }
        });

        // Obtén el SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless Dia12.timeSerie holds a plain
        // integer string when this fragment is built.
        duration = Integer.parseInt(Dia12.timeSerie);

        // Agregar funcionalidad al botón de continuar
        ImageView continuarButton = view.findViewById(R.id.continuar);
        // Resume clears both flags before starting a new timer from timeRemaining, so its first
        // tick is not cancelled and elapsed time is kept. Example: paused at 12,400 ms left, the
        // new timer starts at 12,400 ms and the label reads 12.
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long secondsRemaining = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(secondsRemaining));
                            // Calcular el valor del progreso proporcional al tiempo restante
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();
                // The preference defaults to true, so speech stays on unless "voz" has been stored
                // as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String introductionText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(introductionText);
                }
            }
        });

        // Agregar funcionalidad al botón de pausa
        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String introductionText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(introductionText);
                }
                // Only the flag changes; the timer sees it at its next tick and cancels itself,
                // leaving timeRemaining at the last value it wrote.
                isPaused = true;
            }
        });

        // Agregar funcionalidad al botón izquierdo
        ImageView leftButton = view.findViewById(R.id.left);
        // Both flags are set before navigating so the running timer cancels itself at its next
        // tick rather than later loading P9 over P8.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String introductionText = getResources().getString(R.string.pausa);
                    String nombreEjercicio = ejercicio;
                    // Announces this exercise's own name, not the next one, before loading P8.
                    ttsManager.initQueue(introductionText + nombreEjercicio);
                }
                P8 fragmento = new P8();
                loadFragment(fragmento);
            }
        });

        // Agregar funcionalidad al botón de ejercicio siguiente
        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String introductionText = getResources().getString(R.string.pausa);
                    String nombreEjercicio = ejercicioNext;
                    ttsManager.initQueue(introductionText + nombreEjercicio);
                }
                P9 fragmento = new P9();
                loadFragment(fragmento);
            }
        });


        // Configurar ProgressBar como regresivo
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating 180 degrees mirrors the bar, so it shrinks toward the opposite end as progress
        // falls from 100 to 0.
        progressBar.setRotation(180f); // Girar la ProgressBar 180 grados
        textView = view.findViewById(R.id.timer);
        ttsManager = new fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager();
        ttsManager.init(getContext());
        // Seconds to milliseconds; a timeSerie of 30 gives 30,000 ms.
        long durationMillis = duration * 1000; // Convertir a milisegundos

        // First timer, ticking every 100 ms from full length; it is never stored in a field, so it
        // can be stopped only through the shared flags.
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long secondsRemaining = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(secondsRemaining));
                    // Calcular el valor del progreso proporcional al tiempo restante
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                } else {
                    // A cancelled timer is never resumed; the continue button makes a replacement
                    // instead.
                    this.cancel();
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
        // The GIF restarts when the fragment is shown again, but the countdown stays paused until
        // continue is tapped.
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
        isPaused = true;
    }


    /**
     * Shared end step for both kinds of timer: empties the bar, plays the whistle if "pito" is on,
     * speaks the next exercise's name if "voz" is on, then loads P9.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String introductionText = getResources().getString(R.string.pausa);
            String nombre = ejercicioNext;
            ttsManager.initQueue(introductionText + nombre);
        }

        P9 fragmento = new P9();
        loadFragment(fragmento);
    }

    /**
     * Swaps the fragment in R.id.content_main; getActivity() is dereferenced, so this may only run
     * while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
