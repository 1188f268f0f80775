/*
 * Runs one timed step of a warm-up sequence. It shows the exercise held in WaEnt04's 05 fields as
 * a title and a Glide-loaded GIF, then counts down WaEnt04.timeSerie seconds on a text view and a
 * progress bar. When the countdown ends it moves on to P6. The click listeners, lifecycle
 * callbacks and countdown timers share three fields: isPaused, isCanceled and timeRemaining. Every
 * 100 ms tick checks the two flags and cancels its timer once either is set. The play button then
 * starts a new timer from the saved remaining time. Spoken prompts depend on the "voz" preference
 * and the whistle on "pito"; both default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04.WaEnt04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04.p.P6;

public class M5 extends Fragment  {
    private TTSManager ttsManager = null;
    private  GifImageView gifImageView;
    /**
     * Copied from WaEnt04's static fields each time the view is created; ejercicioNext is only
     * used in the spoken announcements for the next step.
     */
    String ejercicio, desc, gif,video, ejercicioNext;
    private ProgressBar progressBar;
    /**
     * Seconds per exercise; also a divisor in the progress formula, so it must be positive.
     */
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisecond count written by a running tick; it stays 0 until the first tick, and play
     * resumes from it.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Read once per onCreateView, so later changes to WaEnt04 show only after the view is
        // recreated.
        ejercicio = WaEnt04.ejercicio05;
        desc = WaEnt04.desc05;
        gif = WaEnt04.gif05;
        video= WaEnt04.video05;
        ejercicioNext = WaEnt04.ejercicio06;
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        // Final copies let the anonymous info listener capture the values as they were when the
        // view was built.
        final String titu = ejercicio;
        final String des = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        // The indicator with id ejer5 matches this step's number; it gets the tool icon and a
        // fixed height of 100 raw pixels.
        ImageView etag = (ImageView) view.findViewById(R.id.ejer5);
        etag.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = etag.getLayoutParams();
        params.height = 100; // Establecer el alto en píxeles

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open the exercise details
                gifImageView.stopAnimation();
                // Only isPaused is set, so the running timer cancels itself on its next tick while
                // timeRemaining keeps its value; returning from the detail screen does not resume
                // the timer until play is pressed.
                isPaused= true ;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);

            }
        });

        // Get the preference values
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not integer text.
        duration = Integer.parseInt(WaEnt04.timeSerie);

        //boton play
        ImageView boton_play = (ImageView) view.findViewById(R.id.continuar);
        boton_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle button click to continue the timer
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Snapshot of the paused position; for example, pausing at 12,400 ms restarts a
                // fresh 12,400 ms timer.
                long remainingMillis = timeRemaining;
                // Restart the countdown timer with the remaining time
                CountDownTimer timer = new CountDownTimer(remainingMillis, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Both flags must be clear for the display to update; otherwise the timer
                    // cancels itself and timeRemaining keeps the last value shown.
                    if (!isPaused && !isCanceled) {
                        // Update the timer text view with the remaining seconds
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Update the progress bar with the remaining percentage
                        int progress = (int) ((millisUntilFinished) / (duration * 10));
                        progressBar.setProgress(progress);
                        // Update the time remaining
                        timeRemaining = millisUntilFinished;
                    } else {
                        cancel();
                    }
                }
                    @Override
                    public void onFinish() {
                        // Handle the finish of the countdown
                        onCountdownFinish();
                    }
                };
                timer.start();

                // Read the text
                if (sharedPref.getBoolean("voz", true)) {
                    // Spoken after the timer has started, so speech and countdown run together.
                    String textToRead = getResources().getString(R.string.sn_weiter);

                    // Speak the text
                    ttsManager.initQueue(textToRead);
                }

            }
        });

        // boton pausa
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        // The GIF stops at once, but the counter stops only on the next tick, within about 100 ms,
        // when the flag is seen.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Read the text
                if (sharedPref.getBoolean("voz", true)) {
                    String textToRead = getResources().getString(R.string.sn_pause);

                    // Speak the text
                    ttsManager.initQueue(textToRead);
                }

                isPaused = true;
            }
        });


        //boton left
        ImageView boton_left = (ImageView) view.findViewById(R.id.left);

        boton_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the running timer cancel on its next tick instead of
                // reaching onFinish after this fragment has been replaced.
                isPaused= true ;
                isCanceled = true;


                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the pausa string followed by this step's own exercise name, not
                    // the previous one's.
                    String textToRead = getResources().getString(R.string.pausa)+ejercicio;

                    // Speak the text
                    ttsManager.initQueue(textToRead);
                }

                // Goes back to P5.
                loadFragment(new P5());
            }
        });


        ImageView boton_right = (ImageView) view.findViewById(R.id.right);
        boton_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused= true ;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the next exercise, matching the text spoken when the countdown
                    // finishes normally.
                    String textToRead = getResources().getString(R.string.pausa)+ejercicioNext;

                    // Speak the text
                    ttsManager.initQueue(textToRead);
                }

                loadFragment(new P6());
            }
        });

        // Find the ProgressBar by its ID
        progressBar = view.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the bar appears to drain from the opposite end as progress falls.
        progressBar.setRotation(180);

        // Find the TextView by its ID
        textView = view.findViewById(R.id.timer);

        // Created before the first timer starts; every speaking path uses this field, so it must
        // be set before any click or finish can happen.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start the countdown timer
        long timerDuration = duration * 1000; // Convert seconds to milliseconds
        // Starts only after progressBar and textView have been found, since the first tick writes
        // to both.
        CountDownTimer timer = new CountDownTimer(timerDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update the timer text view with the remaining seconds
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Update the progress bar with the remaining percentage
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    // Update the time remaining
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }


            @Override
            public void onFinish() {
                // Handle the finish of the countdown
                onCountdownFinish();
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF animation; a timer stopped by onPause stays stopped until play is
        // pressed.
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
        // Leaving the screen stops the countdown on its next tick, and timeRemaining holds the
        // position for a later resume.
        isPaused = true;
    }

    /**
     * Reached when a timer runs to zero; it produces the same navigation as the right arrow,
     * preceded by an optional whistle.
     */
    private void onCountdownFinish() {
        // Reset the progress bar to 0
        progressBar.setProgress(0);

        // Missing preference keys default to true, so the whistle and voice are on unless switched
        // off.
        if (sharedPref.getBoolean("pito", true)) {
            // Play the whistle sound
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String textToRead = getResources().getString(R.string.pausa)+ejercicioNext;

            // Speak the text
            ttsManager.initQueue(textToRead);
        }

        // Load the next fragment
        loadFragment(new P6());
    }

    /**
     * Replaces whatever is in content_main without adding to the back stack, so Back does not
     * return to this step; it needs the fragment to be attached so that getActivity() is non-null.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
