/*
 * Runs the rest countdown before exercise 08 of this day. It shows that exercise's name and GIF
 * while a timer counts down the pause length taken from Dia06ActTime. onCreateView reads the
 * shared static exercise data, wires the buttons and starts a timer that ticks every 100 ms. The
 * timer callbacks, the button listeners and onPause share the fields isPaused, isCanceled and
 * timeRemaining. Pausing only raises a flag that makes the running timer cancel itself on its next
 * tick, and continuing builds a new timer from the last saved timeRemaining. Each exit (timer end,
 * back, forward) swaps the screen through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P8 extends Fragment {
    /**
     * Pause length in whole seconds; also the base of the divisor that turns remaining
     * milliseconds into a progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and skip buttons and by onPause; a running timer checks it on every
     * tick and cancels itself when it is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continuar restarts from this value,
     * so it stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is the previous exercise, spoken when going back; the other four describe the
     * upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 07 is the one before this pause; fields suffixed 08 describe the exercise that
        // follows it.
        ejercicio0Name = Dia06ActTime.ejercicio07;
        ejercicioName = Dia06ActTime.ejercicio08;
        ejercicioDesc = Dia06ActTime.desc08;
        ejercicioGif = Dia06ActTime.gif08;
        ejercicioVideo = Dia06ActTime.video08;

        TextView myTextView = view.findViewById(R.id.titulo);
        myTextView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Tints this exercise's slot icon red to mark the current position; the height of 100 is
        // raw pixels, since LayoutParams do not use dp.
        ImageView ejer8 = view.findViewById(R.id.ejer8);
        ejer8.setImageResource(R.drawable.ic_ejercicios);
        ejer8.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN);
        ejer8.getLayoutParams().height = 100;

        // Local copies let the anonymous info listener capture them as effectively final values.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g  = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown first, so the rest cannot run out while
        // the user reads; the extra keys are what DetailActCls receives.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // detener la animacion del gif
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause holds a plain integer
        // number of seconds.
        duration = Integer.parseInt(Dia06ActTime.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains from the other side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a 20 s pause gives 20000 ms for the first timer.
        long millisInFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // The timer keeps running until its next tick, within 100 ms, sees the flag and cancels;
        // timeRemaining then holds the value from the tick before.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // detener la animacion del gif
                gifImageView.stopAnimation();

                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String start = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(start);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Going back stops the timer through both flags, announces the previous exercise and loads
        // M7.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M7());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Skipping forward ends the rest early and lands on M8, the same screen the timer ends on.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M8());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // Clears both flags and starts a new timer from timeRemaining, because a cancelled timer
        // cannot be restarted; this timer's onFinish goes straight to M8 without the whistle or
        // spoken name.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String start = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(start);
                }


                // iniciar la animacion del gif
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                long millisInFuture = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        //seconds remaining
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // For duration 30 the divisor is 300: 30000 ms left gives 100, 15000
                            // gives 50 and 299 gives 0, so the bar counts from 100 down to 0 over
                            // the pause.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M8());
                    }
                }.start();

            }
        });


        // The first timer starts as soon as the view is built, with the full pause length.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                //seconds remaining
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            // At the natural end it whistles if "pito" is set (default true), speaks the next
            // exercise if "voz" is set, empties the bar and moves to M8.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);

                loadFragment(new M8());

            }
        }.start();

        return view;
    }

    /**
     * Only the GIF restarts here; the timer stays stopped after onPause, so the user must press
     * continuar to resume the countdown.
     */
    @Override
    public void onStart() {
        super.onStart();
        // iniciar la animación del GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // detener la animación del GIF cuando el fragmento se cierre
        gifImageView.stopAnimation();
    }

    /**
     * Raising isPaused halts the countdown on its next tick whenever the fragment pauses, for
     * example when DetailActCls covers it.
     */
    @Override
    public void onPause() {
        super.onPause();
        // pausar la animación del GIF cuando la aplicación entra en segundo plano
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever fills content_main in the host activity; commit() applies the swap
     * asynchronously and nothing is added to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
