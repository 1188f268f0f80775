package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia05.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia05.exercises.MFinal;

/**
 * Fragment for the last exercise of the day. There is no next exercise, so the right button is
 * hidden and the finish screen is MFinal.
 */
public class M15 extends Fragment {

    private TTSManager ttsManager = null;

    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    private GifImageView gifImageView;
    String ejercicio;
    String desc;
    String gif;
    String video;

    private int duration;

    private ProgressBar progressBar;
    private TextView textView;

    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia05.ejercicio15;
        desc = Dia05.desc15;
        gif = Dia05.gif15;
        video = Dia05.video15;


        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Create final copies of the variables
        final String titulo = ejercicio;
        final String descripcion = desc;
        final String gifUrl = gif;
        final String videoUrl = video;


        ImageView imageView = view.findViewById(R.id.ejer15);

        imageView.setImageResource(R.drawable.ic_tool_8);
        // Set the layout height
        imageView.getLayoutParams().height = 100;

        // Set the click listener for the info view
        LinearLayout cardView = view.findViewById(R.id.info);
        // Opening the details pauses the timer until continue is pressed.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop GIF image view animation
                gifImageView.stopAnimation();
                // Update the paused state to true
                isPaused = true;

                // Create an intent to open the exercise details
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Add the extra data to the intent
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);

                // Start the activity
                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia05.timeSerie must be a whole number of seconds, or parseInt throws.
        duration = Integer.parseInt(Dia05.timeSerie);

        // Access the continue button
        ImageView continuar = view.findViewById(R.id.continuar);

        // Set OnClickListener for continue button
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start GIF image view animation
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resume the countdown from the remaining time
                long timeToCountDown = timeRemaining;
                // A new timer is made on every resume because the paused timer has already
                // cancelled itself. It continues from the timeRemaining saved by the last tick.
                new CountDownTimer(timeToCountDown, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The flags are checked on each tick, so a pause takes effect within 100
                        // ms.
                        if (!isPaused && !isCanceled) {
                            // Time remaining in seconds
                            long secondsRemaining = millisUntilFinished / 1000;

                            // Update the timer text and the progress bar
                            textView.setText(String.valueOf(secondsRemaining));
                            // duration * 10 is one percent of the total in milliseconds. Example:
                            // duration 40 and 8000 ms left gives 8000 / 400 = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // If the countdown is paused or canceled, cancel the countdown and return
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Handle the finish event of the countdown timer here
                        onCountdownFinish();
                    }
                }.start();
                // Text-to-Speech (TTS)
                if (sharedPref.getBoolean("voz", true)) {
                    String voice = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voice);
                }

            }
        });

        // Access the pause button
        ImageView pausa = view.findViewById(R.id.pausa);

        // Set OnClickListener for pausa button
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop GIF image view animation
                gifImageView.stopAnimation();
                // Text-to-Speech (TTS)
                if (sharedPref.getBoolean("voz", true)) {
                    String voice = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voice);
                }
                // Update the paused state to true
                isPaused = true;
            }
        });

        // Access the left button
        ImageView leftButton = view.findViewById(R.id.left);

        // Set the click listener for the left button
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Update the paused and canceled state to true
                isPaused = true;
                // Cancelling makes a pending timer stop on its next tick instead of ending the
                // workout after this fragment has been replaced.
                isCanceled = true;
                // Text-to-Speech (TTS)
                if (sharedPref.getBoolean("voz", true)) {
                    String voice = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(voice + ejercicio);
                }
                // Load the pause fragment
                loadFragment(new P15());

            }
        });

        // Access the right button
        ImageView rightButton = view.findViewById(R.id.right);

        // Disable the right button by hiding it
        rightButton.setVisibility(View.GONE);

        // CountDownTimer
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees so that it empties in the other direction as the progress
        // value falls.
        progressBar.setRotation(180); // Start the progress from the full duration to 0
        textView = view.findViewById(R.id.timer);

        // TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Initialize and start CountDownTimer
        long timeToCountDown = duration * 1000; // Convert seconds to milliseconds
        // The first run starts as soon as the view is created.
        new CountDownTimer(timeToCountDown, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Only update the UI if not paused or canceled
                if (!isPaused && !isCanceled) {
                    // Time remaining in seconds
                    long secondsRemaining = millisUntilFinished / 1000;

                    // Update the timer text and the progress bar
                    textView.setText(String.valueOf(secondsRemaining));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // If the countdown is paused or canceled, cancel the countdown and return
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Countdown finished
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
        // Leaving the screen pauses the timer until continue is pressed.
        isPaused = true;
    }

    /**
     * Ends the workout. It shows and speaks the end text, plays the whistle only if "pito" is on,
     * and then replaces this fragment with MFinal.
     */
    private void onCountdownFinish() {
        // Update the progress bar to 0
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        // The animation is stopped here because this fragment is about to be replaced.
        gifImageView.stopAnimation();

        // Play the whistle sound
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Text-to-Speech (TTS)
        if (sharedPref.getBoolean("voz", true)) {
            String voice = getResources().getString(R.string.end);
            ttsManager.initQueue(voice);
        }
        // Load the final fragment
        loadFragment(new MFinal());

    }

    // Replace the main content with the given fragment
    public void loadFragment(Fragment fragment) {
        // This needs the fragment to be attached to its activity.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
