/*
 * Runs a countdown screen for the exercise held in Ent11Activity's 06 fields. onCreateView copies
 * that exercise's data, fills the shared pause layout, and starts a timer of
 * Ent11Activity.timePause seconds that ticks every 100 ms. When it ends, the timer whistles and
 * speaks the exercise name, each gated by a preference that defaults to true, then swaps in M6
 * through loadFragment. Pause, info and onPause only raise isPaused, which stops the running timer
 * at its next tick. Continue starts a fresh timer from timeRemaining, and the arrows jump straight
 * to M5 or M6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.Ent11Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.w.M6;

public class P6 extends Fragment {
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the preceding exercise (Ent11Activity.ejercicio05), spoken when the left arrow goes
     * back to M5.
     */
    String ejercicio0Name;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Countdown length in seconds, parsed from Ent11Activity.timePause. It is also the divisor
     * that turns remaining milliseconds into progress.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Raised by pause, info, onPause and both arrows. Any running timer sees it on its next tick
     * and calls cancel() instead of updating the screen. Only continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons, which replace this screen. Continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the screen; continue resumes from here. It
     * stays 0 until the first tick, so continue pressed before then starts a zero-length timer.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Reads static fields of Ent11Activity, so that activity must have filled them before this
        // view is created.
        ejercicio0Name = Ent11Activity.ejercicio05;
        ejercicioName = Ent11Activity.ejercicio06;
        ejercicioDesc = Ent11Activity.desc06;
        ejercicioGif = Ent11Activity.gif06;
        ejercicioVideo = Ent11Activity.video06;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Final copies so the anonymous info listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        ImageView ejer6 = view.findViewById(R.id.ejer6);
        ejer6.setImageResource(R.drawable.ic_ejercicios);
        // Highlights the ejer6 icon with a red SRC_IN tint. The height is set to 100 pixels in
        // place, before the view is attached.
        ejer6.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer6.getLayoutParams();
        params.height = 100;


        // EventListener Info

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Halts the GIF and the countdown before opening DetailActCls with the four
                // exercise values as extras. Returning restarts only the GIF through onStart, and
                // the countdown waits for continue.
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

        // Init
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String tiempoPausa = Ent11Activity.timePause;
        // A null or non-numeric timePause makes Integer.parseInt throw NumberFormatException here.
        duration = Integer.parseInt(tiempoPausa);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties from the opposite side as progress falls.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        // Init TTS
        ttsManager = new TTSManager();
        // Every spoken cue below goes through initQueue on this manager.
        ttsManager.init(getContext());

        // Seconds to milliseconds: a timePause of "20" gives 20000.
        long millisInFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only raises the flag. The running timer cancels itself on its next tick, leaving
                // timeRemaining at the last shown value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raises both flags so the running timer stops at its next tick, speaks the
                // previous exercise's name and replaces this screen with M5.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicio0Name;
                    ttsManager.initQueue(textToSpeak);
                }
                Fragment fragment;
                fragment = new M5();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the countdown: it speaks this exercise's name and loads M6 at
                // once, with no whistle.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }
                Fragment fragment;
                fragment = new M6();
                loadFragment(fragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it.
                isPaused = false;
                isCanceled = false;

                // Resumes from the last recorded time. For example, a pause at 8420 ms shows "8"
                // and the new timer runs from 8420.
                long millisUntilFinished = timeRemaining;
                new CountDownTimer(millisUntilFinished, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of duration. With duration 20, 10000
                            // ms gives 10000 / 200 = 50, and the full 20000 gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // The resumed timer's finish goes straight to M6. It skips the whistle, the
                    // spoken name and the progress reset that the first timer's onFinish performs.
                    public void onFinish() {
                        Fragment fragment;
                        fragment = new M6();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // CountDownTimer - DEFAULT (Start)
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds by integer division: 19990 ms shows "19".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // Whistles if "pito" is set and speaks the exercise name if "voz" is set. It then
                // zeroes the bar, since the last tick may have left it above 0, and moves on to
                // M6.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }
                progressBar.setProgress(0);
                Fragment fragment;
                fragment = new M6();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. A countdown halted by onPause stays halted until continue is
        // pressed.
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
        // Leaving the screen pauses the countdown the way the pause button does, but without
        // speech.
        isPaused = true;

    }

    /**
     * Replaces whatever fills content_main in the host activity with the given fragment. It goes
     * through getActivity(), so the fragment must still be attached. commit schedules the
     * transaction rather than running it immediately.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
