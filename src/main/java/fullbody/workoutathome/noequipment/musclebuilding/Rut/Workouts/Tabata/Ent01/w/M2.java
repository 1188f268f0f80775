/*
 * Runs the timed screen for the exercise stored in Tabata01Act's second entries, between two
 * neighbouring screens. The left button replaces it with a P2, and both the right button and the
 * end of the countdown replace it with a P3. A timer ticking every 100 ms updates the seconds text
 * and progress bar and stores timeRemaining. Pause, info and onPause only set isPaused, which the
 * timer checks on its next tick before cancelling itself, and resume starts a new timer from the
 * stored time. The "pito" and "voz" preferences, on when unset, decide whether the whistle and
 * speech play.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent01.Tabata01Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent01.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent01.p.P3;

public class M2 extends Fragment {

    String ejercicio;
    String desc;
    String video;
    String gif;
    /**
     * Name spoken after the pause cue when moving on, taken from Tabata01Act.ejercicio03.
     */
    String ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Exercise length in seconds from Tabata01Act.timeSerie; a value of 0 would break the division
     * in each tick.
     */
    private int duration;
    /**
     * Any running timer cancels itself on the first tick after this becomes true.
     */
    private boolean isPaused = false;
    /**
     * Set by the left and right buttons before the screen is replaced; resume clears it.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds as last shown, which a resume counts down from; it is 0 before the
     * first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata, container, false);

        // These static values are read once here, so they must already be set in Tabata01Act.
        ejercicio = Tabata01Act.ejercicio02;
        desc = Tabata01Act.desc02;
        gif = Tabata01Act.gif02;
        video = Tabata01Act.video02;
        ejercicioNext = Tabata01Act.ejercicio03;

        TextView description = view.findViewById(R.id.titulo);
        description.setText(ejercicio);

        // Initialize the GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);

        String Url = gif;

        // Load the GIF using Glide
        Glide.with(this).load(Url).into(gifImageView);

        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // Marks this exercise's slot, ejer2, in the shared icon row with a new image and a height
        // of 100 pixels.
        ImageView imageView2 = view.findViewById(R.id.ejer2);
        imageView2.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams2 = imageView2.getLayoutParams();
        layoutParams2.height = 100;

        // Call details
        LinearLayout infoLayout = view.findViewById(R.id.info);
        // The count is paused before the details open and stays paused after the user returns,
        // until resume is pressed.
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        // Get the SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is null or not a whole
        // number.
        duration = Integer.parseInt(Tabata01Act.timeSerie);

        // Resume
        ImageView ivStart = view.findViewById(R.id.continuar);
        ivStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Resume builds a new timer from the stored time, e.g. 5600 ms left at the pause
                // gives a count from 5600 ms.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Stopping is done here, one tick after a flag is set, not by the buttons
                        // themselves.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Update the TextView with the remaining time
                            textView.setText("" + String.valueOf(millisUntilFinished / 1000));

                            // Update the progressBar depending on the remaining time
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // The value set here is the percent left: with a duration of 40 the
                            // divisor is 400, so 10000 ms left gives 25. The text shows 10, since
                            // the division by 1000 truncates.
                            progressBar.setProgress(progress);

                            // Only displayed ticks are stored, so resume continues from the value
                            // on screen.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // Check "voz"
                boolean voz = sharedPref.getBoolean("voz", true);
                // The preference is read on each press, so a settings change takes effect at once.
                if (voz) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }
            }
        });

        // Pause
        ImageView ivPause = view.findViewById(R.id.pausa);
        // Only flags the pause; the timer stops on its next tick.
        ivPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // Check "voz"
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }
                isPaused = true;
            }
        });

        // Reproducir anterior video
        ImageView ivLeft = view.findViewById(R.id.left);
        // Flags both states so the running timer stops, then swaps in a P2; the name spoken is
        // this screen's own ejercicio.
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Go to previous screen
                isPaused = true;
                isCanceled = true; // setting the flag to true

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String toSpeak = getResources().getString(R.string.pausa);
                    String toSpeak2 = ejercicio;
                    ttsManager.initQueue(toSpeak + toSpeak2);
                }
                loadFragment(new P2());
            }
        });

        // Reproducir next video
        ImageView ivRight = view.findViewById(R.id.right);
        // Same flags as the left button, so the timer cannot go on to onCountdownFinish; this
        // announces and loads the same screen that a finished count would.
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Go to next screen
                isPaused = true;
                isCanceled = true; // setting the flag to true

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String toSpeak = getResources().getString(R.string.pausa);
                    String toSpeak2 = ejercicioNext;
                    // The pause cue and the next name are joined with no separator before they are
                    // queued for speech.
                    ttsManager.initQueue(toSpeak + toSpeak2);
                }
                loadFragment(new P3());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree turn makes the bar empty from the opposite side.
        progressBar.setRotation(179 + 1);
        textView = view.findViewById(R.id.timer);

        // Set up before the view is returned, so it is ready for any click or timer callback.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Set the duration of the timer in milliseconds
        long timerDuration = duration * 1000;

        // Start the countdown timer
        new CountDownTimer(timerDuration, 100) {
            // This first count starts at once and lasts duration * 1000 ms, e.g. 40000 ms for a
            // timeSerie of 40.
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Update the TextView with the remaining time
                    textView.setText("" + String.valueOf(millisUntilFinished / 1000));

                    // Update the progressBar depending on the remaining time
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts; the count waits for the resume button.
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
        // A pause is flagged whenever the fragment leaves the foreground, so the count does not
        // run unseen.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Called when either timer finishes. It empties the bar, whistles and announces the next
        // exercise as the preferences allow, and loads a P3, the same screen the right button
        // opens.
        progressBar.setProgress(0);

        // Check if the "pito" setting is enabled and play the whistle sound
        boolean pito = sharedPref.getBoolean("pito", true);
        if (pito) {
            SoundPool.playWhistle(getContext());
        }
        // Check if the "voz" setting is enabled and speak the text
        boolean voz = sharedPref.getBoolean("voz", true);
        if (voz) {
            String toSpeak = getResources().getString(R.string.pausa);
            String toSpeak2 = ejercicioNext;
            ttsManager.initQueue(toSpeak + toSpeak2);
        }
        loadFragment(new P3());
    }

    // Load the fragment
    public void loadFragment(Fragment fragment) {
        //Gets the fragment manager
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        //Start fragment transaction
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        //Replace the view with the new fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // The transaction runs later, not at once, and getActivity must be non-null, so this needs
        // an attached fragment.
        fragmentTransaction.commit(); // Commit the changes
    }

}
