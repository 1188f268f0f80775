/*
 * Runs a timed exercise screen for Dia03's ejercicio08 entry. It shows the title and GIF, counts
 * down Dia03.timeSerie seconds on a text readout and a reversed progress bar, then loads P9 when
 * time runs out. The timer callbacks, the buttons and onPause share isPaused, isCanceled and
 * timeRemaining. Pausing only sets a flag, and the running timer cancels itself on its next tick.
 * Continue starts a fresh timer from timeRemaining, while left and right stop the timer and swap
 * in P8 or P9 through loadFragment. Spoken cues need the 'voz' preference, and the end whistle
 * needs 'pito'.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.p.P9;

public class M8 extends Fragment {

    /**
     * Starts as the title view and is re-pointed to the timer view later in onCreateView; every
     * countdown callback writes through it after that switch.
     */
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Exercise length in seconds, parsed from Dia03.timeSerie; it is also the base of the progress
     * percentage.
     */
    private int duration;
    /**
     * Set by pause, info, navigation and onPause; a timer that sees it true cancels itself on its
     * next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons just before another fragment replaces this one;
     * continue clears it along with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last live tick; continue restarts from this value, so it stays 0
     * until the first timer has ticked.
     */
    private long timeRemaining = 0;
    String desc, gif, video, ejercicio, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Reads this exercise's static Dia03 fields plus the next exercise's name, which the right
        // button and the end announcement speak.
        ejercicio = Dia03.ejercicio08;
        desc = Dia03.desc08;
        gif = Dia03.gif08;
        video = Dia03.video08;
        ejercicioNext = Dia03.ejercicio09;


        textView = view.findViewById(R.id.titulo);
        // Writes the title before textView is re-pointed to the timer view further down.
        textView.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies the info listener captures, holding the values just read from Dia03.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejer = view.findViewById(R.id.ejer8);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // Layout param heights are in pixels, so this is 100 px whatever the screen density.
        ejer.getLayoutParams().height = 100;


        LinearLayout i = view.findViewById(R.id.info);
        i.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen halts the GIF and sets isPaused, so the countdown
                // stops at its next tick and waits for continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, which
        // would abort view creation.
        duration = Integer.parseInt(Dia03.timeSerie);
        ImageView tButton = view.findViewById(R.id.continuar);

        tButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long timeRemainingTmp = timeRemaining;
                // A new timer counts down the saved remainder; with 12400 ms left on a 30 s
                // exercise it shows 12 and progress 12400 / 300 = 41.
                new CountDownTimer(timeRemainingTmp, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Aktualisiere die verbleibende Zeit
                        } else {
                            cancel(); // Der Timer wird nur gestoppt, wenn er pausiert oder abgebrochen wird
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String ready = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ready);
                }
            }
        });


        ImageView pButton = view.findViewById(R.id.pausa);
        pButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the flag changes here; the timer notices on its next tick and cancels,
                // leaving timeRemaining at the last shown value.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }

                isPaused = true;


            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting both flags makes the running timer cancel itself on its next tick rather
                // than keep driving this screen's views.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String e = ejercicio;
                    // Speaks the pausa string directly followed by the current exercise name, with
                    // no separator added.
                    ttsManager.initQueue(pause + e);
                }
                loadFragment(new P8());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    // Announces the next exercise exactly as onCountdownFinish does, and loads the
                    // same P9.
                    String e = ejercicioNext;
                    ttsManager.initQueue(pause + e);
                }
                loadFragment(new P9());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the other side as progress falls from 100 to
        // 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Clicks arrive only after onCreateView returns, so the listeners above always find
        // ttsManager initialised.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds in int arithmetic before widening; 30 gives 30000.
        long timeInMillis = duration * 1000;

        new CountDownTimer(timeInMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining time as a percentage: millis / (duration*10) equals millis*100 /
                    // (duration*1000), so 15000 ms of 30 s gives 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // After this only a new timer started by continue can advance the countdown.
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
        // Leaving the screen pauses the countdown; it does not resume on return until continue is
        // tapped.
        isPaused = true;
    }


    private void onCountdownFinish() {

        // Empties the bar explicitly, since the last tick may have left it above 0.
        progressBar.setProgress(0);

        // 'pito' defaults to true, so the whistle plays unless turned off.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);
            String e = ejercicioNext;
            ttsManager.initQueue(pause + e);
        }
        loadFragment(new P9());
    }


    /**
     * Replaces whatever sits in R.id.content_main; getActivity() is null once the fragment is
     * detached, so this needs an attached fragment.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
        t.replace(R.id.content_main, fragment);
        t.commit();
    }
}
