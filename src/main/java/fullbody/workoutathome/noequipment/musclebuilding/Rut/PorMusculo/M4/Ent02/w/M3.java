/*
 * Runs the timed screen for the third exercise. It takes that exercise's title, description, GIF
 * and video, and the fourth exercise's title, from static fields of M4_2Activity, then counts down
 * M4_2Activity.timeSerie seconds on a text view and a reversed progress bar. Pausing, opening info
 * or the fragment pausing only raises isPaused; each timer checks the flags on every tick, cancels
 * itself when one is set, and leaves its last remaining time in timeRemaining for the continue
 * button's replacement timer. A finished countdown or the right arrow leads to P4, and the left
 * arrow to P3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.M4_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.p.P4;

public class M3 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Whole seconds per series, taken from M4_2Activity.timeSerie; it sizes the first timer and
     * divides every progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    String ejercicio;
    String desc,gif,video;
    String ejercicioNext;
    /**
     * Raised by pause, info, the arrows and onPause; timers react to it only on their next tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, so a timer still running after navigation cancels instead of
     * finishing.
     */
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    /**
     * Last remaining time in milliseconds that a tick accepted; starts at 0 and seeds the timer
     * created by continue.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = M4_2Activity.ejercicio03;
        desc = M4_2Activity.desc03;
        gif = M4_2Activity.gif03;
        video = M4_2Activity.video03;

        ejercicioNext = M4_2Activity.ejercicio04;

        TextView tv01 = view.findViewById(R.id.titulo);
        tv01.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        // Copies captured by the info lambda, so DetailActCls receives the values read when the
        // view was built.
        String titulo1 = ejercicio;
        String desc1 = desc;
        String gif1 = gif;
        String video1 = video;

        ImageView ejercicioImage = view.findViewById(R.id.ejer3);
        ejercicioImage.setImageResource(R.drawable.ic_tool_8);
        // The height is set in raw pixels, 100 px, independent of density.
        ejercicioImage.getLayoutParams().height = 100;



        LinearLayout btnInfo = view.findViewById(R.id.info);
        btnInfo.setOnClickListener(v -> {
            gifImageView.stopAnimation();
            isPaused = true;

            Intent detailIntent = new Intent(getContext(), DetailActCls.class);
            detailIntent.putExtra("titulo", titulo1);
            detailIntent.putExtra("desc", desc1);
            detailIntent.putExtra("gif", gif1);
            detailIntent.putExtra("video", video1);
            startActivity(detailIntent);
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The string must parse as a nonzero integer: parseInt throws on anything else, and a zero
        // would make the progress division in onTick divide by zero.
        duration = Integer.parseInt(M4_2Activity.timeSerie); // Duración en segundos


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(v -> {
            gifImageView.startAnimation();

            isPaused = false; // Resume the timer

            isCanceled = false;


            // A fresh timer resumes from timeRemaining, so a pause at 8 300 ms continues from 8
            // 300 ms instead of restarting the full series.
            new CountDownTimer(timeRemaining, 100) {
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Remaining milliseconds over duration*10, the same scaling as the first
                        // timer.
                        int progress = (int) (millisUntilFinished / (duration*10));
                        progressBar.setProgress(progress);
                        // Update the time remaining
                        timeRemaining = millisUntilFinished;
                    } else {
                        // Cancelling before timeRemaining is written keeps the remainder equal to
                        // the last value shown.
                        cancel();
                    }
                }

                public void onFinish() {
                    onCountdownFinish();
                }

            }.start();



            // A missing voz preference counts as true.
            boolean vozPausa = sharedPref.getBoolean("voz", true);
            if (vozPausa == true) {
                String sn_weiter = getResources().getString(R.string.sn_weiter);
                // ttsManager is assigned later in onCreateView, before any click can arrive.
                ttsManager.initQueue(sn_weiter);
            }

        });

        ImageView buttonPausa = view.findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(v -> {
            gifImageView.stopAnimation();
            boolean vozPausa = sharedPref.getBoolean("voz", true);
            if (vozPausa == true) {
                String sn_pause = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(sn_pause);
            }
            isPaused = true;
        });



        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(v -> {
            isPaused = true;
            // Raising both flags before navigating stops the old timer from reaching
            // onCountdownFinish and loading another fragment.
            isCanceled = true;
            boolean vozPausa = sharedPref.getBoolean("voz", true);
            if (vozPausa == true) {
                String pausa = getResources().getString(R.string.pausa);
                // Speaks the current title; the right arrow and onCountdownFinish speak the next
                // one.
                ttsManager.initQueue(pausa + ejercicio);
            }
            loadFragment(new P3());


        });


        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(v -> {
            isPaused = true;
            isCanceled = true;
            boolean vozPausa = sharedPref.getBoolean("voz", true);
            if (vozPausa == true) {
                String pausa = getResources().getString(R.string.pausa);
                ttsManager.initQueue(pausa + ejercicioNext);
            }
            loadFragment(new P4());
        });



        progressBar = view.findViewById(R.id.progressBar);
        // Rotating 180 degrees flips the fill direction so the bar empties from the other end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);




        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // Length is duration*1000 ms, for example 45 000 ms when timeSerie is "45"; progressBar
        // and textView are bound above because onTick writes to them.
        new CountDownTimer(duration*1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds by integer division: 8 999 ms shows as 8.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 45 the divisor is 450: 45 000 ms gives 100, 22 500 ms gives
                    // 50, falling linearly to 0.
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    // Update the time remaining
                    timeRemaining = millisUntilFinished;
                } else {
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
        // Restarts only the GIF; the countdown resumes only through continue.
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
        // The active timer cancels on its next tick, leaving timeRemaining for continue.
        isPaused = true;
    }


    /**
     * Runs from either timer's onFinish: optional whistle (pito), optional spoken next title
     * (voz), both on by default, then P4 replaces this screen.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        boolean pito = sharedPref.getBoolean("pito", true);
        if (pito) {
            SoundPool.playWhistle(getContext());
        }


        boolean vozPausa = sharedPref.getBoolean("voz", true);
        if (vozPausa) {
            String pausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pausa + ejercicioNext);
        }

        loadFragment(new P4());


    }



    /**
     * Swaps R.id.content_main in the host activity with no back-stack entry; it needs the fragment
     * attached, since getActivity() is null otherwise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }



}
