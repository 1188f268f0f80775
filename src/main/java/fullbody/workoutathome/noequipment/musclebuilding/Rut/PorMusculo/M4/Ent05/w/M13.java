/*
 * Runs one timed exercise screen. It reads the exercise name, description, GIF and video from
 * static fields of M4_5Activity, shows the name and animated GIF, and counts down the seconds
 * parsed from M4_5Activity.timeSerie on a label and a progress bar. Pause, info and onPause only
 * raise isPaused, and a running timer cancels itself on its next tick. Continue starts a fresh
 * timer from timeRemaining, the last value a tick stored. The left arrow swaps in P13, while the
 * right arrow and the end of the countdown swap in P14, with optional spoken prompts and a
 * whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.M4_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.p.P14;

public class M13 extends Fragment {

    /**
     * ejercicioNext is the name spoken on the way to P14, both from the right arrow and when the
     * countdown ends.
     */
    String ejercicio, desc, ejercicioNext;

    String gif, video;
    private GifImageView gifImageView;

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Exercise length in seconds. It must be positive, because every tick divides by duration*10
     * and zero would throw ArithmeticException.
     */
    private int duration;
    private SharedPreferences sharedPref;

private  TTSManager ttsManager = null;

/**
 * Set by pause, info and onPause. Each tick checks it, and the timer cancels itself once it is
 * true, so raising this flag is how the countdown stops.
 */
private boolean isPaused = false;
/**
 * Raised only by the arrow buttons, just before the screen is replaced, so a timer still ticking
 * stops updating the views. Continue clears it again.
 */
private boolean isCanceled = false;
/**
 * Last millisUntilFinished stored by a tick, which continue uses as its starting point. It stays 0
 * until the first tick has run.
 */
private long timeRemaining = 0;
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {

// Inflate the layout for this fragment
        View v =  inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // These values are read once, when the view is built, so later changes to the activity's
        // static fields do not reach this screen.
        ejercicio = M4_5Activity.ejercicio13;
        desc = M4_5Activity.desc13;
        gif=M4_5Activity.gif13;
        video =M4_5Activity.video13;
        ejercicioNext =M4_5Activity.ejercicio14;
        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies for the info listener, fixed at the values read above.
        final String title = ejercicio;
        final String description = desc;
        final String con1=gif;
        final String con2=video;
        ImageView ejer13 = (ImageView) v.findViewById(R.id.ejer13);
        ejer13.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams heights are in pixels, so this is 100 px whatever the screen density.
        ejer13.getLayoutParams().height = 100;

        LinearLayout info= (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
        // Stopping the GIF and raising isPaused makes the running timer cancel on its next tick.
        // The countdown then waits while the detail screen is open and resumes only through
        // continue.
        gifImageView.stopAnimation();
        isPaused=true;

        Intent intent = new Intent(getContext(), DetailActCls.class);
        intent.putExtra("titulo", title);
        intent.putExtra("desc", description);
        intent.putExtra("gif", con1);
        intent.putExtra("video", con2);
        startActivity(intent);
        }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException unless timeSerie is a plain integer string; for example
        // "30" gives a 30-second exercise.
        duration= Integer.parseInt(M4_5Activity.timeSerie);
//Añadimos un boton para continuar

        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener(  ) {
@Override
public void onClick(View view) {
        // Both flags are cleared before the new timer starts, so its first tick passes the check.
        gifImageView.startAnimation();
        isPaused=false;
        isCanceled = false;
// Resume the countdown timer if it was paused
        long millisUntilFinished = timeRemaining;
        // A fresh timer over the remaining milliseconds, with 100 as its tick interval, replaces
        // the one that cancelled itself on pause.
        new CountDownTimer(millisUntilFinished, 100) {
public void onTick(long millisUntilFinished) {
        // Actualiza el tiempo restante
        if (!isPaused && !isCanceled) {
        // Actualiza el tiempo restante
        textView.setText(String.valueOf(millisUntilFinished / 1000));
        // Percent of time left. With duration 30, duration*10 is 300, so 15000 ms left gives 50
        // and 29950 gives 99 after integer division.
        int progress = (int) ((millisUntilFinished / (duration * 10)));
        progressBar.setProgress(progress);
        // Almacena el tiempo restante en timeRemaining
        timeRemaining = millisUntilFinished;
        } else {
        cancel();
        }
        }
public void onFinish() {
        onCountdownFinish();
        }
        }.start();
        // Reproducir audio (1) continuemos
        if (sharedPref.getBoolean("voz", true)){
        // The voice preference "voz" defaults to true, so prompts play until the setting is turned
        // off.
        CharSequence weiter = getResources().getString(R.string.sn_weiter);
        ttsManager.initQueue(weiter.toString());
        }
        }
        });

