package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.p;

import android.annotation.SuppressLint;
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.WaEnt10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.exercises.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.exercises.M9;

/**
 * Rest screen shown before exercise 9, with the same timer, voice prompts and navigation as the
 * other rest screens.
 */
public class P9 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Name of the previous exercise (8); spoken when going back with the left arrow.
     */
    String ejercicio0Name;
    /**
     * Name of exercise 9, shown as the title and spoken on the right arrow and when the rest ends.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    // Establece si el temporizador está pausado
    private boolean isPaused = false;
    // Establece si el temporizador ha sido cancelado antes de tiempo
    private boolean isCanceled = false;
    // Obtiene el tiempo restante para finalizar la pausa activa
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Rest length in seconds from WaEnt10.timePause; used as the scale for the progress bar.
     */
    private int duration;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Obtiene los datos del ejercicio de la clase WaEnt10
        ejercicio0Name = WaEnt10.ejercicio08;
        ejercicioName = WaEnt10.ejercicio09;
        ejercicioDesc = WaEnt10.desc09;
        ejercicioGif = WaEnt10.gif09;
        ejercicioVideo = WaEnt10.video09;
        // Actualiza el texto del título con el nombre del ejercicio actual
        TextView tvTitulo = view.findViewById(R.id.titulo);
        tvTitulo.setText(ejercicioName);
        // Obtiene el elemento GifImageView del layout
        gifImageView = view.findViewById(R.id.gifImageView);
        // Carga el GIF usando Glide
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        // Obtiene el icono del ejercicio del layout
        ImageView ejercicioI = view.findViewById(R.id.ejer9);
        // Cambia el icono y la tinta del icono
        ejercicioI.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN tints the icon shape so ejer9 marks exercise 9 as the current one.
        ejercicioI.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Ajustar el tamaño del icono
        ejercicioI.getLayoutParams().height = 100;  // Tamaño en píxeles
        // Almacena en variables locales para poder usarlas en el OnClickListener
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        // Agrega un OnClickListener al botón de información
        LinearLayout iniciarTouch = view.findViewById(R.id.info);
        // Sets isPaused before the detail screen opens; the countdown stops on its next tick and
        // only resumes through continuar.
        iniciarTouch.setOnClickListener(v1 -> {
            // Detiene la animación del GIF
            gifImageView.stopAnimation();
            // Pausa el temporizador
            isPaused = true;
            // Al hacer clic en el icono de abrir la nueva actividad
            Intent intent = new Intent(getContext(), DetailActCls.class);
            // Pasa los datos necesarios a la nueva actividad
            intent.putExtra("titulo", titu);
            intent.putExtra("desc", des);
            intent.putExtra("gif", g);
            intent.putExtra("video", v);

            // Inicia la nueva actividad
            startActivity(intent);
        });

        TextView label = view.findViewById(R.id.textPausa);
        label.setText(R.string.preparate);
        // Obtener una referencia a SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Tiempo de duración
        duration = Integer.parseInt(WaEnt10.timePause);
        // Orientación inicial de la ProgressBar (180 grados)
        progressBar = view.findViewById(R.id.progressBar);
        // Rotar la ProgressBar para girarla 180 grados
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Inicializa el gestor de texto a voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Duración total de cuenta regresiva en milisegundos
        long duration2 = duration * 1000;
        // Obtener una referencia al botón de pausa
        ImageView buttonPausa = view.findViewById(R.id.pausa);
        // Establecer el escuchador de clic para el botón de pausa (maneja el evento de clic)
        buttonPausa.setOnClickListener(v2 -> {
            // Detener la animación de la imagen gif
            gifImageView.stopAnimation();
            // Pausa el temporizador
            isPaused = true;
            // Verificar si la app debe reproducir sonidos
            if (sharedPref.getBoolean("voz", true)) {
                // Encola el texto para leerlo en voz alta
                String pausa_ejercicio = getResources().getString(R.string.sn_pause);
                // Only the flag changes here; the timer cancels on its next tick and timeRemaining
                // keeps the last value seen.
                ttsManager.initQueue(pausa_ejercicio);
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(view1 -> {
            // Set before navigating so the running timer cancels and does not also load M9 on
            // finish.
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                // Encola el texto para leerlo en voz alta
                String textoHablado = ejercicio0Name;
                // Announces the previous exercise, since this goes back to exercise 8.
                ttsManager.initQueue(textoHablado);
            }
            // Trae el fragmento al contenedor principal
            loadFragment(new M8());
        });
        // Skips the rest and goes straight to exercise 9.
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(view12 -> {
            // Stops the running timer from later finishing and loading a second fragment.
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                // Encola el texto para leerlo en voz alta
                String textoHablado = ejercicioName;
                ttsManager.initQueue(textoHablado);
            }
            // Trae el fragmento al contenedor principal
            loadFragment(new M9());
        });
        // Obtener una referencia al botón continuar
        ImageView buttonPlay = view.findViewById(R.id.continuar);

        // Establecer el escuchador de clic para el botón continuar (maneja el evento de clic)
        buttonPlay.setOnClickListener(v3 -> {
            // Verificar si la app debe reproducir sonidos
            if (sharedPref.getBoolean("voz", true)) {
                // Encola el texto para leerlo en voz alta
                String textoHablado = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(textoHablado);
            }
            // Inicia la animación del GIF
            gifImageView.startAnimation();
            // Reanuda el temporizador
            isPaused = false;
            // Both flags are cleared, so continuar starts a fresh countdown even after an arrow
            // press had cancelled the earlier one.
            isCanceled = false;
            // Iniciar el temporizador con el tiempo restante
            long resumeTime = timeRemaining;
            // Crear un nuevo temporizador con el tiempo restante
            CountDownTimer newTimer = new CountDownTimer(resumeTime, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Verificar si ha sido pausado y detener el temporizador
                    if (isPaused || isCanceled) {
                        // Detener el temporizador (actualmente el nuevo)
                        this.cancel();
                    } else {
                        // Actualiza el TextView con los segundos restantes (desde arriba hacia abajo)
                        long seconds = millisUntilFinished / 1000; // Convierte a segundos
                        textView.setText(String.valueOf(seconds));
                        // Actualiza la ProgressBar con el progreso (desde arriba hacia abajo)
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress); // Normalizado a 100

                        // Actualiza el tiempo restante
                        timeRemaining = millisUntilFinished;
                    }
                }

                // This path plays no whistle and speaks nothing before loading exercise 9.
                @Override
                public void onFinish() {
                    // Trae el fragmento al contenedor principal
                    loadFragment(new M9());
                }
            };
            // Inicia el nuevo temporizador
            newTimer.start();
        });
        // Crear y configurar el temporizador
        CountDownTimer countDownTimer = new CountDownTimer(duration2, 100) {
            // The pause and cancel flags are checked every 100 ms; a change takes effect on the
            // next tick.
            @Override
            public void onTick(long millisUntilFinished) {
                // Verificar si ha sido pausado y detener el temporizador
                if (isPaused || isCanceled) {
                    // Detener el temporizador
                    this.cancel();
                } else {
                    // Actualiza el TextView con los segundos restantes (desde arriba hacia abajo)
                    long seconds = millisUntilFinished / 1000; // Convierte a segundos
                    textView.setText(String.valueOf(seconds));

                    // Actualiza la ProgressBar con el progreso (desde arriba hacia abajo)
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress); // Normalizado a 100

                    // Actualiza el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            // Only runs when the rest ran to the end with no pause; plays the whistle and names
            // the next exercise if enabled.
            @Override
            public void onFinish() {
                // Verificar si la app debe reproducir sonidos
                if (sharedPref.getBoolean("pito", true)) {
                    // Reproducir silbato
                    SoundPool.playWhistle(getContext());
                }
                // Verificar si la app debe reproducir sonidos
                if (sharedPref.getBoolean("voz", true)) {
                    // Encola el texto para leerlo en voz alta
                    String textoHablado = ejercicioName;
                    ttsManager.initQueue(textoHablado);
                }
                // Clears the bar in case the last tick left a small value.
                progressBar.setProgress(0); // Asegúrate de que llegue a 0
                loadFragment(new M9());
            }
        };
        // Iniciar el temporizador
        countDownTimer.start();
        // Devuelve la vista
        return view;
    }

    /**
     * Restarts only the GIF when the screen comes back; the timer stays paused until continuar.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Inicia la animación del GIF cuando el fragmento está completamente visible en la pantalla
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detiene la animación del GIF cuando el fragmento deja de estar visible
        gifImageView.stopAnimation();
    }

    /**
     * Any pause of the fragment stops the countdown, so it cannot finish and replace the fragment
     * while hidden.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Detiene la animación del GIF cuando el fragmento entra en estado de espera (pausado)
        gifImageView.stopAnimation();
        // Pausa el temporizador
        isPaused = true;
    }

    /**
     * Replaces the content of content_main with the given fragment; shared by the arrows and the
     * end of the rest.
     */
    @SuppressLint("CommitTransaction")
    public void loadFragment(Fragment fragment) {
        // Obtiene una instancia del administrador de fragmentos
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        // Inicia una transacción en el administrador de fragmentos
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Reemplaza el contenido del contenedor principal (content_main) con el fragmento proporcionado
        fragmentTransaction.replace(R.id.content_main, fragment);

        // Confirma la transacción
        fragmentTransaction.commit();
    }
}
