/*
 * Runs the timed screen for the ninth exercise, reading its name, description, gif and video from
 * Dia02ActTime and counting down the series length in Dia02ActTime.timeSerie. Each timer tick
 * updates the seconds label, the progress bar and timeRemaining, but only while isPaused and
 * isCanceled are both false; otherwise the timer cancels itself. Pause, info and onPause just
 * raise isPaused, and the continue button clears the flags and starts a new timer from
 * timeRemaining. A finished countdown or the right arrow moves to P10, and the left arrow moves to
 * ExercisePause9Fragment, all through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.pause.ExercisePause9Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * One timed exercise screen in the day's sequence. It shows exercise 9, counts down the series
 * time, and then hands over to P10. The left arrow goes to ExercisePause9Fragment and the right arrow to P10.
 */
public class M9 extends Fragment {
    /**
     * Filled from Dia02ActTime's ninth-exercise fields; ejercicioNext holds the tenth exercise's
     * name for the spoken cues.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    /**
     * Series length in seconds, parsed once per view creation.
     */
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Shared by every timer this screen starts, so one flag change stops whichever timer is
     * running.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false; // tracks whether the timer is canceled
    /**
     * Only written by ticks that ran unpaused; it is still 0 if continue is tapped before the
     * first tick.
     */
    private long timeRemaining = 0; // keeps track of the time remaining
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read from static fields each time the view is built; the values must already be set in
        // Dia02ActTime.
        ejercicio = Dia02ActTime.ejercicio09;
        desc = Dia02ActTime.desc09;
        gif = Dia02ActTime.gif09;
        video = Dia02ActTime.video09;
        ejercicioNext = Dia02ActTime.ejercicio10;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        // Copies captured by the info listener; they are handed to DetailActCls as the extras
        // "titulo", "desc", "gif" and "video".
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView icon = (ImageView) view.findViewById(R.id.ejer9);
        int iconId = R.drawable.ic_tool_8;

// Load image from drawable resource into ImageView
      icon.setImageResource(iconId);
// Set layout height
        ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
        // A raw pixel height, not density-scaled.
        layoutParams.height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pauses the countdown while the detail activity is open; returning does not
                // resume it by itself.
                isPaused = true;
                Intent intent2 = new Intent(getContext(), DetailActCls.class);
                intent2.putExtra("titulo", titu);
                intent2.putExtra("desc", des);
                intent2.putExtra("gif", g);
                intent2.putExtra("video", v);
                startActivity(intent2);

            }
        });

        // Get a reference to the SharedPreferences object
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Get the duration of the exercise in seconds
        duration = Integer.parseInt(Dia02ActTime.timeSerie);


        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // reset the flag when the button is clicked
                // Restarts from where the last tick left off. For example, 8300 ms saved gives a
                // new 8.3 s countdown that still divides by the full duration, so the bar
                // continues from the same percent.
                long durationCount = timeRemaining; // use the remaining time instead of the original duration
                new CountDownTimer(durationCount, 100) { // update every 100 milliseconds
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of time left: with duration 45 the divisor is 450, so 9000
                            // ms left shows 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // update the remaining time
                        } else {
                            // The timer ends itself when either flag is up instead of being
                            // stopped by the handlers that set the flag.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Spoken cues depend on "voz", which is read as true when the setting is absent.
                if (sharedPref.getBoolean("voz", true)) {
                    String textWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textWeiter);
                }
            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textpausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textpausa);
                }
                // Setting the flag after the cue means the timer stops on its next tick, up to
                // about 100 ms later.
                isPaused = true;
            }
        });


        ImageView izquierda = (ImageView) view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the timer, announces this exercise's name after the pausa text, and
                // returns to ExercisePause9Fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textpausa = getResources().getString(R.string.pausa);
                    String textEjer = ejercicio;
                    ttsManager.initQueue(textpausa + textEjer);
                }
                loadFragment(new ExercisePause9Fragment());
            }
        });
        ImageView derecha = (ImageView) view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the timer, announces the next exercise, and jumps straight to P10 as a
                // finished countdown would, without the whistle.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textpausa = getResources().getString(R.string.pausa);
                    String textEjer = ejercicioNext;
                    ttsManager.initQueue(textpausa + textEjer);
                }
                loadFragment(new P10());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar so it shrinks from the other end as the percent
        // drops.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // The speech helper must exist before any timer can finish or any button can be tapped,
        // since all of them queue speech through it.
        ttsManager.init(getContext());
        // Start the countdown timer
        long durationCount1 = duration * 1000;
        new CountDownTimer(durationCount1, 100) { // update every 100 milliseconds
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // update the remaining time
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
        // Only the gif resumes on start; the countdown stays stopped until continue is tapped.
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
        // Backgrounding the screen raises isPaused, so the timer cancels on its next tick and the
        // remaining time is kept.
        isPaused = true;
    }

    /**
     * Ends the series: it clears the bar, plays the whistle when "pito" is on (default on),
     * announces the next exercise when "voz" is on, and moves to P10.
     */
    private void onCountdownFinish() {
        // Reset the progress bar, play the whistle and announce the next exercise
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String textpausa1 = getResources().getString(R.string.pausa);
            String textNext = ejercicioNext;
            ttsManager.initQueue(textpausa1 + textNext);
        }
        loadFragment(new P10());
    }

    /**
     * Swaps the host activity's R.id.content_main content for the given fragment without a
     * back-stack entry.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
