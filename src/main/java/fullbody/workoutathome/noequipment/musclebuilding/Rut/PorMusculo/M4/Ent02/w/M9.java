/*
 * Drives the timed step for exercise 09 from static fields of M4_2Activity and counts down
 * timeSerie seconds in 100 ms ticks. The tick callbacks and the button listeners share isPaused,
 * isCanceled and timeRemaining. A set flag cancels the running timer on its next tick, and
 * continue builds a new timer from the saved milliseconds. A countdown that reaches its end runs
 * onCountdownFinish. That method whistles and speaks according to the "pito" and "voz"
 * preferences, then replaces this screen with P10. The left button loads P9 and the right button
 * loads P10.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.M4_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.p.P9;

/**
 * One timed exercise screen in the M4_2Activity sequence. It counts down, then hands over to the
 * pause screen P10. The left button goes back to P9 and the right button skips ahead to P10.
 */
public class M9 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    private GifImageView gifImageView;
    /**
     * Raised by onPause, the pause button and the info panel; the tick callbacks read it and
     * cancel their own timer.
     */
    private boolean isPaused = false;
    /**
     * Raised together with isPaused, and only by left and right, just before this fragment is
     * replaced.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every live tick, so a pause followed by continue picks up within 100 ms of where
     * the countdown stopped.
     */
    private long timeRemaining = 0;

    String ejercicio;
    String desc;
    String gif;
    String video;
    /**
     * Name of exercise 10, spoken by the right button and by a finished countdown, both of which
     * lead to P10.
     */
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = M4_2Activity.ejercicio09;
        desc = M4_2Activity.desc09;
        gif = M4_2Activity.gif09;
        video = M4_2Activity.video09;
        ejercicioNext = M4_2Activity.ejercicio10;

        TextView title = rootView.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the gif address into the view asynchronously, bound to this fragment's
        // lifecycle.
        Glide.with(this).load(gif).into(gifImageView);

        // Final locals that the info listener below captures.
        final String titleMsg = ejercicio;
        final String descMsg = desc;
        final String gifMsg = gif;
        final String videoMsg = video;

        ImageView imagenEjer = rootView.findViewById(R.id.ejer9);
        imagenEjer.setImageResource(R.drawable.ic_tool_8);

        // Change image height programmatically
        ViewGroup.LayoutParams params = imagenEjer.getLayoutParams();
        // Pixel height, applied when the inflated view is first laid out.
        params.height = 100;

        LinearLayout linearLayoutInfo = rootView.findViewById(R.id.info);
        linearLayoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown halts at its next tick while the detail activity is open; continue
                // restarts it.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleMsg);
                intent.putExtra("desc", descMsg);
                intent.putExtra("gif", gifMsg);
                intent.putExtra("video", videoMsg);
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException for a timeSerie that is not numeric.
        duration = Integer.parseInt(M4_2Activity.timeSerie); // Duration of the timer in seconds

        ImageView contButton = rootView.findViewById(R.id.continuar);
        contButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                // Cleared first, so the timer created below does not cancel itself on its first
                // tick.
                isPaused = false;
                isCanceled = false;
                // Starts from the saved milliseconds, not the full duration. For example, with 30
                // seconds and 12400 ms left, the label shows 12 and the bar shows 12400 / 300 =
                // 41.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // If the timer is paused or canceled, stop the timer
                            cancel();
                        } else {
                            // Otherwise, update the timer and progress bar
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Integer division yields a value from 0 to 100. For 30 s, 30000 ms
                            // left gives 30000 / 300 = 100, and the bar falls to 0 at the end.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Set the progress
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Save the time remaining
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // Play text-to-speech
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    // The resume cue is queued after the new timer has started; a missing "voz"
                    // preference defaults to speaking.
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pauseButton = rootView.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Only the flag is set; the actual stop happens in the next onTick, which leaves
                // timeRemaining as the resume point.
                isPaused = true;
            }
        });

        ImageView leftButton = rootView.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // The announcement uses ejercicio, the current exercise's name, while P9 is
                    // loaded.
                    text += ejercicio;
                    ttsManager.initQueue(text);
                }
                // Go back to the pause screen before this exercise
                loadFragment(new P9());
            }
        });

        ImageView rightButton = rootView.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Setting both flags makes the live timer cancel on its next tick instead of
                // running on behind the new screen.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    text += ejercicioNext;
                    ttsManager.initQueue(text);
                }
                // Skip to the pause screen before the next exercise
                loadFragment(new P10());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Set the progress bar to rotate counterclockwise

        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Initialised before the first timer starts, because onCountdownFinish speaks through it.
        ttsManager.init(getContext());

        // Multiplied as an int and then widened; 45 seconds gives 45000 ms.
        long originalDuration = duration *1000; // Duration of the timer in milliseconds

        // The flags are checked on every 100 ms tick, so a pause lets at most one more tick pass
        // before the timer stops.
        CountDownTimer timer = new CountDownTimer(originalDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // If the timer is paused or canceled, stop the timer
                    cancel();
                } else {
                    // Otherwise, update the timer and progress bar
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Set the progress
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Save the time remaining
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif resumes here, and onStart does not clear isPaused; a countdown stopped by
        // onPause needs the continue button.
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
        isPaused = true; // Pause the timer
    }

    private void onCountdownFinish() {
        // Empties the bar in case the last tick left it above zero.
        progressBar.setProgress(0);

        // Play sound
        if (sharedPref.getBoolean("pito", true)) {
            // "pito" defaults to true, so the whistle plays unless the preference is stored as
            // false.
            SoundPool.playWhistle(getContext());
        }

        // Play text-to-speech
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            text += ejercicioNext;
            ttsManager.initQueue(text);
        }

        // Show the pause screen before the next exercise
        loadFragment(new P10());
    }
    /**
     * Needs an attached fragment, because getActivity() is dereferenced; without addToBackStack,
     * back does not return to this screen.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit schedules the replacement to run asynchronously instead of applying it at once.
        fragmentTransaction.commit();
    }
}
