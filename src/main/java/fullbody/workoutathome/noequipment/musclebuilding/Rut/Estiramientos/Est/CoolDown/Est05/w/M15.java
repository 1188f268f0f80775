package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est05.w;

import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est05.exercise.MFinal;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est05.CoolEnt05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est05.p.P15;

/**
 * Last exercise (15) of the CoolEnt05 series; it has no next exercise, so the "right" button is
 * hidden and finishing leads to MFinal.
 */
public class M15 extends Fragment{

    String ejercicio, desc, gif, video;

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private boolean isPaused = false; // Flag to indicate if the timer is paused
    private boolean isCanceled = false; // Flag to indicate if the timer is canceled
    private long timeRemaining = 0; // Stores the remaining time
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Ejercicio......
        ejercicio =  CoolEnt05.ejercicio15;
        desc =  CoolEnt05.desc15;
        gif =  CoolEnt05.gif15;
        video =  CoolEnt05.video15;

        TextView ejerciciotxt = view.findViewById(R.id.titulo);
        ejerciciotxt.setText(ejercicio);

        // Inicializa GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);

        // Carga y reproduce un GIF
        String gifUrl = gif; // URL del GIF
        Glide.with(this)
                .load(gifUrl)
                .into(gifImageView);

        // Variables finales para poder usarlas en la clase interna
        final String titulo = ejercicio;
        final String descripcion = desc;
        final String gifUrlFinal = gifUrl;
        final String videoUrl = video;

        ImageView imageView = view.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Obtener los parámetros de diseño actuales de la ImageView
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();

        // Establecer la altura en píxeles
        layoutParams.height = 100;  // Establecer la altura en 100 píxeles

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The detail screen pauses this exercise's countdown.
                isPaused = true;
                // Crear un Intent para iniciar la segunda actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Pasar información a la nueva actividad usando el Intent
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifUrlFinal);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // Obtener la instancia de SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Convertir la cadena a entero
        String time = CoolEnt05.timeSerie;
        // timeSerie must parse as whole seconds, or the view is never built.
        duration = Integer.parseInt(time);

        ImageView btn_continue = view.findViewById(R.id.continuar);
        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false; // Resume the timer
                isCanceled = false; // Resume the timer

                // Resume the timer using the remaining time stored in the timeRemaining variable
                long timeToResume = timeRemaining;
                // The resume timer starts from timeRemaining; the old timer cancels itself on its
                // next tick because isPaused is true.
                new CountDownTimer(timeToResume, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Verificar si está pausado antes de actualizar la interfaz
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress percent of the whole duration: 20 seconds with 5000 ms left
                            // gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Calculate the progress as a percentage
                            progressBar.setProgress(progress); // Set the progress in the ProgressBar
                            timeRemaining = millisUntilFinished; // Save the remaining time
                        } else {
                            // A paused timer is cancelled, not held, so resuming relies on
                            // timeRemaining.
                            cancel(); // Cancel the timer if paused or canceled
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                isPaused = true;
            }
        });

        ImageView btn_left = view.findViewById(R.id.left);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the running timer before going back to P15.
                isPaused = true;
                isCanceled = true; // Cancela el temporizador..................
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa + ejercicio);
                }
                loadFragment(new P15());
            }
        });

        ImageView btn_right = view.findViewById(R.id.right);
        // Hidden because there is no exercise after 15; moving forward happens only when the
        // countdown ends.
        btn_right.setVisibility(View.GONE);

        // Set before the first timer starts, because its ticks write to these views.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // The TTS helper is created after the listeners are attached; their voice prompts need
        // this line to have run.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // int product widened to long; large durations would overflow before the widening.
        long timeToCountInMs = duration * 1000;
            new CountDownTimer(timeToCountInMs, 100) {
            public void onTick(long millisUntilFinished) {
                // Verificar si está pausado antes de actualizar la interfaz
                if(!isPaused && !isCanceled){
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Calculate the progress as a percentage
                    progressBar.setProgress(progress); // Set the progress in the ProgressBar
                    timeRemaining = millisUntilFinished; // Save the remaining time
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;
    }

    @Override
    public void onStart(){
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown; only the continue button restarts it.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Acciones al finalizar el tiempo
        progressBar.setProgress(0); // Establecer el progreso a 0 al finalizar el tiempo
        // Shows the end text before the screen is swapped for MFinal.
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        // Whistle and voice default to on if their preferences were never saved.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String ends = getResources().getString(R.string.end);
            ttsManager.initQueue(ends);
        }
        // The series ends here by moving to MFinal instead of another exercise screen.
        loadFragment(new MFinal());
    }

    // load fragment
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
