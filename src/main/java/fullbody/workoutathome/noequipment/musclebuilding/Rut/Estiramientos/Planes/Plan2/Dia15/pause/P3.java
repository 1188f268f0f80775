/*
 * Shows the pause screen before the exercise held in Dia15's 03 fields: it loads that exercise's
 * title and gif, counts down Dia15.timePause seconds on a text view and a progress bar, then
 * replaces itself with M3. The click handlers and timers share the isPaused and isCanceled flags.
 * Each running timer checks them on every tick and cancels itself once either is set, recording
 * timeRemaining while it runs. Resume creates a new timer from timeRemaining. Spoken prompts and
 * the whistle are gated by the "voz" and "pito" preferences, both true when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.pause;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.w.M3;

public class P3 extends Fragment {

    /**
     * Pause length in seconds, taken from Dia15.timePause; it sizes the first countdown and scales
     * the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name is what the left arrow speaks when it returns to M2; the rest describe the
     * exercise that follows this pause.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    /**
     * Every tick reads this flag; pause, info, the arrows and onPause set it, and only resume
     * clears it.
     */
    private boolean isPaused = false;
    /**
     * Only the arrow buttons set this, right before replacing the fragment; resume resets it.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last unpaused tick, 0 before any tick, used as the length of
     * the timer resume creates.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Taken from Dia15's static fields on each view creation, so they must be set before this
        // fragment appears.
        ejercicio0Name       = Dia15.ejercicio02;
        ejercicioName = Dia15.ejercicio03;
        ejercicioDesc        = Dia15.desc03;
        ejercicioGif         = Dia15.gif03;
        ejercicioVideo       = Dia15.video03;

        TextView tvTitle = rootView.findViewById(R.id.titulo);
        tvTitle.setText(ejercicioName);

        // Reference the GifImageView
        gifImageView = rootView.findViewById(R.id.gifImageView);

        // Load the GIF using Glide
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ivVideoIcon = rootView.findViewById(R.id.ejer3);

        // Set the tint color
        ivVideoIcon.setImageResource(R.drawable.ic_ejercicios);
        ivVideoIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Set the height to 100px
        ivVideoIcon.getLayoutParams().height = 100;

        // Locals let the info click lambda capture the values present when the view was created.
        String title = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout linearInfo = rootView.findViewById(R.id.info);
        // The detail screen pauses the countdown the same way the pause button does; resume is
        // needed afterwards.
        linearInfo.setOnClickListener(view -> {
            gifImageView.stopAnimation();
            isPaused = true;

            // Create an intent to navigate to the other activity
            Intent intent = new Intent(getContext(), DetailActCls.class);

            // Attach string data to the intent
            intent.putExtra("titulo", title);
            intent.putExtra("desc", desc);
            intent.putExtra("gif", gif);
            intent.putExtra("video", video);

            // Start the activity
            startActivity(intent);
        });


        TextView tvTimePause = rootView.findViewById(R.id.textPausa);
        tvTimePause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause is a whole-number string.
        duration = Integer.parseInt(Dia15.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned around so the falling progress empties the bar from the other side.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // With a timePause of "20", the countdown runs 20000 ms in 100 ms ticks.
        long milliInFuture = duration * 1000;
        long countDownInterval = 100;



        ImageView ivPause = rootView.findViewById(R.id.pausa);
        // Only flags the pause; the timer cancels itself on its next tick and timeRemaining keeps
        // its last value.
        ivPause.setOnClickListener(view -> {
            gifImageView.stopAnimation();
            isPaused = true;

            if (sharedPref.getBoolean("voz", true)) {
                String msg = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(msg);
            }

        });

        ImageView ivPrevious = rootView.findViewById(R.id.left);
        ivPrevious.setOnClickListener(view -> {
            // Both flags stop the running timer on its next tick so it does not keep firing after
            // the switch.
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)){
                String msg = ejercicio0Name;
                ttsManager.initQueue(msg);
            }
            loadFragment(new M2());

        });

        ImageView ivNext = rootView.findViewById(R.id.right);
        ivNext.setOnClickListener(view -> {
            // Ends the pause early: speaks this exercise's name and loads M3, like a finished
            // countdown but with no whistle.
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                String msg = ejercicioName;
                ttsManager.initQueue(msg);
            }
            loadFragment(new M3());

        });

        ImageView ivResume = rootView.findViewById(R.id.continuar);
        // Starts a separate timer from timeRemaining; the previous one has already cancelled
        // itself after seeing isPaused.
        ivResume.setOnClickListener(view -> {
            if (sharedPref.getBoolean("voz", true)) {
                String msg = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(msg);
            }

            gifImageView.startAnimation(); // Start GIF animation

            isPaused = false;
            isCanceled = false;

            new CountDownTimer(timeRemaining, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) { // Check if timer is paused or canceled
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Uses the same percentage formula as the first timer, so the bar picks up
                        // where it stopped.
                        int i = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(i);
                        timeRemaining = millisUntilFinished; // Save remaining time

                    } else {
                        cancel(); // Cancel the timer
                    }
                }
                @Override
                public void onFinish() {
                    // This finish goes to M3 without the whistle or the spoken name that the first
                    // timer's finish plays.
                    loadFragment(new M3());
                }
            }.start();
        });

        // First countdown, begun as soon as the view is inflated.
        new CountDownTimer(milliInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent of time left: with duration 20 the divisor is 200, so 5000 ms left
                    // sets progress to 25 while the text shows 5.
                    int i = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(i);
                    timeRemaining = millisUntilFinished; // Save remaining time
                } else {
                    cancel(); // Cancel the timer
                }
            }
            @Override
            public void onFinish() {
                // The whistle and the spoken name are each controlled by their own preference.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)){
                    String msg = ejercicioName;
                    ttsManager.initQueue(msg);
                }
                // Forced to 0 since the final tick may land up to 100 ms early and leave the bar
                // slightly filled.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }

        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here; a countdown halted by onPause waits for resume.
        gifImageView.startAnimation(); // Start GIF animation when fragment starts
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Stop GIF animation when fragment stops
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Stop GIF animation when fragment is paused
        // Makes the running timer cancel on its next tick when the screen is no longer in the
        // foreground, keeping timeRemaining for resume.
        isPaused = true; // Set paused state
    }

    /**
     * Replaces content_main in the host activity with the given fragment; it needs an attached
     * fragment, since getActivity is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }
}
