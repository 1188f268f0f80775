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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.M5_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.p.P15;

/**
 * Final exercise screen, entry 15. There is no next exercise, so the right button is hidden, and
 * finishing loads MFinal instead of a pause screen.
 */
public class M15 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    /**
     * There is no ejercicioNext field, because nothing follows this exercise.
     */
    String ejercicio, desc, gif, video;



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Entry 15 is read from the activity's static fields.
        ejercicio = M5_3Activity.ejercicio15;
        desc = M5_3Activity.desc15;
        gif = M5_3Activity.gif15;
        video = M5_3Activity.video15;
        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Get a reference to the GifImageView in the layout
        gifImageView = root.findViewById(R.id.gifImageView);

        // Load the GIF using the Glide library
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        String titu = ejercicio;
        String des = desc;
        String _gif = gif;
        String vid = video;

        ImageView imageView = root.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_tool_8);

        int newHeight = 100;
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = newHeight;

        LinearLayout infoButton = root.findViewById(R.id.info);

        infoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer stops at its next tick. Continue resumes from timeRemaining.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", _gif);
                intent.putExtra("video", vid);
                startActivity(intent);
            }
        });

        // Get the shared preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Get the set duration from the activity
        duration = Integer.parseInt(M5_3Activity.timeSerie);

        // Get a reference to the continuar button in the layout
        ImageView continuarButton = root.findViewById(R.id.continuar);

        // Set an onClickListener on the button
        continuarButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Start the GIF animation
                gifImageView.startAnimation();
                // Resume the timer
                isPaused = false;
                isCanceled = false;
                // Continue from the remaining time
                final long millisUntilFinished = timeRemaining;
                new CountDownTimer(millisUntilFinished, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Cancel the timer
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage left. With duration 20 and 5000 ms left, 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Update the remaining time
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Check if voice command is enabled
                if (sharedPref.getBoolean("voz", true)) {
                    String continuarText = getResources().getString(R.string.sn_weiter);
                    // Speak the text
                    ttsManager.initQueue(continuarText);
                }
            }
        });

        // Get a reference to the pausa button in the layout
        ImageView pausaButton = root.findViewById(R.id.pausa);

        // Set an onClickListener on the button
        pausaButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Stop the GIF animation
                gifImageView.stopAnimation();
                // Check if voice command is enabled
                if (sharedPref.getBoolean("voz", true)) {
                    String pausaText = getResources().getString(R.string.sn_pause);
                    // Speak the text
                    ttsManager.initQueue(pausaText);
                }
                // Pause the timer
                isPaused = true;
            }
        });

        // Get a reference to the left button in the layout
        ImageView leftButton = root.findViewById(R.id.left);

        // Set an onClickListener on the button
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Pause the timer
                isPaused = true;
                // Both flags are set, so the running timer cannot finish after the pause screen is
                // shown.
                isCanceled = true;
                // Check if voice command is enabled
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String leftinf = ejercicio;
                    // Speak the text
                    ttsManager.initQueue(pausa + leftinf);
                }
                // Load the FragmentPausa
                loadFragment(new P15());
            }
        });

        // Get a reference to the right button in the layout and hide it, this is the last exercise
        ImageView rightButton = root.findViewById(R.id.right);
        // Hidden because this is the last exercise. With the button gone, no right-click path
        // exists here.
        rightButton.setVisibility(View.GONE);

        // Get a reference to the progress bar in the layout
        progressBar = root.findViewById(R.id.progressBar);
        // Rotated so the bar drains in the opposite direction as the progress value falls.
        progressBar.setRotation(180);
        // Get a reference to the text view in the layout
        textView = root.findViewById(R.id.timer);

        // Initialize ttsManager
        ttsManager = new TTSManager();
        // Initialised before any click or timer callback can use it.
        ttsManager.init(getContext());

        // Start the timer
        final long millisUntilFinished = duration * 1000; // Convert to milliseconds
        new CountDownTimer(millisUntilFinished, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancel the timer
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Update the remaining time
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start the GIF animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the GIF animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Pauses only. Continue is required to resume the countdown.
        super.onPause();
        // Stop the GIF animation
        gifImageView.stopAnimation();
        // Pause the timer
        isPaused = true;
    }

    /**
     * Ends the workout. It shows and speaks the end text instead of a next exercise, stops the
     * GIF, then loads MFinal.
     */
    private void onCountdownFinish() {
        // Reset the progress bar
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        // Check if the whistle is enabled
        if (sharedPref.getBoolean("pito", true)) {
            // Play pito sound
            SoundPool.playWhistle(getContext());
        }

        // Check if voice command is enabled
        if (sharedPref.getBoolean("voz", true)) {
            String pausaText = getResources().getString(R.string.end);
            ttsManager.initQueue(pausaText);
        }

        // Load the final fragment
        loadFragment(new MFinal());
    }

    /**
     * Requires the fragment to be attached to an activity.
     */
    public void loadFragment(Fragment fragment) {
        // Replace the current fragment with the new fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replace whatever is in the fragment_container view with this fragment
        transaction.replace(R.id.content_main, fragment);
        // Commit the transaction
        transaction.commit();
    }
}
