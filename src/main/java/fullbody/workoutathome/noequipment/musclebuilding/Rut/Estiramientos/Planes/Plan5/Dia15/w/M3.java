/*
 * Runs the third timed exercise of the Dia15 sequence. Its title, description, GIF and video come
 * from static Dia15 fields, and its duration is parsed from Dia15.timeSerie. The timers and the
 * buttons share isPaused, isCanceled and timeRemaining: a tick cancels its timer once either flag
 * is set, and resuming builds a fresh timer from the last saved remaining time. When time runs
 * out, or the user steps back or forward, the fragment may whistle and speak, then replaces itself
 * with P3 or P4 in content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.p.P4;

public class M3 extends Fragment {

    /**
     * Countdown label in whole seconds. It is assigned late in onCreateView, after the listeners
     * are registered but before the first timer starts.
     */
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Set by pause, info, onPause and both arrows. Each running timer checks it on its next tick
     * and cancels itself, so a stop takes effect up to 100 ms later.
     */
    private boolean isPaused = false;
    /**
     * Set only when navigating away; the continue button clears it along with isPaused, and ticks
     * treat it the same way.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last uncancelled tick, used as the start of a resumed timer. It
     * stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Copies of the Dia15 slot values for this exercise; ejercicioNext is the following exercise's
     * title, spoken when moving forward.
     */
    String ejercicio, desc, video, gif, ejercicioNext;
    private GifImageView gifImageView;
    /**
     * Exercise length in seconds. It sets the starting milliseconds and divides the progress
     * value, so it must be non-zero.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Set in onCreateView before any click or timer callback can run, so those callbacks find it
     * ready.
     */
    private TTSManager ttsManager = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 03 feeds this screen and slot 04 gives the next exercise's title.
        ejercicio = Dia15.ejercicio03;
        desc = Dia15.desc03;
        gif = Dia15.gif03;
        video = Dia15.video03;
        ejercicioNext = Dia15.ejercicio04;

        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF; onStart and onStop control its animation afterwards.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Effectively final copies so the anonymous info listener can capture them.
        String finalTitle = ejercicio;
        String finalDesc = desc;
        String finalGif = gif;
        String finalVideo = video;

        ImageView imageViewTool = view.findViewById(R.id.ejer3);
        imageViewTool.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageViewTool.getLayoutParams();
        // LayoutParams heights are in pixels, so the tool icon becomes 100 px tall.
        params.height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Showing details pauses both the GIF and, through isPaused, the countdown, which
                // cancels on its next tick and waits for the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitle);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);

                startActivity(intent);


            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timeSerie = Dia15.timeSerie;
        // Integer.parseInt throws NumberFormatException unless timeSerie is a plain integer.
        duration = Integer.parseInt(timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resume builds a new timer from the last saved remaining time: paused at 8,300 ms
                // left, it restarts from 8,300.
                long millisToStart = timeRemaining;
                // Start the countdown timer
                CountDownTimer countDownTimer = new CountDownTimer(millisToStart, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // cancel the timer
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000)); // update the display
                            // Percentage left: with duration 20 the divisor is 200, so 10,000 ms
                            // remaining gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // update the progress bar
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Countdown finished, move on to the next pause
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Voice cues are on unless the voz preference is false; resuming speaks only
                    // the continue phrase.
                    String textInt = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textInt);
                }


            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the flag is set; the timer cancels on its next tick and timeRemaining keeps
                // the value to resume from.
                gifImageView.stopAnimation();
                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    String textInt = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textInt);
                }
                isPaused = true;

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Flags are set before the swap so the running timer cancels on its next tick and
                // never reaches onCountdownFinish.
                isPaused = true;
                isCanceled = true;
                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    String textInt = getResources().getString(R.string.pausa);
                    String exercise = ejercicio;
                    // Going back announces the pause phrase with this exercise's title, then loads
                    // P3.
                    ttsManager.initQueue(textInt + exercise);
                }

                P3 exercisePauseFragment3 =
                        new P3();
                loadFragment(exercisePauseFragment3);

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;
                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    String textInt = getResources().getString(R.string.pausa);
                    // Going forward announces the next title, as onCountdownFinish does, then
                    // loads P4.
                    String exercise = ejercicioNext;
                    ttsManager.initQueue(textInt + exercise);
                }

                P4 exercisePauseFragment4 =
                        new P4();
                loadFragment(exercisePauseFragment4);

            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn mirrored as it drains.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // The first countdown runs duration × 1000 ms in 100 ms ticks; duration 20 gives 20,000
        // ms.
        CountDownTimer countDownTimer;

        // TTS is created and initialised before the first timer starts and is shared by every
        // spoken cue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Set the total duration in milliseconds
        long millisToStart = duration * 1000;

        // Start the countdown timer
        countDownTimer = new CountDownTimer(millisToStart, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // cancel the timer
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // update the display
                    // Same percentage as in the resume timer, keeping the bar consistent between
                    // the two timers.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() { // Countdown finished, move on to the next pause
                // Runs the end-of-exercise steps once this countdown reaches zero.
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return view;

    }


    @Override
    public void onStart() {
        super.onStart();

        // The GIF animates only while the fragment is started.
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
        // Leaving the screen pauses the countdown; it resumes only through the continue button,
        // not when the fragment returns.
        isPaused = true;
    }

    /**
     * Empties the bar, plays the whistle and voice cues if their preferences allow (both default
     * to true), then moves on to P4.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        //Pito
        if (sharedPref.getBoolean("pito", true)) {
            // The whistle plays unless the pito preference is false.
            SoundPool.playWhistle(getContext());
        }
        //voz
        if (sharedPref.getBoolean("voz", true)) {
            String textInt = getResources().getString(R.string.pausa);
            String exercise = ejercicioNext;
            ttsManager.initQueue(textInt + exercise);
        }
        P4 exercisePauseFragment4 =
                new P4();
        loadFragment(exercisePauseFragment4);

    }

    /**
     * Swaps the given fragment into content_main without adding to the back stack. getActivity()
     * supplies the manager, so the fragment must still be attached.
     */
    public void loadFragment(Fragment pause) {

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, pause);
        fragmentTransaction.commit();

    }

}
