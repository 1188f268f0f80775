/*
 * Counts down the rest before the next exercise. It pulls that exercise's name, description, GIF
 * and video from WEnt03's static fields, shows the GIF through Glide, and ticks every 100 ms to
 * refresh a seconds counter and a rotated progress bar. The timers read the shared isPaused and
 * isCanceled flags: pause, info and arrow buttons set them, and the active timer cancels itself on
 * its next tick while timeRemaining holds what was left. Continue launches a new timer from
 * timeRemaining, and loadFragment replaces this screen with M8 or M9 when counting ends or an
 * arrow is tapped.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.p;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.WEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.exercise.M9;

public class P9 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds of rest from WEnt03.timePause; it gives the start time in ms (duration * 1000) and
     * the progress divisor (duration * 10).
     */
    private int duration;
    private SharedPreferences sharedPref;
    String ejercicio0Name;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;
    /**
     * Polled by each tick; once true the timer cancels itself, and only continue resets it to
     * false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last unpaused tick, used as the new timer's length when
     * continue is tapped.
     */
    private long timeRemaining =0;

    public P9() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds the 08 entry, spoken when the left arrow returns to M8.
        ejercicio0Name = WEnt03.ejercicio08;
        ejercicioName = WEnt03.ejercicio09;
        ejercicioDesc = WEnt03.desc09;
        ejercicioGif = WEnt03.gif09;
        ejercicioVideo = WEnt03.video09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer09 = view.findViewById(R.id.ejer9);
        ejer09.setImageResource(R.drawable.ic_ejercicios);
        // Entry 9 gets the exercise icon tinted dark red; SRC_IN replaces the icon's colours but
        // keeps its shape.
        ejer09.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = ejer09.getLayoutParams();
        // Pixel height, set on the existing params before the first layout.
        params.height = 100;

        // These locals are captured by the info listener and passed as Intent extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout llInfo = view.findViewById(R.id.info);
        llInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The detail screen leaves the countdown paused; it resumes only through continue.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // NumberFormatException is thrown if timePause is not a plain integer string.
        duration = Integer.parseInt(WEnt03.timePause);

        // Obtener referencia a la ProgressBar y la TextView
        progressBar = view.findViewById(R.id.progressBar);
        // Al iniciar el CountDownTimer, rotar la ProgressBar 180 grados.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int, e.g. 20 s becomes 20000 ms.
        long millisInFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // A pause just stops the GIF and raises the flag; the timer stops itself at its
                // next tick.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes the running timer cancel on its next tick instead of
                // counting on once this fragment is gone.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String msg = ejercicio0Name;
                    ttsManager.initQueue(msg);
                }

                // Back to M8, after speaking that exercise's name instead of this one.
                loadFragment(new M8());
            }
        });

        ImageView arrow = view.findViewById(R.id.right);
        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String msg = ejercicioName;
                    ttsManager.initQueue(msg);
                }

                loadFragment(new M9());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msg);
                }

                gifImageView.startAnimation();
                isPaused = false;
                // Both flags are cleared so the new timer's ticks run.
                isCanceled = false;

                // E.g. paused with 4200 ms left, the new timer counts those 4200 ms.
                long millisInFuture = timeRemaining;
                // This timer's onFinish skips the whistle and speech and only loads M9.
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Comprueba si el CountDownTimer está en pausa o cancelado
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Actualiza el TextView con el tiempo restante en segundos
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Raw progress goes from 100 down to 0
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        // Every tick shows millisUntilFinished / 1000 (3999 ms shows 3) and progress
        // millisUntilFinished / (duration * 10): with duration 20 the divisor is 200, so 10000 ms
        // gives 50.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Comprueba si el CountDownTimer está en pausa o cancelado
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Actualiza el TextView con el tiempo restante en segundos
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Raw progress goes from 100 down to 0
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Both "pito" and "voz" default to true if never saved.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String msg = ejercicioName;
                    ttsManager.initQueue(msg);
                }

                // The last tick may come up to 100 ms early, so the bar is zeroed here.
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        };

        // Counting starts when the view is built, before onStart.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts; a countdown stopped by onPause stays stopped until continue is
        // tapped.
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
        // Any exit from the screen pauses the countdown via the shared flag.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment for getActivity(). replace drops this fragment from
        // content_main, and commit schedules the change.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
