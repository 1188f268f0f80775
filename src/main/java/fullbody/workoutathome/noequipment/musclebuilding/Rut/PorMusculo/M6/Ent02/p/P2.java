/*
 * Shows a timed rest screen for the exercise stored in M6_2Activity's ejercicio02, desc02, gif02
 * and video02 fields. onCreateView starts a countdown of timePause seconds that drives the timer
 * text and progress bar. When it finishes, it may whistle and speak the exercise name, then swaps
 * in a new M2. The pause and info buttons and onPause only set isPaused, which makes the running
 * countdown cancel itself on its next tick. continuar then starts a fresh countdown from the last
 * recorded timeRemaining, while the left and right buttons set both flags and replace the fragment
 * with M1 or M2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent02.M6_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent02.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent02.w.M2;

public class P2 extends Fragment {

    private TTSManager ttsManager = null;
    /**
     * Name of the exercise before this rest, read from ejercicio01 and spoken when the left button
     * is tapped.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Shared stop signals for whichever countdown is running: each tick checks both and cancels
     * the timer once either is true, so setting them is how every handler halts the count.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continuar restarts from this value, so
     * it is still 0 if the screen was paused before any live tick.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read once at creation, so later changes to the activity's static fields do not reach
        // this screen.
        ejercicio0Name = M6_2Activity.ejercicio01;
        ejercicioName = M6_2Activity.ejercicio02;
        ejercicioDesc = M6_2Activity.desc02;
        ejercicioGif = M6_2Activity.gif02;
        ejercicioVideo = M6_2Activity.video02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF into the view; starting and stopping its animation is left to the
        // lifecycle methods and the button handlers.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer2 = view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Tints ejer2 red and sets its layout height to 100 pixels, a raw pixel value rather than
        // dp.
        ejer2.getLayoutParams().height = 100;

        // Local copies so the anonymous click listener below can capture them.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {

                gifImageView.stopAnimation();
                // Halts the countdown at its next tick; returning from the detail screen does not
                // resume it, only continuar does.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textoPausa = view.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        //Voice and Whistle booleans
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Pause length in seconds
        String secundos = M6_2Activity.timePause;
        // Throws NumberFormatException if timePause is not a whole number; duration must also be
        // above zero, because the progress step divides by duration * 10.
        duration = Integer.parseInt(secundos);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn so the bar, whose value falls from 100 toward 0, drains from the
        // opposite side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Init Text to Speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Change seconds to ms
        long millisBeforLimit = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                // Voice prompts are on unless the "voz" preference has been saved as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String h2 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(h2);
                }
            }
        });

        ImageView id = view.findViewById(R.id.left);
        id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes the running countdown cancel itself at its next tick
                // instead of running on after the fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String h05 = ejercicio0Name;
                    ttsManager.initQueue(h05);
                }
                // Speaks the previous exercise name and goes back to a new M1.
                loadFragment(new M1());
            }
        });

        ImageView id2 = view.findViewById(R.id.right);
        id2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String h0 = ejercicioName;
                    ttsManager.initQueue(h0);
                }
                // Skips the rest: speaks this exercise's name and goes straight to M2 without the
                // whistle.
                loadFragment(new M2());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String h2 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(h2);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Despite the name, this value is in milliseconds, as stored by onTick.
                long timerRemainingInSeconds = timeRemaining;

                // A new countdown is built on every tap with the same tick logic as the first;
                // both flags were cleared just above so it is not cancelled on its first tick.
                new CountDownTimer(timerRemainingInSeconds, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update Progress Bar
                            int percentageComplete = (int)
                                    (millisUntilFinished /
                                            (duration * 10));
                            // duration is still the full pause length, so the bar continues from
                            // where it stopped rather than restarting at 100.
                            progressBar.setProgress(percentageComplete);

                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first countdown, finishing here loads M2 with no whistle,
                        // voice prompt or progress reset.
                        loadFragment(new M2());

                    }
                }.start();


            }
        });

        // Main countdown, started as soon as the view is built; it stops for good once isPaused or
        // isCanceled is seen on a tick.
        new CountDownTimer(millisBeforLimit, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update Progress Bar
                    int percentageComplete = (int)
                            (millisUntilFinished /
                                    (duration * 10));
                    // Example: duration 30 with 15000 ms left gives 15000 / (30 * 10) = 50, so the
                    // value runs from 100 at the start to 0 at the end.
                    progressBar.setProgress(percentageComplete);

                    // Saved only on live ticks, so a later continuar resumes from where the
                    // display last stood.
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }

            public void onFinish() {

                // The whistle plays unless the "pito" preference has been saved as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String h0 = ejercicioName;
                    ttsManager.initQueue(h0);
                }

                // Set to 0 explicitly because the last tick seen may have left the bar slightly
                // above zero.
                progressBar.setProgress(0);

                loadFragment(new M2());
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; isPaused stays set, so a countdown stopped by onPause is not
        // resumed here.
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
        // Leaving the screen stops the countdown the same way the pause button does.
        isPaused = true;
    }


    /**
     * Swaps the given fragment into R.id.content_main of the host activity; the fragment must
     * still be attached when this runs, including from timer callbacks, since getActivity supplies
     * the manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
