/*
 * Runs one timed exercise screen of the Ent08 workout. It reads the name, description, GIF and
 * video from the Ent08Activity static fields ending in 07, plus the ejercicio08 name as the next
 * exercise, and shows them. It then counts down Ent08Activity.timeSerie seconds with a text
 * readout and a progress bar. Pause, info, the arrow buttons and onPause set the shared
 * isPaused/isCanceled flags; each running timer checks them on every tick and cancels itself,
 * keeping its last value in timeRemaining so continue can resume from it. At zero, or on an arrow,
 * it may whistle and speak, then replaces itself in content_main with P7 or P8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.Ent08Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.p.P8;

public class M7 extends Fragment {
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Stays null until near the end of onCreateView; the click listeners use it, which works
     * because clicks can only arrive after onCreateView has returned.
     */
    private TTSManager ttsManager = null;
    /**
     * Countdown length in whole seconds, parsed from Ent08Activity.timeSerie; it is also the base
     * of the progress divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * A timer that sees this on its next tick cancels itself, so a pause takes effect within about
     * one 100 ms tick.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused only when leaving by an arrow button; continue clears both.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continue starts a fresh timer from
     * this value. It starts at 0.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // These static values are read once, so Ent08Activity must have filled them before this
        // fragment's view is created; later changes are not picked up.
        ejercicio=Ent08Activity.ejercicio07;
        desc=Ent08Activity.desc07;
        gif=Ent08Activity.gif07;
        video=Ent08Activity.video07;
        ejercicioNext=Ent08Activity.ejercicio08;

        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the gif string asynchronously, tied to this fragment's
        // lifecycle.
        Glide.with(M7.this)
                .load(gif)
                .into(gifImageView);

        // Local copies so the anonymous info listener below can capture them as effectively final
        // values.
        var titulo=ejercicio;
        var descText=desc;
        var gifUrl=gif;
        var videoUrl=video;

        ImageView ejerTool = (ImageView) view.findViewById(R.id.ejer7);
        ejerTool.setImageResource(R.drawable.ic_tool_8);
        // Layout-param height is in raw pixels, not dp, so the icon's on-screen size varies with
        // screen density.
        ejerTool.getLayoutParams().height = 100;

        LinearLayout ejerInfo = view.findViewById(R.id.info);
        ejerInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown like the pause button, but
                // without the spoken cue; the user resumes with continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent action2Intent = new Intent(getContext(), DetailActCls.class);
                action2Intent.putExtra("titulo", titulo);
                action2Intent.putExtra("desc", descText);
                action2Intent.putExtra("gif", gifUrl);
                action2Intent.putExtra("video", videoUrl);
                startActivity(action2Intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer
        // string, which aborts view creation.
        duration = Integer.parseInt(Ent08Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes by starting a new timer from timeRemaining, because the old one
                // cancelled itself once it saw isPaused.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps remaining time to a percentage of duration: with duration 30,
                            // 15000 ms left gives 15000 / 300 = 50, and the full 30000 ms gives
                            // 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The timer keeps running until its next tick, then cancels itself
                            // here, so onFinish does not fire for a paused or abandoned countdown.
                            this.cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // A missing "voz" preference counts as true, so spoken cues are on by default.
                if (sharedPref.getBoolean("voz", true)) {
                    String bb = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(bb);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String bb = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(bb);
                }
                // Pausing leaves isCanceled false, so continue picks up at timeRemaining.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set before the fragment is replaced, so this fragment's timer
                // cancels on its next tick instead of reaching onCountdownFinish later.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String bb1 = getResources().getString(R.string.pausa);
                    String bb2 = ejercicio;
                    // Speaks the pausa string followed directly by this fragment's own exercise
                    // name, with no separator added.
                    ttsManager.initQueue(bb1+bb2);
                }
                loadFragment(new P7());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String bb1 = getResources().getString(R.string.pausa);
                    String bb2 = ejercicioNext;
                    ttsManager.initQueue(bb1+bb2);
                }
                // The right arrow goes to the same P8 screen that a finished countdown leads to,
                // announcing the next exercise name first.
                loadFragment(new P8());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar drain toward 0 from the opposite side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Created before the first timer starts, so onCountdownFinish finds it set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first countdown starts as soon as the view is built, after textView and progressBar
        // are assigned, because its onTick writes to both; 30 seconds becomes 30000 ms in int
        // arithmetic.
        new CountDownTimer(duration*1000, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only restarts the GIF; after onPause the countdown stays paused until continue is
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
        // Leaving the screen, for example for the detail activity, pauses the countdown with the
        // remaining time kept in timeRemaining.
        isPaused = true;
    }

    /**
     * Called from onFinish of whichever timer reaches zero: it clears the bar, whistles if "pito"
     * is on (default true), announces the next exercise if "voz" is on, then moves to P8.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String bb = getResources().getString(R.string.pausa);
            ttsManager.initQueue(bb+ejercicioNext);
        }
        loadFragment(new P8());
    }

    /**
     * Swaps the fragment in content_main through the host activity's support fragment manager;
     * getActivity() is dereferenced, so the fragment must still be attached. commit() schedules
     * the change rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
