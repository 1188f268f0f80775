/*
 * Shows one timed exercise whose title, description, gif and video come from the static fields
 * ejercicio05, desc05, gif05 and video05 of Dia02, and counts it down for Dia02.timeSerie seconds.
 * onCreateView wires the buttons and starts the first countdown. The pause, info and lifecycle
 * paths only set isPaused, and the running timer cancels itself on its next tick, leaving the last
 * remaining time in timeRemaining. The continue button then builds a fresh timer from that value.
 * The left and right buttons, and the end of the countdown, replace the fragment in
 * R.id.content_main with P5 or P6 through loadFragment, speaking a prompt first when allowed.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.p.P6;

public class M5 extends Fragment {
    String ejercicio, desc, gif, video, ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Shared by every timer and button here and read in each onTick, so pausing takes effect at
     * the next tick rather than at once.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons before navigating away, so a timer still running from
     * this fragment stops itself instead of reaching onCountdownFinish and loading P6 again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; starts at 0 and is the length the continue
     * button gives its new timer.
     */
    private long timeRemaining = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia02.ejercicio05;
        desc = Dia02.desc05;
        gif = Dia02.gif05;
        video = Dia02.video05;
        ejercicioNext = Dia02.ejercicio06;
        final TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Final copies so the info listener sends the values as they were when the view was built.
        final String titu = ejercicio, des = desc, g = gif, v = video;
        ImageView t5 = view.findViewById(R.id.ejer5);
        // Marks this exercise's slot in the step row; the height is in pixels and is set before
        // the view is laid out, so no relayout request is needed.
        t5.setImageResource(R.drawable.ic_tool_8);
        t5.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Perform the action to open the detail activity
                gifImageView.stopAnimation();
                // Stops the countdown at its next tick while the detail screen is open; the user
                // resumes it with the continue button.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Agrega los datos que desees pasar a la nueva actividad aquí
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must hold a plain integer number of seconds, or parseInt throws and the view
        // is never created.
        duration = Integer.parseInt(Dia02.timeSerie);

        ImageView c = view.findViewById(R.id.continuar);
        c.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false; // resume the timer
                isCanceled = false; // reset the flags
                // Taken from the last tick, so pausing at 12,340 ms left restarts a 12,340 ms
                // countdown.
                long timeRemains = timeRemaining;

                // Same tick logic as the first timer below, but started from timeRemaining instead
                // of the full duration.
                CountDownTimer timer = new CountDownTimer(timeRemains, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // continue the timer if not paused or canceled
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the remaining time onto 0..100: for duration 30 the divisor is
                            // 300, so 30,000 ms gives 100 and 15,000 ms gives 50.
                            int progressAesthetic = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressAesthetic);
                            // Update the time remaining in milliseconds
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Paused or canceled: the tick stops this timer, and timeRemaining
                            // keeps its last unpaused value.
                            cancel(); // cancel the timer if paused or canceled
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // "voz" defaults to true, so prompts are spoken unless the user turned them off.
                if(sharedPref.getBoolean("voz", true)) {
                    String ponit = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ponit);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)) {
                    String ponit = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ponit);
                }

                // The animation stops at once, the countdown only at its next tick.
                isPaused = true;

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true; // pause the timer
                // Both flags are set before the transaction so the old timer stops at its next
                // tick.
                isCanceled = true; // set the flag to cancel the timer
                if(sharedPref.getBoolean("voz", true)) {
                    String ponit = getResources().getString(R.string.pausa);
                    // The prompt names this exercise even though the screen goes to P5.
                    ttsManager.initQueue(ponit+ejercicio);
                }
                loadFragment(new P5());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true; // pause the timer
                isCanceled = true; // set the flag to cancel the timer
                if(sharedPref.getBoolean("voz", true)) {
                    String ponit = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(ponit+ejercicioNext);
                }
                loadFragment(new P6());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar drains in the opposite direction as progress falls from 100 to 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created after the listeners are attached, which works because none of them can fire
        // before onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Whole seconds turned into milliseconds, e.g. 30 becomes 30,000.
        long durationAes = duration * 1000;
        CountDownTimer timer = new CountDownTimer(durationAes, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // continue the timer if not paused or canceled
                    // Integer division shows whole seconds, so 14,950 ms reads as 14.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressAesthetic = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressAesthetic);
                    // Update the time remaining in milliseconds
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // cancel the timer if paused or canceled
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();
        return view;
    }

    public void onStart() {
        super.onStart();
        // Restarts only the animation; a countdown paused in onPause stays paused until continue
        // is pressed.
        gifImageView.startAnimation();
    }

    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen stops the countdown at its next tick, so it does not keep running in
        // the background.
        isPaused = true; // pause the timer
    }

    /**
     * Runs when a timer reaches its end: empties the bar, whistles if "pito" (default true) is on,
     * announces ejercicioNext and moves to P6, the same target as the right button.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz", true)) {
            String ponit = getResources().getString(R.string.pausa);
            ttsManager.initQueue(ponit+ejercicioNext);
        }
        loadFragment(new P6());
    }

    /**
     * Needs the fragment to be attached, since getActivity() supplies the manager; no back-stack
     * entry is added for the replacement.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
