/*
 * Drives the timed screen for exercise 07 of Dia11. It pulls the exercise's name, description, GIF
 * and video, and the name of exercise 08, from static fields of Dia11. It animates the GIF and
 * counts down Dia11.timeSerie seconds into a seconds label and a reversed progress bar. The shared
 * flags isPaused and isCanceled are how timers stop: each tick tests them and cancels itself, and
 * continuing creates a new timer from timeRemaining. On timeout or the right arrow it announces
 * exercise 08 and replaces itself with P8; the left arrow replaces it with P7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.p.P8;

public class M7 extends Fragment {
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Series length in seconds. It sets the first timer's span and scales remaining milliseconds
     * into progress.
     */
    private int duration;
    /**
     * Raised by pause, info, the arrows and onPause, and lowered only by continuar. Timers consult
     * it on each tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only when an arrow navigates away.
     */
    private boolean isCanceled = false;
    /**
     * Remaining ms recorded by the last tick that was not cancelled. Resumed timers start from
     * this value, which is 0 until a tick has run.
     */
    private long timeRemaining = 0;
    String desc;
    String gif;
    String video;
    String ejercicio;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Inflar el layout para este fragment
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Dia11 statics must be populated before this view is created. The next exercise's name is
        // spoken but never displayed.
        ejercicio = Dia11.ejercicio07;
        desc = Dia11.desc07;
        gif = Dia11.gif07;
        video = Dia11.video07;
        ejercicioNext = Dia11.ejercicio08;
        TextView ejercicioTextView = view.findViewById(R.id.titulo);
        ejercicioTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies captured by the info listener below.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejercicioImageView = view.findViewById(R.id.ejer7);
        ejercicioImageView.setImageResource(R.drawable.ic_tool_8);
        // Pixel height on the existing layout params, not scaled for density.
        ejercicioImageView.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // The countdown stops at the next tick while the detail screen is open, and stays
                // stopped on return until continuar is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-integer timeSerie throws NumberFormatException. For example, "20" gives a 20000 ms
        // first timer.
        duration = Integer.parseInt(Dia11.timeSerie); // Duración de la serie en segundos

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Clearing both flags first keeps the new timer's opening tick from cancelling it.
                isPaused = false;
                isCanceled = false;
                // Reiniciar el CountDownTimer con el tiempo restante
                CountDownTimer cdt = new CountDownTimer(timeRemaining, 100) { // Intervalo de 100 ms
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Cancelar este CountDownTimer si está pausado o cancelado
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20 the divisor is 200: 20000 ms gives 100, 10000 gives
                            // 50, and under 200 ms gives 0.
                            int progresoInvertido = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progresoInvertido);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                cdt.start();

                // "voz" reads as true when unset, so the resume message is spoken by default.
                if (sharedPref.getBoolean("voz", true)) {
                    String msgContinue = getResources().getString(R.string.sn_weiter);
                    // Usar TTS para anunciar la reanudación
                    ttsManager.initQueue(msgContinue);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String msgPause = getResources().getString(R.string.sn_pause);
                    // Usar TTS para anunciar la pausa
                    ttsManager.initQueue(msgPause);
                }

                // No timer reference is kept; the running one cancels itself when its next tick
                // sees this flag.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags stops the running timer at its next tick so it does not act
                // on the replaced screen.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String msgPause = getResources().getString(R.string.pausa);
                    // Usar TTS para verbalizar el ejercicio
                    ttsManager.initQueue(msgPause + ejercicio);
                }
                // The back arrow announces the current exercise's name and loads P7.
                loadFragment(new P7());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String msgPause = getResources().getString(R.string.pausa);
                    // Usar TTS para verbalizar el ejercicio
                    ttsManager.initQueue(msgPause + ejercicioNext);
                }
                // Same announcement and P8 destination as on timeout, without the whistle.
                loadFragment(new P8());
            }
        });

        // Inicializar el ProgressBar y TextView después de inflar la vista
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the shrinking progress value empties from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        //TTS
        ttsManager = new TTSManager();
        // Built before the view is returned, so every later initQueue call has an instance.
        ttsManager.init(getContext());

        // The first timer starts at once with the full duration * 1000 ms.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) { // Intervalo de 100 ms
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancelar este CountDownTimer si está pausado o cancelado
                } else {
                    // Truncating to whole seconds: 19999 ms displays 19.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar el progreso de forma inversa
                    int progresoInvertido = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progresoInvertido);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes on start; the countdown needs continuar.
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
        // The countdown halts through the flag when the fragment is paused.
        isPaused = true;
    }

    /**
     * Invoked by the finish callback of the first or any resumed timer. It zeroes the bar,
     * whistles if "pito" (default true), announces exercise 08 if "voz", and loads P8.
     */
    private void onCountdownFinish() {
        // Reiniciar el progreso de la barra de progreso al finalizar el tiempo
        progressBar.setProgress(0);
        // Reproducir sonido si está habilitado en la configuración
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Usar TTS para verbalizar el ejercicio si la opción "voz" está habilitada
        if (sharedPref.getBoolean("voz", true)) {
            String msgPause = getResources().getString(R.string.pausa);
            ttsManager.initQueue(msgPause + ejercicioNext);
        }
        loadFragment(new P8());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so the fragment must still be attached. The replacement
        // into R.id.content_main is not added to the back stack.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
