/*
 * Runs one timed exercise step: it reads exercise 13's name, description, GIF and video, the next
 * exercise's name and the shared series length from static fields of Dia22, shows them, and counts
 * that many seconds down. The countdown, the pause and continue buttons, the info panel and the
 * lifecycle callbacks coordinate through the isPaused, isCanceled and timeRemaining fields.
 * Pausing makes the running timer cancel itself on its next tick, and continuing builds a new
 * timer from the saved remaining time. When the count ends, or an arrow is tapped, the fragment
 * swaps itself in content_main for P13 or P14, announcing this by voice when the "voz" preference
 * allows.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia22.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia22.p.P14;

/**
 * A simple {@link Fragment} subclass.
 */

public class M13 extends Fragment {

    /**
     * Animated exercise image, started and stopped by the lifecycle callbacks and by the pause,
     * continue and info buttons.
     */
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    /**
     * Countdown label (R.id.timer), not the title TextView that onCreateView declares locally
     * under the same name.
     */
    private TextView textView;
    /**
     * Series length in seconds from Dia22.timeSerie; it sets the first timer's length and is the
     * divisor of every progress update, so it must be positive.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Every timer tick reads isPaused and isCanceled; once either is true the running timer
     * cancels itself instead of updating the screen.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons; continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; resumeTimer starts its new timer from
     * this. It stays 0 until the first tick.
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

        // The next exercise's name is kept only for announcing it from the right arrow and at the
        // end of the countdown.
        ejercicio = Dia22.ejercicio13;
        desc = Dia22.desc13;
        gif = Dia22.gif13;
        video = Dia22.video13;
        ejercicioNext = Dia22.ejercicio14;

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

        // Marks this step's indicator ejer13 with ic_tool_8; the LayoutParams height is in pixels.
        ImageView ej13 = view.findViewById(R.id.ejer13);
        ej13.setImageResource(R.drawable.ic_tool_8);
        ej13.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            // Pauses the countdown and GIF before opening the detail screen with extras titulo,
            // desc, gif and video, so time does not run while it is shown; only the continue
            // button restarts the count.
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
        // string, which would abort view creation.
        int time = Integer.parseInt(timeStr);
        duration = time;

        ImageView continu = view.findViewById(R.id.continuar);
        continu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Both flags must be false before resumeTimer, because the new timer's ticks only
                // update while both are false.
                isPaused = false;
                isCanceled = false;
                resumeTimer();
                if (sharedPref.getBoolean("voz", true)){
                    String continuar = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned further down in onCreateView, but clicks only arrive
                    // after the view is returned, so it is set by then.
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
                // Only raises the flag: the timer sees it on its next tick, cancels itself and
                // leaves timeRemaining at the last value it showed.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced so the running timer stops
                // itself instead of continuing after this screen is gone.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String textoParaLeer = getResources().getString(R.string.pausa);
                    // The local name shadows the field, hence M13.this; the left arrow speaks the
                    // pausa string followed by the current exercise's name, then loads P13.
                    String ejercicio = M13.this.ejercicio;
                    // Lee el texto completo en un solo llamado al método
                    ttsManager.initQueue(textoParaLeer + ejercicio);
                }
                loadFragment(new P13());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String textoParaLeer = getResources().getString(R.string.pausa);
                    // The right arrow announces the next exercise and loads P14, the same target
                    // the countdown reaches at its end.
                    String ejercicio = M13.this.ejercicioNext;
                    // Lee el texto completo en un solo llamado al método
                    ttsManager.initQueue(textoParaLeer + ejercicio);
                }
                loadFragment(new P14());
            }
        });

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
        // Total time in milliseconds with a 100 ms tick; a timeSerie of 30 gives 30000 ms.
        countDownTimer = new CountDownTimer(duration * 1000, 100) { // 100 ms de intervalo
            public void onTick(long millisUntilFinished) {
                // M13.this.textView is needed here because the local title TextView shadows the
                // field.
                if (!isPaused && !isCanceled) {
                    // Actualiza el texto con los segundos restantes
                    M13.this.textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualiza la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Progress is the percentage of the series still left: millis / (duration *
                    // 10) equals millis * 100 / (duration * 1000), so 15000 ms of 30 s gives 15000
                    // / 300 = 50. The label rounds seconds down, so 15999 ms reads 15.
                    progressBar.setProgress(progress);
                    // Guarda el tiempo restante cuando se pausa
                    timeRemaining = millisUntilFinished;
                } else {
                    // This timer is never restarted; continue creates a fresh one from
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
        // Restarts only the GIF when the fragment becomes visible again, for example after the
        // detail screen; the countdown stays paused.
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
        // Leaving the foreground pauses the countdown as well; there is no onResume override, so
        // it does not restart by itself.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Called when a timer's count runs out: empties the bar, whistles if "pito" is on and
        // speaks the next exercise if "voz" is on, both defaulting to true when unset, then moves
        // to P14.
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

        loadFragment(new P14());
    }

    private void resumeTimer() {
        // Creates a new timer over the time left instead of restarting the old one. Paused with
        // 12000 ms left of a 30 s series, it runs 12 s and the bar resumes at 12000 / 300 = 40,
        // because it still divides by the full duration.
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
