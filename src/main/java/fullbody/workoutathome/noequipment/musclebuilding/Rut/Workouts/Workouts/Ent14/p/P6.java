/*
 * Runs the rest countdown between exercise 5 and exercise 6 of the Ent14 workout, then swaps in
 * ExerciseStepFragment6. onCreateView reads the exercise data from static fields of Ent14Activity,
 * wires the buttons and starts the first countdown. Every timer and button shares the isPaused,
 * isCanceled and timeRemaining fields. The pause button, the info panel and onPause only set
 * flags, and a running timer cancels itself on its next tick when it sees them. Resuming starts a
 * fresh timer from timeRemaining, while the arrow buttons stop the countdown and jump straight to
 * exercise 5 or exercise 6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.Ent14Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.exercise.ExerciseStepFragment5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.exercise.ExerciseStepFragment6;

/**
 * Pause screen shown before exercise 6: counts down the rest time, then replaces itself with ExerciseStepFragment6.
 * Pausing stops the countdown; resuming starts a new one from the last remaining time.
 */
public class P6 extends Fragment {
    /**
     * Name of the previous exercise (exercise 5), spoken when the left arrow goes back to it.
     */
    String ejercicio0Name;
    /**
     * Exercise 6 data: the name is shown as the title and spoken, and all four values are passed
     * to the detail screen.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Parsed from Ent14Activity.timePause; it also scales the progress value on every tick.
     */
    private int duration; // In seconds
    private SharedPreferences sharedPref;
    /**
     * Set by the pause button, the info panel, the arrows and onPause, and cleared only by the
     * continue button; each timer tick checks it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, which leave this screen, so the running countdown stops on
     * its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a running tick, so a resumed countdown starts where the
     * stopped one left off. It stays 0 until the first tick, so continuing before any tick starts
     * a zero-length countdown.
     */
    private long timeRemaining = 0;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater layoutInflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View v = layoutInflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Ent14Activity.ejercicio05;
        ejercicioName = Ent14Activity.ejercicio06;
        ejercicioDesc = Ent14Activity.desc06;
        ejercicioGif = Ent14Activity.gif06;
        ejercicioVideo = Ent14Activity.video06;

        ((TextView) v.findViewById(R.id.titulo)).setText(ejercicioName);

        // Glide loads the exercise 6 gif into the view; onStart and the continue button start its
        // animation.
        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks the ejer6 indicator with the exercise icon, tinted dark red and set to 100 pixels
        // tall.
        ImageView imageView = v.findViewById(R.id.ejer6);

        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // Final locals captured by the info listener, holding the values read just above.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        ((LinearLayout) v.findViewById(R.id.info)).setOnClickListener(new View
                .OnClickListener ()
        {
            @Override
            public void onClick (View view)
            {
                // Opening the detail screen pauses the countdown. On return, onStart restarts the
                // gif, but isPaused stays true, so the timer runs again only after the continue
                // button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent
                        = new Intent (getContext(), DetailActCls.class);
                intent.putExtra( "titulo", titu );
                intent.putExtra( "desc", des );
                intent.putExtra( "gif", gif );
                intent.putExtra( "video", video );
                startActivity (intent);
            }
        });

        ((TextView) v.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must parse as an integer, or Integer.parseInt throws NumberFormatException. It
        // must also be nonzero, because duration * 10 divides the remaining time on every tick.
        duration = Integer.parseInt(Ent14Activity.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains toward the opposite end.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);


        //init text to speech
        ttsManager = new TTSManager();
        // Initialised before any listener or onFinish queues speech.
        ttsManager.init(getContext());

        // Milliseconds for the first countdown; for example, 45 seconds gives 45000.
        long durationf = duration * 1000;

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View
                .OnClickListener() {
            public void onClick(View view) {
                // Pausing leaves timeRemaining at its last value, and the running timer cancels on
                // its next tick. Speech plays only while the "voz" preference is true, which is
                // the default.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View
                .OnClickListener() {
            public void onClick(View view) {
                // Both flags are set before the fragment is replaced, so the running timer cancels
                // on its next tick. The spoken name is that of exercise 5.
                isPaused = true;
                isCanceled = true; // Set the flag to indicate that the countdown has been canceled
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = ejercicio0Name;
                    ttsManager.initQueue(msg);
                }
                loadFragment(new ExerciseStepFragment5());

            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View
                .OnClickListener() {
            public void onClick(View view) {
                // Skips the rest of the pause and goes straight to exercise 6, announcing it
                // first.
                isPaused = true;
                isCanceled = true; // Set the flag to indicate that the countdown has been canceled
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = ejercicioName;
                    ttsManager.initQueue(msg);
                }
                loadFragment(new ExerciseStepFragment6());

            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View
                .OnClickListener() {
            public void onClick(View view) {
                // Works as a resume button. It does not check whether a countdown is already
                // running.
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msg);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Clear the flag so the resumed countdown can run
                // Starts a new timer from what was left. For example, if it was paused at 20900 ms
                // with duration 45, the first tick shows 20 and progress 20900 / 450 = 46.
                long resumingDuration = timeRemaining;
                // Resuming ends in ExerciseStepFragment6 without the whistle or voice that the first countdown plays
                // in onFinish.
                new CountDownTimer(resumingDuration, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calculate the progress percentage
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Set the progress
                            progressBar.setProgress(progress);
                            // Record the remaining time
                            timeRemaining = millisUntilFinished;
                        } else {
                            // If the activity is paused or the countdown has been canceled, stop the timer
                            cancel();
                        }
                    }

                    public void onFinish() {
                        loadFragment(new ExerciseStepFragment6());
                    }
                }.start();


            }
        });

        // The first countdown runs the full pause, from durationf down to zero.
        new CountDownTimer(durationf, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // The displayed seconds are truncated. Progress is remaining milliseconds
                    // divided by duration * 10: with duration 45, 45000 ms gives 100 and 9000 ms
                    // gives 20, so the bar falls from 100 toward 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calculate the progress percentage
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Set the progress
                    progressBar.setProgress(progress);
                    // Record the remaining time
                    timeRemaining = millisUntilFinished;
                } else {
                    // If the activity is paused or the countdown has been canceled, stop the timer
                    cancel();
                }
            }

            public void onFinish() {
                // The whistle depends on the "pito" preference and the voice on "voz"; both
                // default to true. The voice announces the exercise 6 name.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = ejercicioName;
                    ttsManager.initQueue(msg);
                }

                progressBar.setProgress(0);
                // Natural end of the pause: the next exercise screen replaces this one.
                loadFragment(new ExerciseStepFragment6());
            }
        }.start();

        return v;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; the countdown is not restarted here.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Matar el hilo cuando onStop //
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown as well. It is not resumed automatically; only
        // the continue button resumes it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {

        // getActivity() returns null once the fragment is detached, so this must run while
        // attached. The timers' onFinish and the arrow buttons all call it.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        // Replacing the content of content_main removes this pause screen from that container.
        transaction.replace(R.id.content_main, fragment);

        transaction.commit();

    }


}
