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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.p.P14;

/**
 * One timed exercise screen. A countdown drives the timer text and progress bar. Pause, the info
 * screen and leaving the screen only set flags. A running timer sees those flags at its next tick
 * and cancels itself.
 */
public class M13 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info and onPause. Any timer still running checks it on each tick and stops, so
     * it stops within one 100 ms interval.
     */
    private boolean isPaused = false;
    /**
     * Set when the user leaves through left or right. It stops the old timer the same way as
     * isPaused, so it cannot finish later and load a second fragment.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time a timer reported, in milliseconds. Continue restarts from this value, so
     * it is only as fresh as the last tick.
     */
    private long timeRemaining = 0;
    String ejercicio, desc, gif, video, ejercicioNext;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // All exercise data is read from static fields on the activity. This screen shows entry 13
        // and announces entry 14 as the next one.
        ejercicio = M5_3Activity.ejercicio13;
        desc = M5_3Activity.desc13;
        gif = M5_3Activity.gif13;
        video = M5_3Activity.video13;
        ejercicioNext = M5_3Activity.ejercicio14;
        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Get a reference to the GifImageView in the layout
        gifImageView = root.findViewById(R.id.gifImageView);

        // Load the GIF using the Glide library
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // These locals are copied for the info click listener, which sends them as extras to the
        // detail screen.
        String titu = ejercicio;
        String des = desc;
        String _gif = gif;
        String vid = video;

        ImageView imageView = root.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_tool_8);

        // This sets the height in pixels on the existing layout params. Nothing requests a new
        // layout here; the value applies when the view is first laid out.
        int newHeight = 100;
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = newHeight;

        LinearLayout infoButton = root.findViewById(R.id.info);

        infoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag is set here. The timer stops at its next tick, and continue
                // resumes from timeRemaining.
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
                            // This gives a percentage. With duration 30 and 15000 ms left, 15000 /
                            // 300 = 50. A duration of 0 would divide by zero here.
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
                // Both flags are set, so any running timer cancels at its next tick before the
                // pause screen replaces this one.
                isCanceled = true;
                // Check if voice command is enabled
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String leftinf = ejercicio;
                    // Speak the text
                    ttsManager.initQueue(pausa + leftinf);
                }
                // Load the FragmentPausa
                loadFragment(new P13());
            }
        });

        // Get a reference to the right button in the layout
        ImageView rightButton = root.findViewById(R.id.right);

        // Set an onClickListener on the button
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Pause the timer
                isPaused = true;
                isCanceled = true;
                // Check if voice command is enabled
                if (sharedPref.getBoolean("voz", true)) {
                    String pausaText = getResources().getString(R.string.pausa);
                    String rightinf = ejercicioNext;
                    // Speak the text
                    ttsManager.initQueue(pausaText + rightinf);
                }
                // Load the FragmentPausa
                loadFragment(new P14());
            }
        });

        // Get a reference to the progress bar in the layout
        progressBar = root.findViewById(R.id.progressBar);
        // The bar is rotated so it drains in the opposite direction as the progress value falls
        // from 100 to 0.
        progressBar.setRotation(180);
        // Get a reference to the text view in the layout
        textView = root.findViewById(R.id.timer);

        // Initialize ttsManager
        ttsManager = new TTSManager();
        // TTS is created before the first timer starts and before any button can be clicked, so
        // the listeners never see a null manager.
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
                    // The 100 ms interval keeps the second display and the progress bar updated
                    // about ten times a second.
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
        // Leaving the screen pauses the countdown but does not resume it. Only the continue button
        // restarts it.
        super.onPause();
        // Stop the GIF animation
        gifImageView.stopAnimation();
        // Pause the timer
        isPaused = true;
    }

    /**
     * Runs when the timer reaches zero without being cancelled. It plays the optional whistle and
     * announces the next exercise, then moves to the next pause screen. The whistle and voice
     * default to on when the preference is unset.
     */
    private void onCountdownFinish() {
        // Reset the progress bar
        progressBar.setProgress(0);

        // Check if the whistle is enabled
        if (sharedPref.getBoolean("pito", true)) {
            // Play pito sound
            SoundPool.playWhistle(getContext());
        }

        // Check if voice command is enabled
        if (sharedPref.getBoolean("voz", true)) {
            String pausaText = getResources().getString(R.string.pausa);
            String rightinf = ejercicioNext;

            ttsManager.initQueue(pausaText + rightinf);
        }

        // Load the FragmentPausa
        loadFragment(new P14());
    }

    /**
     * Replaces the content_main container. getActivity() must be non-null, so this must only be
     * called while the fragment is attached.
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
