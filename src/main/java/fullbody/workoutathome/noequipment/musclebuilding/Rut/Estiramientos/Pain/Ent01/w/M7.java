package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.PainEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.p.P8;

/**
 * Screen for exercise 7 of PainEnt01: counts down PainEnt01.timeSerie seconds, then moves on to
 * P8. The left arrow goes back to P7 and the right arrow skips ahead to P8.
 */
public class M7 extends Fragment {
    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private int duration;
    private SharedPreferences sharedPref;
    private boolean isPaused = false; // Variable para controlar si el temporizador está pausado
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a running timer. The continuar button resumes from this
     * value, so it stays 0 until the first tick.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Define your workout exercises
        ejercicio = PainEnt01.ejercicio07;
        desc = PainEnt01.desc07;
        gif = PainEnt01.gif07;
        video = PainEnt01.video07;
        ejercicioNext = PainEnt01.ejercicio08;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Load your GIF into gifImageView using Glide
        Glide.with(this).load(gif).into(gifImageView);

        // for send to actividades instruciones
        String tituloAcciones = ejercicio;
        String descAcciones = desc;
        String gifAcciones = gif;
        String videoAcciones = video;

        ImageView ejer7= view.findViewById(R.id.ejer7);
        ejer7.setImageResource(R.drawable.ic_tool_8);
        ejer7.getLayoutParams().height = 100;

        // IR A actividad instruciones donde hay mas videos y descripcion detallada del ejercicio en si
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tituloAcciones);
                intent.putExtra("desc", descAcciones);
                intent.putExtra("gif", gifAcciones);
                intent.putExtra("video", videoAcciones);
                startActivity(intent);
            }
        });

        // Obtén las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Obtén el valor del temporizador de la rutina
        duration = Integer.parseInt(PainEnt01.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Reinicia el CountDownTimer con el tiempo restante
                long timeToRun = timeRemaining;
                // A new timer is made on every resume. The old one stops itself on its next tick
                // once it sees isPaused or isCanceled.
                CountDownTimer timer = new CountDownTimer(timeToRun, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Both flags are read on every tick. Pausing only sets a flag, and this
                        // branch is what actually cancels the timer.
                        if (!isPaused && !isCanceled) {
                            // Update the text
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Update the progress bar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Almacena el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancela el CountDownTimer si isPaused o isCanceled es true
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // Voice prompts are on unless the "voz" preference is false.
                if(sharedPref.getBoolean("voz", true)) {
                    String inicia = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(inicia);
                }
            }
        });

        ImageView pausar = view.findViewById(R.id.pausa);
        // Set OnClickListener for pause button
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pause the countdown
                if(sharedPref.getBoolean("voz", true)) {
                    String inicia = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(inicia);
                }
                isPaused = true;
            }
        });

        ImageView exit = view.findViewById(R.id.left);
        // Set OnClickListener for previous button
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the running timer cancel itself on its next tick
                // instead of calling onFinish after the fragment has been replaced.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String inicia = getResources().getString(R.string.pausa);
                    inicia += ejercicio;
                    ttsManager.initQueue(inicia);
                }
                // Volver a la breve pausa de este ejercicio
                loadFragment(new P7());
            }
        });

        ImageView nextEjercicio = view.findViewById(R.id.right);
        nextEjercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timer is stopped first so that it cannot also reach onCountdownFinish and
                // load P8 a second time.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String inicia = getResources().getString(R.string.pausa);
                    inicia += ejercicioNext;
                    ttsManager.initQueue(inicia);
                }
                // Cambiar el fragmento actual con la siguiente breve pausa
                loadFragment(new P8());
            }
        });


        //Obtener el ProgressBar y el TextView
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar empties in the opposite direction as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Create a new instance of TextToSpeech to introduce the ejercicio
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first run starts from the full length: duration seconds times 1000 ms, with a tick
        // every 100 ms.
        CountDownTimer timer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update the text
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Update the progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Almacena el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancela el CountDownTimer si isPaused o isCanceled es true
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment becomes visible again. The countdown does not
        // restart; only continuar resumes it.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Leaving the screen pauses the countdown, and the user has to press continuar to go on.
        super.onPause();
        // Stop the animation when paused
        gifImageView.stopAnimation();
        // Set the isPaused flag to true
        isPaused = true;
    }

    /**
     * Called from onFinish of the current timer. It resets the bar, plays the whistle unless
     * "pito" is false, announces the next exercise, and loads P8.
     */
    private void onCountdownFinish() {
        //Stop the progressbar
        progressBar.setProgress(0);

        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz", true)) {
            String introduccionEjercicio = getResources().getString(R.string.pausa);
            introduccionEjercicio += ejercicioNext;
            ttsManager.initQueue(introduccionEjercicio);
        }
        //Cambiar de Fragmento
        loadFragment(new P8());
    }

    /**
     * Replaces whatever is in R.id.content_main with the given fragment. It relies on
     * getActivity() not being null, so it must only be called while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // Create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();

        // Create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        // Replace the contents of the container with the new fragment
        fragmentTransaction.replace(R.id.content_main, fragment);

        // Make changes effective by committing the transaction
        fragmentTransaction.commit();
    }
}
