/*
 * Runs the first exercise of the routine: it shows the exercise name and animated GIF from
 * M3_3Activity's static data, counts down timeSerie seconds with a text counter and a progress
 * bar, and moves to P2 when time runs out or the skip button is pressed. The countdown state lives
 * in three fields. isPaused and isCanceled are polled by every timer tick, which cancels itself
 * when either is set. timeRemaining records the last tick, so the resume button can start a new
 * timer from there. Spoken prompts and a whistle depend on the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.M3_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.p.P2;

public class M1 extends Fragment {
    /**
     * Created in onCreateView before the first timer starts, so the click handlers and
     * onCountdownFinish find it set.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Seconds per exercise parsed from timeSerie; it must be positive because each tick divides by
     * duration * 10.
     */
    private int duration;

    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick, and zero until a tick records it; the resume
     * button starts its timer from this value.
     */
    private long timeRemaining = 0;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Reads slot 01 of the routine's static data; ejercicioNext takes slot 02, so the spoken
        // prompt on leaving names the following exercise.
        ejercicio = M3_3Activity.ejercicio01;
        desc = M3_3Activity.desc01;
        gif = M3_3Activity.gif01;
        video = M3_3Activity.video01;

        ejercicioNext = M3_3Activity.ejercicio02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Copies for the click handler below, which can capture only effectively final locals;
        // they keep the values from the moment the view was created.
        String title = ejercicio;
        String descText = desc;
        String gifUrl = gif;
        String videoUrl = video;

        ImageView ejercicio1 = (ImageView) view.findViewById(R.id.ejer1);
        ejercicio1.setImageResource(R.drawable.ic_tool_8);
        // The height 100 is in pixels and is set on the existing layout params before the first
        // layout pass, so no requestLayout is needed.
        ejercicio1.getLayoutParams().height = 100;

        final LinearLayout layout = view.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening the detail screen pauses the countdown through isPaused; on return
                    // it stays paused until the resume button is pressed.
                    gifImageView.stopAnimation();
                    isPaused = true;
                    Intent intent = new Intent(getContext(), DetailActCls.class);
                    intent.putExtra("titulo", title);
                    intent.putExtra("desc", descText);
                    intent.putExtra("gif", gifUrl);
                    intent.putExtra("video", videoUrl);
                    startActivity(intent);
                }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, which
        // would make view creation fail.
        duration = Integer.parseInt(M3_3Activity.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Each resume starts a new timer from the last recorded remaining time, because
                // the old timer cancelled itself on the tick after the pause flag was set.
                // Example: paused with 12400 ms left, the new timer counts down from 12400.
                long timeRemaining = M1.this.timeRemaining;
                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Stopping works by polling, so the timer cancels itself on the first tick
                        // after a flag is set; that tick does not update timeRemaining, which
                        // keeps the value from the tick before.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percentage of time left. With duration 30 the total is
                            // 30000 ms; at 15000 ms left, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            M1.this.timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The "voz" preference counts as true when it was never stored, so spoken prompts
                // are on by default.
                if (sharedPref.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }
            }});

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                isPaused = true;
            }});

        // The left button does the same as pause: it stops the GIF, may speak the pause prompt,
        // and sets isPaused.
        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                isPaused = true;
            }});

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Setting both flags stops the current timer on its next tick. Then the same
                // spoken hand-off as a normal finish is queued and P2 replaces this fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejNex = ejercicioNext;
                    ttsManager.initQueue(pausa + ejNex);
                }
                loadFragment(new P2());
            }});

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the fill, which shrinks with the time left, is drawn from the
        // opposite end.
        progressBar.setRotation( 180 );

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is an int product widened afterwards; for example, 30 seconds gives
        // 30000 ms.
        long timeRemaining = duration * 1000;
        new CountDownTimer(timeRemaining, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    M1.this.timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; after onPause set isPaused, the countdown does not resume by
        // itself.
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
        // Pausing the fragment, for example when another activity covers it, halts the countdown
        // through the flag.
        isPaused = true;
    }

    /**
     * Shared by both timers' onFinish: it zeroes the bar, plays the whistle and the spoken
     * hand-off when enabled, then replaces this fragment with P2.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String ejNex = ejercicioNext;
            ttsManager.initQueue(pausa + ejNex);
        }
        loadFragment(new P2());
    }

    /**
     * Uses the host activity's fragment manager, so the fragment must be attached; otherwise
     * getActivity() returns null.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
