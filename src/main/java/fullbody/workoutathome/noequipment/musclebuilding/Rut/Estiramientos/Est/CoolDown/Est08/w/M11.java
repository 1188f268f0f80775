/*
 * Drives one timed stretch of a cool-down sequence, using the exercise held in CoolEnt08's slot-11
 * static fields. It shows the name, animates the GIF, and counts CoolEnt08.timeSerie seconds down
 * on a label and a reversed progress bar. The countdown from onCreateView and any created by
 * continuar share isPaused, isCanceled and timeRemaining with the buttons and lifecycle callbacks,
 * and each timer cancels itself on a tick that finds a flag set. A completed countdown whistles,
 * announces exercise 12 and loads P12; the left arrow reloads P11 and the right arrow loads P12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.CoolEnt08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.pause.P12;

public class M11 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Seconds per countdown. The value is multiplied by 1000 for the timer length and by 10 for
     * the progress divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * The flags are polled every 100 ms by whichever timers are running. A set flag makes a timer
     * cancel itself instead of updating the views.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only on ticks that run with both flags clear. It becomes the starting length of the
     * timer created by continuar.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view;

        view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 11 is this screen's exercise, and slot 12's name is kept for the finish and
        // right-arrow announcements.
        ejercicio = CoolEnt08.ejercicio11;
        desc  = CoolEnt08.desc11;
        gif = CoolEnt08.gif11;
        video  = CoolEnt08.video11;
        ejercicioNext = CoolEnt08.ejercicio12;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills the GifImageView in the background. Playback is controlled separately
        // through startAnimation and stopAnimation.
        Glide.with(this).load(gif).into(gifImageView);

        // Effectively final copies that the anonymous info listener captures for the intent
        // extras.
        String myTitulo = ejercicio;
        String myDesc = desc;
        String myGif = gif;
        String myVideo = video;

        ImageView ejer11 = view.findViewById(R.id.ejer11);
        ejer11.setImageResource(R.drawable.ic_tool_8);
        // The height is given in raw pixels, 100 px, not in density-independent units.
        ejer11.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the details activity opens, the GIF stops and isPaused is set, so the
                // countdown ends on its next tick. It only resumes when continuar is tapped.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent =
                        new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", myTitulo);
                intent.putExtra("desc", myDesc);
                intent.putExtra("gif", myGif);
                intent.putExtra("video", myVideo);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timeSerie that is not a plain integer makes Integer.parseInt throw
        // NumberFormatException here.
        duration = Integer.parseInt(CoolEnt08.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both flags first keeps the new timer from cancelling on its first tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Crear una nueva instancia del CountDownTimer utilizando el tiempo restante
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A flag set by a button or by onPause stops this timer. timeRemaining
                        // then holds the last unpaused value.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Actualizar el TextView con el número de segundos restantes
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar el progreso del ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Example with timeSerie 40: the divisor is 400, so 20000 ms left
                            // gives progress 50 and 39950 ms gives 99.
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante para poder reanudar el CountDownTimer desde donde se quedó
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                // Iniciar el countdownTimer
                timer.start();

                // voz falls back to true when unset, so the resume prompt is spoken by default.
                if (sharedPref.getBoolean("voz",true)) {
                    String sn_msg = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_msg);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only isPaused is set here. The arrows also set isCanceled, but continuar clears
                // both anyway.
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz",true)) {
                    String sn_msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_msg);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating, so any countdown still ticking cancels
                // itself on its next tick.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String sn_msg = getResources().getString(R.string.pausa);
                    // The pausa string is joined directly to this exercise's own name, with no
                    // space added.
                    sn_msg = sn_msg + ejercicio;
                    ttsManager.initQueue(sn_msg);
                }

                // The left arrow reloads P11 into content_main.
                loadFragment(new P11());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String sn_msg = getResources().getString(R.string.pausa);
                    // The right arrow announces exercise 12, the same name onCountdownFinish
                    // speaks.
                    sn_msg = sn_msg + ejercicioNext;
                    ttsManager.initQueue(sn_msg);
                }

                loadFragment(new P12());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // After a 180-degree rotation the bar drains from the opposite side as progress drops
        // toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created after the listeners are set. The listeners read ttsManager only when clicked,
        // after onCreateView has returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Inicializar el CountDownTimer con la duración total
        long millisInFuture = duration * 1000;
        // The first countdown covers the full duration * 1000 ms, computed as an int, and ticks
        // every 100 ms.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Actualizar el TextView con el número de segundos restantes
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // The seconds are truncated, so 39950 ms shows 39.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar el progreso del ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante para poder reanudar el CountDownTimer desde donde se quedó
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Acción que se debe realizar al finalizar la cuenta regresiva
                onCountdownFinish();
            }
        };
        // Iniciar el CountDownTimer
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. A paused countdown stays paused until continuar is tapped.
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
        // isPaused is set on pause, so leaving the screen ends the countdown at its next tick.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Acción que se debe realizar al finalizar la cuenta regresiva

        // Reiniciar el ProgressBar
        progressBar.setProgress(0);

        // The whistle plays when pito is true or missing, after the bar is set to 0.
        if (sharedPref.getBoolean("pito",true)) SoundPool.playWhistle(getContext());

        if (sharedPref.getBoolean("voz",true)) {
            String sn_msg = getResources().getString(R.string.pausa);
            sn_msg = sn_msg + ejercicioNext;

            ttsManager.initQueue(sn_msg);
        }

        // Completion always loads P12, matching the right arrow.
        loadFragment(new P12());
    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment, because getActivity() returns null after detach. commit
        // queues the replace rather than running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
