/*
 * Runs one timed exercise step using the exercise stored in Dia19's 05 fields: it shows its title
 * and animation, counts down Dia19.timeSerie seconds on a text view and a progress bar, then moves
 * to P6. Each countdown is a CountDownTimer whose callbacks share fields with the buttons.
 * isPaused and isCanceled make a live timer cancel itself on its next tick, and timeRemaining
 * keeps the last ticked value so the start button can build a fresh timer from it. The previous
 * button, the next button and the end of the countdown all leave through loadFragment, with spoken
 * cues gated by "voz".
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.p.P6;

public class ExerciseFragment5 extends Fragment {
    /**
     * Created near the end of onCreateView. Click handlers can only fire after the view is
     * returned, so it is set by the time they call it.
     */
    private TTSManager ttsManager = null;
    /**
     * Copied from Dia19's static fields in onCreateView. ejercicioNext is used only in the spoken
     * cue before moving on.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Exercise length in seconds, parsed from Dia19.timeSerie. It sets the first timer's length
     * and is the progress divisor, so it must be nonzero.
     */
    private int duration;
    /**
     * Set by pause, info, previous, next and onPause, and cleared only by the start button. Each
     * tick of a live timer checks it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the previous and next buttons just before the fragment is replaced; the start
     * button clears it again.
     */
    private boolean isCanceled = false;
    private TextView textView;
    /**
     * Last millisUntilFinished seen by a running tick, used as the length of the resumed timer. It
     * stays 0 until the first tick.
     */
    private long timeRemaining = 0;


    /**
     * The framework needs a public no-argument constructor to recreate fragments; all setup
     * happens in onCreateView.
     */
    public ExerciseFragment5() {
        // Required empty public constructor
    }
    /**
     * Builds the view, wires the info and four button listeners, and starts the first countdown.
     * progressBar, textView and ttsManager are assigned before the timer starts because its
     * callbacks use all three.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Get data from Dia19 class - ejercicio05
        ejercicio = Dia19.ejercicio05;
        desc = Dia19.desc05;
        gif = Dia19.gif05;
        video = Dia19.video05;
        ejercicioNext = Dia19.ejercicio06;

        // Set TextView title
        TextView titleTextView = (TextView) view.findViewById(R.id.titulo);
        titleTextView.setText(ejercicio);

        // Set gif
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide.with(this) binds the load to this fragment's lifecycle.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies let the anonymous info listener capture the values; they go to DetailActCls
        // under the keys below.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // Mark the current exercise in the progress row
        ImageView imageView = (ImageView) view.findViewById(R.id.ejer5);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels. It is set before the view is first laid out, so the change
        // applies without a layout request.
        imageView.getLayoutParams().height = 100;

        final LinearLayout info = (LinearLayout) view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Opening details pauses the countdown as well as the gif. Nothing clears isPaused
                // on return, so the user must press start to resume.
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

        // "voz" (spoken cues) and "pito" (whistle) are read from here, and both count as on when
        // absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timeSerie is not a plain integer, which aborts
        // view creation.
        duration = Integer.parseInt(Dia19.timeSerie);

        ImageView startButton = (ImageView) view.findViewById(R.id.continuar);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A paused timer cancels itself rather than waiting, so resuming clears both flags
                // and builds a new timer from timeRemaining.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resume the timer
                long savedTime = timeRemaining;
                new CountDownTimer(savedTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the percent of time left. With duration 30, 30000 ms
                            // gives 30000/300 = 100 and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Saving on every tick means a later resume starts from the last value
                            // shown.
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
                // Only the flag is set here; the timer stops at its next tick, and timeRemaining
                // keeps the value from the tick before.
                isPaused = true; // Set paused to true

            }
        });

        ImageView prevButton = (ImageView) view.findViewById(R.id.left);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes this fragment's timer cancel itself on its next tick
                // instead of updating views that are being replaced.
                isPaused = true; // Set paused to true
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // This cue names the current exercise, ejercicio, with the pausa string in
                    // front.
                    ttsManager.initQueue(pausa + ejercicio);
                }
                // Goes to P5, the screen before this one in the previous-button direction.
                loadFragment(new P5());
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
                    // Unlike the previous button, this cue names the next exercise.
                    ttsManager.initQueue(pause + ejercicioNext);
                }
                loadFragment(new P6());
            }
        });

        // The process bar
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The rotation makes the filled part shrink toward the opposite end as the value falls.
        progressBar.setRotation(180); // set the progress bar to rotate 180 degrees
        textView = (TextView) view.findViewById(R.id.timer);
        // It must exist before the timer starts, because onCountdownFinish calls initQueue on it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start the timer
        long savedTime = duration * 1000;
        // The length, duration * 1000, is computed in int before widening to long; duration 30
        // gives 30000 ms.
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
        // The gif restarts whenever the fragment becomes visible, even while the countdown is
        // paused.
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
        // Leaving the screen pauses the countdown, and it does not resume by itself.
        isPaused = true; // Set paused to true
    }

    /**
     * Natural end of the countdown: zeroes the bar, whistles if "pito" is on, speaks pausa plus
     * the next exercise if "voz" is on, then loads P6, the same target as the next button.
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
        loadFragment(new P6());
    }

    /**
     * Swaps the content of content_main for the given fragment. getActivity() must be non-null, so
     * this works only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() schedules the transaction rather than running it at once, and throws if the
        // activity has already saved its state.
        fragmentTransaction.commit(); // save the changes
    }
}
