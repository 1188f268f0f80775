/*
 * Runs one timed exercise of the workout. It reads the exercise's name, description, gif and video
 * from static fields of Time01Act, shows them, and counts down Time01Act.timeSerie seconds with a
 * tick every 100 ms. Each tick checks the shared isPaused and isCanceled flags. Once either flag
 * is set, the running timer cancels itself, and timeRemaining keeps the last value shown so the
 * play button can start a new timer from there. Spoken cues go through TTSManager when the "voz"
 * preference allows, and each exit (an arrow or the end of the countdown) swaps in another
 * fragment through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.Time01Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.pause.PauseFragment10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.pause.PauseFragment11;

/**
 * One timed exercise screen, the tenth slot of this workout. Its countdown runs from the shared
 * series length, and when it ends it moves on to the PauseFragment11 screen.
 */
public class M10 extends Fragment {

    /**
     * Series length in seconds. It is multiplied by 1000 for the first timer and by 10 to scale
     * ticks to a 0–100 progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;

    // Declares the fragment to use a shared preference file
    private SharedPreferences sharedPref;

    // TTS Manager used for the spoken cues
    private TTSManager ttsManager = null;

    /**
     * Set by the pause button, the info panel, both arrows and onPause. Only the play button
     * clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, which leave this screen, so no later tick of the old timer can
     * update the views.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran with both flags clear. It is 0 until the first
     * such tick.
     */
    private long timeRemaining = 0;
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All three exercise screens inflate this same layout. Each one differs only in which
        // Time01Act slot it reads and which fragment it goes to next.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Get exercise name, description, gif, and video URL from the workout activity
        ejercicio = Time01Act.ejercicio10;
        desc = Time01Act.desc10;
        gif = Time01Act.gif10;
        video = Time01Act.video10;
        // The name of the following slot, used by the right-arrow and end-of-countdown cues.
        ejercicioNext = Time01Act.ejercicio11;

        TextView tituloEjercicio = view.findViewById(R.id.titulo);
        tituloEjercicio.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif asynchronously into the view. The title and timer are set up without
        // waiting for it.
        Glide.with(this).load(gif).into(gifImageView);
        // Final copies so the info-panel listener can capture them.
        final String title = ejercicio;
        final String description = desc;
        final String gifPath = gif;
        final String videoPath = video;
        ImageView img = view.findViewById(R.id.ejer10);
        img.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels and is set on the layout params before the first layout pass, so
        // it applies without a requestLayout call.
        img.getLayoutParams().height=100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen stops the gif and pauses the countdown. Coming back
                // does not restart the timer; the play button does.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifPath);
                intent.putExtra("video", videoPath);
                startActivity(intent);
            }
        });

        // Every click handler and onCountdownFinish read "voz" or "pito" from these preferences.
        // Both default to true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timeSerie is not a plain decimal integer. For example,
        // "30" gives a 30-second series.
        duration = Integer.parseInt(Time01Act.timeSerie);

        ImageView playIcon = view.findViewById(R.id.continuar);
        playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once.
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining;
                // Resumes from the saved remainder. For example, a pause at 12,400 ms left starts
                // a 12,400 ms timer, and the label shows 12.
                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percent left. With duration 30 and 15,000 ms left: 15000 /
                            // 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Stops this timer on its first tick after a flag is set, at most
                            // about 100 ms later. timeRemaining keeps its previous value.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                boolean speechOutput = sharedPref.getBoolean("voz", true);

                if (speechOutput==true) {
                    String pauseString = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pauseString);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                boolean speechOutput = sharedPref.getBoolean("voz", true);

                if (speechOutput==true) {
                    String pauseString = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pauseString);
                }
                // Only isPaused is set, so the play button can resume from timeRemaining.
                isPaused = true;
            }
        });
        ImageView left_arrow = view.findViewById(R.id.left);
        left_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags stops the running timer before the fragment is replaced.
                isCanceled = true;
                boolean speechOutput = sharedPref.getBoolean("voz", true);
                if (speechOutput==true) {
                    String pauseString = getResources().getString(R.string.pausa);
                    // The cue is the pausa string joined directly to the exercise name, with no
                    // separator added here.
                    ttsManager.initQueue(pauseString+ejercicio);
                }
                // Going back loads PauseFragment10, the screen for this same exercise, and the cue names the
                // current exercise.
                loadFragment(new PauseFragment10());

            }
        });
        ImageView right_arrow = view.findViewById(R.id.right);
        right_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean speechOutput = sharedPref.getBoolean("voz", true);
                if (speechOutput==true) {
                    String pauseString = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pauseString+ejercicioNext);
                }
                // Going forward loads PauseFragment11 and announces the next exercise, the same as a finished
                // countdown.
                loadFragment(new PauseFragment11());
            }
        });
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar fills and drains from the opposite end to the default.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Initializes the TTs engine
        ttsManager = new TTSManager();
        // Created after the listeners are attached. This is fine because they read the ttsManager
        // field only when clicked, after onCreateView has returned.
        ttsManager.init(getContext());

        // This is the timer for the exercise's repetition
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The first run covers the full series: duration × 1000 ms with 100 ms ticks. The
                // tick body matches the play button's timer.
                if (!isPaused && !isCanceled){
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                onCountdownFinish();

            }
        };

        // Counting starts while the view is still being created, not when it first appears on
        // screen.
        countDownTimer.start();

        return view;

    }


    @Override
    public void onStart() {
        super.onStart();
        // Resume the gif
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the gif
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop the gif
        gifImageView.stopAnimation();
        // Halts the countdown when another screen covers this one. The user resumes it with the
        // play button.
        isPaused = true;

    }

    /**
     * End of the series: clear the bar, play the whistle if "pito" allows it, announce the next
     * exercise, then move to PauseFragment11.
     */
    private void onCountdownFinish() {

        // Cleared explicitly, because the last tick before finishing can leave a value above 0.
        progressBar.setProgress(0);
        boolean whistle = sharedPref.getBoolean("pito", true);

        if (whistle==true) {
            SoundPool.playWhistle(getContext());
        }
        boolean speechOutput = sharedPref.getBoolean("voz", true);
        if (speechOutput==true) {
            String pauseString = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pauseString+ejercicioNext);
        }
        loadFragment(new PauseFragment11());
    }
    /**
     * Replaces whatever is in content_main in the host activity. This needs the fragment to be
     * attached, since it goes through getActivity().
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
