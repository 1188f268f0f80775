/*
 * Runs one timed exercise screen inside the activity's content_main container. It reads the fifth
 * exercise's title, description, animation and video from static fields of M4_2Activity, shows
 * them, and counts down the series length parsed from M4_2Activity.timeSerie. The timers and the
 * buttons share two flags, isPaused and isCanceled, which each timer checks on every 100 ms tick
 * to cancel itself. They also share timeRemaining, which each unpaused tick writes so that the
 * continue button can start a fresh timer from that point. When the count runs out, or the right
 * button is pressed, a new P6 replaces this screen through loadFragment; the left button loads a
 * new P5, and spoken cues and the whistle play only while the voz and pito preferences are true,
 * their default.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.p.P6;

public class M5 extends Fragment {

    /**
     * Series length in seconds, set from timeSerie in onCreateView; both the starting total
     * (duration * 1000 ms) and the progress divisor (duration * 10) are derived from it.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Raised by pause, info, onPause and both arrow buttons; a running timer only sees it at its
     * next tick and cancels itself then.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons before leaving the screen, and cleared again by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; it stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    String desc, gif, video, ejercicio, ejercicioNext;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static fields must already be filled by M4_2Activity when this fragment is
        // created; the sixth exercise's name is kept for the cue spoken when moving forward.
        ejercicio = M4_2Activity.ejercicio05;
        desc = M4_2Activity.desc05;
        gif = M4_2Activity.gif05;
        video = M4_2Activity.video05;

        ejercicioNext = M4_2Activity.ejercicio06;

        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies of the fields, taken now, for use by the info listener.
        final String titu = ejercicio;
        final String des = desc;
        final String gifUrl = gif;
        final String videoUrl = video;


        ImageView Ejer1 = v.findViewById(R.id.ejer5);
        Ejer1.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = Ejer1.getLayoutParams();
        // The height is in raw pixels, not dp, and is written into the view's own params before
        // its first layout.
        params.height = 100;


        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing here makes the timer cancel itself while the detail screen is open;
                // onStart restarts only the animation on return, so the countdown waits for
                // continue.
                gifImageView.stopAnimation();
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

        // parseInt throws NumberFormatException for a non-numeric timeSerie, so no view is
        // returned in that case.
        duration = Integer.parseInt(M4_2Activity.timeSerie);

        ImageView contin = v.findViewById(R.id.continuar);
        contin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared before the new timer starts, otherwise its first tick
                // would see them still set and cancel it at once.
                gifImageView.startAnimation();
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
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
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
                // Only the flag is raised; timeRemaining keeps the last tick's value, which
                // continue resumes from.
                isPaused = true;
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags before the swap makes a timer still running after this
                // fragment is replaced cancel itself on its next tick.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String name = ejercicio;
                    // The current exercise's name is joined straight onto the pausa string with no
                    // separator.
                    ttsManager.initQueue(text + name);
                }
                loadFragment(new P5());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Same as the left button, but it announces and loads the following exercise.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String name = ejercicioNext;
                    ttsManager.initQueue(text + name);
                }
                loadFragment(new P6());
            }
        });


        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // The bar is drawn turned by a half-turn, so the falling progress value shrinks it from
        // the opposite side.
        progressBar.setRotation(180f);
        textView = (TextView) v.findViewById(R.id.timer);

        // Created before any click can arrive, since clicks need the returned view on screen;
        // every spoken cue in this class goes through this one instance.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total in milliseconds; a timeSerie of 30 gives 30000.
        long totalTimeMillis = duration * 1000;

        new CountDownTimer(totalTimeMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pause and navigation never touch this timer object; they only set flags, and the
                // timer cancels itself here.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Do something every 100 milliseconds
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage of time left, truncated: millisUntilFinished * 100 / (duration *
                    // 1000) reduces to millisUntilFinished / (duration * 10); with duration 30,
                    // 15000 ms left gives 15000 / 300 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Written only on unpaused ticks, so continue resumes from the last shown
                    // value rather than the exact moment of pausing.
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
        // Restarts the animation whenever the fragment becomes visible again, but leaves the
        // countdown paused.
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
        // Leaving the foreground pauses the countdown, and nothing resumes it except the continue
        // button.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Clears the bar, plays the whistle and announces the next exercise before the swap to P6.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String name = ejercicioNext;
            ttsManager.initQueue(text + name);
        }
        loadFragment(new P6());
    }


    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment occupies content_main; commit schedules the change rather
        // than running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
