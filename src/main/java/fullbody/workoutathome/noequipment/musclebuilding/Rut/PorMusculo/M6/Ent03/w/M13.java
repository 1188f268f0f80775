/*
 * Runs one timed exercise of a workout series. It reads entry 13's title, description, GIF and
 * video from static fields of M6_3Activity, and takes entry 14's title as the next exercise. It
 * counts down M6_3Activity.timeSerie seconds with a text and a progress bar. The timers, the
 * buttons and the lifecycle callbacks share the isPaused, isCanceled and timeRemaining fields:
 * setting a flag makes the running timer cancel itself on its next 100 ms tick, and the continue
 * button starts a new timer from the saved remaining time. A finished countdown, or a tap on left
 * or right, may whistle and speak, then swaps this fragment for P13 or P14 in content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.M6_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.p.P14;

public class M13 extends Fragment {
    /**
     * Exercise data copied from M6_3Activity in onCreateView; ejercicioNext is spoken only when
     * moving on to P14.
     */
    String gif,desc,video,ejercicio,ejercicioNext;
    /**
     * Series length in whole seconds. It is a divisor in the progress formula, so it must be
     * positive.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick of every timer this fragment starts; true makes that timer cancel
     * itself, which is how pause, info and onPause stop the countdown.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused by left and right, so a timer still running after navigation
     * stops at its next tick; only the continue button clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran. The continue button restarts from this value,
     * so a pause loses at most one 100 ms tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = M6_3Activity.ejercicio13;
        desc = M6_3Activity.desc13;
        gif = M6_3Activity.gif13;
        video = M6_3Activity.video13;
        ejercicioNext = M6_3Activity.ejercicio14;
        TextView tituloEjercicio = rootView.findViewById(R.id.titulo);
        tituloEjercicio.setText(ejercicio);
        gifImageView =  rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Final copies captured by the info listener below, taken when the view is built.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        ImageView img = rootView.findViewById(R.id.ejer13);
        img.setImageResource(R.drawable.ic_tool_8);
        // Height in pixels, set on the layout params before the first layout pass, so it applies
        // without a requestLayout call.
        img.getLayoutParams().height = 100;
        //Detalle del ejercicio
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing here stops the countdown while the detail screen is open; the user
                // resumes with the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detail = new Intent(getContext(), DetailActCls.class);
                detail.putExtra("titulo", titu);
                detail.putExtra("desc", des);
                detail.putExtra("gif", g);
                detail.putExtra("video", v);
                startActivity(detail);
            }
        });
        // Read before any listener can fire, because every handler and onCountdownFinish read the
        // voz and pito switches from it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not an integer string.
        duration = Integer.parseInt(M6_3Activity.timeSerie);
        //Botones
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both flags lets the new timer tick; the old timer already cancelled
                // itself when it saw a flag set.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long timer = timeRemaining; // Start from the remaining time

                new CountDownTimer(timer, 100) { // Start from the remaining time

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // update the UI
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int totalTime = duration * 10; // Divisor mapping remaining milliseconds to a 0-100 progress
                            // Example: with duration 30 the divisor is 300, so 30000 ms left gives
                            // 100 and 15000 ms gives 50.
                            int newProgress = (int)(millisUntilFinished / totalTime);
                            progressBar.setProgress(newProgress);
                            timeRemaining = millisUntilFinished; // Update the remaining time
                        } else {
                            // The timer stops itself from inside its own callback because the
                            // fragment keeps no reference to it.
                            this.cancel();
                        }
                    }

                    public void onFinish() {
                        // Reached only when the time runs out before either flag is set.
                        onCountdownFinish();
                    }
                }.start();

                // voz defaults to true, so speech stays on until the user turns it off.
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    // TTS
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });
        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                boolean voz = sharedPref.getBoolean("voz", true);
                if(voz){
                    //TTS
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The running timer sees this flag at its next tick and cancels, leaving
                // timeRemaining at the last value shown.
                isPaused = true;
            }
        });
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // stop the current timer
                isCanceled = true; // mark the timer as canceled
                // Speaks the pause text followed by the current exercise's title before switching
                // to P13.
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    // TTS
                    String text = getResources().getString(R.string.pausa);
                    String title = ejercicio;
                    ttsManager.initQueue(text + title);
                }
                // Left goes to P13, while right and a finished countdown both go to P14.
                P13 newFragment = new P13();
                loadFragment(newFragment);
            }
        });
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // stop the current timer
                isCanceled = true; // mark the timer as canceled
                // Unlike left, the spoken title is the next exercise's, the same announcement
                // onCountdownFinish makes.
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    // TTS
                    String text = getResources().getString(R.string.pausa);
                    String title = ejercicioNext;
                    ttsManager.initQueue(text + title);
                }
                P14 newFragment = new P14();
                loadFragment(newFragment);
            }
        });
        // Cronometro
        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar is drawn mirrored as its value falls from 100 toward 0.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        // Created after the listeners are registered. This works because they use it only on a
        // click, after onCreateView has returned. onCountdownFinish also relies on it being set
        // here.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        int totalTime = duration * 1000; // Convert the duration to milliseconds
        // The first timer starts as soon as the view is built, ticking every 100 ms, with the same
        // flag checks and progress mapping as the timer the continue button starts.
        new CountDownTimer(totalTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // update the UI
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int newProgress = (int)(millisUntilFinished / (duration * 10));
                    progressBar.setProgress(newProgress);
                    timeRemaining = millisUntilFinished; // Save the remaining time
                } else {
                    this.cancel();
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return rootView;

    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; once onPause has set isPaused, the countdown waits for the
        // continue button.
        gifImageView.startAnimation(); // Start the GIF animation
    }
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Stop the GIF animation
    }
    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen pauses the countdown, so it cannot run out in the background.
        gifImageView.stopAnimation();
        isPaused = true; // Pause the timer
    }


    private void onCountdownFinish() {
        // Forces the bar empty, since the last tick may leave a nonzero value; with duration 1 the
        // divisor is 10, so 100 ms left shows 10.
        progressBar.setProgress(0);
        // pito defaults to true, so the whistle plays unless it is turned off.
        boolean sound = sharedPref.getBoolean("pito", true);
        if(sound) {
            SoundPool.playWhistle(getContext());
        }
        boolean voz = sharedPref.getBoolean("voz", true);
        if(voz){
            // TTS
            String text = getResources().getString(R.string.pausa);
            String title = ejercicioNext;
            ttsManager.initQueue(text + title);
        }
        // Same destination as the right button.
        P14 newFragment = new P14();
        loadFragment(newFragment);

    }
    /**
     * Replaces whatever fragment sits in content_main. The fragment must be attached, so that
     * getActivity is not null. The fragment manager carries out the commit asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
