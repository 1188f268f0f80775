/*
 * Runs a timed exercise screen for the Dia10 fields numbered 13. onCreateView shows the exercise
 * and starts a countdown of Dia10.timeSerie seconds, which refreshes a seconds label and a rotated
 * progress bar every 100 ms. Pause, info and onPause only set flags. A running timer sees isPaused
 * or isCanceled on its next tick and cancels itself, while timeRemaining keeps the last tick so
 * continuar can start a new timer from there. The countdown's end or the right button swaps in P14
 * and the left button swaps in P13, with whistle and speech gated by the "pito" and "voz"
 * preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.p.P14;

public class M13 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Pause, info, left, right and onPause set these flags, and only continuar clears them. Every
     * timer's onTick reads both and cancels itself once either is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds left as of the last tick that ran unpaused. continuar restarts from
     * this value, so it stays 0 until a first tick has run.
     */
    private long timeRemaining = 0; // in milliseconds
    String ejercicio,desc,gif,video;
    String ejercicioNext;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Values are read from static Dia10 fields once, at view creation. ejercicioNext is the
        // name spoken when moving on to P14.
        ejercicio = Dia10.ejercicio13;
        desc = Dia10.desc13;
        gif = Dia10.gif13;
        video = Dia10.video13;
        ejercicioNext = Dia10.ejercicio14;
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        // These local copies are captured by the info listener below and passed as extras to the
        // detail screen.
        String titu = ejercicio;
        String des  = desc;
        String g    = gif;
        String v    = video;
        ImageView ejer13 = rootView.findViewById(R.id.ejer13);
        ejer13.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in raw pixels, so the icon is 100 px tall whatever the screen
        // density.
        ejer13.getLayoutParams().height = 100;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only isPaused is set, so timeRemaining survives the trip to the detail screen
                // and continuar can resume from it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Obtener SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Whole seconds. The parse throws NumberFormatException if timeSerie is not an integer
        // string. The value must be nonzero because the progress math divides by duration * 10.
        duration = Integer.parseInt(Dia10.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Reanudar el temporizador desde el tiempo restante acumulado
                long remainingTime = timeRemaining;
                // A fresh timer is needed because the paused one cancelled itself. For example, if
                // the last unpaused tick stored 12400, this timer counts down from 12400 ms.
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Actualizar el temporizador si no está en pausa o no ha sido cancelado
                        if (!isPaused && !isCanceled) {
                            // Actualizar el tiempo restante acumulado
                            timeRemaining = millisUntilFinished;
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percentage left, since millisUntilFinished / (duration *
                            // 10) equals millisUntilFinished * 100 / (duration * 1000). With
                            // duration 30, 15000 ms gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                        } else {
                            // Pausar o cancelar el temporizador
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Oculta la vista actual cuando el temporizador termine
                        onCountdownFinish();
                    }
                }.start();
                // getBoolean defaults to true, so speech stays on until "voz" is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String speed = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned later in onCreateView, which completes before any
                    // click can arrive, so it is set by the time this runs.
                    ttsManager.initQueue(speed);
                }
            }
        });
        // Obtener la referencia al ImageView pausa
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String speed = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speed);
                }
                isPaused = true;
            }
        });
        // Obtener la referencia al ImageView left
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mostrar fragmento de pausa
                isPaused = true;
                // Setting both flags makes any running timer stop updating the views on its next
                // tick, before this fragment is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String speed = getResources().getString(R.string.pausa);
                    // The spoken text is R.string.pausa followed directly by the exercise name,
                    // with no separator added.
                    speed = speed + ejercicio;
                    ttsManager.initQueue(speed);
                }
                // Left loads P13 and announces this exercise, while right and onCountdownFinish
                // load P14 and announce ejercicioNext.
                P13 pauseFragment = new P13();
                loadFragment(pauseFragment);
            }
        });
// Obtener la referencia al ImageView right
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Siguiente fragmento
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String speed = getResources().getString(R.string.pausa);
                    speed = speed + ejercicioNext;
                    ttsManager.initQueue(speed);
                }
                P14 pauseFragment = new P14();
                loadFragment(pauseFragment);
            }
        });


        // Obtener la referencia de la ProgressBar y el Timer TextView
        progressBar = rootView.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it empty from the opposite side as progress falls
        // toward 0.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Crear el CountDownTimer
        long totalTime = duration * 1000; // Tiempo total del CountDownTimer en milisegundos
        // This timer starts as soon as the view is created, not in onStart.
        new CountDownTimer(totalTime, 100) { // Actualiza cada 100 milisegundos
            @Override
            public void onTick(long millisUntilFinished) {
                // Actualizar el TextView con el tiempo restante
                if (!isPaused && !isCanceled) {
                    // Actualizar el tiempo restante acumulado
                    timeRemaining = millisUntilFinished;

                    // Integer division truncates to whole seconds, so 2999 ms left displays as 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar la ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                } else {
                    // Pausar o cancelar el temporizador
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // Oculta la vista actual cuando el temporizador termine
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        // Iniciar la animación del GifImageView
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        // Detener la animación del GifImageView
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Detener la animación del GifImageView cuando se pausa el Fragment
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground stops the countdown as well. onStart only restarts the gif, so
        // the timer waits for continuar.
        isPaused = true;
    }
    /**
     * Both timers reach this through onFinish. The bar is forced to 0 in case the last tick left
     * it above zero.
     */
    private void onCountdownFinish() {
        // Ocultar la vista actual
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String speed = getResources().getString(R.string.pausa);
            speed = speed + ejercicioNext;
            ttsManager.initQueue(speed);
        }
        P14 pauseFragment = new P14();
        loadFragment(pauseFragment);
    }
    public void loadFragment(Fragment fragment) {
        // getActivity() returns null once the fragment is detached, so this must run while
        // attached. replace removes this fragment from content_main.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
