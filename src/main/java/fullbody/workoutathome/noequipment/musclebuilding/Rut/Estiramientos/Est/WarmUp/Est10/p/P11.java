/*
 * Shows the timed "get ready" pause before warm-up exercise 11, with its name, GIF, a countdown
 * and a shrinking progress bar. onCreateView reads the exercise data from static WaEnt10 fields,
 * wires the buttons and starts a countdown of WaEnt10.timePause seconds. The listeners and timers
 * share the isPaused, isCanceled and timeRemaining fields: each tick of a running timer checks the
 * flags, and the timer cancels itself once either is set. Play starts a new timer from
 * timeRemaining. When the countdown ends, or the right arrow is tapped, M11 replaces this
 * fragment; the left arrow goes back to M10.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.WaEnt10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.w.M11;

public class P11 extends Fragment {
    private TTSManager ttsManager;
    /**
     * These are filled from WaEnt10 in onCreateView; ejercicio0Name is the previous exercise's
     * name, which is spoken when the user goes back.
     */
    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;

    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds, also the divisor base for the progress value.
     */
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;

    /**
     * Any timer whose tick sees either flag set cancels itself, so setting a flag stops whichever
     * timer is running.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last active tick; play restarts from here, and the value is 0 until
     * the first tick runs.
     */
    private long timeRemaining = 0;

    /**
     * The TTS engine needs a Context, so it is created in onCreateView instead.
     */
    public P11() {
        ttsManager = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 10 precedes this pause; exercise 11 follows it.
        ejercicio0Name = WaEnt10.ejercicio10;
        ejercicioName = WaEnt10.ejercicio11;
        ejercicioDesc = WaEnt10.desc11;
        ejercicioGif = WaEnt10.gif11;
        ejercicioVideo = WaEnt10.video11;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        final ImageView ejercicio = view.findViewById(R.id.ejer11);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejercicio.getLayoutParams();
        // The height is in pixels and is set directly on the view's existing params object.
        layoutParams.height = 100;

        // Copies captured by the info listener and sent as intent extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Halts the animation and the countdown before the detail screen is opened.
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

        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String duraPausa = WaEnt10.timePause;
        // Throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(duraPausa);

        progressBar = view.findViewById(R.id.progressBar);
        // Hacer que la barra de progreso se llene de derecha a izquierda
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. 15 s gives 15000 ms.
        long millisInFuture = duration * 1000;

        ImageView icoPause = view.findViewById(R.id.pausa);
        icoPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // No timer is cancelled here directly; the running one cancels itself on its next
                // tick, within about 100 ms, keeping its last timeRemaining.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView icoLeft = view.findViewById(R.id.left);
        icoLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags makes the timer stop on its next tick once this fragment is
                // replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }
                // Returns to exercise 10's screen.
                loadFragment(new M10());
            }
        });

        ImageView icoRight = view.findViewById(R.id.right);
        icoRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                // Skips the rest of the pause and goes straight to exercise 11.
                loadFragment(new M11());
            }
        });

        ImageView playButton = view.findViewById(R.id.continuar);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }

                gifImageView.startAnimation();
                // The flags must be cleared before the new timer starts, or its first tick would
                // cancel it immediately.
                isPaused = false;
                isCanceled = false;
                // Resumes from the last recorded remaining time, not from the full duration.
                long millisInFuture = timeRemaining;

                CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share of the pause as a percentage: with duration 15, 6000
                            // ms left gives 6000 / 150 = 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // No whistle or voice here, unlike the first timer's onFinish.
                        loadFragment(new M11());
                    }
                };
                countDownTimer.start();
            }
        });

        // First countdown, started as soon as the view is built, ticking every 100 ms.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the voice default to on when their preference is unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF resumes when the fragment is visible again, but the countdown stays paused until
        // play is pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop () {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Going to the background also pauses the countdown, and only the play button resumes it.
        isPaused = true;
    }

    /**
     * Replaces the content of the activity's content_main container; the fragment must still be
     * attached for getActivity() to return the host.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
