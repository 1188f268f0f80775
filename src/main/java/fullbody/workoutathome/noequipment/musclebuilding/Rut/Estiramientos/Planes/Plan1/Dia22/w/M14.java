/*
 * Runs one timed exercise step: it reads exercise 14's name, description, GIF and video, the
 * following exercise's name and the shared series length from static fields of Dia22, shows them,
 * and counts that many seconds down. The timer, the pause and continue buttons, the info panel and
 * the lifecycle callbacks coordinate through isPaused, isCanceled and timeRemaining. A pause makes
 * the running timer cancel itself on its next tick, and continue starts a new timer from the saved
 * remainder. At the end of the count, or on an arrow tap, the fragment replaces itself in
 * content_main with P14 or P15, speaking the change when "voz" allows.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia22.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia22.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia22.p.P15;

/**
 * A simple {@link Fragment} subclass.
 */

public class M14 extends Fragment {

    /**
     * Animated exercise image, started and stopped by the lifecycle callbacks and by the pause,
     * continue and info buttons.
     */
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    /**
     * Countdown label (R.id.timer), separate from the title TextView that onCreateView declares
     * locally with the same name.
     */
    private TextView textView;
    /**
     * Series length in seconds from Dia22.timeSerie; it fixes the first timer's length and divides
     * every progress update, so it must be positive.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Each tick checks isPaused and isCanceled; once either is true the timer cancels itself
     * instead of touching the screen.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons; continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; resumeTimer starts from this value. It is 0
     * until the first tick runs.
     */
    private long timeRemaining = 0;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The following exercise's name is kept only to be announced by the right arrow and when
        // the count ends.
        ejercicio = Dia22.ejercicio14;
        desc = Dia22.desc14;
        gif = Dia22.gif14;
        video = Dia22.video14;
        ejercicioNext = Dia22.ejercicio15;

        //cargar el nombre de ejercicio
        TextView textView = view.findViewById(R.id.titulo);
        textView.setText(ejercicio);

        //cagar el gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        final String titu = ejercicio;
        final String des = desc;
        final String g =  gif;
        final String v = video;

        // Marks this step's indicator ejer14 with ic_tool_8; the LayoutParams height is in pixels.
        ImageView ej14 = view.findViewById(R.id.ejer14);
        ej14.setImageResource(R.drawable.ic_tool_8);
        ej14.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            // Pauses the countdown and GIF before opening the detail screen with extras titulo,
            // desc, gif and video; returning does not restart the count, only the continue button
            // does.
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });

        // Obtén una referencia a la instancia compartida de SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timeStr = Dia22.timeSerie;
        // Integer.parseInt throws NumberFormatException unless timeSerie holds a plain integer,
        // which would abort view creation.
        int time = Integer.parseInt(timeStr);
        duration = time;

        ImageView continu = view.findViewById(R.id.continuar);
        continu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Both flags are cleared before resumeTimer because the new timer only updates
                // while both are false.
                isPaused = false;
                isCanceled = false;
                resumeTimer();
                if (sharedPref.getBoolean("voz", true)){
                    String continuar = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned later in onCreateView, but no click can arrive before
                    // the view is returned, so it is set by then.
                    ttsManager.initQueue(continuar);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                // Only raises the flag; the timer notices it on its next tick, cancels itself, and
                // timeRemaining keeps the last value shown.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags go up before the swap so the running timer stops itself rather than
                // carrying on after this screen is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String textoParaLeer = getResources().getString(R.string.pausa);
                    // The local name shadows the field, hence M14.this; the left arrow speaks the
                    // pausa string plus the current exercise's name and loads P14.
                    String ejercicio = M14.this.ejercicio;
                    // Lee el texto completo en un solo llamado al método
                    ttsManager.initQueue(textoParaLeer + ejercicio);
                }
                loadFragment(new P14());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String textoParaLeer = getResources().getString(R.string.pausa);
                    // The right arrow announces the following exercise and loads P15, the same
                    // target as the end of the count.
                    String ejercicio = M14.this.ejercicioNext;
                    // Lee el texto completo en un solo llamado al método
                    ttsManager.initQueue(textoParaLeer + ejercicio);
                }
                loadFragment(new P15());
            }
        });

        // Obtiene referencias a la ProgressBar y TextView de la vista
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the filled part is anchored at the opposite end as the value
        // drops toward 0.
        progressBar.setRotation(180);
        this.textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // Inicia la cuenta regresiva
        CountDownTimer countDownTimer;
        // Total milliseconds with a 100 ms tick; a timeSerie of 45 gives 45000 ms.
        countDownTimer = new CountDownTimer(duration * 1000, 100) { // 100 ms de intervalo
            public void onTick(long millisUntilFinished) {
                // M14.this.textView is required because the local title TextView shadows the field
                // in this method.
                if (!isPaused && !isCanceled) {
                    // Actualiza el texto con los segundos restantes
                    M14.this.textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualiza la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // The value is the percentage still left: millis / (duration * 10) equals
                    // millis * 100 / (duration * 1000); with 45 s and 9000 ms left it is 9000 /
                    // 450 = 20. Seconds round down, so 9999 ms shows 9.
                    progressBar.setProgress(progress);
                    // Guarda el tiempo restante cuando se pausa
                    timeRemaining = millisUntilFinished;
                } else {
                    // A cancelled timer is not reused; continue builds a fresh one from
                    // timeRemaining.
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts when the fragment is visible again, for example after the detail
        // screen; the countdown remains paused.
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
        // Leaving the foreground pauses the countdown too, and with no onResume override it waits
        // for the continue button.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Runs when a timer reaches its end: clears the bar, whistles when "pito" is on and speaks
        // the next exercise when "voz" is on (both true if unset), then loads P15.
        progressBar.setProgress(0);


        if (sharedPref.getBoolean("pito", true)) {
            // Emite un pitido
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)){
            String textoParaLeer = getResources().getString(R.string.pausa);
            String ejercicio = ejercicioNext;
            // Lee el texto completo en un solo llamado al método
            ttsManager.initQueue(textoParaLeer + ejercicio);
        }

        loadFragment(new P15());
    }

    private void resumeTimer() {
        // Starts a new timer for what is left instead of reusing the old one. Paused at 18000 ms
        // of a 45 s series, it runs 18 s and the bar resumes at 18000 / 450 = 40, because it still
        // divides by the full duration.
        long time = timeRemaining;

        CountDownTimer countDownTimer = new CountDownTimer(time, 100) { // 100 ms de intervalo
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualiza el texto con los segundos restantes
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualiza la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Guarda el tiempo restante cuando se pausa
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();
    }


    /**
     * Requires the fragment to be attached, as getActivity() is null otherwise; commit() schedules
     * the replacement instead of performing it immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
