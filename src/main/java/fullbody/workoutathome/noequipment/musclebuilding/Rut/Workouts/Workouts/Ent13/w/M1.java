/*
 * Runs one timed exercise screen for the Ent13 routine. It reads slot 01's name, description, GIF
 * and video, plus the slot 02 name, from static fields of Ent13Activity. onCreateView wires the
 * buttons and starts a countdown of Ent13Activity.timeSerie seconds; each running tick updates the
 * seconds label and a reversed progress bar and stores the milliseconds left in timeRemaining.
 * Pausing works through the shared isPaused and isCanceled flags: the live timer checks them on
 * every tick and cancels itself, and the resume button starts a fresh timer from timeRemaining.
 * When the countdown ends or the right arrow is pressed, the next exercise is announced if "voz"
 * is on and a new P2 is swapped in through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.Ent13Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.p.P2;

public class M1 extends Fragment {
    String ejercicio, desc, gif, ejercicioNext;
    String video;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Exercise length in seconds, parsed from Ent13Activity.timeSerie; both the first timer's
     * length and the progress divisor depend on it.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and arrow buttons and by onPause. A running timer reads it on its
     * next tick and cancels itself, so a pause takes effect within one tick rather than at once.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving for another fragment and cleared again by the resume button; like
     * isPaused, it makes a ticking timer cancel itself.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last running tick; the resume button starts its new timer from
     * this value. It stays 0 until a tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Ent13Activity.ejercicio01;
        desc = Ent13Activity.desc01;
        gif = Ent13Activity.gif01;
        video = Ent13Activity.video01;
        ejercicioNext = Ent13Activity.ejercicio02;

        TextView fullText = view.findViewById(R.id.titulo);
        fullText.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide puts the GIF named by the Ent13Activity string into the view; its animation is
        // then started and stopped through startAnimation and stopAnimation here and in the
        // lifecycle methods.
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies let the info listener below send the values exactly as read here to the
        // detail screen.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView imageView = view.findViewById(R.id.ejer1);
        imageView.setImageResource(R.drawable.ic_tool_8);
        imageView.getLayoutParams().height = 100; // Height in pixels

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen first sets isPaused, so the countdown cancels itself at its
        // next tick and waits for the resume button after the user comes back.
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

        // Default preferences supply the "voz" and "pito" flags read by the handlers; both read as
        // true when the key is absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timeSerie = Ent13Activity.timeSerie;
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer. This
        // runs before either timer is built because both use duration.
        duration = Integer.parseInt(timeSerie);

        ImageView start = view.findViewById(R.id.continuar);
        // Resume clears both flags and builds a new timer from timeRemaining, because a timer that
        // has cancelled itself is not restarted.
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long remainingTime = timeRemaining;

                // Create a new CountDownTimer with the remaining time
                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
                    // Same tick logic as the initial timer below; with a flag set, a tick only
                    // cancels, so timeRemaining keeps the previous tick's value.
                    public void onTick(long millisUntilFinished) {
                        // The label shows truncated whole seconds: 2999 ms left displays 2.
                        if (!isPaused && !isCanceled) {
                            // Display the current second remaining
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Update the progress bar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // millisUntilFinished / (duration * 10) is the remaining share in
                            // percent: with duration 30 the divisor is 300, so 30000 ms gives 100
                            // and 15000 ms gives 50.
                            progressBar.setProgress(progress);
                            // Store the remaining time
                            timeRemaining = millisUntilFinished;
                        } else {
                            // cancel stops only this timer instance; resuming always creates
                            // another.
                            cancel();
                        }
                    }
                    // A resumed timer finishes the same way as the first one, through
                    // onCountdownFinish.
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                countDownTimer.start();

                // ttsManager is created later in onCreateView, but before any click can arrive, so
                // it is set when this runs.
                if (sharedPref.getBoolean("voz", true)) {
                    String signal = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(signal);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String signal = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(signal);
                }

                // Only isPaused is set, so the resume button can continue from timeRemaining.
                isPaused = true;
            }
        });

        // First exercise: there is no previous one, so "left" only pauses
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String signal = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(signal);
                }

                isPaused = true;
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Skips ahead: both flags stop the running timer at its next tick, the pausa string joined
        // directly to the next exercise's name is spoken, and P2 replaces this fragment without
        // waiting for the countdown.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    final String signal = getResources().getString(R.string.pausa);
                    final String name = ejercicioNext;
                    ttsManager.initQueue(signal + name);
                }

                Fragment fragment;
                fragment = new P2();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Reverse the progress direction

        textView = view.findViewById(R.id.timer);

        // Created after the listeners are registered but before the timer starts and before
        // onCreateView returns, so every handler and timer callback finds it set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // 30 seconds gives 30000 ms.
        long timerDuration = duration * 1000; // Convert seconds to milliseconds

        // The first countdown starts as soon as the view is built, with no button press; it shares
        // the flag checks and the progress formula of the resume timer.
        CountDownTimer countDownTimer = new CountDownTimer(timerDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Display the current second remaining
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Update the progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Store the remaining time
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };

        countDownTimer.start();

        return view;
    }

    /**
     * Restarts only the GIF; after onPause the countdown stays paused until the resume button is
     * pressed.
     */
    @Override
    public void onStart() {
        super.onStart();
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
        // Leaving the screen pauses the timer but leaves isCanceled false, so after returning,
        // resume continues from timeRemaining.
        isPaused = true;
    }

    /**
     * Called from either timer's onFinish. It zeroes the bar, calls SoundPool.playWhistle when
     * "pito" is on, announces the next exercise when "voz" is on, and moves to P2 just as the
     * right arrow does.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String signal = getResources().getString(R.string.pausa);
            String name = ejercicioNext;
            ttsManager.initQueue(signal + name);
        }
        Fragment fragment;
        fragment = new P2();
        loadFragment(fragment);
    }

    /**
     * Swaps the given fragment into R.id.content_main of the hosting activity's support fragment
     * manager. No addToBackStack call is made, so Back does not return here, and getActivity()
     * must be non-null, so the fragment has to be attached.
     */
    public void loadFragment (Fragment fragment){
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
