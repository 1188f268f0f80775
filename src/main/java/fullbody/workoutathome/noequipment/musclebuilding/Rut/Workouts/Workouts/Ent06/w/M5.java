/*
 * Runs the timed screen for exercise entry 05 of the Ent06 routine. It takes that entry's name,
 * description, GIF and video from static fields of Ent06Activity, shows the name and animated GIF,
 * and counts down Ent06Activity.timeSerie seconds on a text timer and a progress bar. The click
 * handlers and the countdown timers coordinate through isPaused, isCanceled and timeRemaining. A
 * set flag makes the running timer cancel itself on its next tick, and continuar launches a new
 * timer from the saved remaining time. The end of the count or the right button leads to P6, and
 * the left button leads to P5, each after optional whistle and speech.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.w;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.Ent06Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.p.P6;

public class M5 extends Fragment {

    /**
     * Shows the whole seconds left; both timers' onTick update it.
     */
    private TextView textView;

    /**
     * Shows the percent of the set remaining, from 100 down to 0.
     */
    private ProgressBar progressBar;

    private GifImageView gifImageView;

    /**
     * Exercise data copied from Ent06Activity's 05 fields; ejercicioNext is the 06 name, announced
     * when moving on to P6.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    /**
     * Created in onCreateView before the first timer starts; every click handler and
     * onCountdownFinish queue speech through it.
     */
    private TTSManager ttsManager = null;

    /**
     * Shared with whichever timer is running: any tick that sees either flag set cancels that
     * timer. Only continuar clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last active tick; continuar restarts from this value.
     */
    private long timeRemaining = 0;

    private SharedPreferences sharedPref;
    /**
     * Set length in seconds. It must be positive, because duration * 10 divides the remaining
     * milliseconds in the progress formula.
     */
    private int duration;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Ent06Activity.ejercicio05;
        desc = Ent06Activity.desc05;
        gif = Ent06Activity.gif05;
        video = Ent06Activity.video05;

        ejercicioNext = Ent06Activity.ejercicio06;


        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = root.findViewById(R.id.gifImageView);

        // Glide loads the gif source; the GIF animation is then started and stopped through
        // gifImageView by the lifecycle methods and click handlers.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies so the anonymous info listener can capture them.
        final String titleText = ejercicio;
        final String descText = desc;
        final String gifText = gif;
        final String videotext = video;

        ImageView ejer1 = root.findViewById(R.id.ejer5);
        ejer1.setImageResource(R.drawable.ic_tool_8);

        // Changes the height on the indicator's existing LayoutParams before the first layout
        // pass, so the 100-pixel value applies without setLayoutParams.
        ViewGroup.LayoutParams parps1 = ejer1.getLayoutParams();
        parps1.height = 100;


        LinearLayout linearLayout = root.findViewById(R.id.info);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen sets isPaused so the count cancels on its next tick.
                // DetailActCls gets the exercise values under titulo, desc, gif and video.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifText);
                intent.putExtra("video", videotext);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not a whole number.
        duration = Integer.parseInt(Ent06Activity.timeSerie);

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The paused timer has already cancelled itself, so resuming clears both flags and
                // builds a new timer from timeRemaining. Example: with 8,720 ms saved, the new
                // count starts at 8,720 and shows 8.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the UI with the current time remaining
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update the progress bar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Uses the same formula as the first timer, so the bar picks up where
                            // the pause left it.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel(); // Cancel the timer if it's paused or canceled
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Speech plays only when the voz preference is true or unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only isPaused changes here; the timer cancels at its next tick, and
                // timeRemaining holds the value continuar resumes from.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                isPaused = true;

            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags before switching makes the running timer cancel on its next
                // tick instead of reaching onCountdownFinish.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String anterior = getResources().getString(R.string.pausa);
                    String next = ejercicio;
                    // Announces the pausa string plus this exercise's own name, then returns to
                    // P5.
                    ttsManager.initQueue(anterior + next);
                }
                loadFragment(new P5());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String next = getResources().getString(R.string.pausa);
                    String ejercicio = ejercicioNext;
                    // Same announcement as onCountdownFinish, but jumps to P6 before the count
                    // ends.
                    ttsManager.initQueue(next + ejercicio);
                }
                loadFragment(new P6());
            }
        });

        progressBar = root.findViewById(R.id.progressBar);
        // Rotating by 180 degrees draws the bar mirrored as it drains.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);
        // Set up before the timer starts, because onTick and onCountdownFinish use textView,
        // progressBar and ttsManager.
        ttsManager = new TTSManager();
        ttsManager.init( getContext());
        // The first timer runs a full set of duration * 1000 ms with 100 ms ticks. Example:
        // duration 45 gives 45,000 ms; at 22,500 ms left the text shows 22 and progress is 22,500
        // / 450 = 50.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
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
        countDownTimer.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a count stopped by onPause waits for continuar.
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
        // Leaving the screen, for example to open DetailActCls, stops the count at its next tick.
        isPaused = true;
    }

    /**
     * Called when a timer reaches zero. It resets the bar, whistles if pito is true or unset, and
     * speaks the pausa string and next name when voz allows. It then shows P6.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String ejercicio = ejercicioNext;
            ttsManager.initQueue(pausa + ejercicio);
        }
        loadFragment(new P6());
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in content_main. It needs a non-null getActivity(), so it works only
        // while the fragment is attached.
        FragmentTransaction transaction2 = getActivity().getSupportFragmentManager().beginTransaction();
        transaction2.replace(R.id.content_main, fragment);
        transaction2.commit();
    }
}
