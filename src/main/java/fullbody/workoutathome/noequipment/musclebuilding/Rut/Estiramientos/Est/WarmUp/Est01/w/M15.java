package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.WaEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.countdown.MFinal;

/**
 * Last exercise of the warm-up. There is no next exercise, and finishing the countdown leads to
 * MFinal.
 */
public class M15 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    String ejercicio, desc;
    String gif, video;
    private TTSManager ttsManager = null;

    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last active tick. The continuar button resumes from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Cambiar configuracion de fragment
        ejercicio = WaEnt01.ejercicio15;
        desc = WaEnt01.desc15;
        gif = WaEnt01.gif15;
        video = WaEnt01.video15;

        // Actualizar los elementos  del fragmento
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Effectively final copies captured by the click listener, fixed at view creation.
        String t = ejercicio;
        String d = desc;
        String g = gif;
        String v = video;

         ImageView veloc = view.findViewById(R.id.ejer15);
            veloc.setImageResource(R.drawable.ic_tool_8);
            ViewGroup.LayoutParams params2=veloc.getLayoutParams();
            // Shrinks this screen's step indicator to 100 pixels high.
            params2.height=100;

        LinearLayout layout = view.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown stops at its next tick while the detail screen is shown.
                isPaused = true; // Pausar el temporizador

                // Crear el Intent para el Activity destino
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Agregar datos adicionales al Intent
                intent.putExtra("titulo", t); // Agregar el título
                intent.putExtra("desc", d); // Agregar la descripción
                intent.putExtra("gif", g); // Agregar el gif
                intent.putExtra("video", v); // Agregar el video

                // Iniciar la nueva actividad
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // obtener la duración de la serie en segundos
        duration = Integer.parseInt(WaEnt01.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Reanudar la animación del GIF
                gifImageView.startAnimation();

                // Reanudar el temporizador desde donde se pausó
                isPaused = false;
                isCanceled = false;
                // A new timer covers only the remaining milliseconds. For example, 4,200 ms left
                // gives a 4,200 ms timer.
                long millisInFuture = timeRemaining;

                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar la cuenta regresiva y el progreso del ProgressBar
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent remaining. For example, with duration 40, 10,000 ms left
                            // gives 10000/400 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Almacenar el tiempo restante

                        }else {
                            cancel(); // La pausa ha sido solicitada, cancelar la cuenta regresiva
                        }
                    }
                    public void onFinish() {
                        // Cuando se acaba el tiempo de la cuenta regresiva
                        onCountdownFinish();
                    }
                }.start();

                // anunciar la reanudación
                if (sharedPref.getBoolean("voz", true)) {
                    String lang = getResources().getString(R.string.sn_weiter);

                    // Reproducir el texto
                    ttsManager.initQueue(lang);
                }

            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Detener la animación del GIF
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String lang = getResources().getString(R.string.sn_pause);

                    // Reproducir el texto
                    ttsManager.initQueue(lang);
                }
                // The running timer sees this flag and cancels on its next tick.
                isPaused = true; // La pausa ha sido solicitada

            }
        });

        ImageView leftArrow = view.findViewById(R.id.left);
        leftArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Both flags are set so the old timer cannot finish after the swap.
                isPaused = true; // La pausa ha sido solicitada
                isCanceled = true; // Cancelar el temporizador actual

                // reproducir el audio de instruccion
                if (sharedPref.getBoolean("voz", true)) {
                    // Returns to the rest screen of this exercise (P15), announcing its name.
                    String lang = getResources().getString(R.string.pausa)+ ejercicio;

                    // Reproducir el texto
                    ttsManager.initQueue(lang);
                }

                // Cargar el fragmento de pausa
                loadFragment(new P15());

            }
        });

        // Último ejercicio: no hay siguiente
        ImageView rightArrow = view.findViewById(R.id.right);
        // Hidden because this class has no next exercise or rest screen to move to.
        rightArrow.setVisibility(View.GONE);

        // Must be assigned before the timer starts, since onTick writes to them.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicialización classe para reproducir el texto
        ttsManager = new TTSManager();
        // Created before any finish or click path calls it. Those paths do not check for null.
        ttsManager.init(getContext());

        // Iniciar la cuenta regresiva y actualizar el ProgressBar y el TextView.
        long millisInFuture = duration * 1000;

        // First countdown of the full series, ticking every 100 ms.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar la cuenta regresiva y el progreso del ProgressBar
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Almacenar el tiempo restante
                }
                else {
                    cancel(); // La pausa ha sido solicitada, cancelar la cuenta regresiva
                }
            }

            public void onFinish() {
                // Cuando se acaba el tiempo de la cuenta regresiva
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación del GIF en onStart()
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF en onStop()
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación del GIF en onPause()
        gifImageView.stopAnimation();
        // Pauses the countdown when leaving. Resuming requires pressing continuar.
        isPaused = true; // Pausar el temporizador
    }

    /**
     * The end of the sequence. It shows and speaks the end text instead of a next exercise name,
     * and stops the GIF before leaving.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true))  SoundPool.playWhistle(getContext());
        if (sharedPref.getBoolean("voz", true)) {
            // reproducir el audio de instruccion
            String lang = getResources().getString(R.string.end);

            // Reproducir el texto
            ttsManager.initQueue(lang);
        }

        // Cargar el nuevo fragmento cuando se acabe la cuenta regresiva
        loadFragment(new MFinal());

    }
    /**
     * Swaps content_main. This requires the fragment to still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment); // Reemplaza el Fragment actual
        transaction.commit(); // Confirma la transacción para que el Fragment se actualice
    }



}
