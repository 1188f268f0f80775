/*
 * Drives the third exercise step through shared state. The isPaused and isCanceled flags are
 * written by the buttons and by onPause and read on every 100 ms tick, so each timer cancels
 * itself. timeRemaining records the last unpaused tick so that continue can pick up from there.
 * The info panel pauses the step and opens DetailActCls with the exercise title, description,
 * animation and video under fixed extra keys. Spoken cues go through a TTSManager and depend on
 * the voz preference, and the closing whistle depends on pito.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.pause.PausePageFour;

/**
 * Countdown screen for the third exercise of Dia13. It is the same flow as the other screens: a
 * timer of Dia13.timeSerie seconds, then PausePageFour. Left goes to P3 and right goes to
 * PausePageFour.
 */
public class M3 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons and lowered again by continue. The tick handlers treat it
     * the same as isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each unpaused tick. It stays 0 until the first tick of the initial timer has run.
     */
    private long timeRemaining = 0;
    /**
     * Seconds per step, taken from Dia13.timeSerie. It must be nonzero because each tick divides
     * by duration * 10.
     */
    private int duration;
    String ejercicio, desc, gif, video,ejercicioNext;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // Reads the 03 entries of Dia13 for this step. ejercicio04 serves only as the name spoken
        // when moving forward.
        ejercicio = Dia13.ejercicio03;
        desc = Dia13.desc03;
        gif = Dia13.gif03;
        video = Dia13.video03;

        ejercicioNext = Dia13.ejercicio04;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        // Snapshots handed to DetailActCls, frozen at the moment the view is created.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        ImageView imageView = view.findViewById(R.id.ejer3);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams8 = imageView.getLayoutParams();
        // Gives the ejer3 marker the icon and a 100 pixel height, applied at the inflated view's
        // first layout.
        layoutParams8.height = 100;

        LinearLayout infoWo = view.findViewById(R.id.info);
        infoWo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pauses the countdown while the detail screen is shown. On return onStart resumes
                // the animation only, and continue is needed for the timer.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timeSerie that is not a plain integer makes parseInt throw NumberFormatException here.
        duration = Integer.parseInt(Dia13.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer ticks, or its first tick would
                // cancel it straight away.
                isPaused = false;
                isCanceled = false;

                // This resumes from the saved timeRemaining. If that is still 0, onFinish fires at
                // once and skips to PausePageFour.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            long seconds = millisUntilFinished / 1000;
                            String time = String.valueOf(seconds);
                            textView.setText(time);
                            // The result runs from 100 down to 0. With duration 45 the divisor is
                            // 450, so 45000 ms gives 100 and 9000 ms gives 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                // Announces the resume cue only when voz is on, which is the default when the
                // preference is unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weitermachen = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weitermachen);
                }
            }
        });

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pausar = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pausar);
                }
                // The timer stops on its next tick, and the value in timeRemaining is what
                // continue will resume from.
                isPaused = true;

            }
        });

        ImageView izq = view.findViewById(R.id.left);
        izq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags first makes the running timer cancel on its next tick rather
                // than keep counting after the swap.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_p = getResources().getString(R.string.pausa);
                    // Names the current exercise, unlike the right arrow, which names the next.
                    ttsManager.initQueue(sn_p + ejercicio);
                }
                loadFragment(new P3());

            }
        });

        ImageView der = view.findViewById(R.id.right);
        der.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_p = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(sn_p + ejercicioNext);
                }
                // Reaches the same screen as a finished countdown, but without the whistle or the
                // final empty progress bar.
                loadFragment(new PausePageFour());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn so the fill shrinks toward the other end as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // The listeners above reach ttsManager only when clicked, so creating it here, after they
        // are set, is enough.
        ttsManager.init(getContext());


        // The initial countdown covers the whole step, duration * 1000 ms, and starts as soon as
        // the view exists.
        new CountDownTimer(1000 * duration, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    long seconds = millisUntilFinished / 1000;
                    String time = String.valueOf(seconds);
                    textView.setText(time);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Leaving the screen pauses the timer. Coming back resumes the animation through onStart,
        // but not the countdown.
        isPaused = true;

    }


    /**
     * Called at zero. It plays the optional whistle and voice cue, then moves on to PausePageFour.
     */
    private void onCountdownFinish() {
        // Clears the bar, since the last tick can leave it slightly above 0.
        progressBar.setProgress(0);
        // pito defaults to true, as voz does.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String sn_p = getResources().getString(R.string.pausa);
            ttsManager.initQueue(sn_p + ejercicioNext);
        }
        loadFragment(new PausePageFour());
    }


    public void loadFragment(Fragment fragment) {
        // Replaces whatever fills content_main without a back stack entry, so it needs
        // getActivity() to return the attached activity.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
