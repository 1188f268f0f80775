/*
 * Shows the timed "get ready" pause before warm-up exercise 10, with its name, GIF, a countdown
 * and a shrinking progress bar. onCreateView reads the exercise data from static WaEnt10 fields,
 * wires the buttons and starts a countdown of WaEnt10.timePause seconds. The listeners and timers
 * share the isPaused, isCanceled and timeRemaining fields: a running timer checks the flags on
 * every tick and cancels itself once either is set. The play button starts a new timer from
 * timeRemaining. When the countdown ends, or the right arrow is tapped, the fragment is replaced
 * by M10; the left arrow goes back to M9.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.exercises.M9;

public class P10 extends Fragment {
    private TTSManager ttsManager;
    /**
     * These are filled from WaEnt10 in onCreateView; ejercicio0Name holds the previous exercise's
     * name, which is spoken when going back.
     */
    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;

    private ProgressBar progressBar;
    /**
     * Pause length in whole seconds, also used as the divisor base when computing progress.
     */
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;

    /**
     * Any timer whose tick sees either flag set cancels itself, so setting a flag stops whichever
     * timer is currently running.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last active tick; the play button restarts from this value, and it
     * stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    /**
     * The TTS engine needs a Context, so it is only created in onCreateView.
     */
    public P10() {
        ttsManager = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 9 is the previous one; exercise 10 is the one this pause leads into.
        ejercicio0Name = WaEnt10.ejercicio09;
        ejercicioName = WaEnt10.ejercicio10;
        ejercicioDesc = WaEnt10.desc10;
        ejercicioGif = WaEnt10.gif10;
        ejercicioVideo = WaEnt10.video10;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        final ImageView ejercicio = view.findViewById(R.id.ejer10);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejercicio.getLayoutParams();
        // The height is in pixels and is written straight into the view's existing params object.
        layoutParams.height = 100;

        // Copies captured by the info listener for the detail screen's intent extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the animation and the countdown before the detail screen opens.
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

        // Seconds to milliseconds, e.g. 10 s gives 10000 ms.
        long millisInFuture = duration * 1000;

        ImageView icoPause = view.findViewById(R.id.pausa);
        icoPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The running timer is not cancelled here directly; it cancels itself on its next
                // tick, within about 100 ms, leaving timeRemaining at its last value.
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
                // Both flags are set so the timer stops on its next tick after the fragment has
                // been replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }
                // Returns to the previous exercise's screen.
                loadFragment(new M9());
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
                // Skips the rest of the pause and opens exercise 10 directly.
                loadFragment(new M10());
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
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once.
                isPaused = false;
                isCanceled = false;
                // Resumes from the last recorded remaining time rather than from the full
                // duration.
                long millisInFuture = timeRemaining;

                CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the pause: with duration 10, 7500
                            // ms left gives 7500 / 100 = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's onFinish, this one plays no whistle and speaks
                        // nothing before moving on.
                        loadFragment(new M10());
                    }
                };
                countDownTimer.start();
            }
        });

        // Initial countdown, started as soon as the view is built, ticking every 100 ms.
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
                // The whistle and the voice each default to on when their preference has never
                // been set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment becomes visible again, but the countdown stays
        // paused until play is pressed.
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
        // Leaving the foreground pauses the countdown as well; only the play button resumes it.
        isPaused = true;
    }

    /**
     * Replaces whatever is in the activity's content_main container; getActivity() must return the
     * host, so this needs the fragment to still be attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
