/*
 * Runs one timed exercise step. onCreateView reads the step's data from static fields of
 * Ent14Activity, fills the shared exercise layout and starts a countdown of timeSerie seconds. The
 * timers and the buttons share the isPaused, isCanceled and timeRemaining fields, and no timer
 * reference is kept. So pause, info, the arrows and onPause stop a timer only through flags, which
 * each timer checks on every tick before cancelling itself. Continue starts a new timer from
 * timeRemaining. When a timer finishes, onCountdownFinish may whistle and speak the next exercise,
 * depending on preferences, and then loads a new P6.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.p.P6;

/**
 * Shows the fifth exercise of this routine with a countdown; on finish or right arrow it moves to
 * P6, on left arrow back to P5.
 */
public class ExerciseStepFragment5 extends Fragment {

    private GifImageView gifImageView;

    /*Exercise Data*/
    String ejercicio, desc, gif, video, ejercicioNext;
    /*Fin exercise data*/

    /*Timer*/
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Seconds per exercise, from Ent14Activity.timeSerie. parseInt throws NumberFormatException if
     * that value is not a whole number.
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
     * Raised only by the arrows and lowered by continue. A running timer that sees it set cancels
     * itself.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by an unpaused tick, in milliseconds. Continue starts its new
     * countdown from here, and it is 0 until the first such tick.
     */
    private long timeRemaining = 0;

    public ExerciseStepFragment5() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once at view creation; later changes to these static fields do not reach this view.
        ejercicio = Ent14Activity.ejercicio05;
        desc = Ent14Activity.desc05;
        gif =  Ent14Activity.gif05;
        video =  Ent14Activity.video05;

        ejercicioNext = Ent14Activity.ejercicio06;

        /*Exercise data*/
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Snapshots for the info listener, holding the values present when the view was built.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejer5 = view.findViewById(R.id.ejer5);
        // Only this step's marker, ejer5, gets the ic_tool_8 drawable and a 100 pixel height in
        // the shared layout.
        ejer5.setImageResource(R.drawable.ic_tool_8);
        ejer5.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // The countdown is paused before the detail screen opens. onStart restarts only
                // the gif on return, so continue is needed to resume counting.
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
                // Flags are cleared first; a new timer whose first tick still saw them set would
                // cancel itself immediately.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved value, e.g. a pause at 8300 ms restarts at 8300 ms.
                long timeToCount = timeRemaining;
                new CountDownTimer(timeToCount, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Runs every 100 ms. A set flag makes the timer cancel itself and leaves
                        // timeRemaining at its last running value.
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
                // The countdown halts at its next tick, up to 100 ms after the click. Speech plays
                // when voz is on, which is the default.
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
                    // Announces the pausa string plus this step's own name, whereas going forward
                    // announces the next step's name.
                    String nombrePausa = getResources().getString(R.string.pausa);
                    String ejerc = ejercicio;
                    ttsManager.initQueue(nombrePausa + ejerc);
                }
                loadFragment(new P5());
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
                loadFragment(new P6());
            }
        });

        // Looked up before the first timer starts below, since every tick writes to these views.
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
                    // Integer division gives a 0–100 value: with duration 40, 40000 ms gives 40000
                    // / 400 = 100 and 10000 ms gives 25.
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
        // A paused fragment also pauses its countdown, which resumes only through continue.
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
        loadFragment(new P6());
        /*Fin cambiar fragment*/
    }
    public void loadFragment (Fragment fragment){
        // Needs an attached fragment for getActivity() to be non-null. The replacement goes into
        // content_main in place of this fragment, and commit schedules the change rather than
        // applying it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
