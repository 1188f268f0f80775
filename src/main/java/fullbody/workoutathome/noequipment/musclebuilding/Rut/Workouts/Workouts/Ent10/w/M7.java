/*
 * Runs the seventh timed exercise of the Ent10 routine. onCreateView copies the exercise's name,
 * description, GIF and video from static Ent10Activity fields, shows the name and animated GIF,
 * and starts a countdown of Ent10Activity.timeSerie seconds that drives a seconds label and a
 * progress bar. The flags isPaused and isCanceled and the value timeRemaining are shared by every
 * timer and click handler. A running timer cancels itself on its next tick once a flag is set, and
 * the resume button starts a new timer from timeRemaining. A finished countdown or the right
 * button leads to P8, the left button to P7, each with optional whistle and spoken cues.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10.Ent10Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10.p.P8;

public class M7 extends Fragment {
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Length of one set in whole seconds, parsed from Ent10Activity.timeSerie; it sets the first
     * countdown and scales every progress value.
     */
    private int duration;
    /**
     * Set by the pause, info and navigation buttons and by onPause; a running timer reads it on
     * each tick and cancels itself, so the countdown stops at the next tick rather than at once.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons; it also stops a running timer, and the resume button
     * clears it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick a timer handled, which is where the resume button starts
     * its new timer; it stays 0 until a first tick has been handled.
     */
    private long timeRemaining = 0;

    /**
     * Copied from Ent10Activity in onCreateView, so those static fields must already hold this
     * routine's data when the fragment is created; ejercicioNext is the name announced for the
     * following exercise.
     */
    String ejercicio,desc,gif,video,ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Ent10Activity.ejercicio07;
        desc = Ent10Activity.desc07;
        gif = Ent10Activity.gif07;
        video = Ent10Activity.video07;
        ejercicioNext = Ent10Activity.ejercicio08;

        TextView ejercicioText = view.findViewById(R.id.titulo);
        ejercicioText.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Load the animated GIF with Glide
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // The info listener is an anonymous class, so it reads these final local copies taken when
        // the view was created.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        // Gives this exercise's indicator view the ic_tool_8 icon and a height of 100, a
        // layout-param height and so in pixels.
        ImageView ejer7 = view.findViewById(R.id.ejer7);
        ejer7.setImageResource(R.drawable.ic_tool_8);
        ejer7.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop the GIF animation
                gifImageView.stopAnimation();

                // The flag stops the countdown while the detail screen is open; nothing resumes it
                // on return, so the user has to press the resume button.
                isPaused = true;

                // Open the exercise detail screen
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Pass the exercise details
                intent.putExtra("titulo", title);
                // The keys titulo, desc, gif and video are the names under which DetailActCls gets
                // the values.
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);

                // Start the activity
                startActivity(intent);
            }
        });


        // The voz preference (default true) gates every spoken cue and pito (default true) gates
        // the whistle; both are read at the moment of each event, so a change applies without
        // recreating the fragment.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must be a decimal integer string; otherwise Integer.parseInt throws
        // NumberFormatException and view creation fails.
        duration = Integer.parseInt(Ent10Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing both flags keeps the new timer's ticks from cancelling it at once; e.g.
                // paused with 12400 ms left, the new timer counts down from 12400.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long timeRemainingToUse = timeRemaining;
                new CountDownTimer(timeRemainingToUse, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Stop this countdown once it has been paused or canceled
                        if (isPaused || isCanceled) {
                            cancel(); // Cancel the current countdown
                            return;
                        }

                        // Update the time remaining in seconds
                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        // Update the progress bar
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);

                        // Update the time remaining
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // A resumed timer ends in the same whistle, cue and move to P8 as the
                        // first timer.
                        onCountdownFinish();
                    }
                }.start();

                // The sn_weiter phrase is spoken on resume, like sn_pause on pause; both are
                // skipped when voz is false.
                if (sharedPref.getBoolean("voz", true)) {
                    String utterance = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(utterance);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String utterance = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(utterance);
                }

                // The GIF stops at once but the countdown only at its next tick, and timeRemaining
                // keeps the last handled value for resuming.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause the countdown
                isPaused = true;
                isCanceled = true; // Set the flag to indicate that the countdown is canceled

                if (sharedPref.getBoolean("voz", true)) {
                    String pause =getResources().getString(R.string.pausa);
                    // The pausa string and the name are joined with no separator added here, so
                    // any spacing must come from the string resource.
                    String utterance = pause + ejercicio;
                    ttsManager.initQueue(utterance);
                }
                // Go back to the pause screen before this exercise
                loadFragment(new P7());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause the countdown
                isPaused = true;
                isCanceled = true; // Set the flag to indicate that the countdown is canceled

                if (sharedPref.getBoolean("voz", true)) {
                    String pause =getResources().getString(R.string.pausa);
                    String utterance = pause + ejercicioNext;
                    ttsManager.initQueue(utterance);
                }
                // Move on to the pause screen before the next exercise
                loadFragment(new P8());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so as progress falls toward 0 it drains from the
        // end opposite its default direction.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // ttsManager, progressBar and textView are all assigned before the first timer starts, and
        // the click handlers run only after onCreateView returns, so every tick and handler finds
        // them set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // e.g. a timeSerie of "30" gives 30000 ms.
        long countdownDuration = duration * 1000; // in milliseconds
        new CountDownTimer(countdownDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Stop this countdown once it has been paused or canceled
                if (isPaused || isCanceled) {
                    cancel(); // Cancel the current countdown
                    return;
                }

                // Update the time remaining in seconds
                textView.setText(String.valueOf(millisUntilFinished / 1000));

                // Update the progress bar
                int progress = (int) (millisUntilFinished / (duration * 10));
                // Progress is the time left in hundredths of the whole set: with duration 30,
                // 12000 ms left gives 12000 / 300 = 40 and the label shows 12; integer division
                // truncates both.
                progressBar.setProgress(progress);

                // Update the time remaining
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // Handle the end of the countdown timer
                onCountdownFinish();
            }
        }.start();
        // The first countdown is already running when the view is returned; the user does not have
        // to start it.
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF follows the fragment's start and stop, but the countdown does not; after onPause
        // it stays halted until the resume button is pressed.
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
        // Leaving the foreground stops the countdown through the shared flag, and timeRemaining
        // keeps the point to resume from.
        isPaused = true;
    }


    private void onCountdownFinish() {
        // Emptied explicitly because the last handled tick may leave a nonzero value; e.g. with
        // duration 5, 100 ms left gives 100 / 50 = 2.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Announces the next exercise, the same cue as the right button.
        if (sharedPref.getBoolean("voz", true)) {
            String pause =getResources().getString(R.string.pausa);
            String utterance = pause + ejercicioNext;
            ttsManager.initQueue(utterance);
        }

        // Same destination as the right button, so finishing the set and skipping it both lead to
        // P8.
        loadFragment(new P8());
    }

    public void loadFragment(Fragment fragment) {
        // The transaction is not added to the back stack, so Back does not return to this exercise
        // once it has been replaced.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replace the current fragment with the new one
        fragmentTransaction.replace(R.id.content_main, fragment);

        // Commit the transaction
        fragmentTransaction.commit();

    }
}
