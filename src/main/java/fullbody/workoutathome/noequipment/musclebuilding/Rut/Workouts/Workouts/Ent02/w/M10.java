/*
 * Shows the tenth exercise of the Ent02 routine as a timed screen with its title, an animated GIF,
 * a seconds counter and a progress bar, plus buttons to pause, resume, open details or jump to a
 * neighbouring P screen. The exercise data and the duration in seconds come from static fields of
 * Ent02Activity when the view is created. The timers and click listeners share isPaused,
 * isCanceled and timeRemaining. A stop action only sets a flag and the timer cancels itself on its
 * next tick, and resume starts a new timer from the saved remaining time. When time runs out the
 * fragment whistles and speaks, then replaces itself with P11.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.Ent02Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.p.P11;

public class M10 extends Fragment {

    String ejercicio;
    String desc;
    String gif;
    String video;
    /**
     * Name of the following exercise, appended to the spoken cue whenever this screen moves on to
     * P11.
     */
    String ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Full exercise length in seconds, parsed once in onCreateView; it is also the base of the
     * progress divisor, so it must be positive.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Read by every timer on each tick; setting either flag stops the running timer at its next
     * tick, not at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that got past the flag check; continue restarts from
     * this value, so it can trail the true time by up to one tick interval.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise data from Ent02Activity
        ejercicio = Ent02Activity.ejercicio10;
        desc = Ent02Activity.desc10;
        gif = Ent02Activity.gif10;
        video = Ent02Activity.video10;
        ejercicioNext = Ent02Activity.ejercicio11;

        // Set the title of the exercise in the TextView
        TextView t1 = view.findViewById(R.id.titulo);
        t1.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies used inside the onClick listener
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // Highlight the equipment icon of this exercise
        ImageView ej6 = view.findViewById(R.id.ejer10);
        ej6.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = ej6.getLayoutParams();
        layoutParams.height = 100;

        // Set information page action
        LinearLayout back = view.findViewById(R.id.info);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();  // Stop animation
                // Opening the details screen pauses the countdown through the flag, and nothing
                // resumes it on return: onStart only restarts the GIF, so the user must press
                // continue.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Pass all the values to the activity using intent extras
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                // Start the activity
                startActivity(intent);
            }
        });

        // Default preference
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Exercise duration in seconds from Ent02Activity
        duration = Integer.parseInt(Ent02Activity.timeSerie);

        // Set continue action
        ImageView continuar = view.findViewById(R.id.continuar);
        // Resumes an interrupted countdown by building a new timer, because the old one has
        // already cancelled itself once it saw isPaused.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation(); // Start animation

                // Both flags are cleared before the new timer starts, so its first tick is not
                // cancelled at once.
                isPaused = false;
                isCanceled = false;

                // Starts from the saved timeRemaining instead of the full duration, so a pause at
                // 12400 ms left resumes at 12400 ms.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // The remaining time as a percentage of the full duration: with duration
                        // 30 the divisor is 300, so 15000 ms left gives 50 and 29900 ms gives 99.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        // Stored only after a tick that passed the flag check, so a later resume
                        // picks up from the last value the user actually saw.
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // Provide voice feedback if enabled in preferences
                if (sharedPref.getBoolean("voz", true)) {
                    String voice = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voice);
                }
            }
        });

        // Set pause action
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation(); // Stop animation

                // Provide voice feedback if enabled in preferences
                if (sharedPref.getBoolean("voz", true)) {
                    String voice = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voice);
                }
                // The timer keeps running until its next tick, where it reads this flag and
                // cancels itself.
                isPaused = true;
            }
        });

        // Set action for going back to the previous exercise (left arrow)
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised before loadFragment so the running timer stops on its next
                // tick and does not reach onFinish after this screen has been replaced.
                isPaused = true;
                isCanceled = true;

                // Provide voice feedback if enabled in preferences
                if (sharedPref.getBoolean("voz", true)) {
                    String voice = getResources().getString(R.string.pausa);
                    // Going back announces this exercise's own name, not the next one, and then
                    // loads P10 instead of P11.
                    voice = voice + ejercicio;
                    ttsManager.initQueue(voice);
                }

                loadFragment(new P10());  // Load the paused fragment
            }
        });

        // Set action for going to the next exercise (right arrow)
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                // Provide voice feedback if enabled in preferences
                if (sharedPref.getBoolean("voz", true)) {
                    String voice = getResources().getString(R.string.pausa);
                    // Same announcement as onCountdownFinish, so skipping ahead and finishing
                    // normally sound alike and lead to the same P11 screen.
                    voice = voice + ejercicioNext;
                    ttsManager.initQueue(voice);
                }
                loadFragment(new P11());  // Load the paused fragment
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation flips the bar's fill direction, so it drains from the other side
        // as the progress value drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Initialize the TTS manager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first run uses the full duration converted to milliseconds, so a timeSerie of 45
        // gives 45000 ms.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        countDownTimer.start();
        return view;
    }

    // Override the onStart() method to start the GIF animation
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. A countdown stopped by onPause stays stopped until continue
        // is pressed.
        gifImageView.startAnimation(); // Start animation
    }

    // Override the onStop() method to stop the GIF animation
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Stop animation
    }

    // Override the onPause() method to stop the GIF animation
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Stop animation
        // Leaving the foreground pauses the countdown through the shared flag, so it cannot finish
        // and replace the fragment while the screen is not visible.
        isPaused = true;
    }

    // Method to handle countdown finish
    private void onCountdownFinish() {
        // Set explicitly because the last tick usually leaves a small nonzero value on the bar.
        progressBar.setProgress(0);

        // Play a sound if enabled in preferences
        if (sharedPref.getBoolean("pito", true)) {
            // The "pito" preference defaults to true when unset, so the whistle plays unless it is
            // turned off.
            SoundPool.playWhistle(getContext());
        }

        // Provide voice feedback if enabled in preferences
        if (sharedPref.getBoolean("voz", true)) {
            String voice = getResources().getString(R.string.pausa);
            voice = voice + ejercicioNext;
            ttsManager.initQueue(voice);
        }
        // Same destination as the right arrow.
        loadFragment(new P11());  // Load the paused fragment
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached to an activity. It replaces whatever occupies
        // content_main, so this fragment and its view are removed.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
