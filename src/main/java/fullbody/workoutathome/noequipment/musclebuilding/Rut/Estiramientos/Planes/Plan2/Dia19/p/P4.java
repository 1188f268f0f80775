/*
 * Builds the rest pause ahead of the fourth exercise from static fields of Dia19 (names,
 * description, GIF, video and the pause length in timePause), shows a countdown with a progress
 * bar, and offers pause, continue, info and skip buttons. The countdown timers and the click
 * handlers share state only through the isPaused and isCanceled flags and the timeRemaining field.
 * Buttons never stop a timer directly; they set a flag, and the running timer cancels itself on
 * its next tick. Spoken cues and the whistle play only while the "voz" and "pito" preferences are
 * true, and both default to true when unset.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.exercise.ExerciseFragment3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.exercise.ExerciseFragment4;

/**
 * Rest screen shown before the fourth exercise of day 19. It counts down the pause, then moves on
 * to ExerciseFragment4, and left or right jump to ExerciseFragment3 or ExerciseFragment4 at once.
 */
public class P4 extends Fragment {

    private TTSManager ttsManager = null;

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;

    /**
     * Read on every tick of whichever timer is running, and either one being true makes that timer
     * cancel itself. isPaused is set by the pause and info buttons and by onPause, while
     * isCanceled is set only by the left and right buttons; continuar clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Milliseconds left as of the last tick that ran while not paused, and the starting point for
     * the timer that continuar creates; it stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds; Integer.parseInt throws NumberFormatException if
     * Dia19.timePause is null or not a decimal integer.
     */
    private int duration;

    /**
     * ejercicio0Name is the previous exercise, spoken when the left button goes back to it; the
     * other four describe the exercise that follows this pause.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia19.ejercicio03;
        ejercicioName = Dia19.ejercicio04;
        ejercicioDesc = Dia19.desc04;
        ejercicioGif = Dia19.gif04;
        ejercicioVideo = Dia19.video04;

        ((TextView)view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        ImageView imageView = (ImageView) view.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is written in pixels straight into the existing layout params; it needs no
        // relayout request because the view is not attached yet and picks up the value on its
        // first layout.
        imageView.getLayoutParams().height = 100;

        // These final copies let the anonymous listener below capture the values read from Dia19
        // above.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        ((LinearLayout)view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, so after returning the user must
                // press continuar to resume it.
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
        // Turning the bar 180 degrees draws it mirrored, so the filled part shrinks toward the
        // opposite end as the progress value falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of 30 gives 30 * 1000 = 30000 ms for the first countdown; the
        // product is computed as int and then widened to long.
        long long180Sec = duration * 1000;

        (view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                // Only the flag changes here, so the timer stops at its next tick and the text and
                // bar keep their last values.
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
                // Both flags are set so the running timer cancels itself and never reaches its
                // onFinish, which would replace the screen again.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new ExerciseFragment3());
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

                loadFragment(new ExerciseFragment4());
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

                // Resumes from the remaining time recorded by the last unpaused tick; unlike the
                // first timer, its onFinish plays no whistle and speaks no name before moving on.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {

                        if(isPaused || isCanceled){
                            cancel();
                        } else{
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // Maps remaining time to a 0–100 scale: with duration 30, 15000 ms
                            // left gives 15000 / (30 * 10) = 50, and 30000 ms gives 100.
                            int progress = (int)(millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;

                        }
                    }

                    public void onFinish() {


                        loadFragment(new ExerciseFragment4());
                    }
                }.start();
            }
        });

        // Started when the view is created, so the full pause begins counting at once without any
        // button press.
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

            // Runs only if no flag was set during the countdown, because a set flag cancels the
            // timer first; the bar is zeroed because the last tick can leave it above 0.
            public void onFinish() {

                if (sharedPref.getBoolean("pito", true)) {

                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);

                loadFragment(new ExerciseFragment4());
            }
        }.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown paused by onPause stays paused until continuar
        // is pressed.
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
        // Leaving the screen, for example for the detail activity or the background, pauses the
        // countdown through the shared flag.
        isPaused = true;
    }

    /**
     * Swaps whatever occupies R.id.content_main for the given fragment without adding a back-stack
     * entry; commit() schedules the change rather than running it at once, and getActivity() must
     * be non-null, so the fragment has to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
