/*
 * Runs one timed exercise screen of a day plan. It takes the title, description, GIF and video
 * from the Dia16 fields numbered 11, shows the GIF, and counts down Dia16.timeSerie seconds on a
 * text view and a progress bar. Every countdown and button listener shares the isPaused,
 * isCanceled and timeRemaining fields. Pause actions set the flags, and the running timer cancels
 * itself on its next tick. The next button starts a new timer from the saved remaining time. When
 * time runs out, or an arrow is pressed, it may speak through TTSManager, depending on
 * preferences, and swaps in the rest fragment P11 or P12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia16.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia16.pause.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia16.pause.P12;

public class M11 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Exercise length in whole seconds, parsed from Dia16.timeSerie. It sets the full countdown
     * and is also the scale of the progress bar.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Read on every tick. Once it is true, whichever timer is running cancels itself on its next
     * tick.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused by the two arrow buttons. Only the next button clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; the next button restarts from this
     * value. It stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The exercise shown here uses index 11. ejercicioNext takes the index 12 name, which is
        // spoken when moving on to P12.
        ejercicio = Dia16.ejercicio11;
        desc = Dia16.desc11;
        gif = Dia16.gif11;
        video = Dia16.video11;
        ejercicioNext = Dia16.ejercicio12;

        // Fill exercise title
        TextView textViewTitle = view.findViewById(R.id.titulo);
        textViewTitle.setText(ejercicio);

        // Load GIFs into the ImageView using Glide
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Local copies so the info listener can capture them. They hold the field values as they
        // are at this point.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        // Icons
        ImageView ejer = view.findViewById(R.id.ejer11);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // The layout height is set in pixels and takes effect on the next layout pass.
        ejer.getLayoutParams().height = 100;

        // Info button
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause GIF when Info button is clicked
                gifImageView.stopAnimation();
                // Stops the countdown on its next tick while the detail screen is open. The user
                // resumes with the next button.
                isPaused = true;

                // DetailActCls receives the four values under the keys titulo, desc, gif and
                // video.
                Intent exernalIntent = new Intent(getContext(), DetailActCls.class);
                exernalIntent.putExtra("titulo", titu);
                exernalIntent.putExtra("desc", des);
                exernalIntent.putExtra("gif", g);
                exernalIntent.putExtra("video", v);
                startActivity(exernalIntent);
            }
        });

        // Sharepreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be a plain integer string or parseInt throws NumberFormatException. It
        // must also be nonzero, because the progress value divides by duration * 10.
        duration = Integer.parseInt(Dia16.timeSerie);

        // Next button
        ImageView next = view.findViewById(R.id.continuar);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Resume GIF when Continue button is clicked
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved time, not from duration. For example, pausing with 8,300
                // ms left restarts a timer of 8,300 ms.
                long startMillis = timeRemaining;

                // Countdown
                new CountDownTimer(startMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the remaining share of the full time in percent. With
                            // duration 20, 5,000 ms left gives 5000 / 200 = 25, and a resumed
                            // timer keeps the same scale.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish(); // Call the separate method when countdown finishes
                    }
                }.start();
                // TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String vozContinuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(vozContinuar);
                }
            }
        });

        // Pause button
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Pause GIF when Pause button is clicked
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String vozPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(vozPause);
                }
                // The running timer sees this on its next tick and cancels. timeRemaining keeps
                // the last value for resuming.
                isPaused = true;
            }
        });

            // Left button
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop the countdown and go to the rest screen of this exercise
                isPaused = true;
                // Both flags are set so the running timer cancels itself instead of ticking on
                // after this fragment is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String vozPause = getResources().getString(R.string.pausa);
                    // The pausa text and the exercise name are joined with no separator added.
                    ttsManager.initQueue(vozPause + ejercicio);
                }
                loadFragment(new P11());
            }
        });

            // Right button
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop the countdown and go to the rest screen of the next exercise
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String vozPause = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(vozPause + ejercicioNext);
                }
                loadFragment(new P12());
            }
        });


        // Progress bar
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes the filled part shrink toward the opposite end as the
        // value falls.
        progressBar.setRotation(180);

        // Timer
        textView = view.findViewById(R.id.timer);

        // Text to speech
        ttsManager = new TTSManager();
        // Created after the listeners that use it. No click can run before onCreateView returns,
        // so the listeners always see it set.
        ttsManager.init(getContext());

        // Full length in milliseconds; for example, a timeSerie of "20" gives 20,000.
        long millisInFuture = duration * 1000;

        // Countdown
        new CountDownTimer(millisInFuture, 100) {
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
                onCountdownFinish(); // Call the separate method when countdown finishes
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resume GIF when fragment is visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pause GIF when fragment is not visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause GIF when fragment is paused
        gifImageView.stopAnimation();
        // Makes the running timer cancel itself on its next tick, so leaving the screen halts the
        // countdown at the saved time.
        isPaused = true;
    }

    /**
     * Runs from onFinish of either timer. It clears the bar, may whistle and speak pausa followed
     * by the next exercise name, then shows P12.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // Tone
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        // Voice
        if (sharedPref.getBoolean("voz", true)) {
            String repeticion = getResources().getString(R.string.pausa);
            ttsManager.initQueue(repeticion + ejercicioNext);
        }

        // Replace the current fragment with a new fragment
        loadFragment(new P12());
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, because getActivity() returns null otherwise. replace
        // removes whatever sits in content_main, this fragment included, and commit schedules the
        // change rather than running it at once.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
