/*
 * Runs one timed exercise screen. onCreateView reads the fifth exercise's name, text, GIF and
 * video, plus the sixth exercise's name, from static fields on Ent02Act, shows them, and starts a
 * countdown of Ent02Act.timeSerie seconds. Every click handler, lifecycle callback and timer
 * shares the isPaused and isCanceled flags, and a running timer cancels itself on its next tick
 * once either is set. timeRemaining keeps the last ticked value, so Continue can start a new timer
 * from there. When a countdown ends, onCountdownFinish whistles, announces the next exercise and
 * swaps in a P6; the arrow buttons swap in P5 or P6 directly.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.Ent02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.p.P6;

public class M5 extends Fragment {
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, the arrows and onPause, and checked on each tick. Stopping works by
     * letting the timer cancel itself, since no timer reference is kept.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons and cleared by Continue; it stops ticks the same way isPaused
     * does.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick. It stays 0 until the first tick stores a
     * value, so Continue pressed before then starts a timer of 0 ms.
     */
    private long timeRemaining = 0L;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once when the view is built, so later changes to these Ent02Act fields do not reach
        // this screen until the view is recreated.
        ejercicio = Ent02Act.ejercicio05;
        desc = Ent02Act.desc05;
        gif = Ent02Act.gif05;
        video = Ent02Act.video05;
        ejercicioNext = Ent02Act.ejercicio06;

        // Initialize views
        ((TextView) rootView.findViewById(R.id.titulo)).setText(ejercicio);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String nombre = ejercicio, description = desc, gifUrl = gif, videoUrl = video;

        // Set tool image and size
        ImageView toolImage = rootView.findViewById(R.id.ejer5);
        toolImage.setImageResource(R.drawable.ic_tool_8); // Set tool image here
        ViewGroup.LayoutParams layoutParams = toolImage.getLayoutParams();
        // Height is set in raw pixels on the existing layout params, not in density-independent
        // units.
        layoutParams.height = 100;

        // Set click listener for info layout
        ((LinearLayout) rootView.findViewById(R.id.info)).setOnClickListener(view -> {
            // Handle navigation to detail activity
            gifImageView.stopAnimation();
            // Pausing here stops the countdown while the detail screen is open; the user resumes
            // with Continue.
            isPaused = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", nombre);
            intent.putExtra("desc", description);
            intent.putExtra("gif", gifUrl);
            intent.putExtra("video", videoUrl);
            startActivity(intent);
        });

        // Retrieve the sound control signal
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds per exercise, since it is multiplied by 1000 below. A null or non-numeric value
        // makes parseInt throw, and the screen is never built.
        duration = Integer.parseInt(Ent02Act.timeSerie);

        // Set click listeners for continue and pause buttons
        rootView.findViewById(R.id.continuar).setOnClickListener(view -> {
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;
            // Resumes from the value saved by the last tick instead of the full duration.
            long millisUntilFinished = timeRemaining;
            new CountDownTimer(millisUntilFinished, 100) {
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Maps remaining time onto 0–100. With duration 30, 30000 ms left gives
                        // 30000 / 300 = 100, and 15000 ms left gives 50.
                        int progress = (int) (millisUntilFinished / (duration * 10)); // Calculate progress
                        progressBar.setProgress(progress); // Update progress bar
                        timeRemaining = millisUntilFinished; // Store the time remaining
                    } else {
                        cancel(); // Cancel the current countdown if paused or canceled
                    }
                }

                public void onFinish() {
                    onCountdownFinish();
                }
            }.start();

            // Read the action if sound is enabled
            if (sharedPref.getBoolean("voz", true)) {
                // The "voz" preference defaults to true, so speech is on unless it was stored as
                // false.
                String text = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(text);
            }
        });

        rootView.findViewById(R.id.pausa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Only sets the flag; the running timer cancels itself on its next tick, leaving
                // timeRemaining at the last shown value.
                isPaused = true;
            }
        });

        rootView.findViewById(R.id.left).setOnClickListener(v -> {
            isPaused = true;
            // Both flags are set so the running timer stops on its next tick even though this
            // fragment is being replaced.
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.pausa) + ejercicio;
                ttsManager.initQueue(text);
            }
            // Left swaps in a new P5, while right and the natural end of the countdown both swap
            // in P6.
            loadFragment(new P5());
        });

        rootView.findViewById(R.id.right).setOnClickListener(v -> {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.pausa) + ejercicioNext;
                ttsManager.initQueue(text);
            }
            loadFragment(new P6());
        });

        // Initialize the progress bar
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar empties from the opposite side as progress falls.
        progressBar.setRotation(180);

        // Countdown timer text
        textView = rootView.findViewById(R.id.timer);

        // Created after the click handlers are registered. Those handlers only use it on later
        // clicks, by which time this line has run.
        ttsManager = new TTSManager();
        ttsManager.init(getContext()); // Ensure the correct context is passed

        // Start the countdown
        long duracionMillis = duration * 1000;
        // The first countdown starts as soon as the view is created, with a 100 ms interval
        // argument.
        new CountDownTimer(duracionMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Calculate progress
                    progressBar.setProgress(progress); // Update progress bar
                    timeRemaining = millisUntilFinished; // Store the time remaining
                } else {
                    cancel(); // Cancel the current countdown if paused or canceled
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
        // Only the GIF restarts here; a countdown stopped by onPause stays stopped until Continue
        // is pressed.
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
        isPaused = true; // Pause the countdown when the fragment is paused
    }

    /**
     * Called only from the timers' onFinish callbacks. It resets the bar, whistles if "pito"
     * (default true) allows, and announces the next exercise before moving on.
     */
    private void onCountdownFinish() {
        // Reset the progress bar when the countdown finishes
        progressBar.setProgress(0);

        // Play a whistle when the countdown finishes
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(text);
        }
        loadFragment(new P6());
    }

    /**
     * Replaces whatever is in R.id.content_main without adding this screen to the back stack.
     * getActivity() must be non-null, which holds only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
