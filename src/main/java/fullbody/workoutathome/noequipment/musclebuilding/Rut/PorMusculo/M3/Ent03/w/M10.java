/*
 * Runs one timed exercise from the M3_3Activity routine. onCreateView copies the exercise-10 data
 * out of static fields on M3_3Activity, loads its GIF with Glide and starts a countdown of
 * timeSerie seconds. Pause, info and leaving the foreground set isPaused, which makes the running
 * timer cancel itself on its next tick while timeRemaining keeps the last value, and continue
 * starts a fresh timer from that value. The skip buttons and the natural finish speak through the
 * shared TTSManager when the voz preference allows, then swap the host's content_main container to
 * another fragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.M3_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.pause.ExercisePauseFragment10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.pause.ExercisePauseFragment11;

/**
 * One timed exercise screen: shows exercise 10 of the M3_3Activity routine, counts down its set
 * time, then moves on to ExercisePauseFragment11; left goes to ExercisePauseFragment10, right skips to ExercisePauseFragment11.
 */
public class M10 extends Fragment {

    /**
     * Exercise data read once from M3_3Activity; ejercicioNext is only used to build the spoken
     * announcement when moving forward.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Set length in seconds, parsed from M3_3Activity.timeSerie; it scales both the starting
     * milliseconds and the progress percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Either flag makes the live timer cancel itself at its next tick; only the continue button
     * clears them again.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick, which continue uses as the new start; it
     * stays 0 until a tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The static fields are read only here, so later changes to them do not reach a screen
        // that is already built.
        ejercicio = M3_3Activity.ejercicio10;
        desc = M3_3Activity.desc10;
        gif = M3_3Activity.gif10;
        video = M3_3Activity.video10;
        ejercicioNext = M3_3Activity.ejercicio11;

        TextView title = v.findViewById(R.id.titulo);
        title.setText(ejercicio);


        gifImageView = v.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifImageView);
        // Snapshot captured by the info listener and sent to DetailActCls as extras.
        final String titu, des, g, v2;
        titu = ejercicio;
        des = desc;
        g = gif;
        v2 = video;

        ImageView implement = v.findViewById(R.id.ejer10);
        implement.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels and is written into the existing layout params, so it takes
        // effect when the view is first laid out.
        implement.getLayoutParams().height = 100;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen stops the countdown through isPaused; the user resumes
                // it with continue after returning.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v2);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain whole number.
        duration = Integer.parseInt(M3_3Activity.timeSerie);
        ((ImageView) v.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last recorded tick rather than the full set, e.g. pausing at
                // 12400 ms restarts a 12400 ms timer.
                long startTimeMillis = timeRemaining;

                new CountDownTimer(startTimeMillis, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Cancellation is polled, so a pause or skip takes effect only when the
                        // next tick arrives.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Whole seconds left, truncated: 12900 ms shows 12.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the set still left: with duration 30, 30000 ms gives
                            // 30000 / 300 = 100 and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String instruction = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(instruction);
                }
            }
        });

        ((ImageView) v.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String instruction = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(instruction);
                }
                // Only the flag stops the timer; timeRemaining keeps its last tick value for
                // continue.
                isPaused = true;
            }
        });

        ((ImageView) v.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags stop the running timer, so it does not keep writing to this
                // fragment's views after the fragment is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String instruction = getResources().getString(R.string.pausa);
                    String uEjercicio = ejercicio;
                    // The spoken text is the pausa string followed directly by the current
                    // exercise name, with no separator added here.
                    ttsManager.initQueue(instruction+uEjercicio);
                }
                loadFragment(new ExercisePauseFragment10());
            }
        });

        ((ImageView) v.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String instruction = getResources().getString(R.string.pausa);
                    String sEjercicio = ejercicioNext;
                    // Unlike left, right announces the following exercise, the same text
                    // onCountdownFinish speaks.
                    ttsManager.initQueue(instruction+sEjercicio);
                }
                loadFragment(new ExercisePauseFragment11());
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar, whose value falls from 100 toward 0, is drawn from the
        // opposite side.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        // Created after the listeners are set but before any click can run, so every listener sees
        // a ready manager.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first run covers the full set, e.g. 30 seconds becomes 30000 ms; progressBar and
        // textView are assigned above because onTick uses them.
        long startTimeMillis = duration * 1000;
        new CountDownTimer(startTimeMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the timer stays stopped after onPause until continue is
        // pressed.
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
        // Leaving the foreground pauses the countdown the same way the pause button does, but
        // without a voice prompt.
        isPaused = true;
    }

    /**
     * Shared end of both the first and the resumed timer: whistle and voice are each gated by
     * their own preference, both defaulting to on, and then ExercisePauseFragment11 is shown.
     */
    private void onCountdownFinish() {
        // The last tick can leave a small nonzero value, so the bar is zeroed explicitly.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String instruction = getResources().getString(R.string.pausa);
            String sEjercicio = ejercicioNext;
            ttsManager.initQueue(instruction+sEjercicio);
        }

        loadFragment(new ExercisePauseFragment11());
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment sits in the host's content_main container; commit schedules
        // the change instead of applying it at once.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
