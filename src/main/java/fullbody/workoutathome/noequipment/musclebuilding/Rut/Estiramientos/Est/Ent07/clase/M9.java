/*
 * Drives one timed exercise page. It loads the 09 fields of WEnt07, plays the animation through
 * Glide and starts a countdown of WEnt07.timeSerie seconds that updates a second label and a
 * progress bar every 100 ms. Instead of holding a timer, a pause sets flags that the timer checks
 * on each tick before cancelling itself. Play then builds a new timer from timeRemaining. At zero,
 * or on an arrow tap, optional voice and whistle cues follow the "voz" and "pito" preferences, and
 * R.id.content_main is handed to a new P9 or P10.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.clase;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.WEnt07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.p.P9;

public class M9 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Raised by pause, info, both arrows and onPause; on each tick a timer that sees it set calls
     * cancel() instead of updating the views.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the two arrows before navigating away, and lowered again by play.
     */
    private boolean isCanceled = false;
    /**
     * Last unpaused millisecond value from a tick; 0 before any tick, and the starting point for
     * play.
     */
    private long timeRemaining = 0;
    /**
     * ejercicioNext is the name of exercise 10, spoken when moving forward.
     */
    String ejercicio,desc,gif,video,ejercicioNext;
    private GifImageView gifImageView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = WEnt07.ejercicio09;
        desc = WEnt07.desc09;
        gif = WEnt07.gif09;
        video = WEnt07.video09;
        ejercicioNext = WEnt07.ejercicio10;


        TextView et = view.findViewById(R.id.titulo);
        et.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        // Captured by the info handler for the detail intent, holding the values read at view
        // creation.
        final String titu = ejercicio;
        final String des = desc;
        final String gifUrl = gif;
        final String videoUrl = video;
        ImageView im8 = view.findViewById(R.id.ejer9);
        im8.setImageResource(R.drawable.ic_tool_8);
        // Pixel height, applied before the first measure pass.
        im8.getLayoutParams().height = 100;

        LinearLayout infoLinearLayout = view.findViewById(R.id.info);
        infoLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The detail screen pauses the countdown, and it stays paused until play is
                // tapped.
                isPaused = true;

                Intent intent = new Intent (getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",gifUrl);
                intent.putExtra("video",videoUrl);

                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The seconds value must parse as an int, or NumberFormatException is thrown here; it also
        // scales the progress value.
        duration = Integer.parseInt( WEnt07.timeSerie);


        /////////////////////////////////////////Play//////////////////////////////////////////////
        ImageView playImageView = view.findViewById(R.id.continuar);
        playImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts from where the last unpaused tick left off; e.g. pausing at 12400 ms
                // resumes a 12400 ms timer.
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps time left onto 100..0: duration 20 gives divisor 200, so 20000
                            // ms maps to 100 and 5000 ms to 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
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
                // Voice cues are on unless "voz" in the default preferences is explicitly false.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter );
                    ttsManager.initQueue(text);
                }
            }
        });

        //////////////////////////////////////////Pausa///////////////////////////////////////////
        ImageView pauseImageView = view.findViewById(R.id.pausa);
        pauseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause );
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });


        ImageView leftiv = view.findViewById(R.id.left);
        leftiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags make this fragment's timer cancel itself on its next tick instead of
                // running on after the page has been replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa );
                    // R.string.pausa is followed directly by this exercise's name; nothing is
                    // inserted between them.
                    text = text + ejercicio;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P9());

            }
        });


        ImageView rightiv = view.findViewById(R.id.right);
        rightiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa );
                    text = text + ejercicioNext;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P10());

            }
        });

        // Assigned before the first timer starts, since its ticks use textView and progressBar;
        // the click handlers use them only after a tap.
        progressBar = view.findViewById(R.id.progressBar);
        // Drawn mirrored, so the fill recedes from the opposite side as the count falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds in int arithmetic, e.g. 20 * 1000 = 20000, then widened to long.
        long startTime = duration * 1000;
        new CountDownTimer(startTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Records progress only while unpaused, so a resume matches the last displayed
                    // second.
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
        // Backgrounding stops the countdown through the flag; onStart only restarts the animation.
        isPaused = true;
    }

    /**
     * Common end step for every timer: resets the bar, optionally whistles ("pito", default true),
     * announces the next exercise, then loads P10.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa );
            text = text + ejercicioNext;
            ttsManager.initQueue(text);
        }
        loadFragment(new P10());
    }


    /**
     * Requires an attached fragment, since getActivity() is used directly; the replacement is
     * committed asynchronously.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.content_main, fragment);

        transaction.commit();
    }
}
