/*
 * Runs one timed exercise step for exercise 08. onCreateView fills the shared exercise layout from
 * the static fields of M4_2Activity, wires the info, continue, pause, left and right buttons, and
 * starts a countdown of timeSerie seconds. The countdown and the buttons share isPaused,
 * isCanceled and timeRemaining: when either flag is set, the next tick cancels the timer, and
 * timeRemaining keeps the last value that was ticked. Continue then starts a fresh timer from that
 * value. Every exit replaces this fragment in content_main, with spoken cues gated by the "voz"
 * preference and a whistle gated by "pito".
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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.M4_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.p.P9;

/**
 * One exercise step of this routine. It shows exercise 08, counts down the shared series time,
 * then moves on to P9. Left goes to P8 and right skips to P9.
 */
public class M8 extends Fragment {

    /**
     * Series length in whole seconds, parsed from M4_2Activity.timeSerie; it sets both the
     * starting time and the scale of the progress percentage.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Set by pause, info and onPause; each tick checks it and cancels its own timer, so a pause
     * takes effect within one 100 ms tick.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through left or right, so the running timer stops on its next tick
     * instead of counting on behind the new screen.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last uncancelled tick; continue restarts from this value, so it
     * stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    String desc, gif, video, ejercicio, ejercicioNext;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = M4_2Activity.ejercicio08;
        desc = M4_2Activity.desc08;
        gif = M4_2Activity.gif08;
        video = M4_2Activity.video08;

        // The next exercise's name is used only for the announcement before P9.
        ejercicioNext = M4_2Activity.ejercicio09;

        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies that the info listener's anonymous class captures.
        final String titu = ejercicio;
        final String des = desc;
        final String gifUrl = gif;
        final String videoUrl = video;


        ImageView Ejer1 = v.findViewById(R.id.ejer8);
        Ejer1.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = Ejer1.getLayoutParams();
        // The height is in pixels and takes effect at the first layout pass, because the view is
        // still being inflated here.
        params.height = 100;


        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Stops the countdown at its next tick while the detail screen is open; the user
                // resumes it with continue.
                isPaused = true;
                Intent detalle = new Intent(getContext(), DetailActCls.class);
                detalle.putExtra("titulo", titu);
                detalle.putExtra("desc", des);
                detalle.putExtra("gif", gifUrl);
                detalle.putExtra("video", videoUrl);
                startActivity(detalle);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timeSerie is not a whole number; the value is read once
        // each time the view is created.
        duration = Integer.parseInt(M4_2Activity.timeSerie);

        ImageView contin = v.findViewById(R.id.continuar);
        contin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would find them set and cancel it at once.
                isPaused = false;
                isCanceled = false;
                // Resume the countdown from where it was paused
                long totalTimeMillis = timeRemaining;
                new CountDownTimer(totalTimeMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage left: millis / (seconds × 10) equals millis × 100 /
                            // (seconds × 1000). With duration 30 and 15000 ms left, 15000 / 300
                            // gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // "voz" defaults to true, so a preference that was never stored still speaks.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned further down in onCreateView, but a click can only
                    // arrive after onCreateView returns, so it is set by then.
                    ttsManager.initQueue(text);
                }
            }
        });


        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Only the flag changes here; the timer stops on its next tick, and timeRemaining
                // holds the point to resume from.
                isPaused = true;
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String name = ejercicio;
                    // Speaks the pausa string followed by this exercise's own name before
                    // switching to P8.
                    ttsManager.initQueue(text + name);
                }
                loadFragment(new P8());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags make the live timer cancel on its next tick, before it could count
                // down to the end.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String name = ejercicioNext;
                    ttsManager.initQueue(text + name);
                }
                loadFragment(new P9());
            }
        });


        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // A 180 degree rotation draws the bar mirrored, so its fill is anchored at the opposite
        // end as the percentage falls.
        progressBar.setRotation(180f);
        textView = (TextView) v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Created before the first timer starts, so onCountdownFinish can already speak through
        // it.
        ttsManager.init(getContext());

        // The product is computed as an int and then widened; 30 seconds gives 30000 ms.
        long totalTimeMillis = duration * 1000;

        // Ticks every 100 ms. Each tick either cancels on a set flag or updates the seconds label,
        // the bar and timeRemaining.
        new CountDownTimer(totalTimeMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Do something every 100 milliseconds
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
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; a countdown stopped by onPause resumes only through the
        // continue button.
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
        // Leaving the screen pauses the countdown the same way the pause button does.
        isPaused = true;
    }

    /**
     * Runs when a timer finishes uncancelled. It whistles unless "pito" is false, announces the
     * next exercise unless "voz" is false, then loads P9.
     */
    private void onCountdownFinish() {
        // Forces the bar to empty, because the last tick may have left it above zero.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String name = ejercicioNext;
            ttsManager.initQueue(text + name);
        }
        loadFragment(new P9());
    }


    public void loadFragment(Fragment fragment) {
        // Requires the fragment to be attached, since getActivity() is dereferenced; no back-stack
        // entry is added.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Whatever fragment sits in content_main, this one included, is replaced by the argument.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
