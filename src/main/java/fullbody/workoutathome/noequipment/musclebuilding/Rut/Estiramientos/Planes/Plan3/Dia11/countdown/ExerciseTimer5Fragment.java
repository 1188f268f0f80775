/*
 * Runs a countdown for the exercise stored in Dia11's 05 fields. onCreateView reads that
 * exercise's name, description, GIF, video and the next exercise's name from Dia11. It fills the
 * shared exercise layout and starts a timer of Dia11.timeSerie seconds. Each tick checks the
 * shared isPaused and isCanceled flags: while both are false it updates the seconds label and
 * progress bar and records timeRemaining, otherwise the timer cancels itself. Pause, the info
 * panel and onPause only set isPaused, and the continue button starts a fresh timer from
 * timeRemaining. A finished countdown or the right button announces the next exercise and swaps in
 * P6; the left button swaps in P5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.countdown;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.p.P6;

/**
 * Click handlers and lifecycle callbacks write the fields below, and every timer tick reads them,
 * so the flags are how the UI controls a running timer.
 */
public class ExerciseTimer5Fragment extends Fragment {
    /**
     * Filled in onCreateView from Dia11's 05 and 06 fields; ejercicioNext is only used for speech
     * when moving on.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Assigned near the end of onCreateView, after the listeners that use it are registered; those
     * listeners only run on later clicks, by which time it is set.
     */
    private TTSManager ttsManager = null;
    /**
     * Length of one series in seconds; also the base of the progress divisor.
     */
    private int duration;
    /**
     * Set by pause, the info panel, both navigation buttons and onPause, and cleared only by the
     * continue button; a running timer stops on its next tick once it is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false; // Nueva variable para controlar si se canceló
    /**
     * Only ticks that run unpaused write it, so it keeps the last such tick's value and stays 0
     * until the first tick.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante
    /**
     * Builds the screen, wires the five controls and starts the first countdown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia11.ejercicio05;
        desc = Dia11.desc05;
        gif = Dia11.gif05;
        video = Dia11.video05;
        ejercicioNext = Dia11.ejercicio06;

        TextView title = (TextView) v.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Snapshots of the fields taken now; the info-panel listener sends these as extras to
        // DetailActCls.
        final String titulo = ejercicio;
        final String descripcion = desc;
        final String gifImage = gif;
        final String videoTutorial =  video;

        // Marks the ejer5 slot of the layout with the ic_tool_8 icon; the height is in pixels.
        final ImageView ejer1 = (ImageView) v.findViewById(R.id.ejer5);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ejer1.getLayoutParams().height = 100;

        final LinearLayout layoutInicio = v.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown; on return only the continue button
        // resumes it.
        layoutInicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation(); // stopAnimation
                isPaused = true; // Marcar como pausado
                Intent i = new Intent(getContext(), DetailActCls.class);

                i.putExtra("titulo", titulo);
                i.putExtra("desc", descripcion);
                i.putExtra("gif", gifImage);
                i.putExtra("video", videoTutorial);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a whole number, so a
        // bad value fails here before any timer starts.
        duration = Integer.parseInt(Dia11.timeSerie);
        // restart after pause / inicio despues de pause
        final ImageView restart = (ImageView) v.findViewById(R.id.continuar);
        // The old timer cancelled itself, so resuming builds a new one of timeRemaining
        // milliseconds; both flags are cleared first so its first tick is not cancelled.
        restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation(); // startAnimation
                isPaused = false; // Marcar como no pausado
                isCanceled = false; // Marcar como no cancelado

                // Restaurar el temporizador con el tiempo restante
                long restartTime = timeRemaining;
                new CountDownTimer(restartTime , 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the text to show remaining time in seconds
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // With duration 30 and 12000 ms left this shows 12 and sets progress
                            // 12000 / 300 = 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Almacenar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancelar el temporizador si está pausado o cancelado
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Speak the resume message
                if(sharedPref.getBoolean("voz", true )) {
                    // Spoken only when the "voz" preference is true; getBoolean returns the
                    // default true when the key was never saved.
                    String text =  getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        //pausa
        final ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        // The timer is not cancelled here but on its next tick, and timeRemaining keeps the last
        // value for resuming.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation(); // stopAnimation
                // Speak the pause message
                if(sharedPref.getBoolean("voz", true )) {
                    String text =  getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true; // Marcar como pausado
            }
        });

        // parar/retroceder
        final ImageView canselar = (ImageView) v.findViewById(R.id.left);
        // Sets both flags so the running timer cancels itself, speaks the R.string.pausa text
        // joined directly to the current exercise name, then swaps in P5.
        canselar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Marcar como pausado
                isCanceled = true; // Marcar como cancelado

                if(sharedPref.getBoolean("voz", true )) {
                    String text =  getResources().getString(R.string.pausa);
                    String ejercicioSpeak = ejercicio;
                    ttsManager.initQueue(text + ejercicioSpeak);
                }
                loadFragment(new P5()  );
            }
        });

        // next exercice when cancel / avanzar si cancelas
        final ImageView back = (ImageView) v.findViewById(R.id.right);
        // Same stop sequence as the left button, but announces the next exercise and swaps in P6,
        // the same target as a finished countdown.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Marcar como pausado
                isCanceled = true; // Marcar como cancelado

                // Announce the rest and the next exercise
                if(sharedPref.getBoolean("voz", true )) {
                    String text =  getResources().getString(R.string.pausa);
                    String ejercicioSpeak = ejercicioNext;
                    ttsManager.initQueue(text + ejercicioSpeak);
                }

                loadFragment(new P6() );
            }
        });

        // The bar and label must be assigned before the first timer starts below, because its
        // ticks write to them.
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Cuenta atrás del ejercicio, con un tick cada 100 ms
        long durationToCountDownForOneTimeDonOtConfusedWithTheOutside = duration * 1000;
        // duration * 1000 converts seconds to milliseconds, e.g. 30 s becomes 30000 ms; 100 is the
        // tick interval in milliseconds.
        new CountDownTimer(durationToCountDownForOneTimeDonOtConfusedWithTheOutside, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update the text to show remaining time in seconds
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Maps remaining time onto 0 to 100: with duration 30, 30000 ms gives 100,
                    // 15000 ms gives 50 and 299 ms gives 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Almacenar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancelar el temporizador si está pausado o cancelado
                }
            }

            // onFinish does not check the flags; it hands straight to onCountdownFinish.
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return v;
    }

    /**
     * The GIF animation follows visibility here and in onStop and onPause; the countdown is not
     * restarted.
     */
    @Override
    public void onStart() {
        super.onStart();
        // When the fragment starts and becomes visible on the screen
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // When the fragment stops and is no longer visible on the screen
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the foreground halts the countdown on its next tick; the user must press continue to
     * resume it.
     */
    @Override
    public void onPause() {
        super.onPause();
        // When the fragment is paused, stop the GIF animation
        gifImageView.stopAnimation();
        isPaused = true; // Marcar como pausado
    }

    /**
     * Ends the series: empties the bar, plays the whistle when "pito" is true (default true),
     * announces the next exercise when "voz" is true, then swaps in P6.
     */
    private void onCountdownFinish() {
        // Handle the finish of the countdown here
        progressBar.setProgress(0);

        if(sharedPref.getBoolean("pito", true )) {
            SoundPool.playWhistle(getContext());
        }

        // Announce the rest and the next exercise
        if(sharedPref.getBoolean("voz", true )) {
            String text =  getResources().getString(R.string.pausa);
            String ejercicioSpeak = ejercicioNext;
            ttsManager.initQueue(text + ejercicioSpeak);
        }
        loadFragment(new P6() );
    }

    /**
     * Replaces the content of R.id.content_main with the given fragment in one committed
     * transaction; getActivity() is null once the fragment is detached, so it must only run while
     * this fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
