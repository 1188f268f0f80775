/*
 * Runs the timed screen for one exercise of the Dia12 day. It reads the exercise's name,
 * description, animation source and video from Dia12's static fields, and the length in seconds
 * from Dia12.timeSerie. A countdown started in onCreateView updates the seconds text and the
 * progress bar and stores the milliseconds left in timeRemaining. The isPaused and isCanceled
 * flags are shared by every countdown and set by the buttons and onPause; once either is set, the
 * next tick cancels that countdown, and play starts a new one from timeRemaining. Finishing, left
 * and right all leave through loadFragment.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia12.pause.ExercisePauseTwo;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia12.pause.ExercisePauseThree;

/**
 * Timed screen for the second exercise of the day: counts down Dia12.timeSerie seconds, then moves
 * to ExercisePauseThree. Left goes to ExercisePauseTwo and right to ExercisePauseThree.
 */
public class M2 extends Fragment {

    /**
     * Speech helper, created near the end of onCreateView; the click listeners and
     * onCountdownFinish queue spoken cues on it when the voz preference is on.
     */
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Exercise length in whole seconds, parsed from Dia12.timeSerie; both countdowns use it to
     * turn milliseconds left into a percentage for the bar.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Read by every running countdown: while either flag is true, each tick calls cancel() instead
     * of updating the screen. isCanceled is set only by left and right; isPaused is also set by
     * pause, info and onPause.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; play starts its countdown from this value,
     * so resuming continues where the screen stopped instead of from the full duration.
     */
    private long timeRemaining = 0;

    private SharedPreferences sharedPref;

    /**
     * Filled from Dia12's second-exercise fields in onCreateView; ejercicioNext is the third
     * exercise's name, spoken when moving forward.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia12.ejercicio02;
        desc = Dia12.desc02;
        gif = Dia12.gif02;
        video = Dia12.video02;
        ejercicioNext = Dia12.ejercicio03;

        final TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Final local copies that the anonymous info listener captures, fixed at the values the
        // view was built with.
        final String title2 = ejercicio;
        final String desc2 = desc;
        final String gif2 = gif;
        final String video2 = video;
        // The ejer2 view gets the ic_tool_8 icon, and its existing layout params get a height of
        // 100 pixels.
        final ImageView immg = view.findViewById(R.id.ejer2);
        immg.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams imgp = immg.getLayoutParams();
        imgp.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pauses the countdown before DetailActCls opens, so it stops on its next tick
                // while details are shown; only play resumes it.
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
        // Integer.parseInt throws NumberFormatException when timeSerie is null or not a whole
        // number, and then the view is not built.
        duration = Integer.parseInt(timeSeriess);

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared before the new countdown starts; otherwise its own first
                // tick would cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Start the timer from the remaining time
                long remainingTime = timeRemaining;
                // Same tick and finish logic as the automatic countdown below, but it starts from
                // timeRemaining instead of the full duration.
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Save the remaining time
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Paused or leaving: stop this countdown. timeRemaining keeps the
                            // value from the last tick that ran.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // The finish path is shared, so a resumed countdown that reaches zero also
                        // advances to ExercisePauseThree.
                        onCountdownFinish();
                    }
                }.start();

                // Resume cue, spoken only when the voz preference is on (default true).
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
                // Stops the animation and announces the pause; the countdown stops on its next
                // tick once isPaused is set below.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text2 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text2);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags stops the running countdown from updating this screen after
                // it has been replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejercicio2 = ejercicio;
                    // Speaks the pausa string followed by this exercise's own name, not the next
                    // one.
                    ttsManager.initQueue(pausa + ejercicio2);
                }
                Fragment fragment = new ExercisePauseTwo();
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
                    // Going forward speaks the next exercise's name, the same text
                    // onCountdownFinish speaks.
                    String ejercicio2 = ejercicioNext;
                    ttsManager.initQueue(pausa + ejercicio2);
                }
                // Same destination as when the countdown reaches zero.
                Fragment fragment = new ExercisePauseThree();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation draws the bar mirrored, so it drains toward the opposite end as
        // progress falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Created after the listeners are attached; they touch ttsManager only when clicked, after
        // onCreateView has returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Full length in milliseconds; a timeSerie of "30" gives 30 * 1000 = 30000.
        long millisInFuture = duration * 1000;
        // Countdown that starts on its own when the view is created, with a 100 ms interval.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division shows whole seconds rounded down, so 12999 ms left displays
                    // 12.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage left: for a 30 s exercise the divisor is 30 * 10 = 300, so 12000
                    // ms left gives 12000 / 300 = 40.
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
        // Only the animation restarts here; the countdown stays paused until play is pressed.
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
        // Leaving the foreground, including opening DetailActCls, stops the countdown on its next
        // tick; play resumes it from timeRemaining.
        isPaused = true;
    }

    /**
     * Runs when any timer reaches zero. It resets the bar, plays the whistle and announces the
     * next exercise, each only if its preference is on (both default to true), then replaces this
     * screen with ExercisePauseThree.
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

        // Reemplaza con el siguiente fragmento
        Fragment fragment = new ExercisePauseThree();
        loadFragment(fragment);
    }

    /**
     * Swaps the host activity's content_main container to the given fragment. getActivity() must
     * be non-null, so the fragment has to be attached. commit() schedules the change rather than
     * applying it at once.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
