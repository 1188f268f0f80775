/*
 * Drives the timed screen for the tenth Ent13 exercise, taking slot 10's name, description, GIF
 * and video and the slot 11 name from Ent13Activity's static fields. A countdown of timeSerie
 * seconds starts in onCreateView; each running tick writes whole seconds to the label, a
 * percentage to the rotated progress bar, and the milliseconds left to timeRemaining. The pause,
 * info and arrow buttons and onPause communicate with the running timer only through isPaused and
 * isCanceled, which make it cancel itself on its next tick; resume builds a new timer from
 * timeRemaining. The left arrow loads P10, while the right arrow and the end of the countdown load
 * P11 through loadFragment.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.p.P11;

public class M10 extends Fragment {
    String ejercicio, desc, gif, ejercicioNext;
    String video;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Seconds per exercise, parsed from Ent13Activity.timeSerie; it sets the first timer's length
     * and the progress divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * The live timer checks this on every tick and cancels itself when it is true, so pausing is
     * seen within one tick.
     */
    private boolean isPaused = false;
    /**
     * Set by both arrows before switching fragments and cleared by resume; it has the same
     * stopping effect on a tick as isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last running tick, which is where a resumed timer starts. It is 0
     * before any tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Ent13Activity.ejercicio10;
        desc = Ent13Activity.desc10;
        gif = Ent13Activity.gif10;
        video = Ent13Activity.video10;
        ejercicioNext = Ent13Activity.ejercicio11;

        TextView fullText = view.findViewById(R.id.titulo);
        fullText.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The GIF name from Ent13Activity is loaded by Glide; playback is toggled later with
        // startAnimation and stopAnimation.
        Glide.with(this).load(gif).into(gifImageView);

        // These final locals carry the values as read now into the info listener's intent extras.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView imageView = view.findViewById(R.id.ejer10);
        imageView.setImageResource(R.drawable.ic_tool_8);
        imageView.getLayoutParams().height = 100; // Height in pixels

        LinearLayout info = view.findViewById(R.id.info);
        // Sets isPaused before starting DetailActCls, so the countdown halts at its next tick and
        // needs the resume button afterwards.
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

        // Source of the "voz" and "pito" flags, both read with a default of true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timeSerie = Ent13Activity.timeSerie;
        // A non-integer timeSerie makes parseInt throw NumberFormatException; duration has to be
        // set here before the timers use it.
        duration = Integer.parseInt(timeSerie);

        ImageView start = view.findViewById(R.id.continuar);
        // Resume: clears both flags and starts a fresh timer from timeRemaining, since a cancelled
        // timer is never restarted.
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long remainingTime = timeRemaining;

                // Create a new CountDownTimer with the remaining time
                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Whole seconds are truncated: 4500 ms left shows 4.
                        if (!isPaused && !isCanceled) {
                            // Display the current second remaining
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Update the progress bar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Remaining percent is millisUntilFinished / (duration * 10): for
                            // duration 45 the divisor is 450, so 45000 ms gives 100 and 9000 ms
                            // gives 20.
                            progressBar.setProgress(progress);
                            // Store the remaining time
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A flag was set, so this instance stops and timeRemaining keeps the
                            // last running tick's value.
                            cancel();
                        }
                    }
                    // Ending after a resume follows the same path as the first timer: whistle,
                    // announcement, then P11.
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                countDownTimer.start();

                // ttsManager is assigned further down in onCreateView, before any click can reach
                // this handler.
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

                // Only isPaused changes, which keeps timeRemaining valid for resume.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Going back stops the timer through both flags and speaks the pausa string joined
        // directly to this exercise's own name (ejercicio), then loads P10.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    final String signal = getResources().getString(R.string.pausa);
                    final String name = ejercicio;
                    ttsManager.initQueue(signal + name);
                }

                Fragment fragment;
                fragment = new P10();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Going forward speaks the pausa string joined to the slot 11 name and loads P11 at once,
        // without waiting for the countdown.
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
                fragment = new P11();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Reverse the progress direction

        textView = view.findViewById(R.id.timer);

        // Built before the timer starts and before the view is returned, so every handler and
        // callback that calls initQueue finds it set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 45 seconds becomes 45000 ms.
        long timerDuration = duration * 1000; // Convert seconds to milliseconds

        // The opening countdown starts with the view, with no button press, and uses the same tick
        // rules as the resume timer.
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
     * Only the GIF restarts here; the countdown stays paused after onPause until resume is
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
        // Pauses without setting isCanceled, so resume can continue from timeRemaining after
        // returning.
        isPaused = true;
    }

    /**
     * Reached from either timer's onFinish: it zeroes the bar, calls SoundPool.playWhistle when
     * "pito" is on, announces the slot 11 exercise when "voz" is on, and moves to P11.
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
        fragment = new P11();
        loadFragment(fragment);
    }

    /**
     * Replaces the fragment in R.id.content_main through the activity's support fragment manager
     * without adding a back stack entry, so Back does not return here. getActivity() must be
     * non-null at call time.
     */
    public void loadFragment (Fragment fragment){
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
