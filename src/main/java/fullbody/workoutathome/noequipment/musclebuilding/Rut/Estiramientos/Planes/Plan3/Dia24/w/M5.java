/*
 * Runs one timed exercise of the day-24 plan as a fragment. It reads the exercise's name,
 * description, GIF and video from static fields of Dia24, shows them, and counts down
 * Dia24.timeSerie seconds on a 100 ms CountDownTimer. The fields isPaused, isCanceled and
 * timeRemaining are shared by the timers and the buttons. Pausing only raises a flag that makes
 * the running timer cancel itself on its next tick, and resuming starts a fresh timer from the
 * last remaining time. When a timer finishes, onCountdownFinish whistles, announces the next
 * exercise and swaps in P6 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia24.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia24.pause.ExercisePauseFragment5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia24.p.P6;

/**
 * One timed exercise screen of day 24: shows exercise 5, counts down the plan's series time, then
 * moves on to P6. ExercisePauseFragment5 is the previous screen and P6 the next.
 */
public class M5 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * Filled from Dia24 in onCreateView; ejercicioNext is only used in the spoken announcement of
     * what comes next.
     */
    String ejercicio,desc,gif,video,ejercicioNext;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the info, pause and navigation buttons and by onPause; a running timer that sees it
     * true cancels itself at its next tick instead of being stopped directly.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the previous and next buttons; the resume button clears it together with
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left, written on every unpaused tick; resuming starts its new timer from this
     * value, so it repeats at most the roughly 100 ms between the last tick and the pause.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The exercise data are read from static fields of Dia24 each time the view is created,
        // not passed in as arguments.
        ejercicio = Dia24.ejercicio05;
        desc = Dia24.desc05;
        gif = Dia24.gif05;
        video = Dia24.video05;
        ejercicioNext = Dia24.ejercicio06;

        TextView textViewEjer = view.findViewById(R.id.titulo);
        textViewEjer.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide only loads the GIF from the gif value; the animation is started and stopped by
        // onStart, onStop, onPause and the buttons.
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies for the info listener, holding the values as they were when the view was
        // built.
        String finalTitulo = ejercicio;
        String finalDesc = desc;
        String finalGif = gif;
        String finalVideo = video;


        ImageView imageViewEjer = view.findViewById(R.id.ejer5);
        imageViewEjer.setImageResource(R.drawable.ic_tool_8);
        // The height is in raw pixels, not dp, so its drawn size depends on screen density.
        imageViewEjer.getLayoutParams().height = 100;

        LinearLayout info =view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown, and it stays paused on return
                // because only the resume button clears isPaused.
                gifImageView.stopAnimation();
                isPaused = true; // pausa el temporizador
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",finalTitulo);
                intent.putExtra("desc",finalDesc);
                intent.putExtra("gif",finalGif);
                intent.putExtra("video",finalVideo);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Whole seconds, from which every later value is derived: "30" gives a 30000 ms countdown.
        // Integer.parseInt throws NumberFormatException if timeSerie is not an integer string.
        duration = Integer.parseInt(Dia24.timeSerie);// Get the duration of the countdown from the plan

        // Resume button
        ImageView layoutRestart = view.findViewById(R.id.continuar);
        layoutRestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared first so the new timer's ticks pass their check.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long timeRemainingToStart = timeRemaining;
                // A new timer is built from timeRemaining rather than restarting the old one; with
                // 12400 ms left it shows 12 and counts down from there.
                new CountDownTimer(timeRemainingToStart, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the percentage of time left: duration 30 makes the
                            // divisor 300, so 15000 ms left gives 50 and the full 30000 gives 100.
                            progressBar.setProgress((int) (millisUntilFinished  / (duration * 10)));
                            timeRemaining = millisUntilFinished;
                        } else {
                            // This is the only place a countdown stops early, on the first tick
                            // after a flag is raised and before it touches the views.
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // "voz" defaults to true, so speech is on unless the preference was saved as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String ouch = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ouch);
                }
            }
        });

        // Pause button
        ImageView layoutPause = view.findViewById(R.id.pausa);
        layoutPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz",true)){
                    String ouch = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ouch);
                }
                // Only the flag is set here; the timer keeps running until its next tick notices
                // it and cancels.
                isPaused = true;
            }
        });

        ImageView buttonPrev = view.findViewById(R.id.left);
        buttonPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised so the countdown cancels itself on its next tick rather
                // than running on behind the newly loaded screen.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    String inicio = getResources().getString(R.string.pausa);
                    String exercise = ejercicio;
                    // The spoken text is the pausa string followed directly by the exercise name,
                    // with no separator added; this button names the current exercise.
                    String finalText = inicio + exercise ;
                    ttsManager.initQueue(finalText);
                }
                loadFragment(new ExercisePauseFragment5());
            }
        });
        ImageView buttonNext = view.findViewById(R.id.right);
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)){
                    String inicio = getResources().getString(R.string.pausa);
                    String exercise = ejercicioNext ;
                    String finalText = inicio + exercise ;
                    ttsManager.initQueue(finalText);
                }
                loadFragment(new P6());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // ttsManager is created after the listeners that use it; this works because their clicks
        // can only arrive after onCreateView has returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Converted to milliseconds for the timer: 30 seconds become 30000.
        long finalDuration = duration * 1000;
        // The first countdown starts as soon as the view is built, before onStart. It ticks every
        // 100 ms and shows whole seconds, so 2999 ms reads as 2.
        new CountDownTimer(finalDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    progressBar.setProgress((int) (millisUntilFinished  / (duration * 10)));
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

    /**
     * Restarts only the GIF; the countdown stays as the flags left it, so after the detail screen
     * or the background the resume button is still needed.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Start the animation when the fragment is started
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    /**
     * Leaving the screen also pauses the countdown through the flag, not only the animation.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Called from either timer's onFinish. Empties the progress bar, plays the whistle if "pito"
     * is on (default true), announces the next exercise and moves on to P6.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz",true)){
            String inicio = getResources().getString(R.string.pausa);
            String exercise = ejercicioNext;
            String finalText = inicio + exercise ;
            ttsManager.initQueue(finalText);
        }
        loadFragment(new P6());
    }

    /**
     * Replaces whatever fragment is in content_main and commits without addToBackStack, so the
     * back key does not return here. getActivity is used, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment); //framelayout donde vamos a cargar fragment
        transaction.commit();
    }
}
