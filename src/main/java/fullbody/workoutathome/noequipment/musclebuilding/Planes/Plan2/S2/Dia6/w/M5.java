/*
 * Runs one timed exercise of this day's workout: it copies the name, description, GIF and video
 * from Dia06ActTime's 05 fields, plays the GIF and counts down Dia06ActTime.timeSerie seconds on a
 * text view and a progress bar. The countdown and the buttons share isPaused, isCanceled and
 * timeRemaining. Pause, info and lifecycle pauses only set flags, the running timer sees them on
 * its next tick and cancels itself, and continue starts a new timer from the saved remainder. When
 * the countdown ends, or the user skips forward, it may whistle and speak, then replaces itself
 * with P6. Skipping back replaces it with P5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M5 extends Fragment {

    /**
     * Copied from Dia06ActTime's static 05 fields on every view creation; ejercicioNext takes the
     * 06 name so voice prompts can announce what follows.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Set length in seconds, parsed from Dia06ActTime.timeSerie; both timers and the progress
     * percentage are derived from it.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Checked by every tick of every timer: a tick that finds either flag set cancels its own
     * timer, so no button stops a timer directly.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; continue restarts from here, so a pause
     * loses at most one 100 ms tick.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(fullbody.workoutathome.noequipment.musclebuilding.R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia06ActTime.ejercicio05;
        desc = Dia06ActTime.desc05;
        gif = Dia06ActTime.gif05;
        video = Dia06ActTime.video05;
        ejercicioNext = Dia06ActTime.ejercicio06;




        TextView title = (TextView) rootView.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.titulo);
        title.setText(ejercicio);
        gifImageView = rootView.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies let the anonymous info listener capture the values present when the view
        // was built.
        final String titulo = ejercicio;
        final String tuto = desc;
        final String gifi = gif;
        final String videoi = video;

        ImageView tool = (ImageView) rootView.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.ejer5);
        tool.setImageResource(fullbody.workoutathome.noequipment.musclebuilding.R.drawable.ic_tool_8);
        // Layout-params height is in raw pixels, so the ejer5 icon becomes 100 px tall whatever
        // the screen density.
        tool.getLayoutParams().height = 100;

        LinearLayout infoBtn = (LinearLayout) rootView.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.info);
        infoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Opening the detail screen freezes the countdown on its next tick; it resumes
                // only when continue is pressed.
                isPaused = true;

                Intent actividad = new Intent(getContext(), DetailActCls.class);

                actividad.putExtra("titulo", titulo);
                actividad.putExtra("desc", tuto);
                actividad.putExtra("gif", gifi);
                actividad.putExtra("video", videoi);

                startActivity(actividad);

            }
        });



        // Holds the voz (spoken prompt) and pito (whistle) switches, each treated as on when the
        // key is absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Integer.parseInt throws NumberFormatException for a non-integer timeSerie, aborting view
        // creation; "30" gives a 30-second set.
        duration = Integer.parseInt(Dia06ActTime.timeSerie);


        ImageView forward = (ImageView) rootView.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.continuar);
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // For example, a pause at 12,400 ms starts a fresh 12,400 ms timer with the same
                // tick logic as the first one.
                long remainingTime = timeRemaining;

                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the timer text
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update the progress bar
                            int progressValue = (int) ((millisUntilFinished) / (duration * 10));
                            // Measured against the full duration, not the remainder, so the bar
                            // continues from where it stopped instead of refilling.
                            progressBar.setProgress(progressValue);

                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancel the timer if it's paused or canceled
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();



                // ttsManager is assigned further down in onCreateView, but a click can only arrive
                // after that method has returned.
                if (sharedPref.getBoolean("voz", true)) {
                    String s1 = getResources().getString(fullbody.workoutathome.noequipment.musclebuilding.R.string.sn_weiter);
                    ttsManager.initQueue(s1);
                }
            }
        });

        ImageView pause = (ImageView) rootView.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String s1 = getResources().getString(fullbody.workoutathome.noequipment.musclebuilding.R.string.sn_pause);
                    ttsManager.initQueue(s1);
                }

                // Only the flag changes; the timer cancels itself within 100 ms and timeRemaining
                // keeps the last displayed value for continue.
                isPaused = true;

            }
        });
        ImageView back = (ImageView) rootView.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so this screen's timer stops updating and cancels itself once
                // the fragment is replaced by P5.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String s1 = getResources().getString(fullbody.workoutathome.noequipment.musclebuilding.R.string.pausa);
                    String s2 = ejercicio;
                    // The pausa string is joined directly to the current exercise name; no
                    // separator is added here.
                    ttsManager.initQueue(s1 + s2);
                }
                Fragment newFragment = new P5();
                loadFragment(newFragment);
            }
        });


        ImageView right = (ImageView) rootView.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String s1 = getResources().getString(fullbody.workoutathome.noequipment.musclebuilding.R.string.pausa);
                    String s2 = ejercicioNext;
                    // Skipping gives the same prompt and the same destination, P6, as a finished
                    // countdown in onCountdownFinish.
                    ttsManager.initQueue(s1 + s2);
                }
                Fragment newFragment = new P6();
                loadFragment(newFragment);

            }
        });





        progressBar = (ProgressBar) rootView.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so as the value falls the filled part shrinks
        // toward the opposite end.
        progressBar.setRotation(180);

        textView = (TextView) rootView.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.timer);

        // Created before the first timer starts because onCountdownFinish speaks through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Must start only after progressBar, textView and ttsManager are set, since ticks and
        // onFinish use them; it runs duration * 1000 ms in 100 ms ticks.
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update the timer text
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update the progress bar
                    int progressValue = (int) ((millisUntilFinished) / (duration * 10));
                    // millisUntilFinished / (duration * 10) is the remaining percentage: with
                    // duration 30, 30,000 ms gives 100, 15,000 gives 50, and under 300 ms gives 0.
                    progressBar.setProgress(progressValue);

                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancel the timer if it's paused or canceled
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; isPaused set by onPause stays set, so the countdown
        // waits for continue.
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
        // Leaving the screen, for example for DetailActCls, freezes the countdown through the same
        // flag the pause button uses.
        isPaused = true;
    }

    /**
     * Called from either timer's onFinish: empties the bar, whistles if pito is on, announces
     * ejercicioNext if voz is on, then shows P6.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {

            SoundPool.playWhistle(getContext());
        }


        if (sharedPref.getBoolean("voz", true)) {
            String s1 = getResources().getString(fullbody.workoutathome.noequipment.musclebuilding.R.string.pausa);
            String s2 = ejercicioNext;
            ttsManager.initQueue(s1 + s2);
        }

        // Move on to the pause before the next exercise
        Fragment newFragment = new P6();
        loadFragment(newFragment);
    }


    /**
     * Replaces whatever is in the host activity's content_main with the given fragment; commit()
     * schedules the swap, and no back-stack entry is added.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(fullbody.workoutathome.noequipment.musclebuilding.R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

}
