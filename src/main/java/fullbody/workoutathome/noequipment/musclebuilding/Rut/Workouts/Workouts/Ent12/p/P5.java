/*
 * Runs the rest countdown before exercise five of the Ent12 routine, then hands control to that
 * exercise's screen. onCreateView reads the exercise data and pause length from static fields of
 * Ent12Activity, wires the buttons and starts a timer with a 100 ms tick interval. The timers are
 * never stored in fields, so buttons and lifecycle callbacks stop them only through the shared
 * isPaused and isCanceled flags, which every tick checks before drawing. timeRemaining keeps the
 * last drawn value so the continue button can start a fresh timer from there. A finished countdown
 * or an arrow press replaces this fragment in content_main through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.Ent12Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.exercise.ExerciseFragment4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.exercise.ExerciseFragment5;

/**
 * Countdown screen shown before exercise five starts. A timer counts down the pause length, and
 * when it ends it replaces this fragment with ExerciseFragment5. Buttons can pause, resume, open details, or jump
 * to ExerciseFragment4 or ExerciseFragment5.
 */
public class P5 extends Fragment {

    /**
     * ejercicio0Name is the previous exercise's name, spoken by the left button; the other four
     * describe the upcoming exercise and feed the title, GIF and detail screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private GifImageView gifImageView;

    /**
     * Created anew in each onCreateView; every spoken cue goes through initQueue on it.
     */
    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;

    private ProgressBar progressBar;

    /**
     * Pause length in whole seconds, parsed from Ent12Activity.timePause; also the divisor when
     * converting remaining time to a progress percentage.
     */
    private int duration;
    private TextView textView;
    /**
     * Set by pause, info, both arrows and onPause; only the continue button clears it.
     */
    private boolean isPaused = false;  // Set when the countdown should stop
    /**
     * Set only by the arrow buttons; a tick treats it exactly like isPaused.
     */
    private boolean isCanceled = false;  // Set when leaving for another exercise
    /**
     * Written on each live tick, so after a pause it holds the last tick's value, e.g. 12300 ms,
     * and the continue button restarts from that; it stays 0 until the first tick.
     */
    private long timeRemaining = 0; // To store the remaining time

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The fragment manager attaches the view itself, hence attachToRoot is false.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read on each view creation, so Ent12Activity must fill these statics before this
        // fragment is shown.
        ejercicio0Name = Ent12Activity.ejercicio04;
        ejercicioName = Ent12Activity.ejercicio05;
        ejercicioDesc = Ent12Activity.desc05;
        ejercicioGif = Ent12Activity.gif05;
        ejercicioVideo = Ent12Activity.video05;

        // Nombre del ejercicio
        TextView txtTitle = view.findViewById(R.id.titulo);
        txtTitle.setText(ejercicioName);

        // gifImageView
        gifImageView = view.findViewById(R.id.gifImageView);

        // Cargar el GIF
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Ejercicios numeros (Tamano)
        ImageView ejer5 = view.findViewById(R.id.ejer5);
        // Highlights exercise five among the indicators: dark red tint and a height of 100, which
        // layout params take in pixels.
        ejer5.setImageResource(R.drawable.ic_ejercicios);
        ejer5.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer5.getLayoutParams().height = 100;

        // Copies for the info listener, fixing the values as they were when the view was built.
        String finalEjercicioName = ejercicioName;
        String finalEjercicioDesc = ejercicioDesc;
        String finalEjercicioGif = ejercicioGif;
        String finalEjercicioVideo = ejercicioVideo;

