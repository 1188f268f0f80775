/*
 * Runs one timed exercise of a warm-up sequence, reading its name, description, gif and video from
 * static fields of WaEnt06 and counting down WaEnt06.timeSerie seconds. When the countdown ends it
 * whistles, speaks the next exercise's name and replaces itself with P4; the left and right
 * buttons stop it and load P3 or P4 instead. Pause, continue and the info panel coordinate through
 * the shared isPaused, isCanceled and timeRemaining fields. Pausing only sets a flag, which the
 * running timer reads on its next tick before cancelling itself; continuing starts a new timer
 * from timeRemaining. Spoken cues go through TTSManager and are skipped when the "voz" preference
 * is false.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est06.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est06.WaEnt06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est06.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est06.p.P4;

public class M3 extends Fragment {

    String ejercicio;
    String gif;
    String video;
    String desc;
    String ejercicioNext;

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    /**
     * Set by pause, info, navigation and onPause. Each timer tick checks it, so the countdown
     * stops within about 100 ms rather than at once.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons before leaving this fragment. Continue clears it.
     */
    private boolean isCanceled = false;

    /**
     * Exercise length in whole seconds, taken from WaEnt06.timeSerie. It also scales the progress
     * value.
     */
    private int duration;
    /**
     * Milliseconds left at the last tick that ran, and the starting point for continue. It remains
     * 0 until the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 03 is this exercise, and slot 04 supplies the name announced as next.
        ejercicio = WaEnt06.ejercicio03;
        desc = WaEnt06.desc03;
        gif = WaEnt06.gif03;
        video = WaEnt06.video03;
        ejercicioNext = WaEnt06.ejercicio04;

        TextView titleTextView = (TextView) v.findViewById(R.id.titulo);
        titleTextView.setText(ejercicio);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // The listener passes these captured copies to DetailActCls as the "titulo", "desc", "gif"
        // and "video" extras.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v1 = video;

        // Marks this exercise's step indicator, with a height of 100 pixels set through the layout
        // params.
        ImageView numberImageView = (ImageView) v.findViewById(R.id.ejer3);
        numberImageView.setImageResource(R.drawable.ic_tool_8);
        numberImageView.getLayoutParams().height = 100;

        LinearLayout imageViewIn = (LinearLayout) v.findViewById(R.id.info);

        imageViewIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen pauses the countdown, and it resumes only when continue is
                // pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v1);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timeSerie throws NumberFormatException here, before any countdown begins.
        duration = Integer.parseInt(WaEnt06.timeSerie);

        ImageView continuarButton = (ImageView) v.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The paused timer has already cancelled itself, so resuming builds a new one from
                // the last remaining time.
                long remaining = timeRemaining;
                CountDownTimer timer = new CountDownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // This per-tick check is the only way pause and navigation stop a timer.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Truncates to whole seconds: 9999 ms displays "9".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percent of time left: with duration 20, 5000 ms gives 5000
                            // / 200 = 25, and the start gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();


                // Voice cues default to on when "voz" has never been stored.
                if (sharedPref.getBoolean("voz", true)){
                    String message = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(message);
                }
            }
        });

        ImageView pausarButton = (ImageView) v.findViewById(R.id.pausa);
        pausarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)){
                    String message = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(message);
                }
                // The timer notices this flag on its next tick and cancels itself; timeRemaining
                // keeps the last value for continue.
                isPaused = true;
            }
        });

        ImageView fragAttras = (ImageView) v.findViewById(R.id.left);
        fragAttras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised so the running timer cancels itself instead of updating
                // views of the replaced fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    // The pausa string and the current exercise name are joined directly, with no
                    // separator.
                    String message = getResources().getString(R.string.pausa);
                    String numero = ejercicio;
                    String esperar = message + numero;
                    ttsManager.initQueue(esperar);
                }
                loadFragment(new P3());
            }
        });

        ImageView fragAdelante = (ImageView) v.findViewById(R.id.right);
        fragAdelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String message = getResources().getString(R.string.pausa);
                    String numero = ejercicioNext;
                    String esperar = message  + numero;
                    ttsManager.initQueue(esperar);
                }
                loadFragment(new P4());
            }
        });

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar shrink from the opposite end as progress falls to
        // 0.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        // Assigned after the listeners are set, which is fine because they read this field only at
        // click time.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Converts seconds to milliseconds: 20 becomes 20000, counted down in 100 ms steps.
        long sequencia = duration * 1000;
        CountDownTimer timer = new CountDownTimer(sequencia, 100) {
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
                onCountdownFinish();
            }
        };
        // The countdown begins as soon as the view is built.
        timer.start();

        return v;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; a countdown paused by onPause still waits for continue.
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
        // Backgrounding the screen pauses the countdown via the flag.
        isPaused = true;
    }

    /**
     * Runs when either timer reaches zero: it empties the bar, whistles unless "pito" is false,
     * announces the next exercise and loads P4.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)){
            String message = getResources().getString(R.string.pausa);
            String numero = ejercicioNext;
            String esperar = message  + numero;
            ttsManager.initQueue(esperar);
        }

        loadFragment(new P4());
    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment, since getActivity() is used directly. The new fragment
        // replaces the content of content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
