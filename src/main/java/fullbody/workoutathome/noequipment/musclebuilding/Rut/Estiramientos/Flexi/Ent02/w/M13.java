package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent02.FlexEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent02.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent02.p.P14;

/**
 * One timed exercise screen (exercise 13 of the Ent02 set) that counts down FlexEnt02.timeSerie
 * seconds, then hands over to the pause screen P14 for the next exercise.
 */
public class M13 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //asignar variables
        ejercicio = FlexEnt02.ejercicio13;
        desc = FlexEnt02.desc13;
        gif = FlexEnt02.gif13;
        video = FlexEnt02.video13;
        // The name of exercise 14 is kept only to announce it when leaving this screen by skipping
        // or by finishing.
        ejercicioNext = FlexEnt02.ejercicio14;

        // Recuperar y establecer el texto de ejercicio
        TextView textTitleEjer = view.findViewById(R.id.titulo);
        textTitleEjer.setText(ejercicio);

        // Cargar y ejecutar el archivo GIF con Glide
        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifImageView);

        //para enviar como extras
        String titu=ejercicio;
        String des=desc;
        String g=gif;
        String v=video;

        // Indicador del ejercicio actual
        ImageView imageView = view.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // The marker for the current exercise in the progress strip is set to a fixed height of
        // 100 pixels to mark it.
        imageView.getLayoutParams().height = 100;

        // Detalle
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            //acción cuando se da click normal
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Opening the detail screen sets the pause flag, so the running timer cancels
                // itself on its next tick and keeps the time left for Continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }

        });

        // Obtener el objeto SharedPreferences, voz y pito
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Inicializar la duración del temporizador desde la cadena proporcionada
        duration = Integer.parseInt(FlexEnt02.timeSerie);

        // Continuar
        ImageView btnContinue = view.findViewById(R.id.continuar);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The new timer resumes from the last value saved by a tick, which lags the real
                // remaining time by at most one 100 ms interval.
                long remainingTime = timeRemaining; // Obtener tiempo restante
                // Iniciar temporizador con el tiempo restante
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar el tiempo restante en el TextView y el progreso en el ProgressBar
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is a percentage of the full duration: with duration 30, the
                            // total is 30000 ms, and 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Calcular progreso a mostrar en el progress bar.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Pausing cannot stop the timer directly, so each tick checks the
                            // flags and the timer cancels itself; onFinish is not reached after
                            // that.
                            cancel(); // Cancelar el temporizador si está pausado o cancelado a mitad de tiempo (cuando se selecciona otro ejercicio en vez de hacer pause)
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish(); // Llamar método de finalización del contador cuando se completa la cuenta regresiva
                    }
                }.start(); // Iniciar el temporizador

                // The "voz" and "pito" preferences default to true, so the voice and the whistle
                // are on until the user turns them off.
                if (sharedPref.getBoolean("voz", true)) {
                    String txtTTScont = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(txtTTScont);
                }
            }
        });

        // Pausa
        ImageView btnPause = view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation(); // Detener la animación

                if (sharedPref.getBoolean("voz", true)) {
                    String txtTTSpause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(txtTTSpause);
                }
                isPaused = true;

            }
        });
        //boton izquierda
        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancela el temporizador y establece las variables de estado en true
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Obtiene el texto "pausa" de los recursos de cadena y lo concatena con el valor de la variable "ejercicio"
                    String txtTTSpause = getResources().getString(R.string.pausa) + ejercicio;
                    // Inicializa la cola de mensajes con el texto generado
                    ttsManager.initQueue(txtTTSpause);
                }

                // Carga el fragmento de pausa y navega a él
                loadFragment(new P13());
            }
        });
        // Next
        ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping sets the same flags as going back, so only the screen that is loaded,
                // and the name that is announced, differ.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String txtTTSpause = getResources().getString(R.string.pausa)+ejercicioNext;
                    ttsManager.initQueue(txtTTSpause);
                }
                // Cargar el nuevo ejercicio
                loadFragment(new P14());
            }
        });

        // Obtener referencia a los elementos ProgressBar y TextView en el diseño XML
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees so that, as the progress drops toward 0, it drains from
        // the opposite side.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager(); // Crear el objeto TTSManager y inicializar TTS
        // The voice engine is created here, after the click listeners that use it, but before any
        // of them can be tapped.
        ttsManager.init(getContext());

        // Iniciar la cuenta regresiva
        long millisInFuture = duration * 1000; // Establecer el tiempo total en milisegundos para la cuenta regresiva
        long countDownInterval = 100; // Establecer el intervalo en milisegundos entre cada tick onTick

        // Iniciar temporizador con los parámetros establecidos
        new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar el tiempo restante en el TextView y el progreso en el ProgressBar
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Calcular progreso a mostrar en el progress bar.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    cancel(); // Cancelar el temporizador si está pausado o cancelado a mitad de tiempo (cuando se selecciona otro ejercicio en vez de hacer pause)
                }
            }
            @Override
            public void onFinish() {
                onCountdownFinish(); // Llamar método de finalización del contador cuando se completa la cuenta regresiva
            }
        }.start(); // Iniciar el temporizador

        return view;
    }

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private long timeRemaining;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    String ejercicio ;
    String desc  ;
    String gif;
    String video ;
    String ejercicioNext ;
    private TTSManager ttsManager = null;

    public M13() {
        // Starts at 0 so Continue has a defined value before the first tick stores the real
        // remaining time.
        this.timeRemaining = 0;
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
        // Leaving the screen counts as a pause, so the timer stops itself and Continue can resume
        // it later.
        isPaused = true;
    }

    /**
     * This runs only when a timer reaches zero without being paused or canceled: it plays the
     * whistle and the voice cue, then moves on to P14.
     */
    private void onCountdownFinish() {
        // Restablecer el progreso del temporizador a 0
        progressBar.setProgress(0);

        // Verificar las preferencias y ejecutar acciones adicionales
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            // Obtener el texto de recurso "pausa" y concatenarlo con el siguiente ejercicio
            String txtTTSpause = getResources().getString(R.string.pausa);
            txtTTSpause += ejercicioNext;

            // Inicializar la cola de mensajes y enviar el texto para leer en voz alta
            ttsManager.initQueue(txtTTSpause);
        }

        // Cargar el siguiente ejercicio y navegar a la siguiente pantalla
        loadFragment(new P14());
    }
    /**
     * Replaces whatever is in content_main; nothing is added to the back stack, so Back does not
     * return here.
     */
    public void loadFragment(Fragment fragment) {
        // Obtener el FragmentManager de la actividad actual y comenzar una nueva transacción.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Reemplazar el contenido del fragmento actual con el fragmento proporcionado.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
