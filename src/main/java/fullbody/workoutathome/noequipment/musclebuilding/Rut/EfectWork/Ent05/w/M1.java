/*
 * Runs one timed exercise screen for the first exercise. It reads that exercise's title,
 * description, animation and video from static fields of Ent05Act, along with the second
 * exercise's title, and counts down Ent05Act.timeSerie seconds. Every timer and button shares the
 * isPaused, isCanceled and timeRemaining fields. When a pause or cancel flag is set, the running
 * timer cancels itself on its next tick, and continue starts a fresh timer from the last stored
 * remaining time. When a countdown ends or the right button is pressed, the screen can announce
 * the next exercise by voice and then swaps P2 into the activity's content_main container.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.p.P2;

public class M1 extends Fragment {
    /**
     * Values copied from Ent05Act when the view is created; ejercicioNext holds the second
     * exercise's title and is used only in spoken announcements.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Series length in whole seconds, parsed from Ent05Act.timeSerie; it must be nonzero, because
     * every tick divides by duration * 10.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, the left button, the info panel and onPause. The running timer checks it on
     * each tick and cancels itself, so the countdown halts within about 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false; // Add a flag to indicate if the timer is canceled
    /**
     * Milliseconds left as of the last tick that ran unpaused; continue restarts from this value.
     * It stays 0 until the first tick stores one.
     */
    private long timeRemaining = 0;

     private GifImageView gifImageView;

    /**
     * Builds the screen, wires the buttons and starts the first countdown at once. Listeners run
     * only after this returns, so progressBar, textView and ttsManager, assigned near the end, are
     * set before any click uses them.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Ent05Act.ejercicio01;
        desc = Ent05Act.desc01;
        gif = Ent05Act.gif01;
        video = Ent05Act.video01;
        ejercicioNext = Ent05Act.ejercicio02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide fills the GifImageView from the gif string; onStart later starts its animation.
        Glide.with(this).load(gif).into(gifImageView);

        // Snapshots of the values read at view creation, later handed to the detail activity.
        String titulo01 = ejercicio;
        String desc01 = desc;
        String gif01 = gif;
        String video01 = video;

        ImageView ejer1 = (ImageView) view.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ejer1.getLayoutParams().height = 100; // Set the height to 100 pixels


       // Set a click listener for the info layout
       LinearLayout info = view.findViewById(R.id.info);

       info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Freezes the animation and, through isPaused, the countdown before the detail
                // screen opens. Coming back does not resume the timer; the user must press
                // continue.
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

        // Throws NumberFormatException if timeSerie is not an integer string, which aborts view
        // creation.
        duration = Integer.parseInt(Ent05Act.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Set the isCanceled flag to false

                // Example: paused with 12400 ms left, this new timer counts 12400 ms down and the
                // display resumes at 12.
                long remainingTime = timeRemaining;
                // The earlier timer is not referenced here; it stops only because its own tick saw
                // isPaused.
                new CountDownTimer(remainingTime, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Check if the timer is not canceled and not paused
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Uses the same formula as the first timer, so the bar continues from
                            // where it froze.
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
                // Speech is gated by the voz preference, which defaults to on; the sn_weiter
                // string is queued on the TTS manager.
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
                gifImageView.stopAnimation();
                // Reproducir el sonido de pausa
                boolean vibra = sharedPref.getBoolean("voz", true);
                // Only the flag below stops the countdown, at its next tick; timeRemaining keeps
                // the last live value for continue.
                if (vibra) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
               isPaused = true;
            }
        });

        // On this first exercise the left button does not navigate; it acts like pause.
        ImageView izquierda = view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        ImageView derecha = view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before loading P2, so the running timer cancels itself on its
                // next tick instead of running on to onFinish.
                isPaused = true;
                isCanceled = true; // Set the isCanceled flag to true

                // Reproducir el sonido de pausa
                boolean vibra = sharedPref.getBoolean("voz", true);
                if (vibra) {
                    // Announces R.string.pausa followed directly by the next exercise's title; no
                    // separator is added here.
                    String pausa = getResources().getString(R.string.pausa);
                    String siguiente = ejercicioNext;
                    ttsManager.initQueue(pausa + siguiente);
                }

                loadFragment(new P2());

            }
        });

        // Get the progress bar and text view
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees draws the bar from the opposite end, so it visibly drains as
        // progress falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        // Created after the listeners are wired, but before any of them can run.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Create a new countdown timer
        long totalDuration = duration * 1000;
        // duration * 1000 is computed in int and then widened to long; a duration of 30 gives
        // 30000 ms, ticking every 100 ms.
        CountDownTimer timer = new CountDownTimer(totalDuration, 100) { // Update the display every 100 milliseconds

            // Example with duration 30: a tick at 15000 ms left shows 15 and sets progress to
            // 15000 / 300 = 50, which is the percentage of time remaining.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Check if the timer is not canceled and not paused
                    // Update the display with the seconds remaining
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calculate the progress as a percentage of the total duration
                    int progress = (int) (millisUntilFinished / (duration * 10));

                    // Update the progress bar with the new progress
                    progressBar.setProgress(progress);
                    // Stored only while running, so a pause leaves the last live value in place.
                    timeRemaining = millisUntilFinished;
                } else {
                    // The timer cancels itself from inside its own tick once either flag is set.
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
       // Restarts the animation each time the fragment becomes visible, including after returning
       // from the detail screen. The countdown itself stays paused.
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
       // Leaving the screen pauses the countdown, and it stays paused until continue is pressed.
       gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * The shared end of both timers. It empties the bar, plays the whistle if the pito preference
     * (default on) allows it, speaks the next title if voz allows it, then moves to P2.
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

        loadFragment(new P2());

    }



    /**
     * Replaces whatever occupies content_main with the given fragment. getActivity() is
     * dereferenced directly, so the fragment must still be attached. commit applies the swap
     * asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment).commit();
    }
}
