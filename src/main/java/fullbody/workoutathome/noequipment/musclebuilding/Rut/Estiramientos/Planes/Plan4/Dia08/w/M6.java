/*
 * Drives the sixth exercise screen of the day. Its name, description, gif and video are read from
 * Dia08's static fields, and a countdown of Dia08.timeSerie seconds refreshes a seconds label and
 * a reversed progress bar every 100 ms. The pause button, the info button and onPause only raise
 * isPaused; the live timer sees the flag on its next tick and cancels itself, leaving
 * timeRemaining for the continue button to restart from. The left button speaks the current name
 * and opens P6. The right button, and onCountdownFinish when the time runs out, speak ejercicio07
 * and open P7, with voice and whistle controlled by the "voz" and "pito" preferences (true when
 * absent).
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.w;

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

import androidx.annotation.NonNull;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.p.P7;

/**
 * Timer control is indirect: the anonymous CountDownTimer instances are not stored, and they react
 * only to the isPaused and isCanceled flags they poll in onTick.
 */
public class M6 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Stays null until the end of onCreateView; the click handlers use it only when a click
     * arrives, which happens after the view has been created.
     */
    private TTSManager ttsManager = null;
    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;
    private GifImageView gifImageView;
    /**
     * Seconds per exercise; besides the first timer's length it is the divisor behind the progress
     * percentage, so it must not be 0.
     */
    private int duration;
    /**
     * Raised by pause, info, the arrows and onPause; a tick that sees it raised cancels that
     * timer.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons before navigating; continue lowers it again.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds as of the last tick that updated the views; 0 before any tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // ejercicioNext holds ejercicio07 so the forward announcements name the exercise that
        // follows this one.
        ejercicio = Dia08.ejercicio06;
        desc = Dia08.desc06;
        gif = Dia08.gif06;
        video = Dia08.video06;
        ejercicioNext = Dia08.ejercicio07;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills the GifImageView asynchronously, while the animation start and stop follow
        // onStart, onStop, onPause and the buttons.
        Glide.with(this).load(gif).into(gifImageView);
        String titulo1 = ejercicio;
        String desc1 = desc;
        String gif1 = gif;
        String video1 = video;
        // The shared layout has several marker images; this screen enlarges ejer6 to 100 pixels
        // and gives it the ic_tool_8 icon.
        ImageView ejer6 = view.findViewById(R.id.ejer6);
        ejer6.setImageResource(R.drawable.ic_tool_8);
        ejer6.getLayoutParams().height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail activity covers this screen, so the countdown is paused by flag and
                // stays paused afterwards until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo1);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not an integer string.
        duration = Integer.parseInt(Dia08.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it.
                isCanceled = false;
                // Utilizar el tiempo guardado en timeRemaining para continuar el temporizador
                long millisInFuture = timeRemaining;
                long countDownInterval = 100; // Intervalo de tiempo en el que se llama a onTick
                // Resumes from timeRemaining with a fresh timer; the old one already cancelled
                // itself when it ticked with isPaused raised.
                new CountDownTimer(millisInFuture, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Si el temporizador no está en pausa ni cancelado, actualizar la vista
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Uses the full duration as the base, so after resuming the bar
                            // carries on from where it stopped.
                            int progress = (int)(millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else { // Si se pidió cancelación, parar esta instancia
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Llamar al método onCountdownFinish() cuando el temporizador ha finalizado
                        onCountdownFinish();
                    }
                }.start();
                // Speech follows the restart and is skipped only when "voz" is stored as false.
                boolean isVoiceEnable = sharedPref.getBoolean("voz", true);
                if(isVoiceEnable){
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                boolean isVoiceEnable = sharedPref.getBoolean("voz", true);
                if(isVoiceEnable){
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags stops the current timer on its next tick so it does not keep
                // touching this screen after the replacement.
                isPaused = true;
                isCanceled = true;
                boolean isVoiceEnable = sharedPref.getBoolean("voz", true);
                if(isVoiceEnable){
                    String go = getResources().getString(R.string.pausa);
                    // The backward announcement names this screen's own exercise (ejercicio06),
                    // not the previous one.
                    String siguiente = ejercicio;
                    ttsManager.initQueue(go+siguiente);
                }
                loadFragment(new P6());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean isVoiceEnable = sharedPref.getBoolean("voz", true);
                if(isVoiceEnable){
                    String go = getResources().getString(R.string.pausa);
                    String siguiente = ejercicioNext;
                    ttsManager.initQueue(go+siguiente);
                }
                // Leads to P7, just like onCountdownFinish, but without the whistle.
                loadFragment(new P7());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree rotation flips the bar's direction, so the shrinking value reads as a bar
        // emptying from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A timeSerie of 45 gives 45000 ms; the product is an int and is widened to long
        // afterwards.
        long millisInFuture = duration*1000;
        long countDownInterval = 100; // Intervalo de tiempo en el que se llama a onTick
        new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                //If the timer is not stopped
                if (!isPaused && !isCanceled) {
                    // Actualizar la vista del temporizador con los segundos restantes
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar la barra de progreso según el tiempo restante
                    int progress = (int)(millisUntilFinished / (duration*10));
                    // With duration 45 the divisor is 450: 45000 / 450 = 100 at the start, 22500 /
                    // 450 = 50 halfway; the label truncates, so 22999 ms shows 22.
                    progressBar.setProgress(progress);
                    // Only ticks that reach the views store the time, so a pause keeps the last
                    // value the user saw.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si se pidió cancelación, parar esta instancia
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // Llamar al método onCountdownFinish() cuando el temporizador ha finalizado
                onCountdownFinish();
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes here; isPaused set by onPause is not cleared, so the timer
        // waits for continue.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Pausing by flag keeps timeRemaining intact for the continue button while the running
        // timer cancels itself on its next tick.
        isPaused = true;
    }

    /**
     * Invoked from onFinish of the timer that ran out. It resets the bar and plays the whistle and
     * speech, then opens P7.
     */
    private void onCountdownFinish() {
        // Restablecer la barra de progreso a 0
        progressBar.setProgress(0);
        // Reproducir el sonido
        boolean isAudioEnable = sharedPref.getBoolean("pito", true);
        if(isAudioEnable)
            SoundPool.playWhistle(getContext());
        boolean isVoiceEnable = sharedPref.getBoolean("voz", true);
        if(isVoiceEnable){
            String go = getResources().getString(R.string.pausa);
            String siguiente = ejercicioNext;
            ttsManager.initQueue(go+siguiente);
        }
        loadFragment(new P7());
    }

    //Load New Fragment
    public void loadFragment(Fragment fragment) {
        // Relies on getActivity() being non-null, so the fragment must still be attached when this
        // runs.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // The replacement is scheduled, not immediate, so code after the call still runs against
        // this fragment.
        fragmentTransaction.commit();
    }
}
