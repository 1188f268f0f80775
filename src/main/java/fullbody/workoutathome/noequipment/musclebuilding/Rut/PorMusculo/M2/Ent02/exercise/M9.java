/*
 * Runs one timed exercise screen of a workout sequence, for the ninth exercise whose name,
 * description, GIF and video come from static fields on M2_2Activity. It shows the title and GIF
 * and counts down timeSerie seconds, drawing seconds and a falling progress value on each tick.
 * The isPaused, isCanceled and timeRemaining fields link the timers to the buttons: pause, info,
 * onPause and navigation set the flags, the running timer cancels itself at its next tick, and
 * continue builds a new timer from timeRemaining. A finished countdown or the right button
 * replaces content_main with a P10, and the left button loads P9; the "voz" and "pito"
 * preferences, true by default, gate speech and the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.exercise;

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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.M2_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.p.P9;

public class M9 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Exercise length in whole seconds from M2_2Activity.timeSerie, also used to scale the
     * progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;

    /**
     * Checked on every tick of every timer; either one set makes that timer cancel itself, which
     * is the only way these timers stop early.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds as of the last unpaused tick, 0 until one has run; continue starts
     * its new timer from it.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    String ejercicio;
    String desc;
    String video;
    String gif;
    String ejercicioNext ;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Reads the activity's static fields, which must be filled before this view is created;
        // ejercicioNext only feeds the cues that announce the next exercise.
        ejercicio = M2_2Activity.ejercicio09;
        desc = M2_2Activity.desc09;
        gif = M2_2Activity.gif09;
        video = M2_2Activity.video09;
        ejercicioNext = M2_2Activity.ejercicio10;

        TextView tTitulo = root.findViewById(R.id.titulo);
        tTitulo.setText(ejercicio);



        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Values fixed at view creation for the info listener's detail Intent.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView tool1 = root.findViewById(R.id.ejer9);
        tool1.setImageResource(R.drawable.ic_tool_8);
        // Sizes this exercise's marker in the progress strip to 100 pixels high.
        tool1.getLayoutParams().height = 100;

        LinearLayout imageButton= root.findViewById(R.id.info);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening details stops the GIF and sets isPaused, so the countdown halts at its
                // next tick until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);

                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-integer timeSerie makes Integer.parseInt throw NumberFormatException here, ending
        // view creation.
        duration = Integer.parseInt(M2_2Activity.timeSerie);


        ImageView buttonContinue = root.findViewById(R.id.continuar);
        buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Resumes from the saved time: pausing at 8,700 ms gives an 8,700 ms timer that
                // shows 8 and, with duration 20, progress 8700 / 200 = 43.
                long timeRemainingCopy = timeRemaining;

                CountDownTimer countDownTimer = new CountDownTimer(timeRemainingCopy, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is one hundredth of the total milliseconds, so the
                            // result falls from 100 to 0; with duration 20, 10,000 ms left gives
                            // 10000 / 200 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                        } else {
                            // The screen was paused or left, so this timer stops itself and a
                            // later continue makes a new one.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                // Spoken only when "voz" is on; ttsManager is built further down in onCreateView,
                // before any click can be delivered.
                if (sharedPref.getBoolean("voz", true)) {
                    String string =getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(string);
                }
            }
        });


        ImageView buttonPause = root.findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cue is queued before isPaused is set, and the timer stops at its next tick.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String string =getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(string);
                }
                isPaused = true;

            }
        });


        ImageView buttonLeft = root.findViewById(R.id.left);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the running timer cancel at its next tick and not go on
                // after the fragment is swapped.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String string =getResources().getString(R.string.pausa);
                    // Names this exercise itself, while the right button and the finish step name
                    // the next one.
                    ttsManager.initQueue(string + ejercicio);
                }

                loadFragment(new P9());

            }
        });

        ImageView buttonRight = root.findViewById(R.id.right);
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String string =getResources().getString(R.string.pausa);
                    ttsManager.initQueue(string + ejercicioNext);
                }

                loadFragment(new P10());

            }
        });

        // These must be assigned before the first timer starts below, because its ticks write to
        // them; the half-turn rotation draws the bar reversed.
        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total in milliseconds, for example 20 s gives 20,000, ticking every 100 ms.
        long duration2 = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(duration2, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same scaling as the resumed timer, so a resumed countdown picks up where the
                    // bar stopped.
                    int progress = (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();



        return root;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only; a countdown halted by onPause waits for continue.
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
        // Leaving the screen sets isPaused so the timer cancels at its next tick.
        isPaused = true;
    }


    /**
     * End step for both the first and resumed timers: it zeroes the bar, whistles if "pito" is on,
     * announces the next exercise if "voz" is on, and loads P10 as the right button does.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(this.getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String string =getResources().getString(R.string.pausa);
            ttsManager.initQueue(string + ejercicioNext);
        }

        loadFragment(new P10());

    }

    /**
     * Puts the given fragment into content_main with no back-stack entry; getActivity() is
     * dereferenced, so the fragment must be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
