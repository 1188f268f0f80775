/*
 * Runs the rest countdown that comes before exercise 13 of this stretching day, filling the title,
 * animation and detail screen from static fields of Dia01. onCreateView starts a timer of
 * Dia01.timePause seconds that ticks every 100 ms, and each tick writes the seconds left, a
 * progress value and timeRemaining. The buttons and lifecycle callbacks never cancel a timer
 * themselves: they set isPaused or isCanceled, and the running timer cancels itself on its next
 * tick. Continuing starts a fresh timer from timeRemaining, and every exit calls loadFragment to
 * swap M12 or M13 into content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.w.M13;

public class P13 extends Fragment {
    /**
     * Rest length in whole seconds, parsed from Dia01.timePause. It is also the base of the
     * divisor that turns milliseconds into progress.
     */
    private int duration;
    private boolean isPaused = false;
    private ProgressBar progressBar;

    /**
     * Set only when leaving for another fragment, so that a timer still ticking stops instead of
     * updating views that are being replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while unpaused. The continue button resumes from
     * this value, and it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Name of the previous exercise, spoken when the left arrow goes back to M12.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView;
        rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Exercise 12 feeds only the back navigation; exercise 13 is the one this rest leads into.
        ejercicio0Name = Dia01.ejercicio12;
        ejercicioName = Dia01.ejercicio13;
        ejercicioDesc = Dia01.desc13;
        ejercicioGif = Dia01.gif13;
        ejercicioVideo = Dia01.video13;
        TextView obj1 = (TextView) rootView.findViewById(R.id.titulo);
        obj1.setText(ejercicioName);

        // Load the gif image using Glide
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView info1 = rootView.findViewById(R.id.ejer13);
        info1.setImageResource(R.drawable.ic_ejercicios);
        int color1 = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        info1.setColorFilter(color1, PorterDuff.Mode.SRC_IN);
        // Layout params take pixels, so this is 100 px whatever the screen density.
        info1.getLayoutParams().height = 100;
        // Final copies, so the anonymous click listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown through the flag. Nothing resumes it on
                // return, so the user has to press continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        TextView text_action = rootView.findViewById(R.id.textPausa);
        text_action.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer, which
        // makes view creation fail.
        duration = Integer.parseInt(Dia01.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar empties from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Set the initial duration of the countdown timer in milliseconds
        long timerDuration = duration * 1000;

        ImageView pausaButton = rootView.findViewById(R.id.pausa);
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true; // Update the paused state
                // "voz" defaults to true, so speech stays on unless the preference was stored as
                // false.
                if(sharedPref.getBoolean("voz", true)){
                    String cancel = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(cancel);
                }
            }
        });
        ImageView left =  rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Update the paused state
                // Together with isPaused, this makes the running timer cancel on its next tick, at
                // most about 100 ms later, so it does not go on to its own onFinish navigation
                // after the user has left.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String cancel = ejercicio0Name;
                    ttsManager.initQueue(cancel);
                }
                // Returns to the exercise screen for exercise 12.
                loadFragment(new M12());
            }
        });
        ImageView right =  rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Update the paused state
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    // Announces the upcoming exercise before skipping the rest of the pause.
                    String cancel = ejercicioName;
                    ttsManager.initQueue(cancel);
                }
                loadFragment(new M13());
            }
        });
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)){
                    String cancel = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(cancel);
                }
                gifImageView.startAnimation();
                // Both flags are cleared so the new timer's ticks can proceed. The earlier timer
                // already cancelled itself on a paused tick.
                isPaused = false;
                isCanceled = false;
                // Resumes from the last recorded remaining time. For example, a pause at 12400 ms
                // resumes as a 12400 ms countdown instead of restarting the full rest.
                long timerDuration = timeRemaining;
                // Create and start a new countdown timer with the updated duration
                new CountDownTimer(timerDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Stop the timer if the fragment is paused or canceled
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Convert milliseconds to seconds and update the TextView
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calculate the progress percentage based on the remaining time
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // With duration 30 the divisor is 300, so 30000 ms left gives 100,
                            // 15000 ms gives 50, and under 300 ms gives 0.
                            progressBar.setProgress(progress);
                            // Update the remaining time
                            timeRemaining = millisUntilFinished;

                        }
                    }
                    @Override
                    public void onFinish() {
                        // Unlike the first timer, finishing here moves straight to M13 with no
                        // whistle, speech or progress reset.
                        loadFragment(new M13());
                    }
                }.start();
            }
        });
        // Create the countdown timer
        new CountDownTimer(timerDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Stop the timer if the fragment is paused or canceled
                if (isPaused || isCanceled) {
                    // Stops this timer. timeRemaining keeps the value from the last unpaused tick.
                    cancel();
                } else {
                    // Convert milliseconds to seconds and update the TextView
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calculate the progress percentage based on the remaining time
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // The seconds text above truncates, so 2999 ms shows 2. The progress is the
                    // remaining milliseconds divided by duration times 10.
                    progressBar.setProgress(progress);
                    // Update the remaining time
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // "pito" also defaults to true. The whistle and then the spoken name of exercise
                // 13 mark the end of the rest.
                if(sharedPref.getBoolean("pito", true)) {SoundPool.playWhistle(getContext());}
                if(sharedPref.getBoolean("voz", true)){
                    String cancel = ejercicioName;
                    ttsManager.initQueue(cancel);
                }
                progressBar.setProgress(0);
                // Moves on to exercise 13's screen automatically when the rest runs out.
                loadFragment( new M13());

            }
        }.start();
        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation. A countdown stopped by onPause stays stopped until continue
        // is pressed.
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause(); // Always call the superclass method first
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown through the same flag the pause button uses.
        isPaused = true;
    }

    /**
     * Replaces whatever occupies content_main in the host activity. Because there is no
     * addToBackStack, Back does not return to this rest screen. getActivity must return the host,
     * so this needs an attached fragment.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
