/*
 * Runs one timed exercise of this day's workout: it copies the name, description, GIF and video
 * from Dia06ActTime's 07 fields, plays the GIF and counts down Dia06ActTime.timeSerie seconds on a
 * text view and a progress bar. The countdown and all buttons coordinate through isPaused,
 * isCanceled and timeRemaining. Stopping sets a flag that the running timer reads on its next tick
 * before cancelling itself, and continue starts a fresh timer from the last saved remainder. When
 * time runs out, or on a forward skip, it may whistle and speak, then shows P8; a back skip shows
 * P7.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M7 extends Fragment {

    /**
     * Taken from Dia06ActTime's 07 fields on each view creation; ejercicioNext holds the 08 name
     * for announcing the next exercise.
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
     * Set length in seconds from Dia06ActTime.timeSerie, used for timer lengths and for scaling
     * the bar.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Read on every tick; a tick that sees either flag set cancels its own timer, so the buttons
     * never cancel a timer themselves.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time recorded by an unpaused tick; continue resumes from it.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(fullbody.workoutathome.noequipment.musclebuilding.R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia06ActTime.ejercicio07;
        desc = Dia06ActTime.desc07;
        gif = Dia06ActTime.gif07;
        video = Dia06ActTime.video07;
        ejercicioNext = Dia06ActTime.ejercicio08;




        TextView title = (TextView) rootView.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.titulo);
        title.setText(ejercicio);
        gifImageView = rootView.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // The info listener captures these final copies of the values present when the view was
        // built.
        final String titulo = ejercicio;
        final String tuto = desc;
        final String gifi = gif;
        final String videoi = video;

        ImageView tool = (ImageView) rootView.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.ejer7);
        tool.setImageResource(fullbody.workoutathome.noequipment.musclebuilding.R.drawable.ic_tool_8);
        // The value is raw pixels, so the ejer7 icon is 100 px high on any screen.
        tool.getLayoutParams().height = 100;

        LinearLayout infoBtn = (LinearLayout) rootView.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.info);
        infoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Viewing the details pauses the countdown; coming back does not resume it until
                // continue is pressed.
                isPaused = true;

                Intent actividad = new Intent(getContext(), DetailActCls.class);

                actividad.putExtra("titulo", titulo);
                actividad.putExtra("desc", tuto);
                actividad.putExtra("gif", gifi);
                actividad.putExtra("video", videoi);

                startActivity(actividad);

            }
        });



        // Source of the voz and pito switches, each defaulting to true when missing.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // parseInt throws on a non-integer timeSerie and view creation fails; "20" gives a
        // 20-second set.
        duration = Integer.parseInt(Dia06ActTime.timeSerie);


        ImageView forward = (ImageView) rootView.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.continuar);
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A pause at 5,300 ms, for example, starts a new 5,300 ms timer driving the same
                // text and bar.
                long remainingTime = timeRemaining;

                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the timer text
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update the progress bar
                            int progressValue = (int) ((millisUntilFinished) / (duration * 10));
                            // Scaled by the full duration so the bar resumes at its stopped
                            // position rather than refilling.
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



                // sn_weiter is spoken on resume when voz is on; ttsManager exists before any click
                // can fire.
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

                // The flag alone stops the countdown: the timer cancels itself on its next tick
                // and timeRemaining keeps the last value.
                isPaused = true;

            }
        });
        ImageView back = (ImageView) rootView.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Makes this screen's timer stop ticking once P7 takes its place.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String s1 = getResources().getString(fullbody.workoutathome.noequipment.musclebuilding.R.string.pausa);
                    String s2 = ejercicio;
                    // The prompt is the pausa string with the current exercise name attached
                    // directly after it.
                    ttsManager.initQueue(s1 + s2);
                }
                Fragment newFragment = new P7();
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
                    // Matches onCountdownFinish: same next-exercise prompt and same destination,
                    // P8.
                    ttsManager.initQueue(s1 + s2);
                }
                Fragment newFragment = new P8();
                loadFragment(newFragment);

            }
        });





        progressBar = (ProgressBar) rootView.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.progressBar);
        // Rotated 180 degrees so the fill recedes toward the opposite end as the value falls.
        progressBar.setRotation(180);

        textView = (TextView) rootView.findViewById(fullbody.workoutathome.noequipment.musclebuilding.R.id.timer);

        // Must exist before the first timer so onCountdownFinish can speak through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Started after progressBar, textView and ttsManager are set because its callbacks use all
        // three; runs duration * 1000 ms with 100 ms ticks.
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update the timer text
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update the progress bar
                    int progressValue = (int) ((millisUntilFinished) / (duration * 10));
                    // Remaining percentage: with duration 20, 20,000 ms gives 100 and 10,000 gives
                    // 50; integer division gives 0 below 200 ms.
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
        // Restarts only the GIF; isPaused from onPause remains set, so the countdown waits for
        // continue.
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
        // Leaving the screen stops the countdown through the same flag as the pause button.
        isPaused = true;
    }

    /**
     * Reached from either timer's onFinish: zeroes the bar, whistles if pito, announces
     * ejercicioNext if voz, then loads P8.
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
        Fragment newFragment = new P8();
        loadFragment(newFragment);
    }


    /**
     * Replaces the fragment in the host activity's content_main; commit() schedules the swap and
     * no back-stack entry is recorded.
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
