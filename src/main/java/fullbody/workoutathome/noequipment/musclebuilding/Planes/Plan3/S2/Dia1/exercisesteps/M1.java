/*
 * Runs the first exercise step of the session. It shows the name and GIF of Dia01ActTime's
 * exercise 01 and counts down timeSerie seconds on a text view and a reversed progress bar, then
 * replaces itself with P2. The countdowns and the buttons share isPaused, isCanceled and
 * timeRemaining: a paused or canceled timer stops itself on its next tick, and the continue button
 * builds a fresh timer from the saved remaining time. Spoken cues through TTSManager and the
 * whistle depend on the "voz" and "pito" preferences, both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.exercisesteps;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M1 extends Fragment {
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Shared by every timer created here and by the button handlers. Timers are never stopped from
     * outside; each one checks these flags on every tick and cancels itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused. It is the start value for the timer
     * the continue button builds, and it stays 0 until the first such tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia01ActTime.ejercicio01;
        desc = Dia01ActTime.desc01;
        gif = Dia01ActTime.gif01;
        video = Dia01ActTime.video01;
        ejercicioNext = Dia01ActTime.ejercicio02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final snapshots of the four values, captured by the info listener below.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView imageView1 = view.findViewById(R.id.ejer1);
        imageView1.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in pixels, not dp.
        imageView1.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Opening the details pauses the step: the running timer cancels itself on its
                // next tick. Returning does not clear isPaused, so the countdown resumes only
                // through the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                // Crear un Intent para abrir la nueva actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be a whole number written as text, or parseInt throws
        // NumberFormatException. It counts seconds, since the timer below multiplies it by 1000.
        duration = Integer.parseInt(Dia01ActTime.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Each tap builds a new timer that ticks every 100 ms, starting from
                // timeRemaining.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update the progress bar
                            int progress = (int)(millisUntilFinished / (duration * 10)); // Percentage of the total time still remaining
                            // With duration 30, 15000 ms left gives 15000 / 300 = 50, so the value
                            // falls from 100 toward 0. duration must be positive, or the divisor
                            // is zero.
                            progressBar.setProgress(progress);

                            // Save the time remaining
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The spoken cue is queued after the timer starts. "voz" counts as true when the
                // key was never stored.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView detener = (ImageView) view.findViewById(R.id.pausa);
        detener.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;

            }
        });

        // The left arrow behaves exactly like pause; it does not move to an earlier step.
        final ImageView izquier =  view.findViewById(R.id.left);
        izquier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;

            }
        });

        final ImageView derecha =  view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer cancels itself before P2 takes the
                // container. The announcement matches the one in onCountdownFinish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = null;
                    String textt = getResources().getString(R.string.pausa);
                    String temp = ejercicioNext;
                    text = textt + temp;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P2());

            }
        });



        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the shrinking remaining-time value empties the bar from the
        // opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Assigned after the listeners above are set up. This works because they read ttsManager
        // only when clicked, which happens after onCreateView has returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long millisInFuture = duration * 1000;
        // The first timer starts as soon as the view is built. The display shows whole seconds, so
        // 29999 ms left reads as 29.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Update the progress bar
                    int progress = (int)(millisUntilFinished / (duration * 10)); // Percentage of the total time still remaining
                    progressBar.setProgress(progress);
                    // Save the time remaining
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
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
        // Only the continue button clears isPaused, so once the fragment comes back to the
        // foreground the timer stays stopped until the user taps continue.
        isPaused = true;
    }


    /**
     * Runs from onFinish of whichever timer reaches zero. It empties the bar, plays the whistle if
     * "pito" allows, announces the next exercise, then moves to P2.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = null;
            String textt = getResources().getString(R.string.pausa);
            String temp = ejercicioNext;
            text = textt + temp;
            ttsManager.initQueue(text);
        }

        loadFragment(new P2());
    }


    public void loadFragment(Fragment fragment) {
        // Uses the host activity's manager and the same content_main container as
        // ActivityFrags.loadFragment. getActivity() returns null once the fragment is detached, so
        // this must run while it is attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
