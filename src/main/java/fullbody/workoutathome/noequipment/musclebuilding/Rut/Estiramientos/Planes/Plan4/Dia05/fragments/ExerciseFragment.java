/*
 * Runs the timed screen for the day's first exercise. It shows the name and animation, counts down
 * `Dia05.timeSerie` seconds on a text view and progress bar, and speaks or whistles according to
 * the "voz" and "pito" preferences. Pause, info and `onPause` set `isPaused`, which makes the
 * running timer cancel itself. Continue starts a new timer from the saved `timeRemaining`.
 * Finishing, or the right arrow, announces the next exercise and replaces this fragment with
 * `ExercisePauseFragment2` in the host's `content_main` container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.fragments;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.pause.ExercisePauseFragment2;

public class ExerciseFragment extends Fragment {

    /**
     * Filled in `onCreateView` with exercise 01's data. `ejercicioNext` is exercise 02's name,
     * spoken when moving to the pause screen.
     */
    String
            ejercicio,
            desc,
            gif,
            video,
            ejercicioNext;

    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Shared between the tick callbacks and the click listeners. Either flag makes the current
     * timer cancel at its next tick. `isCanceled` is set only when skipping ahead.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The last remaining time the timer reported, in milliseconds; continue resumes from here.
     */
    private long timeRemaining = 0;
    private TextView textView;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia05.ejercicio01;
        desc = Dia05.desc01;
        gif = Dia05.gif01;
        video = Dia05.video01;
        ejercicioNext = Dia05.ejercicio02;

        TextView tv = (TextView) view.findViewById(R.id.titulo);
        tv.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies so the anonymous listener below can capture them.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;
        ImageView ejer1 = (ImageView) view.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening the detail screen pauses the countdown. On return `onStart` restarts the
                // GIF, but the timer stays stopped until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent j = new Intent(getContext(), DetailActCls.class);
                j.putExtra("titulo", title);
                j.putExtra("desc", description);
                j.putExtra("gif", gifUrl);
                j.putExtra("video", videoUrl);
                startActivity(j);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // `timeSerie` is a string of whole seconds; `parseInt` throws `NumberFormatException` if
        // it holds anything else.
        duration = Integer.parseInt(Dia05.timeSerie);

        ImageView cont = (ImageView) view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resuming builds a fresh timer for `timeRemaining` ms, since the earlier one was
                // cancelled. Its tick logic mirrors the first timer's.
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100){
                    public void onTick(long millisUntilFinished) {
                        if(isPaused || isCanceled){
                            cancel();
                        }
                        else{
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives a percentage of the full duration: with `duration` 30 and
                            // 15000 ms left, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Speech is on unless the "voz" preference has been set to false; "pito" works the
                // same way for the whistle.
                if (sharedPref.getBoolean("voz", true)){

                    String strCont = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(strCont);
                }
            }
        });

        ImageView stop = (ImageView) view.findViewById(R.id.pausa);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)){

                    String strStop = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(strStop);
                }

                isPaused = true;
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)){

                    String strStop = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(strStop);
                }

                isPaused = true;
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the running timer cancel itself before the pause
                // fragment takes over, so `onCountdownFinish` cannot also fire for this exercise.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){

                    String pausa = getResources().getString(R.string.pausa);
                    String ejercicioNext = ExerciseFragment.this.ejercicioNext;
                    ttsManager.initQueue(pausa + ejercicioNext);
                }

                loadFragment(new ExercisePauseFragment2());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain from the opposite side as `progress` falls
        // toward 0.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Set up before the timer starts; it is only used later, from click listeners and
        // `onCountdownFinish`.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Whole seconds to milliseconds: 30 becomes 30000, ticking every 100 ms.
        long millisInFuture = duration * 1000;
        new CountDownTimer(millisInFuture, 100){

            public void onTick(long millisUntilFinished) {

                // The timer is stopped from inside its own tick, so it ends within one 100 ms tick
                // after a flag is set, and `timeRemaining` keeps the last value it stored.
                if(isPaused || isCanceled){
                    cancel();
                }
                else{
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
        // Leaving the screen pauses the countdown, and nothing here resumes it, so the user has to
        // press continue on coming back.
        isPaused = true;
    }

    /**
     * Reached only when a timer runs to zero without being cancelled. It forces the bar to 0,
     * plays the optional whistle and speech, then moves on to the pause fragment.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {

            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {

            String pausa = getResources().getString(R.string.pausa);
            String ejercicioNext = this.ejercicioNext;
            ttsManager.initQueue(pausa + ejercicioNext);
        }

        loadFragment(new ExercisePauseFragment2());
    }

    /**
     * Uses `getActivity()`, so it needs the fragment to still be attached; it replaces this
     * fragment inside the activity's `content_main` container.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
