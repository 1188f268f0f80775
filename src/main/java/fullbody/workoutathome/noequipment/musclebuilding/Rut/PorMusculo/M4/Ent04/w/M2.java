/*
 * Runs one timed exercise step. It shows the second exercise from M4_4Activity's static fields and
 * counts down M4_4Activity.timeSerie seconds, updating a text timer and a progress bar. Every
 * timer and button shares the isPaused and isCanceled flags and timeRemaining: a timer stops
 * itself on the first tick that sees either flag set, and continuar starts a new timer from
 * timeRemaining. When the countdown ends, onCountdownFinish whistles and speaks, depending on the
 * "pito" and "voz" preferences, and then replaces this fragment with P3. The left button loads P2
 * and the right button loads P3 directly.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.p.P3;

public class M2 extends Fragment {
    String desc;
    /**
     * Step length in seconds. It is also the divisor that scales the progress bar.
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
     * Set by pausa, info, left, right and onPause, and cleared only by continuar. Every running
     * timer checks it on each tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, which both leave this fragment. Cleared by continuar.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last running tick, and the starting point for a resumed timer. It
     * stays 0 until the first tick, so a resume before then starts from zero.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // These are static fields that M4_4Activity must fill before this view is created.
        // ejercicio03 is the name announced when moving on.
        this.ejercicio = M4_4Activity.ejercicio02;
        this.desc = M4_4Activity.desc02;
        this.gif = M4_4Activity.gif02;
        this.video = M4_4Activity.video02;
        this.ejercicioNext = M4_4Activity.ejercicio03;
        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(this.ejercicio);
        this.gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this).load(this.gif).into(this.gifImageView);
        // Final copies, because the anonymous info listener captures these locals.
        final String titu = this.ejercicio;
        final String des = this.desc;
        final String g = this.gif;
        final String vid = this.video;
        ImageView iconImageView = (ImageView) v.findViewById(R.id.ejer2);
        iconImageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = iconImageView.getLayoutParams();
        // LayoutParams height is in pixels. The view has not been laid out yet, so the new height
        // takes effect at its first layout.
        layoutParams.height = 100;
        ((LinearLayout) v.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                M2.this.gifImageView.stopAnimation();
                // Pausing keeps the time spent on the detail screen from being counted. The user
                // resumes with continuar.
                M2.this.isPaused = true;
                Intent i = new Intent(M2.this.getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", vid);
                M2.this.startActivity(i);
            }
        });
        this.sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timeSerie is a plain integer; for
        // example, "30" gives a 30-second step.
        this.duration = Integer.parseInt(M4_4Activity.timeSerie);
        ((ImageView) v.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                M2.this.gifImageView.startAnimation();
                M2.this.isPaused = false;
                M2.this.isCanceled = false;
                // Resuming builds a new timer from the last recorded remainder; for example, a
                // pause at 12400 ms gives a fresh 12400 ms countdown.
                long remaining = M2.this.timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(remaining, 100L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!M2.this.isPaused && !M2.this.isCanceled) {
                            // Shows whole seconds, truncated, so 9500 ms shows "9".
                            M2.this.textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Integer division maps the remaining time onto 100..0. With duration
                            // 30, 30000 / 300 gives 100 and 15000 / 300 gives 50.
                            int progress = (int) (millisUntilFinished / (M2.this.duration * 10));
                            M2.this.progressBar.setProgress(progress);
                            M2.this.timeRemaining = millisUntilFinished;
                            return;
                        }
                        // Reached only when paused or canceled. This timer stops, and
                        // timeRemaining keeps the value from the last running tick.
                        cancel();
                    }

                    @Override
                    public void onFinish() {
                        M2.this.onCountdownFinish();
                    }
                };
                countDownTimer.start();
                // "voz" defaults to true, so spoken cues stay on unless the user turned them off.
                boolean vozOn = M2.this.sharedPref.getBoolean("voz", true);
                if (vozOn) {
                    String weiterMsg = M2.this.getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned later in onCreateView. Clicks can only arrive after
                    // onCreateView returns, so it is set by then.
                    M2.this.ttsManager.initQueue(weiterMsg);
                }
            }
        });
        ((ImageView) v.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                M2.this.gifImageView.stopAnimation();
                boolean vozOn = M2.this.sharedPref.getBoolean("voz", true);
                if (vozOn) {
                    String pausaMsg = M2.this.getResources().getString(R.string.sn_pause);
                    M2.this.ttsManager.initQueue(pausaMsg);
                }
                M2.this.isPaused = true;
            }
        });
        ((ImageView) v.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                // Setting both flags makes the old timer cancel itself instead of reaching
                // onFinish, which would load a second fragment.
                M2.this.isPaused = true;
                M2.this.isCanceled = true;
                boolean vozOn = M2.this.sharedPref.getBoolean("voz", true);
                if (vozOn) {
                    String str = M2.this.getResources().getString(R.string.pausa);
                    String pausaMsg = M2.this.ejercicio;
                    // Speaks the pausa string followed by this exercise's own name. The right
                    // button and onCountdownFinish use the next exercise's name instead.
                    M2.this.ttsManager.initQueue(str + pausaMsg);
                }
                Fragment exercisePauseFragment = new P2();
                M2.this.loadFragment(exercisePauseFragment);
            }
        });
        ((ImageView) v.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                M2.this.isPaused = true;
                M2.this.isCanceled = true;
                boolean vozOn = M2.this.sharedPref.getBoolean("voz", true);
                if (vozOn) {
                    String str = M2.this.getResources().getString(R.string.pausa);
                    String pausaMsg = M2.this.ejercicioNext;
                    M2.this.ttsManager.initQueue(str + pausaMsg);
                }
                // Same destination as a finished countdown, but without the whistle.
                Fragment exercisePauseFragment = new P3();
                M2.this.loadFragment(exercisePauseFragment);
            }
        });
        this.progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Rotating by 180 degrees draws the bar mirrored while its value falls toward 0.
        this.progressBar.setRotation(180.0f);
        this.textView = (TextView) v.findViewById(R.id.timer);
        // Created before the first timer starts. Every handler and onCountdownFinish reuse this
        // single instance.
        this.ttsManager = new TTSManager();
        this.ttsManager.init(getContext());
        // Computed in int arithmetic and then widened to long; 30 s gives 30000 ms.
        final long millisInFuture = this.duration * 1000;
        // The initial countdown starts as soon as the view is created and ticks every 100 ms,
        // using the same tick logic as the resume timer.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!M2.this.isPaused && !M2.this.isCanceled) {
                    M2.this.textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (M2.this.duration * 10));
                    M2.this.progressBar.setProgress(progress);
                    M2.this.timeRemaining = millisUntilFinished;
                    return;
                }
                cancel();
            }

            @Override
            public void onFinish() {
                M2.this.onCountdownFinish();
            }
        };
        countDownTimer.start();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. After a pause, the countdown stays stopped until continuar is
        // pressed.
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
        // Leaving the screen pauses the countdown through the shared flag, just as the pausa
        // button does.
        this.isPaused = true;
    }

    private void onCountdownFinish() {
        // Forces the bar empty, whatever value the last tick left.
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
        // Moves on to P3, the same screen the right button opens.
        Fragment exercisePauseFragment = new P3();
        loadFragment(exercisePauseFragment);
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is dereferenced here, so this must run only while the fragment is
        // attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment is in content_main, this one included. commit
        // schedules the change rather than applying it at once.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
