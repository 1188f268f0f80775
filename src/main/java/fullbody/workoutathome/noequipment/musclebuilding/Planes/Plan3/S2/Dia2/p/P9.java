/*
 * Shows the rest countdown before the exercise stored in Dia02ActTime's 09 fields. It works the
 * same way as the 08 pause: static fields supply the name, description, GIF, video and pause
 * length, and a 100 ms timer drives the seconds text and the progress bar. The isPaused and
 * isCanceled flags link the buttons, lifecycle callbacks and timers, and timeRemaining carries the
 * count across a pause so the continue button can resume from it. The end of the countdown and the
 * right arrow both lead to M9, and the left arrow returns to M8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.exercise.M9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Each instance handles a single rest period; the listeners and timers created in onCreateView
 * share its fields.
 */
public class P9 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Whole seconds of rest from Dia02ActTime.timePause; it is a divisor in the progress
     * calculation, so a value of zero cannot reach a tick.
     */
    private int duration;
    private GifImageView gifImageView;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Name of the preceding exercise (the 08 entry), which the left arrow announces.
     */
    String ejercicio0Name;

    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;
    /**
     * Pause, info, onPause and both arrows set this flag; continue is the only place that resets
     * it.
     */
    private boolean isPaused = false;
    /**
     * Only the arrows set this flag, so a timer left behind by navigation cancels at its next
     * tick.
     */
    private boolean isCanceled = false;
    /**
     * Last unpaused tick's remaining milliseconds; this is the starting point for a resumed timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Obtener las consyantes
        ejercicio0Name = Dia02ActTime.ejercicio08;

        ejercicioName = Dia02ActTime.ejercicio09;
        ejercicioDesc = Dia02ActTime.desc09;
        ejercicioGif = Dia02ActTime.gif09;
        ejercicioVideo = Dia02ActTime.video09;
        TextView titulo_ejerc = root.findViewById(R.id.titulo);
        titulo_ejerc.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);

        //Cargar el GIF desde la URL utilizando Glide
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Aplicar el color rojo al ícono
        ImageView imageView = root.findViewById(R.id.ejer9);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // The color filter tints the ejer9 icon red with SRC_IN, keeping its shape and replacing
        // its colour.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Establecer la altura deseada en píxeles
        int heightInPixels = 100; // Cambia el valor según tus necesidades
        // Obtener el ViewGroup.LayoutParams del ImageView
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Establecer la altura en los layout params
        layoutParams.height = heightInPixels;

        //
        // fragment va a invocar DetailActCls y enviar el titulo, desc, gif y video
        //
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown is held while the detail screen is shown. On return only the GIF
                // restarts (in onStart); the timer waits for continue.
                gifImageView.stopAnimation();
                isPaused = true;

                // The exercise is passed to DetailActCls through the titulo, desc, gif and video
                // extras.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        //
        // Texto con mensaje
        //
        TextView prepararse = root.findViewById(R.id.textPausa);
        prepararse.setText(R.string.preparate);

        //Necesario para acceder a los datos guardados (opciones) SharedPreferences.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A timePause that is not a plain integer string throws NumberFormatException here, so no
        // timer starts.
        duration = Integer.parseInt(Dia02ActTime.timePause);

        //Necesario para el Cuadro de Tiempo 00
        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Rotar el ProgressBar 180 grados

        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The first timer's length in milliseconds; for example, 45 seconds gives 45000.
        long duration_tmp = duration * 1000;

        //Pausar software
        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference defaults to true, so prompts are spoken unless it was saved
                // as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String correcto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(correcto);
                }
            }

        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the running timer cancel itself at its next tick before
                // M8 takes over; the name of the previous exercise is spoken.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String correcto = ejercicio0Name;
                    ttsManager.initQueue(correcto);
                }

                loadFragment(new M8());
            }

        });

        ImageView rigth = root.findViewById(R.id.right);
        rigth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends the rest early, announces this exercise and goes to M9; the flags stop the
                // timer just as on the left arrow.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String correcto = ejercicioName;
                    ttsManager.initQueue(correcto);
                }

                loadFragment(new M9());
            }

        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String correcto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(correcto);
                }

                // Restarts the GIF, clears the flags and begins a fresh timer at timeRemaining.
                // For example, pausing with 8300 ms left resumes from 8300 ms.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long tmp = timeRemaining;
                new CountDownTimer(tmp,100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Whole seconds are shown by integer division, so 8300 ms displays 8.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the pause still left, because duration*10 is one
                            // hundredth of its total milliseconds. For example, with duration 40
                            // and 10000 ms remaining, the bar gets 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This finish goes straight to M9, without the whistle or spoken name that
                        // the first timer's finish produces.
                        loadFragment(new M9());
                    }
                }.start();

            }

        });

        // Starts counting the full pause at once, with a tick every 100 ms.
        new CountDownTimer(duration_tmp,100) {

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

            public void onFinish() {
                // The whistle plays unless "pito" was saved as false. Then the exercise name may
                // be spoken and the bar is set to empty before M9 is loaded.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle((getContext()));
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String correcto = ejercicioName;
                    ttsManager.initQueue(correcto);
                }
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();

        return root;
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

        // Pausing the fragment freezes the countdown along with the GIF; resuming the countdown
        // needs the continue button.
        gifImageView.stopAnimation();
        isPaused = true;
    }
    /**
     * Swaps the content_main container's fragment for the given one. It relies on the fragment
     * being attached, since getActivity() is null otherwise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
