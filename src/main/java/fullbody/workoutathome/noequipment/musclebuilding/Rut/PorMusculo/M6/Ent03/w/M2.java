/*
 * Runs one timed exercise screen. onCreateView reads the entries ending in 02 and the title
 * ejercicio03 from static fields of M6_3Activity, shows the title and gif, and starts a countdown
 * of timeSerie seconds. The isPaused and isCanceled flags are shared by the buttons, the lifecycle
 * callbacks and every timer instance: once either is set, the running timer cancels itself on its
 * next tick. timeRemaining keeps the last ticked value so continuar can start a fresh timer from
 * it. At the end, onCountdownFinish swaps in P3; the left and right arrows swap in P2 or P3
 * instead.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.w;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.M6_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.p.P3;

public class M2 extends Fragment {

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    String ejercicio;
    String desc;
    String gif;
    String ejercicioNext;
    String video;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran with both flags clear; continuar restarts from
     * here, and it stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Series length in whole seconds; it scales both the start time and the progress percentage.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;

    @SuppressLint({"UseRequireInsteadOfGet", "MissingInflatedId", "ResourceType"})
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Read once per view creation, so later changes to these static fields appear only when
        // the view is rebuilt.
        ejercicio = M6_3Activity.ejercicio02;
        desc = M6_3Activity.desc02;
        gif = M6_3Activity.gif02;
        video = M6_3Activity.video02;
        ejercicioNext = M6_3Activity.ejercicio03;

        TextView ejercicioListado = view.findViewById(R.id.titulo);
        ejercicioListado.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifImageView);


        // The info listener reads these copies, so the detail screen gets the values taken when
        // the view was created.
        final String finalEjercicio = ejercicio;
        final String finalDesc = desc;
        final String finalGif = gif;
        final String finalVideo = video;

        ImageView implement = view.findViewById(R.id.ejer2);
        implement.setImageResource(R.drawable.ic_tool_8);
        // Layout params are in pixels, so the icon is 100 px tall whatever the screen density.
        implement.getLayoutParams().height = 100;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details also pauses: the running timer cancels on its next tick, and
                // the user resumes with continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", finalEjercicio);
                myIntent.putExtra("desc", finalDesc);
                myIntent.putExtra("gif", finalGif);
                myIntent.putExtra("video", finalVideo);
                startActivity(myIntent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is null or not a plain
        // integer, so no timer starts.
        duration = Integer.parseInt(M6_3Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Counts down from the saved value with 100 ms ticks. For example, pausing with 12
                // 400 ms left makes this timer count 12 400 ms down.
                new CountDownTimer(timeRemaining, 100) {
                    @SuppressLint("SetTextI18n")
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division shows whole seconds, so 14 900 ms displays as 14.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share as a percentage: with duration 30 the divisor is
                            // 300, so 15 000 ms left gives 50.
                            int currentProgress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(currentProgress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Stops this instance; timeRemaining keeps the value saved by the last
                            // clear tick.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // getBoolean defaults to true, so speech stays on unless voz was stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String textoHablado = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoHablado);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textoHablado = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoHablado);
                }
                // Only the flag is set; the timer stops on its next tick, and continuar resumes
                // from the last saved timeRemaining.
                isPaused = true;

            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before leaving, so the running timer cancels on its next tick
                // instead of ticking after this fragment is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoHablado = getResources().getString(R.string.pausa);
                    // Going back announces the current ejercicio, not ejercicioNext, before P2 is
                    // loaded.
                    String siguienteEjercicio = ejercicio;
                    ttsManager.initQueue(textoHablado+siguienteEjercicio);
                }
                loadFragment(new P2());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoHablado = getResources().getString(R.string.pausa);
                    String siguienteEjercicio = ejercicioNext;
                    ttsManager.initQueue(textoHablado+siguienteEjercicio);
                }
                loadFragment(new P3());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn, so the filled part is anchored at the opposite end as the
        // percentage falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created after the listeners are set; their clicks can only arrive after onCreateView
        // returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, timeSerie "30" gives 30 000.
        long totalTime = duration * 1000; // series duration in milliseconds

        new CountDownTimer(totalTime, 100) {
            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int currentProgress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(currentProgress);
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
        // Restarts only the gif; isPaused is left set, so a workout stopped by onPause stays
        // paused until continuar is tapped.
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
        // The flag makes the running timer cancel on its next tick, so leaving the screen halts
        // the countdown too.
        isPaused = true;

    }


    /**
     * Reached from onFinish of either timer. It clears the bar and whistles if pito allows
     * (default true). If voz allows, it announces pausa plus ejercicioNext, then replaces this
     * screen with P3.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String textoHablado = getResources().getString(R.string.pausa);
            String siguienteEjercicio = ejercicioNext;
            ttsManager.initQueue(textoHablado + siguienteEjercicio);
        }

        loadFragment(new P3());
    }

    /**
     * Replaces the content of content_main with the given fragment; getActivity() needs the
     * fragment attached, and commit() schedules the change rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
