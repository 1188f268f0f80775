/*
 * Drives one series of the exercise in the Dia01 fields ending in 03. The gif and title are set
 * up, a countdown of Dia01.timeSerie seconds starts right away, and an uninterrupted finish
 * whistles, announces the exercise from the 04 fields and moves on. Every button and onPause
 * controls the live timer only through isPaused and isCanceled, which the timer reads on each tick
 * before cancelling itself. timeRemaining, written on the other ticks, lets continue rebuild a
 * timer at the paused point. The detail link pauses the series and opens DetailActCls.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.pause.PauseExerciseFragment3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.pause.PauseExerciseFragment4;

/**
 * Exercise screen for the third exercise of the day. Finishing or skipping leads to
 * PauseExerciseFragment4, and going
 * back leads to PauseExerciseFragment3.
 */
public class M3 extends Fragment {
    /**
     * ejercicioNext holds the name of exercise four. It is spoken when moving on to
     * PauseExerciseFragment4.
     */
    String ejercicio,ejercicioNext,desc,gif,video;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Seconds per series. A value of 45 gives a 45000 ms timer and a progress divisor of 450.
     */
    private int duration;
    /**
     * Read by every tick of whichever timer is live. Pause, detail, back, next and onPause raise
     * it, and only continue lowers it.
     */
    private boolean isPaused = false;
    /**
     * Raised by back and next, which leave the screen. Continue lowers it too.
     */
    private boolean isCanceled = false;
    /**
     * Holds the last remaining milliseconds recorded by a tick, and is 0 until then.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio= fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.Dia01.ejercicio03;
        desc= fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.Dia01.desc03;
        gif= Dia01.gif03;
        video= fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.Dia01.video03;
        ejercicioNext= fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.Dia01.ejercicio04;

        TextView tit=(TextView) view.findViewById(R.id.titulo);
        tit.setText(ejercicio);
        gifImageView =  (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the gif reference from Dia01 into the GifImageView. Playback is then started
        // and stopped through startAnimation and stopAnimation.
        Glide.with(this).load(gif).into(gifImageView);

       // Captured by the detail listener as effectively final locals.
       String titu=ejercicio; String des=desc; String g=gif; String v=video;
        ImageView ejer=(ImageView) view.findViewById(R.id.ejer3);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ejer.getLayoutParams().height=100;

        LinearLayout detail = (LinearLayout) view.findViewById(R.id.info);
        // Opening the details pauses both gif and timer. Coming back leaves the series paused
        // until continue.
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        // Both cue preferences are read with default true, so with no stored value the voice and
        // whistle play. The parse that follows throws NumberFormatException for non-numeric
        // timeSerie text.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Series duration in seconds, shared by the whole day
        duration = Integer.parseInt(Dia01.timeSerie);

        //CONTINUAR
        ImageView continuar =(ImageView) view.findViewById(R.id.continuar);
        // A paused timer has already cancelled itself, so continue makes a new one of length
        // timeRemaining: paused at 31700 ms, it counts from 31700. Speech announces sn_weiter
        // after the start.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Seconds shown are truncated: 31700 ms displays 31.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share out of 100: with duration 45, 31700 / 450 gives 70.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }                    }  });

        //PAUSA
        ImageView pausa =(ImageView) view.findViewById(R.id.pausa);
        // The flag is raised last, after the gif stops and speech is queued. The timer stops on
        // its next tick either way.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }  });

        //BACK
        ImageView back =(ImageView) view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Cancelling keeps the live timer from calling onCountdownFinish, which would
                // replace PauseExerciseFragment3 with PauseExerciseFragment4.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the pausa string followed directly by this exercise's name, where
                    // next uses ejercicioNext.
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicio);
                }
                loadFragment(new PauseExerciseFragment3());
            }  });

        //NEXT
        ImageView next =(ImageView) view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags stop the running timer before the skip to PauseExerciseFragment4, so
                // only one transition
                // happens.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Same announcement as onCountdownFinish, though the skip path plays no
                    // whistle and leaves the progress bar as it is.
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }
                loadFragment(new PauseExerciseFragment4());
            }  });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);  // rotate the progress bar 180 degrees so it starts from the right
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Started last so that progressBar, textView and ttsManager are all set before any tick or
        // onFinish can use them. 45 seconds gives 45000 ms.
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
        return  view;
    }



    @Override
    public void onStart() {
        super.onStart();
        // The gif restarts whenever the fragment starts, even if the series is paused.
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
        // Pauses the series as the fragment leaves the foreground, and on return it stays paused.
        isPaused = true;
    }
    /**
     * Runs once when the series finishes without interruption. It whistles, announces the next
     * exercise, then shows PauseExerciseFragment4.
     */
    private void onCountdownFinish() { // ------------------------------------------ FIN DE CLASE
        // The last tick may have left a non-zero bar, so it is zeroed before the switch.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
        }
        loadFragment(new PauseExerciseFragment4());
    }
    /**
     * Replaces the fragment in R.id.content_main with the given one and commits without a
     * back-stack entry. It calls getActivity(), so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
