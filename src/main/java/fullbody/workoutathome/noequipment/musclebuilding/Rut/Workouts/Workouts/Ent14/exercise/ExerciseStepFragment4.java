/*
 * Runs one timed exercise step. onCreateView reads the step's name, description, gif and video
 * from static fields of Ent14Activity, shows them in the shared exercise layout, and starts a
 * countdown of timeSerie seconds. No reference to any timer is kept. The pause, info and arrow
 * buttons and onPause stop a timer only by setting the isPaused or isCanceled flags, and each
 * running timer cancels itself on its next tick when it sees one set. Continue starts a fresh
 * timer from timeRemaining. When a timer finishes, onCountdownFinish may whistle and speak the
 * next exercise, depending on preferences, and then swaps in a new P5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.Ent14Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.p.P5;

/**
 * Shows the fourth exercise of this routine with a countdown; on finish or right arrow it moves to
 * P5, on left arrow to P4.
 */
public class ExerciseStepFragment4 extends Fragment {

    private GifImageView gifImageView;

    /*Exercise Data*/
    String ejercicio, desc, gif, video, ejercicioNext;
    /*Fin exercise data*/

    /*Timer*/
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Exercise length in seconds, parsed from Ent14Activity.timeSerie. A non-numeric value makes
     * parseInt throw NumberFormatException.
     */
    private int duration;
    /*Fin timer*/

    /*TTS*/
    private TTSManager ttsManager = null;
    /*Fin TTS*/

    /*Shared preferences*/
    private SharedPreferences sharedPref;
    /*Fin shared preferences*/

    private boolean isPaused = false;//isPaused use y al cancel timer para decidir si continua el timer o no y para pausar el gif
    /**
     * Set only by the left and right arrows and cleared by continue. Like isPaused, it makes a
     * running timer cancel itself on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused, and the value continue resumes from.
     * It stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;

    public ExerciseStepFragment4() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The static fields are read once here, so later changes to them do not reach this view.
        ejercicio = Ent14Activity.ejercicio04;
        desc = Ent14Activity.desc04;
        gif =  Ent14Activity.gif04;
        video =  Ent14Activity.video04;

        ejercicioNext = Ent14Activity.ejercicio05;

        /*Exercise data*/
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copies for the info listener, so it sends the values held when the view was built.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejer4 = view.findViewById(R.id.ejer4);
        // Each step changes only its own marker in the shared layout, ejer4 here: the ic_tool_8
        // drawable and a height of 100 pixels.
        ejer4.setImageResource(R.drawable.ic_tool_8);
        ejer4.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Pauses the countdown before the detail screen opens. On return, onStart restarts
                // the gif but leaves isPaused set, so the countdown waits for continue.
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

        /*Fin exercise data*/

        /*Shared preferences*/
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        /*Fin shared preferences*/

        /*Timer*/
        duration = Integer.parseInt(Ent14Activity.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would see them and cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from what was left, e.g. pausing at 12400 ms restarts from 12400 ms, not
                // from the full duration.
                long timeToCount = timeRemaining;
                new CountDownTimer(timeToCount, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Checked on every 100 ms tick. Once a flag is set, the timer cancels
                        // itself, and timeRemaining keeps the last running value.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                /*Montar voz*/
                if(sharedPref.getBoolean("voz",true)){
                    String nombreEjercicio = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(nombreEjercicio);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only sets the flag, so the countdown stops at its next tick, up to 100 ms later.
                // The voz preference defaults to true when never set.
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz",true)){
                    String nombreEjercicio = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(nombreEjercicio);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    // Speaks the pausa string followed by this step's own name. The right arrow
                    // and the finish path use the next step's name instead.
                    String nombrePausa = getResources().getString(R.string.pausa);
                    String ejerc = ejercicio;
                    ttsManager.initQueue(nombrePausa + ejerc);
                }
                loadFragment(new P4());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    String nombrePausa = getResources().getString(R.string.pausa);
                    String ejerc = ejercicioNext;
                    ttsManager.initQueue(nombrePausa + ejerc);
                }
                loadFragment(new P5());
            }
        });

        // These views are looked up before the first timer starts, because its ticks write to
        // them.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        final long timeToCount = (duration)*1000;

        new CountDownTimer(timeToCount, 100) {
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled){
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Integer division maps the remaining time to 0–100: with duration 30, 30000
                    // ms gives 30000 / 300 = 100 and 15000 ms gives 50.
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else {
                    cancel();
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
        // The countdown stops while the fragment is paused and resumes only through continue.
        isPaused=true;
    }

    private void onCountdownFinish() {
            progressBar.setProgress(0);
            if(sharedPref.getBoolean("pito",true)) {
                SoundPool.playWhistle(getContext());
            }

            if(sharedPref.getBoolean("voz",true)) {
                String nombrePausa = getResources().getString(R.string.pausa);
                String ejerc = ejercicioNext;
                ttsManager.initQueue(nombrePausa + ejerc);
            }
        /*Cambiar fragment*/
        loadFragment(new P5());
        /*Fin cambiar fragment*/
    }
    public void loadFragment (Fragment fragment){
        // getActivity() is non-null only while the fragment is attached. The replacement takes
        // this fragment's place in content_main, and commit schedules the change instead of
        // running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
