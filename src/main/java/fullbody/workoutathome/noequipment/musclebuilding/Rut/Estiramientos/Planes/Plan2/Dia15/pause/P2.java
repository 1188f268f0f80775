/*
 * Shows the pause screen before the exercise held in Dia15's 02 fields: it loads that exercise's
 * title and gif, counts down Dia15.timePause seconds on a text view and a progress bar, then
 * replaces itself with M2. The click handlers and timers share two flags, isPaused and isCanceled.
 * Each running timer checks them on every tick and cancels itself once either is set, saving
 * timeRemaining as it goes. Resume starts a fresh timer from timeRemaining. Voice prompts through
 * TTSManager and the whistle follow the "voz" and "pito" preferences, both on by default.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.w.M2;

public class P2 extends Fragment {

    /**
     * Pause length in whole seconds, parsed from Dia15.timePause; it sets both the starting
     * countdown and the divisor for the progress percentage.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name is the name spoken when the left arrow goes back to M1; the other four
     * describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    /**
     * Set by the pause, info and arrow buttons and by onPause; every tick reads it, and only the
     * resume button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons just before this fragment is replaced; resume clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; it stays 0 until the first tick, and
     * resume starts its timer from it.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read once per view creation, so Dia15's static values must already be filled in when
        // this fragment is shown.
        ejercicio0Name       = Dia15.ejercicio01;
        ejercicioName = Dia15.ejercicio02;
        ejercicioDesc        = Dia15.desc02;
        ejercicioGif         = Dia15.gif02;
        ejercicioVideo       = Dia15.video02;

        TextView tvTitle = rootView.findViewById(R.id.titulo);
        tvTitle.setText(ejercicioName);

        // Reference the GifImageView
        gifImageView = rootView.findViewById(R.id.gifImageView);

        // Load the GIF using Glide
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ivVideoIcon = rootView.findViewById(R.id.ejer2);

        // Set the tint color
        ivVideoIcon.setImageResource(R.drawable.ic_ejercicios);
        ivVideoIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Set the height to 100px
        ivVideoIcon.getLayoutParams().height = 100;

        // Copied into locals so the info click lambda captures the values present when the view
        // was built.
        String title = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout linearInfo = rootView.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown just as the pause button does, so on
        // return the user must press resume to continue.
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
        // timePause must be a whole-number string; Integer.parseInt throws NumberFormatException
        // otherwise.
        duration = Integer.parseInt(Dia15.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated so the bar, whose progress falls as time runs out, empties from the opposite
        // side.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "10" gives 10000 ms, ticked every 100 ms.
        long milliInFuture = duration * 1000;
        long countDownInterval = 100;



        ImageView ivPause = rootView.findViewById(R.id.pausa);
        // Pausing only sets the flag; the running timer sees it on its next tick and cancels,
        // leaving timeRemaining at its last saved value.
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
            // Setting both flags makes the running timer cancel on its next tick instead of
            // carrying on behind the new fragment.
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)){
                String msg = ejercicio0Name;
                ttsManager.initQueue(msg);
            }
            loadFragment(new M1());

        });

        ImageView ivNext = rootView.findViewById(R.id.right);
        ivNext.setOnClickListener(view -> {
            // Skips the rest of the pause: it speaks this exercise's name and moves to M2, as a
            // finished countdown would, but with no whistle.
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                String msg = ejercicioName;
                ttsManager.initQueue(msg);
            }
            loadFragment(new M2());

        });

        ImageView ivResume = rootView.findViewById(R.id.continuar);
        // Builds a new timer from timeRemaining rather than restarting the old one, which has
        // already cancelled itself after seeing isPaused.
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
                        // Same percentage formula as the first timer, so the bar continues from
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
                    // Unlike the first timer's finish, this path moves to M2 without the whistle
                    // or the spoken name.
                    loadFragment(new M2());
                }
            }.start();
        });

        // Initial countdown, started as soon as the view is built.
        new CountDownTimer(milliInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Gives the percent of time left: with duration 10 the divisor is 100, so 7500
                    // ms left sets progress to 75 while the text shows 7.
                    int i = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(i);
                    timeRemaining = millisUntilFinished; // Save remaining time
                } else {
                    cancel(); // Cancel the timer
                }
            }
            @Override
            public void onFinish() {
                // The whistle and the spoken name each depend on their own preference.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)){
                    String msg = ejercicioName;
                    ttsManager.initQueue(msg);
                }
                // Set explicitly because the last tick can come up to 100 ms before the end, so
                // the bar may not reach 0 by itself.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }

        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; after onPause the countdown stays stopped until resume is
        // pressed.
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
        // Leaving the foreground makes the running timer cancel on its next tick; timeRemaining
        // keeps the value for resume.
        isPaused = true; // Set paused state
    }

    /**
     * Swaps the given fragment into content_main of the host activity; the fragment must still be
     * attached, because getActivity is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }
}
