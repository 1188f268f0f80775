/*
 * Handles the timed screen for exercise 12 of the M3_3Activity routine. onCreateView reads the
 * exercise from static M3_3Activity fields, loads the GIF with Glide, wires the buttons and starts
 * a countdown of timeSerie seconds. Each tick either cancels the timer, when isPaused or
 * isCanceled is set, or updates the timer text, progress bar and timeRemaining; continue restarts
 * from timeRemaining. Voice goes through a single TTSManager when voz is on, and each exit
 * replaces the host's content_main container.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.p.P13;

/**
 * Timed screen for exercise 12: left shows P12, while right and a finished countdown both show
 * P13.
 */
public class M12 extends Fragment {

    /**
     * Exercise 12 data plus the name of exercise 13, which only the forward announcements use.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Set length in seconds from timeSerie; it fixes the start time and the progress scale.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Either flag stops a running timer at its next tick; continue clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved by the last unpaused tick, used as the start of a resumed
     * timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once here from M3_3Activity statics.
        ejercicio = M3_3Activity.ejercicio12;
        desc = M3_3Activity.desc12;
        gif = M3_3Activity.gif12;
        video = M3_3Activity.video12;
        ejercicioNext = M3_3Activity.ejercicio13;

        TextView title = v.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = v.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifImageView);
        // Copies handed to DetailActCls by the info listener.
        final String titu, des, g, v2;
        titu = ejercicio;
        des = desc;
        g = gif;
        v2 = video;

        ImageView implement = v.findViewById(R.id.ejer12);
        implement.setImageResource(R.drawable.ic_tool_8);
        // Pixel height set in the layout params before the view is laid out.
        implement.getLayoutParams().height = 100;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Viewing the details pauses the countdown; it resumes only through continue.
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

        // A timeSerie value that is not a whole number makes parseInt throw NumberFormatException.
        duration = Integer.parseInt(M3_3Activity.timeSerie);
        ((ImageView) v.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // E.g. a pause at 4700 ms left restarts a 4700 ms timer rather than the full set.
                long startTimeMillis = timeRemaining;

                new CountDownTimer(startTimeMillis, 100) {
                    public void onTick(long millisUntilFinished) {
                        // The check runs only on a tick, so a stop request waits for the next one.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Displayed seconds are truncated: 4700 ms shows 4.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining percent of the set: with duration 45, 45000 ms gives 45000
                            // / 450 = 100 and 9000 ms gives 20.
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
                // timeRemaining keeps its last value for the next continue.
                isPaused = true;
            }
        });

        ((ImageView) v.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the old timer stops touching these views once the fragment
                // is swapped out.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String instruction = getResources().getString(R.string.pausa);
                    String uEjercicio = ejercicio;
                    // Announces the pausa string joined directly to the current exercise's name.
                    ttsManager.initQueue(instruction+uEjercicio);
                }
                loadFragment(new P12());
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
                    // Announces the next exercise, the same text the finish path speaks.
                    ttsManager.initQueue(instruction+sEjercicio);
                }
                loadFragment(new P13());
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the falling 100-to-0 value is drawn from the other side of the
        // bar.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        // Created before any click can reach the listeners that use it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // First run lasts the whole set, e.g. 45 seconds becomes 45000 ms; progressBar and
        // textView are set above because onTick needs them.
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
        // Only the animation restarts; the countdown waits for continue after onPause.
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
        // Leaving the foreground stops the countdown like the pause button, with no spoken prompt.
        isPaused = true;
    }

    /**
     * Runs when a timer reaches its end unstopped: zeroes the bar, whistles if pito is on, speaks
     * the next exercise if voz is on, both defaulting to on, then shows P13.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz", true)){
            String instruction = getResources().getString(R.string.pausa);
            String sEjercicio = ejercicioNext;
            ttsManager.initQueue(instruction+sEjercicio);
        }
        loadFragment(new P13());
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in the host's content_main container; commit queues the change rather
        // than running it immediately.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
