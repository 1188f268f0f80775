/*
 * Handles the timed screen for the seventh exercise of the M3_1Activity routine. It loads that
 * exercise's name, description, animation and video from the activity's static fields and counts
 * down the seconds given by M3_1Activity.timeSerie in 100 ms steps, updating a text label and a
 * progress bar. The flags isPaused and isCanceled and the stored timeRemaining connect the
 * buttons, the lifecycle and the timers: a set flag makes the running timer cancel on its next
 * tick, and continuar restarts counting from timeRemaining. When the time ends, or right is
 * tapped, P8 replaces this fragment; left loads P7. Voice cues follow the voz preference.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01.p.P8;

public class M7 extends Fragment {
    /**
     * Set from M3_1Activity in onCreateView. ejercicioNext is the eighth exercise's name, spoken
     * when moving on.
     */
    String desc,ejercicio,ejercicioNext,gif,video;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref ;
    private TTSManager ttsManager    = null;
    /**
     * Set by info, pausa, the arrows and onPause, and reset only by continuar.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false; // Variable para rastrear el estado de cancelación
    /**
     * Zero until the first tick that runs without a flag set.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante en milisegundos

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // M3_1Activity must populate these statics before this view is inflated. They are not read
        // again.
        ejercicio = M3_1Activity.ejercicio07;
        desc = M3_1Activity.desc07;
        gif = M3_1Activity.gif07;
        video = M3_1Activity.video07;
        ejercicioNext = M3_1Activity.ejercicio08;
        TextView ejer= view.findViewById(R.id.titulo);
        ejer.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        ImageView ejer6= view.findViewById(R.id.ejer7);
        // Highlights the ejer7 slot of the shared layout with ic_tool_8 and a height of 100
        // pixels.
        ejer6.setImageResource(R.drawable.ic_tool_8);
        ejer6.getLayoutParams().height = 100;
        LinearLayout info=view.findViewById(R.id.info);
        // Copies taken at view creation for the detail intent below.
        String titu=ejercicio;String des=desc;String g=gif;String v=video;
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // The countdown stays paused after returning from the detail screen until
                // continuar is tapped.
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
        // Expected to be a positive whole number of seconds. parseInt throws otherwise, and the
        // tick code divides by duration * 10.
        duration = Integer.parseInt(M3_1Activity.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);
        // Resume clears both flags and starts a new timer for timeRemaining, the value from the
        // last tick that ran unpaused.
        continuar.setOnClickListener(view1 -> {
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;
            long timeRemaining = this.timeRemaining;
            new CountDownTimer(timeRemaining, 100) {
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Remaining time as a percentage. For example, with duration 20 and 5000
                        // ms left, 5000 / 200 gives 25.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        M7.this.timeRemaining = millisUntilFinished;
                    }
                    else {
                        cancel();
                    }
                }
                public void onFinish() {
                    onCountdownFinish();
                }
            }.start();
            // voz counts as enabled when unset. The manager is created later in onCreateView,
            // ahead of any possible click.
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
                // The timer is halted through this flag on its next tick, leaving the last shown
                // time in timeRemaining.
                isPaused = true;
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags go up before the replacement so the old timer cancels instead of later
                // calling onCountdownFinish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String p = getResources().getString(R.string.pausa);
                    // Left announces the current exercise, while right and the finish announce the
                    // next.
                    String pause = p + ejercicio;
                    ttsManager.initQueue(pause);
                }
                Fragment fragment = new P7();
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
                // Matches the destination of onCountdownFinish.
                Fragment fragment = new P8();
                loadFragment(fragment);
            }
        });
        // Must be set before the timer starts, because onTick updates them.
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated by 180 degrees, so the fill is drawn from the far side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Exists before any listener or timer callback can call it.
        ttsManager.init(getContext());
        // For example, timeSerie "20" yields 20000 ms, counted down in 100 ms ticks.
        long durationInMillis = duration * 1000;
        new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
                else {
                    cancel();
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
        // Visibility restarts the animation only, not the countdown.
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
        // A paused fragment stops counting until continuar is pressed.
        isPaused = true;
    }
    /**
     * Reached from either timer's onFinish. It zeroes the bar, whistles if pito is on, says the
     * pausa text and the next exercise if voz is on (both default true), and then loads P8.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if(sharedPref.getBoolean("pito", true)) {SoundPool.playWhistle(getContext());}
        if(sharedPref.getBoolean("voz", true)) {String p = getResources().getString(R.string.pausa);
            String pause = p+ejercicioNext;
            ttsManager.initQueue(pause);}
        Fragment fragment = new P8();
        loadFragment(fragment);
    }
    /**
     * Puts the given fragment into content_main without adding to the back stack. This requires an
     * attached fragment, because getActivity() is used.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
