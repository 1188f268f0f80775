/*
 * Runs the timed screen for the second exercise of Dia02, using Dia02's slot-02 fields for name,
 * description, GIF and video. A countdown of Dia02.timeSerie seconds drives the timer text and the
 * progress bar. Buttons and lifecycle callbacks only set isPaused or isCanceled, and the running
 * timer checks those flags on each tick and cancels itself. Continue builds a new timer from
 * timeRemaining. Spoken prompts follow the "voz" preference and the whistle follows "pito", both
 * defaulting to true.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.pause.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.pause.P3;

/**
 * Countdown screen for exercise 2 of Dia02. The back button goes to P2, and both the forward
 * button and timer completion go to P3, announcing exercise 3 as next.
 */
public class M2 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    String desc, ejercicio, gif, video, ejercicioNext;

    /**
     * Set by pause, info, back, forward and onPause. Ticks that see it set cancel their timer
     * instead of updating the screen.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last tick that ran unpaused, which is what continue resumes
     * from. It is 0 until such a tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia02.ejercicio02;
        desc = Dia02.desc02;
        gif = Dia02.gif02;
        video = Dia02.video02;
        // Slot 03 supplies the name spoken when this screen hands over to P3.
        ejercicioNext = Dia02.ejercicio03;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the reference held in gif into the GifImageView, whose animation the
        // callbacks below start and stop.
        Glide.with(this).load(gif).into(gifImageView);

        // Effectively final copies that the anonymous info listener can capture, holding the
        // values as they were at view creation.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        ImageView imgEjer = view.findViewById(R.id.ejer2);
        imgEjer.setImageResource(R.drawable.ic_tool_8);
        // The height is in raw pixels and is not scaled for density.
        imgEjer.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing while the detail activity is in front stops the countdown on its next
                // tick. The user resumes with continue.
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

        // Dia02.timeSerie must be a whole number of seconds. Zero would make the progress
        // computation divide by zero.
        duration = Integer.parseInt(Dia02.timeSerie);

        ImageView stop = view.findViewById(R.id.continuar);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                // Both flags are cleared first so the new timer's ticks are not cancelled
                // immediately.
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining;

                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Only unpaused ticks write the text, progress and timeRemaining. Once a
                        // flag is set, the last value saved is the one continue resumes from.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // This is the remaining share of the full duration in percent. With
                            // duration 20 the divisor is 200, so 5000 ms left gives 25.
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

                // The resume prompt is queued after the timer has started.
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
                // Pause sets only isPaused, so continue later clears it and resumes from
                // timeRemaining.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before navigating so the running timer cancels on its next
                // tick.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String tts = getResources().getString(R.string.pausa);
                    // The prompt on going back uses ejercicio, this screen's own exercise, not
                    // ejercicioNext.
                    String nextEjercicio = ejercicio;
                    ttsManager.initQueue(tts + nextEjercicio);
                }
                Fragment nextFragment = new P2();
                loadFragment(nextFragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forward stops the timer the same way, then speaks the pause prompt with the
                // slot-03 name and skips the whistle.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String tts = getResources().getString(R.string.pausa);
                    String nextEjercicio = ejercicioNext;
                    ttsManager.initQueue(tts + nextEjercicio);
                }
                Fragment nextFragment = new P3();
                loadFragment(nextFragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar empty toward the opposite end as progress drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Listeners read ttsManager only at click time, so setting it after they are attached is
        // enough.
        ttsManager = new TTSManager();

        ttsManager.init(getContext());

        // Whole seconds become milliseconds, so 30 becomes 30000, and the timer ticks every 100
        // ms.
        long startTime = duration * 1000;
        long interval = 100;

        new CountDownTimer(startTime, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 9999 ms shows as 9.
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
        // The animation resumes on start even when the countdown stays paused.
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
        // Backgrounding pauses the countdown, and nothing but continue clears the flag.
        isPaused = true;
    }

    /**
     * On completion it empties the bar, whistles if "pito" is on, announces the pause with the
     * slot-03 name, and replaces this screen with P3.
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
        Fragment nextFragment = new P3();
        loadFragment(nextFragment);
    }

    public void loadFragment(Fragment setFrag) {
        // Needs an attached fragment so getActivity() is non-null. commit schedules the
        // replacement in R.id.content_main rather than running it at once.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, setFrag);
        fragmentTransaction.commit();
    }
}