        // Ir a detalles
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the GIF and setting isPaused halts the countdown while the details are
                // open.
                gifImageView.stopAnimation();

                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalEjercicioName);
                intent.putExtra("desc", finalEjercicioDesc);
                intent.putExtra("gif", finalEjercicioGif);
                intent.putExtra("video", finalEjercicioVideo);
                startActivity(intent);
            }
        });

        // Heading above the countdown, not the exercise title.
        TextView tv = view.findViewById(R.id.textPausa);
        tv.setText(R.string.preparate);

        // Preferences (sound and voice)
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Pause length in seconds
        duration = Integer.parseInt(Ent12Activity.timePause);

        // Progress bar and timer text
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Initialize TTS
        ttsManager = new TTSManager();
        // Initialised before any listener or timer below can queue speech.
        ttsManager.init(getContext());

        // parseInt above throws NumberFormatException unless timePause is a plain integer; the
        // product is int arithmetic widened to long, e.g. "30" gives 30000 ms.
        long millisInFuture = duration * 1000;

        // Pause button
        ImageView btnPausa = view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                // Pause only sets the flag; the running timer cancels itself at its next tick,
                // leaving timeRemaining at the last drawn value.
                isPaused = true;

                // Voice
                if (sharedPref.getBoolean("voz", true)) {
                    // "voz" defaults to true, so speech stays on unless the preference was turned
                    // off.
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting the flags
                isPaused = true;
                // Both flags make the running timer cancel at its next tick instead of reaching
                // its own onFinish.
                isCanceled = true;

                // Voice
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the exercise the user is going back to.
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                // Returns to exercise four, replacing this pause screen.
                Fragment fragment = new ExerciseFragment4();
                loadFragment(fragment);
            }
        });

        ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting the flags
                isPaused = true;
                // Skips the rest of the pause; the flags stop the countdown.
                isCanceled = true;

                // Voice
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the exercise being jumped to.
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                Fragment fragment = new ExerciseFragment5();
                loadFragment(fragment);
            }
        });

        ImageView btnWeiter = view.findViewById(R.id.continuar);
        btnWeiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Voice
                if (sharedPref.getBoolean("voz", true)) {
                    // Spoken before the animation and timer restart.
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                // Resume animation
                gifImageView.startAnimation();

                // Update flags
                isPaused = false;
                // Clearing both flags lets resume work even after an arrow press set isCanceled.
                isCanceled = false;

                // Use the stored remaining time to continue the countdown
                new CountDownTimer(timeRemaining, 100) {
                    // The resumed timer repeats the first timer's tick logic from timeRemaining;
                    // progress still divides by the full duration, so the bar continues where it
                    // stopped instead of refilling.
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Check if the fragment is paused or canceled
                        if (isPaused || isCanceled) {
                            cancel(); // Stop the timer
                            
                        } else {
                            // Integer division truncates, so 2900 ms shows as "2".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Update remaining time
                        }
                    }

                    // Unlike the first timer's onFinish, this one plays no whistle and speaks
                    // nothing before loading exercise five.
                    @Override
                    public void onFinish() {

                        Fragment fragment = new ExerciseFragment5();
                        loadFragment(fragment);

                    }
                }.start();
            }
        });

        // Initialize new CountDownTimer
        new CountDownTimer(millisInFuture, 100) {
            // First countdown over the full pause, started as soon as the view is built.
            @Override
            public void onTick(long millisUntilFinished) {

                // Check if the fragment is paused or canceled
                if (isPaused || isCanceled) {
                    cancel(); // Stop the timer

                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage of pause left: ms / (seconds * 10) equals ms * 100 / (seconds *
                    // 1000); with duration 30 and 12300 ms left, 12300 / 300 = 41.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Update remaining time
                }
            }

            @Override
            public void onFinish() {

                // Sound
                if (sharedPref.getBoolean("pito", true)) {
                    // Whistle only when "pito" is set, which defaults to on.
                    SoundPool.playWhistle(getContext());
                }

                // Voice
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the upcoming exercise's name as it begins.
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Zeroed explicitly, since the last tick may have left a small nonzero value.
                progressBar.setProgress(0);

                Fragment fragment = new ExerciseFragment5();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment becomes visible; gifImageView is already set, because
        // onCreateView runs before onStart.
        gifImageView.startAnimation(); // Start the GIF animation
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Stop the GIF animation when the fragment or activity is stopped
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Stop the GIF animation when the fragment or activity is paused
        // Leaving the screen halts the countdown; only the continue button clears the flag, so
        // coming back does not resume it by itself.
        isPaused = true; // Set the flag
    }

    public void loadFragment(Fragment fragment) {
        // Requires the fragment to be attached, as it uses getActivity(); replaces whatever sits
        // in content_main, and with no addToBackStack the pause screen is not kept for back
        // navigation.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit schedules the transaction rather than running it immediately.
        transaction.commit();
    }

}
