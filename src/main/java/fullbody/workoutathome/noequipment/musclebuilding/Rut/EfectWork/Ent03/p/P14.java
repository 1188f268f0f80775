/*
 * Drives a countdown rest in the Ent03Act routine, reading the names of exercises 13 and 14,
 * exercise 14's description, GIF and video, and the rest length from Ent03Act's static fields. All
 * handlers and both timers share isPaused, isCanceled and timeRemaining. Buttons and onPause only
 * flip the flags. Whichever CountDownTimer is running tests them every 100 ms, cancels itself when
 * either is set, and otherwise records the time left. Continue starts a new timer from that
 * recorded time, and all fragment swaps go through loadFragment under R.id.content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.Ent03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.finish.ExerciseStep13Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.finish.ExerciseStep14Fragment;

/**
 * Pause screen shown before exercise 14 of Ent03Act. It counts down Ent03Act.timePause seconds,
 * then moves on to ExerciseStep14Fragment. The left button returns to ExerciseStep13Fragment and the right button skips straight to ExerciseStep14Fragment.
 */
public class P14 extends androidx.fragment.app.Fragment {

    private TTSManager ttsManager = null;
    /**
     * Previous exercise's name, used only for the left button's spoken cue.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Set by pause, info, left, right and onPause, and cleared only by continue. The next tick
     * that sees it true cancels the timer that made the tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right and cleared on continue. Because ticks require both flags false,
     * setting either one is enough to stop counting.
     */
    private boolean isCanceled = false;
    private GifImageView gifImageView;

    /**
     * Seconds of rest, from Integer.parseInt(Ent03Act.timePause), which throws
     * NumberFormatException on a non-integer string. "30" yields a 30000 ms first timer and a
     * progress divisor of 300.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Last remaining time recorded by an unflagged tick, in milliseconds, and where continue
     * resumes. It remains 0 if no such tick ran.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Define the previous and next exercise data
        ejercicio0Name = Ent03Act.ejercicio13;
        ejercicioName = Ent03Act.ejercicio14;
        ejercicioDesc = Ent03Act.desc14;
        ejercicioGif = Ent03Act.gif14;
        ejercicioVideo = Ent03Act.video14;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        // Load the exercise GIF into the GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide takes ejercicioGif as given, and animation control is separate, in onStart,
        // onStop, onPause and the buttons.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer14);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        int heightInPixels = 100;
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // The height is raw pixels rather than dp, set by mutating the view's current LayoutParams
        // object.
        params.height = heightInPixels;

        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout lnInfo = view.findViewById(R.id.info);
        lnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause the GIF and the countdown while the details are shown
                gifImageView.stopAnimation();
                // The countdown cancels on its next tick. After DetailActCls closes, it stays
                // stopped, since onPause sets isPaused as well and only continue clears it.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView text = view.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Pause duration in seconds
        duration = Integer.parseInt(Ent03Act.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Calculate the initial duration in milliseconds
        long durationMillis = duration * 1000;

        // Pause the countdown
        ImageView pausaButton = view.findViewById(R.id.pausa);
        pausaButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stop the GIF animation
                gifImageView.stopAnimation();
                // Pausing just sets the flag, so the timer ends on its next tick and timeRemaining
                // holds the value continue will use.
                isPaused = true;

                // Call Text To Speech
                if (sharedPref.getBoolean("voz", true)) {
                    // Reached only if "voz" is true, and getBoolean defaults it to true when
                    // unset.
                    String sy_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sy_pause);
                }
            }
        });

        // Go back to the previous exercise
        ImageView leftBtn = view.findViewById(R.id.left);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Both flags are set so the countdown stops itself instead of finishing and
                // loading ExerciseStep14Fragment over the fragment chosen here.
                isPaused = true;
                isCanceled = true;

                // Call Text To Speech
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the exercise the left button returns to.
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Replace current fragment with another fragment
                Fragment newFragment = new ExerciseStep13Fragment();
                loadFragment(newFragment);
            }
        });

        // Skip to the next exercise
        ImageView rightBtn = view.findViewById(R.id.right);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                // Call Text To Speech
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Replace current fragment with another fragment
                Fragment newFragment = new ExerciseStep14Fragment();
                loadFragment(newFragment);
            }
        });

        ImageView continueButton = view.findViewById(R.id.continuar);
        continueButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View button) {
                // Call Text To Speech
                if (sharedPref.getBoolean("voz", true)) {

                    String sy_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sy_weiter);
                }

                gifImageView.startAnimation();

                isPaused = false;
                // Both flags are cleared before the new timer starts, so its first tick does not
                // cancel it.
                isCanceled = false;

                // Resume from the remaining time
                long resumeMillis = timeRemaining;
                // A fresh timer replaces the cancelled one and starts from timeRemaining: stopped
                // at 21000 ms, it runs 21 s more. Progress still divides by the full duration, so
                // the bar resumes at the same level.
                new CountDownTimer(resumeMillis, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            // Update the progress bar
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The result is the whole-number percentage of rest remaining. With
                            // duration 30 the divisor is 300, so 21000 ms gives 70 and 299 ms
                            // gives 0.
                            int progress = (int) ((millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(progress);

                            // Update the time remaining
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // This finish only swaps to ExerciseStep14Fragment, without the whistle,
                    // speech or bar reset done by the first timer's finish.
                    public void onFinish() {

                        // Replace current fragment with another fragment
                        Fragment newFragment = new ExerciseStep14Fragment();
                        loadFragment(newFragment);
                    }
                }.start();
            }
        });

        // Create a CountDownTimer to count down the remaining duration
        new CountDownTimer(durationMillis, 100) {
            // Called every 100 ms. The label uses integer division, so 21000 ms shows "21" and
            // anything under 1000 ms shows "0".
            public void onTick(long millisUntilFinished) {

                if (!isPaused  && !isCanceled) {
                    // Update the progress bar
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished / (duration * 10)));
                    progressBar.setProgress(progress);

                    // Update the time remaining
                    timeRemaining = millisUntilFinished;
                } else {
                    // The timer is stopped from within its own tick because no handler keeps a
                    // reference to it.
                    cancel();
                }
            }

            // Plays the whistle when "pito" is on and speaks exercise 14's name when "voz" is on,
            // before swapping.
            public void onFinish() {
                // Call Sound Pool
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                // Call Text To Speech
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                // Replace current fragment with another fragment
                Fragment newFragment = new ExerciseStep14Fragment();
                loadFragment(newFragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Moving away from the screen halts the countdown, and because nothing clears the flag on
        // return, continue must be pressed.
        isPaused = true;
    }

    /**
     * Replaces the content of R.id.content_main with the given fragment. Timer callbacks also call
     * it, so the fragment must still be attached for getActivity() to be non-null.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // The commit runs later on the main thread, not immediately. The transaction is not on the
        // back stack, so Back skips this rest screen.
        transaction.commit();
    }

}
