/*
 * Shows one timed exercise of the M1_5Activity routine and runs a countdown of
 * M1_5Activity.timeSerie seconds that drives a seconds label and a progress bar. The isPaused and
 * isCanceled flags are shared by every listener and by each timer's onTick. Once either flag is
 * set, onTick calls cancel(); otherwise it saves the time left in timeRemaining. Play starts a
 * fresh timer from timeRemaining, so a pause followed by play continues where the count stopped.
 * The arrows and the end of the count speak a cue when the voz setting is on, then swap the
 * fragment held in content_main.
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent05.M1_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent05.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent05.p.P9;

/**
 * Timed exercise screen for item 09 of the M1_5Activity routine. It counts down the series time,
 * mirrors the countdown on a text label and a progress bar, and on finish or on the arrows
 * replaces itself with P9 (left) or P10 (right and finish).
 */
public class M9 extends Fragment {
    /**
     * Copied from the static fields of M1_5Activity in onCreateView; ejercicioNext is the name
     * spoken when moving forward.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    /**
     * Created near the end of onCreateView; the listeners only read it on a click, after creation.
     */
    private TTSManager ttsManager = null;
    /**
     * isPaused is set by pause, info, both arrows and onPause, and makes the running timer stop at
     * its next tick; isCanceled is set only by the arrows; play clears both.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; play restarts from here. It starts at
     * 0 and is first written by the timer started in onCreateView.
     */
    private long timeRemaining = 0;
    /**
     * Series length in seconds, parsed from M1_5Activity.timeSerie; a non-numeric string makes
     * Integer.parseInt throw NumberFormatException while the view is built.
     */
    private int  duration;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Default preferences holding the voz (speech) and pito (whistle) flags, each read with a
     * default of true.
     */
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = M1_5Activity.ejercicio09;
        desc = M1_5Activity.desc09;
        gif = M1_5Activity.gif09;
        video = M1_5Activity.video09;
        ejercicioNext = M1_5Activity.ejercicio10;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Values captured at creation time and passed as extras to the detail screen.
        final String tituloS = ejercicio;
        final String descS =  desc;
        final String gifS = gif;
        final String videoS = video;

        ImageView toolImg = (ImageView) view.findViewById(R.id.ejer9);
        toolImg.setImageResource(R.drawable.ic_tool_8);
        // Forces the tool icon to a height of 100 pixels through its layout params.
        toolImg.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Opening the detail screen sets the pause flag, so the timer cancels at its next tick and
        // the user resumes with play.
        info.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tituloS);
                intent.putExtra("desc", descS);
                intent.putExtra("gif", gifS);
                intent.putExtra("video", videoS);
                startActivity(intent);
            }
        });

        //setting
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //retrieve time
        String duration0 = M1_5Activity.timeSerie;
        duration = Integer.parseInt(duration0);

        //play button
        ImageView play = (ImageView) view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the time saved at the last tick, e.g. a pause at 12,400 ms left
                // restarts a 12,400 ms countdown.
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished /1000));
                            // Dividing by duration*10 gives the percentage of the series left:
                            // with duration 30 the divisor is 300, so 15,000 ms left gives 50 and
                            // 3,000 ms gives 10.
                            int seconds = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(seconds);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Calls the timer's cancel() once a flag is set, so a paused timer
                            // stops on the tick after the pause while timeRemaining keeps the last
                            // unpaused value.
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Speaks the resume cue through the TTS queue unless voz has been turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        //pause button
        ImageView pause = (ImageView) view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Only the flag is set here; the timer reacts on its next 100 ms tick.
                isPaused = true;
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Setting both flags makes the running timer cancel at its next tick before this
                // fragment is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String partA = getResources().getString(R.string.pausa);
                    String partB = ejercicio;
                    // The spoken text is the pausa string followed directly by the exercise name,
                    // with no separator added here.
                    String text = partA + partB;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P9());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String partA = getResources().getString(R.string.pausa);
                    String partB = ejercicioNext;
                    String text = partA + partB;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P10());
            }
        });

        // Get the ProgressBar and TextView objects
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite end as its progress falls toward
        // 0.
        progressBar.setRotation(180f);
        // These views must be found before the timer below starts, because its onTick writes to
        // them.
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds, e.g. 45 becomes 45,000.
        long remainingTime = duration * 1000;
        // First countdown, started as soon as the view is built; its ticks fill timeRemaining for
        // later resumes.
        new CountDownTimer(remainingTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished /1000));
                    int seconds = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(seconds);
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
        // The GIF animates while the fragment is started and stops again in onStop.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the count; it resumes only when play is pressed.
        isPaused = true;
    }

    /**
     * Runs when the countdown ends: it empties the bar, whistles and speaks if those settings are
     * on (default true), then moves on to P10.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        //speech
        if (sharedPref.getBoolean("voz", true)) {
            String partA = getResources().getString(R.string.pausa);
            String partB = ejercicioNext;
            String text = partA + partB;
            ttsManager.initQueue(text);
        }
        loadFragment(new P10());
    }

    /**
     * Replaces whatever fragment is in content_main with the given one; getActivity() is
     * dereferenced, so the fragment must be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
