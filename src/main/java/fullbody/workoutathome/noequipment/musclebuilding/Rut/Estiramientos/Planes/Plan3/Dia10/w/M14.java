/*
 * Runs a timed exercise screen for the Dia10 fields numbered 14. onCreateView shows the exercise
 * and starts a countdown of Dia10.timeSerie seconds, which updates a seconds label and a rotated
 * progress bar every 100 ms. Pause, info and onPause only set flags. Each running timer checks
 * isPaused and isCanceled on its next tick and cancels itself, while timeRemaining keeps the last
 * tick so continuar can start a new timer from it. The countdown's end or the right button loads
 * P15 and the left button loads P14, with whistle and speech gated by the "pito" and "voz"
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.p.P15;

public class M14 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Any timer's onTick cancels it as soon as either flag is true. Only continuar sets both back
     * to false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds left as of the latest unpaused tick, and is 0 before the first tick.
     * continuar uses it as the new timer's length.
     */
    private long timeRemaining = 0; // in milliseconds
    String ejercicio,desc,gif,video;
    String ejercicioNext;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Read once from static Dia10 fields when the view is built. ejercicioNext is announced
        // before P15 loads.
        ejercicio = Dia10.ejercicio14;
        desc = Dia10.desc14;
        gif = Dia10.gif14;
        video = Dia10.video14;
        ejercicioNext = Dia10.ejercicio15;
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        // These local copies are captured by the info listener and sent to DetailActCls as extras.
        String titu = ejercicio;
        String des  = desc;
        String g    = gif;
        String v    = video;
        ImageView ejer14 = rootView.findViewById(R.id.ejer14);
        ejer14.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels, not density-independent units, so the icon is 100 px tall on
        // every screen.
        ejer14.getLayoutParams().height = 100;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer stops on its next tick but isCanceled stays false, so timeRemaining is
                // kept for continuar.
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
        // Seconds per exercise. A non-integer timeSerie makes parseInt throw
        // NumberFormatException, and 0 would make the progress division by duration * 10 fail.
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
                // The old timer cancelled itself while paused, so resuming needs a new one. For
                // example, a stored 8300 gives an 8300 ms countdown.
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Actualizar el temporizador si no está en pausa o no ha sido cancelado
                        if (!isPaused && !isCanceled) {
                            // Actualizar el tiempo restante acumulado
                            timeRemaining = millisUntilFinished;
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the remaining time to 0–100: with duration 20, 5000 ms gives
                            // 5000 / 200 = 25, and integer division drops any fraction.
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
                // When "voz" was never stored, getBoolean returns true, so prompts are spoken by
                // default.
                if (sharedPref.getBoolean("voz", true)) {
                    String speed = getResources().getString(R.string.sn_weiter);
                    // ttsManager is created before onCreateView returns, so it is set before any
                    // click handler can run.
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
                // Unlike left and right, pausing leaves isCanceled false, which keeps
                // timeRemaining for continuar.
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
                // Both flags are raised so the running timer cancels on its next tick and stops
                // writing to this screen's views after the replace.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String speed = getResources().getString(R.string.pausa);
                    // The exercise name is appended directly after the R.string.pausa text.
                    speed = speed + ejercicio;
                    ttsManager.initQueue(speed);
                }
                // Left returns to P14 and speaks this exercise's name, while right and the
                // countdown's end go to P15 and speak ejercicioNext.
                P14 pauseFragment = new P14();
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
                P15 pauseFragment = new P15();
                loadFragment(pauseFragment);
            }
        });


        // Obtener la referencia de la ProgressBar y el Timer TextView
        progressBar = rootView.findViewById(R.id.progressBar);
        // After the half-turn, the bar drains from the opposite end as progress drops.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Crear el CountDownTimer
        long totalTime = duration * 1000; // Tiempo total del CountDownTimer en milisegundos
        // Runs from view creation onward, independent of onStart.
        new CountDownTimer(totalTime, 100) { // Actualiza cada 100 milisegundos
            @Override
            public void onTick(long millisUntilFinished) {
                // Actualizar el TextView con el tiempo restante
                if (!isPaused && !isCanceled) {
                    // Actualizar el tiempo restante acumulado
                    timeRemaining = millisUntilFinished;

                    // Whole seconds rounded down, so 999 ms left reads as 0.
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
        // Pausing the fragment stops the countdown. onStart restarts only the gif, so the user
        // must tap continuar to resume the timer.
        isPaused = true;
    }
    /**
     * Reached from onFinish of whichever timer is running. Setting 0 clears any value the last
     * tick left on the bar.
     */
    private void onCountdownFinish() {
        // Ocultar la vista actual
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            // The whistle plays unless "pito" is stored as false, since the default is true.
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String speed = getResources().getString(R.string.pausa);
            speed = speed + ejercicioNext;
            ttsManager.initQueue(speed);
        }
        P15 pauseFragment = new P15();
        loadFragment(pauseFragment);
    }
    public void loadFragment(Fragment fragment) {
        // Requires the fragment to be attached, because getActivity() is null otherwise. The
        // replace puts the new fragment in content_main in place of this one.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
