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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia26.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia26.p.P6;

/**
 * Exercise screen for the fifth exercise of this day. A countdown runs, then the pause screen
 * before the next exercise opens. The two flags below are polled by the running timer, which stops
 * itself on its next tick once either is set.
 */
public class M5 extends Fragment {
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
        ejercicio = Dia26.ejercicio05;
        desc = Dia26.desc05;
        gif = Dia26.gif05;
        video = Dia26.video05;
        ejercicioNext = Dia26.ejercicio06;

        TextView ejercicioTextView = view.findViewById(R.id.titulo);
        ejercicioTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Cargar el GIF en el GifImageView utilizando Glide
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // These are local copies of the fields so the click listener below can capture them.
        // Anonymous classes may only capture effectively final locals.
        String titu= ejercicio, des = desc, g=gif, v=video;
        ImageView ejerImage = view.findViewById(R.id.ejer5);
        ejerImage.setImageResource(R.drawable.ic_tool_8);
        // The height is in raw pixels, not dp. It only takes effect if the view is laid out after
        // this assignment.
        ejerImage.getLayoutParams().height = 100;

        LinearLayout info= view.findViewById(R.id.info);
        info.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // The timer is not cancelled here. Setting isPaused makes it cancel itself within
                // one 100 ms tick, so returning from the detail screen needs the continue button
                // to restart it.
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
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once.
                isPaused = false; // Reanuda el temporizador
                isCanceled = false; // Quitar la marca de cancelación manual
                // Continuar el temporizador desde donde se pausó
                long millisToContinue = timeRemaining; // Tiempo restante desde que se pausó
                // A new timer is created instead of resuming the old one, because the old one
                // cancelled itself when it saw the pause flag.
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
                    // ttsManager is only created further down in onCreateView. This works because
                    // the click cannot happen before onCreateView returns.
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
                // The running timer reads this flag on its next tick and cancels itself.
                isPaused = true; // Pausa el temporizador
            }
        });

        // Botones de navegación (izquierda y derecha)
        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pausa el temporizador
                // isCanceled is set so the timer stops even if isPaused were cleared. Left goes
                // back to the pause screen before this exercise and announces this exercise's
                // name.
                isCanceled = true; // Marcar como cancelado manualmente
                // Reproducir audio de pausa
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(pauseText);
                }
                // Cargar el fragmento de pausa
                loadFragment(new P5());
            }
        });

        ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pausa el temporizador
                // Right skips ahead to the pause screen before the next exercise and announces the
                // next exercise's name, the same as a natural finish.
                isCanceled = true; // Marcar como cancelado manualmente
                // Reproducir audio de pausa
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(pauseText);
                }
                // Cargar el fragmento de pausa
                loadFragment(new P6());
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
        // The first run starts as soon as the view is created. Ticks every 100 ms keep the pause
        // latency short. duration * 1000 is an int product, so 30 s becomes 30000 ms.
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
                // This is reached only if no tick saw a flag set, because a pause or navigation
                // cancels the timer before it finishes.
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
        // After the fragment pauses, the timer stops itself and does not restart on resume. The
        // user must press continue.
        isPaused = true; // Pausar el temporizador
    }

    /**
     * Natural end of the series. It plays the whistle and announcement, each default-on when the
     * preference is absent, then moves on to the pause before the next exercise.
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
        loadFragment(new P6());
    }
    /**
     * This replaces the whole content container, so this fragment is removed. It is not added to
     * the back stack. getActivity() must be non-null, meaning the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction fragmentTransaction= getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main,fragment);
        fragmentTransaction.commit();
    }
}
