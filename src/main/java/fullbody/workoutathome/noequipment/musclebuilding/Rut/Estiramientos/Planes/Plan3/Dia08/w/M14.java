/*
 * Runs the timed screen for exercise 14 of the Dia08 session. It reads the title, description,
 * GIF, video and shared set length from static fields of Dia08, shows them, and starts a countdown
 * when the view is built. The pause, continue, info and lifecycle callbacks share the isPaused and
 * isCanceled flags and timeRemaining. A timer that ticks while a flag is set cancels itself, and
 * continue starts a fresh one from the saved remainder. Left reloads P14; right, or the end of the
 * countdown, moves to P15, with optional speech and an optional closing whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia08.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia08.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia08.p.P15;

public class M14 extends Fragment {
    /**
     * Created in onCreateView before the first countdown starts; all speech cues in the listeners
     * and in onCountdownFinish go through it.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by continue; each tick checks
     * it, and a tick that finds it set cancels its timer within about one 100 ms interval.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused when leaving through left or right, so a timer still ticking
     * after the fragment is replaced stops instead of finishing.
     */
    private boolean isCanceled = false;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Milliseconds left as of the last unpaused tick; continue builds its new timer from this
     * value, and it stays 0 until the first such tick.
     */
    private long timeRemaining = 0;
    /**
     * Set length in seconds from Dia08.timeSerie; it sets the start time and scales the progress
     * value.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Filled from Dia08's fields for index 14; ejercicioNext is the name of exercise 15, spoken
     * when moving forward.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia08.ejercicio14;
        desc = Dia08.desc14;
        gif = Dia08.gif14;
        video = Dia08.video14;
        ejercicioNext = Dia08.ejercicio15;

        TextView exercise = view.findViewById(R.id.titulo);
        exercise.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Puts the ic_tool_8 drawable on ejer14 and sets the height on its existing layout params
        // to 100 px.
        ImageView imageView = view.findViewById(R.id.ejer14);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = 100;

        // Local copies give the info listener the values read at view creation, which it passes as
        // extras.
        String finalEjercicio = ejercicio;
        String finalDesc = desc;
        String finalGif = gif;
        String finalVideo = video;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the GIF and pauses the timer before opening the detail screen; after
                // returning, the countdown stays stopped until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalEjercicio);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer
        // string, which aborts view creation.
        duration = Integer.parseInt(Dia08.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears both flags so the new timer's ticks are not ignored; a previous timer
                // cancels itself once it ticks with a flag set.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Create a new countdown timer with the remaining time
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: with duration 45 the divisor is 450, so 45000 ms left gives
                            // 100 and 9000 ms gives 20, the percent of the set still remaining.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Calculate progress percentage
                            progressBar.setProgress(progress);
                            // Store the remaining time
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancel the current countdown when paused or canceled
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                // Start the countdown timer
                countDownTimer.start();

                // "voz" defaults to true, so speech is on unless it has been turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    String siguiente = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(siguiente);
                }
            }

        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                // Only the flag changes here; the running timer stops on its next tick, so
                // timeRemaining keeps the value from the previous tick.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the swap so the running timer cancels itself rather
                // than reaching onCountdownFinish and loading P15 as well.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pause + ejercicio);
                }
                // Replaces this screen with a new P14 after announcing the current exercise name.
                loadFragment(new P14());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Same stop as left, but announces exercise 15 and moves to P15.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pause + ejercicioNext);
                }
                loadFragment(new P15());
            }
        });

        // The progress bar and timer text are looked up before the countdown starts, because every
        // onTick uses them.
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees, so as its value falls toward 0 it empties from the
        // opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Built before the first timer starts because onCountdownFinish speaks through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. a duration of 45 gives 45000.
        long timeInMillis = duration * 1000; // Convert seconds to milliseconds

        // Create a countdown timer
        CountDownTimer countDownTimer = new CountDownTimer(timeInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Calculate progress percentage
                    progressBar.setProgress(progress);
                    // Store the remaining time
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancel the countdown when paused or canceled
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };

        // Start the countdown timer
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF on becoming visible; the countdown stays paused if a flag is set.
        gifImageView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the GIF while the fragment is not visible.
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Pausing the fragment also pauses the countdown, and only the continue button resumes it.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Sets the bar to empty whatever the last tick left, then plays the whistle if "pito"
        // (default true) is on and announces the next exercise if "voz" is on.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pause + ejercicioNext);
        }
        // Moves forward to P15, the same target as the right button.
        loadFragment(new P15());
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the content of content_main without adding to the back stack; the asynchronous
        // commit swaps fragments after this callback returns.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
