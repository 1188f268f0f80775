/*
 * Drives the timed screen for the third exercise of the Dia12 day, reading its texts, animation
 * source and video from Dia12 and its length in seconds from Dia12.timeSerie. A countdown starts
 * as soon as the view is built. Each tick writes the seconds left, a percentage to the bar, and
 * the milliseconds left to timeRemaining. Pause, info and onPause set isPaused, and the next tick
 * then cancels the countdown; play clears the flags and starts a new countdown from timeRemaining.
 * The finish path, the left button and the right button each replace the screen through
 * loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia12.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia12.pause.ExercisePauseThree;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia12.p.P4;

/**
 * Timed screen for the third exercise: counts down Dia12.timeSerie seconds, then moves to P4. Left
 * goes to ExercisePauseThree and right to P4.
 */
public class M3 extends Fragment {

    /**
     * Queues spoken cues; assigned late in onCreateView and used only from click handlers and
     * onCountdownFinish.
     */
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Seconds per exercise from Dia12.timeSerie; the divisor duration * 10 turns milliseconds left
     * into a 0 to 100 figure.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Checked by every countdown on each tick; isPaused comes from pause, info, left, right and
     * onPause, and isCanceled only from left and right.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last milliseconds-left value from an unpaused tick; it is the starting length for the
     * countdown play creates.
     */
    private long timeRemaining = 0;

    private SharedPreferences sharedPref;

    /**
     * Filled from Dia12's third-exercise fields; ejercicioNext holds the fourth exercise's name
     * for the forward announcements.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia12.ejercicio03;
        desc = Dia12.desc03;
        gif = Dia12.gif03;
        video = Dia12.video03;
        ejercicioNext = Dia12.ejercicio04;

        final TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Final copies captured by the info listener below.
        final String title2 = ejercicio;
        final String desc2 = desc;
        final String gif2 = gif;
        final String video2 = video;
        // The ejer3 view gets the ic_tool_8 icon and a 100-pixel height on its existing layout
        // params.
        final ImageView immg = view.findViewById(R.id.ejer3);
        immg.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams imgp = immg.getLayoutParams();
        imgp.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown halts on its next tick while DetailActCls is in front and waits
                // for play.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", title2);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timeSeriess = Dia12.timeSerie;
        // NumberFormatException here if timeSerie is null or not a whole number.
        duration = Integer.parseInt(timeSeriess);

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // The flags must be false before starting, or the new countdown would cancel
                // itself on its first tick.
                isPaused = false;
                isCanceled = false;
                // Start the timer from the remaining time
                long remainingTime = timeRemaining;
                // Resumes from timeRemaining, using the same tick and finish handling as the
                // initial countdown.
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: with duration 45 the divisor is 450, so 9000 ms left gives
                            // progress 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Save the remaining time
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Stops this countdown; timeRemaining still holds the last unpaused
                            // value.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // Reaching zero after a resume also advances to P4.
                        onCountdownFinish();
                    }
                }.start();

                // Resume cue, only when voz is on (default true).
                if (sharedPref.getBoolean("voz", true)) {
                    String text2 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text2);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text2 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text2);
                }
                // The countdown stops at its next tick; the animation is already stopped above.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the countdown from touching this screen once it has been
                // replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejercicio2 = ejercicio;
                    // Going back speaks pausa plus the current exercise's name.
                    ttsManager.initQueue(pausa + ejercicio2);
                }
                // The left button goes back to ExercisePauseThree.
                Fragment fragment = new ExercisePauseThree();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejercicio2 = ejercicioNext;
                    // Going forward speaks pausa plus the fourth exercise's name.
                    ttsManager.initQueue(pausa + ejercicio2);
                }
                Fragment fragment = new P4();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar drains toward the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // The listeners above reach ttsManager only when clicked, which happens after this
        // assignment.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For a timeSerie of "45", 45 * 1000 = 45000 ms.
        long millisInFuture = duration * 1000;
        // Starts automatically with the view and ticks at a 100 ms interval.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds rounded down: 44999 ms shows 44.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Save the remaining time
                    timeRemaining = millisUntilFinished;
                } else {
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
        // Restarts only the animation; the countdown keeps waiting for play.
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
        // Backgrounding or opening DetailActCls pauses the countdown at its next tick.
        isPaused = true;
    }

    /**
     * Called when a countdown reaches zero. It empties the bar, whistles if pito is on, and speaks
     * pausa plus the next exercise if voz is on (both default true), then opens P4.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String ejercicio2 = ejercicioNext;
            ttsManager.initQueue(pausa + ejercicio2);
        }

        // The same destination as the right button.
        Fragment fragment = new P4();
        loadFragment(fragment);
    }

    /**
     * Replaces the content of content_main in the host activity and commits. getActivity() has to
     * be non-null here, and the replacement is applied asynchronously by the fragment manager.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
