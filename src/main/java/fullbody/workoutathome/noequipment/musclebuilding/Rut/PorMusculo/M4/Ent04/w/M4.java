/*
 * Runs one timed exercise step. It shows the fourth exercise from M4_4Activity's static fields and
 * counts down M4_4Activity.timeSerie seconds with a text timer and a progress bar. Timers and
 * buttons share the isPaused and isCanceled flags and timeRemaining: a timer cancels itself when a
 * tick sees either flag, and continuar builds a new timer from timeRemaining. When the countdown
 * ends, onCountdownFinish may whistle and speak, depending on the "pito" and "voz" preferences,
 * then replaces this fragment with P5. The left button loads P4 and the right button loads P5
 * directly.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.p.P5;

public class M4 extends Fragment {
    String desc;
    /**
     * Step length in seconds, also used to scale the progress bar.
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
     * Set by pausa, info, left, right and onPause, and cleared only by continuar. Each tick of a
     * running timer checks it.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, which replace this fragment. Cleared by continuar.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last running tick, where a resumed timer starts. It remains 0 until
     * the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // These static fields must be filled by M4_4Activity before this view is created.
        // ejercicio05 is the name announced when moving on.
        this.ejercicio = M4_4Activity.ejercicio04;
        this.desc = M4_4Activity.desc04;
        this.gif = M4_4Activity.gif04;
        this.video = M4_4Activity.video04;
        this.ejercicioNext = M4_4Activity.ejercicio05;
        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(this.ejercicio);
        this.gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this).load(this.gif).into(this.gifImageView);
        // Final locals captured by the anonymous info listener.
        final String titu = this.ejercicio;
        final String des = this.desc;
        final String g = this.gif;
        final String vid = this.video;
        ImageView iconImageView = (ImageView) v.findViewById(R.id.ejer4);
        iconImageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = iconImageView.getLayoutParams();
        // The pixel height takes effect at the icon's first layout.
        layoutParams.height = 100;
        ((LinearLayout) v.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                M4.this.gifImageView.stopAnimation();
                // Stops the countdown while the detail screen is shown. The user resumes with
                // continuar.
                M4.this.isPaused = true;
                Intent i = new Intent(M4.this.getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", vid);
                M4.this.startActivity(i);
            }
        });
        this.sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Non-integer text makes Integer.parseInt throw NumberFormatException; "20" gives a
        // 20-second step.
        this.duration = Integer.parseInt(M4_4Activity.timeSerie);
        ((ImageView) v.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                M4.this.gifImageView.startAnimation();
                M4.this.isPaused = false;
                M4.this.isCanceled = false;
                // A new timer starts from the saved remainder; a pause at 5300 ms resumes as a
                // 5300 ms countdown.
                long remaining = M4.this.timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(remaining, 100L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!M4.this.isPaused && !M4.this.isCanceled) {
                            // Seconds are truncated, so 1900 ms shows "1".
                            M4.this.textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Integer division maps the remaining time onto 100..0. With duration
                            // 20, 20000 / 200 gives 100 and 5000 / 200 gives 25.
                            int progress = (int) (millisUntilFinished / (M4.this.duration * 10));
                            M4.this.progressBar.setProgress(progress);
                            M4.this.timeRemaining = millisUntilFinished;
                            return;
                        }
                        // Paused or canceled: this timer stops, and timeRemaining holds the last
                        // running value.
                        cancel();
                    }

                    @Override
                    public void onFinish() {
                        M4.this.onCountdownFinish();
                    }
                };
                countDownTimer.start();
                // "voz" defaults to true.
                boolean vozOn = M4.this.sharedPref.getBoolean("voz", true);
                if (vozOn) {
                    String weiterMsg = M4.this.getResources().getString(R.string.sn_weiter);
                    // Set by the time any click arrives, because ttsManager is assigned before
                    // onCreateView returns.
                    M4.this.ttsManager.initQueue(weiterMsg);
                }
            }
        });
        ((ImageView) v.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                M4.this.gifImageView.stopAnimation();
                boolean vozOn = M4.this.sharedPref.getBoolean("voz", true);
                if (vozOn) {
                    String pausaMsg = M4.this.getResources().getString(R.string.sn_pause);
                    M4.this.ttsManager.initQueue(pausaMsg);
                }
                M4.this.isPaused = true;
            }
        });
        ((ImageView) v.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                // Setting both flags prevents the old timer from reaching onFinish and loading a
                // second fragment.
                M4.this.isPaused = true;
                M4.this.isCanceled = true;
                boolean vozOn = M4.this.sharedPref.getBoolean("voz", true);
                if (vozOn) {
                    String str = M4.this.getResources().getString(R.string.pausa);
                    String pausaMsg = M4.this.ejercicio;
                    // Speaks the pausa string and this exercise's name. The right button and
                    // onCountdownFinish announce the next exercise instead.
                    M4.this.ttsManager.initQueue(str + pausaMsg);
                }
                Fragment exercisePauseFragment = new P4();
                M4.this.loadFragment(exercisePauseFragment);
            }
        });
        ((ImageView) v.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                M4.this.isPaused = true;
                M4.this.isCanceled = true;
                boolean vozOn = M4.this.sharedPref.getBoolean("voz", true);
                if (vozOn) {
                    String str = M4.this.getResources().getString(R.string.pausa);
                    String pausaMsg = M4.this.ejercicioNext;
                    M4.this.ttsManager.initQueue(str + pausaMsg);
                }
                // Same destination as a finished countdown, minus the whistle.
                Fragment exercisePauseFragment = new P5();
                M4.this.loadFragment(exercisePauseFragment);
            }
        });
        this.progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // The 180-degree rotation draws the bar mirrored as its value falls.
        this.progressBar.setRotation(180.0f);
        this.textView = (TextView) v.findViewById(R.id.timer);
        // A single instance, created before any timer, is reused by every handler.
        this.ttsManager = new TTSManager();
        this.ttsManager.init(getContext());
        // Computed as an int and widened to long; 20 s gives 20000 ms.
        final long millisInFuture = this.duration * 1000;
        // The initial countdown, ticking every 100 ms and starting with the view.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!M4.this.isPaused && !M4.this.isCanceled) {
                    M4.this.textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (M4.this.duration * 10));
                    M4.this.progressBar.setProgress(progress);
                    M4.this.timeRemaining = millisUntilFinished;
                    return;
                }
                cancel();
            }

            @Override
            public void onFinish() {
                M4.this.onCountdownFinish();
            }
        };
        countDownTimer.start();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes. The countdown waits for continuar.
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
        // Pauses the countdown through the shared flag when the screen is left.
        this.isPaused = true;
    }

    private void onCountdownFinish() {
        // Forces the bar empty whatever the last tick set.
        this.progressBar.setProgress(0);
        // "pito" defaults to true.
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
        // Moves on to P5, as the right button does.
        Fragment exercisePauseFragment = new P5();
        loadFragment(exercisePauseFragment);
    }

    public void loadFragment(Fragment fragment) {
        // Valid only while the fragment is attached, since getActivity() is dereferenced.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // replace swaps out this fragment in content_main, and commit schedules the change rather
        // than running it immediately.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
