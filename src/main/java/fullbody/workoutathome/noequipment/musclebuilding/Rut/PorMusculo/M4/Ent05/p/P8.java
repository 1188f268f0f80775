/*
 * Shows the rest countdown that comes before exercise 8 and then hands over to the M8 fragment.
 * onCreateView reads the exercise details and the pause length from static fields of M4_5Activity,
 * wires up the buttons and starts a countdown that refreshes a text and a progress bar every 100
 * ms. The buttons and lifecycle callbacks share the isPaused and isCanceled flags. A running timer
 * checks these flags on every tick and cancels itself once either is set, leaving the last
 * remaining time in timeRemaining for the resume button to restart from. Spoken cues and the
 * whistle depend on the "voz" and "pito" preferences.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.exercise.Exercise07Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.exercise.M8;

/**
 * State is kept in fields so the anonymous click listeners and timer callbacks can all read and
 * change it.
 */
public class P8 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds, parsed from M4_5Activity.timePause; it sets the timer length
     * and scales the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;
    /**
     * Created in onCreateView; null before that.
     */
    private TTSManager ttsManager = null;

    /**
     * Set by the info and pause buttons, both arrow buttons and onPause; only the resume button
     * clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons just before they replace this fragment, so a timer left
     * running stops updating this screen.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; stays 0 if no such tick has run, so resuming
     * then starts a zero-length timer.
     */
    private long timeRemaining = 0;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Infla el layout para el fragmento
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the previous exercise, spoken when going back to Exercise07Fragment; the rest describe
        // exercise 8, the next one.
        ejercicio0Name = M4_5Activity.ejercicio07;
        ejercicioName = M4_5Activity.ejercicio08;
        ejercicioDesc = M4_5Activity.desc08;
        ejercicioGif = M4_5Activity.gif08;
        ejercicioVideo = M4_5Activity.video08;

        TextView title = rootView.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the ejer8 icon with a red tint; the 100-pixel height is written into the
        // view's existing layout params object.
        ImageView imageView = rootView.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        android.view.ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100;


        // Final copies let the anonymous listener below capture the exercise details as they were
        // when the view was built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout btnMoreIn = rootView.findViewById(R.id.info);
        btnMoreIn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing here means the countdown halts on its next tick and stays halted after
                // returning from DetailActCls until the resume button is pressed.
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

        // Both "voz" and "pito" default to true when the key has never been saved.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(M4_5Activity.timePause);

        // Inicializa el ProgressBar y el TextView
        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar visibly shrinks from the other end as progress falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Initialised before any listener or timer calls initQueue.
        ttsManager.init(getContext());

        // Set the duration for the countdown timer
        long durationInMillis = duration * 1000;

        ImageView btnPausa = rootView.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The pause button only raises the flag; the running timer cancels itself on its
                // next tick, keeping timeRemaining at its last value.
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
                // Both flags are set before navigating so the timer stops touching this fragment's
                // views once it is replaced.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }
                // Goes back to the previous exercise's screen, Exercise07Fragment.
                loadFragment(new Exercise07Fragment());
            }
        });

        ImageView btnRight = rootView.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause and announces the upcoming exercise by name.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                loadFragment(new M8());
            }
        });

        ImageView btnResume = rootView.findViewById(R.id.continuar);
        btnResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                            // Gives the share of the whole pause still left, as a percentage. For
                            // example, with duration 10 and 7500 ms left, 7500 / 100 = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Update the remaining time
                        } else {
                            cancel(); // Cancel the timer if it is paused or canceled
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's onFinish, this one moves on without the whistle
                        // or the spoken name.
                        loadFragment(new M8());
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
                if(sharedPref.getBoolean("pito", true)) {
                    // The whistle plays only when the "pito" preference is on.
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                // Progress is cleared so the bar reads empty at the moment of handover.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        };

        // Start the countdown timer
        countDownTimer.start();

        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // onStart restarts only the GIF; a countdown stopped by onPause stays stopped.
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
        // Leaving the screen halts the countdown on its next tick; the user must press resume to
        // continue it.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into R.id.content_main. It needs an attached activity to reach the
     * support fragment manager.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
