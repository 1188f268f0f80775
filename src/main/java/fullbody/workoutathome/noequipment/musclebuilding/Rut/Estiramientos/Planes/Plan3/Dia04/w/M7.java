package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia04.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia04.p.P8;

/**
 * Screen for the seventh exercise of this day. It counts down a fixed time, shows the exercise
 * GIF, and on finish or on the arrows replaces itself with P7 (back) or P8 (forward). The fields
 * isPaused and isCanceled are read by every running timer, so setting either one stops that timer
 * on its next tick.
 */
public class M7 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private int duration;
    private SharedPreferences sharedPref;
    String ejercicio, video, gif, desc, ejercicioNext;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //region Variables
        ejercicio = Dia04.ejercicio07;
        desc = Dia04.desc07;
        gif = Dia04.gif07;
        video = Dia04.video07;
        ejercicioNext = Dia04.ejercicio08;
        // Final copies of the fields so the anonymous click listener below can capture them for
        // the detail screen.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        //endregion Variables

        //region Descripcion de las acciones
        // Acceder al título TextView y definir su texto
        final TextView tv = (TextView) view.findViewById(R.id.titulo);
        tv.setText(ejercicio);
        // Acceder al gifImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        // Cargar el GIF en el gifImageView
        Glide.with(this)
                .load(gif) // carga el GIF pasado por parámetro
                .into(gifImageView); // carga el recurso de GIF en el gifImageView
        // Acceder al ImageView de afuera
        ImageView herramienta = view.findViewById(R.id.ejer7);
        // Definir la imagen y el tamaño del ImageView
        herramienta.setImageResource(R.drawable.ic_tool_8);
        herramienta.getLayoutParams().height = 100;
        // Establecer el evento onClick para el icono de información
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen stops the GIF and pauses the count. The user resumes
                // with Continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                // Cargar el nuevo activity de ejercicios
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        //endregion Descripcion de las acciones
        //region Configuracion
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The duration comes from a string in seconds. A non-numeric value throws
        // NumberFormatException here and the view is never built.
        duration = Integer.parseInt(Dia04.timeSerie);
        //endregion Configuracion

        //region Progressbar and timer
        // CODIGO DEL TEMPORIZADOR
        // Botton Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Iniciar la animación del GIF
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The resumed timer starts from the last remaining time stored by a tick, not from
                // the full duration.
                long time = timeRemaining;
                new CountDownTimer(time, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Check if timer is not paused and not canceled
                            // Update the text display and progress bar
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This scales the remaining milliseconds to a percent of the full
                            // duration. With 20 seconds, 20000 / (20 * 10) gives 100 at the start
                            // and 5000 / 200 gives 25 with five seconds left.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Store remaining time
                        } else {
                            // A paused or canceled timer ends itself here, within one 100 ms tick,
                            // so only the new timer from Continuar keeps counting.
                            cancel(); // Cancel the timer if it's paused or canceled
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Speech runs only when the "voz" preference is on, and the preference is on by
                // default.
                if (sharedPref.getBoolean("voz", true)) {
                    // Definir el valor
                    String counter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(counter);
                }
            }
        });
        // Botton Pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar la animación del GIF
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String counter = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(counter);
                }
                // Pausing only sets the flag. The timer stops itself on its next tick and keeps
                // the last stored remaining time for Continuar.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // an event on the back
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before the fragment is replaced, so the old timer stops on
                // its next tick instead of counting on behind the new screen.
                isCanceled = true; // canceling the timer when loading a new fragment
                if (sharedPref.getBoolean("voz", true)) {
                    String counter = getResources().getString(R.string.pausa);
                    String ejercicio = M7.this.ejercicio;
                    ttsManager.initQueue(counter + ejercicio);
                }
                loadFragment(new P7());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // an event on the forward
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // canceling the timer when loading a new fragment
                if (sharedPref.getBoolean("voz", true)) {
                    String counter = getResources().getString(R.string.pausa);
                    String ejercicioNext = M7.this.ejercicioNext;
                    ttsManager.initQueue(counter + ejercicioNext);
                }
                loadFragment(new P8());
            }
        });

        // Inicializar la barra de progreso y el texto
        progressBar = view.findViewById(R.id.progressBar);
        // Rotar la barra de progreso
        progressBar.setRotation(180);
        // Inicializar el texto
        textView = view.findViewById(R.id.timer);

        // Inicializar el TTSManager
        ttsManager = new TTSManager();
        // The TTS manager is created before any timer starts, because onCountdownFinish speaks
        // through it.
        ttsManager.init(getContext());
        // Iniciar el temporizador
        long initialTime = duration * 1000; // Tiempo inicial en milisegundos

        // Crear un nuevo temporizador con el tiempo especificado
        new CountDownTimer(initialTime, 100) {
            // Método que se llama cada vez que el temporizador se actualiza
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Check if timer is not paused and not canceled
                    // Update the text display and progress bar
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Store remaining time
                } else {
                    cancel(); // Cancel the timer if it's paused or canceled
                }
            }
            // Método que se llama cuando el temporizador llega a cero
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        //endregion Progressbar and timer
        return view;
    }

    //region GIF
    @Override
    public void onStart() {
        super.onStart();
        // The animation restarts each time the fragment becomes visible again.
        gifImageView.startAnimation(); // inicia la animación al iniciar el fragmento
    }
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // detiene la animación
    }
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // detiene la animación
        // Leaving the screen pauses the count. It does not resume on its own, so the user must
        // press Continuar.
        isPaused = true;
    }//endregion GIF

    // CODIGO CONTADOR, Imagenes y RECURSOS
    private void onCountdownFinish() {
        // Configurar el valor del progresbar a cero
        progressBar.setProgress(0);
        // Verificar si se debe reproducir un sonido de pitido
        if (sharedPref.getBoolean("pito", true)) {
            // Reproducir el sonido de pitido
            SoundPool.playWhistle(getContext());
        }
        // Verificar si se debe anunciar el siguiente ejercicio por voz
        if (sharedPref.getBoolean("voz", true)) {
            String counter = getResources().getString(R.string.pausa);
            String ejercicioNext = this.ejercicioNext;
            ttsManager.initQueue(counter + ejercicioNext);
        }
        // When time runs out the screen always moves forward to P8, after the optional whistle
        // ("pito") and the spoken next exercise ("voz").
        loadFragment(new P8()); // Load your new fragment
    }

    // Funcion para utilizar el framlayout y hacer los cambios
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // This replaces whatever is in content_main. No back-stack entry is added, so Back does
        // not return here.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
