/*
 * Runs a timed exercise screen. It reads the ninth exercise's name, text, gif and video from
 * static PainEnt05 fields, shows them, and counts down PainEnt05.timeSerie seconds in 100 ms
 * ticks. The pause, info, arrow and lifecycle handlers share the isPaused and isCanceled flags.
 * Each tick checks those flags and cancels its own timer once either is set; otherwise it stores
 * the remaining milliseconds in timeRemaining. The play button starts a fresh timer from
 * timeRemaining. When a timer runs out, onCountdownFinish announces the next exercise and swaps in
 * P10 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent05.PainEnt05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent05.p.P9;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent05.p.P10;

/**
 * Timed screen for exercise 09 of PainEnt05. It counts down for PainEnt05.timeSerie seconds and
 * then replaces itself with P10. The left arrow goes to P9 and the right arrow goes to P10.
 */
public class M9 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Set by pause, info, both arrows and onPause. A running timer only notices it on its next
     * tick, up to 100 ms later.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, which leave this screen; play clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by a tick, in milliseconds. It stays 0 until the first tick runs,
     * and it sets the length of the timer that play starts.
     */
    private long timeRemaining = 0;
    String gif;
    String desc;
    String video;
    String ejercicio;

    String ejercicioNext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static fields must be filled before this fragment is inflated. ejercicioNext is
        // used only in speech before the move to P10.
        ejercicio  = PainEnt05.ejercicio09;
        desc = PainEnt05.desc09;
        gif = PainEnt05.gif09;
        video = PainEnt05.video09;

        ejercicioNext =  PainEnt05.ejercicio10;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView =  rootView.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies fix the values that the info listener sends to DetailActCls.
        final String titu =ejercicio;
        final String des =desc;
        final String g =gif;
        final String v =video;

        ImageView ejer =  rootView.findViewById(R.id.ejer9);
        ejer.setImageResource(R.drawable.ic_tool_8);

        // The height is changed before the view is attached, so the first layout gives this icon
        // 100 pixels.
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        params.height = 100;

        LinearLayout imageButton =  rootView.findViewById(R.id.info);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        // timeSerie must parse as a whole number above zero. parseInt throws on other text, and a
        // zero would make each tick's progress step divide by zero.
        duration = Integer.parseInt(PainEnt05.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last saved remaining time. For example, a pause at 12400 ms
                // left starts a 12400 ms timer, while duration still sets the progress scale.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the set still left. With duration 30 and 15000 ms left,
                            // 15000 / 300 gives 50, so the bar runs from 100 down to 0.
                            long i = millisUntilFinished / (duration * 10);
                            int j = (int) i;
                            progressBar.setProgress(j);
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

                // Resume is announced after the new timer starts, unless the voz setting is off;
                // that setting defaults to on.
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });

        ImageView pausa= rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String po = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(po);
                }
                isPaused = true;
            }
        });

        ImageView left= rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer stops at its next tick before the screen
                // is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pau= getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pau +  ejercicio);
                }

                // The current exercise name is spoken because the left arrow goes back to P9.
                loadFragment(new P9());
            }
        });

        ImageView right= rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pau= getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pau +  ejercicioNext);
                }

                loadFragment(new P10());
            }
        });


        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated half a turn so the shrinking fill is drawn from the opposite end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        // Init TextToSpeech Engine
        ttsManager = new TTSManager();
        // The engine is created before the first timer starts because onCountdownFinish speaks
        // through it. The click handlers read the field only when clicked, after this has run.
        ttsManager.init(this.getContext());


        // Converts seconds to milliseconds: a timeSerie of 30 gives 30000 ms.
        long timer = 1000 * duration;

        new CountDownTimer(timer, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division floors the shown seconds, so 2999 ms left displays 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    long i = millisUntilFinished / (duration * 10);
                    int j = (int) i;
                    progressBar.setProgress(j);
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

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground stops the timer at its next tick. onStart restarts only the gif,
        // so counting resumes only through the play button.
        isPaused = true;
    }

    /**
     * This runs only when a timer reaches zero without being cancelled. It resets the bar, plays
     * the whistle, announces the next exercise, and then moves to P10.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pau= getResources().getString(R.string.pausa);
            ttsManager.initQueue(pau + ejercicioNext);
        }

        loadFragment(new P10());
    }

    public void loadFragment(Fragment fragment) {
        // The transaction replaces whatever is in content_main and is not added to the back stack.
        // getActivity must return an activity, so the fragment has to be attached when this runs.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
