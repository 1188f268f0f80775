/*
 * Runs one timed exercise step for the exercise held in Dia19's 06 fields. It shows that
 * exercise's title and animation, counts down Dia19.timeSerie seconds on a text view and a
 * progress bar, then hands over to P7. The CountDownTimer callbacks and the buttons share fields.
 * isPaused and isCanceled make a live timer cancel itself on its next tick, and timeRemaining
 * stores the last tick so the start button can build a fresh timer. Previous, next and the end of
 * the countdown all leave through loadFragment, with spoken cues gated by the "voz" preference.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.exercises;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.p.P7;

public class ExerciseFragment6 extends Fragment {
    /**
     * Assigned near the end of onCreateView. Listeners fire only after the view is returned, so it
     * is ready when they use it.
     */
    private TTSManager ttsManager = null;
    /**
     * Filled from Dia19's static fields in onCreateView. ejercicioNext appears only in spoken
     * cues.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Seconds parsed from Dia19.timeSerie. It sets the first timer length and divides the progress
     * value, so it must be nonzero.
     */
    private int duration;
    /**
     * Raised by pause, info, previous, next and onPause, and lowered only by start. Every tick of
     * a live timer reads it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by previous and next just before the fragment is replaced; start lowers it.
     */
    private boolean isCanceled = false;
    private TextView textView;
    /**
     * Last millisUntilFinished from a running tick, used as the resumed timer's length. It is 0
     * until the first tick.
     */
    private long timeRemaining = 0;


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public ExerciseFragment6() {
        // Required empty public constructor
    }
    /**
     * Builds the view, attaches the info and four button listeners, and starts the first
     * countdown. progressBar, textView and ttsManager are assigned before that start because the
     * timer callbacks use them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Get data from Dia19 class - ejercicio06
        ejercicio = Dia19.ejercicio06;
        desc = Dia19.desc06;
        gif = Dia19.gif06;
        video = Dia19.video06;
        ejercicioNext = Dia19.ejercicio07;

        // Set TextView title
        TextView titleTextView = (TextView) view.findViewById(R.id.titulo);
        titleTextView.setText(ejercicio);

        // Set gif
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide.with(this) ties the request to this fragment's lifecycle.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final locals let the anonymous info listener capture these values, which are sent to
        // DetailActCls as extras.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // Mark the current exercise in the progress row
        ImageView imageView = (ImageView) view.findViewById(R.id.ejer6);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels. It is set before the first layout pass, so no layout request is
        // needed.
        imageView.getLayoutParams().height = 100;

        final LinearLayout info = (LinearLayout) view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Showing details also pauses the countdown. Returning does not clear isPaused, so
                // the start button is needed to continue.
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

        // Holds the "voz" and "pito" flags, and both default to on when missing.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timeSerie makes parseInt throw NumberFormatException here, aborting view
        // creation.
        duration = Integer.parseInt(Dia19.timeSerie);

        ImageView startButton = (ImageView) view.findViewById(R.id.continuar);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A paused timer has cancelled itself, so resuming clears both flags and starts a
                // new timer from timeRemaining.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long savedTime = timeRemaining;

                // Resume the timer
                new CountDownTimer(savedTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percent of time left. For duration 20, 20000 ms maps to
                            // 20000/200 = 100 and 5000 ms maps to 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Recording each tick lets a later resume continue from the last
                            // displayed second.
                            timeRemaining = millisUntilFinished;

                        } else {
                            // Cancelling inside onTick ends this timer; only the start button
                            // creates another.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });

        ImageView pauseButton = (ImageView) view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                // Only the flag changes here; the timer notices on its next tick and stops.
                isPaused = true; // Set paused to true

            }
        });

        ImageView prevButton = (ImageView) view.findViewById(R.id.left);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags make the running timer cancel itself on its next tick rather than
                // touch the views being replaced.
                isPaused = true; // Set paused to true
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // The cue names this screen's own exercise, prefixed with the pausa string.
                    ttsManager.initQueue(pausa + ejercicio);
                }
                // Goes to P6 in the previous direction.
                loadFragment(new P6());
            }
        });

        ImageView nexButton = (ImageView) view.findViewById(R.id.right);
        nexButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Set paused to true
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    // This cue announces the next exercise rather than the current one.
                    ttsManager.initQueue(pause + ejercicioNext);
                }
                loadFragment(new P7());
            }
        });

        // The process bar
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The flip makes the filled part drain toward the opposite end as progress drops.
        progressBar.setRotation(180); // set the progress bar to rotate 180 degrees
        textView = (TextView) view.findViewById(R.id.timer);
        // It must exist before the timer starts, since onCountdownFinish speaks through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start the timer
        long savedTime = duration * 1000;
        // Its length, duration * 1000, is int arithmetic widened to long; 20 seconds gives 20000
        // ms.
        new CountDownTimer(savedTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Check if the timer has been paused
                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Store the remaining time

                } else {
                    // If paused or canceled, stop the timer
                    cancel();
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
        // The animation restarts on every onStart, whether or not the countdown is paused.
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
        // Any trip away from the screen pauses the countdown until start is pressed.
        isPaused = true; // Set paused to true
    }

    /**
     * Runs when the countdown ends: clears the bar, whistles if "pito" is on, speaks pausa plus
     * the next exercise if "voz" is on, then loads P7, the same target as the next button.
     */
    private void onCountdownFinish() {
        // Update the progress bar
        progressBar.setProgress(0);
        // pito
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pause + ejercicioNext);
        }
        loadFragment(new P7());
    }

    /**
     * Replaces the content of content_main through the host activity's support FragmentManager. It
     * requires getActivity() to be non-null, that is, the fragment must be attached.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() queues the change to run later and throws if the activity state is already
        // saved.
        fragmentTransaction.commit(); // save the changes
    }
}
