/*
 * Runs the first exercise of the day-21 routine. It reads that exercise's title, description, GIF
 * and video from the static fields of Dia21 and counts down Dia21.timeSerie seconds on a text
 * label and a reversed progress bar. The click handlers, lifecycle callbacks and timer callbacks
 * share the isPaused and isCanceled flags and timeRemaining. Pausing sets a flag that the timer
 * checks on its next tick, and resuming starts a new timer from the saved remaining time. At the
 * end of the countdown, or on the next button, it can whistle and speak the next exercise, then
 * replaces itself with P2 in the host's content_main container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.exercisefragments;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.p.P2;

public class M1 extends Fragment {
    String ejercicio, desc, gif, video, ejercicioNext;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Written by the buttons and onPause, read by each timer tick; either flag set makes the
     * running timer cancel itself on its next tick.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Milliseconds left as of the last live tick; resuming restarts the countdown from this value.
     */
    private long timeRemaining = 0;
    /**
     * Exercise length in whole seconds, parsed from Dia21.timeSerie.
     */
    private int duration;
    private TextView textView;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia21.ejercicio01;
        desc = Dia21.desc01;
        gif = Dia21.gif01;
        video = Dia21.video01;
        ejercicioNext = Dia21.ejercicio02;

        // gifImageView ui
        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final local copies captured by the info listener and sent to the detail screen as
        // extras.
        final String titu = ejercicio, des = desc, g = gif, v = video;
        ImageView ejer1 = view.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clicked) {
                gifImageView.stopAnimation();
                // Pauses before opening the detail screen; onPause would also set the flag, but
                // this makes the timer stop on its next tick even before the fragment pauses.
                isPaused = true;
                Intent k = new Intent(getContext(), DetailActCls.class);
                k.putExtra("titulo", titu);
                k.putExtra("desc", des);
                k.putExtra("gif", g);
                k.putExtra("video", v);
                startActivity(k);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless timeSerie is a plain integer
        // string.
        duration = Integer.parseInt(Dia21.timeSerie);

        ImageView add = view.findViewById(R.id.continuar);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resume: clears both flags and starts a fresh timer for timeRemaining, because
                // the earlier timer cancelled itself when it saw a flag.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long timeUntilFinished = timeRemaining;

                // se crea el objeto con el tiempo deseado
                new CountDownTimer(timeUntilFinished, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps remaining time to a 0–100 scale of the full length: with
                            // duration 30, 15000 ms left gives 15000 / 300 = 50, and the start
                            // gives 30000 / 300 = 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Spoken cues are on unless the "voz" preference is set to false.
                if (sharedPref.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(txt);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(txt);
                }
                // Only sets the flag; the timer notices it on its next tick, about 100 ms later,
                // and cancels.
                isPaused = true;
            }
        });

        // btn Izquierdo pausa
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(txt);
                }
                isPaused = true;
            }
        });

        // btn Derecho next
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the old timer cancel on its next tick instead of
                // running on and later calling onCountdownFinish after P2 is already shown.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String nextExercise = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(nextExercise);
                }
                loadFragment(new P2());
            }
        });

        // progressBar como temporizador hacia abajo
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties toward the other side as progress falls from 100
        // to 0.
        progressBar.setRotation(180);

        // mostrar la cuenta regresiva en un TextView
        textView = view.findViewById(R.id.timer);

        // TextToSpeech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first timer is created only after textView, progressBar and ttsManager are assigned,
        // because its callbacks use all three; for example, duration 30 gives 30000 ms.
        long timeUntilFinished = duration * 1000;

        // se crea el objeto con el tiempo deseado
        new CountDownTimer(timeUntilFinished, 100) {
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
                onCountdownFinish();
            }
        }.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Only restarts the GIF; the countdown stays paused until the continue button is pressed.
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
        // Leaving the screen, for example for the detail screen, pauses the countdown through the
        // shared flag.
        isPaused = true;
    }

    // manejar el evento cuando la cuenta regresiva llega a 0
    private void onCountdownFinish() {
        // establecer la barra de progreso en 0
        progressBar.setProgress(0);

        // reproducir el pitido
        if (sharedPref.getBoolean("pito", true)) {
            // The whistle plays unless the "pito" preference is set to false.
            SoundPool.playWhistle(getContext());
        }

        // anunciar la pausa y el siguiente ejercicio con TextToSpeech
        if (sharedPref.getBoolean("voz", true)) {
            String nextExercise = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(nextExercise);
        }
        // Moves on to the next exercise fragment; the spoken text joins the pause string with the
        // next exercise's name.
        loadFragment(new P2());
    }


    // Control Fragment 01
    public void loadFragment(Fragment fragment) {
        // Relies on getActivity(), so the fragment must still be attached when it runs, and the
        // host must contain content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
