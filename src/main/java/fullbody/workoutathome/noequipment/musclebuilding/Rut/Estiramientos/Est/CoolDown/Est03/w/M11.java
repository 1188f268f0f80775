/*
 * Runs one timed stretching step: it shows the eleventh cool-down exercise from CoolEnt03, counts
 * down CoolEnt03.timeSerie seconds, then whistles, announces the next exercise and replaces itself
 * with P12 in the activity's content_main container. The timer started in onCreateView and each
 * timer started by the continue button share isPaused, isCanceled and timeRemaining with the
 * buttons and lifecycle callbacks. Setting a flag makes the running timer cancel itself on its
 * next tick. Resuming builds a new timer from the last remaining time. The left and right buttons
 * stop the countdown and jump to P11 or P12, with spoken cues when the "voz" preference allows.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.CoolEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.p.P12;

public class M11 extends Fragment {

    private SharedPreferences sharedPref;
    /**
     * Countdown length in seconds. It sizes the first timer and is also the divisor base for the
     * progress value, so it must not be zero.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Assigned near the end of onCreateView, after the listeners are attached; no click handler
     * can run before the view is returned, so it is set by then.
     */
    private TTSManager ttsManager = null;
    /**
     * Read on every tick by whichever timer is running; true makes that timer cancel itself. The
     * pause, info and navigation handlers and onPause set it, and only the continue button clears
     * it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continue starts its new timer from
     * this value, and it stays 0 until a first tick runs.
     */
    private long timeRemaining = 0;

    /**
     * Copied from CoolEnt03's index-11 fields each time the view is created.
     */
    String gif, video, ejercicio, desc;
    String ejercicioNext;

    @Override public View onCreateView(LayoutInflater inflater, final ViewGroup container,
        Bundle savedInstanceState) {
        View vi = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = CoolEnt03.ejercicio11;
        desc = CoolEnt03.desc11;
        gif = CoolEnt03.gif11;
        video = CoolEnt03.video11;
        ejercicioNext = CoolEnt03.ejercicio12;

        TextView timeTextView = vi.findViewById(R.id.titulo);
        timeTextView.setText(ejercicio);

        gifImageView = vi.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final locals for the info listener, which captures these values as they are at this
        // point.
        final String titleText = ejercicio;
        final String descText = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView ejer = vi.findViewById(R.id.ejer11);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // The height is set in raw pixels, not dp, so its size on screen varies with display
        // density.
        ejer.getLayoutParams().height = 100;

        LinearLayout info = vi.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Opening the detail screen pauses the countdown through the flag; on return the
                // user has to press continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer
        // string.
        duration = Integer.parseInt(CoolEnt03.timeSerie); // timer duration in seconds

        ImageView continuar = vi.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, or its first tick would
                // see them and cancel it at once.
                isPaused = false;
                isCanceled = false;

                // Snapshot of the last ticked value: if the user paused at 8.4 s, this is about
                // 8,400 ms and the new countdown continues from there.
                long remainingTime = timeRemaining;

                CountDownTimer timer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Check if the timer is paused or canceled
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // The "voz" preference defaults to true, so cues are spoken unless it was turned
                // off.
                if (sharedPref.getBoolean("voz", true)) {
                    String say = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(say);
                }
            }
        });

        ImageView pausaBtn = vi.findViewById(R.id.pausa);
        pausaBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String say = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(say);
                }
                // Only the flag stops the timer, on its next tick; the displayed seconds stay at
                // the last tick's value.
                isPaused = true;
            }
        });

        ImageView left = vi.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Both flags are set so the running timer cancels itself instead of firing
                // onFinish and navigating a second time.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String txtT = ejercicio;
                    // The cue is the pausa string followed directly by the current exercise name;
                    // no separator is added here.
                    String say = text + txtT;
                    ttsManager.initQueue(say);
                }
                // Left goes to P11, while right and natural completion both go to P12.
                Fragment fragment = new P11();
                loadFragment(fragment);
            }
        });

        ImageView right = vi.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String txtT = ejercicioNext;
                    String say = text + txtT;
                    ttsManager.initQueue(say);
                }
                Fragment fragment = new P12();
                loadFragment(fragment);
            }
        });

        progressBar = vi.findViewById(R.id.progressBar);
        // The 180-degree rotation reverses the direction in which the bar fills and drains.
        progressBar.setRotation(180);
        textView = vi.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is computed as an int before widening to long; 20 seconds gives 20,000
        // ms.
        long millisInFuture = duration * 1000; // Convert seconds to milliseconds

        // The second argument, 100, is the tick interval in ms, so a flag change is noticed within
        // about one tick.
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Check if the timer is paused or canceled
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds left, truncated by integer division: 12,999 ms shows 12.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Scales remaining time so the full duration maps to 100: millis / (duration *
                    // 10) equals millis * 100 / (duration * 1000). With duration 20, 5,000 ms
                    // gives 5000 / 200 = 25.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();

        return vi;
    }

    @Override public void onStart() {
        super.onStart();
        // gifImageView is assigned in onCreateView, which runs before onStart.
        gifImageView.startAnimation();
    }

    @Override public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown; onStart restarts only the animation, not the
        // timer, so the user resumes with the continue button.
        isPaused = true;
    }

    /**
     * Called from a timer's onFinish. It plays the whistle if "pito" (default true) allows, speaks
     * the pausa string plus the next exercise name, and then moves to P12, the same target as the
     * right button.
     */
    private void onCountdownFinish() {
        // Sets the bar to 0 explicitly rather than relying on the last tick's value.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String txtT = ejercicioNext;
            String say = text + txtT;
            ttsManager.initQueue(say);
        }
        Fragment fragment = new P12();
        loadFragment(fragment);
    }

    /**
     * Replaces whatever the host activity shows in content_main. getActivity() must be non-null,
     * so the fragment has to be attached when this runs. No back-stack entry is added, so Back
     * does not return here.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
