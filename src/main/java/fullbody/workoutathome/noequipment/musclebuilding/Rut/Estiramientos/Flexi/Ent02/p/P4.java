package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent02.FlexEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent02.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent02.w.M4;

/**
 * Rest screen shown before the exercise read from FlexEnt02's fourth entries. Repeat goes back to
 * M3, and skip or time-out moves on to M4.
 */
public class P4 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref; private long timeRemaining = 0;
    private int duration; private boolean isPaused = false; private boolean isCanceled = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name is spoken only when the user taps repeat. Every other
        // announcement uses ejercicioName.
        ejercicio0Name = FlexEnt02.ejercicio03;
        ejercicioName = FlexEnt02.ejercicio04;
        ejercicioDesc = FlexEnt02.desc04;
        ejercicioGif = FlexEnt02.gif04;
        ejercicioVideo = FlexEnt02.video04;

        TextView Titulo = view.findViewById(R.id.titulo);
        Titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights this screen's slot in the progress row by tinting it and changing its height.
        ImageView ej4 = view.findViewById(R.id.ejer4);
        ej4.setImageResource(R.drawable.ic_ejercicios);
        ej4.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Modificamos la altura de la imagen
        ej4.getLayoutParams().height = 100;

        // datos para el detalle del ejercicio
        final String titulo= ejercicioName;
        // Final copies are captured by the info listener, so the detail screen gets the values
        // read at creation.
        final String desc = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl = ejercicioVideo;

        LinearLayout botonInfo = view.findViewById(R.id.info);
        botonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Stops the running countdown at its next tick, so the rest time does not run out
                // while the detail screen is open.
                isPaused = true;
                Intent intent = new Intent (getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Obtenemos la referencia a las SharedPreferences por defecto
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtenemos el tiempo de pausa
        String tiempoString = FlexEnt02.timePause;
        // The rest time is a string in whole seconds, and it also scales the progress bar below. A
        // non-numeric value throws NumberFormatException here.
        duration = Integer.parseInt(tiempoString);

        // Obtenemos una referencia a la ProgressBar y al TextView
        progressBar = view.findViewById(R.id.progressBar);
        // Flipping the bar turns a shrinking progress value into a bar that empties from the other
        // side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Spoken messages are queued through this manager, and the "voz" preference decides
        // whether anything is queued.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Definimos las variables necesarias para el temporizador
        long millisInFuture = duration * 1000; // Tiempo total del temporizador

        ImageView botonPausa = view.findViewById(R.id.pausa);
        // Pausing only sets the flag. The timer cancels itself on its next tick, within about 100
        // ms, and timeRemaining keeps the last value it saved.
        botonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) { // Si la voz está activada, anunciamos la pausa
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
            }
        });

        ImageView botonRepetir = view.findViewById(R.id.left);
        botonRepetir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCanceled is set along with isPaused so the running timer stops before the
                // fragment is replaced and cannot fire M4 afterwards.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) { // Si la voz está activada, anunciamos el ejercicio anterior
                    String repetir = ejercicio0Name;
                    ttsManager.initQueue(repetir);
                }
                loadFragment(new M3());
            }
        });

        ImageView botonSaltar = view.findViewById(R.id.right);
        botonSaltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) { // Si la voz está activada, anunciamos el siguiente ejercicio
                    String siguiente = ejercicioName;
                    ttsManager.initQueue(siguiente);
                }
                loadFragment(new M4());
            }
        });

        ImageView botonPlay = view.findViewById(R.id.continuar);
        // Resuming starts a new timer from the saved timeRemaining, because a cancelled timer is
        // not restarted. Both flags are cleared first, or the new timer would cancel itself on its
        // first tick.
        botonPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) { // Si la voz está activada, anunciamos que continuamos
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Creamos una nueva instancia del CountDownTimer con el valor de timeRemaining como tiempo inicial
                long initialTime = timeRemaining;
                CountDownTimer timer = new CountDownTimer(initialTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizamos el valor del TextView con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualizamos el valor de la ProgressBar con el tiempo restante
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            // Guardamos el tiempo restante en la variable global
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelamos el temporizador si está en modo de pausa o ha sido cancelado
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // A resumed countdown that runs out goes straight to M4, with no whistle
                        // and no announcement.
                        loadFragment(new M4());
                    }
                };
                timer.start();
            }
        });

        // Creamos una nueva instancia del CountDownTimer
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizamos el valor del TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizamos el valor de la ProgressBar con el tiempo restante
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    // Guardamos el tiempo restante en la variable global
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelamos el temporizador si está en modo de pausa o ha sido cancelado
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // Both the whistle and the voice default to on when their preference has never
                // been set.
                if (sharedPref.getBoolean("pito", true)) {
                    // Reproducimos el sonido del pito
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) { // Si la voz está activada, anunciamos el siguiente ejercicio
                    String siguiente = ejercicioName;
                    ttsManager.initQueue(siguiente);
                }
                // The last tick leaves some remaining time on the bar, so it is cleared before
                // leaving the screen.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Leaving the screen pauses the countdown through the same flag, and it only continues
        // when the user presses play.
        isPaused = true;
    }

    /**
     * Replaces the whole content_main container, so this fragment and its views are dropped.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main,fragment);
        fragmentTransaction.commit();
    }
}
