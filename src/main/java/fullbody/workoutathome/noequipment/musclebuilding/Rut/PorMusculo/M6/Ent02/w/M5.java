/*
 * Drives one timed exercise page whose text, animation and length all come from static fields of
 * M6_2Activity, read when the view is built. One countdown starts as soon as the view is created,
 * and each tick refreshes the seconds label and the progress bar and saves the remaining time in
 * timeRemaining. The buttons and lifecycle hooks never stop a timer directly; they only set
 * isPaused or isCanceled, and the running timer cancels itself on its next tick. Resuming
 * therefore builds a new timer from the saved remaining time. Both the timer finishing and the
 * skip buttons end in loadFragment swapping this page out of content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent02.M6_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent02.pause.ExercisePauseFragment5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent02.p.P6;

/**
 * Timed exercise screen for the fifth exercise of M6_2Activity. It counts down timeSerie seconds,
 * then moves on to P6. The buttons pause and resume the count, open the exercise detail, or jump
 * to ExercisePauseFragment5 or P6.
 */
public class M5 extends Fragment {

    private TTSManager ttsManager = null;
    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private int duration;
    private boolean isPaused = false;
    /**
     * Read only together with isPaused in the tick check, so either flag stops the running timer
     * at its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran; starts at 0 and is the length given to the
     * timer that the resume button builds.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * Filled from M6_2Activity in onCreateView; ejercicioNext is what gets spoken when leaving for
     * the following pause screen.
     */
    String ejercicio, desc, gif,video,ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Takes the fifth slot of each array-like static field, while ejercicioNext takes the
        // sixth exercise name.
        ejercicio=M6_2Activity.ejercicio05;
        desc=M6_2Activity.desc05;
        gif=M6_2Activity.gif05;
        video=M6_2Activity.video05;
        ejercicioNext=M6_2Activity.ejercicio06;

        TextView title = rootView.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies for the info listener below, so the detail screen gets the values as they
        // were when the view was created.
        String titu=ejercicio,des=desc,g=gif,v=video;
        ImageView imageView = rootView.findViewById(R.id.ejer5);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // The height is in pixels and is written into the existing params object rather than
        // passed back through setLayoutParams.
        params.height=100;
        LinearLayout info=rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Marks the page paused so the countdown cancels itself at its next tick; coming
                // back from the detail screen does not restart it, only the resume button does.
                isPaused = true;
                Intent detail = new Intent(getContext(), DetailActCls.class);
                detail.putExtra("titulo", titu);
                detail.putExtra("desc", des);
                detail.putExtra("gif",g);
                detail.putExtra("video", v);
                startActivity(detail);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds, as the first timer multiplies it by 1000; parseInt throws NumberFormatException
        // if timeSerie is not a plain integer string.
        duration = Integer.parseInt(M6_2Activity.timeSerie);

        ImageView iniciar = rootView.findViewById(R.id.continuar);
        iniciar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last saved remaining time instead of the full duration; the
                // flags were cleared just above so this timer's ticks are not cancelled straight
                // away.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Gives a percentage of the full duration: with duration 30 the
                            // divisor is 300, so 30000 ms left gives 100, 15000 gives 50 and 299
                            // gives 0. Needs a duration above zero to divide by.
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            progressBar.setProgress(progress);

                            // Saved after the display so a later resume continues from this tick.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A pause or skip takes effect here, up to 100 ms after the flag was
                            // set, and timeRemaining keeps the value from the previous tick.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The preference defaults to true, so speech stays on unless "voz" was stored as
                // false.
                if(sharedPref.getBoolean("voz",true)){

                    String pause = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pause);
                }
            }
        });

        ImageView pausar = rootView.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz",true)){
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                // Only sets the flag; the timer stops at its next tick and the saved time waits
                // for the resume button.
                isPaused = true;
            }
        });

        ImageView inicio = rootView.findViewById(R.id.left);
        inicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the timer stops at its next tick even though this fragment
                // is being replaced.
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    String pause = getResources().getString(R.string.pausa);
                    // Appends the current exercise name, while the right button and
                    // onCountdownFinish append the next one.
                    ttsManager.initQueue(pause+ejercicio);
                }
                ExercisePauseFragment5 pauseFragment = new ExercisePauseFragment5();
                loadFragment(pauseFragment);
            }
        });

        ImageView continuar = rootView.findViewById(R.id.right);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    String pause = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pause+ejercicioNext);
                }
                P6 pauseFragment = new P6();
                loadFragment(pauseFragment);
            }
        });

        progressBar =rootView. findViewById(R.id.progressBar);
        // Rotated half a turn so the bar is drawn mirrored; as progress falls from 100 to 0 it
        // drains toward the opposite end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        // Created after the listeners are registered but before the first timer starts, since the
        // click handlers and onCountdownFinish call it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // The first run always covers the full duration, ticking every 100 ms: duration 30 gives
        // 30000 ms.
        new CountDownTimer(duration* 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 29999 ms left shows 29.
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

        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the countdown comes back only through the resume button.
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
        // Leaving the screen pauses the countdown the same way as the pause button, through the
        // tick check.
        isPaused = true;
    }


    /**
     * Reached from either timer's onFinish: empties the bar, whistles unless "pito" is stored as
     * false, speaks the next exercise name and moves on to P6.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);


        if(sharedPref.getBoolean("pito",true)){
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz",true)){
            String pause = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pause + ejercicioNext);
        }
        P6 pauseFragment = new P6();
        loadFragment(pauseFragment);
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity() is used directly; commit()
        // schedules the replacement rather than running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
