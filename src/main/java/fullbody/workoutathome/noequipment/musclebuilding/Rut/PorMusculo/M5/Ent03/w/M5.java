/*
 * Runs one timed exercise: it shows the name and animated GIF of exercise 5, taken from static
 * fields of M5_3Activity, and counts down timeSerie seconds on a label and a rotated progress bar.
 * When the countdown ends it replaces itself with P6, after an optional whistle and a spoken
 * announcement of the next exercise. The buttons and timers share the isPaused and isCanceled
 * flags and timeRemaining. No button stops a timer directly: a running timer checks the flags on
 * each 100 ms tick and cancels itself, and continue starts a new timer from the last stored
 * remaining time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.M5_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.p.P6;

public class M5 extends Fragment {

    private GifImageView gifImageView;
    /**
     * Copied from the activity's static fields each time the view is created; the "01" fields
     * describe exercise 5, while ejercicio02 holds exercise 6, used only in the announcements that
     * precede P6.
     */
    String ejercicio01, desc01, gif01, video01, ejercicio02;
    private TTSManager ttsManager = null;

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;

    // Variable to track the pause state
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, which leave this screen; continue clears it together
     * with isPaused.
     */
    private boolean isCanceled = false;

    private SharedPreferences sharedPref;

    /**
     * Milliseconds left as of the last tick that ran unpaused; it stays at 0 until the first such
     * tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Retrieve exercise details
        ejercicio01 = M5_3Activity.ejercicio05;
        desc01 = M5_3Activity.desc05;
        gif01 = M5_3Activity.gif05;
        video01 = M5_3Activity.video05;
        ejercicio02 = M5_3Activity.ejercicio06;

        // Set the exercise title
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio01);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif01).into(gifImageView);

        ImageView image = view.findViewById(R.id.ejer5);
        image.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        // Sets the icon's height to 100 pixels by changing its existing layout params in place.
        layoutParams.height = 100;
        LinearLayout info = view.findViewById(R.id.info);

        // Initialize SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Set an OnClickListener for the info LinearLayout
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The running timer sees this flag on its next tick and cancels, leaving
                // timeRemaining at its last value so continue can pick up from there.
                isPaused = true;  // Stop the timer from continuing

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        // Retrieve the timer duration
        duration = Integer.parseInt(M5_3Activity.timeSerie);

        // Set up continue button
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resume countdown
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates, so 14950 ms shows as 14.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps remaining time to a value that falls to 0: with duration 30 the
                            // divisor is 300, so 30000 ms gives 100 and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Store remaining time
                        } else {
                            // Because cancelling happens here rather than on the button press, a
                            // pause takes effect up to one 100 ms tick later.
                            cancel(); // Stop the timer if paused
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish(); // Call the countdown finish logic
                    }
                }.start();

                    // Check if voice setting is enabled
                    if (sharedPref.getBoolean("voz", true)) {
                        // Use the text-to-speech feature
                        String textToSpeak = getResources().getString(R.string.sn_weiter);
                        ttsManager.initQueue(textToSpeak);
                    }
            }
        });

        // Set up pause button
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Check if voice setting is enabled
                if (sharedPref.getBoolean("voz", true)) {
                    // Use the text-to-speech feature
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }

                // The flag is set after the announcement is queued; the timer itself stops at its
                // next tick.
                isPaused = true; // Stop the timer
            }
        });

        // Setup for the left and right buttons (navigate to different exercises)
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags makes the running timer cancel itself instead of ticking on
                // after this fragment has been replaced.
                isCanceled = true;

                // Check if voice setting is enabled
                if (sharedPref.getBoolean("voz", true)) {
                    // Use the text-to-speech feature
                    String textToSpeak = getResources().getString(R.string.pausa);
                    // The spoken text is the pausa string followed directly by the current
                    // exercise's name; the right button and onCountdownFinish append the next
                    // exercise's name instead.
                    textToSpeak += ejercicio01;
                    ttsManager.initQueue(textToSpeak);
                }

                // Load the pause fragment for the current exercise
                loadFragment(new P5());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                // Check if voice setting is enabled
                if (sharedPref.getBoolean("voz", true)) {
                    // Use the text-to-speech feature
                    String textToSpeak = getResources().getString(R.string.pausa);
                    textToSpeak += ejercicio02;
                    ttsManager.initQueue(textToSpeak);
                }

                // Load the pause fragment for the next exercise
                loadFragment(new P6());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating 180 degrees flips the bar, so its fill shrinks toward the other end as progress
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created after the listeners are registered but before any of them can be clicked, since
        // clicks arrive only once the returned view is shown.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start the countdown timer
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Store remaining time
                } else {
                    cancel(); // Stop the timer if paused or canceled
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish(); // Call the countdown finish logic
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; if onPause set isPaused, the countdown stays stopped until
        // continue is pressed.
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
        // Leaving the screen, including opening DetailActCls from the info panel, stops the
        // countdown; returning does not resume it.
        isPaused = true; // Pause the timer when the fragment pauses
    }

    // Handle countdown finish
    private void onCountdownFinish() {
        // Runs from whichever timer reaches its end: it clears the bar, whistles if the "pito"
        // preference is on (default true), queues the next exercise's name if "voz" is on, then
        // moves to P6.
        progressBar.setProgress(0);

        // Check if sound setting is enabled
        if (sharedPref.getBoolean("pito", true)) {
            // Play the whistle sound
            SoundPool.playWhistle(getContext());
        }

        // Check if voice setting is enabled
        if (sharedPref.getBoolean("voz", true)) {
            // Use the text-to-speech feature
            String textToSpeak = getResources().getString(R.string.pausa);
            textToSpeak += ejercicio02;
            ttsManager.initQueue(textToSpeak);
        }

        loadFragment(new P6());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() returns null if the fragment is no longer attached, so this must run while
        // it is attached to an activity.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes this fragment from content_main, and nothing is added to the back stack,
        // so back does not return here.
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit schedules the transaction to run later on the main thread rather than
        // immediately.
        fragmentTransaction.commit();
    }
}
