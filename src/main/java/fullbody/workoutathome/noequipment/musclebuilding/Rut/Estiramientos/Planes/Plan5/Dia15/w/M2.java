/*
 * Runs one timed exercise screen of the Dia15 sequence. It reads the second exercise's title,
 * description, GIF and video from static Dia15 fields, shows them, and counts down a duration
 * parsed from Dia15.timeSerie. The timers and the buttons share isPaused, isCanceled and
 * timeRemaining: a tick cancels its timer once either flag is set, and resuming builds a fresh
 * timer from the last saved remaining time. When time runs out, or the user steps back or forward,
 * the fragment may whistle and speak, then swaps itself for P2 or P3 in the content_main
 * container.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.p.P3;

public class M2 extends Fragment {

    /**
     * Countdown label in whole seconds. It is assigned late in onCreateView, after the listeners
     * are registered but before the first timer starts.
     */
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Set by the pause button, the info panel, onPause and both arrows. Each running timer checks
     * it on its next tick and cancels itself, so a stop takes effect up to 100 ms later.
     */
    private boolean isPaused = false;
    /**
     * Set only when navigating away, and cleared together with isPaused by the continue button, so
     * it plays the same role as isPaused in the tick check.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that was not cancelled; the continue button starts its
     * new timer from this value. It stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Copies of the Dia15 slot values for this exercise; ejercicioNext is the following exercise's
     * title, spoken when moving forward.
     */
    String ejercicio, desc, video, gif, ejercicioNext;
    private GifImageView gifImageView;
    /**
     * Exercise length in seconds. It sets the starting milliseconds and is also the progress
     * divisor, so it must be non-zero.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Created in onCreateView before any click or timer callback can run, so those callbacks find
     * it set.
     */
    private TTSManager ttsManager = null;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 02 feeds this screen and slot 03 gives the title of the next exercise.
        ejercicio = Dia15.ejercicio02;
        desc = Dia15.desc02;
        gif = Dia15.gif02;
        video = Dia15.video02;
        ejercicioNext = Dia15.ejercicio03;

        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF into the view; onStart and onStop then start and stop its animation.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Effectively final copies so the anonymous info listener can capture them.
        String finalTitle = ejercicio;
        String finalDesc = desc;
        String finalGif = gif;
        String finalVideo = video;

        ImageView imageViewTool = view.findViewById(R.id.ejer2);
        imageViewTool.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageViewTool.getLayoutParams();
        // LayoutParams heights are in pixels, so the tool icon is made 100 px tall.
        params.height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the detail screen stops the GIF and sets isPaused, so the countdown
                // cancels on its next tick; only the continue button resumes it.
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
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer.
        duration = Integer.parseInt(timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A new timer is built rather than reusing the old one, starting from the last
                // saved remaining time: paused with 12,400 ms left, the new timer counts down from
                // 12,400.
                long millisToStart = timeRemaining;
                // Start the countdown timer
                CountDownTimer countDownTimer = new CountDownTimer(millisToStart, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // cancel the timer
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000)); // update the display
                            // Remaining share as a percentage: with duration 30 the divisor is
                            // 300, so 15,000 ms left gives 50 and 30,000 ms gives 100.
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

                // The timer is not stopped here directly; setting isPaused makes it cancel on its
                // next tick, and timeRemaining keeps the value to resume from.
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

                // Both flags are set before the fragment is replaced so the running timer cancels
                // on its next tick instead of reaching onCountdownFinish.
                isPaused = true;
                isCanceled = true;
                //voz
                if (sharedPref.getBoolean("voz", true)) {
                    String textInt = getResources().getString(R.string.pausa);
                    String exercise = ejercicio;
                    // Going back announces the pause phrase followed by this exercise's own title,
                    // then loads P2.
                    ttsManager.initQueue(textInt + exercise);
                }

                P2 exercisePauseFragment2 =
                        new P2();
                loadFragment(exercisePauseFragment2);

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
                    // Going forward gives the same announcement as onCountdownFinish, the pause
                    // phrase plus the next title, then loads P3.
                    String exercise = ejercicioNext;
                    ttsManager.initQueue(textInt + exercise);
                }

                P3 exercisePauseFragment3 =
                        new P3();
                loadFragment(exercisePauseFragment3);

            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn mirrored as it empties.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // The first countdown runs duration × 1000 ms in 100 ms ticks; with duration 30 that is
        // 30,000 ms.
        CountDownTimer countDownTimer;

        // TTS is created and initialised before the first timer starts, and every spoken cue goes
        // through this instance.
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
                    // Same percentage as in the resume timer, so both timers keep the bar in step.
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
        // Leaving the screen pauses the countdown through the shared flag. Coming back does not
        // restart it; only the continue button does.
        isPaused = true;
    }

    /**
     * End of the exercise: empties the bar, plays the whistle and voice cues if their preferences
     * allow (both default to true), then moves on to P3.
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

        P3 exercisePauseFragment3 =
                new P3();
        loadFragment(exercisePauseFragment3);

    }

    /**
     * Replaces the fragment in content_main with the given one. The transaction is not added to
     * the back stack, so Back does not undo it. getActivity() supplies the manager, so the
     * fragment must still be attached.
     */
    public void loadFragment(Fragment pause) {

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, pause);
        fragmentTransaction.commit();

    }

}
