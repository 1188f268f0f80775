/*
 * Runs the rest countdown before exercise 9 and then replaces itself with the M9 fragment. The
 * exercise texts, media and pause length come from static fields of M4_5Activity. A countdown
 * ticking every 100 ms updates a seconds label and a rotated progress bar, writing its progress
 * into timeRemaining. The buttons and onPause raise the shared isPaused or isCanceled flags, which
 * make the ticking timer cancel itself. The resume button then starts a new timer from the stored
 * time. Speech and the whistle follow the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.M4_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.exercise.M9;

/**
 * Everything the anonymous listeners and timers share lives in these fields.
 */
public class P9 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds of rest, taken from M4_5Activity.timePause, used for both the timer length and the
     * progress scale.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    /**
     * ejercicio0Name holds the ejercicio08 name, spoken when the left button loads M8; the others
     * describe exercise 9.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;
    /**
     * True after the info button, pause button, arrow buttons or onPause; reset only by the resume
     * button.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons when they navigate away.
     */
    private boolean isCanceled = false;
    /**
     * Last millisecond count seen by an unpaused tick, used as the starting length of the resume
     * timer.
     */
    private long timeRemaining = 0;
    private TTSManager ttsManager = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Infla el layout para el fragmento
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M4_5Activity.ejercicio08;
        ejercicioName = M4_5Activity.ejercicio09;
        ejercicioDesc = M4_5Activity.desc09;
        ejercicioGif = M4_5Activity.gif09;
        ejercicioVideo = M4_5Activity.video09;

        TextView title = rootView.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // The ejer9 icon gets a red tint and a height of 100 pixels set directly on its current
        // layout params.
        ImageView imageView = rootView.findViewById(R.id.ejer9);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        android.view.ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100;

        // Captured as finals for the info listener's anonymous class.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout btnMoreIn = rootView.findViewById(R.id.info);
        btnMoreIn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details pauses the countdown, and nothing restarts it on return
                // except the resume button.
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

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // A missing "voz" or "pito" key counts as true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes this throw NumberFormatException.
        duration = Integer.parseInt(M4_5Activity.timePause);

        // Inicializa el ProgressBar y el TextView
        progressBar = rootView.findViewById(R.id.progressBar);
        // The half-turn makes the bar drain toward the opposite side as the remaining time drops.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Must run before any initQueue call made by the listeners or timers.
        ttsManager.init(getContext());

        // Set the duration for the countdown timer
        long durationInMillis = duration * 1000;

        ImageView btnPausa = rootView.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag is set; the timer notices it on its next tick and cancels, leaving
                // timeRemaining unchanged from then on.
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }

            }
        });

        ImageView btnLeft = rootView.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags keeps the ticking timer from updating views after this
                // fragment is replaced.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }
                // Loads M8 and announces the exercise-8 name held in ejercicio0Name.
                loadFragment(new M8());
            }
        });

        ImageView btnRight = rootView.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Ends the pause early and moves on to M9, announcing exercise 9.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                loadFragment(new M9());
            }
        });

        ImageView btnResume = rootView.findViewById(R.id.continuar);
        btnResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spoken resume cue plays before the animation and timer restart.
                if(sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Create and start a new countdown timer with the remaining time
                CountDownTimer resumeTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the text view and progress bar
                            String timeLeftFormatted = String.valueOf(millisUntilFinished / 1000);
                            textView.setText(timeLeftFormatted);
                            // Percentage of the rest period still left. For example, with a 20 s
                            // pause and 15000 ms left, 15000 / 200 = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Update the remaining time
                        } else {
                            cancel(); // Cancel the timer if it is paused or canceled
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The resume path hands over to M9 without the whistle, the spoken name or
                        // clearing the bar.
                        loadFragment(new M9());
                    }
                };
                resumeTimer.start();
            }
        });

        // Create a new CountDownTimer instance with the duration and interval
        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update the text view and progress bar
                    String timeLeftFormatted = String.valueOf(millisUntilFinished / 1000);
                    textView.setText(timeLeftFormatted);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Update the remaining time
                } else {
                    cancel(); // Cancel the timer if it is paused or canceled
                }
            }

            @Override
            public void onFinish() {
                // The whistle marks the end of the rest only when "pito" is enabled.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                // Cleared before the fragment swap so the bar ends empty.
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        };

        // Start the countdown timer
        countDownTimer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only; the countdown stays as the flags left it.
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
        // The countdown halts on its next tick after the app leaves the foreground, and resumes
        // only through the resume button.
        isPaused = true;
    }

    /**
     * Replaces whatever is shown in R.id.content_main with the given fragment; it needs the
     * fragment to be attached to its activity.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
