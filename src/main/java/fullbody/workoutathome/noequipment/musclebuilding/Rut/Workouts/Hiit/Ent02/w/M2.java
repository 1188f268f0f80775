/*
 * Runs exercise 2 of this HIIT session. It reads exercise 2's title, description, GIF and video,
 * plus the name of exercise 3, from static fields on Hiit02Act, plays the GIF and counts down
 * Hiit02Act.timeSerie seconds. The countdown, the buttons and the lifecycle callbacks share
 * isPaused, isCanceled and timeRemaining; a timer cancels itself on a tick while either flag is
 * set, and continue builds a new timer from timeRemaining. The left button goes back to
 * Hiit02Pause2Fragment announcing this exercise. The right button and an elapsed countdown both go
 * on to P3 announcing exercise 3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent02.Hiit02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent02.pause.Hiit02Pause2Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent02.p.P3;

public class M2 extends Fragment {

    /**
     * Set length in seconds; it is also the base of the progress percentage.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, both arrow buttons and onPause; a running timer cancels itself at its
     * next tick while this is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only when an arrow button navigates away; continue resets it along with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the last unpaused tick; a resumed countdown starts from here, and
     * it is 0 before the first tick.
     */
    private long timeRemaining = 0;

    String ejercicio, desc, video, gif;
    /**
     * Name of exercise 3, spoken when leaving forward to P3.
     */
    String ejercicioNext;
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);

        // Copied once at view creation; reassigning Hiit02Act's fields afterwards does not reach
        // this screen.
        ejercicio = Hiit02Act.ejercicio02;
        desc = Hiit02Act.desc02;
        gif = Hiit02Act.gif02;
        video = Hiit02Act.video02;
        ejercicioNext=Hiit02Act.ejercicio03;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Snapshot passed to the detail screen by the info listener.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        // The local is named ejer1, but the view is exercise 2's own indicator (R.id.ejer2). It
        // gets ic_tool_8 and a 100 px height set on its params before the first layout.
        ImageView ejer1 = (ImageView) view.findViewById(R.id.ejer2);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ejer1.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // The detail screen pauses the countdown and GIF; on return they stay paused until
        // continue is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Preferencias y duración de la serie
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException when timeSerie is not an integer string; zero would make
        // the progress divisor zero.
        duration = Integer.parseInt(Hiit02Act.timeSerie);

        // Reanudar temporizador al hacer clic en el botón de continuar
        ImageView btnStart = view.findViewById(R.id.continuar);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation(); // Iniciar la animación GIF
                isPaused = false;
                isCanceled = false;

                // Resuming creates a new timer rather than restarting the cancelled one. Paused
                // with 27,600 ms left, it counts down from 27,600 ms.
                long startTime = timeRemaining; // Tiempo inicial a partir del tiempo restante
                new CountDownTimer(startTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share in percent: with duration 45 and 9,000 ms left,
                            // 9,000 / 450 = 20.
                            int progressInt = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressInt);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            // A paused tick updates nothing, so timeRemaining keeps the last value
                            // shown.
                            cancel(); // Detener el temporizador si está pausado o cancelado
                        }
                    }

                    public void onFinish() {
                    onCountdownFinish();
                    }
                }.start();

                // Voice prompts play unless "voz" is explicitly false.
                if (sharedPref.getBoolean("voz", true)) {
                    String sonido = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sonido);
                }
            }
        });


        ImageView btnPause = (ImageView) view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation(); // Pausar la animación GIF

                if (sharedPref.getBoolean("voz", true)) {
                    String sonido = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sonido);
                }

                // The running timer sees this flag at its next tick and cancels itself.
                isPaused = true;
            }
        });

        ImageView btnleft = (ImageView) view.findViewById(R.id.left);
        btnleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags go up before leaving, so the current timer cancels itself and never
                // calls onCountdownFinish on this replaced fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sonido = getResources().getString(R.string.pausa);
                    // Announces the current exercise, joined to the "pausa" text with no
                    // separator.
                    String sonidoEjercicio = ejercicio;
                    ttsManager.initQueue(sonido + sonidoEjercicio);
                }

                // Back leads to Hiit02Pause2Fragment, the same screen M1 loads when exercise 1
                // ends.
                Fragment fragment = new Hiit02Pause2Fragment(); // Crear nuevo fragmento
                loadFragment(fragment); // Cargar nuevo fragmento
            }
        });

        ImageView btnRight = (ImageView) view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The same flag pair as the left button, stopping the timer before the fragment is
                // replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sonido = getResources().getString(R.string.pausa);
                    String sonidoEjercicio = ejercicioNext;
                    ttsManager.initQueue(sonido + sonidoEjercicio);
                }

                // Skipping forward reaches P3 just as an elapsed countdown does, but without the
                // whistle.
                Fragment fragment = new P3(); // Crear nuevo fragmento
                loadFragment(fragment); // Cargar nuevo fragmento
            }
        });

        // Inicializar ProgressBar y TextView
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar so it shrinks toward the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created before the countdown starts, since onCountdownFinish and every button call
        // initQueue on it; the listeners above run only after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar la cuenta atrás
        long startTime = duration * 1000; // Tiempo inicial en milisegundos
        // Starts at view creation with a 100 ms interval; progressBar and textView are assigned
        // above because the first tick uses them.
        new CountDownTimer(startTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressInt = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressInt);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    cancel(); // Detener el temporizador si está pausado o cancelado
                }
            }

            public void onFinish() {
              onCountdownFinish();
            }
        }.start();

        return view;

    }

    /**
     * Only the animation comes back here; a countdown paused in onPause resumes only through
     * continue.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation(); // Iniciar/continuar la animación GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Pausar la animación GIF
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Pausar la animación GIF
        isPaused = true; // Detener el temporizador cuando se pausa el fragmento
    }

    /**
     * Shared end-of-set path for the first and any resumed timer. It empties the bar, whistles
     * unless "pito" is false, speaks "pausa" plus exercise 3's name unless "voz" is false, then
     * loads P3.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito",true)){
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String sonido = getResources().getString(R.string.pausa);
            String sonidoEjercicio = ejercicioNext;
            ttsManager.initQueue(sonido + sonidoEjercicio);
        }

        Fragment fragment = new P3(); // Crear nuevo fragmento
        loadFragment(fragment); // Cargar nuevo fragmento

    }


    // Metodo para cargar el fragment
    public void loadFragment(Fragment fragment){
        // Needs an attached fragment because getActivity() is used directly. replace() leaves no
        // back stack entry, so Back does not return here, and commit() applies the change
        // asynchronously.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
