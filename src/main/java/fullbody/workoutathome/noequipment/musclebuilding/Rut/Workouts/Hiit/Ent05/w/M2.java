/*
 * Runs exercise 2 of the series with the shared timer scheme. onCreateView reads Hiit05Act's ...02
 * statics plus the name of exercise 3, wires the buttons and starts a countdown that ticks every
 * 100 ms. The buttons, the lifecycle callbacks and the running timer communicate only through
 * isPaused, isCanceled and timeRemaining. The running timer has to see a flag on a tick before it
 * stops, and continuar resumes by starting a fresh timer.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent05.Hiit05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent05.pause.RestFragment2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent05.p.P3;

/**
 * Screen for exercise 2. Left goes back to RestFragment2, right goes on to P3, and when the countdown ends P3
 * is loaded with the next exercise name spoken.
 */
public class M2 extends Fragment {

    /**
     * ejercicioNext holds exercise 3's name, spoken when leaving through right or at the end of
     * the countdown.
     */
    String ejercicio, ejercicioNext, desc, gif, video;

    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;
    /**
     * Seconds from Hiit05Act.timeSerie, used for the first timer and as the progress scale.
     */
    private int duration;

    /**
     * Cleared only by continuar. It is set by pause, info, left, right and onPause.
     */
    private boolean isPaused = false;
    /**
     * Set by left and right before they replace this fragment.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds at the last unpaused tick, used for resuming. It is 0 until the first
     * tick.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);


        // Read from statics on every view creation.
        ejercicio = Hiit05Act.ejercicio02;
        desc = Hiit05Act.desc02;
        gif = Hiit05Act.gif02;
        video = Hiit05Act.video02;

        ejercicioNext = Hiit05Act.ejercicio03;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Captured by the info listener as they stand now.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // Marks the ejer2 indicator with ic_tool_8 and a height of 100 pixels.
        ImageView ejer2 = view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params2 = ejer2.getLayoutParams();
        int tama = 100;
        params2.height = tama;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen stops the countdown on its next tick.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Spoken cues ("voz") and the whistle ("pito") are on unless set to false.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timeSerie throws NumberFormatException here.
        duration = Integer.parseInt(Hiit05Act.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                // The flags are cleared first, or the new timer would cancel on its first tick.
                isPaused = false;
                isCanceled = false;

                // Continues from timeRemaining. For example, pausing at 8300 ms resumes at 8300
                // ms, not at the full series.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Percent of the series left. With duration 45 and 9000 ms left, 9000
                            // / 450 = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Not updated once paused, so it keeps the value last shown.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String countdownStr = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(countdownStr);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String countdownStr = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(countdownStr);
                }
                // The running timer checks this on its next tick, within 100 ms.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags are set before replacing, so the old timer cancels instead of
                // finishing and also loading P3.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String str1 = getResources().getString(R.string.pausa);
                    // The current exercise name is spoken, since RestFragment2 leads back into this same
                    // exercise.
                    String name = ejercicio;
                    String str2 = str1 + name;
                    ttsManager.initQueue(str2);
                }

                loadFragment(new RestFragment2());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same reason as on left: the running timer must not reach onFinish after the
                // screen has moved on.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String str1 = getResources().getString(R.string.pausa);
                    String name = ejercicioNext;
                    String str2 = str1 + name;
                    ttsManager.initQueue(str2);
                }

                // Skipping forward loads P3 directly, with no whistle.
                loadFragment(new P3());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // The initial countdown of duration * 1000 ms begins as soon as the view exists.
        new CountDownTimer(duration * 1000, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. The timer resumes only through continuar.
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
        // Leaving the foreground pauses the countdown, and it stays paused on return.
        isPaused = true;
    }


    /**
     * Resets the bar, whistles if "pito" allows it, speaks the pausa string followed by exercise
     * 3's name, and loads P3. It matches the right button except for the whistle and the bar
     * reset.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true))
            SoundPool.playWhistle(getContext());
        if (sharedPref.getBoolean("voz", true)) {
            String str1 = getResources().getString(R.string.pausa);
            String name = ejercicioNext;
            String str2 = str1 + name;
            ttsManager.initQueue(str2);
        }
        loadFragment(new P3());
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the content of content_main without adding to the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
