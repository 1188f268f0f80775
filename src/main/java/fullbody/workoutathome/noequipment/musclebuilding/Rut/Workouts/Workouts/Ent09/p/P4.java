/*
 * The initial countdown and each countdown started by continuar share three fields. isPaused and
 * isCanceled are checked on every 100 ms tick and make a running countdown cancel itself, and
 * timeRemaining records the last ticked time as the point to resume from. The exercise data and
 * the rest length come from static fields of Ent09Activity, read once while the view is built.
 * Pausing, opening the detail screen and the lifecycle onPause all stop the countdown, and only
 * continuar starts it again. Each exit, whether timed or chosen, goes through loadFragment, which
 * swaps the content_main container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent09.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent09.Ent09Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent09.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent09.exercise.ExerciseFragment4;

/**
 * Rest screen shown before exercise 04 of Ent09. It counts down the rest time, lets the user
 * pause, resume, step back to M3 or skip ahead to ExerciseFragment4, and loads ExerciseFragment4 by itself when the countdown
 * ends.
 */
public class P4 extends Fragment {

    private ProgressBar progressBar;

    private TextView textView;
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only while a countdown is ticking unpaused, so it holds the last remaining time seen
     * before a pause. Before the first tick it is still 0.
     */
    private long timeRemaining = 0;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of exercise 03, announced when the user steps back to M3.
     */
    String ejercicio0Name;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name= Ent09Activity.ejercicio03;
        ejercicioName= Ent09Activity.ejercicio04;
        ejercicioDesc= Ent09Activity.desc04;
        ejercicioGif= Ent09Activity.gif04;
        ejercicioVideo= Ent09Activity.video04;

        TextView nombreEjercicio = v.findViewById(R.id.titulo);
        nombreEjercicio.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights this exercise's slot in the row: the ejer4 icon is tinted dark red and given
        // a height of 100 pixels.
        ImageView IconEjer2 = v.findViewById(R.id.ejer4);
        IconEjer2.setImageResource(R.drawable.ic_ejercicios);
        IconEjer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        int desiredHeight = 100;
        ViewGroup.LayoutParams layoutParams = IconEjer2.getLayoutParams();
        layoutParams.height = desiredHeight;

        // Final copies captured by the info listener and passed to DetailActCls as the extras
        // titulo, desc, gif and video.
        final String titu= ejercicioName;
        final String des= ejercicioDesc;
        final String g= ejercicioGif;
        final String v1= ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stops the animation and the countdown before the detail activity opens. Coming
                // back does not restart them; continuar must be pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent ejer = new Intent(getContext(), DetailActCls.class);
                ejer.putExtra("titulo", titu);
                ejer.putExtra("desc", des);
                ejer.putExtra("gif", g);
                ejer.putExtra("video", v1);
                startActivity(ejer);
            }
        });

        TextView setPause = v.findViewById(R.id.textPausa);
        setPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Whole seconds of rest shared by every rest screen of Ent09. parseInt throws
        // NumberFormatException if timePause is not an integer.
        duration = Integer.parseInt(Ent09Activity.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // The half-turn makes the bar drain the other way as the remaining time drops.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);

        // Activar Voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // An int product widened to long afterwards: a 45 second rest gives 45000 ms.
        long millisInFuture = duration * 1000;


        ImageView ejerPause = v.findViewById(R.id.pausa);
        ejerPause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused=true;
                // Each announcement here runs only while the "voz" preference is true, which is
                // its default.
                if (sharedPref.getBoolean("voz", true)) {
                    String draw = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(draw);
                }
            }
        });

        ImageView backEjer = v.findViewById(R.id.left);
        backEjer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both flags make the running timer cancel on its next tick. That keeps its
                // onFinish from loading ExerciseFragment4 on top of the chosen fragment.
                isPaused=true; //dejar de contar el timer más rapido
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The previous exercise's name is spoken as its screen is loaded.
                    String draw = ejercicio0Name;
                    ttsManager.initQueue(draw);}

                loadFragment(new M3());
            }
        });

        ImageView continueEjer = v.findViewById(R.id.right);
        continueEjer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused=true; //dejar de contar el timer más rapido
                isCanceled=true;
                // Announces the upcoming exercise and opens it at once, skipping the rest of the
                // countdown and the whistle.
                if (sharedPref.getBoolean("voz", true)) {
                    String draw = ejercicioName;
                    ttsManager.initQueue(draw);}
                loadFragment(new ExerciseFragment4());
            }
        });

        ImageView InitEjer = v.findViewById(R.id.continuar);
        InitEjer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Resuming clears both flags so the new countdown's ticks are not cancelled, then
                // starts it from timeRemaining rather than from the full rest length.
                if (sharedPref.getBoolean("voz", true)) {
                    String draw = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(draw);
                }
                gifImageView.startAnimation();
                isPaused=false;
                isCanceled=false;

                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (isPaused||isCanceled) {
                            cancel();
                        }else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Converts time left into hundredths of the whole rest. For duration
                            // 45 the divisor is 450, so 45000 ms gives 100 and 9000 ms gives 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        }
                    }
                    // Finishing after a resume plays no whistle and makes no voice announcement.
                    // It only moves on to ExerciseFragment4.
                    public void onFinish() {

                        loadFragment(new ExerciseFragment4());
                    }
                }.start();
            }
        });

        // Countdown for the full rest, started while the view is being created. On each 100 ms
        // tick it checks the flags, and it refreshes the text, the bar and timeRemaining.
        new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {

                if (isPaused||isCanceled) {
                    cancel();
                }else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                }
            }
            public void onFinish() {
                // Plays the whistle unless "pito" is false, then speaks the exercise 04 name,
                // clears the bar and hands the screen to ExerciseFragment4.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());}
                if (sharedPref.getBoolean("voz", true)) {
                    String draw = ejercicioName;
                    ttsManager.initQueue(draw);}
                progressBar.setProgress(0);
                loadFragment(new ExerciseFragment4());
            }
        }.start();


        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation only. A countdown stopped in onPause does not restart until
        // continuar is pressed.
        gifImageView.startAnimation();}
    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();}
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // The running countdown sees this flag on its next tick and cancels, while timeRemaining
        // keeps the resume point.
        isPaused=true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the content_main container of the hosting activity. getActivity() is used
        // without a null check, so the fragment has to be attached when this runs.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
