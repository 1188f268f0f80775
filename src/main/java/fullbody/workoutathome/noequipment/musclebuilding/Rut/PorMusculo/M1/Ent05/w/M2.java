/*
 * Runs one timed exercise screen: it shows the second exercise's title and GIF, taken from static
 * fields of M1_5Activity, and counts down timeSerie seconds on a progress bar and a text view. The
 * timer callbacks and button listeners share isPaused, isCanceled and timeRemaining. Setting
 * either flag makes the running timer cancel itself at its next tick, and continue starts a fresh
 * timer from timeRemaining. When the countdown ends, or an arrow is pressed, the screen may speak
 * through TTSManager and then replaces itself in R.id.content_main with a new P2 or P3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent05.w;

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

import androidx.annotation.NonNull;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent05.M1_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent05.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent05.p.P3;

public class M2 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Exercise length in whole seconds. Both timers and the progress formula read it.
     */
    private int duration;
    /**
     * Assigned near the end of onCreateView. The listeners read this field only when clicked,
     * which cannot happen before the view is returned.
     */
    private TTSManager ttsManager = null;
    /**
     * Checked by every tick. Pause, info, back, next and onPause set it, and only continue clears
     * it.
     */
    private boolean isPaused = false;
    /**
     * Set along with isPaused before switching fragments, so the abandoned timer cancels itself
     * rather than reaching onFinish and loading another fragment.
     */
    private boolean isCanceled = false;
    /**
     * Holds the last millisUntilFinished seen by a running tick, and continue restarts from it. It
     * stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    String ejercicio,ejercicioNext, desc, gif, video;
    private SharedPreferences sharedPref;

    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View v= inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // These static fields must already be set when the view is created. ejercicio03 is used
        // only to announce what comes next.
        ejercicio= M1_5Activity.ejercicio02;
        desc=M1_5Activity.desc02;
        gif=M1_5Activity.gif02;
        video=M1_5Activity.video02;
        ejercicioNext= M1_5Activity.ejercicio03;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);

        // loading GIFs via URL using Glide
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        String titu =ejercicio;
        String des =desc;
        String g =gif;
        String v1 =video;

        ImageView ejer2 = v.findViewById(R.id.ejer2);
        // Marks slot ejer2 with the ic_tool_8 icon; the height is set in pixels on its existing
        // layout params.
        ejer2.setImageResource(R.drawable.ic_tool_8);
        ejer2.getLayoutParams().height=100;

        //go to detail of exercise
        LinearLayout layoutLeft = v.findViewById(R.id.info);
        layoutLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown. It stays paused on return,
                // because onStart restarts only the GIF.
                gifImageView.stopAnimation();
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v1);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException unless timeSerie is a decimal integer. The value
        // counts as seconds, so "30" gives a 30000 ms countdown.
        duration = Integer.parseInt(M1_5Activity.timeSerie);

        //continue
        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resume the countdown
                long remainingTime = timeRemaining;
                // Builds a new timer from the saved time. The paused timer already cancelled
                // itself on the tick after isPaused was set.
                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Scales the time left to 0..100. With duration 30, 15000 ms left
                            // gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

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

                // announce the resume
                if (sharedPref.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }
            }
        });

        //pause
        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                // Only sets the flag. The timer notices it at its next tick, cancels itself, and
                // leaves timeRemaining at the last value shown.
                isPaused = true;
            }
        });


        //get back
        ImageView vol = v.findViewById(R.id.left);
        vol.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String warmup = getResources().getString(R.string.pausa);
                    String ejer=ejercicio;
                    // Back speaks the pausa string followed by this screen's own exercise, whereas
                    // next speaks the following one.
                    ttsManager.initQueue(warmup + ejer);
                }
                Fragment someFragment = new P2();
                loadFragment(someFragment);
            }
        });

        //get next
        ImageView exercise = v.findViewById(R.id.right);
        exercise.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String warmup = getResources().getString(R.string.pausa);
                    String ejer=ejercicioNext;
                    ttsManager.initQueue(warmup + ejer);
                }
                Fragment someFragment = new P3();
                loadFragment(someFragment);
            }
        });


        progressBar = v.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar drain from the opposite side as progress falls
        // from 100 to 0.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long totalDuration = duration * 1000;

        // Starts as soon as the view is created. The text shows whole seconds, so 4999 ms displays
        // 4.
        CountDownTimer countDownTimer = new CountDownTimer(totalDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelling from inside the tick is the only way this timer stops early,
                    // since nothing else keeps a reference to it.
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };

        countDownTimer.start();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();  // Always call the superclass method first
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();  // Always call the superclass method first
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();  // Always call the superclass method first
        gifImageView.stopAnimation();
        // Leaving the screen stops the countdown through the shared flag, and timeRemaining keeps
        // the point to resume from.
        isPaused = true;

    }

    private void onCountdownFinish() {

        // Reached from either timer's onFinish. The whistle plays when pito is on, and the next
        // exercise is spoken when voz is on; both default to true.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // speak the pause
        if (sharedPref.getBoolean("voz", true)) {
            String warmup = getResources().getString(R.string.pausa);
            String pau=ejercicioNext;
            ttsManager.initQueue(warmup + pau);
        }
        Fragment someFragment = new P3();
        loadFragment(someFragment);
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is dereferenced, so the fragment must be attached. commit() schedules the
        // replace; it does not run immediately.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
