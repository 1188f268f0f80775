/*
 * Runs the timed screen for exercise seven of a sequence. It reads that exercise's title,
 * description, animation and video from static fields of M4_3Activity, shows them, and counts down
 * the series time in 100 ms ticks. Every tick updates a seconds label and a progress bar and
 * stores the milliseconds left in timeRemaining. Pause, info and onPause raise isPaused so the
 * running timer cancels itself, and continue starts a new timer from timeRemaining. At the end of
 * the countdown the screen may whistle and name exercise eight before swapping in a new P8; the
 * left and right arrows swap in P7 or P8 after an optional announcement.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.p.P8;

public class M7 extends Fragment {

    /**
     * Exercise seven's data plus the name of exercise eight, copied from M4_3Activity when the
     * view is built; ejercicioNext is spoken going forward, ejercicio on the left arrow.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    //voice Manager
    private TTSManager ttsManager = null;
    /**
     * Per-tick stop flags: isPaused comes from pause, info and onPause and is cleared only by
     * continue, while isCanceled comes from the arrows.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused, used by continue as its start.
     * Example: pausing 8 s into a 20 s series leaves about 12000.
     */
    private long timeRemaining = 0;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // These static activity fields must already hold exercise seven's values when this view is
        // created.
        ejercicio = M4_3Activity.ejercicio07;
        desc = M4_3Activity.desc07;
        gif = M4_3Activity.gif07;
        video = M4_3Activity.video07;
        ejercicioNext = M4_3Activity.ejercicio08;


        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the animation from the gif string; onStart, onStop and the buttons decide
        // when it plays.
        Glide.with(this).load(gif).into(gifImageView);

        // Copies captured by the info lambda, freezing the values as they were at view creation.
        String titulo = ejercicio;
        String description = desc;
        String gifUrl = gif;
        String videoUrl = video;

        ImageView ejer7 = view.findViewById(R.id.ejer7);
        ejer7.setImageResource(R.drawable.ic_tool_8);

        // Setting 100 pixels in the existing layout params before the view is laid out means the
        // first layout pass applies it.
        ViewGroup.LayoutParams layoutParams7 = ejer7.getLayoutParams();
        int newHeight = 100;
        layoutParams7.height = newHeight;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening details pauses both animation and timer, and they stay paused after returning
        // until continue is pressed.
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
        // timeSerie carries whole seconds as text; Integer.parseInt throws NumberFormatException
        // on anything else.
        duration = Integer.parseInt(M4_3Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        // Set a click listener for the "Continue" button
        continuar.setOnClickListener(view3 -> {
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;

            // Start the timer
            long millisInFuture = timeRemaining;
            // Each continue press constructs another timer that starts at timeRemaining and ticks
            // every 100 ms.
            new CountDownTimer(millisInFuture, 100) {
                public void onTick(long millisUntilFinished) {
                    if (isPaused || isCanceled) {
                        cancel();
                    } else {
                        textView.setText(String.valueOf(millisUntilFinished / 1000)); // Update the text
                        // Maps time left to a percentage of the series: with duration 20 the
                        // divisor is 200, so 10000 ms left gives 50 and 19900 ms gives 99.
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

            // Prompts are spoken by default when "voz" has never been saved, the same default
            // every prompt here uses.
            if (sharedPref.getBoolean("voz", true)) {
                String exerciseName7 = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(exerciseName7);
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(v -> {
            gifImageView.stopAnimation();
            if (sharedPref.getBoolean("voz", true)) {
                String exerciseName7 = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(exerciseName7);
            }
            // Only the flag is set; the timer's next tick calls cancel(), and timeRemaining keeps
            // the last value it stored.
            isPaused = true;
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(v -> {
            // Navigate to the previous fragment
            isPaused = true;
            // Raising both flags before the swap makes any late tick call cancel() rather than
            // update this fragment's label and bar.
            isCanceled = true; // Cancel the timer

            if (sharedPref.getBoolean("voz", true)) {
                String exNext7 = getResources().getString(R.string.pausa);
                // The spoken text is the pausa string followed directly by this exercise's name,
                // with no separator added here.
                String exerciseNext7 = ejercicio;
                ttsManager.initQueue(exNext7 + exerciseNext7);
            }

            // Going back loads a fresh P7 instance, and none of this countdown's state goes with
            // it.
            P7 fragment7 = new P7();
            loadFragment(fragment7);
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(v -> {
            // Navigate to the next fragment
            isPaused = true;
            isCanceled = true; // Cancel the timer

            if (sharedPref.getBoolean("voz", true)) {
                String exNext7 = getResources().getString(R.string.pausa);
                // Same text as the end-of-countdown announcement, naming exercise eight.
                String exerciseNext7 = ejercicioNext;
                ttsManager.initQueue(exNext7 + exerciseNext7);
            }

            P8 fragment7 = new P8();
            loadFragment(fragment7);
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar is drawn flipped, so as the value drops the filled part
        // shrinks from the far side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer); // Initialize the TextView from the layout

        // Assigned after the listeners are registered but before any can run, so their ttsManager
        // calls find it set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // duration * 1000 is evaluated as an int before widening to long; 20 seconds gives 20000.
        long millisInFuture = duration * 1000; // Convert seconds to milliseconds
        // The countdown begins as soon as the view is built; textView and progressBar were found
        // above, so its ticks can use them.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                // Stop when paused or canceled, otherwise update the display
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
        // Besides stopping the animation this pauses the countdown; onStart restarts only the
        // animation, so continue is needed to resume time.
        isPaused = true;
    }

    /**
     * Invoked from onFinish of either timer: it empties the bar, whistles if "pito" is on (default
     * on), announces exercise eight if "voz" is on, then loads P8.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String exNext7 = getResources().getString(R.string.pausa);
            String exerciseNext7 = ejercicioNext;
            ttsManager.initQueue(exNext7 + exerciseNext7);
        }

        P8 fragment7 = new P8();
        loadFragment(fragment7);
    }
    /**
     * Replaces the content of the activity's content_main container with the given fragment;
     * getActivity() must not be null, so call it only while this fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // Load the fragment into the activity's content container
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit() schedules the transaction on the main thread instead of executing it
        // immediately.
        transaction.commit();
    }
}
