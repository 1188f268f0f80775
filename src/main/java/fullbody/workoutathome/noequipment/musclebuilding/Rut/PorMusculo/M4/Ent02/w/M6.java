/*
 * Runs one timed exercise screen inside the activity's content_main container. It takes the sixth
 * exercise's title, description, animation and video from static fields of M4_2Activity and counts
 * down the series length parsed from M4_2Activity.timeSerie. Every timer created here checks the
 * shared flags isPaused and isCanceled on each 100 ms tick and cancels itself when either is set.
 * Each unpaused tick stores the time left in timeRemaining, from which the continue button builds
 * a new timer. Running out of time or pressing the right button loads a new P7, the left button
 * loads a new P6, and voice cues and the whistle depend on the voz and pito preferences, both true
 * by default.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent02.p.P7;

public class M6 extends Fragment {

    /**
     * Seconds per series, parsed in onCreateView; the starting milliseconds (duration * 1000) and
     * the progress divisor (duration * 10) both come from it.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Set by pause, info, onPause and the arrow buttons; the timer notices it only on its next
     * tick.
     */
    private boolean isPaused = false;
    /**
     * Set only when an arrow button leaves the screen, and cleared by continue.
     */
    private boolean isCanceled = false;
    /**
     * Time left in milliseconds at the last unpaused tick; 0 until a tick has run.
     */
    private long timeRemaining = 0;
    String desc, gif, video, ejercicio, ejercicioNext;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // M4_2Activity must have set these static fields before this fragment is created; the
        // seventh exercise's name is read only for the forward cue.
        ejercicio = M4_2Activity.ejercicio06;
        desc = M4_2Activity.desc06;
        gif = M4_2Activity.gif06;
        video = M4_2Activity.video06;

        ejercicioNext = M4_2Activity.ejercicio07;

        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final snapshots of the fields for the info listener.
        final String titu = ejercicio;
        final String des = desc;
        final String gifUrl = gif;
        final String videoUrl = video;


        ImageView Ejer1 = v.findViewById(R.id.ejer6);
        Ejer1.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = Ejer1.getLayoutParams();
        // The height is raw pixels, set on the view's own params before it is first laid out.
        params.height = 100;


        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the detail screen is open the countdown cancels itself; onStart later
                // restarts only the animation, so the timer stays stopped until continue.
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

        // A non-numeric timeSerie makes parseInt throw NumberFormatException, and no view is
        // returned.
        duration = Integer.parseInt(M4_2Activity.timeSerie);

        ImageView contin = v.findViewById(R.id.continuar);
        contin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags must be cleared before the new timer starts, or its first tick would
                // cancel it.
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
                // Only the flag changes; timeRemaining still holds the last tick's value for
                // continue to resume from.
                isPaused = true;
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags go up before the swap so a timer outliving this fragment cancels on
                // its next tick.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String name = ejercicio;
                    // The exercise name follows the pausa text directly, with no separator added.
                    ttsManager.initQueue(text + name);
                }
                loadFragment(new P6());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Works like the left button, but names the following exercise and moves forward.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String name = ejercicioNext;
                    ttsManager.initQueue(text + name);
                }
                loadFragment(new P7());
            }
        });


        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // The bar is rotated by a half-turn, so as progress falls it shrinks from the opposite
        // side.
        progressBar.setRotation(180f);
        textView = (TextView) v.findViewById(R.id.timer);

        // Set up before any click can reach a listener; all spoken cues here go through this
        // single instance.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total time in milliseconds; a timeSerie of 45 gives 45000.
        long totalTimeMillis = duration * 1000;

        new CountDownTimer(totalTimeMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Controls never stop this timer directly; they only set flags, and the timer
                // cancels itself here.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Do something every 100 milliseconds
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Truncated percentage remaining: millisUntilFinished * 100 / (duration *
                    // 1000) simplifies to this; with duration 45, 9000 ms left gives 9000 / 450 =
                    // 20.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Only unpaused ticks write this, so continue restarts from the last value
                    // shown.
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
        // The animation restarts each time the fragment becomes visible; the countdown does not.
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
        // After the fragment leaves the foreground, the countdown stays stopped until continue is
        // pressed.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Empties the bar, whistles and announces the next exercise, then swaps in P7.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String name = ejercicioNext;
            ttsManager.initQueue(text + name);
        }
        loadFragment(new P7());
    }


    public void loadFragment(Fragment fragment) {
        // Replaces the fragment in content_main; commit only schedules the change.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
