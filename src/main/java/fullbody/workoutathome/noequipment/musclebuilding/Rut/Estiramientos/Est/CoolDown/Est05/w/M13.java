package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est05.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est05.p.P14;

/**
 * Shows exercise 13 of the CoolEnt05 series with a countdown; on finish or "right" it replaces
 * itself with P14, on "left" with P13.
 */
public class M13 extends Fragment{

    String ejercicio, desc, gif, video,
            ejercicioNext;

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
        ejercicio =  CoolEnt05.ejercicio13;
        desc =  CoolEnt05.desc13;
        gif =  CoolEnt05.gif13;
        video =  CoolEnt05.video13;

        ejercicioNext =  CoolEnt05.ejercicio14;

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

        ImageView imageView = view.findViewById(R.id.ejer13);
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
                // Opening the detail screen pauses this exercise; the running timer cancels itself
                // on its next tick.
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
        // timeSerie must hold a whole number of seconds; anything else makes parseInt throw and
        // the fragment never shows.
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
                // Each resume starts a new timer from timeRemaining; the old one stops itself on
                // its next tick because isPaused was set, so only one timer updates the views.
                new CountDownTimer(timeToResume, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Verificar si está pausado antes de actualizar la interfaz
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is percent of the full duration: with duration 30, 15000 ms
                            // left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Calculate the progress as a percentage
                            progressBar.setProgress(progress); // Set the progress in the ProgressBar
                            timeRemaining = millisUntilFinished; // Save the remaining time
                        } else {
                            // Pausing cancels rather than suspends the timer, so the only way back
                            // is a fresh timer built from timeRemaining.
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
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ImageView btn_left = view.findViewById(R.id.left);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer stops updating before this fragment is
                // replaced.
                isPaused = true;
                isCanceled = true; // Cancela el temporizador..................
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa + ejercicio);
                }
                // "Left" goes back to the P13 screen and "right" goes ahead to P14.
                loadFragment(new P13());
            }
        });

        ImageView btn_right = view.findViewById(R.id.right);
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Cancela el temporizador........................
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa + ejercicioNext);
                }
                loadFragment(new P14());
            }
        });

        // progressBar and textView are assigned only here, after the listeners; the timers below
        // read them, so they must be set before the first timer starts.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // ttsManager is created after the click listeners are attached, so a voice prompt needs
        // this line to have run first.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is computed in int before widening, so very large second counts would
        // overflow.
        long timeToCountInMs = duration * 1000;
        // First run counts the whole duration with 100 ms ticks; the same tick body as the resume
        // timer keeps timeRemaining current for a later resume.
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
        // Leaving the screen pauses the countdown, so it is only resumed through the continue
        // button.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Acciones al finalizar el tiempo
        progressBar.setProgress(0); // Establecer el progreso a 0 al finalizar el tiempo

        // Whistle and voice default to on when the "pito" and "voz" keys were never saved.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pause + ejercicioNext);
        }
        // Countdown end leads to the same P14 screen as the "right" button.
        loadFragment(new P14());
    }

    // load fragment
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
