/*
 * Runs a timed screen for exercise 05 of Dia11. It reads that exercise's name, description, GIF
 * and video, plus the name of exercise 06, from static fields of Dia11. It shows the GIF and
 * counts down Dia11.timeSerie seconds, updating a seconds label and a reversed progress bar. A
 * running timer is stopped only through the shared flags isPaused and isCanceled: each tick checks
 * them and cancels its own timer, and the continue button builds a fresh timer from timeRemaining.
 * When time runs out or the right arrow is pressed, the screen announces exercise 06 and swaps in
 * P6; the left arrow swaps in P5.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.p.P6;

public class M5 extends Fragment {
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Series length in seconds. It sets the first timer's length (duration * 1000 ms) and is also
     * the divisor that scales remaining time into progress.
     */
    private int duration;
    /**
     * Set by pause, info, both arrows and onPause, and cleared only by continuar. Timers read it
     * on every tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, so a timer left over from this screen stops itself once the
     * screen is replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that was not cancelled. Resuming restarts from here, so a
     * pause loses at most one 100 ms tick. It stays 0 until the first tick runs.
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
        // These values come from Dia11 statics, so Dia11 must fill them before this view is
        // created. ejercicioNext is only spoken, never displayed.
        ejercicio = Dia11.ejercicio05;
        desc = Dia11.desc05;
        gif = Dia11.gif05;
        video = Dia11.video05;
        ejercicioNext = Dia11.ejercicio06;
        TextView ejercicioTextView = view.findViewById(R.id.titulo);
        ejercicioTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies let the anonymous info listener capture the values as they stand at this
        // point.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        ImageView ejercicioImageView = view.findViewById(R.id.ejer5);
        ejercicioImageView.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in raw pixels, so this icon does not scale with screen density.
        ejercicioImageView.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Opening the detail screen stops the countdown at its next tick. It is not
                // resumed on return; the user must press continuar.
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
        // Throws NumberFormatException unless timeSerie is a plain integer string. For example,
        // "30" gives a first timer of 30000 ms.
        duration = Integer.parseInt(Dia11.timeSerie); // Duración de la serie en segundos

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, otherwise its first tick
                // would see them set and cancel it at once.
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
                            // Integer division maps remaining ms onto a 0–100 scale. With duration
                            // 30 the divisor is 300, so 30000 ms gives 100, 15000 gives 50 and 299
                            // gives 0.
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

                // Both the "voz" and "pito" lookups default to true, so voice and whistle are on
                // when the keys were never saved.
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

                // The timer is not touched directly; it cancels itself at its next tick when it
                // sees this flag.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes whichever timer is running cancel itself instead of
                // updating this view after it is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String msgPause = getResources().getString(R.string.pausa);
                    // Usar TTS para verbalizar el ejercicio
                    ttsManager.initQueue(msgPause + ejercicio);
                }
                // Going back announces the current exercise's name, not the next one's, before
                // loading P5.
                loadFragment(new P5());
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
                // Same announcement and destination as when time runs out, but without the
                // whistle.
                loadFragment(new P6());
            }
        });

        // Inicializar el ProgressBar y TextView después de inflar la vista
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating 180 degrees makes the falling progress value shrink from the opposite end of
        // the bar.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        //TTS
        ttsManager = new TTSManager();
        // The TTS helper is created before the view is returned, so it exists before any click
        // handler or finish callback calls initQueue.
        ttsManager.init(getContext());

        // The first countdown starts as soon as the view is built, from the full duration.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) { // Intervalo de 100 ms
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancelar este CountDownTimer si está pausado o cancelado
                } else {
                    // The seconds label truncates: 29999 ms shows 29, and the last second shows 0.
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
        // Only the GIF restarts when the fragment becomes visible again; the countdown stays
        // stopped until continuar.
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
        // Leaving the foreground stops the countdown through the flag, so time does not run while
        // the screen is hidden.
        isPaused = true;
    }

    /**
     * Called from the finish callback of both the first timer and any resumed timer. It empties
     * the bar, whistles if "pito" is on, announces exercise 06 if "voz" is on, then loads P6.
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
        loadFragment(new P6());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this needs the fragment still attached. The
        // replacement goes into R.id.content_main and is not added to the back stack.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
