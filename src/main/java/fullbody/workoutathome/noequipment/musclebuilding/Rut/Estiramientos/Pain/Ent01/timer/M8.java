/*
 * Runs the timed phase of the eighth exercise in the PainEnt01 stretching routine. It shows the
 * exercise title and GIF, counts down PainEnt01.timeSerie seconds on a text view and a progress
 * bar, and then moves on to P9. The flags isPaused and isCanceled are shared by every click
 * handler and by every CountDownTimer. A timer reads them on each 100 ms tick and calls cancel()
 * once either is set, while timeRemaining keeps the last ticked value so that the continue button
 * can start a new timer from there. Spoken cues depend on the "voz" preference, and the end
 * whistle depends on "pito".
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.timer;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.PainEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.p.P9;

/**
 * Lives inside R.id.content_main and swaps itself out through loadFragment: P8 for back, and P9
 * for forward or when the countdown ends.
 */
public class M8 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Countdown length in whole seconds. It is both the start value and the divisor in the
     * progress formula.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause, info, back and forward buttons and by onPause, and cleared only by
     * continue.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving for another exercise screen, and cleared again by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that updated the screen. It stays 0 until the first
     * such tick.
     */
    private long timeRemaining = 0;
    /**
     * Texts for this exercise, plus the title of the following one for the spoken announcement.
     */
    String ejercicio,gif,desc,video,ejercicioNext;
    private GifImageView gifImageView;

    /**
     * Builds the view, wires the five buttons, creates the speech helper and starts the first
     * countdown straight away.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Index 08 selects this screen's exercise from PainEnt01's static fields, and index 09
        // supplies ejercicioNext.
        ejercicio = PainEnt01.ejercicio08;
        desc = PainEnt01.desc08;
        gif = PainEnt01.gif08;
        video = PainEnt01.video08;
        ejercicioNext = PainEnt01.ejercicio09;

        TextView textViewTitulo = rootView.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide fills the GifImageView asynchronously; playback is then switched by startAnimation
        // and stopAnimation.
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies let the anonymous listener capture the strings, which go to DetailActCls as
        // the extras titulo, desc, gif and video.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // Gives the ejer8 view the ic_tool_8 drawable and a height of 100 px through its existing
        // layout params.
        ImageView graficos = rootView.findViewById(R.id.ejer8);
        graficos.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = graficos.getLayoutParams();

        layoutParams.height = 100; // Establecer la altura en píxeles

        LinearLayout infoWord = rootView.findViewById(R.id.info);
        infoWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View exer) {
                // Opening the detail screen stops the GIF and pauses the countdown; only continue
                // restarts it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intentic = new Intent(M8.this.getContext(), DetailActCls.class);
                intentic.putExtra("titulo", titu);
                intentic.putExtra("desc",des);
                intentic.putExtra("gif",g);
                intentic.putExtra("video",v);
                startActivity(intentic);
            }
        });

        // Default shared preferences hold the "voz" and "pito" switches, and both are read with
        // true as the default.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, and
        // the view is then never returned.
        duration = Integer.parseInt(PainEnt01.timeSerie);

        ImageView siguiente = (ImageView) rootView.findViewById(R.id.continuar);
        siguiente.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Snapshot of the time left when continue is pressed; the new timer counts down
                // from it.
                final long remainingDuration = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(remainingDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Checked every 100 ms, so a pause takes hold within one tick and leaves
                        // timeRemaining at its last written value.
                        if (isPaused || isCanceled) {
                            // Si el temporizador está en pausa o ha sido cancelado, detén la cuenta regresiva
                            cancel();
                        } else {
                            long secondsRemaining = millisUntilFinished / 1000;
                            // Whole seconds, truncated: 4999 ms shows 4.
                            textView.setText(String.valueOf(secondsRemaining));

                            // Actualizar la duración disponible y la barra de progreso
                            long t = millisUntilFinished / (duration * 10);
                            int progress = (int) t;
                            // Time left on a 0–100 scale. With duration 30, 15000 ms gives 15000 /
                            // 300 = 50, and 30000 gives 100.
                            progressBar.setProgress(progress);

                            // Almacenar el tiempo restante actual
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // The resume cue is spoken after the timer starts. ttsManager is already set,
                // because clicks arrive only after onCreateView has finished.
                if (sharedPref.getBoolean("voz", true)) {
                    String strText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(strText);
                }
            }
        });

        ImageView pausado = (ImageView) rootView.findViewById(R.id.pausa);
        pausado.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausa la cuenta regresiva
                if (sharedPref.getBoolean("voz", true)) {
                    String strText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(strText);
                }
                // Only the flag changes here. The running timer stops on its next tick, and
                // timeRemaining keeps the resume point.
                isPaused = true;
            }
        });

        ImageView retrasar = (ImageView) rootView.findViewById(R.id.left);
        retrasar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags stop the current timer before the screen is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String strText = getResources().getString(R.string.pausa);
                    // Announces the pausa string followed by this exercise's title, then loads P8.
                    ttsManager.initQueue(strText + ejercicio);
                }
                loadFragment(new P8());
            }
        });

        ImageView adelantar = (ImageView) rootView.findViewById(R.id.right);
        adelantar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String strText = getResources().getString(R.string.pausa);
                    // Announces the pausa string followed by the next exercise's title, then loads
                    // P9.
                    ttsManager.initQueue(strText + ejercicioNext);
                }
                loadFragment(new P9());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180 degree rotation draws the bar's fill from the opposite end as the bar shrinks.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Crear la instancia de TextToSpeech
        ttsManager = new TTSManager();
        // Created before the first timer starts, so later cues and onCountdownFinish find a ready
        // helper.
        ttsManager.init(getContext());

        // Seconds to milliseconds, computed in int and then widened: duration 30 gives 30000.
        long totalDuration = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(totalDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    long secondsRemaining = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(secondsRemaining));

                    long t = millisUntilFinished / (duration * 10);
                    int progress = (int) t;
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // Counting begins as soon as the view is created, without any button press.
        countDownTimer.start();

        return rootView;
    }

    // Iniciar la animación del GIF
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment starts, even while the countdown stays paused.
        gifImageView.startAnimation();
    }

    // Detener la animación del GIF
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen also pauses the countdown, so it needs continue to run again.
        isPaused = true;
    }

    /**
     * Called from onFinish of either timer. It empties the bar, plays the whistle and speaks the
     * next title when those are enabled, and then swaps in P9.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // Pitido
        if(sharedPref.getBoolean("pito",true)){
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String strText = getResources().getString(R.string.pausa);
            ttsManager.initQueue(strText + ejercicioNext);
        }
        loadFragment(new P9());
    }

    /**
     * Replaces the content of R.id.content_main without a back-stack entry, so Back does not
     * return here. It calls getActivity() directly, so the fragment must be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
