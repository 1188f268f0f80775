/*
 * Runs one timed exercise step. onCreateView reads the step's name, description, gif and video
 * from static fields of Ent14Activity, shows them in the shared layout, and starts a countdown
 * lasting timeSerie seconds. Pause, info, the arrows and onPause halt a countdown only by setting
 * the shared isPaused or isCanceled flags; each timer checks them on every tick and cancels
 * itself. Continue starts a new timer from timeRemaining, the value saved at the last running
 * tick. At the end, onCountdownFinish may whistle and announce the next exercise, depending on
 * preferences, and then replaces this fragment with a new P7.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.p.P7;

/**
 * Shows the sixth exercise of this routine with a countdown; on finish or right arrow it moves to
 * P7, on left arrow back to P6.
 */
public class ExerciseStepFragment6 extends Fragment {

    private GifImageView gifImageView;

    /*Exercise Data*/
    String ejercicio, desc, gif, video, ejercicioNext;
    /*Fin exercise data*/

    /*Timer*/
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Step length in seconds, parsed from Ent14Activity.timeSerie. A value that is not a whole
     * number makes parseInt throw NumberFormatException.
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
     * Only the arrows set it and only continue clears it. Seen on a tick, it cancels the running
     * timer.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the most recent unpaused tick, and the starting point for
     * continue. It is 0 before any such tick.
     */
    private long timeRemaining = 0;

    public ExerciseStepFragment6() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once here; the view ignores later changes to these static fields.
        ejercicio = Ent14Activity.ejercicio06;
        desc = Ent14Activity.desc06;
        gif =  Ent14Activity.gif06;
        video =  Ent14Activity.video06;

        ejercicioNext = Ent14Activity.ejercicio07;

        /*Exercise data*/
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copies for the info listener, fixed at view creation.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejer6 = view.findViewById(R.id.ejer6);
        // This step marks its own marker, ejer6, with the ic_tool_8 drawable and a height of 100
        // pixels in the shared layout.
        ejer6.setImageResource(R.drawable.ic_tool_8);
        ejer6.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // The countdown is paused before the detail screen opens. onStart brings the gif
                // back on return but not the countdown, which waits for continue.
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
                // Flags are cleared before the new timer starts; if they were still set, the timer
                // would cancel itself on its first tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved remaining time, e.g. 21700 ms left at pause means a 21700
                // ms countdown.
                long timeToCount = timeRemaining;
                new CountDownTimer(timeToCount, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Evaluated every 100 ms. A set flag makes the timer cancel itself, and
                        // timeRemaining keeps the last running value.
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
                // The timer stops at its next tick, so up to 100 ms after the click. The spoken
                // cue depends on voz, which defaults to true.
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
                    // Says the pausa string plus this step's own name, while the forward paths say
                    // the next step's name.
                    String nombrePausa = getResources().getString(R.string.pausa);
                    String ejerc = ejercicio;
                    ttsManager.initQueue(nombrePausa + ejerc);
                }
                loadFragment(new P6());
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
                loadFragment(new P7());
            }
        });

        // Looked up ahead of the first timer below, because its ticks update these views.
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
                    // Integer division turns the remaining time into 0–100: with duration 20,
                    // 20000 ms gives 20000 / 200 = 100 and 5000 ms gives 25.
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
        // The countdown pauses along with the fragment and continues only through the continue
        // button.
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
        loadFragment(new P7());
        /*Fin cambiar fragment*/
    }
    public void loadFragment (Fragment fragment){
        // getActivity() returns non-null only while the fragment is attached. The new fragment
        // replaces this one in content_main, and commit queues the transaction rather than running
        // it immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
