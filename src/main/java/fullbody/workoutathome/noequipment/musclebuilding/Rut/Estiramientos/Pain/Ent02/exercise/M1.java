/*
 * Runs the first countdown page of PainEnt02: it copies exercise 01 and the next exercise's name
 * from static fields, then starts a timer of timeSerie seconds that replaces this page with P2
 * when it ends. Every timer created here checks isPaused and isCanceled on each tick and cancels
 * itself, so buttons and onPause stop the count only by setting those flags. Continue builds a new
 * timer from timeRemaining, the value the last tick stored. Left only pauses, while right and the
 * end of the countdown both lead to P2 with a spoken announcement.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.PainEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.p.P2;

public class M1 extends Fragment {



    private ProgressBar progressBar;
    private TextView textView;


    /**
     * Seconds for one set, taken from PainEnt02.timeSerie.
     */
    private int duration = 0;
    /**
     * Filled from PainEnt02 in onCreateView; ejercicioNext is used only in the text spoken when
     * moving to P2.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private SharedPreferences sharedPref;


    private TTSManager ttsManager = null;
    /**
     * Raised by pause, left, right, info and onPause; only continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by right; cleared by continue.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last tick; 0 until any timer has ticked.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public M1() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = PainEnt02.ejercicio01;
        desc = PainEnt02.desc01;
        gif = PainEnt02.gif01;
        video = PainEnt02.video01;
        ejercicioNext = PainEnt02.ejercicio02;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);


        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        // Local copies captured by the info listener and sent to DetailActCls as extras.
        String t = ejercicio;
        String d = desc;
        String g = gif;
        String v = video;

        ImageView tool = view.findViewById(R.id.ejer1);
        tool.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams iconSize = tool.getLayoutParams();
        iconSize.height = 100;
        iconSize.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Returning from details restarts the GIF in onStart but not the timer; continue must be
        // pressed.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clicked) {

                gifImageView.stopAnimation();
                isPaused = true; // pause the countdown while the details are shown


                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", t);
                intent.putExtra("desc", d);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });



        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must parse as whole seconds, or onCreateView throws here.
        duration = Integer.parseInt(PainEnt02.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();

                isPaused = false;
                // Both flags are cleared before the new timer exists, or its first tick would
                // cancel it.
                isCanceled = false;


                long msToCalculate = timeRemaining; // remaining time from previous timer
                long millisInFuture = msToCalculate;
                long countDownInterval = 100; // tick every 100 ms

                // Resumes with timeRemaining rather than the full duration; if no tick has run
                // yet, the timer gets 0 ms.
                new CountDownTimer(millisInFuture, countDownInterval) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // cancel the timer if paused or canceled
                        } else {

                            // Truncated to whole seconds, so 1999 ms shows 1.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // duration * 10 is one hundredth of the full length in ms; duration 20
                            // with 10000 ms left gives 10000 / 200 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // update remaining time
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();


                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(message);
                }


            }
        });

        // Get reference to the pause button
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(message);
                }

                // The running timer cancels on its next tick; timeRemaining keeps that tick's
                // value for continue.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Unlike right, this neither sets isCanceled nor changes page; it pauses the same way the
        // pause button does.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(message);
                }

                isPaused = true;
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Both flags make the running timer cancel itself on its next tick once P2 has
                // replaced this page.
                isPaused = true;
                isCanceled = true;


                if (sharedPref.getBoolean("voz", true)) {

                    String message = getResources().getString(R.string.pausa);
                    String name = ejercicioNext;
                    ttsManager.initQueue(message + name);
                }

                loadFragment(new P2());
            }
        });




        // Get references to the progress bar and the circular text view
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar fills from the opposite end.
        progressBar.setRotation(180);
        // Found before the first timer starts, so its ticks can write to both views.
        textView = view.findViewById(R.id.timer);

        // Start the countdown timer


        ttsManager = new TTSManager();
        // Initialised before the view is returned, so every click handler finds it ready.
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. 20 becomes 20000; only this first timer uses the full
        // length.
        long msToCalculate = duration * 1000; // duration is in seconds
        long millisInFuture = msToCalculate;
        long countDownInterval = 100; // tick every 100 ms

        new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel(); // cancel the timer if paused or canceled
                } else {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // update remaining time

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
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    public void onPause() {
        super.onPause();

        gifImageView.stopAnimation();
        // The count pauses whenever the page leaves the foreground, and only continue restarts it.
        isPaused = true;
    }

    /**
     * Reached from both the first timer and any continue-built timer; whistle and voice each
     * follow their own preference, which counts as on when unset.
     */
    private void onCountdownFinish() {
        // Reset the progress bar and play the whistle sound

        progressBar.setProgress(0);




        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {

            String message = getResources().getString(R.string.pausa);
            String name = ejercicioNext;
            // The pausa string and the next name are joined with no separator.
            ttsManager.initQueue(message + name);
        }

        // Navigation happens even when both whistle and voice are off.
        loadFragment(new P2());
    }

    public void loadFragment(Fragment fr){
        // getActivity() is null once the fragment is detached; commit then schedules the swap of
        // content_main rather than doing it at once.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fr);
        ft.commit();

    }

}
