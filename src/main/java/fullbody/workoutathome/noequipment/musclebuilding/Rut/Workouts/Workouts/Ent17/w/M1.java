/*
 * Runs the first exercise of the Ent17 workout as a timed screen. It reads the exercise's name,
 * description, GIF and video from static fields of Ent17Activity, plays the GIF, and counts down
 * the series length while updating a seconds label and a progress bar. The countdown and the
 * buttons coordinate only through isPaused, isCanceled and timeRemaining: stopping just sets a
 * flag, and the running timer cancels itself on its next tick. Continuing starts a fresh timer
 * from the saved time. When time runs out or the right button is pressed, it may whistle and
 * speak, then swaps in P2 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.w;

import android.annotation.SuppressLint;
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

import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.Ent17Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.p.P2;

/**
 * Takes no arguments and ignores the saved-state bundle, so every value comes from Ent17Activity
 * statics and default preferences each time the view is created.
 */
public class M1 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Series length in whole seconds; the first timer's length and the progress divisor both
     * derive from it.
     */
    private int duration;
    /**
     * Set by the pause, left, next and info buttons and by onPause, and cleared only by continue;
     * while true, any running timer cancels itself at its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the right button in this fragment, so that no further updates are made after the
     * fragment is swapped out.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while neither flag was set. It stays 0 until
     * the first such tick, and continue resumes from this value.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * Slot-01 exercise data; ejercicioNext is only used in the spoken announcement before moving
     * on.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @SuppressLint("MissingInflatedId")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle inBundle) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio= Ent17Activity.ejercicio01;
        desc =Ent17Activity.desc01;
        gif =Ent17Activity.gif01;
        video =Ent17Activity.video01;
        // The name of exercise 02 is read here only so it can be announced; this fragment does not
        // otherwise use slot 02.
        ejercicioNext =Ent17Activity.ejercicio02;

        TextView titulo = (TextView) root.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        // Final copies captured by the info listener, holding the values the fields had at this
        // point.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        // Only the indicator whose id matches this slot (ejer1) is changed; a LayoutParams height
        // is in pixels.
        ImageView ejer = (ImageView) root.findViewById(R.id.ejer1);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ejer.getLayoutParams().height=100;

        LinearLayout info = root.findViewById(R.id.info);
        // Info stops the GIF and the countdown before opening DetailActCls with the extras
        // "titulo", "desc", "gif" and "video". Coming back does not restart the timer; continue
        // does.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Preferences are queried on every click rather than cached as booleans, so changes to
        // "voz" or "pito" apply immediately; both default to on when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is null or not a plain
        // integer, which aborts view creation.
        duration = Integer.parseInt(Ent17Activity.timeSerie);

        ImageView buttonContinue = (ImageView) root.findViewById(R.id.continuar);
        // Continue clears both flags and builds a new timer from timeRemaining. For example,
        // pausing with 12,400 ms left restarts a 12,400 ms countdown with 100 ms ticks. Earlier
        // timers are never referenced, so the flags are the only thing that stops them.
        buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // restart loading gif
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false; // reset the canceled flag

                long timeToCountDown = timeRemaining; // use the saved time remaining value
                CountDownTimer countDownTimer = new CountDownTimer(timeToCountDown, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) { // check if the timer is paused or canceled
                            cancel(); // stop the countdown timer
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With a 30 s series the divisor is 300: 30,000 ms left gives 100,
                            // 15,000 gives 50, and anything under 300 gives 0. The value is the
                            // percentage of the series still left.
                            int progress = (int) (millisUntilFinished / (duration * 10 )); // calculate the progress
                            progressBar.setProgress(progress); // set the progress of the progress bar
                            timeRemaining = millisUntilFinished; // save the remaining time
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Countdown is complete, load the next fragment
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // The spoken cue is queued after the timer has already started, so speech does not
                // delay the countdown.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView buttonPause = (ImageView) root.findViewById(R.id.pausa);
        // Pause sets only isPaused, so the running timer keeps timeRemaining from its last tick
        // and stops at the next one, within about 100 ms.
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;

            }
        });

        ImageView buttonExit = (ImageView) root.findViewById(R.id.left);
        // Here the left button behaves exactly like pause: it announces sn_pause and halts the GIF
        // and countdown without navigating.
        buttonExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;

            }
        });


        ImageView bntNext = (ImageView) root.findViewById(R.id.right);
        // Next announces pausa immediately followed by exercise 02's name, then shows P2, the same
        // destination the finished countdown uses.
        bntNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String nextWord = ejercicioNext;
                    String combined = text + nextWord;
                    ttsManager.initQueue(combined);
                }
                Fragment fragment = new P2();
                loadFragment(fragment);
            }
        });

        progressBar = root.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees flips it, so the shrinking progress value drains it from
        // the opposite side.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        // The TTS manager is created before onCreateView returns, so it exists before any click
        // listener can run.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first countdown starts as soon as the view is built; timeSerie "30" gives 30,000 ms.
        long timeInMillis = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(timeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) { // check if the timer is paused or canceled
                    cancel(); // stop the countdown timer
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10 )); // calculate the progress
                    progressBar.setProgress(progress); // set the progress of the progress bar
                    timeRemaining = millisUntilFinished; // save the remaining time
                }
            }

            @Override
            public void onFinish() {
                // Countdown is complete, load the next fragment
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return root;
    }

    /**
     * This only restarts the GIF. The countdown stays stopped after onPause until continue is
     * pressed.
     */
    @Override
    public void onStart() {
        super.onStart();
        // start loadig gif
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // stop loading gif
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the screen also sets isPaused, so the countdown halts at its next tick.
     */
    @Override
    public void onPause() {
        super.onPause();
        // stop loading gif
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Runs when a countdown completes: it empties the bar, whistles if "pito" is on, announces the
     * next exercise if "voz" is on, then moves to P2.
     */
    private void onCountdownFinish() {
        // Countdown is complete, load the next fragment
        progressBar.setProgress(0); // reset the progress bar to 0%
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String nextWord = ejercicioNext;
            String combined = text + nextWord;
            ttsManager.initQueue(combined);
        }
        Fragment fragment = new P2();
        loadFragment(fragment);
    }

    /**
     * Replaces the contents of R.id.content_main in the host's support FragmentManager without
     * adding to the back stack, so Back does not return here. It needs the fragment to be
     * attached, because getActivity() is null otherwise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
