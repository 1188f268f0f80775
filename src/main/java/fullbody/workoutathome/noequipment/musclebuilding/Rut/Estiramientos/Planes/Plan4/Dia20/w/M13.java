/*
 * Shows one timed exercise whose name, description, GIF and video come from the Dia20 fields
 * ending in 13, plays the GIF, and counts down Dia20.timeSerie seconds on a text view and a
 * progress bar. The countdown timers, the button listeners and onPause coordinate through the
 * shared isPaused, isCanceled and timeRemaining fields. Setting either flag makes the running
 * timer cancel itself on its next tick, and resume starts a fresh timer from timeRemaining. When
 * time runs out, or the right arrow is pressed, the fragment is replaced by P14; the left arrow
 * replaces it with P13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.p.P14;

public class M13 extends Fragment {

    private GifImageView gifImageView;
    private int duration;
    /**
     * Filled from Dia20 in onCreateView; ejercicioNext is only spoken, to announce the exercise
     * that follows.
     */
    String gif, video, ejercicio, desc, ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, the arrows and onPause, and cleared only by continuar; a running timer
     * checks it on every tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, so the running timer stops instead of reaching onFinish and
     * loading a second fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last active tick; resume restarts from this value, which stays 0
     * until the first tick stores one.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia20.ejercicio13;
        desc = Dia20.desc13;
        gif = Dia20.gif13;
        video = Dia20.video13;
        ejercicioNext = Dia20.ejercicio14;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Locals captured by the info listener, so the detail screen receives the values read at
        // this point.
        String titu = ejercicio;
        String des = desc;
        String gif_url = gif;
        String video_url = video;

        // Marks the ejer13 image with ic_tool_8; layout param heights are pixel sizes, so 100
        // means 100 px.
        ImageView img = view.findViewById(R.id.ejer13);
        img.setImageResource(R.drawable.ic_tool_8);
        img.getLayoutParams().height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stops the GIF and pauses the countdown before DetailActCls covers the screen;
                // returning does not resume it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu); intent.putExtra("desc", des); intent.putExtra("gif", gif_url); intent.putExtra("video", video_url);
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timeSerie makes parseInt throw NumberFormatException here, before any
        // timer exists; "30" gives 30.
        duration = Integer.parseInt(Dia20.timeSerie);    // duration of the countdown in seconds


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clears both flags and builds a new timer from timeRemaining, because the old one
                // cancelled itself; paused at 12400 ms, resume counts down 12400 ms.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long timeRemainingToUse = timeRemaining;
                new CountDownTimer(timeRemainingToUse, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000)); // update textview with remaining time in seconds
                            // Remaining time as a percentage of the full length: with duration 30,
                            // 30000 ms gives 30000 / 300 = 100 and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // store the remaining time
                        } else {
                            // Any flag stops this timer on its first tick after being set, leaving
                            // timeRemaining at the value from the last active tick.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Voice cues are on when "voz" has never been saved, since true is the default.
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);

                }
                // Only sets the flag; the running timer cancels on its next tick and the displayed
                // seconds stay at their last value.
                isPaused = true;
            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before leaving so the running timer cancels rather than later
                // calling onCountdownFinish, which would replace P13 with P14.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    // Speaks the pausa string followed by this exercise's name before returning to
                    // P13.
                    ttsManager.initQueue(pause + ejercicio);
                }
                loadFragment(new P13());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Stops the timer the same way as the left arrow, then skips straight to P14, the
                // fragment the countdown would load on finishing.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pause + ejercicioNext);
                }
                loadFragment(new P14());
            }
        });
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar's filled side runs from the opposite end.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);
        // Created after the listeners are attached; they read the field only when clicked, after
        // onCreateView returns, so they use this instance.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The first run covers the whole length: 30 seconds gives 30000 ms.
        long millisInFuture = duration * 1000;

        // The countdown starts as soon as the view is built, without waiting for continuar.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // update textview with remaining time in seconds
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // store the remaining time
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
        // Leaving the foreground pauses the countdown too; nothing restarts it on return except
        // the continuar button.
        isPaused = true;
    }

    /**
     * Reached only when a timer runs out with no flag set: empties the bar, whistles if "pito" is
     * on (default on), announces the next exercise and moves to P14.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pause + ejercicioNext);
        }
        loadFragment(new P14());


    }

    /**
     * Replaces whatever is in content_main of the host activity without adding a back-stack entry;
     * getActivity() must be non-null, so the fragment has to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
