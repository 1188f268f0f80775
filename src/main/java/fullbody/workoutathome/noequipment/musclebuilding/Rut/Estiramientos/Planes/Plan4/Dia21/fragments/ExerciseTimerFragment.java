/*
 * Shows the day's first exercise (ejercicio01 with desc01, gif01 and video01) with an animated
 * image, a seconds counter and a progress bar. Buttons and onPause never stop a timer directly.
 * They set isPaused or isCanceled, and the running CountDownTimer cancels itself on its next tick.
 * timeRemaining keeps the last ticked value so the continue button can start a new timer from that
 * point. Speech through TTSManager depends on the "voz" preference and the closing whistle on
 * "pito"; both default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.fragments;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.p.P2;

/**
 * Runs the first exercise of the day as a countdown of Dia21.timeSerie seconds, then hands over to
 * P2, either when time runs out or when the right button is pressed.
 */
public class ExerciseTimerFragment extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Length of the exercise in whole seconds, parsed from Dia21.timeSerie. It is used both for
     * the timer length and as the divisor for progress.
     */
    private int duration;
    /**
     * Milliseconds left as of the last tick that was not cancelled. It stays at 0 until the first
     * tick.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia21.ejercicio01;
        desc = Dia21.desc01;
        gif = Dia21.gif01;
        video = Dia21.video01;
        ejercicioNext = Dia21.ejercicio02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // These are final copies of the fields, captured by the info listener.
        final String titu = ejercicio;
        final String des = desc;
        final String gifPath = gif;
        final String videoPath = video;

        ImageView ejer1 = view.findViewById(R.id.ejer1);
        // Both variables refer to the same LayoutParams object. The height, 100 pixels, is set
        // before the view is laid out, so it takes effect on the first layout pass.
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams buttonSizeLogo = ejer1.getLayoutParams();
        buttonSizeLogo.height = 100;
        ViewGroup.LayoutParams buttonSizeLogo2 = ejer1.getLayoutParams();
        buttonSizeLogo2.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown. Nothing resumes it on return (onStart
                // only restarts the gif), so the user has to press continue.
                isPaused = true;
                Intent detailAct = new Intent(getContext(), DetailActCls.class);
                detailAct.putExtra("titulo", titu);
                detailAct.putExtra("desc", des);
                detailAct.putExtra("gif", gifPath);
                detailAct.putExtra("video", videoPath);
                startActivity(detailAct);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timeSerie is not a plain integer string.
        duration = Integer.parseInt(Dia21.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // This starts a new timer from timeRemaining instead of the full duration, with
                // the same tick logic as the initial timer below.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // This gives the percent of time left. With a duration of 30 the divisor
                        // is 300, so 15000 ms left gives 15000 / 300 = 50.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String speakString = getResources().getString(R.string.sn_weiter);
                    // ttsManager is created further down in onCreateView, which finishes before
                    // any click can be delivered, so it is never null here.
                    ttsManager.initQueue(speakString);
                }
            }
        });

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String speakString = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speakString);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // The left button does exactly what the pause button does.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String speakString = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speakString);
                }
                isPaused = true;
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the running timer cancels itself on its next tick instead
                // of reaching onFinish and loading P2 a second time.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String speakString = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(speakString);
                }
                Fragment exercisePauseFragment = new P2();
                loadFragment(exercisePauseFragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so it shrinks from the other side as progress
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The product is computed in int and then widened: a duration of 30 gives 30000 ms.
        long millisInFuture = duration * 1000;
        final long countDownInterval = 100;

        // The countdown starts as soon as the view is created, without waiting for the user.
        new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                // Integer division truncates, so 29999 ms left is shown as 29.
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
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
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * When the fragment leaves the foreground the flag stops the timer at its next tick. Coming
     * back does not restart it; only the continue button does.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The last tick usually arrives before zero, so the bar is cleared explicitly here.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true))
            SoundPool.playWhistle(getContext());

        if (sharedPref.getBoolean("voz", true)) {
            String speakString = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(speakString);
        }
        Fragment exercisePauseFragment = new P2();
        loadFragment(exercisePauseFragment);
    }

    public void loadFragment(Fragment fragment) {
        // This uses the host activity's fragment manager and its content_main container, so P2
        // replaces this fragment in place. It needs the fragment to still be attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
