/*
 * Runs the timed screen for the tenth exercise, reading its title, description, animation, video
 * and the following exercise's name from static fields of Ent08Activity, with the series length in
 * seconds from timeSerie. A countdown updates the timer text and a reversed progress bar. Pausing
 * works by setting isPaused, which the countdown checks each tick before cancelling itself, and
 * resuming starts a new countdown from the saved timeRemaining. The left arrow goes to P10 and the
 * right arrow or the end of the countdown goes to P11, each replacing this fragment in
 * content_main after an optional spoken cue.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.Ent08Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.p.P11;

public class M10 extends Fragment {


    private TextView textView;
    private ProgressBar progressBar;
    String ejercicio;
    String desc;
    String gif;
    String video;
    private GifImageView gifImageView;
    /**
     * Seconds per series from Ent08Activity.timeSerie; sets the countdown length and the divisor
     * for the progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    /**
     * Raised by both arrows so the countdown stops once this screen is being replaced; reset only
     * by the continue button.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by an unpaused tick, in milliseconds; 0 before any tick, and the
     * length of each resumed countdown.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    String ejercicioNext;


    /**
     * Sets up views, listeners and speech, then starts the countdown last, after progressBar,
     * textView and ttsManager, which the countdown callbacks use, are assigned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Static fields are read at view creation, so Ent08Activity must hold them before this
        // fragment is shown.
        ejercicio = Ent08Activity.ejercicio10;
        desc = Ent08Activity.desc10;
        gif = Ent08Activity.gif10;
        video = Ent08Activity.video10;
        ejercicioNext= Ent08Activity.ejercicio11;


        TextView ejer = v.findViewById(R.id.titulo);
        ejer.setText(ejercicio);

        gifImageView = (GifImageView)v.findViewById(R.id.gifImageView);

        // The animation is loaded from the gif string by Glide; onStart, onStop and the buttons
        // then start and stop its playback.
        Glide.with(this).load(gif).into(gifImageView);

        // Copies captured by the info click listener.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v1 = video;
        ImageView ejercicioImage = (ImageView) v.findViewById(R.id.ejer10);
        int imageResourceId = R.drawable.ic_tool_8;
        ejercicioImage.setImageResource(imageResourceId);
        ViewGroup.LayoutParams layoutParams = ejercicioImage.getLayoutParams();
        int desiredHeight = 100; // Highlight the current exercise in the progress row
        // Because the view is not attached yet, this height takes effect at the first layout pass.
        layoutParams.height = desiredHeight;


        LinearLayout linInfo = (LinearLayout) v.findViewById(R.id.info);
        // Pauses the countdown before opening the detail activity; it is not resumed automatically
        // when the user comes back.
        linInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true; // Pause the countdown timer
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v1);
                startActivity(i);
            }

        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timeSerie makes Integer.parseInt throw NumberFormatException here,
        // aborting view creation.
        duration = Integer.parseInt(Ent08Activity.timeSerie);

        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        // Starts a fresh countdown of timeRemaining ms, since the paused one already called
        // cancel() on its next tick after the pause.
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false; // Resume the countdown timer
                isCanceled = false; // Reset isCanceled flag
                long millisUntilFinished = timeRemaining; // Get the remaining time until finished
                new CountDownTimer(millisUntilFinished, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 1000 ms divided by duration * 10 maps the remaining time
                            // onto 0 to 100; with 40 s, 10000 ms left gives 10000 / 400 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Save the remaining time
                        } else {
                            cancel(); // Pause the countdown by canceling the timer
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Spoken cues default to on when "voz" has never been stored.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(sn_weiter);
                }

            }

        });


        ImageView pauseButton = (ImageView) v.findViewById(R.id.pausa);
        // Raising isPaused is enough: the countdown cancels itself on its next tick and
        // timeRemaining holds the resume point.
        pauseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                isPaused = true; // Pause the countdown timer
            }

        });


        ImageView left = (ImageView) v.findViewById(R.id.left);
        // Announces the current exercise name rather than the next one, then loads P10.
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true; // Pause the countdown timer
                isCanceled = true; // Sets canceled state to true
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);

                    ttsManager.initQueue(pausa+ejercicio);
                }

                loadFragment(new P10());
            }

        });

        ImageView right = (ImageView) v.findViewById(R.id.right);
        // Both flags are set so the old countdown cancels on its next tick instead of updating
        // views after P11 replaces this screen.
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true; // Pause the countdown timer
                isCanceled = true; // Sets canceled state to true
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);

                    ttsManager.initQueue(pausa+ejercicioNext);
                }

                loadFragment(new P11());
            }

        });

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties from the other end as its value drops from 100.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);


        // Must exist before the countdown starts, because onCountdownFinish and each button call
        // initQueue on it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start the timer
        long millisInFuture = duration * 1000;
        new CountDownTimer(millisInFuture, 100) {
            // Same tick logic as the countdown the continue button creates; keep the two
            // identical.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Save the remaining time
                } else {
                    cancel(); // Pause the countdown by canceling the timer
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return v;
    }

    /**
     * Restarts only the animation; a countdown paused by onPause still needs the continue button.
     */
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

    /**
     * Pausing here means the countdown does not keep running while the screen is in the
     * background.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused =true;
    }

    /**
     * Reached from onFinish of either countdown: zeroes the bar, whistles when "pito" is on
     * (default true), speaks the pause text plus the next exercise name if "voz" is on, then loads
     * P11.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);

            ttsManager.initQueue(pausa+ejercicioNext);
        }
        loadFragment(new P11());


    }

    /**
     * Swaps content_main to the given fragment through the activity's support fragment manager;
     * requires the fragment to be attached, since getActivity() is not checked.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


}
