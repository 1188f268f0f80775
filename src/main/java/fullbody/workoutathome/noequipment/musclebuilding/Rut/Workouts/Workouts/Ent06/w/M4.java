/*
 * Runs the timed screen for exercise entry 04 of the Ent06 routine. It reads that entry's name,
 * description, GIF and video from static fields of Ent06Activity, shows the name and the animated
 * GIF, and counts down Ent06Activity.timeSerie seconds with a text timer and a progress bar. The
 * countdown timers and the click handlers share isPaused, isCanceled and timeRemaining. Setting
 * either flag makes the running timer cancel itself on its next tick, and continuar starts a fresh
 * timer from the last remaining time. When the count ends, or the user taps left or right, the
 * fragment may whistle and speak, then replaces itself in content_main with P4 (left) or P5 (right
 * or end of count).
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.p.P5;

public class M4 extends Fragment {

    /**
     * Shows the whole seconds left; both timers' onTick write to it.
     */
    private TextView textView;

    /**
     * Shows the percent of the set still left, from 100 down to 0.
     */
    private ProgressBar progressBar;

    private GifImageView gifImageView;

    /**
     * Exercise data copied from Ent06Activity's 04 fields; ejercicioNext is the 05 name, spoken
     * when moving on to P5.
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
     * Stop signal for whichever timer is running: any tick that sees either flag set cancels that
     * timer. Only continuar clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last active tick; continuar restarts the count from this value.
     */
    private long timeRemaining = 0;

    private SharedPreferences sharedPref;
    /**
     * Length of one set in seconds. It must be positive, because duration * 10 is the divisor in
     * the progress formula.
     */
    private int duration;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Ent06Activity.ejercicio04;
        desc = Ent06Activity.desc04;
        gif = Ent06Activity.gif04;
        video = Ent06Activity.video04;

        ejercicioNext = Ent06Activity.ejercicio05;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = root.findViewById(R.id.gifImageView);

        // Glide loads the gif source into the view; the lifecycle methods and click handlers only
        // start and stop its animation.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies so the anonymous info listener can capture the current values.
        final String titleText = ejercicio;
        final String descText = desc;
        final String gifText = gif;
        final String videotext = video;

        ImageView ejer1 = root.findViewById(R.id.ejer4);
        ejer1.setImageResource(R.drawable.ic_tool_8);

        // Edits the indicator's existing LayoutParams before the first layout pass, so the
        // 100-pixel height applies without calling setLayoutParams.
        ViewGroup.LayoutParams parps1 = ejer1.getLayoutParams();
        parps1.height = 100;

        LinearLayout linearLayout = root.findViewById(R.id.info);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the count so the timer cancels on its next
                // tick. DetailActCls receives the four exercise values under the keys titulo,
                // desc, gif and video.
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
                // Resumes by clearing both flags and starting a new timer from timeRemaining,
                // because the paused timer has already cancelled itself. Example: paused with
                // 12,340 ms left, the new timer counts from 12,340 and its first ticks show 12.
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
                            // Same formula as the first timer, so the bar continues from where the
                            // pause left it.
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
                // Pausing only sets isPaused; the timer stops at its next tick, and timeRemaining
                // keeps the last value for continuar.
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
                // Both flags are set before switching, so the still-running timer cancels on its
                // next tick rather than going on to onCountdownFinish.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String anterior = getResources().getString(R.string.pausa);
                    String next = ejercicio;
                    // Announces the pausa string followed by this exercise's own name, then goes
                    // back to P4.
                    ttsManager.initQueue(anterior + next);
                }
                loadFragment(new P4());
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
                    // Speaks the same announcement as onCountdownFinish, but moves to P5 without
                    // waiting for the count to end.
                    ttsManager.initQueue(next + ejercicio);
                }
                loadFragment(new P5());
            }
        });

        progressBar = root.findViewById(R.id.progressBar);
        // The rotation flips the bar so it is drawn mirrored as it drains.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);

        // The speech manager and the views above are set up before the timer starts, because its
        // ticks and onCountdownFinish use textView, progressBar and ttsManager.
        ttsManager = new TTSManager();
        ttsManager.init( getContext());

        // The first timer covers a full set: duration seconds in milliseconds, with 100 ms ticks.
        // Example: duration 30 gives 30,000 ms; at 29,950 ms left the text shows 29 and progress
        // is 29,950 / 300 = 99.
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
        // Restarts only the GIF; after onPause the countdown stays stopped until continuar is
        // tapped.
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
        // Leaving the screen, including by opening DetailActCls, pauses the count so it cancels at
        // the next tick.
        isPaused = true;
    }

    /**
     * Runs when a timer reaches zero. It clears the bar, whistles if the pito preference is true
     * or unset, and speaks the pausa string plus the next name if voz allows. It then moves to P5.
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
        loadFragment(new P5());
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fills content_main with the given fragment. getActivity() must be
        // non-null, so this works only while the fragment is attached.
        FragmentTransaction transaction2 = getActivity().getSupportFragmentManager().beginTransaction();
        transaction2.replace(R.id.content_main, fragment);
        transaction2.commit();
    }
}
