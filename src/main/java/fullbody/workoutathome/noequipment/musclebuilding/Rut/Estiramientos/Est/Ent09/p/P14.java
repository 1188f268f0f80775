package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent09.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent09.WEnt09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent09.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent09.w.M14;

/**
 * Countdown screen shown before exercise 14 of this routine. When the countdown ends it moves on
 * to M14, and the arrows move to M13 or M14.
 */
public class P14 extends Fragment {

    /**
     * Read on every tick. Once it is true, the running timer is stopped at its next tick, and only
     * the continue button starts a new one.
     */
    private boolean isPaused = false; // Variable para controlar si el temporizador está en pausa o no
    /**
     * Set by the arrow buttons so that the running timer stops at its next tick instead of running
     * on after the fragment is replaced.
     */
    private boolean isCanceled = false; // Variable para controlar si el temporizador está cancelado o no
    private SharedPreferences sharedPref;

    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Last millisecond count seen by a tick. The continue button restarts from this value, so a
     * resume can lose up to one 100 ms tick.
     */
    private long timeRemaining = 0;

    //Text to Speech
    private TTSManager ttsManager = null;

    /**
     * ejercicio0Name is the previous exercise and is only spoken by the left arrow. ejercicioName
     * is the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //// RECIBIENDO DATOS DEL EJERCICIO

        ejercicio0Name = WEnt09.ejercicio13;
        ejercicioName = WEnt09.ejercicio14;


        ////// TITULO Y DESCRIPCION
        ejercicioDesc = WEnt09.desc14;

        // GIF del ejercicio
        ejercicioGif = WEnt09.gif14;

        // Video del ejercicio
        ejercicioVideo = WEnt09.video14;

        ////TITLE

        final TextView ejer = (TextView) v.findViewById(R.id.titulo);
        ejer.setText(ejercicioName);

        // Obtener el gifImageView del diseño
        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);

        GifImageView finalGifImageView = gifImageView;
        Glide.with(this).load(ejercicioGif).into(finalGifImageView);

        //CAMBIAR COLOR DE IMAGEN
        final ImageView textTime = (ImageView) v.findViewById(R.id.ejer14);
        textTime.setImageResource(R.drawable.ic_ejercicios);
        textTime.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // This is a raw pixel value, so the icon size depends on the screen density.
        textTime.getLayoutParams().height = 100;

        /// IR A DETALLES
        final String finalGif = ejercicioGif, finalVideo = ejercicioVideo, titu = ejercicioName, des = ejercicioDesc;
        LinearLayout start2 = (LinearLayout) v.findViewById(R.id.info);
        start2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown. It stays paused on return until
                // continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",finalGif);
                intent.putExtra("video",finalVideo);
                startActivity(intent);
            }
        });

        final TextView textTime2 = (TextView) v.findViewById(R.id.textPausa);
        textTime2.setText(R.string.preparate);

        //////////// RECIBIR COUNTDOWN DATA
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a plain integer string. The value is in
        // seconds.
        duration = Integer.parseInt(WEnt09.timePause);

        // Inicializar progressBar y textView
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Rotated so that the bar drains in the opposite direction as the time runs down.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);

        //Text to Speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Creando el temporizador de cuenta regresiva
        long totalMillis = duration * 1000;
        // Ticks every 100 ms so that the paused flag is noticed quickly. The label still shows
        // whole seconds only.
        new CountDownTimer(totalMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Verificar si el temporizador está en pausa o no
                    // Mostrando el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizando la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si el temporizador está en pausa, detener el temporizador
                    cancel();
                }
            }

            // Only this first timer plays the whistle and speaks the name. A timer resumed by
            // continue just moves on.
            public void onFinish() {
                // Reproducir sonido de alarma
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                // Anunciar por voz el siguiente ejercicio
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }

                // Reiniciar la barra de progreso
                progressBar.setProgress(0);

                // Cambiando el fragmento de destino
                loadFragment(new M14());
            }
        }.start();

        //VIEW - LISTENERS

        // Pausar el temporizador CON BOTON
        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true; // Pausar el temporizador
                if (sharedPref.getBoolean("voz", true)){
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        // IR AL FRAGMENTO DEL EJERCICIO ANTERIOR
        ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced so the countdown cannot also
                // fire its own transition.
                isPaused = true; // Pausar el temporizador
                isCanceled = true; // Cancelar el temporizador

                // Anunciar por voz el ejercicio anterior
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M13());
            }
        });

        // IR AL FRAGMENTO DEL EJERCICIO SIGUIENTE
        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true; // Pausar el temporizador
                isCanceled = true; // Cancelar el temporizador

                // Anunciar por voz el siguiente ejercicio
                if (sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M14());
            }
        });

        // Reanudar el temporizador CON BOTON
        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        // Clears both flags and starts a fresh timer from timeRemaining. The old timer was already
        // cancelled by its own tick.
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Anunciar por voz la reanudación
                if (sharedPref.getBoolean("voz", true)){
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }

                gifImageView.startAnimation();
                isPaused = false; // Reanudar el temporizador
                isCanceled = false; // Marcar como no cancelado

                // Reanudar el temporizador desde el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Verificar si el temporizador está en pausa o no
                            // Mostrando el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizando la barra de progreso
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Si el temporizador está en pausa, detener el temporizador
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // Cambiando el fragmento de destino
                        loadFragment(new M14());
                    }
                }.start();
            }
        });
        return v;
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

    /**
     * Leaving the screen pauses the countdown. onStart restarts only the GIF, not the timer.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Uses commit without adding to the back stack, so Back does not return to this countdown.
     */
    public void loadFragment(Fragment fragment) {
        // Obteniendo el administrador de fragmentos
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        // Reemplazando el fragmento actual con el nuevo fragmento
        transaction.replace(R.id.content_main, fragment);

        // Realizando la transacción
        transaction.commit();
    }
}
