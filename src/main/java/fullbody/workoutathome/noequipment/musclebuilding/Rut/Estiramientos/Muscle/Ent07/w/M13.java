/*
 * Runs one timed exercise step of a workout sequence. It reads the 13th exercise's title,
 * description, GIF and video from static fields of M07Act, shows the GIF, and counts down
 * M07Act.timeSerie seconds with a text label and a progress bar. The flags isPaused and isCanceled
 * are shared by every timer and button: a running timer cancels itself on its first tick after
 * either one is set, and the continue button starts a fresh timer from the saved timeRemaining.
 * When the countdown ends, or the left or right button is pressed, the fragment in content_main is
 * replaced by P13 or P14, with a whistle and spoken announcements switched by the "pito" and "voz"
 * preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.M07Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.p.P14;

public class M13 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Length of one set in seconds, parsed from M07Act.timeSerie; it gives the starting time and
     * also scales the progress percent.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info panel and onPause; a timer that sees it on a tick cancels
     * itself instead of updating the display.
     */
    private boolean isPaused = false;
    /**
     * Set only by the navigation buttons; continue clears it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that updated the display; continue restarts the
     * countdown from this value.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Exercise data copied from M07Act in onCreateView; ejercicioNext is the name of the following
     * exercise, spoken when moving forward.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These are static fields of M07Act, so they must be filled before this fragment's view is
        // created.
        ejercicio = M07Act.ejercicio13;
        desc = M07Act.desc13;
        gif = M07Act.gif13;
        video = M07Act.video13;
        ejercicioNext = M07Act.ejercicio14;
        TextView title = (TextView) view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Local copies that the anonymous info listener below can capture.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView instruct = (ImageView) view.findViewById(R.id.ejer13);
        instruct.setImageResource(R.drawable.ic_tool_8);
        // Layout params height is in pixels, not dp, so the icon's size on screen changes with
        // screen density.
        instruct.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Pausing before opening the detail screen keeps the countdown from running while
                // that screen is in front; resuming needs the continue button.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });
        // Set up shared preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timeSerie is whole-number text.
        duration = Integer.parseInt(M07Act.timeSerie);

        // Set up the continue button
        ImageView continueButton = (ImageView) view.findViewById(R.id.continuar);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, otherwise its first tick
                // would cancel it at once.
                isPaused = false;
                isCanceled = false;
                long timerValue = timeRemaining;
                // Each resume builds a new timer that covers only the time left; it shares the
                // flags and timeRemaining with the first timer made in onCreateView.
                new CountDownTimer(timerValue, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Whole seconds, truncated: 4,950 ms shows as 4.
                            textView.setText("" + (millisUntilFinished / 1000));
                            // millis / (duration * 10) equals millis * 100 / (duration * 1000),
                            // the percent of the set left; with duration 30 and 15,000 ms left
                            // this gives 15000 / 300 = 50.
                            int percent = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(percent);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Stops this timer for good; a later resume always builds a new one.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Retrieve the text-to-speech message
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_weiter);
                    // Spoken only when "voz" is true, which is also the default when the key was
                    // never saved.
                    ttsManager.initQueue(message);
                }
            }
        });

        // Set up the pause button
        ImageView pauseButton = (ImageView) view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop the GIF animation
                gifImageView.stopAnimation();

                // Retrieve the text-to-speech message
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(message);
                }

                // Takes effect on the timer's next tick, which cancels it and leaves timeRemaining
                // at its last value.
                isPaused = true;
            }
        });

        // Set up the left and right navigation buttons
        ImageView leftButton = (ImageView) view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags stops the running timer at its next tick, so it does not go
                // on to call onCountdownFinish after this navigation.
                isCanceled = true;
                // Retrieve the text-to-speech message
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.pausa);
                    String ejercicioName = ejercicio;
                    // Going back announces the current exercise's name after the pause string.
                    ttsManager.initQueue(message + ejercicioName);
                }
                // Replaces this fragment with a new P13.
                loadFragment(new P13());
            }
        });
        ImageView rightButton = (ImageView) view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // Retrieve the text-to-speech message
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.pausa);
                    // Going forward announces ejercicioNext, the same name spoken when the timer
                    // runs out.
                    String ejercicioName = ejercicioNext;
                    ttsManager.initQueue(message + ejercicioName);
                }
                loadFragment(new P14());
            }
        });

        // Set up the progress bar and timer textview
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating 180 degrees mirrors the bar, so as the percent falls it empties from the
        // opposite end.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        // Set up the text-to-speech manager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start the countdown
        long timerValue = duration * 1000;

        // The first timer starts as soon as the view is built; its ticks need textView and
        // progressBar, which are assigned above.
        new CountDownTimer(timerValue, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText("" + (millisUntilFinished / 1000));
                    int percent = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(percent);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible; the countdown is not resumed
        // here.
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
        super.onPause();
        // Stop the GIF animation
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown; the user must press continue to resume from
        // timeRemaining.
        isPaused = true;
    }
    private void onCountdownFinish() {
        int percent = 0;
        // Sets zero directly, because the last tick can leave a small percent showing.
        progressBar.setProgress(percent);

        // Play the whistle
        if (sharedPref.getBoolean("pito", true)) {
            // The whistle plays unless "pito" is saved as false.
            SoundPool.playWhistle(getContext());
        }

        // Retrieve the text-to-speech message
        if (sharedPref.getBoolean("voz", true)) {
            String message = getResources().getString(R.string.pausa);
            String ejercicioName = ejercicioNext;
            ttsManager.initQueue(message + ejercicioName);
        }

        // The automatic advance goes to the same P14 screen as the right button.
        loadFragment(new P14());
    }
    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null here, so this has to run while the fragment is attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        int navHostFragmentId = R.id.content_main;
        // replace removes whatever fragment is in content_main; no back-stack entry is added, so
        // Back does not return to this exercise.
        fragmentTransaction.replace(navHostFragmentId, fragment);
        fragmentTransaction.commit();
    }
}
