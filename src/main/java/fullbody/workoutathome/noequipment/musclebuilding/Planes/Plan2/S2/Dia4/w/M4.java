/*
 * Shows the fourth exercise of the day from Dia04ActTime and counts down timeSerie seconds, then
 * replaces itself with the pause P5. The countdown refreshes the seconds text and the progress bar
 * while isPaused and isCanceled are clear, and cancels itself once either is set. Continue
 * restarts it from timeRemaining as a new countdown. The left and right buttons go to P4 or P5,
 * and voice cues and the whistle obey the "voz" and "pito" preferences, both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M4 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Seconds per exercise from Dia04ActTime.timeSerie. It sets both the countdown start and the
     * progress scale.
     */
    private int duration;
    private TTSManager ttsManager = null;

    /**
     * The first four fields describe the exercise on screen; ejercicioNext is only spoken, before
     * the following pause.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    /**
     * Raised by pause, info, left, right and onPause; only continue lowers it, so time never
     * resumes by itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    // Variable to store the time left in the timer
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise 04 is shown and exercise 05 is announced next. The static values are read once,
        // when the view is created.
        ejercicio = Dia04ActTime.ejercicio04 ; desc = Dia04ActTime.desc04 ; gif = Dia04ActTime.gif04 ; video = Dia04ActTime.video04 ; ejercicioNext=Dia04ActTime.ejercicio05;
        TextView titulo =  view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        // Gif para animar
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Desc y Linea Info
        String title = ejercicio ; String descText = desc ; String gifUrl = gif ; String videoUrl = video;
        ImageView ejer = view.findViewById(R.id.ejer4); ejer.setImageResource(R.drawable.ic_tool_8); ejer.getLayoutParams().height=100;
        LinearLayout info = view.findViewById(R.id.info);
        // Viewing the details raises isPaused, and the countdown stops at its next tick. Continue
        // is needed afterwards, because returning does not clear the flag.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title); intent.putExtra("desc", descText); intent.putExtra("gif", gifUrl); intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // Duration
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Non-integer text makes parseInt throw, and 0 would make the progress divisor zero.
        duration = Integer.parseInt(Dia04ActTime.timeSerie);

        // Inicializa el boton continuar
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Reinicia el timer desde el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is one percent of the total in milliseconds: with
                            // duration 20 and 5000 ms left, 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Every way of stopping time works through this branch: the countdown
                            // checks the flags on each tick and cancels itself once one is set.
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // sound continue
                if (sharedPref.getBoolean("voz",true)){
                    String vozWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(vozWeiter);
                }
            }
        });

        // Inicializa el boton de Pausa
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        // Stops the GIF, speaks the pause phrase and raises isPaused; the countdown then stops on
        // its own next tick.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // sound pausa
                if (sharedPref.getBoolean("voz",true)){
                    String vozPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(vozPausa);
                }
                isPaused = true;
            }
        });

        // Boton para ir a la Pausa Anterior
        ImageView left = (ImageView) view.findViewById(R.id.left);
        // Back to P4, the pause before this exercise. The cue is the pausa string followed by this
        // exercise's name.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // sound previous act x sec pause
                if (sharedPref.getBoolean("voz",true)){
                    String vozPausa = getResources().getString(R.string.pausa);
                    String actText = ejercicio;
                    ttsManager.initQueue(vozPausa + actText);
                }
                loadFragment(new P4());
            }
        });

        // Boton para ir a la Pausa Siguiente
        ImageView right = (ImageView) view.findViewById(R.id.right);
        // Moves on to P5 the same way the end of the countdown does, but without the whistle.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // sound siguiente act x sec pause
                if (sharedPref.getBoolean("voz",true)){
                    String vozPausa = getResources().getString(R.string.pausa);
                    String actText = ejercicioNext;
                    ttsManager.initQueue(vozPausa + actText);
                }
                loadFragment(new P5());
            }
        });

        // Inicializa el progressBar y countDonwTimer
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar drains toward the other side as the time left drops.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        // Set up after the listeners, which is enough because ttsManager is only used from
        // callbacks that run once this method has returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        final long millisOfTime = duration * 1000;
        new CountDownTimer(millisOfTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Also stops the countdown whenever the fragment loses focus; only continue starts it
        // again.
        isPaused = true;
    }

    // Handle the countdown finish event
    private void onCountdownFinish() {
        // Called when either countdown ends. It clears the bar, plays the whistle and the voice
        // cue if their preferences allow, then loads P5.
        progressBar.setProgress(0);
        // sound whistle
        if (sharedPref.getBoolean("pito",true)){
            SoundPool.playWhistle(getContext());
        }
        // sound Pausa 5
        if (sharedPref.getBoolean("voz",true)){
            String vozPausa = getResources().getString(R.string.pausa);
            String actText = ejercicioNext;
            ttsManager.initQueue(vozPausa + actText);
        }
        loadFragment(new P5());
    }

    // Load the different fragments when we click
    public void loadFragment(Fragment fragment) {
        FragmentManager fm;
        FragmentTransaction ft;
        // Replaces the contents of the activity's content_main container without a back stack
        // entry. getActivity() is used directly, so the fragment must still be attached.
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
