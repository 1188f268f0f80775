package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.p.P9;

/**
 * Fragment for exercise 09 of Dia22. It counts down Dia22.timeSerie seconds, then moves on to P10.
 * Back goes to P9, forward goes to P10.
 */
public class M9 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private  GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private boolean isPaused = false; // Flag to indicate if the timer is paused
    private boolean isCanceled = false; // Flag to indicate if the timer is canceled
    /**
     * Milliseconds still left on the running countdown, updated on each tick. The continue button
     * restarts from this value, so it must be kept current.
     */
    private long timeRemaining = 0; // Tiempo restante del temporizador
    private int duration;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;


    public M9() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //iniciar dia
        ejercicio = Dia22.ejercicio09;
        desc = Dia22.desc09;
        gif = Dia22.gif09;
        video = Dia22.video09;
        ejercicioNext = Dia22.ejercicio10;

        final TextView txtView = view.findViewById(R.id.titulo);
        txtView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Cargar el GIF utilizando Glide
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        final ImageView tool = view.findViewById(R.id.ejer9);
        // Asignar un recurso de dibujo diferente
        tool.setImageResource(R.drawable.ic_tool_8);
        // Fijar la altura del ImageView
        ViewGroup.LayoutParams layoutParamsTool = tool.getLayoutParams();
        layoutParamsTool.height = 100;

        final LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation(); // Pause the GIF animation
                isPaused = true; // Pause the timer

                Intent i = new Intent(getContext(), DetailActCls.class);
                // Pasar los valores de las variables mediante Intent
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);

                startActivity(i);
            }
        });


        // Obtiene una referencia a SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie is read in whole seconds. A string that is not a number throws
        // NumberFormatException here, and zero would make the progress division divide by zero.
        duration = Integer.parseInt(Dia22.timeSerie);
        final ImageView contBtnFin = view.findViewById(R.id.continuar);
        // Resume creates a new timer from timeRemaining, because a paused timer cancels itself.
        // Repeated taps while running start extra timers.
        contBtnFin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start the GIF animation
                gifImageView.startAnimation();
                isPaused = false; // Resume the timer
                isCanceled = false;

                // Create a new CountDownTimer with the remaining time
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update UI
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress runs from 100 down to 0. For example, with duration 20,
                            // 5000 ms left gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancel the CountDownTimer if it was paused or canceled
                            cancel();
                        }
                    }
                    public void onFinish() {
                        // Countdown is complete, go to the next fragment
                        onCountdownFinish();
                    }
                }.start();

                // Voice cues are on by default when the "voz" preference has never been set.
                boolean pitoEna = sharedPref.getBoolean("voz", true);

                if (pitoEna) {
                    String txtShow = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(txtShow);
                }
            }
        });

        final ImageView pauBtnFin = view.findViewById(R.id.pausa);
        pauBtnFin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation(); // Pause the GIF animation
                isPaused = true; // Pause the timer
                boolean pitoEna = sharedPref.getBoolean("voz", true);

                if (pitoEna) {
                    String txtShow = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(txtShow);
                }
            }
        });


        final ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Vuelve a la pausa anterior cuando se presiona el botón "Atras"
                isPaused = true; // Pause the timer
                // isCanceled stops the running timer at its next tick, so it cannot call
                // onCountdownFinish after this fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String txtShow = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(txtShow + ejercicio);
                }
                Fragment nFragment = new P9();
                loadFragment(nFragment);
            }
        });

        final ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pasa a la siguiente pausa cuando se presiona el botón "Siguiente"
                isPaused = true; // Pause the timer
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String txtShow = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(txtShow+ ejercicioNext);
                }
                Fragment nFragment = new P10();
                loadFragment(nFragment);
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so it empties in the opposite direction as the value
        // drops.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        // Inicializar TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Contar para ir a otra pantalla
        int txtNumSerie = duration * 1000;
        // The first countdown starts when the view is built. It ticks every 100 ms and stops
        // itself on its first tick after a pause or cancel.
        new CountDownTimer(txtNumSerie, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update UI
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancel the CountDownTimer if it was paused or canceled
                    cancel();
                }
            }

            public void onFinish() {
                // Countdown is complete, go to the next fragment
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        // Start the GIF animation
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        // Stop the GIF animation
        super.onStop();
        gifImageView.stopAnimation();

    }

    @Override
    public void onPause() {
        // Stop the GIF animation
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the timer through the flag. Only the continue button restarts
        // it.
        isPaused = true; // Pause the timer
    }

    /**
     * This runs at zero. It plays the optional whistle ("pito"), announces the next exercise, and
     * loads P10.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        boolean pitoEna = sharedPref.getBoolean("voz", true);

        if (pitoEna) {
            String txtShow = getResources().getString(R.string.pausa);
            ttsManager.initQueue(txtShow + ejercicioNext);
        }

        // Cambia el fragmento cuando el contador llega a cero
        Fragment nFragment= new P10();
        loadFragment(nFragment);

    }


    /**
     * The new fragment replaces the contents of content_main. No back-stack entry is added.
     */
    public void loadFragment(Fragment fragment) {
        // crear fragmento
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // reemplazar fragmento
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }


}
