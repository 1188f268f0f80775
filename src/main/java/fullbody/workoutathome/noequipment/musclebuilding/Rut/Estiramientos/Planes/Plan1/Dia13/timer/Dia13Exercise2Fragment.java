/*
 * Runs one timed step of the Dia13 routine. onCreateView reads the second exercise's title,
 * description, gif and video from static Dia13 fields, wires the buttons and starts a countdown of
 * Dia13.timeSerie seconds. Both timers and every button share isPaused, isCanceled and
 * timeRemaining: ticks record the remaining time, and any pause or navigation raises a flag so the
 * running timer calls cancel() at its next tick instead of updating. Weiter builds a fresh timer
 * from timeRemaining. Back goes to P2, and forward or a finished countdown goes to P3, each
 * through loadFragment. Speech and whistle depend on the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia13.timer;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia13.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia13.p.P3;

/**
 * Timed screen for the second exercise of Dia13. It counts down Dia13.timeSerie seconds, then
 * whistles, announces the next exercise and swaps in P3.
 */
public class Dia13Exercise2Fragment extends Fragment {
    /**
     * Filled once in onCreateView from Dia13's static fields for the second exercise;
     * ejercicioNext is the name spoken when moving on to the following screen.
     */
    String ejercicio, desc, gif, ejercicioNext, video;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Set by pause, info, back, forward and onPause, and cleared only by Weiter; every tick checks
     * it before touching the views.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the back and forward buttons and cleared by Weiter; ticks read it together
     * with isPaused, so either flag alone halts updates.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a running tick; Weiter restarts from it, so it stays 0
     * until the first tick records a value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia13.ejercicio02;
        desc = Dia13.desc02;
        gif = Dia13.gif02;
        video = Dia13.video02;
        ejercicioNext = Dia13.ejercicio03;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif named by the Dia13 string into the view that onStart, onStop and
        // onPause animate.
        Glide.with(this).load(gif).into(gifImageView);

        // Final locals captured by the info listener and sent as the detail screen's extras.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;
        final ImageView imageView = view.findViewById(R.id.ejer2);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Height is written in pixels straight into the existing layout params of the ejer2 icon.
        imageView.getLayoutParams().height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Raising isPaused halts the countdown while the detail screen is open; nothing
                // but Weiter clears it afterwards.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds per exercise; a timeSerie that is not a decimal integer throws
        // NumberFormatException here, before either timer is built.
        duration = Integer.parseInt(Dia13.timeSerie);

        // Weiter button
        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Start the countdown timer from the time remaining if it's a resume action
                long timeToStart = timeRemaining;

                // Always a new timer, not the old one resumed; if timeRemaining is still 0 it
                // starts with no time left.
                new CountDownTimer(timeToStart, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same scaling as the initial timer: remaining milliseconds divided by
                            // duration * 10 gives a value falling from 100 to 0.
                            int progress = (int)(millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A paused or canceled tick calls cancel() and leaves timeRemaining at
                            // the last running value.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // "voz" defaults to true, so speech plays unless the preference was turned off.
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    String mjs = getResources().getString(R.string.sn_weiter);
                    // ttsManager is created later in onCreateView, before any click can arrive.
                    ttsManager.initQueue(mjs);
                }
            }
        });

        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    String mjs = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mjs);
                }
                // The flag is set after the speech is queued; the timer sees it on its next tick
                // and keeps timeRemaining for Weiter.
                isPaused = true;
            }
        });

        // Atrás button: back to P2
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before the replace so the running timer stops writing to
                // this fragment's views.
                isPaused = true;
                isCanceled = true;
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    // Spoken text is the pausa string followed directly by the current exercise
                    // name, with no separator added.
                    String mjs = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(mjs);
                }
                loadFragment(new P2());
            }
        });

        // Siguiente button: on to P3
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean isVoz = sharedPref.getBoolean("voz", true);
                if (isVoz) {
                    // Announces the next exercise's name, as the finished countdown does.
                    String mjs = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(mjs);
                }
                loadFragment(new P3());
            }
        });

        // The ring, label and speech manager are assigned after the listeners but before the first
        // timer starts, since its ticks write to them.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Rotate the progress ring by 180 degrees
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is computed in int before widening to long; 30 seconds gives 30000 ms.
        long totalDuration = duration * 1000; // Convert duration to milliseconds

        // Initial countdown; its tick and finish logic match the Weiter timer and share the same
        // flags and timeRemaining.
        new CountDownTimer(totalDuration, 100) { // Tick every 100 ms
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Example: duration 30 gives a divisor of 300, so 15000 ms left shows "15" and
                    // progress 50; 29950 ms shows "29", since both divisions truncate.
                    int progress = (int)(millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // Both timers end in onCountdownFinish, which moves on to P3.
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        // Only the gif restarts here; after onPause the countdown stays halted until Weiter.
        super.onStart();
        // When the fragment is visible start the animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // When the fragment is no longer visible stop the animation
        gifImageView.stopAnimation();
    }

    // Need this method to stop the gif when the fragment is no longer in the forefront
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true; // Stop the countdown when the fragment is paused
    }

    /**
     * Resets the ring, optionally whistles and speaks the next name, then replaces this screen
     * with P3.
     */
    private void onCountdownFinish() {
        // Use this method to handle any actions needed when the countdown finishes
        progressBar.setProgress(0);
        // "pito" defaults to true, so the whistle plays unless turned off.
        boolean isPluss = sharedPref.getBoolean("pito", true);
        if (isPluss) {
            SoundPool.playWhistle(getContext());
        }
        boolean isVoz = sharedPref.getBoolean("voz", true);
        if (isVoz) {
            String mjs = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(mjs);
        }
        loadFragment(new P3()); // Automatically go to the next fragment
    }

    /**
     * Replaces whatever is in content_main with the given fragment; getActivity() is dereferenced,
     * so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = this.getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // Committed without addToBackStack, so the replaced screen is not kept on the back stack.
        transaction.commit();
    }
}
