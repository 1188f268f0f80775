/*
 * Shows one stretch of the Dia11 plan with its title, animated GIF and a countdown for one set,
 * then hands over to the next screen. onCreateView reads the fifth exercise's data from Dia11's
 * static fields, wires the five clickable views and starts the first countdown. The running timer
 * and the click handlers share isPaused, isCanceled and timeRemaining. Pausing or navigating sets
 * the flags, and the timer cancels itself on its next tick. Resuming starts a fresh timer from
 * timeRemaining. The end of a countdown goes through onCountdownFinish, which plays sounds and
 * then calls loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia11.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia11.pause.ExerciseFivePauseFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia11.p.P6;

/**
 * Runs one timed exercise: it counts down a single set and then replaces itself in content_main
 * with P6, which is also reachable by the right button. The left button loads
 * ExerciseFivePauseFragment instead.
 */
public class M5 extends Fragment {

    private TTSManager ttsManager = null;
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    String ejercicio,desc,gif,video;
    /**
     * Set by the pause button, the info panel, both arrows and onPause. A running timer checks it
     * on every tick and cancels itself once it is true, so clearing it does not restart counting
     * by itself; the continuar button does that with a new timer.
     */
    private boolean isPaused = false;
    /**
     * Set to true only by the left and right buttons and cleared only by continuar, so a screen
     * that is being replaced stops its timer too.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused, used as the length of the timer
     * that continuar creates. It stays 0 until the first tick.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        /** NOMBRE DEL EJERCICIO **/
        ejercicio = Dia11.ejercicio05;
        // Description, GIF source and video value come from Dia11's static fields for entry 05.
        // They are shown or passed on to the detail screen unchanged.
        desc = Dia11.desc05;
        gif = Dia11.gif05;
        video = Dia11.video05;

        // Name of entry 06, spoken when the user moves forward with the right button or when the
        // set runs out.
        ejercicioNext = Dia11.ejercicio06;

        TextView titulo = (TextView)view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide fills the GifImageView from the gif value. Starting and stopping the animation is
        // left to onStart, onStop and the buttons.
        Glide.with(this).load(gif).into(gifImageView);

        //Efecto Pressed
        ImageView m1 = (ImageView) view.findViewById(R.id.ejer5);
        // Pressed look for the R.id.ejer5 icon: a different drawable and a height of 100, which
        // LayoutParams takes in pixels.
        m1.setImageResource(R.drawable.ic_tool_8);
        m1.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Final copies let the anonymous listener capture the values as they stand when the view
        // is built.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown at its next tick. It resumes only
                // when continuar is pressed after returning, not through onStart.
                isPaused=true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Set length in whole seconds. timeSerie must parse as an integer, or parseInt throws
        // NumberFormatException. It must also be non-zero, because duration * 10 is the divisor of
        // the progress formula.
        duration = Integer.parseInt(Dia11.timeSerie); // UNA SERIE

        ImageView b1 = (ImageView) view.findViewById(R.id.continuar);
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The earlier timer cancelled itself when paused, so resuming builds a new one
                // that counts down the saved remainder with a 100 ms interval. For example,
                // pausing at 12400 ms left gives a new 12400 ms timer.
                new CountDownTimer(timeRemaining,100) {
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Remaining time as a percentage of the set. With duration 30 and 15000 ms
                        // left, 15000 / 300 = 50; at the start, 30000 / 300 = 100.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;

                        } else {
                            // When paused or cancelled, the tick does not touch the view or
                            // timeRemaining, so the resume point stays at the last unpaused tick.
                            cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                //SONIDO VOZ
                if(sharedPref.getBoolean("voz", true)) {
                    // Spoken cue on resume, given only while the "voz" preference is on (default
                    // true).
                    String welcome = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(welcome);
                }
            }
        });

        ImageView b2 = (ImageView) view.findViewById(R.id.pausa);
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                //SONIDO VOZ
                if(sharedPref.getBoolean("voz", true)) {
                    String welcome = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(welcome);
                }

                // Only the flag changes here. The timer notices it on its next tick and stops,
                // keeping timeRemaining as its last value.
                isPaused = true;
            }
        });

        ImageView b3 = (ImageView) view.findViewById(R.id.left);
        b3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so the running timer stops before this fragment is replaced.
                isCanceled = true;

                //SONIDO VOZ
                if(sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String str = ejercicio;
                    String combined = pausa + str;
                    // Speaks the pausa string followed by the current exercise name.
                    ttsManager.initQueue(combined);

                }

                ExerciseFivePauseFragment exerciseTimerFragment = new ExerciseFivePauseFragment();
                loadFragment(exerciseTimerFragment);

            }
        });

        ImageView b4 = (ImageView) view.findViewById(R.id.right);
        b4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                //SONIDO VOZ
                if(sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String str = ejercicioNext;
                    String combined = pausa + str;
                    // Speaks the pausa string followed by the next exercise name, the same cue
                    // onCountdownFinish gives.
                    ttsManager.initQueue(combined);

                }

                P6 exerciseTimerFragment = new P6();
                loadFragment(exerciseTimerFragment);

            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees makes it shrink from the opposite end as progress falls
        // from 100.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // The TTS manager is created after the listeners are wired. Those listeners and
        // onCountdownFinish only reach it on a click or at the end of the set, after onCreateView
        // has returned, so it is already set.
        ttsManager = new TTSManager();

        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. 30 becomes 30000.
        long duration1 = duration * 1000;
        // First countdown of the set, started as soon as the view is built, with a 100 ms
        // interval.
        new CountDownTimer(duration1,100) {
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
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
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts on return. The countdown stays paused until continuar is
        // pressed.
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
        // Leaving the foreground pauses the countdown through the shared flag.
        isPaused = true;
    }

    private void onCountdownFinish() {

        // Clears the bar, since the last tick can leave a small value; with duration 30, a tick at
        // 350 ms left gives 350 / 300 = 1.
        progressBar.setProgress(0);

        //SONIDO PITO
        if(sharedPref.getBoolean("pito", true)) {
            // The whistle plays only while the "pito" preference is on (default true).
            SoundPool.playWhistle(getContext());
        }

        //SONIDO VOZ
        if(sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String str = ejercicioNext;
            String combined = pausa + str;
            ttsManager.initQueue(combined);

        }

        // The end of the set leads to the same screen as the right button.
        P6 exerciseTimerFragment = new P6();
        loadFragment(exerciseTimerFragment);

    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this may only be called while the fragment is
        // attached.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Replacing the contents of content_main removes this fragment, whose onPause then sets
        // isPaused.
        ft.replace(R.id.content_main, fragment);
        // commit() schedules the transaction; the swap happens later on the main thread, not
        // inside this call.
        ft.commit();
    }
}
