/*
 * Shows the rest screen before the exercise held in Dia24's 07 fields and counts down the pause
 * length parsed from Dia24.timePause. onCreateView wires the views and buttons and starts a timer
 * whose 100 ms ticks refresh a seconds label and a progress bar. When it completes it optionally
 * whistles and speaks the exercise name, then replaces itself with M7. Running timers never get
 * stopped from outside: each tick reads the shared isPaused and isCanceled flags and cancels
 * itself. timeRemaining carries the last time left so continue can start a new timer there; the
 * left and right buttons jump to M6 or M7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia24.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia24.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia24.w.M7;

public class P7 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Pause length in seconds; it scales the progress value on every tick, so a zero here would
     * make each tick divide by zero.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised by the pause, info and navigation buttons and by onPause; every tick of either timer
     * checks it and cancels its own timer.
     */
    private boolean isPaused = false;
    /**
     * Raised only when leaving through the left or right button, so the outgoing timer stops
     * instead of finishing and loading another fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continue builds its timer from this
     * value.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name (Dia24.ejercicio06) is spoken when going back; ejercicioName is shown as the
     * title and spoken when going forward.
     */
    String ejercicioName, ejercicio0Name;
    String ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle
                                     savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Reads static state on Dia24, which has to be set before this view is inflated.
        ejercicio0Name = Dia24.ejercicio06;
        ejercicioName = Dia24.ejercicio07;
        ejercicioDesc = Dia24.desc07;
        ejercicioGif = Dia24.gif07;
        ejercicioVideo = Dia24.video07;

        TextView ejercicioText = v.findViewById(R.id.titulo);
        ejercicioText.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        // Glide only loads the GIF; its animation is started and stopped separately in onStart,
        // onStop, onPause and the buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints this exercise's marker red with SRC_IN and sets it 100 pixels high, so the current
        // step stands out in the row.
        ImageView ejer7 = v.findViewById(R.id.ejer7);
        ejer7.setImageResource(R.drawable.ic_ejercicios);
        ejer7.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer7.getLayoutParams().height = 100;

        // Copies kept in locals so the anonymous info listener can capture them.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation(); // Detener la animación del GIF
                // Pausing first means the countdown halts on its next tick while the detail
                // activity is open.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView pausaText = v.findViewById(R.id.textPausa);
        pausaText.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes parseInt throw NumberFormatException; for example "15"
        // yields 15 seconds, 15000 ms below.
        int seconds = Integer.parseInt(Dia24.timePause); // Parsear y asignar el valor a seconds
        duration = seconds;

        //ProgressBar
        progressBar = v.findViewById(R.id.progressBar);
        // Half-turn rotation makes the bar draw mirrored as the value drops.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        //TTS Voice
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied as int, then widened to long.
        long milliseconds = seconds * 1000;

        ImageView pausaButton = v.findViewById(R.id.pausa);
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation(); // Detener la animación del GIF
                isPaused = true;
                // "voz", true by default, decides whether any prompt is spoken.
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

        ImageView leftButton = v.findViewById(R.id.left);        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags go up before the fragment is replaced, so the running timer cancels
                // on its next tick rather than reaching onFinish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicio0Name;
                    ttsManager.initQueue(textToSpeak);
                }
                // Speaks the previous exercise's name and returns to M6.
                loadFragment(new M6());
            }
        });

        ImageView rightButton = v.findViewById(R.id.right);        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }
                // Ends the pause early and opens M7.
                loadFragment(new M7());
            }
        });

        ImageView continuarButton = v.findViewById(R.id.continuar);
        continuarButton
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (sharedPref.getBoolean("voz", true)) {
                            String textToSpeak = getResources().getString(R.string.sn_weiter);
                            ttsManager.initQueue(textToSpeak);
                        }
                        gifImageView.startAnimation(); // Iniciar la animación del GIF

                        // The new timer's ticks only update the screen once both flags are
                        // cleared.
                        isPaused = false;
                        isCanceled = false;
                        // Continuar con el temporizador desde donde se quedó
                        CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                if (!isPaused && !isCanceled) {
                                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                                    // Progress runs from 100 down to 0: with duration 15 the
                                    // divisor is 150, so 9000 ms left gives 60, and the label
                                    // shows 9 by integer division.
                                    int progress = (int) (millisUntilFinished / (duration * 10));
                                    progressBar.setProgress(progress);

                                    // Actualiza el tiempo restante
                                    timeRemaining = millisUntilFinished;
                                } else {
                                    // Cancelling leaves the label, bar and timeRemaining as they
                                    // were at the last unpaused tick.
                                    cancel();
                                }
                            }

                            @Override
                            public void onFinish() {
                                loadFragment(new M7());
                            }
                        };
                        countDownTimer.start();
                    }
                });

        // The initial countdown starts when the view is built, covering the full pause with a tick
        // every 100 ms.
        new CountDownTimer(milliseconds, 100)

        {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualiza el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si se pausa o se cancela el temporizador, cancelar la cuenta regresiva
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // "pito", true by default, controls the whistle.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }

                // Forces the bar empty, because the last tick can leave a small value on it.
                progressBar.setProgress(0);
                // Passes control to M7 once the pause has run out.
                loadFragment(new M7());
            }
        }

        .
        start();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Animation runs only between onStart and onStop.
        gifImageView.startAnimation(); // Iniciar la animación del GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detener la animación del GIF
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detener la animación del GIF
        // Leaving the foreground pauses the countdown; onResume does not restart it, so the user
        // must tap continue.
        isPaused = true;
    }

    public void loadFragment
            (Fragment
                     fragment) {
        // The fragment must still be attached to its activity; the given fragment takes this one's
        // place in R.id.content_main.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
