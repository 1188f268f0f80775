/*
 * Runs the Dia10 exercise stored under the 08 fields as a timed screen. onCreateView reads its
 * texts from Dia10's static fields, wires the buttons and starts a countdown of Dia10.timeSerie
 * seconds. The countdowns, buttons and lifecycle callbacks share three fields: isPaused and
 * isCanceled make a running timer cancel itself on its next tick, and timeRemaining keeps the
 * milliseconds left so continuar can start a fresh timer from there. A finished countdown and the
 * left and right buttons all leave through loadFragment. Voice prompts and the whistle follow the
 * "voz" and "pito" preferences, both true when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.exercises;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.pause.Exercise8PauseFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.pause.Exercise9PauseFragment;

/**
 * One timed exercise screen of the Dia10 sequence: counts down Dia10.timeSerie seconds, then moves
 * on to Exercise9PauseFragment; left goes to Exercise8PauseFragment and right to
 * Exercise9PauseFragment.
 */
public class M8 extends Fragment {

    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    /**
     * Length of the exercise in whole seconds. It is also the base of the progress percentage, so
     * it must be positive or the tick code divides by zero.
     */
    private int duration;

    private GifImageView gifImageView;

    private TTSManager ttsManager = null;

    /**
     * isPaused is set by the pause and info buttons and by onPause; isCanceled is set only by left
     * and right. A running timer checks both on each tick and cancels itself if either is true, so
     * a stop takes effect at the next tick, not instantly.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continuar restarts from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Reads the Dia10 entries with suffix 08 for this screen and the 09 name as ejercicioNext,
        // which right and the finish announce.
        ejercicio = Dia10.ejercicio08;
        desc = Dia10.desc08;
        gif = Dia10.gif08;
        video = Dia10.video08;
        ejercicioNext = Dia10.ejercicio09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies captured by the info listener; they keep the values as of view creation.
        String titu = ejercicio;
        String des = desc;
        String gifPath = gif;
        String videoPath = video;

        ImageView ej = view.findViewById(R.id.ejer8);
        ej.setImageResource(R.drawable.ic_tool_8);
        // Sets the ejer8 icon's layout-params height to 100 pixels.
        ViewGroup.LayoutParams radio = ej.getLayoutParams();
        radio.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Pausing first lets the countdown cancel itself while DetailActCls is in front;
                // the user resumes with continuar on return.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifPath);
                intent.putExtra("video", videoPath);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timeS = Dia10.timeSerie;
        // Integer.parseInt throws NumberFormatException unless timeSerie is a plain integer
        // string.
        duration = Integer.parseInt(timeS);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resume path: the new timer starts from timeRemaining, not the full duration. For
                // example, pausing a 30 s exercise at 12,400 ms left restarts a 12,400 ms
                // countdown whose bar begins at 12400 / 300 = 41.
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage left: millis / (duration * 10) equals millis * 100 /
                            // (duration * 1000). With duration 30 and 15,000 ms left this gives
                            // 15000 / 300 = 50; integer division floors it.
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

                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    String weiter = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(weiter);
                }
                // The flag is set after the prompt; the timer stops at its next tick, so
                // timeRemaining keeps the last value drawn.
                isPaused = true;
            }
        });

        ImageView l = view.findViewById(R.id.left);
        l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set because this fragment is about to be replaced. The spoken
                // text joins the pausa string with this exercise's name, while right uses
                // ejercicioNext.
                isCanceled = true;
                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    String pausa = getResources().getString(R.string.pausa);
                    String eje = ejercicio;
                    ttsManager.initQueue(pausa + eje);
                }
                loadFragment(new Exercise8PauseFragment());
            }
        });

        ImageView r = view.findViewById(R.id.right);
        r.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    String pausa = getResources().getString(R.string.pausa);
                    String eje = ejercicioNext;
                    ttsManager.initQueue(pausa + eje);
                }
                // Skipping ahead loads the same Exercise9PauseFragment that a finished countdown
                // loads, but without the whistle.
                loadFragment(new Exercise9PauseFragment());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn so the bar, which counts down from 100, drains from the opposite
        // side.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        // Created before any click can run, since the continuar, pause, left and right listeners
        // and onCountdownFinish call it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // First run: duration seconds in milliseconds (for example "30" gives 30,000 ms), with a
        // 100 ms interval and the same pause and progress logic as the resume timer.
        long totalTime = duration * 1000;
        new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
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
        // Restarts only the GIF; once onPause has stopped the countdown, only continuar starts it
        // again.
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
        // Leaving the screen stops the countdown at its next tick and keeps timeRemaining for
        // continuar.
        isPaused = true;
    }

    /**
     * Called when a countdown ends: it resets the bar, plays the whistle and announces the next
     * exercise, then replaces this screen with Exercise9PauseFragment.
     */
    private void onCountdownFinish() {

        // Both the first timer and any resume timer end here.
        progressBar.setProgress(0);
        boolean pito = sharedPref.getBoolean("pito", true);
        if (pito) {
            SoundPool.playWhistle(getContext());
        }

        boolean sound = sharedPref.getBoolean("voz", true);
        if (sound) {
            String pausa = getResources().getString(R.string.pausa);
            String eje = ejercicioNext;
            ttsManager.initQueue(pausa + eje);
        }

        loadFragment(new Exercise9PauseFragment());
    }

    public void loadFragment(Fragment fragment) {
        // add to transaction
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces whatever sits in the host activity's R.id.content_main without adding to the
        // back stack, so back does not return to this exercise. getActivity() is used directly, so
        // the fragment must still be attached.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
