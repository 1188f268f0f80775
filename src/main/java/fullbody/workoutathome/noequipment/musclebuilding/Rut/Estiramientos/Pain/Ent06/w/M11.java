/*
 * Shows one timed exercise, the eleventh entry read from PainEnt06's static fields. It counts down
 * PainEnt06.timeSerie seconds with a seconds readout, a mirrored progress bar and an animated GIF.
 * A custom CountDownTimer drives the display. Pause, info and arrow taps set the shared isPaused
 * and isCanceled flags, which the running timer checks on each tick before cancelling itself.
 * timeRemaining keeps the last remaining milliseconds so the continue button can start a new timer
 * there. Finishing or navigating triggers optional whistle and voice cues and swaps content_main
 * to P11 or P12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.PainEnt06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.pause.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.p.P12;

public class M11 extends Fragment {

    /**
     * The timer callbacks write to these views on every tick, so they are found before the first
     * timer is started at the end of onCreateView.
     */
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Exercise data copied from PainEnt06 in onCreateView; ejercicioNext is the name announced on
     * moving forward.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    /**
     * Assigned in onCreateView after the listeners are attached; clicks only arrive once
     * onCreateView has returned, so they find it initialised.
     */
    private TTSManager ttsManager=null;
    /**
     * isPaused makes the running timer cancel on its next tick; isCanceled is set as well when
     * leaving this exercise. Only the continue button resets both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; it stays 0 until the first tick and seeds the
     * timer the continue button creates.
     */
    private long timeRemaining = 0; // Tiempo restante
    /**
     * Seconds per exercise from PainEnt06.timeSerie; it fixes both the countdown length and the
     * divisor for progress.
     */
    private int duration;

    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Values are read once here, so PainEnt06's static fields must be set before this fragment
        // is created.
        ejercicio = PainEnt06.ejercicio11;
        desc = PainEnt06.desc11;
        gif = PainEnt06.gif11;
        video =PainEnt06.video11;
        ejercicioNext = PainEnt06.ejercicio12;

        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicio);

        this.gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        // The height of 100 is in pixels rather than dp and is set before the view's first layout.
        int resourceId = R.drawable.ic_tool_8;
        ImageView miImageView = view.findViewById(R.id.ejer11);
        miImageView.setImageResource(resourceId);
        ViewGroup.LayoutParams layoutParams = miImageView.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout l =view.findViewById(R.id.info);
        // The detail screen opens with the exercise paused: the GIF stops and the running timer
        // cancels on its next tick, so continue is needed afterwards.
        l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(),DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws on non-numeric text, and a timeSerie of zero would make each tick's
        // division by duration*10 throw, so it must be a positive integer.
        duration = Integer.parseInt(PainEnt06.timeSerie);

        ImageView icon_continuar = view.findViewById(R.id.continuar);
        icon_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The flags are cleared before the new timer starts, or its first tick would
                // cancel it; the old timer is discarded and a new one counts down from
                // timeRemaining.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Crear un nuevo temporizador con el tiempo restante
                long remaining=timeRemaining;
                new CountDownTimer(remaining, 100) { // Volver a contar el tiempo restante
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled){
                            long secondsUntilFinished = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(secondsUntilFinished));
                            // Actualizar el progreso del ProgressBar
                            int progress = (int)(millisUntilFinished/(duration *10));
                            progressBar.setProgress(progress);
                            // Almacenar el tiempo restante en la variable timeRemaining
                            timeRemaining = millisUntilFinished;
                        }else{
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // voz defaults to true, so spoken cues play unless the setting has been switched
                // off.
                if (sharedPref.getBoolean("voz", true)){
                    String voiceText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voiceText);
                }

            }
        });

        ImageView icon_pausa = view.findViewById(R.id.pausa);
        icon_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)){
                    String voiceText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voiceText);
                }

                // Nothing is cancelled here directly; the timer stops on its next tick, leaving
                // timeRemaining at the value continue will resume from.
                isPaused = true;

            }
        });

        ImageView icon_left = (ImageView)view.findViewById(R.id.left);
        icon_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags go up before the fragment is replaced so the timer still running
                // stops on its next tick.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String voiceText = getResources().getString(R.string.pausa);
                    String ej=ejercicio;
                    ttsManager.initQueue(voiceText+ej);
                }
                // Back goes to P11 and names the current exercise; forward and a finished
                // countdown go to P12 and name the next one.
                loadFragment(new P11());

            }
        });

        ImageView icon_right = (ImageView)view.findViewById(R.id.right);
        icon_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String voiceText = getResources().getString(R.string.pausa);
                    String ej=ejercicioNext;
                    ttsManager.initQueue(voiceText+ej);
                }
                loadFragment(new P12());
            }
        });

        // The 180-degree rotation mirrors the bar so the fill, falling from 100 to 0, shrinks
        // toward the opposite end.
        progressBar = view.findViewById(R.id.progressBar);
        // Rotar el ProgressBar 180 grados
        progressBar.setRotation(180f);

        textView = view.findViewById(R.id.timer);

        //init tts
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start countdown in milliseconds
        long durationMillis=(duration *1000);
        // With a 100 ms interval the bar moves in small steps while the readout shows whole
        // seconds, truncated: 44999 ms shows 44.
        new CountDownTimer(durationMillis, 100) { // Countdown is counted down 100 milliseconds
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled){
                    long secondsUntilFinished = millisUntilFinished / 1000;

                    textView.setText(String.valueOf(secondsUntilFinished));
                    // Actualizar el progreso del ProgressBar
                    int progress = (int)(millisUntilFinished/(duration *10));
                    progressBar.setProgress(progress);
                    // Almacenar el tiempo restante en la variable timeRemaining
                    timeRemaining = millisUntilFinished;
                }else{
                    cancel();
                }
            }
            // Callback fired on completion of the timer.
            @Override
            public void onFinish() {
                // Both timers hand the end of the exercise, navigation included, to
                // onCountdownFinish.
                onCountdownFinish();
            }
        }.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Returning to view restarts only the GIF; the countdown remains stopped until continue is
        // pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Pausing the fragment pauses the countdown through the flag, so no time elapses while the
        // user is elsewhere.
        isPaused = true;
    }

    /**
     * Sets the bar to 0 because the final tick can leave it above 0, whistles when pito is on
     * (default true), speaks the next exercise when voz is on, and moves to P12.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)){
            String voiceText = getResources().getString(R.string.pausa);
            String ej=ejercicioNext;
            ttsManager.initQueue(voiceText+ej);
        }
        loadFragment(new P12());
    }

    /**
     * Swaps the content of content_main in the hosting activity; it needs the fragment still
     * attached, since getActivity() is null otherwise, and commit only schedules the swap.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
