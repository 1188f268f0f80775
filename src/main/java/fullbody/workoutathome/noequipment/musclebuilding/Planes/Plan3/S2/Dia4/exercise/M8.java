/*
 * Runs one timed exercise step, using the title, description, GIF and video held in Dia04ActTime's
 * 08 fields, and counts down Dia04ActTime.timeSerie seconds. When the count ends it can whistle
 * and speak the next exercise's name, then swaps itself for a new P9 in content_main. The buttons,
 * onPause and the timers share two flags. Buttons and callbacks only set them, and a running timer
 * cancels itself on its next tick once either is set. timeRemaining is written on every live tick,
 * so the resume button can start a fresh timer from where the last one stopped.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.p.P9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M8 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set length in whole seconds; it sizes the first timer and is the divisor base in the
     * progress formula.
     */
    private int duration;
    /**
     * Set by pause, info, both arrows and onPause; timers check it on every tick instead of being
     * cancelled through a stored reference.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows together with isPaused, and cleared with it on resume; either flag
     * alone stops a timer.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; a pause at 12,345 ms lets resume start a new
     * timer with 12,345 ms.
     */
    private long timeRemaining = 0;
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static fields must be filled before this view is created; ejercicioNext is only
        // used in spoken announcements.
        ejercicio = Dia04ActTime.ejercicio08;
        desc = Dia04ActTime.desc08;
        gif = Dia04ActTime.gif08;
        video = Dia04ActTime.video08;

        ejercicioNext = Dia04ActTime.ejercicio09;

        TextView textView1 = view.findViewById(R.id.titulo);
        textView1.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies captured by the info listener; they hold the values as they were when the
        // view was built.
        String titu=ejercicio;
        String des=desc;
        String g=gif;
        String v=video;

        ImageView imageView = view.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Edits the existing layout params in place; the 100 px height applies when the view is
        // first laid out.
        layoutParams.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening details stops the GIF and the count; on return onStart restarts the GIF, but the
        // count waits for the resume button.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detailIntent = new Intent(getContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", titu);
                detailIntent.putExtra("desc", des);
                detailIntent.putExtra("gif", g);
                detailIntent.putExtra("video", v);
                startActivity(detailIntent);
            }
        });

        // The voz and pito keys read later default to true, so speech and whistle stay on until
        // they are stored as false.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String get_time = Dia04ActTime.timeSerie;
        // parseInt throws NumberFormatException on a non-integer string; duration must be positive
        // because onTick divides by duration * 10.
        duration = Integer.parseInt(get_time);

        ImageView Pbcontinuar = view.findViewById(R.id.continuar);
        Pbcontinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resume clears both flags and starts a new timer from timeRemaining instead of
                // reusing the one that cancelled itself.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long timeForContinuing = timeRemaining;
                new CountDownTimer(timeForContinuing, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Whole seconds, truncated: 14,999 ms shows 14.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the count to 100..0. With duration 30 the divisor is 300, so
                            // 30,000 ms gives 100, 15,000 gives 50 and 14,999 gives 49.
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
                if (sharedPref.getBoolean("voz", true)) {
                    String resumeMessage = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(resumeMessage);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause leaves isCanceled false; the live timer stops on its next tick and
                // timeRemaining keeps its value for resume.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseMessage = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pauseMessage);
                }
                isPaused = true;
            }
        });

        ImageView move_left = view.findViewById(R.id.left);
        move_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced, so the timer left behind
                // stops on its next tick rather than counting on.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseMessage = getResources().getString(R.string.pausa);
                    // The pausa string is joined to the name with no separator added.
                    ttsManager.initQueue(pauseMessage + ejercicio);
                }
                loadFragment(new P8());
            }
        });

        ImageView move_right = view.findViewById(R.id.right);
        move_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseMessage = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pauseMessage + (ejercicioNext));
                }
                // Goes to the same P9 step that a finished countdown loads.
                loadFragment(new P9());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar on screen, so the falling progress drains from the
        // opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created after the listeners that use it; clicks only arrive after the view is returned,
        // by which time it exists.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The multiplication is done in int before widening to long, so duration must stay below
        // 2,147,484 seconds; 30 gives 30,000 ms.
        long timerDuration = duration * 1000;
        // The first countdown starts as soon as the view is built, without waiting for onStart or
        // a button.
        new CountDownTimer(timerDuration, 100) {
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
        // Leaving the foreground pauses the count, so on return the user resumes it with the
        // continue button.
        isPaused = true;
    }
    /**
     * Called from onFinish of either timer. It zeroes the bar, whistles if pito is on, speaks the
     * next name if voz is on, then loads P9.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pauseMessage = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pauseMessage + (ejercicioNext));
        }
        loadFragment(new P9());
    }
    public void loadFragment(Fragment fragment) {
        // Replaces content_main without adding to the back stack. getActivity() must be non-null,
        // so the fragment must still be attached, and commit() applies the change later.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
