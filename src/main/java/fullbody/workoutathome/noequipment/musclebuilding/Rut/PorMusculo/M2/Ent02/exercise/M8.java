/*
 * Runs one timed exercise screen of a workout sequence. It reads the eighth exercise's name,
 * description, GIF and video from static fields on M2_2Activity, shows the title and animated GIF,
 * and starts a countdown of timeSerie seconds. The countdown and the pause, continue, info, left
 * and right buttons share the isPaused, isCanceled and timeRemaining fields. Pausing or navigating
 * sets the flags so the running timer cancels itself on its next tick, and continue starts a fresh
 * timer from the last saved remaining time. A finished countdown or the right button replaces
 * content_main with a P9, and the left button loads P8; spoken cues and the whistle follow the
 * "voz" and "pito" preferences, both defaulting to true.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.p.P9;

public class M8 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Length of one exercise in whole seconds, parsed from M2_2Activity.timeSerie; it is also the
     * base of the progress divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;

    /**
     * The pause, info, left and right buttons and onPause set these flags; every timer tick checks
     * both and cancels its timer if either is set, so running timers are stopped without keeping a
     * reference to them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continue restarts from this value, and
     * it stays 0 until such a tick stores one.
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

        // The activity's static fields must already be filled before this view is created;
        // ejercicioNext is used only in spoken cues that name the following exercise.
        ejercicio = M2_2Activity.ejercicio08;
        desc = M2_2Activity.desc08;
        gif = M2_2Activity.gif08;
        video = M2_2Activity.video08;
        ejercicioNext = M2_2Activity.ejercicio09;

        TextView tTitulo = root.findViewById(R.id.titulo);
        tTitulo.setText(ejercicio);
        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copies taken at view creation, read by the info listener when it builds the detail
        // Intent.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView tool1 = root.findViewById(R.id.ejer8);
        tool1.setImageResource(R.drawable.ic_tool_8);
        // Marks this exercise in the progress strip with its icon at a fixed height of 100 pixels.
        tool1.getLayoutParams().height = 100;

        LinearLayout imageButton= root.findViewById(R.id.info);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details stops the GIF and sets isPaused, so the countdown cancels
                // itself at its next tick and the user resumes with continue.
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
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, which
        // aborts view creation.
        duration = Integer.parseInt(M2_2Activity.timeSerie);


        ImageView buttonContinue = root.findViewById(R.id.continuar);
        buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;


                // The new timer runs from the time saved at the last unpaused tick; pausing at
                // 12,400 ms and pressing continue starts a 12,400 ms timer that shows 12 and, with
                // duration 30, progress 12400 / 300 = 41.
                long timeRemainingCopy = timeRemaining;

                CountDownTimer countDownTimer = new CountDownTimer(timeRemainingCopy, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining milliseconds become a value falling from 100 to 0, because
                            // duration * 10 is one hundredth of the total in ms; with duration 30
                            // the divisor is 300, so 15,000 ms left gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                        } else {
                            // A set flag means the screen was paused or left, so this timer stops
                            // itself, and continue creates a new one.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // ttsManager is created later in onCreateView, but before any click can arrive, so
                // it is set by the time this runs.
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
                isPaused = true;
                // Both flags are set so the running timer cancels itself at its next tick and does
                // not go on after this fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String string =getResources().getString(R.string.pausa);
                    // Announces the pausa string followed by this exercise's own name, while the
                    // right button names the next one.
                    ttsManager.initQueue(string + ejercicio);
                }

                loadFragment(new P8());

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

                loadFragment(new P9());

            }
        });

        // progressBar and textView must be assigned before the first timer starts, since its ticks
        // write to them; the half-turn rotation draws the bar reversed.
        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total length in milliseconds, for example 30 s gives 30,000, with ticks requested every
        // 100 ms.
        long duration2 = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(duration2, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same formula as the resumed timer, so both draw the bar on one scale.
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
        // Only the GIF restarts here; a countdown stopped by onPause stays stopped until continue
        // is pressed.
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
        // Leaving the screen sets isPaused so the countdown stops at its next tick.
        isPaused = true;
    }


    /**
     * End step shared by the initial and resumed timers: it clears the bar, plays the whistle and
     * announces the next exercise, each only if its preference is on, then moves to P9 like the
     * right button.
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

        loadFragment(new P9());

    }

    /**
     * Replaces whatever content_main shows without adding to the back stack; getActivity() is used
     * directly, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }



}
