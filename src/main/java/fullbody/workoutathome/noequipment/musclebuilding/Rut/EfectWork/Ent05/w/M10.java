/*
 * Runs the timed screen for the tenth exercise. It takes that exercise's data and the eleventh
 * exercise's title from Ent05Act statics and counts down Ent05Act.timeSerie seconds. The pause,
 * continue, info and lifecycle paths all coordinate through isPaused, isCanceled and
 * timeRemaining. A set flag makes the current timer cancel itself on its next tick, and continue
 * builds a new timer from the stored remainder. The left button leaves for P10. The right button
 * and the natural end of the countdown both leave for P11, after optional voice announcements.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.Ent05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.p.P11;

public class M10 extends Fragment {
    /**
     * Copied from Ent05Act's tenth-exercise fields when the view is created; ejercicioNext is the
     * eleventh exercise's title.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds per series from Ent05Act.timeSerie; each tick divides by duration * 10, so zero is
     * not allowed.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Checked on every tick. Once true, the timer cancels itself, so pausing takes effect within
     * one 100 ms interval.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false; // Add a flag to indicate if the timer is canceled
    /**
     * Last remaining-time value recorded by an unpaused tick; it is 0 before the first tick, and
     * continue resumes from it.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;

    /**
     * Inflates the shared exercise layout, wires five click targets and starts the countdown
     * immediately. progressBar, textView and ttsManager are assigned near the end, which is still
     * before any listener can fire.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Ent05Act.ejercicio10;
        desc = Ent05Act.desc10;
        gif = Ent05Act.gif10;
        video = Ent05Act.video10;
        ejercicioNext = Ent05Act.ejercicio11;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // The animation is loaded by Glide here and started by onStart.
        Glide.with(this).load(gif).into(gifImageView);

        // Captured by the info listener so the detail activity receives the values read at view
        // creation.
        String titulo01 = ejercicio;
        String desc01 = desc;
        String gif01 = gif;
        String video01 = video;

        ImageView ejer10 = (ImageView) view.findViewById(R.id.ejer10);
        ejer10.setImageResource(R.drawable.ic_tool_8);
        ejer10.getLayoutParams().height = 100; // Set the height to 100 pixels


        // Set a click listener for the info layout
        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details pauses both the animation and the countdown; after returning,
                // only continue resumes the timer.
                gifImageView.stopAnimation();
                isPaused = true;
                // Start the detail activity with the necessary data
                Intent Info = new Intent(getContext(), DetailActCls.class);

                Info.putExtra("titulo", titulo01);
                Info.putExtra("desc", desc01);
                Info.putExtra("gif", gif01);
                Info.putExtra("video", video01);
                startActivity(Info);
            }

        });

        // Get the shared preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-integer timeSerie throws NumberFormatException here and view creation fails.
        duration = Integer.parseInt(Ent05Act.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Set the isCanceled flag to false

                // Example: after a pause at 8300 ms, the new timer runs 8300 ms and the display
                // starts again at 8.
                long remainingTime = timeRemaining;
                // The previous timer is not held anywhere; it ended itself when its tick saw
                // isPaused.
                new CountDownTimer(remainingTime, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Check if the timer is not canceled and not paused
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: with duration 40, 20000 ms left gives 20000 / 400 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Reproducir el sonido siguiente
                boolean vibra = sharedPref.getBoolean("voz", true);
                // The voz preference (default on) decides whether sn_weiter is spoken.
                if (vibra) {
                    String aycuanto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(aycuanto);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown keeps running until its next tick reads the isPaused flag set
                // below.
                gifImageView.stopAnimation();
                // Reproducir el sonido de pausa
                boolean vibra = sharedPref.getBoolean("voz", true);
                if (vibra) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                isPaused = true;
            }
        });

        ImageView izquierda = view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops this screen's timer through the flags before replacing the screen with
                // P10.
                isPaused = true;
                isCanceled = true; // Set the isCanceled flag to true

                // Reproducir el sonido de pausa
                boolean vibra = sharedPref.getBoolean("voz", true);
                if (vibra) {
                    String pausa = getResources().getString(R.string.pausa);
                    // The announcement names the current exercise, not the next one.
                    String siguiente = ejercicio;
                    ttsManager.initQueue(pausa + siguiente);
                }

                // The left button leads to P10, while the right button and the end of the
                // countdown lead to P11.
                loadFragment(new P10());

            }
        });

        ImageView derecha = view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags lets the running timer cancel itself instead of reaching
                // onFinish after P11 has already been loaded.
                isPaused = true;
                isCanceled = true; // Set the isCanceled flag to true

                // Reproducir el sonido de pausa
                boolean vibra = sharedPref.getBoolean("voz", true);
                if (vibra) {
                    // R.string.pausa and the next title are concatenated with no separator.
                    String pausa = getResources().getString(R.string.pausa);
                    String siguiente = ejercicioNext;
                    ttsManager.initQueue(pausa + siguiente);
                }

                loadFragment(new P11());

            }
        });

        // Get the progress bar and text view
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so it empties from the opposite side as progress drops.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        // Created here, after the listeners that use it are registered but before any click can
        // reach them.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Create a new countdown timer
        long totalDuration = duration * 1000;
        // duration * 1000 is int arithmetic widened to long; 45 seconds gives 45000 ms in 100 ms
        // steps.
        CountDownTimer timer = new CountDownTimer(totalDuration, 100) { // Update the display every 100 milliseconds

            // Progress is the percentage of time left: 45000 / 450 = 100 at the start, and 0 near
            // the end.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Check if the timer is not canceled and not paused
                    // Update the display with the seconds remaining
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calculate the progress as a percentage of the total duration
                    int progress = (int) (millisUntilFinished / (duration * 10));

                    // Update the progress bar with the new progress
                    progressBar.setProgress(progress);
                    // Only live ticks update this, so the value present at a pause is what
                    // continue uses.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Either flag makes the timer cancel itself from within its own callback.
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        // Start the timer
        timer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Animation restarts on every return to view; the countdown does not.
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
        // Leaving the screen freezes the countdown, which resumes only through continue.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * The end-of-series path shared by both timers. It zeroes the bar, whistles if pito (default
     * on) is set, announces the next title if voz is set, then shows P11.
     */
    private void onCountdownFinish() {

        // Add the code to execute after the countdown is finished
        progressBar.setProgress(0);
        // Reproducir el sonido
        boolean pito = sharedPref.getBoolean("pito", true);
        if (pito) {
            SoundPool.playWhistle(getContext());
        }

        boolean vibra = sharedPref.getBoolean("voz", true);
        if (vibra) {
            String pausa = getResources().getString(R.string.pausa);
            String siguiente = ejercicioNext;
            ttsManager.initQueue(pausa + siguiente);
        }

        loadFragment(new P11());

    }



    /**
     * Swaps the given fragment into content_main of the hosting activity. This requires the
     * fragment to still be attached, because getActivity() is used without a check. The commit is
     * applied asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment).commit();
    }
}
