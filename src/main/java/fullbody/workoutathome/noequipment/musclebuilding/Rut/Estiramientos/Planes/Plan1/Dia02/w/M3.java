/*
 * Runs the timed screen for the third exercise of Dia02, using Dia02's slot-03 fields and naming
 * slot 04 as the next exercise. A countdown of Dia02.timeSerie seconds updates the timer text, the
 * progress bar and timeRemaining on each unpaused tick. Buttons and lifecycle callbacks only set
 * isPaused or isCanceled, and the timer cancels itself when it sees either. Back replaces the
 * screen with P3, while forward and completion replace it with P4, which is imported from the p
 * package rather than pause. Prompts and the whistle follow the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.pause.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.p.P4;

/**
 * Countdown screen for exercise 3 of Dia02. The back button goes to P3, and both the forward
 * button and timer completion go to P4, announcing exercise 4 as next.
 */
public class M3 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;

    /**
     * Set by pause, info, back, forward and onPause. The next tick of a running timer sees it and
     * cancels.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time, in milliseconds, saved by an unpaused tick. Continue starts its new
     * timer from it, and it is 0 before the first such tick.
     */
    private long timeRemaining = 0;
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia02.ejercicio03;
        desc = Dia02.desc03;
        gif = Dia02.gif03;
        video = Dia02.video03;
        // Slot 04 supplies the name spoken when leaving for P4.
        ejercicioNext = Dia02.ejercicio04;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide puts the GIF into the view that onStart, onStop and the buttons animate or stop.
        Glide.with(this).load(gif).into(gifImageView);

        // Copies captured by the anonymous info listener, fixed at their values when the view was
        // created.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        ImageView imgEjer = view.findViewById(R.id.ejer3);
        imgEjer.setImageResource(R.drawable.ic_tool_8);
        // A raw pixel height of 100, not adjusted for screen density.
        imgEjer.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail activity pauses the countdown, and it stays paused after
                // return until continue is pressed.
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

        // Dia02.timeSerie must parse as whole seconds, and zero would break the progress division.
        duration = Integer.parseInt(Dia02.timeSerie);

        ImageView stop = view.findViewById(R.id.continuar);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                // Clearing both flags lets the new timer's ticks run instead of cancelling at
                // once.
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining;

                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // When either flag is set the tick cancels instead of writing, so
                        // timeRemaining keeps the last unpaused value.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Percent of the full duration still left. With duration 45 the
                            // divisor is 450, so 9000 ms gives 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The resume prompt is queued after the new timer starts.
                if (sharedPref.getBoolean("voz", true)) {
                    String tts = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(tts);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pause code
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String tts = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(tts);
                }
                // Only isPaused is set, so continue can resume from timeRemaining.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the running timer cancels on its next tick before the
                // screen changes.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String tts = getResources().getString(R.string.pausa);
                    // The spoken name here is ejercicio, this screen's own exercise.
                    String nextEjercicio = ejercicio;
                    ttsManager.initQueue(tts + nextEjercicio);
                }
                Fragment nextFragment = new P3();
                loadFragment(nextFragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forward cancels the timer the same way and goes to P4 with the slot-04 name, but
                // without the whistle.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String tts = getResources().getString(R.string.pausa);
                    String nextEjercicio = ejercicioNext;
                    ttsManager.initQueue(tts + nextEjercicio);
                }
                Fragment nextFragment = new P4();
                loadFragment(nextFragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // With the 180-degree rotation, the bar drains toward the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // The field is assigned before any click can read it.
        ttsManager = new TTSManager();

        ttsManager.init(getContext());

        // Seconds are converted to milliseconds, so 45 becomes 45000, and the timer ticks every
        // 100 ms.
        long startTime = duration * 1000;
        long interval = 100;

        new CountDownTimer(startTime, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Truncating division makes 44999 ms show as 44.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation restarts on start even if the countdown remains paused.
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
        // The countdown pauses in the background, and only continue resumes it.
        isPaused = true;
    }

    /**
     * Completion empties the bar, whistles if "pito" is on, announces the pause with the slot-04
     * name, and hands over to P4.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String tts = getResources().getString(R.string.pausa);
            String nextEjercicio = ejercicioNext;
            ttsManager.initQueue(tts + nextEjercicio);
        }
        Fragment nextFragment = new P4();
        loadFragment(nextFragment);
    }

    public void loadFragment(Fragment setFrag) {
        // getActivity() must be non-null, so this runs only while the fragment is attached. commit
        // schedules the swap in R.id.content_main.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, setFrag);
        fragmentTransaction.commit();
    }
}
