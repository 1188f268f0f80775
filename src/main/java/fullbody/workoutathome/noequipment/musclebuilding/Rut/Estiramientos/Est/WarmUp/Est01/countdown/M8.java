/*
 * Runs the timed countdown for one exercise of the WaEnt01 routine: onCreateView copies the eighth
 * exercise's name, description, GIF and video from static WaEnt01 fields, wires the buttons and
 * starts a timer of WaEnt01.timeSerie seconds. Timer callbacks and click listeners share isPaused,
 * isCanceled and timeRemaining. Pausing only raises a flag, and the timer's next tick cancels it.
 * Continuing builds a fresh timer from the last saved remaining time. When a timer finishes,
 * onCountdownFinish whistles, speaks and swaps in a new P9; the side arrows swap in P8 or P9 at
 * once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.countdown;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.WaEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.p.P9;

public class M8 extends Fragment {

    /**
     * Default app preferences; "voz" (speech) and "pito" (whistle) are read with default true, so
     * both stay on until the user turns them off.
     */
    private SharedPreferences sharedPref;
    /**
     * Exercise length in seconds, parsed from WaEnt01.timeSerie; a non-numeric value makes
     * Integer.parseInt throw NumberFormatException while the view is being created.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;

    /**
     * Set by pause, info, left, right and onPause and cleared only by continuar; a running timer
     * checks it on every tick, so a pause takes effect at the next tick, up to 100 ms later.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right arrows just before leaving, so any timer still running
     * cancels itself at its next tick.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left as of the last unpaused tick; continuar restarts from this value. It stays
     * 0 until a first tick has run.
     */
    private long timeRemaining = 0;

    /**
     * Package-private copies of the WaEnt01 entries for exercise 08; ejercicioNext holds exercise
     * 09's name, which is what gets spoken when moving forward.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = WaEnt01.ejercicio08;
        desc = WaEnt01.desc08;
        gif = WaEnt01.gif08;
        video = WaEnt01.video08;
        ejercicioNext = WaEnt01.ejercicio09;

        TextView exerciseTextView = vista.findViewById(R.id.titulo);
        exerciseTextView.setText(ejercicio);

        gifImageView = vista.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Effectively final locals, so the anonymous info listener can capture the values as they
        // are at this point.
        String titu =  ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejer8 = vista.findViewById(R.id.ejer8);
        ejer8.setImageResource(R.drawable.ic_tool_8);
        // Height is in raw pixels, not dp.
        ejer8.getLayoutParams().height = 100;

        LinearLayout info = vista.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen also pauses the countdown, and onPause keeps it
                // paused, so the user must press continuar after returning.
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(WaEnt01.timeSerie);



        // Initialize the TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        ImageView continuar = vista.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are cleared before the new timer is built, so its first tick is not
                // taken as a stop request.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resume the countdown timer
                long resumeTime = timeRemaining;

                // Example: paused with 12,400 ms saved, this timer counts down 12,400 ms and keeps
                // updating timeRemaining for a later pause. Earlier timers are not cancelled here;
                // one stops only when a tick of its own sees a flag set.
                CountDownTimer  countDownTimer =   new CountDownTimer(resumeTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the full duration: ms / (duration * 10) equals (ms /
                            // 1000) / duration * 100. With duration 30 and 15,000 ms left: 15000 /
                            // 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // save the time remaining
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }

                };
                countDownTimer.start();

                // Speech is queued after the timer has started, so the countdown does not wait for
                // it.
                if (sharedPref.getBoolean("voz", true)) {
                    String content = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(content);
                }
            }
        });

        ImageView pausa = vista.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String content = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(content);
                }
                isPaused = true;
            }
        });

        ImageView left = vista.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String spokenText = text + ejercicio;
                    ttsManager.initQueue(spokenText);
                }
                // Speaks the pausa text plus this exercise's own name, then replaces the screen
                // with a new P8.
                loadFragment(new P8());
            }
        });

        ImageView right = vista.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String spokenText = text + ejercicioNext;
                    ttsManager.initQueue(spokenText);
                }
                // Announces the next exercise's name, as onCountdownFinish does, but skips the
                // whistle.
                loadFragment(new P9());
            }
        });

        progressBar = vista.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains from the other side as progress falls from 100
        // toward 0.
        progressBar.setRotation(180);
        // Initialize the TextView from the layout
        textView = vista.findViewById(R.id.timer);

        // Countdown timer codes
        long time = duration * 1000;
        // First run over the whole duration, e.g. timeSerie "30" gives 30,000 ms in 100 ms ticks;
        // the tick logic matches the continuar timer.
        CountDownTimer timer = new CountDownTimer(time, 100) {
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // save the time remaining
                } else {
                    cancel();
                }

            }

            public void onFinish() {
                onCountdownFinish();
            }

        };
        timer.start();

        return vista;
    }


    @Override
    public void onStart() {
        super.onStart();
        // gifImageView is assigned in onCreateView, which runs before onStart, so it is set here.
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

        // Leaving the screen pauses the countdown, and it stays paused on return until continuar
        // is pressed.
        isPaused = true;
    }

    /**
     * Reached from either timer's onFinish: zeroes the bar, then whistles and announces the next
     * exercise if their switches are on, then moves to a new P9.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String spokenText = text + ejercicioNext;
            ttsManager.initQueue(spokenText);
        }

        loadFragment(new P9());
    }

    /**
     * Replaces whatever fills R.id.content_main without adding the transaction to the back stack;
     * getActivity() must be non-null, so the fragment has to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
