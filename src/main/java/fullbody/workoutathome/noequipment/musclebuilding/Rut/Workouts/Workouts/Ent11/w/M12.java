/*
 * Runs one timed exercise screen of a workout. It shows the exercise held in Ent11Activity's
 * ejercicio12, desc12, gif12 and video12 statics, counts down Ent11Activity.timeSerie seconds on a
 * label and a progress bar, then moves on. A CountDownTimer started in onCreateView ticks every
 * 100 ms and records the time left in timeRemaining. The pause, info and arrow buttons and onPause
 * never stop it directly: they set isPaused or isCanceled, and the next tick cancels the timer.
 * The continue button starts a fresh timer from timeRemaining. A timer that reaches zero calls
 * onCountdownFinish, which can whistle and speak, then loads P13 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.Ent11Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.p.P13;

public class M12 extends Fragment {

    private TextView textView;
    private int duration; // in seconds
    /**
     * Last time left seen by an unpaused tick, in milliseconds; the continue button restarts from
     * this value, so a paused countdown resumes where it stopped instead of from the full
     * duration.
     */
    private long timeRemaining; // in milliseconds
    /**
     * Stop flag checked on every tick of whichever timer is running; pause, info, left, right and
     * onPause set it, and only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set with isPaused by the left and right buttons just before navigating; like isPaused, it
     * makes the next tick cancel the timer, and only the continue button clears it.
     */
    private boolean isCanceled = false;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    /**
     * Assigned near the end of onCreateView, after the listeners are attached; the listeners reach
     * it only when clicked, once onCreateView has returned.
     */
    private TTSManager ttsManager = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Title
        ejercicio = Ent11Activity.ejercicio12;
        desc = Ent11Activity.desc12;
        gif = Ent11Activity.gif12;
        video = Ent11Activity.video12;
        // Name of the following exercise, spoken by the right button and at the end of the
        // countdown, both of which load P13.
        ejercicioNext = Ent11Activity.ejercicio13;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        // Animated GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills the view from the gif string; the animation itself is started and stopped
        // separately through the view's startAnimation and stopAnimation calls.
        Glide.with(this).load(gif).into(gifImageView);

        // Copies passed to the detail screen
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // Image exercise and picks set height
        ImageView image1 = view.findViewById(R.id.ejer12);
        image1.setImageResource(R.drawable.ic_tool_8);
        // Layout-param heights are in pixels, so this image is 100 px tall whatever the screen
        // density.
        image1.getLayoutParams().height = 100;

        // Detail exercise
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                // Stopping the GIF and setting isPaused halts the countdown on its next tick while
                // the detail screen is open; the user resumes it with the continue button.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        // Holds the "voz" (speech) and "pito" (whistle) switches; every getBoolean here defaults
        // to true, so both are on if the key was never saved.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Countdown
        duration = Integer.parseInt(Ent11Activity.timeSerie);

        // Resume clears both flags and starts a new timer from timeRemaining. Example: paused with
        // 12,340 ms left and duration 30, the new timer first shows "12" and progress 41 (12340 /
        // 300).
        ImageView start = view.findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                long duration = timeRemaining; // get the remaining duration in milliseconds
                new CountDownTimer(duration, 100) { // create a new countdown timer with the remaining duration
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // only update the text view if the timer is not paused or canceled
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage left: ms / (seconds * 10) equals (ms / 1000) / seconds *
                            // 100. With duration 30, 15,000 ms left gives 15000 / 300 = 50, and
                            // 30,000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (M12.this.duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // store the remaining time in milliseconds
                        } else {
                            // Stopping is cooperative: the flags only take effect here, on the
                            // first tick after they are set, leaving timeRemaining at the last
                            // unpaused value.
                            cancel(); // cancel the timer if it is paused or canceled
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if(sharedPref.getBoolean("voz", true)){
                    String input = getResources().getString(R.string.sn_weiter);
                    // Queue the spoken announcement
                    ttsManager.initQueue(input);
                }

            }
        });

        // Pause only raises the flag; the running timer notices on its next tick and cancels
        // itself, keeping timeRemaining for the continue button.
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String input = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(input);
                }

                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before navigating so the old timer cancels on its next
                // tick and never reaches onFinish, which would load P13 again.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String input = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(input);
                }

                // Left reloads P12 and, with voice on, speaks this exercise's name after the pausa
                // string, with no separator added.
                loadFragment(new P12());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String input = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(input);
                }

                loadFragment(new P13());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so as progress falls from 100 to 0 the fill
        // drains from the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        this.ttsManager = new TTSManager();
        this.ttsManager.init(getContext());

        // The first countdown starts as soon as the view is built, for the full time; a timeSerie
        // of "30" gives 30,000 ms.
        long duration = this.duration * 1000; // convert to milliseconds
        new CountDownTimer(duration, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // only update the text view if the timer is not paused or canceled
                    // Integer division truncates, so 14,999 ms left shows "14" and the label reads
                    // "0" during the last second.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (M12.this.duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // store the remaining time in milliseconds
                } else {
                    cancel(); // cancel the timer if it is paused or canceled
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
        // Only the GIF restarts here; isPaused stays as onPause left it, so the countdown waits
        // for the continue button.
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
        // Leaving the foreground raises the flag, so the running timer cancels on its next tick.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Reset the progress bar
        progressBar.setProgress(0);

        // The whistle plays only while "pito" is on, true by default.
        if (sharedPref.getBoolean("pito", true)) {
            // Play the whistle
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String input = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(input);
        }


        // Finishing goes to P13, the same screen the right button loads.
        loadFragment(new P13());

    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so the fragment has to be attached; the transaction
        // swaps whatever sits in content_main for the given fragment, removing this one.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
