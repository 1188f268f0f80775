/*
 * Runs one timed step of a warm-up sequence, showing the third exercise's title and GIF from the
 * WaEnt09 fields and counting down WaEnt09.timeSerie seconds on a timer text and a progress bar.
 * On completion it whistles, announces the next exercise and replaces itself with P4. The buttons
 * and timers coordinate through isPaused, isCanceled and timeRemaining. A set flag makes the live
 * timer cancel on its next tick, and play launches a new timer from the last saved remaining time.
 * The voz and pito preferences gate the voice and whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est09.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est09.WaEnt09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est09.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est09.p.P4;

public class M3 extends Fragment {

    /**
     * Its progress is the fraction of the countdown still left; it is rotated in onCreateView.
     */
    private ProgressBar progressBar;

    /**
     * Seconds per exercise, used for the first countdown and for the progress divisor.
     */
    private int duration;

    /**
     * Assigned only late in onCreateView; handlers that speak assume it is already initialised.
     */
    private TTSManager ttsManager = null;

    /**
     * Each timer tick checks this flag and cancels the timer when it is true; pause, info,
     * navigation and onPause set it.
     */
    private boolean isPaused = false;

    /**
     * Raised only by left and right so a live timer stops before the fragment is swapped; play
     * lowers it.
     */
    private boolean isCanceled = false;

    /**
     * The last tick's remaining milliseconds, where play resumes.
     */
    private long timeRemaining = 0;

    String ejercicio;
    String desc;
    String gif;
    String video;

    private TextView textView;
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;

    /**
     * The following exercise's name, announced by right and at the finish.
     */
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Entry 03 of the WaEnt09 fields, read on every view creation.
        ejercicio = WaEnt09.ejercicio03;
        desc = WaEnt09.desc03;
        gif = WaEnt09.gif03;
        video = WaEnt09.video03;

        ejercicioNext = WaEnt09.ejercicio04;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Load the gif using Glide
        Glide.with(this).load(gif).into(gifImageView);

        // Final snapshots captured by the info handler.
        final String exercise = ejercicio;
        final String description = desc;
        final String image = gif;
        final String videoURL = video;

        ImageView ejercicioTool = rootView.findViewById(R.id.ejer3);
        int imageResourceId;
        imageResourceId = R.drawable.ic_tool_8;
        ejercicioTool.setImageResource(imageResourceId);

        // Height in raw pixels
        ViewGroup.LayoutParams layoutParamsE = ejercicioTool.getLayoutParams();
        // The height is given in raw pixels, so it does not scale with density.
        layoutParamsE.height = 100;

        // Info pauses and opens DetailActCls with the extras titulo, desc, gif and video.
        LinearLayout shareBtn = rootView.findViewById(R.id.info);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pauses the countdown while the details are shown; play is needed to continue.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise);
                intent.putExtra("desc", description);
                intent.putExtra("gif", image);
                intent.putExtra("video", videoURL);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timeSerie throws NumberFormatException here, before any timer runs.
        duration = Integer.parseInt(WaEnt09.timeSerie);

        ImageView btnPlay = rootView.findViewById(R.id.continuar);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starting point for the new timer, taken from the previous timer's last tick.
                long timeRemainingPlay = timeRemaining;

                new CountDownTimer(timeRemainingPlay, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The timer ends itself, since nothing else holds a reference to it.
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }

                        // Truncated seconds: 9999 ms displays 9.
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Percent left; with duration 20 the divisor is 200, so 5000 ms gives 25.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);

                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The resume cue plays only if voz is on or unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });

        ImageView btnPause = rootView.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }

                // The running timer cancels at its next tick, keeping the last timeRemaining.
                isPaused = true;
            }
        });

        // botones next y previous
        ImageView leftF = rootView.findViewById(R.id.left);
        // Left halts timers, speaks the current exercise after the pausa text, and loads P3.
        leftF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised so the live timer quits before the new fragment starts.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ex = ejercicio;
                    ttsManager.initQueue(pausa + ex);
                }

                loadFragment(new P3());
            }
        });

        ImageView rightF = rootView.findViewById(R.id.right);
        // Right speaks the next exercise and loads P4, the same target as onCountdownFinish.
        rightF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ex = ejercicioNext;
                    ttsManager.initQueue(pausa + ex);
                }

                loadFragment(new P4());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned around so the bar empties toward the other edge as the progress falls.
        progressBar.setRotation(180); // Rotate 180 degrees
        textView = rootView.findViewById(R.id.timer);

        // Needed before any timer can finish or any speaking button is used.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 20 seconds becomes 20000 ms.
        long totalDurationMillis = duration * 1000;

        // The first countdown begins right away, with the same tick body as play.
        new CountDownTimer(totalDurationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }

                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);

                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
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

    /**
     * Pauses the countdown when the fragment leaves the foreground, so play is required after
     * returning.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Stop the animation when the fragment is paused
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Shared finish path for both timers: zero the bar, whistle if pito is on, announce the next
     * exercise if voz is on, then go to P4.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String ex = ejercicioNext;
            ttsManager.initQueue(pausa + ex);
        }

        loadFragment(new P4());
    }

    // load fragment
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit queues the swap instead of running it immediately, and getActivity is null when
        // the fragment is detached.
        fragmentTransaction.commit(); // save the changes
    }
}
