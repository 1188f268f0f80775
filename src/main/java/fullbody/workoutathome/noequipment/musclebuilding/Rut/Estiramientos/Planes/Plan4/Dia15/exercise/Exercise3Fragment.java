/*
 * Drives the screen around a countdown that the buttons control through shared flags rather than
 * through a timer reference. onCreateView sets sharedPref, progressBar, textView and ttsManager
 * before starting the first timer, because its ticks and onCountdownFinish use all four. Pause
 * lets the running timer cancel itself on its next tick while timeRemaining keeps the last value.
 * continuar then runs a new timer from that value. The arrows set both flags and swap in P3 or P4
 * at once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.exercise;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.p.P4;

/**
 * Shows exercise three of this day with a countdown, then moves on to P4. The texts,
 * media and the series time are all read from static fields on Dia15.
 */
public class Exercise3Fragment extends Fragment {

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private TextView textView;
    private ProgressBar progressBar;

    /**
     * Seconds per series from Dia15.timeSerie, used for the timer length and as the progress
     * divisor.
     */
    private int duration;
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Checked on every tick; once true, the timer calls cancel() on itself instead of updating the
     * screen.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Written on each tick, so the resume point trails the pause by at most one tick.
     */
    private long timeRemaining = 0;


    @Override
    public void onStart() {
        super.onStart();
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
        // Pauses the countdown whenever the fragment leaves the foreground; the user resumes with
        // continuar.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia15.ejercicio03;
        desc = Dia15.desc03;
        gif = Dia15.gif03;
        video = Dia15.video03;
        ejercicioNext = Dia15.ejercicio04;
        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = v.findViewById(R.id.gifImageView);
        // Glide loads whatever gif holds into the view asynchronously, so the animation may appear
        // after the view is shown.
        Glide.with(this).load(gif).into(gifImageView);

        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String vid = video;


        ImageView ejer = v.findViewById(R.id.ejer3);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // The 100 is raw pixels and is applied before the first layout pass.
        ejer.getLayoutParams().height = 100;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown stops before the detail activity opens and stays stopped on return
                // until continuar is pressed.
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", vid);
                startActivity(i);
            }
        });

        // Needed by the voice and whistle checks in the handlers and in onCountdownFinish; both
        // keys default to true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException for text that is not a plain integer, so view creation
        // fails.
        duration = Integer.parseInt(Dia15.timeSerie);


        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A fresh timer of timeRemaining ms replaces the one that cancelled itself. For
                // example, a pause at 8300 ms resumes as an 8.3 second timer.
                long interval = timeRemaining;

                new CountDownTimer(interval, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the timer and progress bar
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same formula as the first timer, so the bar continues from where it
                            // stopped.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Pause or cancellation requested, stop the countdown
                            cancel();

                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish(); // Handle the countdown finish event
                    }
                }.start();


                // ttsManager is assigned further down in onCreateView, but clicks arrive only
                // after it returns, so it is set by then.
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(weiter);
                }
            }
        });

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                // Setting the flag is all it takes; the timer stops at its next tick and
                // timeRemaining keeps that tick's value.
                isPaused = true;
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags keep a running timer from finishing after the swap and loading P4.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejercicio = Exercise3Fragment.this.ejercicio;
                    // Texts are joined with nothing in between, so any spacing must come from the
                    // pausa resource.
                    ttsManager.initQueue(pausa + ejercicio);
                }
                // Left leads to P3; right and a finished countdown both lead to P4.
                loadFragment(new P3());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejercicioNext = Exercise3Fragment.this.ejercicioNext;
                    ttsManager.initQueue(pausa + ejercicioNext);
                }
                loadFragment(new P4());
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar drains toward the opposite side.
        progressBar.setRotation(180);
        this.textView = v.findViewById(R.id.timer);

        // Built before the first timer because onCountdownFinish queues speech on it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Seconds to milliseconds: a series of 45 becomes 45000 ms, ticked every 100 ms.
        long interval = duration * 1000; // convert duration to milliseconds
        new CountDownTimer(interval, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The label shows whole seconds by integer division, so 44999 ms reads 44.
                if (!isPaused && !isCanceled) {
                    // Update the timer and progress bar
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 45 the divisor is 450, so 45000 ms gives 100, 22500 gives 50
                    // and values below 450 give 0.
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Pause or cancellation requested, stop the countdown
                    cancel();

                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish(); // Handle the countdown finish event
            }
        }.start();


        return v;
    }


    private void onCountdownFinish() {
        // Cleared explicitly because the last tick may have left the bar above zero.
        progressBar.setProgress(0);

        // The whistle plays before the speech is queued and before the fragment is swapped.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String ejercicioNext = Exercise3Fragment.this.ejercicioNext;
            ttsManager.initQueue(pausa + ejercicioNext);
        }

        loadFragment(new P4());
    }

    /**
     * Swaps the given fragment into content_main of the host activity with no back stack entry.
     * The fragment must be attached, because getActivity() is used.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // Commit schedules the replacement instead of running it synchronously.
        transaction.commit();
    }
}
