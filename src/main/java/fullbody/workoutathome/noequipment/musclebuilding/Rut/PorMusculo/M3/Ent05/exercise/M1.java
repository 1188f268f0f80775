package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.M3_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.p.P2;

/**
 * First exercise of the routine: runs a countdown of timeSerie seconds, then announces the next
 * exercise and moves to P2.
 */
public class M1 extends Fragment {

    String ejercicio, desc, gif, video, ejercicioNext;
    /**
     * isPaused stops the running timer at its next tick; isCanceled also stops it and marks that
     * the user skipped ahead. timeRemaining holds the last tick's value so continuar can resume
     * from it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    //similar al contructor
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Agregando el diseño
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = M3_5Activity.ejercicio01;
        desc = M3_5Activity.desc01;
        gif = M3_5Activity.gif01;
        video = M3_5Activity.video01;
        ejercicioNext = M3_5Activity.ejercicio02;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies are taken so the click listener below keeps this exercise's data.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejer1 = rootView.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        // Height is set in pixels, not dp, so the icon size changes with screen density.
        ejer1.getLayoutParams().height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be an integer string in seconds; anything else throws
        // NumberFormatException here and the fragment fails to open.
        duration = Integer.parseInt(M3_5Activity.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // se reanuda el countdes con el tiempo restante
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pausing does not stop the timer directly; the next tick (at most 100 ms
                        // later) sees the flag and cancels it, and the text and bar keep their
                        // last values.
                        if (!isPaused && !isCanceled) {
                            // Actualiza el texto y la barra de progreso
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress runs from 100 down to 0: with duration 30, 15000 ms left
                            // gives 15000 / 300 = 50.
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValue);
                            // Guarda el tiempo restante para reanudar si es necesario
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancela el countdown si está pausado o cancelado
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String textoContinuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoContinuar);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textoPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoPausa);
                }
                isPaused = true;
            }
        });

        // Left acts the same as pausa.
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textoPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoPausa);
                }
                isPaused = true;
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set first so the running timer cancels itself on its next tick
                // and does not call onCountdownFinish after this fragment is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    String name = ejercicioNext;
                    ttsManager.initQueue(texto + name);
                }
                loadFragment(new P2());
            }
        });

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties from the opposite side as the progress falls.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        // TTS is started before the first timer so the first announcements can be queued.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Crea un nuevo countdown y comienza el conteo
        CountDownTimer timer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualiza el texto y la barra de progreso
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);
                    // Guarda el tiempo restante para reanudar si es necesario
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancela el countdown si está pausado o cancelado
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        timer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();        // Optional, to pause animation when app is inactive
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();    // Optional, to pause animation when app is inactive
        gifImageView.stopAnimation();
        // Leaving the screen pauses the count; it restarts only when continuar is pressed, not
        // when the fragment comes back.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Lógica para cuando se completa el countdown
        progressBar.setProgress(0);
        // Sound and voice default to on when the "pito" and "voz" preferences have never been set.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String texto = getResources().getString(R.string.pausa);
            String name = ejercicioNext;
            ttsManager.initQueue(texto + name);
        }
        // Lanzar nuevo fragmento.
        loadFragment(new P2());
    }

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;

    /**
     * Replaces this fragment in the activity's content_main; it needs the fragment to be attached,
     * since getActivity returns null otherwise.
     */
    public void loadFragment(Fragment f) {
        // load fragment
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, f);
        transaction.commit();
    }
}
