/*
 * Runs one timed step of a warm-up sequence. It shows the exercise held in WaEnt05's
 * ejercicio09/gif09 fields, counts WaEnt05.timeSerie seconds down on a label and a progress bar,
 * then whistles, announces ejercicio10 and swaps in P10. The pause, resume, info, back (P9) and
 * forward (P10) buttons act only through the shared isPaused/isCanceled flags, which a running
 * timer checks on each tick before it cancels itself. timeRemaining keeps the last ticked value so
 * that resume can start a new timer from where the countdown stopped.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.WaEnt05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.p.P9;

public class M9 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, navigation and onPause, and cleared only by resume; any running timer
     * cancels itself on the first tick that sees it true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back and forward buttons, so a replaced fragment's timer stops instead of
     * finishing and loading P10 later.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last uncancelled tick; it is 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * Seconds for one full countdown, also used to scale the progress value.
     */
    private int duration;
    private GifImageView gifImageView;

    String video;
    String ejercicio;
    String desc;
    String gif;
    String ejercicioNext;

    @org.jetbrains.annotations.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise data comes from static WaEnt05 fields that are read once, when the view is
        // created.
        ejercicio = WaEnt05.ejercicio09;
        desc = WaEnt05.desc09;
        gif = WaEnt05.gif09;
        video = WaEnt05.video09;
        ejercicioNext = WaEnt05.ejercicio10;

        TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Load GIF using Glide
        String gifUrl = gif;
        Glide.with(this)
                .load(gifUrl)
                .into(gifImageView);

        // These locals are captured by the info listener, so DetailActCls receives the values from
        // creation time.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejer9;
        ejer9 = view.findViewById(R.id.ejer9);
        ejer9.setImageResource(R.drawable.ic_tool_8);
        // Layout params height is in raw pixels, so this is 100 px on every screen density.
        ejer9.getLayoutParams().height = 100;

        LinearLayout imageInfo;
        imageInfo = view.findViewById(R.id.info);

        imageInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Stop the GIF animation
                gifImageView.stopAnimation();
                // The pause flag stops the countdown at its next tick while the detail activity is
                // in front.
                isPaused = true;

                // Start the new activity here
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Initialize SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must parse as an int, for example "30"; anything else throws here and view
        // creation fails.
        duration = Integer.parseInt(WaEnt05.timeSerie); // Countdown timer duration in seconds

        ImageView CONTIN = view.findViewById(R.id.continuar);
        CONTIN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Start the GIF animation
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Start a new timer with the remaining time
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // A 0–100 time-left scale: with duration 20 the divisor is 200, so
                            // 20000 ms gives 100 and 5000 ms gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Update the remaining time
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Call the onCountdownFinish() method if the timer completes
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // Voice prompts are on unless the "voz" preference is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String exe = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(exe);
                }

            }
        });

        ImageView STOP = view.findViewById(R.id.pausa);
        STOP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stop the GIF animation
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                // The timer notices this flag on its next tick and cancels itself; timeRemaining
                // keeps the last shown time for resume.
                isPaused = true;
            }
        });

        ImageView LEFT = view.findViewById(R.id.left);
        LEFT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags before the replace makes this fragment's timer cancel itself
                // rather than finish and load P10 on top of P9.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String i = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    ttsManager.initQueue(i + ejer);
                }

                // Call loadFragment here
                loadFragment(new P9());
            }
        });

        ImageView RIGHT = view.findViewById(R.id.right);
        RIGHT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the back button, but it announces the next exercise and moves forward to
                // P10.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String i = getResources().getString(R.string.pausa);
                    String ejer = ejercicioNext;
                    ttsManager.initQueue(i + ejer);
                }

                // Call loadFragment here
                loadFragment(new P10());
            }
        });

        // Initialize the ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar empties from the opposite end as progress drops.
        progressBar.setRotation(180);

        // Initialize the TextView
        textView = view.findViewById(R.id.timer);

        // Initialize the text-to-speech manager
        ttsManager = new TTSManager();
        // Built before the first timer starts, since the finish handler and the buttons speak
        // through this manager.
        ttsManager.init(getContext());

        // Start the countdown timer
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            // The first timer counts the full duration*1000 ms, for example 20 s gives 20000 ms,
            // in 100 ms ticks, under the same flag check as the resume timer.
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Seconds are truncated, so 4999 ms left is shown as "4".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Update the remaining time
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        // The countdown begins as soon as the view exists.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // gifImageView is assigned in onCreateView, which runs before onStart.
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
        // The countdown pauses whenever the fragment leaves the foreground and resumes only
        // through the continue button.
        isPaused = true;
    }
    /**
     * Reached only when a timer runs out uncancelled: it resets the bar, whistles if "pito" is not
     * false, announces ejercicioNext and shows P10.
     */
    private void onCountdownFinish() {
        // Reset the progress bar to 0
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String i = getResources().getString(R.string.pausa);
            String ejer = ejercicioNext;
            ttsManager.initQueue(i + ejer);
        }

        //salto a proximo fragment
        loadFragment(new P10());
    }

    /**
     * Replaces the content of content_main in the hosting activity; the transaction is not added
     * to the back stack, so back does not return to this step.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
