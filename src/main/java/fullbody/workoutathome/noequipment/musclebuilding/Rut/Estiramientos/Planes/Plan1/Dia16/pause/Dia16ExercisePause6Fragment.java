package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.w.M6;

/**
 * Pause screen shown before exercise 6 of day 16; it counts down Dia16.timePause seconds, then
 * replaces itself with M6 in R.id.content_main.
 */
public class Dia16ExercisePause6Fragment extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;
    /**
     * Every timer polls isPaused and isCanceled on each tick and cancels itself when either is
     * true, so setting them is the only way the handlers here stop a running countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a running timer; the continue button restarts from it, so
     * it must be updated on every live tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the previous exercise, used only when the left arrow announces where
        // it goes back to.
        ejercicio0Name = Dia16.ejercicio05;
        ejercicioName = Dia16.ejercicio06;
        ejercicioDesc = Dia16.desc06;
        ejercicioGif = Dia16.gif06;
        ejercicioVideo = Dia16.video06;

        // Inicializar el TextView para mostrar el nombre del ejercicio
        TextView tituloText = rootView.findViewById(R.id.titulo);
        tituloText.setText(ejercicioName);

        // Inicializar el GifImageView para mostrar el GIF
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Coloca el ícono en tu ImageView
        ImageView ejercicioImageView = rootView.findViewById(R.id.ejer6);
        ejercicioImageView.setImageResource(R.drawable.ic_ejercicios);

        // Cambia el color del vector drawable
        ejercicioImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);


        // Obtén los LayoutParams actuales del ImageView
        ViewGroup.LayoutParams layoutParams = ejercicioImageView.getLayoutParams();
        // Establece la nueva altura en píxeles
        layoutParams.height = 100;

        // Datos que quieres pasar a la nueva actividad
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detiene la reproducción del GIF
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titulo);
                intent.putExtra("desc",desc);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Inicializar SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener la duración de la pausa, en segundos
        String timePauseString = Dia16.timePause;
        // Throws NumberFormatException if timePause is not an integer string, and a value of 0
        // makes the progress divisions below divide by zero.
        duration = Integer.parseInt(timePauseString);

        // Inicializar el ProgressBar y el TextView
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar, whose progress drops as time runs out, appears to empty
        // from the other side.
        progressBar.setRotation(180);

        textView = (TextView) rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Configurar el CountDownTimer
        long startTime = duration * 1000; // convertir segundos a milisegundos

        // Agregar un OnClickListener al botón
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true; // Establecer isPaused en true
                // The "voz" preference defaults to true, so speech is on until the user turns it
                // off.
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje);
                }
            }
        });

        ImageView leftArrow = rootView.findViewById(R.id.left);
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set isPaused e isCanceled en true
                isPaused = true;
                // isCanceled is set as well as isPaused so no timer's next tick carries on after
                // the fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicio0Name;
                    ttsManager.initQueue(mensaje);
                }

                // Cargar M5
                Fragment fragment = new M5();
                loadFragment(fragment);
            }
        });


        // Agregar un OnClickListener al botón
        ImageView rightArrow = rootView.findViewById(R.id.right);
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicioName;
                    ttsManager.initQueue(mensaje);
                }

                // Cargar M6
                Fragment fragment = new M6();
                loadFragment(fragment);
            }
        });


        // Agregar un OnClickListener al botón
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mensaje);
                }
                gifImageView.startAnimation();
                isPaused = false; // Establecer isPaused en false
                isCanceled = false;

                // A new timer is created on each press; the old one has already cancelled itself
                // on its paused tick, and timeRemaining holds where it stopped.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Comprobar si isPaused o isCanceled es verdadero
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Actualizar el TextView con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar el ProgressBar con el progreso del temporizador
                            int progreso = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progreso);

                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    // Unlike the first timer's finish, this path plays no whistle and speaks no
                    // name before loading the exercise.
                    public void onFinish() {
                        // Cargar M6
                        Fragment fragment = new M6();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });


        // Inicializar y arrancar el CountDownTimer
        new CountDownTimer(startTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // Si isPaused o isCanceled es verdadero, detener y salir
                    cancel();
                } else {
                    // Actualizar el TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar el ProgressBar con el progreso del temporizador
                    int progreso = (int) (millisUntilFinished / (duration *10 ));
                    progressBar.setProgress(progreso);

                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }

            }
            public void onFinish() {
                // "pito" defaults to true; the whistle plays only when the full countdown ends
                // here.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicioName;
                    ttsManager.initQueue(mensaje);
                }
                // Actualizar el ProgressBar después de que el temporizador haya terminado
                progressBar.setProgress(0);
                Fragment fragment = new M6();
                loadFragment(fragment);

            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Continúa la reproducción del GIF en onStart
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Pausa la reproducción del GIF en onStop
       gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pausa la reproducción del GIF en onPause
        gifImageView.stopAnimation();
        // Leaving the screen stops the countdown on its next tick; it resumes only through the
        // continue button, not on return.
        isPaused = true;
    }

    /**
     * Replaces whatever is in R.id.content_main and commits at once; getActivity() must be
     * non-null, so this only works while attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
