/*
 * Runs the timed screen for the fifth exercise of the M3_1Activity routine. It reads that
 * exercise's name, description, animation and video from the activity's static fields, shows them,
 * and counts down the number of seconds parsed from M3_1Activity.timeSerie. The countdown, the
 * buttons and the lifecycle callbacks share isPaused, isCanceled and timeRemaining. Setting a flag
 * makes the running timer stop itself on its next tick, and continuar starts a fresh timer from
 * the saved remaining time. When time runs out, or an arrow is tapped, the fragment replaces
 * itself in content_main with P6 or P5, announcing the change by voice when enabled.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01.M3_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01.p.P6;

public class M5 extends Fragment {
    /**
     * Exercise data copied from M3_1Activity in onCreateView. ejercicioNext holds the sixth
     * exercise's name, which is spoken when moving forward.
     */
    String desc,ejercicio,ejercicioNext,gif,video;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref ;
    private TTSManager ttsManager    = null;
    /**
     * Set by info, pausa, the arrows and onPause, and cleared only by continuar. Every 100 ms tick
     * reads it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false; // Variable para rastrear el estado de cancelación
    /**
     * Starts at 0 and is written only by ticks that run while neither flag is set.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante en milisegundos

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // M3_1Activity must fill these static fields before this view is created. They are read
        // once here and not refreshed later.
        ejercicio = M3_1Activity.ejercicio05;
        desc = M3_1Activity.desc05;
        gif = M3_1Activity.gif05;
        video = M3_1Activity.video05;
        ejercicioNext = M3_1Activity.ejercicio06;
        TextView ejer= view.findViewById(R.id.titulo);
        ejer.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        ImageView ejer5= view.findViewById(R.id.ejer5);
        // Marks this exercise's slot, ejer5, in the shared layout with the ic_tool_8 drawable and
        // a height of 100, which layout params take in pixels.
        ejer5.setImageResource(R.drawable.ic_tool_8);
        ejer5.getLayoutParams().height = 100;
        LinearLayout info=view.findViewById(R.id.info);
        // Snapshots of the fields taken at view creation, captured by the info listener so the
        // detail screen receives these values.
        String titu=ejercicio;String des=desc;String g=gif;String v=video;
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown. Nothing clears the flag when the user
                // comes back, so it stays paused until continuar is tapped.
                isPaused=true;
                Intent intent=new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must parse as a positive whole number of seconds: parseInt throws on other
        // text, and the tick arithmetic divides by duration * 10.
        duration = Integer.parseInt(M3_1Activity.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);
        // Resume clears both flags and starts a new timer for the time saved by the last unpaused
        // tick. That timer uses the same display and finish handling as the first one.
        continuar.setOnClickListener(view1 -> {
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;
            // Obtener el tiempo restante desde la variable de estado de instancia
            long timeRemaining = this.timeRemaining;
            // Crear la clase anidada CountDownTimer con el tiempo restante como variable final
            new CountDownTimer(timeRemaining, 100) {
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Remaining share of the set on a 0–100 scale. For example, with duration
                        // 30 and 15000 ms left, 15000 / 300 gives 50.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        M5.this.timeRemaining = millisUntilFinished; // Actualizar el tiempo restante en la variable de estado de instancia
                    }
                    else {
                        cancel(); // Detiene el temporizador si se ha pausado
                    }
                }

                public void onFinish() {
                    onCountdownFinish();
                }
            }.start();
            // The voz preference defaults to true when unset. ttsManager is created later in
            // onCreateView, but before any click can arrive.
            if (sharedPref.getBoolean("voz", true)) {
                String pausa = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(pausa);
            }
        });
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String p = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(p);
                }
                // Only the flag stops the countdown. The running timer sees it on its next tick,
                // and timeRemaining keeps the last value shown for continuar.
                isPaused = true;
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced, so the running timer cancels
                // on its next tick rather than reaching onFinish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String p = getResources().getString(R.string.pausa);
                    // Going back names the current exercise, while the right arrow names the next
                    // one.
                    String pause = p + ejercicio;
                    ttsManager.initQueue(pause);
                }
                Fragment fragment = new P5();
                loadFragment(fragment);
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String p = getResources().getString(R.string.pausa);
                    // Same announcement and destination as onCountdownFinish, so skipping ahead
                    // and running out of time both lead to P6.
                    String pause = p + ejercicioNext;
                    ttsManager.initQueue(pause);
                }
                Fragment fragment = new P6();
                loadFragment(fragment);
            }
        });
        // These views must be assigned before the first timer starts, because its onTick writes to
        // them.
        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn, so the filled part of the bar is drawn from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Listeners above use it only on click, which happens after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Example: timeSerie "30" gives 30000 ms, ticking every 100 ms.
        long durationInMillis = duration * 1000;
        new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Almacena el tiempo restante para poder reanudar tras una pausa
                }
                else {
                    cancel(); // Detiene el temporizador si se ha pausado
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation when the fragment becomes visible. The countdown is left as
        // it is.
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
        // Leaving the screen also pauses the countdown, and only continuar resumes it.
        isPaused = true;
    }
    /**
     * Called from either timer's onFinish. It empties the bar, plays the whistle if pito is on,
     * and speaks the pausa text plus the next name if voz is on; both preferences default to true.
     * Then it moves to P6.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if(sharedPref.getBoolean("pito", true)) {SoundPool.playWhistle(getContext());}
        if(sharedPref.getBoolean("voz", true)) {String p = getResources().getString(R.string.pausa);
            String pause = p+ejercicioNext;
            ttsManager.initQueue(pause);}
        Fragment fragment = new P6();
        loadFragment(fragment);
    }
    /**
     * Replaces whatever sits in the host activity's content_main container, without adding to the
     * back stack. getActivity() must return the host, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
