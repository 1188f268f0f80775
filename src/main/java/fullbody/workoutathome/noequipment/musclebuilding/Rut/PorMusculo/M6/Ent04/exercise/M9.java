/*
 * Reads ejercicio09's name, description, animation and video, plus ejercicio10's name, from
 * M6_4Activity's static fields, and counts down timeSerie seconds. Ticks update the seconds label,
 * the progress bar and timeRemaining, and stop their own timer once isPaused or isCanceled is
 * true. Pause, info, the arrows and onPause set those flags, and the continue button starts a new
 * timer from timeRemaining. Spoken cues depend on the voz preference and the end whistle on pito,
 * both defaulting to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.M6_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.pause.ExercisePauseFragment10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.p.P9;

/**
 * One timed exercise screen in the sequence. It counts down the series time, then moves on to ExercisePauseFragment10.
 * The left arrow goes to P9 and the right arrow goes to ExercisePauseFragment10.
 */
public class M9 extends Fragment {
    /**
     * Exercise texts are copied from M6_4Activity when the view is created; ejercicio is spoken by
     * the left arrow, and ejercicioNext by the right arrow and at the end of the countdown.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Every tick checks these flags and cancels its timer instead of updating the screen when
     * either is true. isPaused is cleared by the continue button, and isCanceled marks that this
     * screen is being left.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Remaining milliseconds recorded by the last unpaused tick; the continue button passes it as
     * the length of the new countdown.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    public M9() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = M6_4Activity.ejercicio09;
        desc = M6_4Activity.desc09;
        gif = M6_4Activity.gif09;
        video = M6_4Activity.video09;
        // ejercicio10 is only spoken and never shown on this screen.
        ejercicioNext = M6_4Activity.ejercicio10;
        TextView tTittle = v.findViewById(R.id.titulo);
        tTittle.setText(ejercicio);
        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Effectively final local copies let the anonymous info listener capture them; the desc,
        // gif and video locals shadow the fields of the same name.
        String titulo = ejercicio;
        String desc = this.desc;
        String gif = this.gif;
        String video = this.video;

        ImageView ejercicioIcon = v.findViewById(R.id.ejer9);
        ejercicioIcon.setImageResource(R.drawable.ic_tool_8);
        // The ejer9 icon gets the ic_tool_8 drawable and a height of 100, which is in pixels
        // because layout param sizes are pixel values.
        ejercicioIcon.getLayoutParams().height = 100;

        LinearLayout btnInfo = v.findViewById(R.id.info);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing before opening DetailActCls stops the countdown at its next tick. On
                // return onStart restarts the animation, but timing waits for the continue button.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must parse as an int or parseInt throws NumberFormatException; the value is
        // used as seconds.
        duration = Integer.parseInt(M6_4Activity.timeSerie);

        ImageView btnContinuar = v.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A resumed countdown lasts only timeRemaining milliseconds; for example, pausing
                // with 12400 ms left gives a new 12400 ms timer.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time divided by duration times 10 gives a percentage of
                            // the full series. With duration 45 the divisor is 450, so 45000 ms
                            // gives 100 and 9000 ms gives 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Because the remaining time is saved only on unpaused ticks,
                            // timeRemaining keeps the value reached when the pause took effect.
                            timeRemaining = millisUntilFinished;
                        }else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The continue cue is spoken after the timer starts, and only when the voz
                // preference is true or absent.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView btnPausa = v.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                // The flag is set after the cue is queued; the running timer sees it on its next
                // tick and cancels itself.
                isPaused = true;
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so the old countdown cancels on its next tick instead of
                // reaching onCountdownFinish and loading a second screen.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // Going back, the cue speaks this screen's exercise, ejercicio, after the
                    // pausa text.
                    ttsManager.initQueue(text + ejercicio);
                }
                loadFragment(new P9());
            }
        });
        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text + ejercicioNext);
                }
                // The right arrow skips the rest of the countdown and goes straight to the screen
                // that onCountdownFinish loads, with the same spoken cue but no whistle.
                loadFragment(new ExercisePauseFragment10());
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // Rotating the bar half a turn makes its fill start from the opposite end.
        progressBar.setRotation(180.0f);
        textView = v.findViewById(R.id.timer);
        // ttsManager is created here, before any button can be clicked, so the click handlers
        // above can use it even though they were registered first.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 gives the full length in milliseconds; for example, 40 seconds becomes
        // 40000.
        long millisInFuture = duration * 1000;

        // The first countdown starts only after textView and progressBar are assigned above, since
        // its ticks write to both.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return v;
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
        // Pausing here makes a timer left running in the background cancel on its next tick;
        // nothing in onStart clears isPaused, so the user resumes with continue.
        isPaused = true;
    }

    /**
     * Runs when the countdown reaches zero. It plays the whistle and announces the next exercise
     * if those settings are on, then moves to ExercisePauseFragment10.
     */
    private void onCountdownFinish() {
        // Clears the bar so it reads empty when the countdown ends.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            ttsManager.initQueue(text + ejercicioNext);
        }

        loadFragment(new ExercisePauseFragment10());
    }

    /**
     * Replaces whatever is in content_main with the given fragment and commits. No back stack
     * entry is added, and the fragment must be attached so that getActivity() is non-null.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
