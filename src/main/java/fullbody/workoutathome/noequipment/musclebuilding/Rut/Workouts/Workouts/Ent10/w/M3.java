/*
 * Counts down one timed set for the exercise held in the ...03 fields of Ent10Activity, and keeps
 * the ejercicio04 title to announce what follows. All navigation replaces the fragment in
 * content_main, with ExercisePauseFragment3 behind this screen and ExercisePauseFragment4 ahead of
 * it. onCreateView starts the first timer. Pause, info, left, right and onPause only raise
 * isPaused or isCanceled, which each timer reads on its next tick before cancelling itself, and
 * continue builds a fresh timer from timeRemaining. The voz and pito preferences, both defaulting
 * to true, decide whether cues are spoken and whether the whistle sounds.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10.Ent10Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10.pause.ExercisePauseFragment3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10.pause.ExercisePauseFragment4;

/**
 * Exercise screen for the third exercise of the Ent10 routine. When its countdown ends, or when
 * the right button is pressed, it goes to ExercisePauseFragment4, the screen before exercise four.
 */
public class M3 extends Fragment {
    private GifImageView gifImageView;
    private TextView textView;
    String ejercicio;
    String desc;
    String gif;
    String video;
    /**
     * Spoken after the pausa text by the right button and at the end of the countdown.
     */
    String ejercicioNext;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Shared with every timer made here and with onPause; a tick that sees it true cancels its
     * timer.
     */
    private boolean isPaused = false;
    /**
     * Raised only when leaving through left or right; continue clears it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continue resumes from here, and it is 0 until a
     * first tick runs.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Static fields read once at view creation; Ent10Activity must fill them before this
        // screen is shown.
        ejercicio = Ent10Activity.ejercicio03;
        desc = Ent10Activity.desc03;
        gif = Ent10Activity.gif03;
        video = Ent10Activity.video03;
        ejercicioNext = Ent10Activity.ejercicio04;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copies captured by the info listener, which passes them to DetailActCls.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejerImage = view.findViewById(R.id.ejer3);
        ejerImage.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams heights are in pixels, so the ejer3 marker is 100 px at any density.
        ejerImage.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown; it stays paused after returning until
                // continue is pressed.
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

        // Whole seconds as text; a non-integer makes parseInt throw, and 0 would turn the progress
        // division in onTick into a divide by zero.
        duration = Integer.parseInt(Ent10Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A fresh timer starts from timeRemaining because the paused one cancelled itself;
                // both run the same tick and finish code.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Truncated seconds, so 999 ms already shows 0.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Fraction left scaled to 0–100 as millis / (seconds * 10): with
                            // duration 20, 5000 ms gives 5000 / 200 = 25, and 20000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String letsgo = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(letsgo);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags make the running timer cancel on its next tick, so it cannot later
                // reach onCountdownFinish.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String leftEx = ejercicio;
                    ttsManager.initQueue(pausa + leftEx);
                }
                // Back goes to ExercisePauseFragment3, the screen before this same exercise.
                loadFragment(new ExercisePauseFragment3());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Same flag handling as left; the target matches the one onCountdownFinish loads.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String nextExercise = ejercicioNext;
                    ttsManager.initQueue(pausa + nextExercise);
                }
                loadFragment(new ExercisePauseFragment4());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees, the bar's filled part sits at the opposite edge and shrinks toward
        // it as time runs out.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Made after the listeners are set; they reach it only on clicks, which follow the return
        // of this view.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Started last because each tick writes to textView and progressBar, which are assigned
        // above; duration 20 gives 20000 ms.
        long t = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(t, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts; isPaused, set by onPause, keeps the countdown stopped until
        // continue.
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
        isPaused = true;
    }

    /**
     * When the set ends, the whistle plays if its setting is on, the next exercise is announced if
     * speech is on (both default to on), and then the flow moves to ExercisePauseFragment4, the same target as the
     * right button.
     */
    private void onCountdownFinish() {
        // A final tick can leave a small value, so the bar is set to 0 before the screen is
        // replaced.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String letsgo = getResources().getString(R.string.pausa);
            String nextEx = ejercicioNext;
            ttsManager.initQueue(letsgo + nextEx);
        }
        loadFragment(new ExercisePauseFragment4());
    }

    /**
     * Replaces the fragment in content_main; getActivity() is dereferenced, so the fragment must
     * be attached, and commit takes effect asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
