/*
 * Shows a timed rest screen for the exercise stored in the 02 static fields of M3_5Activity, then
 * replaces the activity's content_main container with a new M2 when the countdown ends.
 * onCreateView does all the setup and starts the first timer. After that, the timers and the
 * buttons share state only through isPaused, isCanceled and timeRemaining. Pause, info and onPause
 * set a flag that makes the running timer cancel itself on its next tick. Resume starts a fresh
 * timer from timeRemaining. The left and right buttons jump straight to M1 or M2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.M3_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.w.M2;

public class P2 extends Fragment {

    /**
     * ejercicioName is the exercise this screen leads into; ejercicio0Name is the previous one,
     * spoken when the left button goes back.
     */
    String ejercicioName;
    String ejercicio0Name;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Both timers read these flags on every tick, so setting either one stops the countdown within
     * one tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Written by each active tick and read by the resume button; it stays 0 until a first tick has
     * run.
     */
    private long timeRemaining = 0;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds, parsed from M3_5Activity.timePause and also used as the base of the
     * progress percentage.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These static fields of M3_5Activity must already be set when the view is created: the 01
        // name for the previous exercise and the 02 values for this one.
        ejercicio0Name = M3_5Activity.ejercicio01;
        ejercicioName = M3_5Activity.ejercicio02;
        ejercicioDesc = M3_5Activity.desc02;
        ejercicioGif = M3_5Activity.gif02;
        ejercicioVideo = M3_5Activity.video02;

        TextView tituloTextView = root.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // SRC_IN keeps the icon's shape and replaces its colours with dark red; the height of 100
        // is in pixels.
        ImageView ejer = root.findViewById(R.id.ejer2);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ejer.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // The click lambda captures these locals, so the detail screen gets the values read when
        // the view was created.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout linearLayout = root.findViewById(R.id.info);

        // Opening details sets isPaused, so the timer cancels on its next tick, and the countdown
        // continues only when resume is pressed.
        linearLayout.setOnClickListener(v1 -> {
            gifImageView.stopAnimation();
            isPaused = true;

            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", titu);
            intent.putExtra("desc", des);
            intent.putExtra("gif", g);
            intent.putExtra("video", v);
            startActivity(intent);
        });

        TextView preparateTextView = root.findViewById(R.id.textPausa);
        preparateTextView.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timePause = M3_5Activity.timePause;
        // timePause must be a positive integer string: parseInt throws NumberFormatException
        // otherwise, and the progress formula divides by duration*10.
        int timePauseInt = Integer.parseInt(timePause);
        duration = timePauseInt;

        // Inicializa el ProgressBar
        progressBar = root.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the fill run from the opposite end of the bar.
        progressBar.setRotation(180);

        // Inicializa el TextView
        textView = root.findViewById(R.id.timer);

        // Inicializa el TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of 30 gives 30000 ms.
        long millisUntilFinished = duration * 1000; // Duración del temporizador en milisegundos

        ImageView pausarButton = root.findViewById(R.id.pausa);
        pausarButton.setOnClickListener(v2 -> {
            // Pausar la animación del GIF
            gifImageView.stopAnimation();
            // Pausing only sets the flag. The timer cancels itself on its next tick, and
            // timeRemaining keeps the last value that tick wrote.
            isPaused = true;

            if (sharedPref.getBoolean("voz", true)) {
                String texto = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(texto);
            }
        });

        ImageView leftButton = root.findViewById(R.id.left);
        leftButton.setOnClickListener(v4 -> {
            // Setting both flags makes this screen's timer cancel on its next tick instead of
            // updating views after the fragment has been replaced.
            isPaused = true;
            isCanceled = true;

            if (sharedPref.getBoolean("voz", true)) {
                String textoLeft = ejercicio0Name;
                ttsManager.initQueue(textoLeft);
            }

            loadFragment(new M1());
        });

        ImageView rightButton = root.findViewById(R.id.right);
        rightButton.setOnClickListener(v5 -> {
            // Skips the rest early by loading M2 directly, which is the same target the countdown
            // ends on.
            isPaused = true;
            isCanceled = true;

            if (sharedPref.getBoolean("voz", true)) {
                String textoRight = ejercicioName;
                ttsManager.initQueue(textoRight);
            }

            loadFragment(new M2());
        });

        ImageView resumeButton = root.findViewById(R.id.continuar);
        resumeButton.setOnClickListener(v3 -> {
            if (sharedPref.getBoolean("voz", true)) {
                String textoResume = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(textoResume);
            }

            // Reanudar la animación del GIF
            gifImageView.startAnimation();
            // The old timer has already cancelled itself, so a new one is built from
            // timeRemaining; the flags are cleared first so that its ticks are not cancelled at
            // once.
            isPaused = false;
            isCanceled = false;

            // Reanudar el contador regresivo
            new CountDownTimer(timeRemaining, 100) {
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        int progress = (int) (millisUntilFinished / (duration*10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                    } else {
                        cancel(); // Cancelar el temporizador si está en pausa o cancelado
                    }
                }

                // This resumed timer loads M2 without the whistle, voice prompt or progress reset
                // that the first timer's onFinish performs.
                public void onFinish() {
                    loadFragment(new M2());
                }
            }.start();
        });

        // Inicia el temporizador
        CountDownTimer countDownTimer = new CountDownTimer(millisUntilFinished, 100) {

            // Each tick either refreshes the seconds label, the progress bar and timeRemaining,
            // or, once a flag is set, cancels the timer; a cancelled timer is only ever replaced,
            // never restarted.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining time as a percentage: with duration 30, 15000 ms left gives 15000
                    // / 300 = 50.
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                } else {
                    cancel(); // Cancelar el temporizador si está en pausa o cancelado
                }
            }

            public void onFinish() {
                // Whistle (pito) and voice (voz) count as on when the preference has never been
                // saved.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Restablecer el progressBar a su estado inicial
                progressBar.setProgress(0);

                loadFragment(new M2());
            }
        };

        // The countdown starts as soon as the view is built, before onStart starts the GIF.
        countDownTimer.start();

        return root;
    }


    @Override
    public void onStart() {
        // GIF playback follows visibility, with onStart starting it and onStop stopping it,
        // separately from the timer flags.
        super.onStart();
        // Iniciar la reproducción del GIF cuando el Fragment está visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la reproducción del GIF cuando el Fragment no está visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la reproducción del GIF y pausar el temporizador

        gifImageView.stopAnimation();
        // Leaving the screen stops the countdown for good; coming back does not restart it, only
        // the resume button does.
        isPaused = true;
    }

    /**
     * Replaces the content of the activity's content_main container; getActivity() must be
     * non-null, so this works only while the fragment is attached, and commit() schedules the
     * change rather than applying it at once.
     */
    public void loadFragment(Fragment fragment) {
        // Obtener el FragmentManager de la actividad
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        // Iniciar la transacción
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Reemplazar el fragmento en el contenedor
        transaction.replace(R.id.content_main, fragment);

        // Confirmar la transacción
        transaction.commit();
    }
}
