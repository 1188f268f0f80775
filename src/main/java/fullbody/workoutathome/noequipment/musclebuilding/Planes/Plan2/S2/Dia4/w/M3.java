/*
 * Runs the timed screen for the third exercise of the day from Dia04ActTime, counting down
 * timeSerie seconds before handing over to the pause P4. One countdown at a time drives the
 * seconds label and the progress bar. It stops itself once the shared isPaused or isCanceled flag
 * is raised, and continue resumes it from timeRemaining through a new countdown. The left and
 * right buttons jump to P3 or P4, and spoken cues and the whistle follow the "voz" and "pito"
 * preferences, which both default to on.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M3 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Whole seconds parsed from Dia04ActTime.timeSerie. It is used both for the starting length
     * and as the progress scale.
     */
    private int duration;
    private TTSManager ttsManager = null;

    /**
     * The first four fields describe the exercise shown here; ejercicioNext is spoken only when
     * moving to the following pause.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    /**
     * Raised by pause, info, left, right and onPause, and lowered only by continue, so nothing but
     * continue restarts time.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    // Variable to store the time left in the timer
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise 03 is shown here and exercise 04 is announced next. These static values are
        // captured once, when the view is created.
        ejercicio = Dia04ActTime.ejercicio03 ; desc = Dia04ActTime.desc03 ; gif = Dia04ActTime.gif03 ; video = Dia04ActTime.video03 ; ejercicioNext=Dia04ActTime.ejercicio04;
        TextView titulo =  view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        // Gif para animar
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Desc y Linea Info
        String title = ejercicio ; String descText = desc ; String gifUrl = gif ; String videoUrl = video;
        ImageView ejer = view.findViewById(R.id.ejer3); ejer.setImageResource(R.drawable.ic_tool_8); ejer.getLayoutParams().height=100;
        LinearLayout info = view.findViewById(R.id.info);
        // Opening the details pauses the countdown. Returning to this screen leaves isPaused set,
        // so the user must press continue.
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
        // Throws if timeSerie is not an integer string, and a zero here would make the progress
        // divisor zero.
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
                            // Percentage of time left: with duration 45, one percent is 450 ms, so
                            // 9000 ms left gives 9000 / 450 = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The timer stops itself here on the first tick after a flag is
                            // raised, which is how pause, info, onPause and leaving take effect.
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
        // Only stops the GIF, speaks the pause phrase and raises isPaused; the running countdown
        // stops on its next tick.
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
        // Returns to P3, the pause that leads into this exercise, announcing the pausa string
        // followed by the current exercise name.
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
                loadFragment(new P3());
            }
        });

        // Boton para ir a la Pausa Siguiente
        ImageView right = (ImageView) view.findViewById(R.id.right);
        // Jumps to P4 as the end of the countdown would, but plays no whistle.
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
                loadFragment(new P4());
            }
        });

        // Inicializa el progressBar y countDonwTimer
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Half-turn rotation makes the bar shrink toward the other end as the time runs out.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        // Created after the listeners are wired. That is enough because ttsManager is only used
        // inside callbacks that fire after this method returns.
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
        // Pausing here also freezes the countdown whenever the fragment loses focus, until
        // continue is tapped.
        isPaused = true;
    }

    // Handle the countdown finish event
    private void onCountdownFinish() {
        // Reached from onFinish of either countdown. It zeroes the bar, plays the whistle and the
        // voice cue if their preferences allow, then loads P4.
        progressBar.setProgress(0);
        // sound whistle
        if (sharedPref.getBoolean("pito",true)){
            SoundPool.playWhistle(getContext());
        }
        // sound Pausa 4
        if (sharedPref.getBoolean("voz",true)){
            String vozPausa = getResources().getString(R.string.pausa);
            String actText = ejercicioNext;
            ttsManager.initQueue(vozPausa + actText);
        }
        loadFragment(new P4());
    }

    // Load the different fragments when we click
    public void loadFragment(Fragment fragment) {
        FragmentManager fm;
        FragmentTransaction ft;
        // Replaces the content of content_main in the host activity without a back stack entry. It
        // needs the fragment still attached, because getActivity() is used directly.
        fm = getActivity().getSupportFragmentManager();
        ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
