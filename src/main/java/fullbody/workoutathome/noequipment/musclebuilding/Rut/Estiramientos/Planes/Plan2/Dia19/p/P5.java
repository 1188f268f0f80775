/*
 * Runs the rest pause ahead of the fifth exercise, reading that exercise's name, description, GIF
 * and video from static fields of Dia19 and the pause length from Dia19.timePause. Two kinds of
 * countdown exist, the one started with the view and the ones started by continuar, and all of
 * them coordinate with the buttons through the isPaused and isCanceled flags and the timeRemaining
 * field. Handlers only raise flags, and a running timer cancels itself on the tick after one is
 * raised. The whistle and the spoken cues depend on the "pito" and "voz" preferences, which count
 * as true when absent.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.exercise.ExerciseFragment4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.w.M5;

/**
 * Rest screen shown before the fifth exercise of day 19. It counts down the pause, then moves on
 * to M5, and left or right jump to ExerciseFragment4 or M5 at once.
 */
public class P5 extends Fragment {

    private TTSManager ttsManager = null;

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;

    /**
     * Checked on each tick of the active timer, and either one being true cancels it. isPaused is
     * set by pause, info and onPause, isCanceled only by left and right, and continuar resets both
     * to false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Remaining milliseconds saved by the latest unpaused tick; continuar restarts the countdown
     * from here, and it is 0 before any tick has run.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * Seconds of pause parsed from Dia19.timePause; a null or non-numeric value makes
     * Integer.parseInt throw NumberFormatException.
     */
    private int duration;

    /**
     * ejercicio0Name holds the fourth exercise's name, announced when going back with the left
     * button, and the remaining fields describe the fifth exercise.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia19.ejercicio04;
        ejercicioName = Dia19.ejercicio05;
        ejercicioDesc = Dia19.desc05;
        ejercicioGif = Dia19.gif05;
        ejercicioVideo = Dia19.video05;

        ((TextView)view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        ImageView imageView = (ImageView) view.findViewById(R.id.ejer5);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Sets a pixel height directly on the current layout params; the view is not attached yet,
        // so its first layout uses the new height without a relayout request.
        imageView.getLayoutParams().height = 100;

        // Final locals give the anonymous info listener captured copies of the values loaded from
        // Dia19.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        ((LinearLayout)view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                gifImageView.stopAnimation();
                // The countdown pauses while the detail activity is open and does not resume by
                // itself when the user comes back.
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",titu);
                i.putExtra("desc",des);
                i.putExtra("gif",g);
                i.putExtra("video",v);
                startActivity(i);

            }
        });

        ((TextView)view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(Dia19.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated by 180 degrees, the bar is drawn mirrored so it empties toward the opposite side
        // as progress drops.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total pause in milliseconds, computed as an int product and then widened: a timePause of
        // 45 gives 45000.
        long long180Sec = duration * 1000;

        (view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                // Setting the flag is the whole pause; the timer notices on its next tick, and the
                // shown seconds and bar stay as they were.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {

                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        (view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags makes the live timer cancel itself, so its onFinish cannot
                // load M5 after this handler has already navigated away.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new ExerciseFragment4());
            }
        });

        (view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M5());
            }
        });

        (view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {

                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Counts down from timeRemaining; when it ends it goes straight to M5, without the
                // whistle or the spoken name that the first timer's onFinish gives.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {

                        if(isPaused || isCanceled){
                            cancel();
                        } else{
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // Scales remaining time to a 0–100 range: with duration 20, 10000 ms
                            // left gives 10000 / 200 = 50, and the full 20000 ms gives 100.
                            int progress = (int)(millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;

                        }
                    }

                    public void onFinish() {


                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        // Starts counting the full pause as soon as the view is built, before any button is
        // pressed.
        new fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer(long180Sec, 100) {

            public void onTick(long millisUntilFinished) {

                if(isPaused || isCanceled){
                    cancel();
                } else{
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    int progress = (int)(millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            // Reached only when no flag was raised before the countdown ran out; zeroing the bar
            // covers a final tick that left it above 0.
            public void onFinish() {

                if (sharedPref.getBoolean("pito", true)) {

                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);

                loadFragment(new M5());
            }
        }.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts just the GIF animation; a countdown that onPause stopped resumes only through
        // continuar.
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
        // Going to the background or to another activity stops the countdown through the shared
        // flag.
        isPaused = true;
    }

    /**
     * Puts the given fragment into R.id.content_main in place of the current one, with no
     * back-stack entry; commit() queues the change, and getActivity() must return an attached
     * activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
