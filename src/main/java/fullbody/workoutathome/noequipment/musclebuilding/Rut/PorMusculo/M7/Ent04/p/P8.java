/*
 * Shows a timed rest screen before the eighth exercise of this routine, with the exercise's name,
 * description, GIF and video taken from static fields of M7_4Activity. onCreateView builds the
 * view, wires the buttons and starts a countdown that ticks every 100 ms. Each tick updates the
 * seconds label, the progress bar and timeRemaining. The flags isPaused and isCanceled are shared
 * by the click handlers, the lifecycle callbacks and both timers: a set flag makes the running
 * timer cancel itself on its next tick, and the continue button starts a new timer from
 * timeRemaining. When a countdown ends or the right arrow is pressed, M8 replaces this fragment;
 * the left arrow swaps in M7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.M7_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.exercise.M8;

public class P8 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in seconds, parsed from M7_4Activity.timePause; it is also the divisor that
     * scales the remaining milliseconds into bar progress.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Shared by the click handlers, onPause and both timers; once either is true, the running
     * timer cancels itself on its next tick.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Remaining milliseconds from the last tick that ran unpaused; the continue button resumes
     * from this value. It is 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    String previousExerciseName, exerciseName, exerciseDesc, exerciseGif, exerciseVideo;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Reads the previous and current exercise data from the activity's static fields, so the
        // activity must fill them before this fragment is shown.
        previousExerciseName = M7_4Activity.ejercicio07;
        exerciseName = M7_4Activity.ejercicio08;
        exerciseDesc = M7_4Activity.desc08;
        exerciseGif = M7_4Activity.gif08;
        exerciseVideo = M7_4Activity.video08;

        TextView nombre = view.findViewById(R.id.titulo);
        nombre.setText(exerciseName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(exerciseGif).into(gifImageView);

        // The ejer8 icon marks the current position: it is recolored red and given a height of 100
        // pixels.
        ImageView ejer8 = view.findViewById(R.id.ejer8);
        ejer8.setImageResource(R.drawable.ic_ejercicios);
        ejer8.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer8.getLayoutParams().height = 100;

        // Final copies so the info click listener can capture them.
        final String title; final String desc; final String gif; final String video;
        title = exerciseName;
        desc = exerciseDesc;
        gif = exerciseGif;
        video = exerciseVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Stops the countdown while the detail screen is open; only the continue button
                // restarts it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // "voz" and "pito" are read with a default of true, so speech and whistle stay on unless
        // switched off.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer.
        duration = Integer.parseInt(M7_4Activity.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the other side as progress falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        CountDownTimer countDownTimer;
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. 30 becomes 30000.
        final long duracion = duration * 1000;


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag and the animation change here; the running timer ends itself on
                // its next tick and leaves timeRemaining at its last value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the running timer cancels itself on its next tick once
                // this fragment has been replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String proximoEjercicio = previousExerciseName;
                    ttsManager.initQueue(proximoEjercicio);
                }
                // Speaks previousExerciseName, then goes back to M7.
                loadFragment(new M7());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String proximoEjercicio = exerciseName;
                    ttsManager.initQueue(proximoEjercicio);
                }
                // Skips the rest of the pause and announces exerciseName before M8 takes over.
                loadFragment(new M8());
            }
        });

        ImageView create = view.findViewById(R.id.continuar);
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
                // Resumes by clearing both flags and starting a new timer from timeRemaining; the
                // old timer has already cancelled itself.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long tiempoRestante = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(tiempoRestante, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused  && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int time = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(time);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    // The resumed timer's finish only swaps in M8, without the whistle or spoken
                    // name that the first timer's finish gives.
                    public void onFinish() {
                        loadFragment(new M8());
                    }
                };
                countDownTimer.start();
            }
        });

         countDownTimer = new CountDownTimer(duracion, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused  && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Dividing by duration*10 gives the time left on a 0–100 scale: with duration
                    // 30, 15000 ms gives 15000 / 300 = 50, and 30000 gives 100.
                    int time = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(time);
                    timeRemaining = millisUntilFinished;
                } else {
                    // With a flag set, the tick cancels this timer and leaves the label, bar and
                    // timeRemaining untouched.
                    cancel();
                }
            }

            public void onFinish() {
                // Whistle, then the spoken name, each gated by its own preference, before moving
                // on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String proximoEjercicio = exerciseName;
                    ttsManager.initQueue(proximoEjercicio);
                }
                // Empties the bar before M8 replaces this fragment.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF plays only while the fragment is started; onStop halts it.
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
        // Leaving the screen also stops the countdown; onStart restarts only the animation, so the
        // timer resumes only through the continue button.
        isPaused = true; // Pausa el CountDownTimer cuando el GIF está pausado
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the fragment in content_main without adding to the back stack, so Back does not
        // return to this rest screen.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
