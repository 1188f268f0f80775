/*
 * Drives exercise 3's screen, reading its title, description, gif and video, plus exercise 4's
 * name, from static fields of Ent04Activity. A timer built in onCreateView counts timeSerie
 * seconds in 100 ms ticks and writes seconds and a 0 to 100 value to the label and progress bar.
 * isPaused and isCanceled are shared by all timers and listeners: pause, info, onPause and the
 * arrow buttons set them, continue clears them and builds a new timer from timeRemaining.
 * onCountdownFinish and both arrows leave through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.Ent04Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.pause.Exercise3PauseFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.pause.Exercise4PauseFragment;

/**
 * Screen for exercise 3. Its countdown ends on rest screen Exercise4PauseFragment before exercise 4. The left button
 * returns to Exercise3PauseFragment, and the right button skips to Exercise4PauseFragment.
 */
public class M3 extends Fragment {

    /**
     * Animation is toggled by lifecycle callbacks and listeners.
     */
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Created late in onCreateView; the listeners and timer callbacks use it only after that.
     */
    private TTSManager ttsManager = null;
    /**
     * ejercicioNext names exercise 4 in the cues spoken on moving forward.
     */
    String ejercicio, gif, video, desc, ejercicioNext;
    /**
     * Checked on every tick; true makes the timer call cancel().
     */
    private boolean isPaused = false;
    /**
     * Raised with isPaused by both arrows and lowered only by continue.
     */
    private boolean isCanceled=false;
    /**
     * Seconds per exercise; both the timer length and the progress scale depend on it.
     */
    private int duration;
    /**
     * Milliseconds remaining at the last displayed tick; continue starts from here.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once each time the view is created.
        ejercicio=Ent04Activity.ejercicio03;
        desc=Ent04Activity.desc03;
        gif=Ent04Activity.gif03;
        video=Ent04Activity.video03;
        // Exercise 4's name, only ever spoken.
        ejercicioNext= Ent04Activity.ejercicio04;

        // cargar todo info ejercicio

        TextView textview = (TextView) rootView.findViewById(R.id.titulo);
        textview.setText(ejercicio);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif).into(gifImageView);

        // Frozen as finals for the info listener's intent.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // Marks R.id.ejer3 with ic_tool_8 and a height of 100 px; the params object changes in
        // place before layout.
        ImageView imageView = (ImageView) rootView.findViewById(R.id.ejer3);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = 100;

        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.info);
        // Pauses the timer without cancelling it; continue resumes it after returning.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // DetailActCls is given titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // "voz" and "pito" are read from here and treated as true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timeSerie is not a decimal integer.
        duration = Integer.parseInt(Ent04Activity.timeSerie);

        ImageView startImageView = rootView.findViewById(R.id.continuar);
        startImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Iniciar la animación del GIF
                gifImageView.startAnimation();
                // Both flags must be false before the new timer ticks, or it cancels at once.
                isPaused = false;
                isCanceled=false;
                // Picks up at the last displayed tick: 21500 ms left with duration 45 gives a bar
                // of 21500 / 450 = 47.
                long timeTotal = timeRemaining;
                // New timer each time, with the same logic as the first.
                new CountDownTimer(timeTotal, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Whole seconds, rounded down: 21500 ms shows 21.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // 0 to 100 share: duration 45 and 45000 ms give 100.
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

                // Says R.string.sn_weiter when "voz" is on.
                if (sharedPref.getBoolean("voz", true)) {
                    String tts1 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(tts1);
                }
            }
        });

        ImageView stopImageView = rootView.findViewById(R.id.pausa);
        stopImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener la animación del GIF
                gifImageView.stopAnimation();

                // Queues R.string.sn_pause before raising the flag.
                if (sharedPref.getBoolean("voz", true)) {
                    String tts1 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(tts1);
                }

                // Takes effect at the timer's next tick.
                isPaused = true;
            }
        });

        ImageView leftImageView = rootView.findViewById(R.id.left);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags stop the running timer at its next tick as the screen changes.
                isPaused = true;
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String tts1 = getResources().getString(R.string.pausa);
                    String tts2 = ejercicio;
                    // Joins R.string.pausa and the current name with no separator.
                    ttsManager.initQueue(tts1 + tts2);
                }
                // Back to Exercise3PauseFragment, the rest screen before this exercise.
                Fragment fragment = new Exercise3PauseFragment();
                loadFragment(fragment);
            }
        });

        ImageView RightImageView = rootView.findViewById(R.id.right);
        // Jumps forward with the same cue and target as onCountdownFinish, minus the whistle and
        // the progress reset.
        RightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String tts1 = getResources().getString(R.string.pausa);
                    String tts2 = ejercicioNext;
                    ttsManager.initQueue(tts1 + tts2);
                }
                // Same destination as a finished countdown.
                Fragment fragment = new Exercise4PauseFragment();
                loadFragment(fragment);
            }
        });

        // Rotate the ProgressBar by 180 degrees
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar fills from the opposite end.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Ready before the first timer can finish and speak.
        ttsManager.init(getContext());

        // duration 45 gives 45000 ms.
        long timeTotal = duration * 1000;
        // Starts during view creation; its callbacks need textView, progressBar and ttsManager,
        // all assigned above.
        CountDownTimer countDownTimer = new CountDownTimer(timeTotal, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
               onCountdownFinish();
            }

        };
        countDownTimer.start();

        // Return the inflated layout for the fragment
        return rootView;

    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif on each start, whether or not the timer runs.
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
        // Pauses the countdown when the screen is left; continue resumes it.
        isPaused = true;
    }

    /**
     * Only reached when a timer runs out without being cancelled. It gives the optional whistle
     * and voice announcement of ejercicioNext, then loads Exercise4PauseFragment.
     */
    private void onCountdownFinish() {
        // Timer is finished
        progressBar.setProgress(0);
        // Whistle plays unless "pito" is false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String tts1 = getResources().getString(R.string.pausa);
            String tts2 = ejercicioNext;
            ttsManager.initQueue(tts1 + tts2);
        }
        // Same destination as the right button.
        Fragment fragment = new Exercise4PauseFragment();
        loadFragment(fragment);
    }

    /**
     * Replaces the content of R.id.content_main without a back-stack entry; commit() is applied
     * asynchronously.
     */
    public void loadFragment(Fragment fragment) {

        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // Replace Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // Save the changes
        fragmentTransaction.commit();
    }

}
