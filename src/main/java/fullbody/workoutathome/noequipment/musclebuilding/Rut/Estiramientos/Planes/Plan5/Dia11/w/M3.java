/*
 * Fragment that runs one timed set for Dia11's third exercise, reading its name, description, GIF
 * and video from Dia11's static fields. The set lasts Dia11.timeSerie seconds. A CountDownTimer
 * ticks every 100 ms, updating the seconds text and progress bar and saving the time left in
 * timeRemaining. The buttons and onPause never stop a timer directly; they set isPaused or
 * isCanceled, which the timer checks each tick before canceling itself. Continue starts a new
 * timer from the saved time. Voice cues depend on the "voz" preference and the whistle on "pito",
 * both on unless stored as false.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.pause.ExercisePauseThree;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.p.P4;

/**
 * Exercise screen for the third entry of Dia11. Back goes to ExercisePauseThree, forward and
 * completion go to P4.
 */
public class M3 extends Fragment {
    /**
     * GIF of the exercise, animated from onStart until a pause, info tap, onPause or onStop.
     */
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Package-private values for this exercise from Dia11, plus the next exercise's name for the
     * forward cue.
     */
    String gif, video, desc, ejercicio, ejercicioNext;
    /**
     * Whole seconds per set from Dia11.timeSerie; also the divisor base for the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Both flags are read on every tick; either being true ends the running timer. The continue
     * button resets both to false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Time left at the most recent tick; it is 0 if no tick has run yet.
     */
    private long timeRemaining = 0;


    //this method create view for your Fragment
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Uses entry 03 of Dia11, with entry 04's name kept as the one announced on moving on.
        ejercicio = Dia11.ejercicio03;
        desc = Dia11.desc03;
        gif = Dia11.gif03;
        video = Dia11.video03;
        ejercicioNext = Dia11.ejercicio04;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Final locals captured by the info listener, holding the values just read.
        final String title = ejercicio, description = desc, gifUrl = gif, videoUrl = video;
        ImageView imageView = view.findViewById(R.id.ejer3);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // This height is in raw pixels, not density-independent units.
        imageView.getLayoutParams().height = 100;

        LinearLayout btnStart = view.findViewById(R.id.info);

        btnStart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The countdown cancels itself on its next tick once isPaused is set, and only the
                // continue button starts it again after DetailActCls closes.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless timeSerie is a plain integer string.
        duration = Integer.parseInt(Dia11.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // A fresh timer is built for the remaining time, so pausing at 8,300 ms left
                // resumes as an 8,300 ms countdown.
                long millisInFuture = timeRemaining;
                // Resume the countdown from the remaining time
                new CountDownTimer(millisInFuture, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // Stop the timer
                            cancel();
                        } else {
                            // Integer division truncates, so 8,999 ms shows "8".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Yields 100 at the start of the set, falling toward 0. With duration
                            // 20, 10,000 ms left gives 10,000 / 200 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses the timer
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The running timer ends when its next tick sees this flag, not at this line.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses the timer
                isPaused = true;
                // Setting isCanceled as well ends the countdown before this fragment is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // The current exercise name is appended to the pausa string with no separator.
                    String exercise = ejercicio;
                    ttsManager.initQueue(text + exercise);
                }
                // Loads ExercisePauseThree, the screen before this exercise.
                loadFragment(new ExercisePauseThree());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses the timer
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // Moving forward announces ejercicio04, the same cue used when the set ends.
                    String exercise = ejercicioNext;
                    ttsManager.initQueue(text + exercise);
                }
                // Forward skips to P4, the same screen the finished countdown opens.
                loadFragment(new P4());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree turn makes the bar empty from the other end as the value drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Assigned after the listeners exist; they read the field when clicked, so they get this
        // instance.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Create a new CountDownTimer that counts down from the series duration
        long millisInFuture = duration * 1000;
        // Started last so that onTick and onFinish find progressBar, textView and ttsManager
        // already set.
        new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // Stop the timer
                    cancel();
                } else {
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
        // The GIF restarts on each onStart, while the countdown stays stopped until the continue
        // button is pressed.
        super.onStart();
        // Iniciar la animación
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
        // Pausar la animación
        gifImageView.stopAnimation();
        // The timer stops on its next tick, so coming back to this screen needs the continue
        // button to resume counting.
        isPaused = true;
    }

    /**
     * Called from onFinish. It clears the bar, plays the whistle and the next-exercise cue as
     * preferences allow, then opens P4.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String exercise = ejercicioNext;
            ttsManager.initQueue(text + exercise);
        }
        loadFragment(new P4());
    }

    // This method is to replace fragments
    public void loadFragment(Fragment fragment) {
        // Fails if the fragment has no activity, since getActivity() then returns null. commit is
        // asynchronous, so the replacement of content_main runs later on the main thread.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
