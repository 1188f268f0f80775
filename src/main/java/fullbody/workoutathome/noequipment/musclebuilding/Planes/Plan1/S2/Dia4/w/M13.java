/*
 * Runs one timed exercise screen. onCreateView reads exercise 13's name, description, animation
 * and video from static fields of Dia04ActTime, shows them, and starts a countdown that ticks
 * every 100 ms. Buttons and lifecycle callbacks only set the shared isPaused and isCanceled flags,
 * and every tick reads them, so a running timer cancels itself on its next tick. timeRemaining
 * keeps the last ticked time so Continue can start a fresh timer from it. A finished countdown
 * goes through onCountdownFinish, which may whistle and speak, and then loadFragment swaps in P14;
 * the left and right buttons swap in P13 or P14 early.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.pause.P14;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M13 extends Fragment {
    String ejercicio, ejercicioNext;
    String gif;
    String desc;
    String video;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Length of the set in whole seconds, parsed from Dia04ActTime.timeSerie; it sets the first
     * timer's length and is the divisor of the progress value.
     */
    private int duration;
    /**
     * Set by the pause, info, left and right buttons and by onPause; any timer that sees it on a
     * tick cancels itself. Only Continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons just before the screen is replaced; Continue clears
     * it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; Continue starts its new timer from this
     * value. It stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise 13's data and exercise 14's name are read once here, so later changes to these
        // static fields do not reach this screen.
        ejercicio = Dia04ActTime.ejercicio13;
        desc = Dia04ActTime.desc13;
        gif = Dia04ActTime.gif13;
        video = Dia04ActTime.video13;
        ejercicioNext = Dia04ActTime.ejercicio14;

        TextView tituloTextView = rootView.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        LinearLayout infoLayout = rootView.findViewById(R.id.info);
        // Effectively final copies that the anonymous listener below can capture; the extras carry
        // the values read when the view was created.
        String titulo = ejercicio;
        String info = desc;
        String linkGif = gif;
        String linkVideo = video;

        // Puts ic_tool_8 in this exercise's icon slot (ejer13) and fixes the slot's height at 100.
        ImageView ejercicioxx = rootView.findViewById(R.id.ejer13);
        ejercicioxx.setImageResource(R.drawable.ic_tool_8);

        android.view.ViewGroup.LayoutParams layoutParams = ejercicioxx.getLayoutParams();
        // Height in pixels
        layoutParams.height = 100;

        // Opening the details stops the animation and sets isPaused, so the timer cancels itself
        // on its next tick; after coming back the user must press Continue.
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", info);
                intent.putExtra("gif", linkGif);
                intent.putExtra("video", linkVideo);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be a positive whole number of seconds: parseInt throws
        // NumberFormatException on anything else, and duration * 10 divides on every tick.
        duration = Integer.parseInt(Dia04ActTime.timeSerie);

        ImageView btnContinuar = rootView.findViewById(R.id.continuar);
        // Continue clears both flags and builds a new timer for timeRemaining, because the earlier
        // timer cancelled itself once it saw a flag set.
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resume the countdown from the remaining time
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Whole seconds left, truncated: 29999 ms shows 29.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Percent of the set still left, since millis / (duration * 10) equals
                            // millis * 100 / (duration * 1000). With duration 30 and 15000 ms
                            // left, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Stop this timer once paused or canceled
                            this.cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The spoken cue plays only when the "voz" preference is on, which is the default.
                if (sharedPref.getBoolean("voz", true)){
                    String msg  = getResources().getString(R.string.sn_weiter);
                    String talk = msg;
                    ttsManager.initQueue(talk);
                }
            }
        });


        ImageView pause = rootView.findViewById(R.id.pausa);
        // Pause stops the animation and sets isPaused, which freezes the running timer, and with
        // it timeRemaining, at its next tick.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)){
                    String msg  = getResources().getString(R.string.sn_pause);
                    String talk = msg;
                    ttsManager.initQueue(talk);
                }
                isPaused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        // Both flags are set before the swap, so the running timer cancels itself on its next tick
        // instead of running on into onCountdownFinish.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.pausa);
                    // Announces the pausa string followed by this exercise's name, then the screen
                    // is replaced with P13.
                    String talk = msg + ejercicio;
                    ttsManager.initQueue(talk);
                }
                P13 fr = new P13();


                loadFragment(fr);
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        // Skips ahead with the same stop-and-announce steps as left, but it names exercise 14 and
        // loads P14, the same fragment a finished countdown loads.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.pausa);
                    String talk = msg + ejercicioNext;
                    ttsManager.initQueue(talk);
                }
                P14 fr = new P14();


                loadFragment(fr);
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // A 180-degree rotation mirrors the bar, so the falling percentage shrinks it from the
        // opposite end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);


        // Created after the listeners that use it, which works because clicks reach the view only
        // after onCreateView has returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // First run of the set, lasting duration * 1000 ms. progressBar and textView are assigned
        // above, before any tick can read them.
        new CountDownTimer(duration * 1000, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Stop this timer once paused or canceled
                    this.cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();



        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; a countdown stopped by onPause stays stopped until Continue
        // is pressed.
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
        // Leaving the screen pauses the countdown the way the pause button does, but without the
        // spoken cue.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Empties the bar, whistles if the "pito" preference is on (default true), announces exercise
     * 14 if "voz" is on, then moves to P14.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)){
            String msg  = getResources().getString(R.string.pausa);
            String talk = msg + ejercicioNext;
            ttsManager.initQueue(talk);
        }

        P14 fr = new P14();

        loadFragment(fr);

    }


    /**
     * Replaces whatever occupies R.id.content_main in the host activity; getActivity() must be
     * non-null, so the fragment has to be attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
