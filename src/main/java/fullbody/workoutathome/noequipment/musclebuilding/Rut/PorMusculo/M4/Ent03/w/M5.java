/*
 * Runs the timed screen for exercise five of a sequence. It reads that exercise's title,
 * description, animation and video from static fields of M4_3Activity and shows them. It then
 * counts down the series time in 100 ms ticks, and each tick updates a seconds label and a
 * progress bar and stores the milliseconds left in timeRemaining. Pause, info and onPause set
 * isPaused so the running timer stops itself, and continue starts a fresh timer from
 * timeRemaining. When a countdown ends, the screen may whistle and announce the next exercise,
 * then swaps in a new P6; the left and right arrows swap in P5 or P6 after an optional
 * announcement.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.M4_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.p.P6;

public class M5 extends Fragment {

    /**
     * Exercise five's data plus the name of exercise six, copied from M4_3Activity when the view
     * is built; ejercicioNext is spoken when moving forward, ejercicio when the left arrow is
     * pressed.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    //voice Manager
    private TTSManager ttsManager = null;
    /**
     * Stop flags checked on every tick: isPaused is set by pause, info and onPause and cleared
     * only by continue, while isCanceled is set when an arrow leaves the screen.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused, and the starting point for
     * continue. Example: pausing 12.3 s into a 30 s series leaves about 17700.
     */
    private long timeRemaining = 0;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // These are static fields on the activity, so they must already hold exercise five's
        // values when this view is created.
        ejercicio = M4_3Activity.ejercicio05;
        desc = M4_3Activity.desc05;
        gif = M4_3Activity.gif05;
        video = M4_3Activity.video05;
        ejercicioNext = M4_3Activity.ejercicio06;


        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the animation from the gif string; when it plays is driven by onStart,
        // onStop and the buttons.
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies captured by the info lambda, fixing the values as they were at view
        // creation.
        String titulo = ejercicio;
        String description = desc;
        String gifUrl = gif;
        String videoUrl = video;

        ImageView ejer5 = view.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_tool_8);

        // The height is written into the existing layout params as 100 pixels before the view is
        // laid out, so the first layout pass uses it.
        ViewGroup.LayoutParams layoutParams5 = ejer5.getLayoutParams();
        int newHeight = 100;
        layoutParams5.height = newHeight;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the details screen pauses both animation and countdown; coming back does not
        // resume them, the user has to press continue.
        info.setOnClickListener(view1 -> {
            gifImageView.stopAnimation();
            isPaused = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", titulo);
            intent.putExtra("desc", description);
            intent.putExtra("gif", gifUrl);
            intent.putExtra("video", videoUrl);
            startActivity(intent);
        });




        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie holds whole seconds as text; Integer.parseInt throws NumberFormatException if
        // it is not a plain integer.
        duration = Integer.parseInt(M4_3Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        // Set a click listener for the "Continue" button
        continuar.setOnClickListener(view3 -> {
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;

            // Start the timer
            long millisInFuture = timeRemaining;
            // Each continue press creates a new timer starting at timeRemaining, with the same 100
            // ms tick as the first one.
            new CountDownTimer(millisInFuture, 100) {
                public void onTick(long millisUntilFinished) {
                    if (isPaused || isCanceled) {
                        cancel();
                    } else {
                        textView.setText(String.valueOf(millisUntilFinished / 1000)); // Update the text
                        // Scales the time left to a percentage of the full series: with duration
                        // 30 the divisor is 300, so 15000 ms left gives 50 and 29900 ms gives 99.
                        int progressValue = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progressValue);
                        timeRemaining = millisUntilFinished; // Update the remaining time
                    }
                }
                public void onFinish() {
                    // Countdown finished
                    onCountdownFinish();
                }
            }.start();

            // Spoken prompts default to on when the "voz" preference has never been saved; the
            // same default applies to every prompt in this class.
            if (sharedPref.getBoolean("voz", true)) {
                String exerciseName5 = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(exerciseName5);
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(v -> {
            gifImageView.stopAnimation();
            if (sharedPref.getBoolean("voz", true)) {
                String exerciseName5 = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(exerciseName5);
            }
            // Only the flag changes here; the timer sees it on its next tick and calls cancel(),
            // leaving timeRemaining at the last value shown.
            isPaused = true;
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(v -> {
            // Both flags are set before the fragment is replaced, so a tick that still arrives
            // goes to cancel() instead of updating the label and bar.
            isPaused = true;
            isCanceled = true; // Cancel the timer

            if (sharedPref.getBoolean("voz", true)) {
                // The spoken text is the pausa string joined directly to the current exercise's
                // name, with no separator added here.
                String exNext5 = getResources().getString(R.string.pausa);
                String exerciseNext5 = ejercicio;
                ttsManager.initQueue(exNext5 + exerciseNext5);
            }

            // Going back replaces this fragment with a fresh P5; nothing of the current countdown
            // is handed over.
            P5 fragment5 = new P5();
            loadFragment(fragment5);
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(v -> {
            isPaused = true;
            isCanceled = true; // Cancel the timer

            if (sharedPref.getBoolean("voz", true)) {
                String exNext5 = getResources().getString(R.string.pausa);
                // The right arrow speaks the same text as the end of the countdown, naming the
                // following exercise.
                String exerciseNext5 = ejercicioNext;
                ttsManager.initQueue(exNext5 + exerciseNext5);
            }

            P6 fragment5 = new P6();
            loadFragment(fragment5);
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees flips it, so as the value drops the filled part shrinks
        // from the opposite side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer); // Initialize the TextView from the layout

        // Created after the listeners are set but before any of them can run, so their ttsManager
        // calls find it assigned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // duration * 1000 is computed as an int and then widened to long; 30 seconds gives 30000.
        long millisInFuture = duration * 1000; // Convert seconds to milliseconds
        // The first countdown starts as soon as the view is built; textView and progressBar are
        // assigned just above, so its ticks can use them.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // Update the text
                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished; // Update the remaining time
                }
            }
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
        super.onPause(); // Call the superclass method
        // Stop the GIF animation
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown, and onStart only restarts the animation, so
        // the timer stays stopped until continue is pressed.
        isPaused = true;
    }

    /**
     * Reached from onFinish of either timer; it empties the bar, whistles if "pito" is on (default
     * on), announces exercise six if "voz" is on, then moves forward to P6.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }


        if (sharedPref.getBoolean("voz", true)) {
            String exNext5 = getResources().getString(R.string.pausa);
            String exerciseNext5 = ejercicioNext;
            ttsManager.initQueue(exNext5 + exerciseNext5);
        }

        P6 fragment5 = new P6();
        loadFragment(fragment5);
    }
    /**
     * Replaces whatever sits in the activity's content_main container with the given fragment;
     * getActivity() must not be null, so this works only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // Load the fragment into the activity's content container
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit() schedules the transaction on the main thread rather than applying it
        // immediately.
        transaction.commit();
    }
}
