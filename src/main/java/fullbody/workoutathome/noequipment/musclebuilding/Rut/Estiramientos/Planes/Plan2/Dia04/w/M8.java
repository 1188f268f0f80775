/*
 * Runs one timed step of the day's stretching routine. The title, description, GIF and video
 * address come from static fields of Dia04, and the length comes from Dia04.timeSerie.
 * onCreateView starts a countdown right away, and each 100 ms tick refreshes the seconds label and
 * the progress bar and stores the milliseconds left in timeRemaining, which the continue button
 * uses to build a fresh timer. A running timer stops itself on the first tick that finds isPaused
 * or isCanceled set, so the controls and onPause stop it only by setting a flag. A finished
 * countdown or an arrow swaps this fragment for P8 or P9 through loadFragment, optionally
 * announced by a whistle and text-to-speech.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.p.P9;

/**
 * Shows one timed exercise of the day: a countdown of Dia04.timeSerie seconds, then it moves on to
 * P9. Pausing, skipping back to P8 or forward to P9 all stop the running timer through the
 * isPaused and isCanceled flags.
 */
public class M8 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, the arrows and onPause, and cleared only by the continue button, so the
     * countdown stays stopped after returning to this screen until the user taps continue.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, which leave the screen; a timer still running after the
     * replace stops at its next tick because it checks this flag alongside isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last live tick. It starts at 0 and only onTick writes it, so a
     * resumed timer starts where the last one stopped, to within one 100 ms tick.
     */
    private long timeRemaining = 0;
    /**
     * Step length in whole seconds, used for the first timer and as the divisor of the progress
     * value.
     */
    private int duration;
    String ejercicio;
    String gif;
    String video;
    String desc;
    String ejercicioNext;
    public M8() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Step 8's data is read from Dia04; step 9's name is kept for the announcement when moving
        // forward.
        ejercicio = Dia04.ejercicio08;
        desc = Dia04.desc08;
        gif = Dia04.gif08;
        video = Dia04.video08;
        ejercicioNext =  Dia04.ejercicio09;
        TextView tTittle = view.findViewById(R.id.titulo);
        tTittle.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        // Final copies captured by the info listener, holding the values as they were when the
        // view was built.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        ImageView ejer8 = view.findViewById(R.id.ejer8);
        ejer8.setImageResource(R.drawable.ic_tool_8);
        // The step marker's height is set in pixels.
        ejer8.getLayoutParams().height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the detail screen pauses the countdown, and it stays paused on return
                // because only the continue button clears isPaused.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timeServStr =  Dia04.timeSerie;
        // Integer.parseInt throws NumberFormatException when timeSerie is not a plain decimal
        // integer, and in that case no view is returned.
        duration = Integer.parseInt(timeServStr);

        ImageView ok = view.findViewById(R.id.continuar);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are cleared before the new timer starts so that its ticks run instead
                // of cancelling.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Create a countdown timer with the current time remaining
                long timeToCountDown = timeRemaining;
                // The new timer starts from timeRemaining, not from the full duration. For
                // example, a 30-second step paused at 12 400 ms resumes with 12 400 ms left.
                CountDownTimer timer = new CountDownTimer(timeToCountDown, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Update the text view with the remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update the progress bar based on the total duration
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // millisUntilFinished / (duration * 10) gives the part of the step
                            // still left, out of 100. With duration 30 the divisor is 300, so 30
                            // 000 ms shows 100 and 15 000 ms shows 50.
                            progressBar.setProgress(progress);

                            // Update the time remaining
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                // Start the countdown timer
                timer.start();

                // "voz" defaults to true, so speech runs unless it is switched off. ttsManager is
                // assigned further down in onCreateView, before any click can arrive.
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(weiter);}
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(pause);}
                // Only isPaused is set, so the timer stops at its next tick and timeRemaining
                // keeps the value to resume from.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags stop the running timer before the fragment is replaced. This arrow
                // announces this step's own name, while the right arrow and onCountdownFinish
                // announce ejercicioNext.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);

                    String ejercicioV = ejercicio;
                    ttsManager.initQueue(pause + ejercicioV);}
                Fragment fragment = new P8();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the timer like the left arrow, but it loads P9, the same target as a
                // finished countdown.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);

                    String ejercicioV = ejercicioNext;
                    ttsManager.initQueue(pause + ejercicioV);}
                Fragment fragment = new P9();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes the falling progress value drain from the opposite
        // end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds, so 45 becomes 45 000, counted down in 100 ms ticks.
        long durationInMillis = duration * 1000;
        CountDownTimer timer = new CountDownTimer(durationInMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick checks the flags itself, so a pause takes effect on the next tick
                // after it is requested.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Update the text view with the remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update the progress bar based on the total duration
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Update the time remaining
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        // Start the countdown timer
        timer.start();

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown stays paused after onPause until continue is
        // tapped.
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
        // Stops the countdown whenever the fragment leaves the foreground, for example when
        // DetailActCls or another app is shown.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Called from the onFinish of either timer. It zeroes the bar, whistles if "pito" is on
        // (default true), announces the next exercise if "voz" is on, then loads P9.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);

            String ejercicioV = ejercicioNext;
            ttsManager.initQueue(pause + ejercicioV);
        }
        Fragment fragment = new P9();
        loadFragment(fragment);
    }


    public void loadFragment(Fragment fragment) {
        // getActivity() is not null-checked, so this must run while the fragment is attached.
        // commit schedules the replace of R.id.content_main rather than running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
