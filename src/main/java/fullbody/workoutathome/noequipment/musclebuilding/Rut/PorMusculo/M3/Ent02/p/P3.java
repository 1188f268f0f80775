/*
 * Runs a countdown screen for the third exercise of M3_2Activity's routine, reading its name,
 * description, GIF and video from that activity's static fields and showing the title and GIF. A
 * timer of M3_2Activity.timePause seconds updates a text and a progress bar every 100 ms, and when
 * it ends a whistle and the spoken name follow, each if its preference allows, before M3 is
 * swapped in. The pause, info, left and right controls and onPause set shared flags that a running
 * timer reads each tick to cancel itself. timeRemaining holds the last ticked value so continue
 * can start a fresh timer from it.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.M3_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.w.M3;

/**
 * A simple {@link Fragment} subclass.
 */
public class P3 extends Fragment {

    /**
     * Set in onCreateView: ejercicio0Name holds ejercicio02 and is spoken when going back, the
     * other four describe ejercicio03.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Every timer checks both flags on each tick and cancels itself if either is true; the
     * continue control is the only place they are cleared.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0; // Keep track of the remaining time

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read once here, so later changes to M3_2Activity's static fields leave this screen
        // unchanged.
        ejercicio0Name = M3_2Activity.ejercicio02;
        ejercicioName = M3_2Activity.ejercicio03;
        ejercicioDesc = M3_2Activity.desc03;
        ejercicioGif = M3_2Activity.gif03;
        ejercicioVideo = M3_2Activity.video03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF named by ejercicioGif; its animation is then started and stopped by
        // the lifecycle methods and the controls.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the ejer3 indicator with the exercise icon, tinted color_rojo_dark, and a
        // 100-pixel height.
        ImageView ejer3 = view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer3.getLayoutParams().height = 100;

        // Captured by the info listener and sent to DetailActCls as the titulo, desc, gif and
        // video extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Setting isPaused makes the countdown cancel while the detail screen is shown;
                // only continue resumes it.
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());

        // Whole seconds from timePause; "45" gives 45 and an initialTime of 45000 ms, while a
        // non-numeric value throws NumberFormatException.
        duration = Integer.parseInt(M3_2Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotation draws the bar mirrored as its value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Initialised before the listeners and timers call initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long initialTime = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The running timer cancels on its next tick, so timeRemaining keeps the value of
                // the last unpaused tick.
                isPaused = true;
                // voz defaults to true, so speech plays until the preference is set false.
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the timer before M2 replaces this fragment, and the previous
                // exercise's name is spoken.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String voiceMessage = ejercicio0Name;
                    ttsManager.initQueue(voiceMessage);
                }
                loadFragment(new M2());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips ahead: the timer stops, the current name is spoken and M3 is shown at
                // once, with no whistle.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String voiceMessage = ejercicioName;
                    ttsManager.initQueue(voiceMessage);
                }
                loadFragment(new M3());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String voiceMessage = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voiceMessage);
                }
                gifImageView.startAnimation();
                isPaused = false;
                // The old timer already cancelled itself once the flags were set, so a new one is
                // built from timeRemaining.
                isCanceled = false;

                // Restart the timer with the remaining time
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of duration left: with duration 45 and 9000 ms remaining,
                            // 9000 / 450 gives 20.
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValue);
                            timeRemaining = millisUntilFinished; // Update the remaining time
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Only swaps in M3; the whistle and spoken name come solely from the first
                        // timer's onFinish.
                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        // First countdown, started when the view is built and ticking every 100 ms from
        // initialTime.
        new CountDownTimer(initialTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds, truncated: 44999 ms displays 44.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished; // Update the remaining time
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // pito defaults to true, so the whistle plays unless that preference is turned
                // off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String voiceMessage = ejercicioName;
                    ttsManager.initQueue(voiceMessage);
                }

                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment becomes visible, but the countdown waits for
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
        // The countdown cancels on its next tick while the screen is away instead of running in
        // the background.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the content of the host activity's content_main container, relying on
        // getActivity() returning the attached activity.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
