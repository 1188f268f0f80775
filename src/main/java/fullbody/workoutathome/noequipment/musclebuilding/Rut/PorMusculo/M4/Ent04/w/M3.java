/*
 * Runs one timed exercise step. It shows the third exercise from M4_4Activity's static fields and
 * counts down M4_4Activity.timeSerie seconds on a text timer and a progress bar. All timers and
 * buttons share the isPaused and isCanceled flags and timeRemaining: a timer cancels itself on a
 * tick that sees either flag set, and continuar starts a new timer from timeRemaining. When the
 * countdown ends, onCountdownFinish may whistle and speak, depending on the "pito" and "voz"
 * preferences, and then replaces this fragment with P4. The left button loads P3 and the right
 * button loads P4 directly.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.M4_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.p.P4;

public class M3 extends Fragment {
    String desc;
    /**
     * Step length in seconds, also used as the progress-bar divisor.
     */
    private int duration;
    String ejercicio;
    String ejercicioNext;
    String gif;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    String video;
    private TTSManager ttsManager = null;
    /**
     * Set by pausa, info, left, right and onPause, and cleared only by continuar. Each running
     * timer reads it on every tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, which leave this fragment. Cleared by continuar.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last running tick, from which continuar restarts. It is 0 before
     * the first tick, so resuming that early counts down from zero.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // M4_4Activity must fill these static fields before this view is created. ejercicio04 is
        // the name announced when moving on.
        this.ejercicio = M4_4Activity.ejercicio03;
        this.desc = M4_4Activity.desc03;
        this.gif = M4_4Activity.gif03;
        this.video = M4_4Activity.video03;
        this.ejercicioNext = M4_4Activity.ejercicio04;
        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(this.ejercicio);
        this.gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this).load(this.gif).into(this.gifImageView);
        // Final copies so the anonymous info listener can capture them.
        final String titu = this.ejercicio;
        final String des = this.desc;
        final String g = this.gif;
        final String vid = this.video;
        ImageView iconImageView = (ImageView) v.findViewById(R.id.ejer3);
        iconImageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = iconImageView.getLayoutParams();
        // The height is in pixels and applies when the not-yet-laid-out view is first measured.
        layoutParams.height = 100;
        ((LinearLayout) v.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                M3.this.gifImageView.stopAnimation();
                // Pauses the countdown while the detail screen is open. The user resumes with
                // continuar.
                M3.this.isPaused = true;
                Intent i = new Intent(M3.this.getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", vid);
                M3.this.startActivity(i);
            }
        });
        this.sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException on a non-integer timeSerie; "45" gives a
        // 45-second step.
        this.duration = Integer.parseInt(M4_4Activity.timeSerie);
        ((ImageView) v.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                M3.this.gifImageView.startAnimation();
                M3.this.isPaused = false;
                M3.this.isCanceled = false;
                // Resuming restarts from the recorded remainder; a pause at 8200 ms gives a new
                // 8200 ms countdown.
                long remaining = M3.this.timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(remaining, 100L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!M3.this.isPaused && !M3.this.isCanceled) {
                            // Whole seconds, truncated, so 4999 ms shows "4".
                            M3.this.textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the remaining time onto 100..0. With duration 45, 45000 / 450
                            // gives 100 and 9000 / 450 gives 20.
                            int progress = (int) (millisUntilFinished / (M3.this.duration * 10));
                            M3.this.progressBar.setProgress(progress);
                            M3.this.timeRemaining = millisUntilFinished;
                            return;
                        }
                        // Reached only when paused or canceled. This timer stops, and
                        // timeRemaining keeps its last running value.
                        cancel();
                    }

                    @Override
                    public void onFinish() {
                        M3.this.onCountdownFinish();
                    }
                };
                countDownTimer.start();
                // "voz" defaults to true.
                boolean vozOn = M3.this.sharedPref.getBoolean("voz", true);
                if (vozOn) {
                    String weiterMsg = M3.this.getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned further down in onCreateView, which returns before
                    // any click can arrive.
                    M3.this.ttsManager.initQueue(weiterMsg);
                }
            }
        });
        ((ImageView) v.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                M3.this.gifImageView.stopAnimation();
                boolean vozOn = M3.this.sharedPref.getBoolean("voz", true);
                if (vozOn) {
                    String pausaMsg = M3.this.getResources().getString(R.string.sn_pause);
                    M3.this.ttsManager.initQueue(pausaMsg);
                }
                M3.this.isPaused = true;
            }
        });
        ((ImageView) v.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                // Both flags make the old timer cancel itself rather than reach onFinish and load
                // another fragment.
                M3.this.isPaused = true;
                M3.this.isCanceled = true;
                boolean vozOn = M3.this.sharedPref.getBoolean("voz", true);
                if (vozOn) {
                    String str = M3.this.getResources().getString(R.string.pausa);
                    String pausaMsg = M3.this.ejercicio;
                    // Speaks the pausa string plus this exercise's name. The right button and
                    // onCountdownFinish use the next exercise's name.
                    M3.this.ttsManager.initQueue(str + pausaMsg);
                }
                Fragment exercisePauseFragment = new P3();
                M3.this.loadFragment(exercisePauseFragment);
            }
        });
        ((ImageView) v.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                M3.this.isPaused = true;
                M3.this.isCanceled = true;
                boolean vozOn = M3.this.sharedPref.getBoolean("voz", true);
                if (vozOn) {
                    String str = M3.this.getResources().getString(R.string.pausa);
                    String pausaMsg = M3.this.ejercicioNext;
                    M3.this.ttsManager.initQueue(str + pausaMsg);
                }
                // Same destination as a finished countdown, without the whistle.
                Fragment exercisePauseFragment = new P4();
                M3.this.loadFragment(exercisePauseFragment);
            }
        });
        this.progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored as its value drops.
        this.progressBar.setRotation(180.0f);
        this.textView = (TextView) v.findViewById(R.id.timer);
        // One instance, created before the first timer, is shared by all handlers and
        // onCountdownFinish.
        this.ttsManager = new TTSManager();
        this.ttsManager.init(getContext());
        // int multiplication widened to long; 45 s gives 45000 ms.
        final long millisInFuture = this.duration * 1000;
        // The initial 100 ms-interval countdown starts with the view and uses the same tick rules
        // as the resume timer.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!M3.this.isPaused && !M3.this.isCanceled) {
                    M3.this.textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (M3.this.duration * 10));
                    M3.this.progressBar.setProgress(progress);
                    M3.this.timeRemaining = millisUntilFinished;
                    return;
                }
                cancel();
            }

            @Override
            public void onFinish() {
                M3.this.onCountdownFinish();
            }
        };
        countDownTimer.start();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts. A paused countdown waits for continuar.
        this.gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown through the shared flag, as pausa does.
        this.isPaused = true;
    }

    private void onCountdownFinish() {
        // Forces the bar empty regardless of the last tick's value.
        this.progressBar.setProgress(0);
        // "pito" defaults to true, so the whistle plays unless the user disabled it.
        boolean pitoOn = this.sharedPref.getBoolean("pito", true);
        if (pitoOn) {
            SoundPool.playWhistle(getContext());
        }
        boolean vozOn = this.sharedPref.getBoolean("voz", true);
        if (vozOn) {
            String str = getResources().getString(R.string.pausa);
            String pausaMsg = this.ejercicioNext;
            this.ttsManager.initQueue(str + pausaMsg);
        }
        // Moves on to P4, matching the right button.
        Fragment exercisePauseFragment = new P4();
        loadFragment(exercisePauseFragment);
    }

    public void loadFragment(Fragment fragment) {
        // Requires the fragment to be attached, because getActivity() is dereferenced.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replacing content_main removes this fragment, and commit applies the change
        // asynchronously.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
