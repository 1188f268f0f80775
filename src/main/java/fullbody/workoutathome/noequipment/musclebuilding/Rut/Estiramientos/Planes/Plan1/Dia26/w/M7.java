package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia26.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia26.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia26.p.P8;

/**
 * Exercise screen for the seventh exercise of this day. A countdown runs, then the pause screen
 * before the next exercise opens. The two flags below are polled by the running timer, which stops
 * itself on its next tick once either is set.
 */
public class M7 extends Fragment {
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    private boolean isPaused = false; // Añade una bandera para controlar el estado del temporizador
    private boolean isCanceled = false; // Añade una bandera para controlar si el temporizador fue cancelado manualmente
    private long timeRemaining = 0; // Tiempo restante al pausar

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflar el layout
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Obtener ejercicio, descripción, GIF y video actuales y posteriores
        ejercicio = Dia26.ejercicio07;
        desc = Dia26.desc07;
        gif = Dia26.gif07;
        video = Dia26.video07;
        ejercicioNext = Dia26.ejercicio08;

        TextView ejercicioTextView = view.findViewById(R.id.titulo);
        ejercicioTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Cargar el GIF en el GifImageView utilizando Glide
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // These are local copies of the fields so the click listener can capture them. Anonymous
        // classes may only capture effectively final locals.
        String titu= ejercicio, des = desc, g=gif, v=video;
        ImageView ejerImage = view.findViewById(R.id.ejer7);
        ejerImage.setImageResource(R.drawable.ic_tool_8);
        // The height is in raw pixels, not dp.
        ejerImage.getLayoutParams().height = 100;

        LinearLayout info= view.findViewById(R.id.info);
        info.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // The timer stops itself within one 100 ms tick because of isPaused. The continue
                // button is required to restart it after the detail screen.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo",titu);
                myIntent.putExtra("desc", des);
                myIntent.putExtra("gif",g);
                myIntent.putExtra("video",v);
                startActivity(myIntent);
            }
        });

        // Cargar estado de las preferencias compartidas (voz y pito)
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener duración del ejercicio en segundos
        duration = Integer.parseInt(Dia26.timeSerie);

        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Inicia la animación del GIF
                gifImageView.startAnimation();
                // Both flags must be cleared first, or the new timer's first tick would cancel it.
                isPaused = false; // Continuar el temporizador
                isCanceled = false; // Quitar la marca de cancelación manual
                // Continuar el temporizador desde donde se pausó
                long millisToContinue = timeRemaining; // Tiempo restante desde que se pausó
                // A new timer replaces the one that cancelled itself on the pause flag.
                new CountDownTimer(millisToContinue, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Continuar el temporizador si no está pausado
                            // Actualizar la interfaz de usuario con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualizar la barra de progreso
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            cancel(); // Cancelar el temporizador si está pausado o fue cancelado manualmente
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Llamar a la función onCountdownFinish() cuando el temporizador llegue a cero
                        onCountdownFinish();
                    }
                }.start();

                // Reproducir audio de continuar
                if (sharedPref.getBoolean("voz", true)) {
                    String text1 = getResources().getString(R.string.sn_weiter);
                    // ttsManager is created later in onCreateView, before any click can arrive.
                    ttsManager.initQueue(text1);
                }
            }
        });

        ImageView btnPausa = view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detiene la animación del GIF
                gifImageView.stopAnimation();
                // Reproducir audio de pausa
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pauseText);
                }
                // The running timer cancels itself on its next tick.
                isPaused = true; // Pausa el temporizador
            }
        });

        // Botones de navegación (izquierda y derecha)
        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pausa el temporizador
                // Left returns to the pause screen before this exercise and announces this
                // exercise.
                isCanceled = true; // Marcar como cancelado manualmente
                // Reproducir audio de pausa
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(pauseText);
                }
                // Cargar el fragmento de pausa
                loadFragment(new P7());
            }
        });

        ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pausa el temporizador
                // Right skips to the pause screen before the eighth exercise and announces it, the
                // same as a natural finish.
                isCanceled = true; // Marcar como cancelado manualmente
                // Reproducir audio de pausa
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(pauseText);
                }
                // Cargar el fragmento de pausa
                loadFragment(new P8());
            }
        });

        // Configurar la barra de progreso
        progressBar = view.findViewById(R.id.progressBar);
        // Invertir el sentido del progreso
        progressBar.setRotation(180);
        // Obtener la referencia al TextView
        textView = view.findViewById(R.id.timer);

        // Inicializar el administrador de texto a voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Configurar el temporizador
        long millisInFuture = duration * 1000; // Convertir a milisegundos
        // The first run starts immediately, ticking every 100 ms. For example, 20 s becomes 20000
        // ms.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Actualizar la interfaz de usuario con el tiempo restante
                if (!isPaused && !isCanceled) { // Actualizar el temporizador solo si no está pausado ni cancelado manualmente
                    // Actualizar la interfaz de usuario con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante al pausar
                } else {
                    cancel(); // Cancelar el temporizador si está pausado o fue cancelado manualmente
                }
            }

            @Override
            public void onFinish() {
                // This is reached only if no tick saw a pause or cancel flag.
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación del GIF cuando el usuario está en la pantalla
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF cuando el usuario no está en la pantalla
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Si el fragmento se pausa, asegurarse de que el temporizador también se detenga
        gifImageView.stopAnimation(); // Detener la animación del GIF
        // The timer stops itself and is not resumed automatically. The continue button restarts
        // it.
        isPaused = true; // Pausar el temporizador
    }

    /**
     * Natural end of the series. It plays the whistle and announcement, both default-on when
     * unset, then opens the pause before the next exercise.
     */
    private void onCountdownFinish() {
        // Actualizar la barra de progreso a 0
        progressBar.setProgress(0);

        // Reproducir el sonido del pito si está activado
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Reproducir audio de pausa si el temporizador terminó de manera natural
        if (sharedPref.getBoolean("voz", true)) {
            String pauseText = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(pauseText);
        }

        // Cargar el fragmento de pausa
        loadFragment(new P8());
    }
    /**
     * This replaces the content container without a back stack entry. getActivity() must be
     * non-null, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction fragmentTransaction= getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main,fragment);
        fragmentTransaction.commit();
    }
}
