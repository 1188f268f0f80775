/*
 * Shows one exercise taken from the static fields of Dia12 and runs a countdown of Dia12.timeSerie
 * seconds. Each tick updates a seconds label and a progress bar. Pausing never stops a timer
 * directly: the pause, info and arrow buttons and onPause only set isPaused or isCanceled, and the
 * running timer cancels itself on its next tick. Each tick saves the remaining milliseconds in
 * timeRemaining, and the continue button starts a new timer from that value. When a timer runs
 * out, onCountdownFinish plays the optional whistle and voice cue and swaps in the next screen
 * through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.pause.PauseFragment5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.p.P6;

/**
 * Timed exercise screen for the fifth exercise of Dia12; it counts down one series, then moves on
 * to P6, with left going back to PauseFragment5.
 */
public class M5 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Series length in whole seconds, parsed from Dia12.timeSerie. The first start time (duration
     * * 1000 ms) and the progress divisor (duration * 10) are both derived from it.
     */
    private int duration;
    String ejercicio, desc, video, ejercicioNext, gif;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Every tick checks this flag. The pause, info and both arrow buttons set it, and so does
     * onPause; only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Only the arrow buttons set this, just before they leave the screen. A tick treats it the
     * same as isPaused, and the continue button clears it.
     */
    private boolean isCanceled = false;
    /**
     * Remaining time in milliseconds, saved by the last tick that ran. It stays 0 until the first
     * tick, so a continue press before any tick starts the resumed countdown from 0.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflar el layout para este fragmento
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia12.ejercicio05;
        desc = Dia12.desc05;
        gif = Dia12.gif05;
        video = Dia12.video05;
        // ejercicioNext is only used in the spoken cues given when this screen hands over to P6.
        ejercicioNext = Dia12.ejercicio06;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);


        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // The info listener captures these locals, so the extras carry the Dia12 values read when
        // the view was created.
        String titleText = ejercicio;
        String descText = desc;
        String gifUrl = gif;
        String videoUrl = video;



        ImageView material = view.findViewById(R.id.ejer5);
        material.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in pixels. It is set before the view is attached, so the first
        // layout pass uses it.
        material.getLayoutParams().height = 100;


        LinearLayout infoButton = (LinearLayout) view.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pauses the countdown while the detail activity is shown. On return, onStart
                // restarts the GIF, but the timer stays paused until continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Agregar datos adicionales al Intent si es necesario
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });


        // Obtener SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, and
        // that exception propagates out of onCreateView.
        duration = Integer.parseInt (Dia12.timeSerie);

        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();

                // Iniciar el temporizador
                isPaused = false;
                isCanceled=false;
                // Obtener el tiempo restante actual
                long millisInFuture = timeRemaining;
                long countDownInterval = 100;

                new CountDownTimer(millisInFuture, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // If either flag is set, this timer cancels itself here. A timer that was
                        // paused therefore stops at its first tick after the flag changes.
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates, so 29,950 ms shows as 29.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a share of the series. With duration 30 the
                            // divisor is 300, so 30,000 ms gives 100 and 15,000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Guardar el tiempo restante en la variable de instancia
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Detener el temporizador de forma correcta
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Anunciar la reanudación
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_weiter);
                    // ttsManager is created further down in onCreateView. Clicks can only arrive
                    // after the view is returned, so it is set by then.
                    ttsManager.initQueue(speech);
                }
            }
        });

        ImageView pausarButton = view.findViewById(R.id.pausa);
        pausarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // "voz" defaults to true, so the cue is spoken unless that preference was stored
                // as false.
                if (sharedPref.getBoolean("voz", true)) {
                    // Anunciar la pausa
                    String speech = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speech);
                }

                // Pausar el temporizador
                isPaused = true;
            }
        });

        ImageView izquierda = view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before switching screens. The timer still running then
                // cancels itself on its next tick instead of reaching onCountdownFinish and
                // loading P6 over the new screen.
                isPaused = true;  // Establece isPaused en true para pausar el temporizador
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.pausa);
                    // This cue names the current exercise. The right arrow and the finish cue name
                    // ejercicioNext instead.
                    speech += ejercicio; // Agregar el valor de la variable al mensaje
                    ttsManager.initQueue(speech);
                }

                loadFragment(new PauseFragment5());
            }
        });

        ImageView derecha = view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;  // Establece isPaused en true para pausar el temporizador
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.pausa);
                    speech += ejercicioNext; // Agregar el valor de la variable al mensaje
                    ttsManager.initQueue(speech);
                }
                // Skips the rest of the series and opens the same screen that the finished
                // countdown opens.
                loadFragment(new P6());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar empties from the opposite side as its value falls.
        progressBar.setRotation(180);
        // progressBar and textView must be looked up before the first timer starts below, because
        // its ticks write to both.
        textView = view.findViewById(R.id.timer);

        // Inicializar TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // The first run covers the full series: 30 s gives 30,000 ms. Later runs are started by
        // the continue button.
        long millisInFuture = duration * 1000;
        // A tick is requested every 100 ms, so the label and bar refresh ten times a second.
        long countDownInterval = 100;

        new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Guardar el tiempo restante en la variable de instancia
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Detener el temporizador de forma correcta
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
        // Restarts the GIF when the screen becomes visible again, for example after the detail
        // activity closes. The countdown is not restarted here.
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
        // Leaving the foreground pauses the countdown. onStart only restarts the animation, so the
        // user must press continue to resume.
        isPaused = true;  // Pausar el temporizador si el fragmento está en pausa
    }

    private void onCountdownFinish() {
        // Clears the bar, since the last tick can leave a small value: with 300 ms left and
        // duration 30 it shows 1.
        progressBar.setProgress(0);
        // "pito" and "voz" both default to true, so the whistle and the cue play unless those
        // preferences were stored as false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
            // Se reproduce el sonido del pito aquí
        }
        if (sharedPref.getBoolean("voz", true)) {
            String speech = getResources().getString(R.string.pausa);
            speech += ejercicioNext; // Agregar el valor de la variable al mensaje
            ttsManager.initQueue(speech);
        }
        loadFragment(new P6());
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment is in content_main of the host activity. No back-stack entry
        // is added, so this screen is dropped from the activity.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
