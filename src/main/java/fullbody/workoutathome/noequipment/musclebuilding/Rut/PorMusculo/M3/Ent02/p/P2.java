/*
 * Runs a countdown screen for the third-position data pair of M3_2Activity's second exercise. It
 * reads that exercise's name, description, GIF and video from static fields of M3_2Activity, shows
 * the title and GIF, and counts down M3_2Activity.timePause seconds, refreshing a text and a
 * progress bar every 100 ms. When the count ends it whistles and speaks the exercise name, each
 * only if its preference allows, then swaps in M2. The controls and onPause share the isPaused and
 * isCanceled flags, which make a running timer cancel itself on its next tick. timeRemaining keeps
 * the last ticked value so the continue control can start a fresh timer from there.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.timer.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.w.M2;

/**
 * A simple {@link Fragment} subclass.
 */
public class P2 extends Fragment {

    /**
     * Filled from M3_2Activity in onCreateView: ejercicio0Name holds ejercicio01 and is spoken
     * when stepping back, while the other four describe ejercicio02.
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
     * Set by the pause, info, left and right controls and by onPause; every timer checks both on
     * each tick and cancels itself if either is true, and only the continue control clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0; // Keep track of the remaining time

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Copied once at view creation, so later reassignment of the static fields in M3_2Activity
        // does not reach this screen.
        ejercicio0Name = M3_2Activity.ejercicio01;
        ejercicioName = M3_2Activity.ejercicio02;
        ejercicioDesc = M3_2Activity.desc02;
        ejercicioGif = M3_2Activity.gif02;
        ejercicioVideo = M3_2Activity.video02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF given by ejercicioGif; the lifecycle methods and the controls then
        // start and stop its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the ejer2 indicator with the exercise icon tinted color_rojo_dark and a height of
        // 100, in pixels as layout params use.
        ImageView ejer2 = view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer2.getLayoutParams().height = 100;

        // Captured by the info listener below, which passes them to DetailActCls as the titulo,
        // desc, gif and video extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // The countdown cancels on its next tick while the detail screen is open and
                // resumes only through the continue control.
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

        // timePause is parsed as whole seconds, so "30" gives 30 and initialTime below becomes
        // 30000 ms; a non-numeric value throws NumberFormatException here.
        duration = Integer.parseInt(M3_2Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored as its value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Initialised before any initQueue call made by the listeners and timers below.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long initialTime = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The running timer sees the flag on its next tick and cancels, leaving
                // timeRemaining at the last unpaused tick, at most about 100 ms old.
                isPaused = true;
                // The voz preference defaults to true, so speech stays on until it is set false.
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
                // Both flags stop the current timer before M1 replaces this fragment; the spoken
                // text is the previous exercise's name.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String voiceMessage = ejercicio0Name;
                    ttsManager.initQueue(voiceMessage);
                }
                loadFragment(new M1());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the countdown: the timer stops, the current name is spoken and
                // M2 appears at once, without the whistle from onFinish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String voiceMessage = ejercicioName;
                    ttsManager.initQueue(voiceMessage);
                }
                loadFragment(new M2());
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
                // A new timer is started from timeRemaining because the old one already cancelled
                // itself in onTick once the flags were set.
                isCanceled = false;

                // Restart the timer with the remaining time
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of duration: with duration 30 and
                            // 15000 ms left, 15000 / 300 gives 50.
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValue);
                            timeRemaining = millisUntilFinished; // Update the remaining time
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Only swaps in M2; the whistle and spoken name belong to the first
                        // timer's onFinish alone.
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // First countdown, started as soon as the view is built, ticking every 100 ms from
        // initialTime.
        new CountDownTimer(initialTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Shows whole seconds, truncated: 29999 ms displays 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished; // Update the remaining time
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // The pito preference defaults to true, so the whistle plays unless it is turned
                // off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String voiceMessage = ejercicioName;
                    ttsManager.initQueue(voiceMessage);
                }

                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible, while the countdown stays
        // stopped until continue is tapped.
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
        // Leaving the screen makes the countdown cancel on its next tick instead of running on in
        // the background.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in the host activity's content_main container; getActivity() is
        // used directly, so this relies on the fragment being attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
