/*
 * Drives the timed screen for the sixth exercise of the M3_1Activity routine. It takes that
 * exercise's texts and media from the activity's static fields and counts down the seconds given
 * by M3_1Activity.timeSerie, refreshing a label and a progress bar every 100 ms. The buttons, the
 * timers and onPause communicate only through isPaused, isCanceled and timeRemaining: a set flag
 * makes the active timer cancel itself, and continuar resumes from the stored time with a new
 * timer. Finishing or tapping right replaces this fragment with P7, and tapping left replaces it
 * with P6, each optionally announced by text-to-speech.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01.p.P7;

public class M6 extends Fragment {
    /**
     * Filled in onCreateView from M3_1Activity. ejercicioNext is the seventh exercise's name, used
     * in the forward announcements.
     */
    String desc,ejercicio,ejercicioNext,gif,video;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref ;
    private TTSManager ttsManager    = null;
    /**
     * Written by info, pausa, the arrows and onPause. It goes back to false only in continuar.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false; // Variable para rastrear el estado de cancelación
    /**
     * Remains 0 until an unpaused tick writes it.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante en milisegundos

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Read once from static state that M3_1Activity must have set before this view is built.
        ejercicio = M3_1Activity.ejercicio06;
        desc = M3_1Activity.desc06;
        gif = M3_1Activity.gif06;
        video = M3_1Activity.video06;
        ejercicioNext = M3_1Activity.ejercicio07;
        TextView ejer= view.findViewById(R.id.titulo);
        ejer.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        ImageView ejer6= view.findViewById(R.id.ejer6);
        // Highlights this fragment's slot, ejer6, with ic_tool_8 and a height of 100 pixels.
        ejer6.setImageResource(R.drawable.ic_tool_8);
        ejer6.getLayoutParams().height = 100;
        LinearLayout info=view.findViewById(R.id.info);
        // Values captured at view creation for the info listener's intent extras.
        String titu=ejercicio;String des=desc;String g=gif;String v=video;
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Pauses the countdown while the detail screen is open. There is no resume on
                // return, so the user must tap continuar.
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
        // Must be a positive integer of seconds. Other text makes parseInt throw, and the progress
        // formula divides by duration * 10.
        duration = Integer.parseInt(M3_1Activity.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);
        // Clears both flags and starts a new timer from the remaining time that the last unpaused
        // tick recorded.
        continuar.setOnClickListener(view1 -> {
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;
            long timeRemaining = this.timeRemaining;
            new CountDownTimer(timeRemaining, 100) {
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Percentage of time left. For example, with duration 45 and 9000 ms
                        // remaining, 9000 / 450 gives 20.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        M6.this.timeRemaining = millisUntilFinished;
                    }
                    else {
                        cancel();
                    }
                }
                public void onFinish() {
                    onCountdownFinish();
                }
            }.start();
            // The voz preference is treated as on when absent. The manager it calls is created
            // further down in onCreateView, before any click is possible.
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
                // Setting the flag is what halts the countdown; the timer checks it on its next
                // tick, and the last shown time stays in timeRemaining.
                isPaused = true;
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the flags first stops the running timer on its next tick, so it does not
                // reach onFinish after the fragment has been replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String p = getResources().getString(R.string.pausa);
                    // The left arrow speaks the current exercise's name, while the right arrow and
                    // the finish speak the next one.
                    String pause = p + ejercicio;
                    ttsManager.initQueue(pause);
                }
                Fragment fragment = new P6();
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
                    String pause = p + ejercicioNext;
                    ttsManager.initQueue(pause);
                }
                // Reaches the same fragment as onCountdownFinish, so skipping and finishing lead
                // to the same place.
                Fragment fragment = new P7();
                loadFragment(fragment);
            }
        });

        // Assigned before the first timer starts, because every tick writes to these views.
        progressBar = view.findViewById(R.id.progressBar);
        // Half-turn rotation, so the bar fills from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Ready before any click handler or timer callback can use it.
        ttsManager.init(getContext());

        // For example, timeSerie "45" becomes 45000 ms, with a tick every 100 ms.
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
        // Only the animation restarts with visibility, while the countdown keeps its paused state.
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
        // Pausing the fragment also pauses the countdown, which continuar alone resumes.
        isPaused = true;
    }
    /**
     * Runs when either timer completes. It sets the bar to 0, whistles if pito is on, speaks the
     * pausa text and the next exercise if voz is on (both default true), then loads P7.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if(sharedPref.getBoolean("pito", true)) {SoundPool.playWhistle(getContext());}
        if(sharedPref.getBoolean("voz", true)) {String p = getResources().getString(R.string.pausa);
            String pause = p+ejercicioNext;
            ttsManager.initQueue(pause);}
        Fragment fragment = new P7();
        loadFragment(fragment);
    }
    /**
     * Swaps the content_main container's fragment without a back-stack entry. The fragment must
     * still be attached, because getActivity() is used.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
