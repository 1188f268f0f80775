/*
 * Runs one timed step of a stretching routine: it reads this exercise and the next one from
 * WEnt06, shows the title and an animated GIF, and counts WEnt06.timeSerie seconds down on a label
 * and a progress bar. The click listeners never touch the timer directly. They set isPaused or
 * isCanceled, and the timer cancels itself at its next tick, leaving timeRemaining for a new timer
 * when the user continues. A finished countdown, or the right button, announces the next exercise
 * and shows P4; the left button shows P3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent06.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent06.WEnt06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent06.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent06.p.P4;

public class M3 extends Fragment {

    /**
     * Stopped on pause, on the info card, in onPause and in onStop. Started again by continuar and
     * onStart.
     */
    private GifImageView gifImageView;


    /**
     * Built near the end of onCreateView. The listeners and onCountdownFinish can use it because
     * no click or tick reaches them before onCreateView returns.
     */
    private TTSManager ttsManager = null;
    /**
     * Every running timer reads this on each tick and cancels itself when it is true, so setting
     * it is how the listeners and onPause stop the countdown.
     */
    private boolean isPaused = false;
    /**
     * Set only when the left or right button is about to replace the fragment, so the old timer
     * cannot later fire onFinish and load another one.
     */
    private boolean isCanceled = false;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds per exercise. The value times 1000 starts the timer, and times 10 it divides the
     * progress calculation.
     */
    private int duration;
    /**
     * Remaining milliseconds from the latest unpaused tick. It is the starting point of the timer
     * that continuar builds.
     */
    private long timeRemaining = 0;

    /**
     * This step's title, description, GIF source and video, and the title of the step that comes
     * next.
     */
    String ejercicio,desc,gif,video,ejercicioNext;

    /**
     * Default preferences. The keys "voz" (speech) and "pito" (whistle) both default to true when
     * absent.
     */
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Entry 03 of WEnt06 belongs to this fragment, and entry 04 is announced as the next one.
        ejercicio= WEnt06.ejercicio03;
        desc= WEnt06.desc03;
        gif= WEnt06.gif03;
        video= WEnt06.video03;
        ejercicioNext= WEnt06.ejercicio04;

        // Find the TextView in the inflated layout
        TextView texto = (TextView) view.findViewById(R.id.titulo);
        texto.setText(ejercicio);

        gifImageView = (GifImageView)view.findViewById(R.id.gifImageView);
        // set the image to the GifImageView

        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        // Final locals so the anonymous info-card listener can capture the values fixed at view
        // creation.
        final String titu = ejercicio;
        final String des = desc;
        final String g=gif;
        final String v=video;


        // The image with this step's number in its id (ejer3) gets the icon, and its height is set
        // to 100 pixels on the existing params object.
        ImageView img_tool1 = view.findViewById(R.id.ejer3);
        img_tool1.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = img_tool1.getLayoutParams();
        layoutParams.height = 100;


        LinearLayout card = view.findViewById(R.id.info);
        // Stopping the GIF and raising isPaused before leaving means the countdown waits, frozen
        // at timeRemaining, until continuar is pressed.
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                gifImageView.stopAnimation();
                isPaused = true;

                Intent toDetailActCls = new Intent(getContext(), DetailActCls.class);

                // The detail activity has to read these values back with the keys titulo, desc,
                // gif and video.
                toDetailActCls.putExtra("titulo", titu);
                toDetailActCls.putExtra("desc", des);
                toDetailActCls.putExtra("gif", g);
                toDetailActCls.putExtra("video", v);

                startActivity(toDetailActCls);
            }


        });

        // Must exist before any listener, tick or onCountdownFinish runs, since all of them read
        // it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());



        // A non-numeric timeSerie makes Integer.parseInt throw NumberFormatException here.
        duration = Integer.parseInt(WEnt06.timeSerie);
        ImageView contImg = (ImageView) view.findViewById(R.id.continuar);
        contImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    // The flags are cleared first, or the new timer would cancel itself on its
                    // first tick.
                    gifImageView.startAnimation();
                    isPaused = false;
                    isCanceled = false;

                    // Resume the countdown timer from the time it was paused
                    long remainingTime = timeRemaining;
                    CountDownTimer countDownTimer;
                    // Each resume builds a fresh timer, since the paused one has already cancelled
                    // itself. Example: 7 800 ms saved, so the timer restarts at 7 800 and the
                    // label reads 7.
                    countDownTimer = new CountDownTimer(remainingTime, 100) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Check if the exercise has been paused or canceled
                            if (isPaused || isCanceled) {
                                // Cancel the countdown timer
                                cancel();
                            } else {
                                // Update the TextView and ProgressBar with the remaining time
                                textView.setText(String.valueOf(millisUntilFinished / 1000));
                                // Percent of time remaining by integer division. With duration 20,
                                // 20 000 ms gives 20000 / 200 = 100, 5 000 ms gives 25, and under
                                // 200 ms gives 0.
                                int progress = (int) (millisUntilFinished / (duration * 10));
                                progressBar.setProgress(progress);

                                // Save the remaining time in case the exercise is paused
                                timeRemaining = millisUntilFinished;
                            }
                        }

                        @Override
                        public void onFinish() {
                            // The exercise is over, reset the progress bar and play the "pito"
                            // audio, show the PauseFragment...
                            onCountdownFinish();
                        }
                    };

                    countDownTimer.start();
                    // The spoken resume cue is skipped when speech is switched off.
                    if (sharedPref.getBoolean("voz", true)) {
                        String sweiter = getResources().getString(R.string.sn_weiter);
                        ttsManager.initQueue(sweiter);
                    }
            }



        });


        ImageView pauseImg = (ImageView) view.findViewById(R.id.pausa);
        pauseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // This only stops the GIF, speaks and sets the flag. The timer cancels on its next
                // tick, keeping the last timeRemaining it wrote.
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String sweiter = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sweiter);
                }
                isPaused = true;

            }
        });


        ImageView leftImg = (ImageView) view.findViewById(R.id.left);
        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags makes the running timer cancel rather than reach onFinish
                // after this fragment has been replaced.
                isPaused = true;
                isCanceled=true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // Says the pause phrase followed by this step's own title, then shows P3.
                    ttsManager.initQueue(pausa+ejercicio);
                }

                Fragment frag = new P3();
                loadFragment(frag);
            }
        });


        ImageView rightImg = (ImageView) view.findViewById(R.id.right);
        rightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same shutdown as the left button, but it announces the next exercise and shows
                // P4, the same target as onCountdownFinish.
                isPaused = true;
                isCanceled=true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa+ejercicioNext);
                }

                Fragment frag = new P4();
                loadFragment(frag);
            }
        });

        // Assigned before the first timer starts, because every tick updates both views.
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the falling progress value drains the bar from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
// Initialize text-to-speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
// Start the countdown timer


        CountDownTimer  countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Check if the exercise has been paused or canceled
                if (isPaused || isCanceled) {
                    // Cancel the countdown timer
                    cancel();
                } else {
                    // Update the TextView and ProgressBar with the remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Save the remaining time in case the exercise is paused
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The exercise is over, reset the progress bar and play the "pito"
                // audio, show the PauseFragment...
                onCountdownFinish();
            }
        };

        // The first countdown runs the whole duration in milliseconds with a 100 ms interval.
        // Later ones start from timeRemaining.
        countDownTimer.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF resumes whenever the fragment starts, whether or not the countdown is running.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Treated as a pause: the countdown stops at its next tick and stays stopped after onStart
        // until continuar is pressed.
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }


    /**
     * Called only by a timer that ran out uncancelled. It zeroes the bar, plays the whistle and
     * speaks the next title when each is enabled, then replaces this fragment with P4.
     */
    private void onCountdownFinish() {
        // The exercise is over, reset the progress bar and play the "pito"
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito",true)){
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pausa + ejercicioNext);
        }

        // Show the PauseFragment
        Fragment frag = new P4();
        loadFragment(frag);

    }

    /**
     * Needs an attached fragment because of getActivity(). It puts the given fragment into
     * content_main in place of the current one.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit queues the transaction to run on the main thread later rather than executing it
        // at once.
        fragmentTransaction.commit(); // save the changes
    }

}
