/*
 * Shows one Dia23 exercise (name, gif, detail link) and counts it down, advancing to the next
 * pause screen when time runs out. The button handlers and both countdown timers coordinate
 * through isPaused, isCanceled and timeRemaining. A handler that stops the exercise only sets a
 * flag, and the running timer cancels itself on its next tick, which keeps timeRemaining for
 * continuar. The "voz" preference controls spoken prompts and "pito" controls the end whistle. All
 * fragment swaps are done by loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.exercises;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.p.P5;

/**
 * One timed exercise screen of the Dia23 sequence. It runs a countdown from Dia23.timeSerie
 * seconds and then moves on to P5. The left arrow returns to
 * P4.
 */
public class Exercise4Fragment extends Fragment {

    /**
     * These are written by each onTick. They are assigned further down in onCreateView, ahead of
     * the first timer's start() call.
     */
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    /**
     * Made in onCreateView. It is only used from handlers that run on later clicks.
     */
    private TTSManager ttsManager = null;

    /**
     * Length in whole seconds read from Dia23.timeSerie. It also scales the progress divisor.
     */
    private int duration;
    /**
     * Set by pause, info, the arrows and onPause. Whichever timer is running checks it each tick
     * and cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Only set by the arrows, always with isPaused, just before the screen changes. Continuar
     * clears both.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds remaining at the last unpaused tick. It starts at 0, and continuar restarts the
     * count from it.
     */
    private long timeRemaining = 0;

    String ejercicio,desc,gif,video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // Loads the fourth exercise's fields from Dia23's static members. It also loads the
        // fifth's name for the prompt when this one ends.
        ejercicio = Dia23.ejercicio04;
        desc = Dia23.desc04;
        gif = Dia23.gif04;
        video = Dia23.video04;
        ejercicioNext = Dia23.ejercicio05;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView=view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Locals captured by the info listener, so the detail screen gets the values current at
        // this point.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        ImageView ejerImage = view.findViewById(R.id.ejer4);
        // Assigns ic_tool_8 to the ejer4 view and sets its height to 100 pixels.
        ejerImage.setImageResource(R.drawable.ic_tool_8);
        ejerImage.getLayoutParams().height = 100;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening details pauses the countdown too. It remains paused afterwards until
                // continuar is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent((Exercise4Fragment.this).getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws when timeSerie is not an integer, which stops onCreateView before any
        // timer is made.
        duration = Integer.parseInt(Dia23.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Creates a new timer for timeRemaining milliseconds. The flags are cleared first,
                // since otherwise the new timer's first tick would cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long initialDuration = timeRemaining;
                new CountDownTimer(initialDuration, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // If the countdown is paused, don't update the views
                            cancel();
                            return;
                        }

                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Remaining share of the duration, as a percentage. With duration 45 the
                        // divisor is 450, so 9000 ms gives 20.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);

                        // Recorded on every tick, so a pause resumes within one tick of where it
                        // stopped.
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Spoken only when "voz" is true, and the key defaults to true.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the gif and sets the flag, nothing more. The timer quits on its next tick,
                // and timeRemaining keeps the resume value for continuar.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Pause the countdown
                isPaused = true;
            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags make the live timer stop at its next tick instead of running on after
                // the swap. It announces the current exercise again and returns to P4.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    ttsManager.initQueue(text+ejer);
                }
                loadFragment(new P4());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same result as the countdown ending: it announces the next exercise's name and
                // loads P5.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ejer = ejercicioNext;
                    ttsManager.initQueue(text+ejer);
                }
                loadFragment(new P5());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Rotated by 180 degrees so the bar empties from the other side as progress drops to 0.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);


        // Created before the first timer starts, so onCountdownFinish and the buttons can use it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Create CountDownTimer
        long time = (duration * 1000);

        // Initial countdown for the full duration. For example, a timeSerie of "45" gives 45000
        // ms.
        new CountDownTimer(time, 100) { // Update interval of 100 ms

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // If the countdown is paused, don't update the views
                    cancel();
                    return;
                }

                // Whole seconds, truncated: 44900 ms shows 44.
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10)); // Update progress every 100ms
                progressBar.setProgress(progress);

                // Update the remaining time
                timeRemaining = millisUntilFinished;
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
        // Starts the gif again whenever the fragment is started. The countdown is not touched.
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
        // isPaused is never cleared on resume, so the countdown remains halted after returning
        // until continuar is pressed.
        gifImageView.stopAnimation();
        isPaused = true; // Pause the timer when the fragment is not visible
    }

    private void onCountdownFinish() {
        // Sets the bar to empty, because the final tick can leave it above 0.
        progressBar.setProgress(0);
        // The whistle sounds only if "pito" is on, which is the default. The spoken line is
        // "pausa" plus the fifth exercise's name.
        if(sharedPref.getBoolean("pito",true)){
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String ejer = ejercicioNext;
            ttsManager.initQueue(text+ejer);
        }
        loadFragment(new P5());
    }

    public void loadFragment(Fragment fragment) {
        // Only works while the fragment is attached, because of getActivity(). The replace of
        // content_main runs when the committed transaction executes, not inside this call.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
