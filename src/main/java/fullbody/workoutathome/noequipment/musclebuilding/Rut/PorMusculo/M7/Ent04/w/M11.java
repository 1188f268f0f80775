/*
 * Shows exercise eleven of this sequence as a timed step, with values taken from the static fields
 * of M7_4Activity ending in 11, and ejercicio12 as the next name. A countdown of timeSerie seconds
 * drives a text and a progress bar. Pause, info and navigation only set the shared isPaused and
 * isCanceled flags, and a timer cancels itself at its next tick. timeRemaining lets continuar
 * start a new timer where the old one stopped. When the countdown ends, onCountdownFinish
 * whistles, speaks the next name and replaces this fragment with a P12; left and right load P11 or
 * P12 directly. Sound and speech follow the "pito" and "voz" preferences, which count as on when
 * unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.M7_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.p.P12;

public class M11 extends Fragment {
    //Fill variables from target activity
    String ejercicio, desc;
    String ejercicioNext;
    String gif;
    String video;

    //class variables
    private GifImageView gifImageView;
    /**
     * Both flags start false so the first timer updates the views; only the left and right buttons
     * set isCanceled, and continuar resets both.
     */
    private boolean isPaused = false, isCanceled = false;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Seconds per step; it must be positive, because each tick divides by duration * 10.
     */
    private int duration;
    /**
     * Holds the milliseconds left at the last live tick and stays 0 before any such tick, so an
     * early continuar starts from 0.
     */
    private long timeRemaining = 0;
    //TextToSpeech instance
    private TTSManager ttsManager = null;

    public M11() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //Get elements from activity
        ejercicio = M7_4Activity.ejercicio11;
        desc = M7_4Activity.desc11;
        gif = M7_4Activity.gif11;
        video = M7_4Activity.video11;
        ejercicioNext = M7_4Activity.ejercicio12;
        // Set title
        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        //send elements to detail activity
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        ImageView ic = view.findViewById(R.id.ejer11);
        ic.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ic.getLayoutParams();
        // The height is in pixels and is set before attachment, so no separate layout request is
        // needed for it to apply.
        params.height = 100;
        LinearLayout linearLayout = view.findViewById(R.id.info);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Freezes the animation and flags the countdown to stop while the detail screen is
                // shown; continuar resumes both.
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

        // Get insformation for text to speech
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //Configure timer
        duration = Integer.parseInt(M7_4Activity.timeSerie);

        //action buttons
        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

// Create new CountDownTimer instance with remaining time
                long remaining = timeRemaining;
                // For example, a pause with 8200 ms left leads to an 8200 ms countdown here, with
                // ticks requested every 100 ms.
                new CountDownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the full step left: duration 20 with 8200 ms left gives
                            // 8200 / 200 = 41.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A flagged tick ends this timer; the last stored timeRemaining is the
                            // value continuar resumes from.
                            cancel(); // Cancel CountDownTimer if it's paused or canceled
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Speech runs only if "voz" is true or has never been set.
                if (sharedPref.getBoolean("voz", true)) {
                    String main_text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(main_text);
                }

            }
        });

        // Action buttons
        ImageView pau = view.findViewById(R.id.pausa);
        pau.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String main_text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(main_text);
                }

                isPaused = true;
            }
        });

        //Action buttons
        ImageView lef = view.findViewById(R.id.left);
        lef.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags lets the running timer cancel itself at its next tick rather
                // than count on to onCountdownFinish, which would load a second fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks R.string.pausa followed by this exercise's name, not the next one.
                    String main_text = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(main_text);
                }

                // Loads a new P11 in place of this step.
                loadFragment(new P11());
            }
        });

        ImageView rig = view.findViewById(R.id.right);
        rig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String main_text = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(main_text);
                }
                // Loads a new P12, the same target onCountdownFinish uses.
                loadFragment(new P12());
            }
        });


        //Prepare timer
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar, so it shrinks from the opposite end as the
        // percentage drops.
        progressBar.setRotation(180);
        // Assigned before the first timer starts, because its ticks write to textView and
        // progressBar.
        textView = view.findViewById(R.id.timer);

        // initialized TTSmanager
        ttsManager = new TTSManager();
        // Prepared before any announcement, since the button listeners and onCountdownFinish call
        // initQueue on it.
        ttsManager.init(getContext());

        //Start timer
        long startTime = duration * 1000;
        // First countdown, using the same tick rules as the one started by continuar.
        new CountDownTimer(startTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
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

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // After an onPause this restarts only the animation; the timer stays stopped until
        // continuar is pressed.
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
        // The countdown stops on its next tick while the fragment is paused, so no time is lost in
        // the background.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Sets the bar to empty, because the final tick may leave a small nonzero value.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            // The whistle plays when "pito" is true or unset.
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String textoPausa = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(textoPausa);
        }

        loadFragment(new P12());
    }

    public void loadFragment(Fragment fragment){
        // getActivity() must not be null here, so the fragment has to be attached; without
        // addToBackStack, Back does not reopen this step.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
