/*
 * Shows the first exercise of the day: its name and GIF from Dia04ActTime, plus a countdown of
 * timeSerie seconds with a text readout and a progress bar. It offers pause, resume, skip and
 * detail actions. Pausing sets the isPaused or isCanceled flag, which makes the running timer
 * cancel itself on its next tick. timeRemaining keeps the last tick's milliseconds for the resume
 * button. When the countdown ends or the user skips, it may whistle and speak the next exercise,
 * then replaces itself with P2 in the host's content_main container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M1 extends Fragment {
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private TextView textView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private int duration;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    public M1() {
        // Required empty public constructor
    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise one supplies everything shown here; exercise two only supplies the name
        // announced before moving on.
        ejercicio = Dia04ActTime.ejercicio01;
        desc = Dia04ActTime.desc01;
        gif = Dia04ActTime.gif01;
        video = Dia04ActTime.video01;
        ejercicioNext = Dia04ActTime.ejercicio02;

        TextView area = view.findViewById(R.id.titulo);
        area.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final snapshots of the fields, captured by the detail-screen click handler.
        final String titulo = ejercicio;
        final String desc1 = desc;
        final String gif1 = gif;
        final String video1 = video;

        ImageView tools1 = view.findViewById(R.id.ejer1);
        tools1.setImageResource(R.drawable.ic_tool_8);
        // The height is set in pixels on the existing layout params.
        tools1.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown. Coming back does not resume it;
                // the user has to press continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must hold a whole number of seconds, or parseInt throws NumberFormatException
        // while the view is being created.
        duration = Integer.parseInt(Dia04ActTime.timeSerie);

        ImageView btnContinue = view.findViewById(R.id.continuar);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Restarts from the milliseconds saved at the last tick. For example, a pause at
                // 12,400 ms resumes a new timer from 12,400 ms, not from the full duration.
                long countdownTime = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(countdownTime, 100) {
                    public void onTick(long milliseconds) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(milliseconds / 1000));
                            // Remaining time as a percent of the full duration: with duration 30
                            // and 15,000 ms left, 15000 / (30 * 10) = 50.
                            int progress = (int) (milliseconds / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = milliseconds; // Update the time remaining
                        } else {
                            this.cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                // Voice counts as on when the "voz" preference has never been stored.
                if (sharedPref.getBoolean("voz", true)) {
                    String exerciseVoice = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(exerciseVoice);
                }
            }
        });

        ImageView exerciseonPause = view.findViewById(R.id.pausa);
        exerciseonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String exerciseVoice = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(exerciseVoice);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String exerciseVoice = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(exerciseVoice);
                }
                isPaused = true;
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the running timer cancel itself on its next tick
                // instead of updating views after P2 is loaded.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String exerciseVoice = getResources().getString(R.string.pausa);
                    String ejercicio = ejercicioNext;
                    ttsManager.initQueue(exerciseVoice + ejercicio);
                }

                loadFragment(new P2());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees mirrors it, so the filled part shrinks from the opposite
        // side as progress falls toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Created before any click handler can fire, because the handlers above call initQueue on
        // it and they only run after the view is returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration is in seconds and the timer counts in milliseconds, ticking every 100 ms; it
        // starts as soon as the view is built.
        long countdownTime = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(countdownTime, 100) {
            public void onTick(long milliseconds) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(milliseconds / 1000));
                    int progress = (int) (milliseconds / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = milliseconds; // Update the time remaining
                } else {
                    this.cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();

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
        // Leaving the foreground pauses the countdown through the flag. onStart later restarts
        // only the GIF, not the timer.
        isPaused = true;
    }

    /**
     * Shared end path for the first timer and any resumed one. It empties the bar and whistles
     * when "pito" is on (default on). When "voz" is on it speaks the pause text followed by the
     * next exercise's name, then moves to P2.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String exerciseVoice = getResources().getString(R.string.pausa);
            String ejercicio = ejercicioNext;
            ttsManager.initQueue(exerciseVoice + ejercicio);
        }

        loadFragment(new P2());
    }

    /**
     * Uses the host activity's fragment manager, so P2 replaces this fragment in the same
     * content_main container. It must run while the fragment is attached, since getActivity() is
     * needed.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
