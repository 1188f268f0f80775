/*
 * Runs entry 14 of a workout series as a timed exercise. It shows the title, description and GIF
 * stored in M6_3Activity's static fields for that entry, and takes entry 15's title as the next
 * exercise. The screen counts down timeSerie seconds on a text and a progress bar. Buttons, timers
 * and lifecycle callbacks coordinate through isPaused, isCanceled and timeRemaining: a set flag
 * makes the active timer cancel itself at its next 100 ms tick, and continue starts a new timer
 * from the stored remaining time. Ending the countdown, or tapping left or right, leads through
 * optional whistle and speech to P14 or P15 in content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.M6_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.p.P15;

public class M14 extends Fragment {
    /**
     * Filled from M6_3Activity's entry 14 fields, with ejercicioNext taken from entry 15 for the
     * spoken announcement.
     */
    String gif,desc,video,ejercicio,ejercicioNext;
    /**
     * Seconds per series. It divides remaining milliseconds in the progress formula, so zero
     * cannot be used.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Polled on each 100 ms tick; when true, the ticking timer cancels itself, so pause, info and
     * onPause all stop the countdown through this field.
     */
    private boolean isPaused = false;
    /**
     * Raised with isPaused by both navigation buttons, so any timer still alive after the fragment
     * swap stops at its next tick; only continue resets it.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time in milliseconds seen by a tick; continue builds its new timer from it.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = M6_3Activity.ejercicio14;
        desc = M6_3Activity.desc14;
        gif = M6_3Activity.gif14;
        video = M6_3Activity.video14;
        ejercicioNext = M6_3Activity.ejercicio15;
        TextView tituloEjercicio = rootView.findViewById(R.id.titulo);
        tituloEjercicio.setText(ejercicio);
        gifImageView =  rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Final copies that the info click listener captures.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        ImageView img = rootView.findViewById(R.id.ejer14);
        img.setImageResource(R.drawable.ic_tool_8);
        // Pixel height written to the params before layout, so the first layout pass uses it.
        img.getLayoutParams().height = 100;
        //Detalle del ejercicio
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen also halts the countdown; continue resumes it
                // afterwards.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detail = new Intent(getContext(), DetailActCls.class);
                detail.putExtra("titulo", titu);
                detail.putExtra("desc", des);
                detail.putExtra("gif", g);
                detail.putExtra("video", v);
                startActivity(detail);
            }
        });
        // Set before any click or timer callback can run, since all of them read the voz and pito
        // settings through it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timeSerie throws NumberFormatException here.
        duration = Integer.parseInt(M6_3Activity.timeSerie);
        //Botones
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags must be false, or the new timer would cancel itself on its first
                // tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long timer = timeRemaining; // Start from the remaining time

                new CountDownTimer(timer, 100) { // Start from the remaining time

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // update the UI
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int totalTime = duration * 10; // Divisor mapping remaining milliseconds to a 0-100 progress
                            // With duration 20 the divisor is 200, so 20000 ms maps to 100 and
                            // 5000 ms maps to 25.
                            int newProgress = (int)(millisUntilFinished / totalTime);
                            progressBar.setProgress(newProgress);
                            timeRemaining = millisUntilFinished; // Update the remaining time
                        } else {
                            // Cancellation comes from inside the callback, as no field keeps the
                            // timer object.
                            this.cancel();
                        }
                    }

                    public void onFinish() {
                        // Only a timer that was never flagged reaches this point.
                        onCountdownFinish();
                    }
                }.start();

                // Speech is on by default because voz falls back to true.
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    // TTS
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });
        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                boolean voz = sharedPref.getBoolean("voz", true);
                if(voz){
                    //TTS
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Takes effect at the next tick, when the timer cancels and timeRemaining keeps
                // its last value.
                isPaused = true;
            }
        });
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // stop the current timer
                isCanceled = true; // mark the timer as canceled
                // Announces the pause text plus this exercise's title, then shows P14.
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    // TTS
                    String text = getResources().getString(R.string.pausa);
                    String title = ejercicio;
                    ttsManager.initQueue(text + title);
                }
                // Left leads to P14, while right and the end of the countdown lead to P15.
                P14 newFragment = new P14();
                loadFragment(newFragment);
            }
        });
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // stop the current timer
                isCanceled = true; // mark the timer as canceled
                // Here the next exercise's title is spoken, matching onCountdownFinish.
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    // TTS
                    String text = getResources().getString(R.string.pausa);
                    String title = ejercicioNext;
                    ttsManager.initQueue(text + title);
                }
                P15 newFragment = new P15();
                loadFragment(newFragment);
            }
        });
        // Cronometro
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored while its value drops from 100.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        // Set up after the listeners, which is fine since they reach it only on click, after
        // onCreateView returns; onCountdownFinish depends on it too.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        int totalTime = duration * 1000; // Convert the duration to milliseconds
        // The initial countdown runs from the full duration as soon as the view is created, using
        // the same tick logic as continue's timer.
        new CountDownTimer(totalTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // update the UI
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int newProgress = (int)(millisUntilFinished / (duration * 10));
                    progressBar.setProgress(newProgress);
                    timeRemaining = millisUntilFinished; // Save the remaining time
                } else {
                    this.cancel();
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return rootView;

    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes; a countdown paused by onPause stays paused until continue.
        gifImageView.startAnimation(); // Start the GIF animation
    }
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Stop the GIF animation
    }
    @Override
    public void onPause() {
        super.onPause();
        // Pausing here keeps the countdown from finishing while the fragment is not in the
        // foreground.
        gifImageView.stopAnimation();
        isPaused = true; // Pause the timer
    }


    private void onCountdownFinish() {
        // Clears any small value the last tick left; with duration 2 the divisor is 20, so 100 ms
        // left shows 5.
        progressBar.setProgress(0);
        // Whistle is on by default because pito falls back to true.
        boolean sound = sharedPref.getBoolean("pito", true);
        if(sound) {
            SoundPool.playWhistle(getContext());
        }
        boolean voz = sharedPref.getBoolean("voz", true);
        if(voz){
            // TTS
            String text = getResources().getString(R.string.pausa);
            String title = ejercicioNext;
            ttsManager.initQueue(text + title);
        }
        // Same target as the right button.
        P15 newFragment = new P15();
        loadFragment(newFragment);
    }
    /**
     * Swaps the fragment in content_main. It needs an attached fragment, so that getActivity is
     * not null. The transaction is applied asynchronously after commit.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
