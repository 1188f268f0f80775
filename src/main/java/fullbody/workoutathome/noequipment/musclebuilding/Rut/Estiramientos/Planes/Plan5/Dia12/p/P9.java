/*
 * Runs the rest countdown before the ninth exercise of the Dia12 stretching day. It takes that
 * exercise's name, description, gif and video, and the rest length, from static fields of Dia12.
 * onCreateView lays out the screen, attaches the info, pause, continue, previous and next buttons,
 * and starts a CountDownTimer that refreshes a seconds label and a percentage progress bar every
 * 100 ms. Buttons, timers and onPause coordinate only through the isPaused, isCanceled and
 * timeRemaining fields. A pause sets a flag that the running timer reads on its next tick, and
 * continue builds a fresh timer from the last stored remaining time. Navigation buttons and
 * finished timers swap in M8 backwards or M9 forwards through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.exercise.M9;

public class P9 extends Fragment {

    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private int duration;
    private TextView textView;

    private SharedPreferences sharedPref;

    /**
     * Raised by the info and pause buttons, both navigation buttons and onPause; cleared only by
     * continue, and checked by each timer on every tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the previous and next buttons and cleared by continue; for the timers it has
     * the same effect as isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every tick that is not paused and used as the length of the timer that continue
     * starts; it stays 0 if no tick has happened yet.
     */
    private long timeRemaining = 0 ; // Tiempo restante en milisegundos.

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the exercise before this one, spoken by the previous button.
     */
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The 08 field gives the previous exercise, and the 09 fields give the exercise this rest
        // precedes.
        ejercicio0Name = Dia12.ejercicio08;
        ejercicioName = Dia12.ejercicio09;
        ejercicioDesc = Dia12.desc09;
        ejercicioGif = Dia12.gif09;
        ejercicioVideo = Dia12.video09;

        TextView tittle =  root.findViewById(R.id.titulo);
        tittle.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide loads the gif given by ejercicioGif into the view and follows this fragment's
        // lifecycle.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the ejer9 icon as the current step; SRC_IN keeps only the icon's shape,
        // filled with the dark red.
        ImageView title = root.findViewById(R.id.ejer9);
        title.setImageResource(R.drawable.ic_ejercicios);
        title.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams layoutParams = title.getLayoutParams();
        // The 100 is in pixels and is written into the view's current params object without
        // calling setLayoutParams.
        layoutParams.height = 100;

        // Final copies captured by the anonymous info listener below.
        final String titulo = ejercicioName ;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        // Enlazar el botón y definir el comportamiento al presionar
        LinearLayout btn = root.findViewById(R.id.info);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Showing the detail screen stops the gif and pauses the countdown; returning does
                // not resume it, so continue must be pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                // Agregar datos Intent
                i.putExtra("titulo", titulo );
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);

                startActivity(i);
            }
        });

        TextView textPeriodo =  root.findViewById(R.id.textPausa);
        textPeriodo.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause is the rest length in whole seconds as text; if it is not numeric, parseInt
        // throws NumberFormatException out of onCreateView.
        duration =  Integer.parseInt(Dia12.timePause);

        // Declarar el ProgressBar
        progressBar = root.findViewById(R.id.progressBar);

        // Rotar el ProgressBar 180 grados
        progressBar.setRotation(180);

        // Seleccionar el TextView
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Final so the timer callbacks can use it; for example, "15" gives limit 15 and a cantidad
        // of 15000 ms.
        final int limit = duration;
        // Definir Cantidad de Tempo
        long cantidad = limit *1000;

        // PAUSAR EL TIMER
        ImageView playBtn = root.findViewById(R.id.pausa);
        playBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view)
            {
                gifImageView.stopAnimation();

                // Pausa el temporizador
                isPaused = true;

                // Speech is spoken unless the "voz" preference is false, since true is the default
                // passed here.
                if(sharedPref.getBoolean("voz", true)) {
                    String description = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(description);
                }
            }
        });

        // Anterior
        ImageView btnLeft = root.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Both flags make the running timer cancel itself on its next tick while M8
                // replaces this screen; the previous exercise's name is spoken.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String description = ejercicio0Name;
                    ttsManager.initQueue(description);
                }
                // Volver al ejercicio anterior
                loadFragment(new M8());

            }
        });

        // Siguiente
        ImageView btnRight = root.findViewById(R.id.right);
        // Ends the rest early: the countdown stops through the flags, this exercise's name is
        // spoken, and M9 is shown immediately.
        btnRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true; // pausa el tempo
                isCanceled = true; // cancela el tempo

                if (sharedPref.getBoolean("voz", true)) {
                    String description = ejercicioName;
                    ttsManager.initQueue(description);
                }
                // Pasar al ejercicio siguiente
                loadFragment(new M9());

            }
        });
        // CONTINUAR EL TIMER
        ImageView pauseBtn = root.findViewById(R.id.continuar);
        pauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(sharedPref.getBoolean("voz", true)) {
                    String description = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(description);
                } // Play
                gifImageView.startAnimation();

                // Reanuda el temporizador
                isPaused = false;
                // Both flags have to be false before the new timer starts; otherwise its first
                // tick would cancel it at once.
                isCanceled = false;
                // Inicia el temporizador con el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    // Same tick logic as the first timer, but counting down from the saved
                    // timeRemaining, for example 9200 ms if the pause came with 9.2 s left.
                    @Override
                    public void onTick(long timeRemaining) {
                        // Verifica si el temporizador está en pausa
                        if (isPaused || isCanceled) {
                            // Detiene el contador si está en pausa
                            cancel();
                        } else {
                            // Actualiza el tiempo restante
                            textView.setText("" + timeRemaining / 1000);
                            // The tick parameter shadows the field, hence the write through
                            // P9.this. For limit 15 with 9200 ms left, progress is 9200 / 150 =
                            // 61.
                            int progress = (int) (timeRemaining / (limit * 10));
                            progressBar.setProgress(progress);

                            // Guarda el tiempo restante
                            P9.this.timeRemaining = timeRemaining;
                        }
                    }

                    @Override
                    public void onFinish() {

                        // A resumed countdown that runs out goes directly to M9, with no whistle
                        // or spoken name, unlike the first timer.
                        loadFragment(new M9());
                    }
                }.start();
            }

        });

        // Begins the countdown as soon as the view is built; the 100 ms tick interval is also the
        // longest delay before a pause takes hold.
        new CountDownTimer(cantidad, 100) {
            @Override
            public void onTick(long timeRemaining) {
                // The only stop for this timer is here: it sees a flag and cancels itself, and
                // only continue can start another one.
                if (isPaused || isCanceled) {
                    // Detiene el temporizador si está en pausa
                    cancel();
                } else {
                    // Actualiza el tiempo restante
                    textView.setText("" + timeRemaining / 1000);
                    // For limit 15, 7500 ms left gives 7500 / 150 = 50, so the bar falls from 100
                    // towards 0; integer division discards fractions.
                    int progress = (int) (timeRemaining / (limit * 10)); // Porcentaje de tiempo restante (0-100)

                    progressBar.setProgress(progress);

                    // Guarda el tiempo restante
                    P9.this.timeRemaining = timeRemaining;
                }
            }

            @Override
            public void onFinish() {

                // The whistle plays unless the "pito" preference is false, the same default as the
                // voice.
                if (sharedPref.getBoolean("pito", true)) {SoundPool.playWhistle(getContext());}

                if (sharedPref.getBoolean("voz", true)) {
                    String description = ejercicioName;
                    ttsManager.initQueue(description);
                }
                // Coloca el ProgressBar en su posición inicial cuando el temporizador se detiene
                progressBar.setProgress(0);

                // Once the cue has been given, M9 replaces this fragment.
                loadFragment(new M9());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; if onPause set isPaused, the countdown stays halted until
        // continue.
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
        // Also pauses the countdown, so the timer stops when the fragment leaves the foreground.
        isPaused = true;
    }

    /**
     * Puts the given fragment into the host activity's content_main container in place of this
     * one. getActivity() is non-null only while this fragment is attached, and commit() schedules
     * the transaction instead of running it immediately.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
