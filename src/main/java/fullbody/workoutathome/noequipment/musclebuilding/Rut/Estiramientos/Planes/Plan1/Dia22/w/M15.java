/*
 * Runs the last timed exercise step of the sequence: it reads exercise 15's name, description, GIF
 * and video and the shared series length from static fields of Dia22, shows them, and counts that
 * many seconds down. The timer, the pause and continue buttons, the info panel and the lifecycle
 * callbacks coordinate through isPaused, isCanceled and timeRemaining. A pause makes the running
 * timer cancel itself on its next tick, and continue builds a new one from the saved remainder.
 * There is no next exercise: the right arrow is hidden, and when the count ends the screen shows
 * and speaks the end string and is replaced by MFinal.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia22.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia22.exercises.MFinal;

/**
 * A simple {@link Fragment} subclass.
 */

public class M15 extends Fragment {

    /**
     * Animated exercise image; stopped by pause, info, onStop, onPause and the end of the
     * countdown.
     */
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    /**
     * Countdown label (R.id.timer); it also shows the end string once the count finishes.
     */
    private TextView textView;
    /**
     * Series length in seconds from Dia22.timeSerie; every progress update divides by it, so it
     * must be positive.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Each tick reads isPaused and isCanceled; once either is true the timer cancels itself
     * instead of updating.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, where resumeTimer restarts from; 0 until the
     * first tick.
     */
    private long timeRemaining = 0;
    String ejercicio;
    String desc;
    String gif;
    String video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Unlike the earlier steps, no next-exercise name is read, because nothing follows this
        // one.
        ejercicio = Dia22.ejercicio15;
        desc = Dia22.desc15;
        gif = Dia22.gif15;
        video = Dia22.video15;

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

        // Marks this step's indicator ejer15 with ic_tool_8; the LayoutParams height is in pixels.
        ImageView ej15 = view.findViewById(R.id.ejer15);
        ej15.setImageResource(R.drawable.ic_tool_8);
        ej15.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            // Pauses the countdown and GIF before opening the detail screen with extras titulo,
            // desc, gif and video; only continue restarts the count afterwards.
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
        // Integer.parseInt throws NumberFormatException unless timeSerie is a plain integer
        // string.
        int time = Integer.parseInt(timeStr);
        duration = time;

        ImageView continu = view.findViewById(R.id.continuar);
        continu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Both flags are cleared before resumeTimer since the new timer only updates while
                // both are false.
                isPaused = false;
                isCanceled = false;
                resumeTimer();
                if (sharedPref.getBoolean("voz", true)){
                    String continuar = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned further down, but clicks only arrive after
                    // onCreateView returns, so it exists by then.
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
                // Only raises the flag; the timer cancels itself on its next tick, leaving
                // timeRemaining at the last value shown.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are set so the running timer stops instead of reaching
                // onCountdownFinish after this screen is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String textoParaLeer = getResources().getString(R.string.pausa);
                    // M15.this is needed because the local name shadows the field; the left arrow
                    // speaks pausa plus this exercise's name and loads P15.
                    String ejercicio = M15.this.ejercicio;
                    // Lee el texto completo en un solo llamado al método
                    ttsManager.initQueue(textoParaLeer + ejercicio);
                }
                loadFragment(new P15());
            }
        });

        ImageView right = view.findViewById(R.id.right);

        // Hidden because this step has no next exercise, so the right arrow gets no listener.
        right.setVisibility(View.GONE);

        // Obtiene referencias a la ProgressBar y TextView de la vista
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the filled part sits at the opposite end as the value falls
        // toward 0.
        progressBar.setRotation(180);
        this.textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // Inicia la cuenta regresiva
        CountDownTimer countDownTimer;
        // Total milliseconds with a 100 ms tick; a timeSerie of 20 gives 20000 ms.
        countDownTimer = new CountDownTimer(duration * 1000, 100) { // 100 ms de intervalo
            public void onTick(long millisUntilFinished) {
                // M15.this.textView is used because the local title TextView shadows the field
                // here.
                if (!isPaused && !isCanceled) {
                    // Actualiza el texto con los segundos restantes
                    M15.this.textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualiza la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // The value is the percentage still left: millis / (duration * 10); with 20 s
                    // and 5000 ms left, 5000 / 200 = 25. Seconds are rounded down, so 5999 ms
                    // shows 5.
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

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts on becoming visible; the countdown stays paused until continue.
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
        // Leaving the foreground also pauses the countdown, and no onResume override restarts it.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Ends the whole sequence: clears the bar, shows the end string, freezes the GIF, whistles
        // if "pito" is on, speaks the end string alone if "voz" is on (both true when unset) and
        // moves to MFinal instead of another step.
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();


        if (sharedPref.getBoolean("pito", true)) {
            // Emite un pitido
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)){
            String textoParaLeer = getResources().getString(R.string.end);
            // Lee el texto completo en un solo llamado al método
            ttsManager.initQueue(textoParaLeer);
        }
        loadFragment(new MFinal());
    }

    private void resumeTimer() {
        // Builds a new timer from the remaining time, still dividing by the full duration, so
        // resuming at 8000 ms of 20 s puts the bar at 8000 / 200 = 40.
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
     * Needs the fragment attached, since getActivity() is null otherwise; commit() schedules the
     * replacement rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
