package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia22.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia22.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia22.p.P7;

/**
 * Exercise screen for the sixth exercise of this day: it counts down one set, then replaces itself
 * in content_main with P7.
 */
public class M6 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private boolean isPaused = false; // Flag to track pause state
    private boolean isCanceled = false; // Flag to track if the timer is canceled
    private long timeRemaining = 0L;

    /**
     * Copied from the static fields of Dia22 when the view is created, so a later change to those
     * fields does not reach a screen already shown.
     */
    String ejercicio, ejercicioNext,desc, gif, video;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia22.ejercicio06;
        desc = Dia22.desc06;
        gif = Dia22.gif06;
        video = Dia22.video06;
        ejercicioNext = Dia22.ejercicio07;


        TextView eje = (TextView) view.findViewById(R.id.titulo);
        eje.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies so the anonymous click listener can capture them; they hold the values read
        // at view creation.
        final String titu=ejercicio, des=desc,g=gif,v=video;

        ImageView ejer= view.findViewById(R.id.ejer6);
        ejer.setImageResource(R.drawable.ic_tool_8);

        // Altura del icono en píxeles
        ejer.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true; // Set the flag to pause the timer
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia22.timeSerie is the set length in whole seconds; a non-numeric string throws
        // NumberFormatException here and the view is never returned.
        duration = Integer.parseInt(Dia22.timeSerie);

        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false; // Set the flag to resume the timer
                isCanceled = false; // Set the flag to resume the timer
                // Start or resume the timer from the time remaining
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Check if the timer is paused
                        if (!isPaused && !isCanceled) {
                            // Update the UI with the remaining time
                            String secondsLeft = String.valueOf(millisUntilFinished / 1000); // Convert milliseconds to seconds
                            textView.setText(secondsLeft);
                            // Update progress bar based on the remaining time
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            progressBar.setProgress(progress);
                            // Save the remaining time
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Pause the timer by canceling it
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                //enviamos voz text to speech
                if(sharedPref.getBoolean("voz", true)){
                    //texto a voz
                    String ej = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned further down in this method, but before any click can
                    // run, so it is not null here.
                    ttsManager.initQueue(ej);
                }
            }
        });

        final ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                //enviamos voz text to speech
                if(sharedPref.getBoolean("voz", true)){
                    //texto a voz
                    String ej = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ej);
                }

                // Only the flag is set; the running timer stops on its next tick, at most 100 ms
                // later, and keeps the value saved by the last tick.
                isPaused = true; // Set the flag to pause the timer
            }
        });

        final ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the screen is replaced so the running timer cancels
                // itself on its next tick instead of finishing and loading P7.
                isPaused = true;  // Pausa el temporizador
                isCanceled = true;  // Cancela el temporizador actual

                //enviamos voz text to speech
                if(sharedPref.getBoolean("voz", true)){
                    //texto a voz
                    String ej = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(ej+ejercicio);
                }

                // Carga el fragmento de pausa
                Fragment newFragment = new P6();
                loadFragment(newFragment);
            }
        });

        final ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;  // Pausa el temporizador
                isCanceled = true;  // Cancela el temporizador actual

                //enviamos voz text to speech
                if(sharedPref.getBoolean("voz", true)){
                    //texto a voz
                    String ej = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(ej+ejercicioNext);
                }

                // Carga el fragmento de pausa
                Fragment newFragment = new P7();
                loadFragment(newFragment);
            }
        });

        // Initialize the progress bar and textview
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar empties from the other end as progress drops toward 0.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        // Inicialize TTS Manager and specify in which activity it should work
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int before widening to long; 1000 times a duration in seconds stays well
        // inside int range for any set length.
        long inTime = (duration * 1000);

        // Start the countdown timer
        new CountDownTimer(inTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Check if the timer is paused
                if (!isPaused && !isCanceled) {
                    // Update the UI with the remaining time
                    String secondsLeft = String.valueOf(millisUntilFinished / 1000); // Convert milliseconds to seconds
                    textView.setText(secondsLeft);
                    // Update progress bar based on the remaining time
                    int progress = (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(progress);
                    // Save the remaining time
                    timeRemaining = millisUntilFinished;
                } else {
                    // Pause the timer by canceling it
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
    public void onStart() {
        super.onStart();

        // Inicia la animación cuando el fragmento es visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Detiene la animación cuando el fragmento no es visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();

        gifImageView.stopAnimation();
        // Pausing the fragment also pauses the timer; it does not restart on resume until
        // continuar is pressed.
        isPaused = true;
    }

    /**
     * Runs when a timer reaches zero without having been canceled; both the whistle and the voice
     * default to on when the preference is absent.
     */
    private void onCountdownFinish() {
        // Set progress bar to 0
        progressBar.setProgress(0);
        //enviamos un pito
        if(sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }
        //enviamos voz text to speech
        if(sharedPref.getBoolean("voz", true)){
            //texto a voz
            String ej = getResources().getString(R.string.pausa);
            ttsManager.initQueue(ej+ejercicioNext);
        }
        // Cargar el fragmento de pausa cuando el temporizador termine
        Fragment newFragment = new P7();
        loadFragment(newFragment);
    }

    // Método para cargar un fragmento en el contenedor
    public void loadFragment(Fragment fragment) {
        // Create new fragment and transaction
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replace whatever is in the content_main view with this fragment

        transaction.replace(R.id.content_main, fragment);

        // Commit the transaction
        transaction.commit();
    }

}
