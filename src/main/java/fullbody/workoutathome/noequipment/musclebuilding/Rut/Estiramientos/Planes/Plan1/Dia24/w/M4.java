/*
 * Runs a countdown for one Dia24 exercise and routes the user on to the next screen. The first
 * timer starts inside onCreateView. Pause, the info button, Left, Right and onPause stop it
 * indirectly through isPaused and isCanceled, which each timer checks on every tick, while
 * Continue clears both and starts a new timer from timeRemaining. Every exit, whether by button or
 * by the end of the count, replaces this fragment in content_main through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.pause.ExercisePauseFragment4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.pause.ExercisePauseFragment5;

/**
 * Timed screen for Dia24 exercise 04: shows ejercicio04 and counts down Dia24.timeSerie seconds.
 * When the count ends or Right is pressed it moves to ExercisePauseFragment5, and Left moves to
 * ExercisePauseFragment4.
 */
public class M4 extends Fragment {

    private TTSManager ttsManager = null;
    /**
     * Shared by every timer this fragment creates; a true value makes whichever timer is running
     * cancel itself on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Only Left and Right set this, and only Continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Written by each running tick, it is the start point for the timer Continue creates; before
     * any tick it is 0.
     */
    private long timeRemaining = 0;
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Set up the exercise title
        ejercicio = Dia24.ejercicio04;
        // Data for slot 04 comes from static fields of Dia24, read once when the view is made; the
        // spoken next name comes from slot 05.
        desc = Dia24.desc04;
        gif = Dia24.gif04;
        video = Dia24.video04;
        ejercicioNext = Dia24.ejercicio05;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Load GIF animation
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF into the view; playback is then switched on and off through
        // gifImageView in the lifecycle callbacks and the button handlers.
        Glide.with(this).load(gif).into(gifImageView);

        // Set up the info button
        String titulo2 = ejercicio;
        String desc2 = desc;
        String gif2 = gif;
        String video2 = video;

        // Marks the ejer4 slot of the layout, the way M2 and M3 mark ejer2 and ejer3.
        ImageView ej = view.findViewById(R.id.ejer4);
        // Establecer el ícono del ImageView usando setImageResource
        ej.setImageResource(R.drawable.ic_tool_8);
        // Obtener los parámetros de diseño (LayoutParams) del ImageView
        ViewGroup.LayoutParams params = ej.getLayoutParams();
        // Cambiar el alto del ImageView (en píxeles)
        params.height = 100;
        LinearLayout realm = view.findViewById(R.id.info);
        realm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen opens with the count paused and the animation stopped; the
                // values sent are the ones captured when the view was built.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo2);
                i.putExtra("desc", desc2);
                i.putExtra("gif", gif2);
                i.putExtra("video", video2);
                startActivity(i);
            }
        });
        // With no stored value, voz and pito each read as true, so cues and the whistle are on by
        // default.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Retrieve the duration setting
        String timeSerie = Dia24.timeSerie;

        // parseInt needs a plain decimal string: "40" gives 40 seconds, while a null or
        // non-numeric timeSerie throws NumberFormatException and stops the view from being built.
        duration = Integer.parseInt(timeSerie);

        // Set up the "Continue" button
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                // Clearing the flags first lets the new timer run its ticks; it starts at
                // timeRemaining, so a pause with 21600 ms left resumes from 21600 ms, shown as 21.
                isCanceled = false;

                // Use the time remaining when resuming the countdown
                long finishInTimer = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(finishInTimer, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            // Whole seconds by integer division: 21600 ms shows 21.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 40 the divisor is 400, so 40000 ms gives 100, 21600 ms
                            // gives 54 and 300 ms gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Update timeRemaining with the current value
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String cont = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(cont);
                }
            }
        });


        // Set up the "Pause" button
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is not stopped here directly; the running timer sees isPaused on its
                // next tick and cancels itself, and Continue later resumes from the saved time.
                gifImageView.stopAnimation();
                Boolean getBoolean = sharedPref.getBoolean("voz", true);
                if (getBoolean) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                isPaused = true;
            }
        });

        // Set up the "Left" button
        ImageView previous = view.findViewById(R.id.left);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isCanceled makes the old timer stop on its next tick instead of reaching
                // onFinish and loading ExercisePauseFragment5 as well.
                isPaused = true;
                isCanceled = true;
                Boolean getBoolean = sharedPref.getBoolean("voz", true);
                if (getBoolean) {
                    String pausa = getResources().getString(R.string.pausa);
                    // The cue for Left names this exercise again, not the previous one.
                    ttsManager.initQueue(pausa + ejercicio);
                }
                loadFragment(new ExercisePauseFragment4());
            }
        });

        // Set up the "Right" button
        ImageView nextButton = view.findViewById(R.id.right);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags stops the running timer on its next tick, so it cannot reach
                // onCountdownFinish and load ExercisePauseFragment5 a second time.
                isPaused = true;
                isCanceled = true;
                Boolean getBoolean = sharedPref.getBoolean("voz", true);
                if (getBoolean) {
                    String pausa = getResources().getString(R.string.pausa);
                    // Right announces the next exercise, slot 05, as the end of the count does.
                    ttsManager.initQueue(pausa + ejercicioNext);
                }
                loadFragment(new ExercisePauseFragment5());
            }
        });

        // Initialize ProgressBar and TextView for countdown
        progressBar = view.findViewById(R.id.progressBar);
        // A 180 degree turn makes the falling progress value empty the bar toward the other side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Initialize Text-to-Speech Manager
        ttsManager = new TTSManager();
        // ttsManager is ready before any click or onFinish can use it, since those read the field
        // only when they run.
        ttsManager.init(getContext());

        // Countdown time in milliseconds
        long finishInTotal = duration * 1000;

        // Duration 40 gives a 40000 ms count; the timer starts at once, so the count runs from the
        // moment the view is built.
        new CountDownTimer(finishInTotal, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Update timeRemaining with the current value
                    timeRemaining = millisUntilFinished;
                }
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
        // Only the animation resumes here; a count paused by onPause or a button waits for
        // Continue.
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
        // Stopping the animation and raising isPaused means that a return to this screen finds the
        // count paused.
        gifImageView.stopAnimation();
        isPaused = true; // Pause the timers when the fragment is paused
    }

    /**
     * This is the end of the count. It plays the whistle and speaks the next exercise, each only
     * if its preference is on (both are on by default), and then replaces this screen with
     * ExercisePauseFragment5.
     */
    private void onCountdownFinish() {
        // The bar is zeroed because the last tick handled may have left a small value.
        progressBar.setProgress(0);
        Boolean whistleSound = sharedPref.getBoolean("pito", true);
        if (whistleSound) {
            SoundPool.playWhistle(getContext());
        }
        Boolean getBoolean = sharedPref.getBoolean("voz", true);
        if (getBoolean) {
            String pausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pausa + ejercicioNext);
        }
        loadFragment(new ExercisePauseFragment5());
    }

    /**
     * Commits a replacement of content_main in the host activity; getActivity() is used directly,
     * so the fragment must still be attached, and no back stack entry is added.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
