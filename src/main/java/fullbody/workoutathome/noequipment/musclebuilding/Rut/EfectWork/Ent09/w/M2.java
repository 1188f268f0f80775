/*
 * Runs the timed screen for exercise 02 of Ent09Act. It reads that exercise's name, description,
 * GIF and video from Ent09Act's static fields and counts down Ent09Act.timeSerie seconds on a
 * label and a progress bar. When time runs out, or the right button is pressed, it announces
 * ejercicio03 and replaces itself with a new P3; the left button replaces it with a P2. Every
 * timer it starts watches the shared isPaused and isCanceled flags and cancels itself on the first
 * tick after either is set. Continue starts a new timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.Ent09Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.p.P3;

public class M2 extends Fragment {
    String ejercicio;
    /**
     * Name of the following exercise, spoken by the right button and again when the countdown
     * ends.
     */
    String ejercicioNext;
    String desc;
    String gif;
    String video;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Both flags are checked by every running timer's onTick. Since no timer is kept in a field,
     * setting a flag is the only way this class stops one.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on each live tick, so after a pause it holds the milliseconds still to count; it is
     * 0 before the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Obtener el ejercicio seleccionado
        ejercicio = Ent09Act.ejercicio02;
        desc = Ent09Act.desc02;
        gif = Ent09Act.gif02;
        video = Ent09Act.video02;
        ejercicioNext = Ent09Act.ejercicio03;
        // Actualizar el TextView con el ejercicio seleccionado
        TextView tituloView = root.findViewById(R.id.titulo);
        tituloView.setText(ejercicio);

        gifImageView = root.findViewById(R.id.gifImageView);
        // The gif value from Ent09Act.gif02 goes straight to Glide; whether the animation plays is
        // decided by the startAnimation and stopAnimation calls elsewhere in this class.
        Glide.with(this).load(gif).into(gifImageView);
        // Cargar el GIF utilizando Glide

        final String titulo = ejercicio;
        // Final locals captured by the info listener, holding the values as read in this method.
        final String desc1 = desc;
        final String gif1 = gif;
        final String video1 = video;

        ImageView imageView = root.findViewById(R.id.ejer2);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Ajustar el tamaño de la imagen
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Height in pixels, written into the existing params of the inflated view.
        layoutParams.height = 100;

        LinearLayout botonInfo = root.findViewById(R.id.info);
        botonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going to the details activity raises isPaused, so the countdown cancels at its
                // next tick and waits for the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Pasar los datos adicionales usando Intent
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Number of seconds per series, parsed from a string; a non-numeric timeSerie makes
        // parseInt throw here.
        duration = Integer.parseInt(Ent09Act.timeSerie);

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes by creating another timer for the stored remainder, e.g. 8300 ms left
                // after a pause gives an 8300 ms countdown.
                long continueTime = timeRemaining;
                new CountDownTimer(continueTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales remaining milliseconds to 0–100: with duration 20 the divisor
                            // is 200, so 10000 ms gives 50 and 20000 ms gives 100.
                            int progress = (int)(millisUntilFinished / (duration * 10));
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
                // The "voz" preference defaults to true when it was never saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_continue = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_continue);
                }
            }
        });

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                // Setting the flag is enough to stop the timer; it cancels itself on the following
                // tick.
                isPaused = true;
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags go up first so the old timer cancels itself at its next tick rather than
                // writing to views of the replaced fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // The exercise name is appended right after the pausa string, with no
                    // separator.
                    ttsManager.initQueue(text + ejercicio);
                }
                // Reemplazar el fragmento actual con el fragmento de pausa
                loadFragment(new P2());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping ahead stops the current countdown the same way the left button does,
                // then announces the following exercise rather than the current one.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text + ejercicioNext);
                }
                // Reemplazar el fragmento actual con el siguiente fragmento
                loadFragment(new P3());
            }
        });

        progressBar = root.findViewById(R.id.progressBar);
        // A 180-degree rotation makes the bar drain toward the opposite side as progress drops
        // toward 0.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);

        // Inicializar y usar el TTSManager
        ttsManager = new TTSManager();
        // The listeners registered earlier rely on ttsManager, progressBar and textView, which are
        // only assigned here. This works because clicks cannot be handled until onCreateView
        // returns.
        ttsManager.init(getContext());

        // Iniciar el temporizador de cuenta atrás
        long millisInFuture = duration * 1000; // segundos en milisegundos
        long countDownInterval = 100; // Actualizar cada 100 ms

        // Full countdown: duration 20 gives 20000 ms with ticks every 100 ms; the
        // seconds-to-milliseconds product is an int multiplication before widening.
        new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The label uses integer seconds, so 1999 ms displays as 1.
                if (!isPaused && !isCanceled) {
                    // Actualizar el TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar el progreso del ProgressBar
                    int progress = (int)(millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelar el temporizador si está en pausa o se ha seleccionado "Atrás"
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();


        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown resumes solely through the continue button.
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
        // Leaving the foreground raises isPaused, so the active timer cancels on its next tick.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Se activa justo después de la cuenta atrás.

        // Reiniciar el progreso del ProgressBar
        progressBar.setProgress(0);

        // Si las opciones de sonido y voz están activadas, se reproduce un mensaje con un pito y un texto
        if (sharedPref.getBoolean("pito", true)) {
            // A missing "pito" preference counts as on, so the whistle plays by default.
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            // Same announcement as the right button, and this path also loads a new P3; only the
            // whistle above differs between them.
            String text = getResources().getString(R.string.pausa);
            ttsManager.initQueue(text + ejercicioNext);
        }

        // Reemplazar el fragmento actual con el siguiente fragmento
        loadFragment(new P3());
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the fragment shown in content_main and commits the change; getActivity() must not
        // be null, so this must run while the fragment is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
