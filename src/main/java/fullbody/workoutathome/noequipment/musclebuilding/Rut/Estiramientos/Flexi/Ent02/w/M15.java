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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent02.p.P15;

/**
 * The last timed exercise screen (15) of the Ent02 set; when its countdown ends, it shows MFinal
 * instead of another pause screen.
 */
public class M15 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //asignar variables
        ejercicio = FlexEnt02.ejercicio15;
        desc = FlexEnt02.desc15;
        gif = FlexEnt02.gif15;
        // There is no next exercise here, so unlike the earlier screens no ejercicioNext is read.
        video = FlexEnt02.video15;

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
        ImageView imageView = view.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // The marker for exercise 15 in the progress strip is set to a fixed height of 100 pixels
        // to mark it.
        imageView.getLayoutParams().height = 100;

        // Detalle
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            //acción cuando se da click normal
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Opening the detail screen sets the pause flag, so the timer cancels itself on
                // its next tick and keeps the time left.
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
                // The new timer resumes from the last value stored by a tick, at most 100 ms
                // behind.
                long remainingTime = timeRemaining; // Obtener tiempo restante
                // Iniciar temporizador con el tiempo restante
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar el tiempo restante en el TextView y el progreso en el ProgressBar
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is a percentage of the full duration: with duration 40, the
                            // total is 40000 ms, and 10000 ms left gives 10000 / 400 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Calcular progreso a mostrar en el progress bar.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The timer cancels itself on the first tick after a flag is set, so
                            // onFinish does not run after a pause or a cancel.
                            cancel(); // Cancelar el temporizador si está pausado o cancelado a mitad de tiempo (cuando se selecciona otro ejercicio en vez de hacer pause)
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish(); // Llamar método de finalización del contador cuando se completa la cuenta regresiva
                    }
                }.start(); // Iniciar el temporizador

                // The "voz" and "pito" preferences default to true when they are unset.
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
                loadFragment(new P15());
            }
        });
        ImageView btnRight = view.findViewById(R.id.right);
        // There is no next exercise, so the skip button is hidden rather than given a listener.
        btnRight.setVisibility(View.GONE);

        // Obtener referencia a los elementos ProgressBar y TextView en el diseño XML
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains from the opposite side as the progress falls to 0.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager(); // Crear el objeto TTSManager y inicializar TTS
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
    private TTSManager ttsManager = null;

    public M15() {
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
        // Leaving the screen counts as a pause, so the timer stops itself and can be resumed.
        isPaused = true;
    }

    /**
     * This runs only on an uninterrupted finish: it shows and speaks the end text, stops the GIF,
     * and then loads MFinal.
     */
    private void onCountdownFinish() {
        // Restablecer el progreso del temporizador a 0 y detener la animación GIF
        progressBar.setProgress(0); // Establecer el valor de progreso de la barra de progreso en 0
        textView.setText(R.string.end); // Establecer el texto de la vista de texto
        gifImageView.stopAnimation(); // Detener la animación del GIF

        // Verificar las preferencias y ejecutar acciones adicionales
        if (sharedPref.getBoolean("pito", true)) { // Comprobar si la opción "pito" está activada en las preferencias compartidas
            SoundPool.playWhistle(getContext()); // Reproducir el sonido de silbato del grupo de sonidos
        }

        if (sharedPref.getBoolean("voz", true)) { // Comprobar si la opción "voz" está activada en las preferencias compartidas
            // Obtener el texto de recurso "end" y enviarlo para leer en voz alta
            String txtTTSpause = getResources().getString(R.string.end); // Obtener el texto de recurso "end"
            ttsManager.initQueue(txtTTSpause); // Inicializar la cola de mensajes y enviar el texto para leer en voz alta
        }

        // Cargar la clase mFinal y navegar a la siguiente pantalla
        loadFragment(new MFinal()); // Cargar el fragmento MFinal y navegar a la siguiente pantalla
    }


    /**
     * Replaces whatever is in content_main without adding to the back stack.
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
