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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.p.P7;

/**
 * Exercise screen for the sixth exercise of M5_3Activity; on finish or the right button it moves
 * to the rest screen P7.
 */
public class M6 extends Fragment {
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * ejercicio03 names the following exercise, spoken before P7 is shown.
     */
    String ejercicio02, desc02, gif02, video02, ejercicio03;

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;

    // Variable to track the pause state
    private boolean isPaused = false;
    /**
     * Set by both arrow buttons so any running timer cancels itself on its next tick.
     */
    private boolean isCanceled = false;

    private SharedPreferences sharedPref;

    /**
     * Remaining milliseconds from the last active tick; continue resumes from here and starts from
     * 0 if no tick has run yet.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Retrieve exercise details from the activity
        ejercicio02 = M5_3Activity.ejercicio06;
        desc02 = M5_3Activity.desc06;
        gif02 = M5_3Activity.gif06;
        video02 = M5_3Activity.video06;
        ejercicio03 = M5_3Activity.ejercicio07;

        // Set the exercise title
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio02);

        // Load the GIF animation
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif02).into(gifImageView);

        // Set the exercise icon
        ImageView image = view.findViewById(R.id.ejer6);
        image.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        // 100 is in pixels, not dp.
        layoutParams.height = 100;

        // Set up the info layout
        LinearLayout info = view.findViewById(R.id.info);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The running timer notices this flag at its next 100 ms tick and cancels itself.
                isPaused = true;  // Stop the timer if showing details

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        // Retrieve the duration of the timer
        duration = Integer.parseInt(M5_3Activity.timeSerie);

        // Set up the continue button to resume the timer
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;  // Resume the timer
                isCanceled = false;

                // Restart the countdown
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps remaining time to 0..100: with duration 40, 40000 / 400 = 100
                            // and 10000 / 400 = 25. duration 0 divides by zero.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Store remaining time
                        } else {
                            cancel(); // Cancel the timer if paused
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish(); // Call this method when the timer finishes
                    }
                }.start();

                    // Use TTS to announce the resumption
                    if (sharedPref.getBoolean("voz", true)) {
                        String textToSpeak = getResources().getString(R.string.sn_weiter);
                        // ttsManager is set later in onCreateView but before any click can happen.
                        ttsManager.initQueue(textToSpeak);
                    }
            }
        });

        // Set up the pause button to pause the timer
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Use TTS to announce the pause
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }

                isPaused = true; // Pause the timer
            }
        });

        // Set up the left navigation button
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                // Use TTS to announce the pause
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);
                    textToSpeak += ejercicio02;
                    ttsManager.initQueue(textToSpeak);
                }

                // Left goes back to the rest screen of this same exercise.
                loadFragment(new P6()); // Load the pause fragment
            }
        });

        // Set up the right navigation button
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                // Use TTS to announce the transition to the next exercise
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);
                    textToSpeak += ejercicio03;
                    ttsManager.initQueue(textToSpeak);
                }

                loadFragment(new P7()); // Load the pause fragment for the next exercise
            }
        });

        // Initialize the progress bar and timer text view
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);  // Rotate the progress bar
        textView = view.findViewById(R.id.timer);

        // Initialize Text-to-Speech manager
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
                    cancel(); // Cancel the timer if paused
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish(); // Call this method when the timer finishes
            }
        }.start();

        // Return the view for this fragment
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        gifImageView.stopAnimation(); // Stop the GIF animation
        // The countdown stops on any lifecycle pause and only resumes through the continue button.
        isPaused = true; // Pause the timer
    }

    // Called when the countdown finishes
    private void onCountdownFinish() {
        progressBar.setProgress(0); // Reset the progress bar

        // Play the whistle sound if enabled
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Use TTS to announce the transition to the next exercise
        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.pausa);
            textToSpeak += ejercicio03;
            ttsManager.initQueue(textToSpeak);
        }

        loadFragment(new P7()); // Load the pause fragment for the next exercise
    }

    // Method to load a new fragment into the activity
    public void loadFragment(Fragment fragment) {
        // getActivity() returns null after detach, and commit() throws once state is saved; a
        // timer finishing in the background reaches both.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
