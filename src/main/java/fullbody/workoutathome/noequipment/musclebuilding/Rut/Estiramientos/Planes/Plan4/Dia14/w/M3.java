/*
 * Runs one timed exercise screen from the Dia14 data. onCreateView reads slot 03 (title,
 * description, gif and video) and the name of exercise 04, shows them, and starts a countdown of
 * Dia14.timeSerie seconds. Every 100 ms the countdown refreshes a seconds label and a progress
 * bar. The pause, info and lifecycle handlers set isPaused, so each running timer cancels itself
 * on its next tick and leaves timeRemaining for the continue button to start a fresh timer from.
 * Left goes to P3, while right and the end of the countdown go to P4, each by replacing the
 * fragment in content_main, with optional spoken cues and a whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14.p.P4;

public class M3 extends Fragment
{

    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Seconds-left label; it is assigned late in onCreateView, but only timer ticks read it.
     */
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, onPause and navigation; every running timer checks it on each tick and
     * cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving for another fragment; continuar clears both flags.
     */
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    /**
     * Seconds per exercise from Dia14.timeSerie, also the base of the progress divisor.
     */
    private int duration;
    /**
     * Last millisUntilFinished stored by a tick that did not cancel, so it can lag the real time
     * by up to one tick; continuar resumes from this value.
     */
    private long timeRemaining = 0;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;


/**
 * Empty public constructor so the fragment manager can recreate the fragment.
 */
public M3() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read from static fields of Dia14 each time the view is created; ejercicioNext only feeds
        // spoken announcements.
        ejercicio = Dia14.ejercicio03;
        desc = Dia14.desc03;
        gif = Dia14.gif03;
        video = Dia14.video03;
        ejercicioNext = Dia14.ejercicio04;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // The info click sends these copies to DetailActCls.
        final String finalEjercicio = ejercicio;
        final String finalDesc = desc;
        final String finalGif = gif;
        final String finalVideo = video;

        ImageView ejer3 = v.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_tool_8);
        // Height is set in pixels on the existing layout params, before layout.
        ejer3.getLayoutParams().height = 100;
        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Showing the detail screen also freezes the countdown until continuar is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalEjercicio);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timeSerie is not a whole number; for example, "20" gives
        // 20 seconds.
        duration = Integer.parseInt(Dia14.timeSerie);


        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Resume path: it creates a new timer from timeRemaining because the previous one
                // cancelled itself.
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                long timeToRemainingMillis = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(timeToRemainingMillis, 100)
                {
                    @Override
                    public void onTick(long millisUntilFinished)
                    {
                        if (isPaused || isCanceled)
                        {
                            cancel();
                        }
                        else
                        {
                            // Integer division truncates, so 1999 ms shows as 1.
                            long remainingSecs = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(remainingSecs));

                            // Remaining millis divided by duration*10 runs from 100 at the start
                            // to 0 at the end; with duration 20, 10000 ms gives 10000 / 200 = 50.
                            int secondsBigMin = duration * 10;
                            long millisBig = millisUntilFinished;
                            int progress = (int) (millisBig / secondsBigMin);
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;// Store remaining time
                        }
                    }

                    @Override
                    public void onFinish()
                    {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                // "voz" defaults to true when the preference was never stored.
                if(sharedPref.getBoolean("voz", true))
                {
                    String WeiterMsg = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(WeiterMsg);
                }
            }
        });

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                gifImageView.stopAnimation();

                if(sharedPref.getBoolean("voz", true))
                {
                    String pauseMsg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pauseMsg);
                }
                // The announcement comes first, then the flag; the timer stops at its next tick.
                isPaused = true;
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Both flags are set before switching, so the timer still running on this fragment
                // cancels on its next tick.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true))
                {
                    // While going back to P3, speaks the pausa string followed by the current
                    // exercise's name.
                    String exerciseMsg = getResources().getString(R.string.pausa);
                    String ejercicio = M3.this.ejercicio;
                    ttsManager.initQueue(exerciseMsg + ejercicio);
                }

                Fragment newFragment = new P3();
                loadFragment(newFragment);
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true))
                {
                    // Speaks the next exercise's name, the same cue onCountdownFinish gives.
                    String exerciseMsg = getResources().getString(R.string.pausa);
                    String ejercicioNext = M3.this.ejercicioNext;
                    ttsManager.initQueue(exerciseMsg + ejercicioNext);
                }

                Fragment newFragment = new P4();
                loadFragment(newFragment);
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // The 180-degree rotation draws the bar from the opposite end, so the falling progress
        // shrinks from that side.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);

        // Created after the listeners are registered, which works because no click reaches them
        // before this method returns the view.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed as int seconds times 1000 and then widened; 20 seconds gives 20000 ms.
        long timeToCountDownInMillis = duration * 1000;

        // First timer, started as soon as the view is built; its tick body matches the resume
        // timer's.
        CountDownTimer countDownTimer = new CountDownTimer(timeToCountDownInMillis, 100)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                if (isPaused || isCanceled)
                {
                    cancel();
                }
                else
                {
                    long remainingSecs = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(remainingSecs));

                    int secondsBigMin = duration * 10;
                    long millisBig = millisUntilFinished;
                    int progress = (int) (millisBig / secondsBigMin);
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;// Store remaining time
                }
            }
            @Override
            public void onFinish()
            {
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return v;
    }

    @Override //INICIAMOS EL GIF CUANDO SE INICIA EL FRAGMENT
    public void onStart() {
        super.onStart();
        // Only the gif restarts here; the countdown waits for continuar.
        gifImageView.startAnimation();
    }

    @Override //PAUSAMOS SI SE CIERRA LA APP
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override //PAUSAMOS SI SE CIERRA LA APP
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen halts the countdown through the flag and keeps timeRemaining for a
        // later resume.
        isPaused = true;
    }

    /**
     * Called from onFinish of either timer. Zeroes the bar, plays the whistle if "pito" is on
     * (default true), announces the next exercise if "voz" is on, then moves to P4.
     */
    private void onCountdownFinish()
    {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true))
        {
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz", true))
        {
            String exerciseMsg = getResources().getString(R.string.pausa);
            String ejercicioNext = this.ejercicioNext;
            ttsManager.initQueue(exerciseMsg + ejercicioNext);
        }

        Fragment newFragment = new P4();
        loadFragment(newFragment);
    }

    /**
     * Replaces the content of content_main with the given fragment. Needs the fragment still
     * attached because it calls getActivity(), and the fragment manager carries out the commit
     * asynchronously.
     */
    public void loadFragment(Fragment fragment)
    {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
