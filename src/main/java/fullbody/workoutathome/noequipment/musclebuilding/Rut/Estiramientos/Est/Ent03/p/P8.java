/*
 * Runs a timed rest screen before the next exercise. It reads the exercise's title, description,
 * GIF and video from static fields of WEnt03, loads the GIF with Glide, and counts down
 * WEnt03.timePause seconds, updating a text counter and a rotated progress bar every 100 ms. All
 * timers share the isPaused and isCanceled flags: a button that pauses or navigates sets them, and
 * the running timer cancels itself on its next tick while timeRemaining keeps the last value.
 * Continue starts a fresh timer from timeRemaining, and loadFragment swaps in M7 or M8 when a
 * timer ends or an arrow is tapped.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent03.exercise.M8;

public class P8 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds. It sets both the starting time (duration * 1000 ms) and the
     * progress divisor (duration * 10).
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
     * Checked on every timer tick; true makes the running timer cancel itself. Only the continue
     * button sets it back to false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while unpaused; the continue button restarts
     * counting from this value.
     */
    private long timeRemaining =0;


    public P8() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name takes the 07 entry; it is spoken when the left arrow loads M7.
        ejercicio0Name = WEnt03.ejercicio07;
        ejercicioName = WEnt03.ejercicio08;
        ejercicioDesc = WEnt03.desc08;
        ejercicioGif = WEnt03.gif08;
        ejercicioVideo = WEnt03.video08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);



        ImageView ejer08 = view.findViewById(R.id.ejer8);
        ejer08.setImageResource(R.drawable.ic_ejercicios);
        // Marks entry 8 with the exercise icon tinted dark red; SRC_IN keeps the icon's shape and
        // replaces its colours.
        ejer08.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = ejer08.getLayoutParams();
        // Raw pixels, written into the existing params object before the view is first laid out.
        params.height = 100;

        // Copies taken now are captured by the listener below and sent as the Intent extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout llInfo = view.findViewById(R.id.info);
        llInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and it stays paused after
                // returning until continue is tapped.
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

        // parseInt throws NumberFormatException unless timePause is a plain integer string.
        duration = Integer.parseInt(WEnt03.timePause);

        // Obtener referencia a la ProgressBar y la TextView
        progressBar = view.findViewById(R.id.progressBar);
        // Al iniciar el CountDownTimer, rotar la ProgressBar 180 grados.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied as int before widening to long, e.g. 15 s gives 15000 ms.
        long millisInFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // A pause only stops the GIF and sets the flag; the timer cancels itself on its
                // next tick, within about 100 ms.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.left);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags make the running timer cancel on its next tick instead of counting on
                // after this fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String msg = ejercicio0Name;
                    ttsManager.initQueue(msg);
                }

                // Goes back to M7, having spoken that exercise's name rather than this one.
                loadFragment(new M7());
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

                loadFragment(new M8());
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
                // Clearing both flags lets the new timer's ticks run.
                isCanceled = false;

                // Resumes from the last recorded tick, e.g. if the pause came at 6400 ms left, the
                // new timer counts 6400 ms down.
                long millisInFuture = timeRemaining;
                // Unlike the first timer, this one's onFinish plays no whistle and speaks nothing
                // before loading M8.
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
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        // Each tick shows millisUntilFinished / 1000 (9950 ms shows 9). Progress is
        // millisUntilFinished / (duration * 10): with duration 10 the divisor is 100, so 7500 ms
        // gives 75.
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
                // "pito" and "voz" both default to true when the preference was never set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String msg = ejercicioName;
                    ttsManager.initQueue(msg);
                }

                // The last tick can come up to 100 ms before the end, so the bar is set to 0 here.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        };

        // Counting begins as soon as the view is created, before onStart runs.
        countDownTimer.start();

        return view;
    }



    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; after onPause the countdown stays stopped until continue is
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
        // Leaving the screen, for example for the detail activity, pauses the countdown through
        // the shared flag.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached for getActivity(). replace removes this fragment from
        // content_main, and commit schedules the change.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
