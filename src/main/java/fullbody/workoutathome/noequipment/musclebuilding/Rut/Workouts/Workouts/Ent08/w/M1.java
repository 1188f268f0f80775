/*
 * Runs the timed screen for one exercise, reading its title, description, animation and video from
 * static fields of Ent08Activity and the series length in seconds from Ent08Activity.timeSerie. A
 * countdown drives the timer text and a reversed progress bar. The isPaused and isCanceled flags,
 * read on each tick, are what halt a running countdown, and timeRemaining keeps the last ticked
 * value so the continue button can start a fresh countdown from it. When a countdown finishes, or
 * the right arrow is pressed, the screen can announce the next exercise and then replaces itself
 * with P2 in the activity's content_main container.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.p.P2;

public class M1 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    String ejercicio;
    String desc;
    String gif;
    String video;
    private GifImageView gifImageView;
    /**
     * Series length in seconds, parsed from Ent08Activity.timeSerie; used both for the countdown
     * length and as the divisor in the progress calculation.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    /**
     * Set only when leaving for another screen; with isPaused it makes the running countdown call
     * cancel() on its next tick, and only the continue button clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; 0 until the first tick, and used as the
     * length of each countdown the continue button creates.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    String ejercicioNext;


    /**
     * Binds views, listeners and text-to-speech, then starts the first countdown; progressBar,
     * textView and ttsManager are assigned before that start call because onTick and
     * onCountdownFinish use them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read each time the view is created, so these static values must already be set on
        // Ent08Activity when this fragment is shown.
        ejercicio = Ent08Activity.ejercicio01;
        desc = Ent08Activity.desc01;
        gif = Ent08Activity.gif01;
        video = Ent08Activity.video01;
        ejercicioNext= Ent08Activity.ejercicio02;


        TextView ejer = v.findViewById(R.id.titulo);
        ejer.setText(ejercicio);

        gifImageView = (GifImageView)v.findViewById(R.id.gifImageView);

        // Glide loads the animation from the gif string into the GifImageView; playback is then
        // started and stopped by onStart, onStop and the buttons.
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies captured by the info listener below.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v1 = video;
        ImageView ejercicioImage = (ImageView) v.findViewById(R.id.ejer1);
        int imageResourceId = R.drawable.ic_tool_8;
        ejercicioImage.setImageResource(imageResourceId);
        ViewGroup.LayoutParams layoutParams = ejercicioImage.getLayoutParams();
        int desiredHeight = 100; // Highlight the current exercise in the progress row
        // The view is not attached yet, so the new height applies when the row is first laid out.
        layoutParams.height = desiredHeight;


        LinearLayout linInfo = (LinearLayout) v.findViewById(R.id.info);
        // Opening the detail screen only pauses the countdown; nothing resumes it on return, so
        // the user must press continue.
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

        // Integer.parseInt throws NumberFormatException if timeSerie is not a whole number, which
        // aborts view creation.
        duration = Integer.parseInt(Ent08Activity.timeSerie);

        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        // Resumes by starting a new countdown from timeRemaining instead of restarting the earlier
        // one, which called cancel() on its first tick after the pause.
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
                            // The total is duration * 1000 ms, so dividing by duration * 10 gives
                            // a 0 to 100 scale; for a 30 s series, 15000 ms left gives 15000 / 300
                            // = 50.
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
                // "voz" defaults to true, so spoken cues play unless that preference has been set
                // to false.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(sn_weiter);
                }

            }

        });


        ImageView pauseButton = (ImageView) v.findViewById(R.id.pausa);
        // Only raises the flag; the countdown cancels itself on its next tick, and timeRemaining
        // keeps the value to resume from.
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
        // Acts the same as the pause button here and loads no other fragment.
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                isPaused = true; // Pause the countdown timer
            }

        });

        ImageView right = (ImageView) v.findViewById(R.id.right);
        // Setting both flags makes the running countdown call cancel() on its next tick instead of
        // updating the screen after P2 has replaced it.
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true; // Pause the countdown timer
                isCanceled = true; // Sets canceled state to true
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);

                    ttsManager.initQueue(pausa+ejercicioNext);
                }

                loadFragment(new P2());
            }

        });

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite end as progress falls from 100
        // toward 0.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);


        // Created before the countdown starts, since onCountdownFinish and every button speak
        // through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start the timer
        long millisInFuture = duration * 1000;
        // Initial countdown of duration * 1000 ms; timeSerie "30" gives 30000 ms.
        new CountDownTimer(millisInFuture, 100) {
            // This tick body matches the continue button's countdown, so a change to one should be
            // made to the other.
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
     * Restarts the animation each time the fragment becomes visible; the countdown stays paused if
     * onPause had set the flag.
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
     * Leaving the screen pauses the countdown as well as the animation, so after returning the
     * user resumes it with the continue button.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused =true;
    }

    /**
     * Called from onFinish of either countdown: empties the bar, plays the whistle when "pito" is
     * on (default true), announces the next exercise, then moves to P2.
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
        loadFragment(new P2());
    }

    /**
     * Replaces whatever is in content_main with the given fragment; getActivity() is used
     * directly, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
