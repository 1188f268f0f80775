/*
 * Runs the timed screen for the fifth exercise of a routine whose data sits in static fields of
 * M6_1Activity. onCreateView copies that data, wires the buttons and starts a countdown of
 * timeSerie seconds; each tick writes the seconds left and a progress value, and stores the
 * remaining milliseconds in timeRemaining. Pause, info, navigation and onPause never stop a timer
 * directly: they set isPaused or isCanceled, and the running timer cancels itself on its next
 * tick. Continuing builds a fresh timer from timeRemaining, and when the countdown ends it plays
 * the optional whistle and voice cue and swaps in a new P6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent01.M6_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent01.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent01.p.P6;

/**
 * State is split in two: view references and exercise strings are declared here, and the timer
 * flags and speech helper further down. onCreateView fills both groups.
 */
public class M5 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    String ejercicio, desc, ejercicioNext;
    String gif;
    String video;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Length of one set in seconds; it sets the starting time and is the divisor behind every
     * progress value.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Takes the fifth exercise's title, description, GIF source and video, plus the sixth
        // title, which is spoken when moving forward.
        ejercicio = M6_1Activity.ejercicio05;
        desc = M6_1Activity.desc05;
        gif = M6_1Activity.gif05;
        video = M6_1Activity.video05;
        ejercicioNext = M6_1Activity.ejercicio06;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide loads the GIF source into the animated view; starting and stopping the animation
        // is handled separately by onStart, onStop and the buttons.
        Glide.with(this).load(gif).into(gifImageView);

        // Obtén los datos que quieres pasar
        final String titulo1 = ejercicio;
        // Final copies let the anonymous info listener capture the values as they were when the
        // view was created.
        final String desc1 = desc;
        final String gif1 = gif;
        final String video1 = video;

        ImageView ejer5 = (ImageView) view.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_tool_8);
        // Establecer la altura deseada en píxeles
        ViewGroup.LayoutParams layoutParams3 = ejer5.getLayoutParams();
        // The LayoutParams object is changed in place without setLayoutParams; this still takes
        // effect because the view has not been laid out yet. The value is raw pixels, not dp.
        layoutParams3.height = 100; // Cambia 100 píxeles a la altura deseada

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping the GIF and pausing here makes the timer cancel itself on its next
                // tick, and timeRemaining keeps the value the continue button resumes from.
                gifImageView.stopAnimation();
                // Pausar el temporizador
                isPaused = true;

                // Crear el Intent para iniciar la actividad
                Intent RutinasEnt1Intent = new Intent(getContext(), DetailActCls.class);

                // Pasar los datos a la actividad usando putExtra()
                RutinasEnt1Intent.putExtra("titulo", titulo1);
                // The detail activity must read the same extra keys: titulo, desc, gif and video.
                RutinasEnt1Intent.putExtra("desc", desc1);
                RutinasEnt1Intent.putExtra("gif", gif1);
                RutinasEnt1Intent.putExtra("video", video1);

                // Iniciar la actividad
                startActivity(RutinasEnt1Intent);
            }
        });

        // Holds the voz (speech) and pito (whistle) switches; both count as on when never stored.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer
        // string.
        duration = Integer.parseInt(M6_1Activity.timeSerie);

        //Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both flags and starts a new timer from timeRemaining instead of resuming
                // the old one. For example, paused with 12,400 ms left, the display picks up again
                // at 12 seconds.
                gifImageView.startAnimation();
                // Reiniciar el temporizador
                isPaused = false;
                isCanceled = false; // Restablecer la cancelación del temporizador
                long remainingTime = timeRemaining;
                CountDownTimer continueTimer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The flags are read on every tick, so a pause or navigation takes effect
                        // within one 100 ms step, and cancel() stops this timer.
                        if (isPaused || isCanceled) {
                            // Cancelar el temporizador al navegar a otro fragmento
                            cancel();
                        } else {
                            // Actualizar el texto y el progreso del temporizador
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Integer division gives the percentage left. With a 30-second set and
                            // 15,000 ms left: 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Updated only while running, so after a pause it still holds the last
                            // value for resuming.
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                continueTimer.start();

                // Resume cue, spoken only when voz is on.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        //Pausar
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops only the GIF directly; the countdown stops on its next tick once isPaused
                // is set.
                gifImageView.stopAnimation(); // Detener GIF
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                // Pausar el temporizador
                isPaused = true;
            }
        });

        //Previo
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelar el temporizador al navegar a otro fragmento
                isPaused = true;
                // Both flags are set so the running timer cancels itself. The announcement uses
                // this fragment's own title, and then a new P5 replaces this fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejercicioNow = ejercicio;
                    ttsManager.initQueue(pausa+ejercicioNow);
                }
                P5 fragment = new P5();
                loadFragment(fragment);
            }
        });

        //Siguiente
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelar el temporizador al navegar a otro fragmento
                isPaused = true;
                // These are the same steps onCountdownFinish takes after time runs out, but
                // without the whistle: flags set, next title announced, new P6 loaded.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejercicioNow = ejercicioNext;
                    ttsManager.initQueue(pausa+ejercicioNow);
                }
                P6 fragment = new P6();
                loadFragment(fragment);
            }
        });

        // Obtén el ProgressBar y aplica una rotación de 180 grados
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the fill runs from the opposite end as the value falls.
        progressBar.setRotation(180);

        // Obtén la referencia al TextView
        textView = (TextView) view.findViewById(R.id.timer);

        // Created after the listeners above are set. Those listeners read the field at click time,
        // so it is ready before any of them runs.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Establece el tiempo de duración por defecto en segundos
        long durationInMillis = duration * 1000; // Convertir a milisegundos

        // The first timer spans duration*1000 ms: 30 seconds gives 30,000 ms and a starting
        // progress of 30000 / 300 = 100. It shares isPaused, isCanceled and timeRemaining with any
        // resume timer.
        CountDownTimer timer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // Cancelar el temporizador al navegar a otro fragmento
                    cancel();
                } else {
                    // Actualizar el texto y el progreso del temporizador
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts every time the fragment becomes visible, and onStop stops it again.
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
        // Only the flag is set, so the countdown stops on its next tick. It is not restarted by
        // onStart; only the continue button restarts it.
        gifImageView.stopAnimation();
        // Pausar el temporizador
        isPaused = true;
    }

    /**
     * Null until onCreateView creates and initialises it.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, navigation and onPause; cleared only by the continue button.
     */
    private boolean isPaused = false;
    /**
     * Set only when navigating away; cleared again by the continue button.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; the continue button's timer starts from this
     * value.
     */
    private long timeRemaining = 0;

    private void onCountdownFinish() {
        // Clears the bar, plays the whistle if pito is on, announces the next exercise if voz is
        // on, then loads a new P6.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String ejercicioNow = ejercicioNext;
            ttsManager.initQueue(pausa+ejercicioNow);
        }
        P6 fragment = new P6();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in the activity's content_main container and commits. It goes
        // through getActivity(), so the fragment must be attached when this is called.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
