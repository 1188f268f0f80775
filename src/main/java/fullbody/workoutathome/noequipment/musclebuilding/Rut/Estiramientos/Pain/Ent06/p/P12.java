/*
 * Shows a timed rest screen before exercise 12 of the PainEnt06 routine, filling it from
 * PainEnt06's static fields and counting down PainEnt06.timePause seconds in 100 ms ticks. Each
 * active tick updates the seconds label and the reversed progress bar and records the time left in
 * timeRemaining. The pause, info, arrow and continue buttons share the isPaused and isCanceled
 * flags with the timers: once either flag is set, a running timer cancels itself on its next tick.
 * Continue clears both flags and starts a new timer from timeRemaining. When a countdown ends, or
 * an arrow is pressed, loadFragment replaces this screen with the M12 or M11 fragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.PainEnt06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.w.M12;

public class P12 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * ejercicioName and the fields after it describe the exercise this rest leads into, exercise
     * 12; ejercicio0Name is exercise 11's name, which only the left button speaks.
     */
    String ejercicio0Name, ejercicioName,
            ejercicioDesc, ejercicioGif,
            ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Rest length in whole seconds; it also sets the scale of the progress values.
     */
    private int duration;
    /**
     * Set by the pause, info and arrow buttons and by onPause; only the continue button clears it,
     * so the countdown never resumes by itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the two arrow buttons, just before they leave this screen, so any timer still
     * alive stops at its next tick.
     */
    private boolean isCanceled = false;
    /**
     * The last remaining time seen by an active tick, so it can be up to one 100 ms tick behind;
     * it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // PainEnt06's static fields must already be filled when this view is created, or the
        // screen shows nulls.
        ejercicio0Name = PainEnt06.ejercicio11;
        ejercicioName = PainEnt06.ejercicio12;
        ejercicioDesc = PainEnt06.desc12;
        ejercicioGif = PainEnt06.gif12;
        ejercicioVideo = PainEnt06.video12;

        TextView ejercicioText = rootView.findViewById(R.id.titulo);
        ejercicioText.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = rootView.findViewById(R.id.ejer12);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps only the icon's opaque pixels and paints them in the tint colour.
        imageView.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The view's existing params object is changed in place, in pixels, before the first
        // layout pass.
        layoutParams.height = 100;

        // Final local copies, so the anonymous click listener below can capture them.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout infoLayout = rootView.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen halts the countdown at its next tick; it resumes only
                // when continue is pressed.
                isPaused = true;

                // Abre la actividad con más información sobre el ejercicio
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        // Se escribe el título de la pausa
        String titlePausa = getResources().getString(R.string.preparate);
        TextView textViewPausa = rootView.findViewById(R.id.textPausa);
        textViewPausa.setText(titlePausa);

        // Se llaman las preferencias y el tiempo de la pausa
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String time = PainEnt06.timePause;
        // parseInt throws NumberFormatException unless timePause is a plain integer; "30" gives a
        // 30-second rest.
        duration = Integer.parseInt(time);

        // Se inicia la barra de progreso
        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree turn mirrors the bar, so it drains from the opposite side.
        progressBar.setRotation(180f);
        // Se inicia el textView con el contador
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // With duration 30 this starts the first timer at 30000 ms.
        long timeInMilliseconds = duration * 1000;

        ImageView pausaButton = rootView.findViewById(R.id.pausa);
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag is set here; the timer cancels itself on its next tick, and
                // timeRemaining keeps the last value it wrote.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }


            }
        });

        ImageView leftButton = rootView.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lógica para el botón izquierdo
                isPaused = true;
                // Going back cancels the rest and speaks exercise 11's name before loading M11.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto1 = ejercicio0Name;
                    ttsManager.initQueue(texto1);
                }
                Fragment newFragment = new M11();
                loadFragment(newFragment);
            }
        });

        ImageView rightButton = rootView.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Lógica para el botón derecho
                isPaused = true;
                // Skipping ahead announces exercise 12 and loads M12 without waiting for the
                // countdown.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto1 = ejercicioName;
                    ttsManager.initQueue(texto1);
                }
                Fragment newFragment = new M12();
                loadFragment(newFragment);

            }
        });

        ImageView continuarButton = rootView.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
                // Lógica para el botón continuar
                // Reiniciar la animación
                gifImageView.startAnimation();
                // Both flags must be false before the new timer starts, or its first tick would
                // cancel it at once.
                isPaused = false;
                isCanceled = false;

                // Reiniciar el temporizador
                long timeInMilliseconds = timeRemaining; // Asignar el tiempo restante al tiempo total
                new CountDownTimer(timeInMilliseconds, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar el texto
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualizar el ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }


                    // Cuando se acaba la pausa, se pasa al siguiente ejercicio
                    public void onFinish() {
                        // The resumed countdown's finish plays no whistle, speaks nothing and
                        // leaves the bar as it is; it only moves on to M12.
                        Fragment newFragment = new M12();
                        loadFragment(newFragment);

                    }
                }.start();
            }
        });

        // Se inicia el CountDownTimer
        new CountDownTimer(timeInMilliseconds, 100) {

            // Solo hace cambios si isPaused e isCanceled son falsos
            public void onTick(long millisUntilFinished) {
                // Ticks arrive every 100 ms, but the label changes once per second because of
                // integer division: 29950 ms shows 29.
                if (!isPaused && !isCanceled) {
                    // Actualizar el texto
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar el ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // The first tick after a pause or a skip stops this timer, so onFinish is not
                    // reached through it.
                    cancel();
                }
            }


            // Cuando se acaba la pausa, se reinicia el ProgressBar y se pasa al siguiente ejercicio
            public void onFinish() {
                // Both the whistle and the voice are on unless their preferences were saved as
                // false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String texto1 = ejercicioName;
                    ttsManager.initQueue(texto1);
                }
                // The bar is emptied before the next exercise's screen takes over.
                progressBar.setProgress(0);
                Fragment newFragment = new M12();
                loadFragment(newFragment);


            }
        }.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the countdown stays stopped until continue is pressed.
        gifImageView.startAnimation();


    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the GIF while the fragment is not visible.
        gifImageView.stopAnimation();

    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen halts the countdown at its next tick and keeps timeRemaining for
        // continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Reemplazar fragment

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        // Swaps the fragment in the activity's content_main container; the transaction is not
        // added to the back stack, so Back does not return to this rest screen.
        transaction.replace(R.id.content_main, fragment);

        transaction.commit();
    }
}
