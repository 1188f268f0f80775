/*
 * Runs the rest countdown shown before exercise 15 of Dia16, with its texts and media read from
 * static Dia16 fields and its length in seconds from Dia16.timePause. onCreateView builds the
 * screen, attaches the button handlers and starts a CountDownTimer ticking every 100 ms. On each
 * tick the timer either stops itself, if isPaused or isCanceled is set, or saves the time left in
 * timeRemaining. Continue clears the flags and starts a new timer from that saved value. At the
 * end, or on a skip, loadFragment places M14 or M15 into content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.w.M15;

/**
 * Pause screen between M14 and M15: the left arrow returns to M14, while the right arrow and the
 * countdown's end advance to M15.
 */
public class P15 extends Fragment {

    /**
     * Whole seconds of rest from Dia16.timePause; it also acts as the scale for the progress
     * value.
     */
    private int duration;

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, both arrows and onPause. Timers check it only on their next tick, so
     * stopping lags by up to 100 ms.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows before navigating away, and lowered by continue; a timer stops if
     * either flag is true.
     */
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    /**
     * Most recent millisUntilFinished from a live timer; the continue button resumes from it.
     */
    private long timeRemaining = 0;


    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    /**
     * Name of exercise 14, spoken when the left arrow returns to M14.
     */
    String ejercicio0Name;
    String ejercicioVideo;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia16.ejercicio14;
        ejercicioName = Dia16.ejercicio15;
        ejercicioDesc = Dia16.desc15;
        ejercicioGif = Dia16.gif15;
        ejercicioVideo = Dia16.video15;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Cambiar el color del ícono del ejercicio
        ImageView pesas = root.findViewById(R.id.ejer15);
        pesas.setImageResource(R.drawable.ic_ejercicios);
        pesas.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Cambiar el tamaño del icono
        ViewGroup.LayoutParams layoutParams = pesas.getLayoutParams();
        // Pixel height set directly on the icon's current LayoutParams.
        layoutParams.height = 100;

        // Almacena los valores de los textos para mandar a la pantalla de detalle
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        // CLICK EN EL ÍCONO DE INFORMACIÓN
        final LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping here keeps the rest time from running out while the detail activity
                // covers this screen.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                    i.putExtra("titulo", titu);
                    i.putExtra("desc", des);
                    i.putExtra("gif", g);
                    i.putExtra("video", v);
                    startActivity(i);
            }
        });





        TextView texto = root.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException unless timePause parses as an int.
        duration = Integer.parseInt(Dia16.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar is drawn mirrored and empties toward the opposite end.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A timePause of 20 gives 20000 ms.
        long millisInFuture = duration * 1000; // La duración de la cuenta regresiva en milisegundos

        // ****************************************
        // TOUCH EVENT
        // ****************************************
        // BOTÓN DE PAUSA
        ImageView pause = root.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // With no stored "voz" value, speech is on by default.
                if(sharedPref.getBoolean("voz", true)){
                    String textoReemplazado = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoReemplazado);
                }
            }
        });
        // BOTÓN IZQUIERDA
        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the live timer calls cancel() on its next tick instead of
                // updating this screen after M14 replaces it.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    // Leer el ejercicio anterior
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M14());
            }
        });
        // BOTÓN DERECHA
        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M15());
            }
        });
        // BOTÓN CONTINUAR
        ImageView reanudar = root.findViewById(R.id.continuar);
        reanudar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)){
                    String textoReemplazado = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoReemplazado);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Reanudar el contador desde donde se quedó
                CountDownTimer resumedTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Revisa ambos flags
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Uses the full pause length as the base, not the resumed remainder.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancela el timer si está en pausa o cancelado
                        }
                    }
                    @Override
                    public void onFinish() {
                        // This finish skips the whistle and speech that the first timer plays and
                        // goes straight to M15.
                        loadFragment(new M15());
                    }
                };
                resumedTimer.start();
            }
        });

        // +++++++++++++++++++++++++++++++++++
        // CONTADOR
        // +++++++++++++++++++++++++++++++++++
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Revisa ambos flags antes de actualizar la UI
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Percentage left. With duration 20 the divisor is 200, so 10000 ms gives 50
                    // and 199 ms gives 0 after the integer cast.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    // The cancelled timer is dropped; resuming always builds a fresh one.
                    cancel(); // Si está en pausa o se ha cancelado, cancela el timer
                }
            }

            @Override
            public void onFinish() {
                // Suena silbido
                if(sharedPref.getBoolean("pito", true)){
                    // The whistle is on unless the "pito" preference is stored as false.
                    SoundPool.playWhistle(getContext());
                }
                // Leer el ejercicio seleccionado después del silbato
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // The final tick can leave a small value, so the bar is reset to empty here.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();


        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes here. The countdown stays halted because onPause set isPaused and
        // only continue clears it.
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
        // A paused fragment stops its countdown at the next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment f) {
        // Swaps the fragment in content_main; commit() queues the transaction rather than applying
        // it immediately.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, f);
        ft.commit();
    }




}