//Añadimos un boton pausa
        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View view) {
        // Pause leaves timeRemaining as the last tick stored it. The timer sees isPaused on its
        // next tick and stops, ready for continue.
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("voz", true)){
        CharSequence pause = getResources().getString(R.string.sn_pause);
        ttsManager.initQueue(pause.toString());
        }
        isPaused = true;
        }
        });


//Añadimos un boton para pausa y resumen
        ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
        // Both flags are raised so the running timer stops touching the views before this fragment
        // is replaced.
        isPaused=true;
        isCanceled=true;
        if (sharedPref.getBoolean("voz", true)){
        CharSequence pausa = getResources().getString(R.string.pausa);
        CharSequence resumen = ejercicio;
        // Speaks the pause string followed directly by the current exercise name, with no
        // separator added.
        ttsManager.initQueue(pausa.toString() + resumen);
        }
        loadFragment(new P13());
        }
        });
//Añadimos un boton para pausa y resumen
        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
        isPaused=true;
        isCanceled=true;
        if (sharedPref.getBoolean("voz", true)){
        CharSequence pausa = getResources().getString(R.string.pausa);
        CharSequence resumen = ejercicioNext;
        ttsManager.initQueue(pausa.toString() + resumen);
        }
        // The right arrow goes to the same screen as a finished countdown and announces the same
        // next name.
        loadFragment(new P14());
        }
        });

// Inicializar ProgressBar y TextView
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
// Rotar 180º la barra de progreso
        progressBar.setRotation(180);
        // textView and progressBar are assigned here, after the listeners but before any timer
        // starts. The listeners only read them when clicked.
        textView = (TextView) v.findViewById(R.id.timer);

        // Created before the first timer starts, because onCountdownFinish and every button prompt
        // call into it.
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());


//Añadimos el reloj al diseno

        new CountDownTimer(1000*duration,100) {

// The first timer covers the full 1000*duration ms. Each tick shows whole seconds left, so 29950
// ms shows 29, and stores the remainder for continue.
public void onTick(long millisUntilFinished) {
        if (!isPaused && !isCanceled) {
        textView.setText(""+ millisUntilFinished/1000);
        int progress = (int) ((millisUntilFinished / (duration*10)) );
        progressBar.setProgress(progress);
        // Almacena el tiempo restante en timeRemaining
        timeRemaining = millisUntilFinished;
        } else {
        cancel();
        }
        }
// Hands control to onCountdownFinish, which moves on to P14.
public void onFinish() {
        // Called when countdown timer finishes
        onCountdownFinish();
        }
        }.start();

        return v;
        }

@Override
public void onStart() {
        // Only the GIF restarts here. A countdown stopped by isPaused still waits for continue.
        super.onStart();

        // The activity is about to become visible.
        gifImageView.startAnimation();

        }
@Override
public void onStop() {
        super.onStop();

        // The activity is no longer visible.
        gifImageView.stopAnimation();

        }

@Override
public void onPause() {
        super.onPause();

        // The activity is about to be paused.
        gifImageView.stopAnimation();
        // Leaving the screen stops the countdown through the flag, so coming back needs a continue
        // press.
        isPaused = true;

        }

//Funcion para cargar el fragment siguiente una vez finalizado el ejercicio
private void onCountdownFinish() {

    // Empties the bar whatever value the last tick left, before the whistle and the prompt.
    progressBar.setProgress(0);

    // The whistle preference "pito" also defaults to true.
    if (sharedPref.getBoolean("pito", true)){

        // Sonido del silbato (2)
        SoundPool.playWhistle(getContext());
        }
    if (sharedPref.getBoolean("voz", true)){
    CharSequence pausa = getResources().getString(R.string.pausa);
    CharSequence resumen = ejercicioNext;
    ttsManager.initQueue(pausa.toString() + resumen);
    }
    loadFragment(new P14()); // Load the next fragment after countdown timer finishes
}

//Funcion para cargar los fragments
    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity() returns null otherwise. commit()
        // is asynchronous, so the new screen appears after this method returns.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
