/*
 * Runs one timed workout step as a fragment. It takes the step's title, description, animation and
 * video from static fields of Ent07Activity, shows the animation, and counts down timeSerie
 * seconds, updating a seconds label and a progress bar every 100 ms. Countdowns are never
 * cancelled from outside: the shared isPaused and isCanceled flags make a running timer cancel
 * itself on its next tick. timeRemaining carries the last ticked value so the play button can
 * start a fresh timer from there. When a countdown ends, or the left or right arrow is pressed,
 * whistle and speech cues play if enabled, and content_main is replaced by P12 or P13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.w;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.Ent07Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.p.P13;

public class M12 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;

    String ejercicio, desc, gif, video;
    String ejercicioNext;
    /**
     * Every countdown tick checks this flag and isCanceled; if either is set, the tick cancels its
     * own timer instead of touching the views, so setting a flag is how a countdown gets stopped.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran with neither flag set; the play button starts
     * its new timer from this value, so it stays 0 until the first such tick.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private int duration;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The step-12 fields describe what is shown here; ejercicio13 is used only as the name
        // spoken when moving forward.
        ejercicio = Ent07Activity.ejercicio12;
        desc = Ent07Activity.desc12;
        gif = Ent07Activity.gif12;
        video = Ent07Activity.video12;
        ejercicioNext = Ent07Activity.ejercicio13;

        TextView txtTitulo = view.findViewById(R.id.titulo);
        txtTitulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies for the info listener, which passes them to DetailActCls as extras under
        // the keys titulo, desc, gif and video.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejer12 = view.findViewById(R.id.ejer12);
        ejer12.setImageResource(R.drawable.ic_tool_8);
        ejer12.getLayoutParams().height = 100;

        LinearLayout info_button = view.findViewById(R.id.info);
        info_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                gifImageView.stopAnimation();
                // Stops the countdown at its next tick while the detail screen is open; on return
                // onStart restarts only the animation, so the timer resumes only when play is
                // pressed.
                isPaused = true;
                Intent detailIntent = new Intent(getContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", titu);
                detailIntent.putExtra("desc", des);
                detailIntent.putExtra("gif", g);
                detailIntent.putExtra("video", v);
                startActivity(detailIntent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must parse as a whole number, otherwise Integer.parseInt throws
        // NumberFormatException and view creation fails.
        duration = Integer.parseInt(Ent07Activity.timeSerie);

        ImageView btnPlay = view.findViewById(R.id.continuar);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A stopped timer is never restarted, so resuming means clearing both flags and
                // starting a new timer from the saved remainder.
                long remaining = timeRemaining;
                new CountDownTimer(remaining, 100) {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onTick(long milisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(milisUntilFinished / 1000));
                            // Percentage of the full step still left: with duration 30, 15000 ms
                            // gives 15000 / 300 = 50, and integer division turns 14999 ms into 49.
                            int i = (int) (milisUntilFinished / (duration * 10));
                            progressBar.setProgress(i);

                            timeRemaining = milisUntilFinished;
                        } else {
                            cancel();
                        }

                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        ImageView btnPause = view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_weiter);
                }
                // Set after the cue is queued; the timer notices it on its next tick, up to 100 ms
                // later, and timeRemaining keeps the last shown value.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // With both flags set, the running timer cancels itself on its next tick and stops
                // updating this fragment's views once the fragment is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(sn_weiter + ejercicio);
                }
                loadFragment(new P12());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(sn_weiter + ejercicioNext);
                }
                loadFragment(new P13());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees flips it, so the fill shrinks toward the opposite end as
        // the count falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        int tuTime = duration * 1000;

        // The first countdown starts as soon as the view is created, without waiting for play; its
        // ticks use textView, progressBar and duration, all assigned above.
        new CountDownTimer(tuTime, 100) {
            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int i = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(i);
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
        // Leaving the foreground stops the countdown on its next tick; only the play button starts
        // it again.
        isPaused = true;
    }

    /**
     * The end point for both kinds of countdown: it clears the bar, whistles unless pito is false,
     * announces the next step's name unless voz is false, then moves on to P13.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String sn_weiter = getResources().getString(R.string.pausa);
            ttsManager.initQueue(sn_weiter + ejercicioNext);
        }
        loadFragment(new P13());
    }


    public void loadFragment(Fragment fragment) {
        // Swaps the fragment shown in content_main; commit() schedules the change rather than
        // applying it at once, and no back-stack entry is added.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
