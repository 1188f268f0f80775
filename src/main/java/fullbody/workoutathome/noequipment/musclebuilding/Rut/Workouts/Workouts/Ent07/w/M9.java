/*
 * Shows and times the Ent07 exercise held in Ent07Activity's 09 fields. The title and GIF are set
 * up, and then a countdown of Ent07Activity.timeSerie seconds ticks every 100 ms, writing whole
 * seconds to the label and a 0 to 100 percentage to the bar. Buttons and lifecycle callbacks steer
 * the timers only through the shared isPaused, isCanceled and timeRemaining fields. A flagged
 * timer cancels itself, and continuar launches a new one for the remaining milliseconds. On
 * finishing, or via the right arrow, P10 takes over and the 10 exercise is announced; the left
 * arrow loads P9. Whistle and voice depend on "pito" and "voz", which default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.p.P9;

public class M9 extends Fragment  {
    private TTSManager ttsManager = null;
    String ejercicio, desc, gif, video, ejercicioNext;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Checked at each tick; when true, that tick cancels its timer, so stopping lags by at most
     * one 100 ms interval.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false; // Flag for cancellation
    /**
     * The remainder saved by the last unpaused tick, which continuar uses as the new timer's
     * length; it starts at 0.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // Ent07Activity's static fields must hold values before this view is built; the 10 name is
        // what gets announced as the next exercise.
        ejercicio = Ent07Activity.ejercicio09;
        desc =  Ent07Activity.desc09;
        gif =  Ent07Activity.gif09;
        video =  Ent07Activity.video09;

        ejercicioNext= Ent07Activity.ejercicio10;
        TextView nameTj = view.findViewById(R.id.titulo);
        nameTj.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Captured by the info listener and passed as Intent extras to the detail screen.
        String ti =ejercicio;
        String de =desc;
        String gi = gif;
        String vi = video;
        ImageView tool = view.findViewById(R.id.ejer9);
        tool.setImageResource(R.drawable.ic_tool_8);

        // Sets a 100 px height directly on the layout params, independent of screen density.
        int width = 100;
        tool.getLayoutParams().height = width;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ti);
                intent.putExtra("desc", de);
                intent.putExtra("gif", gi);
                intent.putExtra("video", vi);
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Must be a positive integer string. A non-number makes parseInt throw, and 0 would leave
        // each tick dividing by zero.
        duration = Integer.parseInt(Ent07Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resume the timer
                long millisInFuture = timeRemaining;
                // A paused timer has already cancelled itself, so resuming creates a new one. A
                // pause at 5,700 ms resumes a 5.7 s countdown, and the bar keeps its scale from
                // duration.
                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration * 10 yields a percentage of the full set; for
                            // duration 45 with 9,000 ms left, 9000 / 450 = 20.
                            int percentage = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(percentage);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String speak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speak);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String speak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speak);
                }
                isPaused = true;
            }
        });

        ImageView pausaLeft = view.findViewById(R.id.left);
        pausaLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are raised before the screen changes so this fragment's timer cancels
                // itself on its next tick.
                isPaused = true;
                isCanceled = true; // Set the cancellation flag
                if (sharedPref.getBoolean("voz", true)) {
                    String speak = getResources().getString(R.string.pausa);
                    speak = speak + ejercicio;
                    ttsManager.initQueue(speak);
                }
                // Loads P9 again and announces this exercise's own name.
                loadFragment(new P9());
            }
        });

        ImageView pausaRight = view.findViewById(R.id.right);
        pausaRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Set the cancellation flag
                if (sharedPref.getBoolean("voz", true)) {
                    String speak = getResources().getString(R.string.pausa);
                    speak = speak + ejercicioNext;
                    ttsManager.initQueue(speak);
                }
                loadFragment(new P10());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Set initial rotation of the progress bar
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        int within = duration * 1000;
        // The countdown begins immediately. Everything its ticks and its finish handler touch has
        // been assigned above.
        new CountDownTimer(within, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int percentage = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(percentage);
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
        // Resumes only the animation; the countdown needs continuar after any pause.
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
        // Pausing here keeps the countdown from running while another screen, such as the detail
        // view, is in front.
        isPaused = true;
    }

    /**
     * Reached when a timer hits zero; it moves on to P10, as the right arrow does.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0); // Reset the progress bar after the countdown is over
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String speak = getResources().getString(R.string.pausa);
            speak = speak + ejercicioNext;
            ttsManager.initQueue(speak);
        }

        loadFragment(new P10());
    }

    /**
     * Swaps content_main without a back-stack entry, so Back skips this exercise. The fragment
     * must still be attached, since getActivity() is null after detaching.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
