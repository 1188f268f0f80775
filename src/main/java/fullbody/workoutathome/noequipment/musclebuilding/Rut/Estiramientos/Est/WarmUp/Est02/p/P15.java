/*
 * Runs a rest countdown ahead of the exercise held in WaEnt02's "15" fields, with the "14"
 * exercise as the previous one. The layout, countdown, flags and buttons follow the same flow as
 * in P14. The rest length comes from WaEnt02.timePause, and when the timer ends it may whistle and
 * speak the exercise name before swapping in M15. The click handlers and lifecycle callbacks share
 * isPaused, isCanceled and timeRemaining with the running timer, which cancels itself on a tick
 * once either flag is set. Left opens M14 and right opens M15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.WaEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.w.M15;

public class P15 extends Fragment {

    /**
     * Rest length in seconds, used for the first timer's length and for scaling progress in each
     * tick.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Polled by every tick of a running timer; any handler that sets it stops the countdown on the
     * next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last tick's milliseconds left, used as the continue button's starting length.
     */
    private long timeRemaining = 0;
    /**
     * Previous exercise's name, spoken by the left button.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container,
                false);

        // Copied from WaEnt02 statics each time the view is created.
        ejercicio0Name = WaEnt02.ejercicio14;
        ejercicioName = WaEnt02.ejercicio15;
        ejercicioDesc = WaEnt02.desc15;
        ejercicioGif = WaEnt02.gif15;
        ejercicioVideo = WaEnt02.video15;
        // Final copies for the info listener, passed to DetailActCls as the "titulo", "desc",
        // "gif" and "video" extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView guia = view.findViewById(R.id.ejer15);
        guia.setImageResource(R.drawable.ic_ejercicios);
        guia.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = guia.getLayoutParams();
        layoutParams.height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // The detail screen pauses the countdown, and returning does not resume it on its
                // own.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });
        //start countdown
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String s = WaEnt02.timePause;
        // A non-numeric timePause makes Integer.parseInt throw NumberFormatException here, before
        // any timer starts.
        duration = Integer.parseInt(s);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Seconds become milliseconds, for example 20 seconds gives 20000.
        long millisecondsInFuture = duration * 1000;
        final CountDownTimer countDownTimer = new CountDownTimer(millisecondsInFuture,
                100) {

            public void onTick(long millisUntilFinished) {
                // Cancelling from inside the tick means a paused timer may run for up to one more
                // tick interval.
                if (isPaused||isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent left, since millis / (duration*10) equals millis*100 /
                    // (duration*1000); with duration 20 and 15000 ms left, 15000 / 200 = 75.
                    int sec = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(sec);
                    // Kept up to date so that pausing at any tick leaves an exact resume point.
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Each cue is skipped only when its preference is explicitly false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Sets the bar to empty, because the last tick can leave a small value above zero.
                progressBar.setProgress(0);
                loadFragment(new M15());

            }
        };
        countDownTimer.start();

        ImageView b1 = view.findViewById(R.id.pausa);
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pause leaves isCanceled clear, so only continue starts the countdown again.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(s);
                }
            }
        });

        ImageView b2 = view.findViewById(R.id.left);
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled as well as isPaused marks the timer as abandoned, not just
                // paused.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String s = ejercicio0Name;
                    ttsManager.initQueue(s);
                }
                // Returns to the previous exercise.
                loadFragment(new M14());

            }
        });

        ImageView b3 = view.findViewById(R.id.right);
        b3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String s = ejercicioName;
                    ttsManager.initQueue(s);
                }
                // Starts this exercise at once, without finishing the countdown.
                loadFragment(new M15());
            }
        });

        ImageView b4 = view.findViewById(R.id.continuar);
        b4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(s);
                }
                gifImageView.startAnimation();
                // Clearing both flags lets the new timer's ticks run; a previous timer has already
                // cancelled itself.
                isPaused = false;
                isCanceled = false;
                long millisecondsInFuture = timeRemaining;
                // This timer starts from the last saved time, so progress still scales against the
                // full duration and the bar carries on from the same percent.
                new CountDownTimer(millisecondsInFuture, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused||isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int sec = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(sec);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        // Finishing after a resume skips the whistle and voice cue and only shows
                        // M15.
                        loadFragment(new M15());
                    }
                }.start();
            }
        });

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif whenever the fragment becomes visible again, so it also runs after the
        // detail screen closes.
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
        // Also stops the countdown when the fragment leaves the foreground, and continue must be
        // pressed to resume.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment is in content_main, and fails if the fragment is no longer
        // attached to an activity.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
