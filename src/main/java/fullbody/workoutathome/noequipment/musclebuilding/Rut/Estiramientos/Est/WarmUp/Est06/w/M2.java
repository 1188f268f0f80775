/*
 * Runs one timed exercise of a warm-up sequence, reading its name, description, gif and video from
 * static fields of WaEnt06 and counting down WaEnt06.timeSerie seconds. When the countdown ends it
 * whistles, speaks the next exercise's name and replaces itself with P3; the left and right
 * buttons stop it and load P2 or P3 instead. Pause, continue and the info panel coordinate through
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est06.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est06.p.P3;

public class M2 extends Fragment {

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
     * Set by pause, info, navigation and onPause. Every timer checks it on each tick, so the
     * countdown stops within about 100 ms, not immediately.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons just before this fragment is replaced. Continue
     * clears it again.
     */
    private boolean isCanceled = false;

    /**
     * Exercise length in whole seconds, parsed from WaEnt06.timeSerie. It is also the divisor for
     * the progress value.
     */
    private int duration;
    /**
     * Milliseconds left at the last tick that ran. Continue restarts from this value, and it stays
     * 0 until the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 02 is this exercise, and slot 03 is the one announced as next.
        ejercicio = WaEnt06.ejercicio02;
        desc = WaEnt06.desc02;
        gif = WaEnt06.gif02;
        video = WaEnt06.video02;
        ejercicioNext = WaEnt06.ejercicio03;

        TextView titleTextView = (TextView) v.findViewById(R.id.titulo);
        titleTextView.setText(ejercicio);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        // These final copies let the anonymous listener send the values as they stand here to
        // DetailActCls.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v1 = video;

        // Marks this exercise's step indicator. The height of 100 is set in pixels through the
        // layout params.
        ImageView numberImageView = (ImageView) v.findViewById(R.id.ejer2);
        numberImageView.setImageResource(R.drawable.ic_tool_8);
        numberImageView.getLayoutParams().height = 100;

        LinearLayout imageViewIn = (LinearLayout) v.findViewById(R.id.info);

        imageViewIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown, and only the continue button
                // resumes it.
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

        // A timeSerie value that is not a whole number throws NumberFormatException here, before
        // any timer starts.
        duration = Integer.parseInt(WaEnt06.timeSerie);

        ImageView continuarButton = (ImageView) v.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resuming needs a fresh timer because the paused one has already cancelled
                // itself. It starts from the last remaining time with the same 100 ms tick.
                long remaining = timeRemaining;
                CountDownTimer timer = new CountDownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pausing works only through this check, so a stopped timer is cancelled
                        // from inside its own tick.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Shows whole seconds, truncated: 14999 ms displays "14".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percent of the exercise left: with duration 30, 15000 ms
                            // gives 15000 / 300 = 50, and the start gives 100.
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

                // Voice cues are on unless "voz" has been stored as false.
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
                // The speech is queued first, and the timer then stops on its next tick once it
                // sees this flag.
                isPaused = true;
            }
        });

        ImageView fragAttras = (ImageView) v.findViewById(R.id.left);
        fragAttras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer cancels itself on its next tick instead
                // of updating views of the replaced fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    // The spoken text is the pausa string with the current exercise name appended
                    // directly, with no separator.
                    String message = getResources().getString(R.string.pausa);
                    String numero = ejercicio;
                    String esperar = message + numero;
                    ttsManager.initQueue(esperar);
                }
                loadFragment(new P2());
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
                loadFragment(new P3());
            }
        });

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // A 180 degree rotation makes the bar drain from the opposite side as progress falls from
        // 100 to 0.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        // Created after the listeners are attached, which works because they read the field only
        // when clicked, by which time it is set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Converts seconds to milliseconds: 30 becomes 30000, counted down in 100 ms ticks.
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
        // The first countdown starts as soon as the view is built, without waiting for a button
        // press.
        timer.start();

        return v;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; after onPause the countdown stays paused until continue is
        // pressed.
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
        // Leaving the screen pauses the countdown through the flag the timer checks.
        isPaused = true;
    }

    /**
     * Called by either timer's onFinish. It resets the bar, plays the whistle unless "pito" is
     * false, announces the next exercise and moves on to P3.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String message = getResources().getString(R.string.pausa);
            String numero = ejercicioNext;
            String esperar = message+numero;
            ttsManager.initQueue(esperar);
        }

        loadFragment(new P3());
    }

    public void loadFragment(Fragment fragment) {
        // The fragment must be attached, since getActivity() is used directly. The new fragment
        // replaces whatever occupies content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
