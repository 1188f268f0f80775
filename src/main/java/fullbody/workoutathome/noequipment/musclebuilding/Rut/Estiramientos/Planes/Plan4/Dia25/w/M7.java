package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.p.P8;

/**
 * Fragment for a single timed exercise of the routine. It counts down the series time, shows
 * remaining seconds and a progress bar, and then replaces itself with P8.
 */
public class M7 extends Fragment {

    // Declaración de variables
    String ejercicio, ejercicioNext, desc, gif, video;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Series length in seconds, parsed from Dia25.timeSerie. Both timers and the progress formula
     * depend on it.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Shared by every timer this fragment starts. Once it is set, the next tick of each running
     * timer cancels that timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while not paused. The continue button resumes
     * from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        // Inflar el fragmento
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Obtener datos de la rutina
        ejercicio = Dia25.ejercicio07;
        // Slot 07 supplies this screen's data, and slot 08 supplies the exercise announced next.
        // Keep these in step with the P7/P8 fragments loaded below.
        desc = Dia25.desc07;
        gif = Dia25.gif07;
        video = Dia25.video07;
        ejercicioNext = Dia25.ejercicio08;
        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);


        // Obtener referencia al GIF y cargarlo
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // Glide loads the GIF asynchronously, so the animation calls in onStart/onStop may run
        // before the image is in place.
        Glide.with(this).load(gif).into(gifImageView);

        // Enviar datos detalle rutina
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // Obtener el número de ejercicio actual y mostrar la imagen correspondiente
        ImageView eln = rootView.findViewById(R.id.ejer7);
        // Highlights this exercise's position, the seventh marker, in the shared layout. Only the
        // height is set on the existing LayoutParams object.
        eln.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams paramtest = eln.getLayoutParams();
        paramtest.height = 100;

        // Obtener referencia al layout de información y configurar el clic
        LinearLayout  layoutInfo = (LinearLayout) rootView.findViewById(R.id.info);
        // Opening the detail screen pauses the running timer. When the user comes back, only the
        // continue button restarts it.
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener animación GIF y pausar temporizador
                gifImageView.stopAnimation();
                isPaused = true;

                // Iniciar actividad con detalles del ejercicio
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);

            }
        });

        // Obtener las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener la duración de la serie de ejercicios de la rutina
        duration = Integer.parseInt(Dia25.timeSerie);

        // Obtener referencia al botón de continuar y configurar el clic
        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        // Resuming creates a new timer from timeRemaining, because the old one has cancelled
        // itself. If continue is pressed twice without a pause in between, two timers run at once.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reanudar el GIF y el temporizador
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining;
                // Ticks every 100 ms, so the text and bar refresh ten times per second.
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar el contador de tiempo y la barra de progreso
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This yields the remaining time as a percentage of the series. With
                            // duration 20 the total is 20000 ms and the divisor is 200, so 5000
                            // gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelar el temporizador si el usuario ha pausado o cancelado el ejercicio
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // Llamar al método para finalizar el ejercicio
                        onCountdownFinish();

                    }
                }.start();

                // Reproducir el sonido "sn_weiter" si la configuración de voz está activada
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned later in onCreateView, but always before any click
                    // can run.
                    ttsManager.initQueue(text);
                }

            }
        });


        // Obtener referencia al botón de pausar y configurar el clic
        ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
        // Only sets the flag. The running timer notices it within 100 ms and cancels itself.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el GIF y el temporizador
                gifImageView.stopAnimation();

                // Reproducir el sonido "sn_pause" si la configuración de voz está activada
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                isPaused = true;
            }
        });


        //Obtener referencia al botón izquierdo y configurar el clic
        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        // The left button goes to P7, the screen before this exercise, and announces the current
        // exercise again.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el temporizador y cancelar el ejercicio
                isPaused = true;
                isCanceled = true;

                // Reproducir el sonido "pausa" si la configuración de voz está activada
                if (sharedPref.getBoolean("voz", true)) {
                    String text1 = getResources().getString(R.string.pausa);
                    String text2 = ejercicio;
                    ttsManager.initQueue(text1 + text2);
                }

                // Cargar la pantalla de pausa
                loadFragment(new P7());

            }
        });

        // Obtener referencia al botón derecho y configurar el clic
        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        // The right button skips ahead to P8 and announces the next exercise, the same way a
        // finished countdown does.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el temporizador y cancelar el ejercicio
                isPaused = true;
                isCanceled = true;

                // Reproducir el sonido "pausa" si la configuración de voz está activada
                if (sharedPref.getBoolean("voz", true)) {
                    String text1 = getResources().getString(R.string.pausa);
                    String text2 = ejercicioNext;
                    ttsManager.initQueue(text1 + text2);
                }

                // Cargar la pantalla de pausa
                loadFragment(new P8());

            }
        });


        // Obtener referencia al ProgressBar y configurar la rotación
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotated so the bar empties in the opposite direction as progress falls toward 0.
        progressBar.setRotation(180);

        // Obtener referencia al TextView del contador
        textView = (TextView) rootView.findViewById(R.id.timer);

        // Inicializar el TTSManager
        ttsManager = new TTSManager();
        // Created before the countdown starts so the finish announcement has an initialised
        // manager.
        ttsManager.init(getContext());

        // Iniciar el temporizador
        long totalDuration = duration * 1000;
        new CountDownTimer(totalDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar el contador de tiempo y la barra de progreso
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelar el temporizador si el usuario ha pausado o cancelado el ejercicio
                    cancel();
                }
            }

            public void onFinish() {
                // Llamar al método para finalizar el ejercicio
                onCountdownFinish();


            }
        }.start();


        return rootView;
    }


    // Método que se llama al iniciar el fragmento
    @Override
    public void onStart() {
        super.onStart();

        // Reanudar la animación del GIF
        gifImageView.startAnimation();
    }

    // Método que se llama al detener el fragmento
    @Override
    public void onStop() {
        super.onStop();

        // Detener la animación del GIF
        gifImageView.stopAnimation();
    }

    // Método que se llama al pausar el fragmento
    @Override
    public void onPause() {
        super.onPause();

        // Pausar el GIF y detener el contador de tiempo
        gifImageView.stopAnimation();
        // Stops the countdown while the fragment is not in the foreground. Only the continue
        // button resumes it.
        isPaused = true;
    }

    // Método que se llama al finalizar el ejercicio
    private void onCountdownFinish() {

        // Reiniciar la barra de progreso
        progressBar.setProgress(0);

        // Reproducir el sonido de finalización si la opción está activada
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text1 = getResources().getString(R.string.pausa);
            String text2 = ejercicioNext; // obtener el siguiente ejercicio
            ttsManager.initQueue(text1 + text2);
        }

        loadFragment(new P8());


    }

    // Método para cargar el siguiente fragmento
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
