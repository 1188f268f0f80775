/*
 * Runs the ninth exercise of the Dia16 stretching day in the same way as its neighbours. Name,
 * description, GIF and video come from Dia16's static fields, and a countdown of Dia16.timeSerie
 * seconds, ticking every 100 ms, drives a seconds label and a progress bar. The isPaused and
 * isCanceled flags and timeRemaining are shared by the first timer and any timer made by
 * continuar. Each tick reads the flags and cancels itself when either is set, so the continue
 * button can start a new timer from the saved remaining time. Going back opens P9, and going
 * forward or running out of time opens P10.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.exercisetimer;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.p.P9;

public class M9 extends Fragment {
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private TextView textView;
    /**
     * Parsed seconds of the exercise; every tick divides by duration * 10, so it has to be set
     * before the timers start.
     */
    private int duration;
    /**
     * Raised by pause, info, left, right and onPause; cleared only by continuar.
     */
    private boolean isPaused = false;
    /**
     * Raised only when leaving through left or right.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a running timer, the start value for a resumed one.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * Supplies the "voz" and "pito" flags, each true unless stored otherwise.
     */
    private SharedPreferences sharedPref;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise 09's strings, read from Dia16 statics when the view is made.
        ejercicio = Dia16.ejercicio09;
        desc = Dia16.desc09;
        gif = Dia16.gif09;
        video = Dia16.video09;

        // Exercise 10's name, used in the forward announcements.
        ejercicioNext = Dia16.ejercicio10;

        TextView tEjer = view.findViewById(R.id.titulo);
        tEjer.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Snapshot of the four strings captured by the info listener.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        int resourceId = R.drawable.ic_tool_8;
        ImageView myImage = view.findViewById(R.id.ejer9);
        myImage.setImageResource(resourceId);
        ViewGroup.LayoutParams params = myImage.getLayoutParams();
        // The height change is picked up when the not-yet-attached view is first laid out.
        params.height = 100; // Altura en píxeles

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Stops the countdown at its next tick before opening DetailActCls with the four
                // extras.
                isPaused = true;

                Intent detailActivity = new Intent(getContext(), DetailActCls.class);
                detailActivity.putExtra("titulo", titu);
                detailActivity.putExtra("desc", des);
                detailActivity.putExtra("gif", g);
                detailActivity.putExtra("video", v);
                startActivity(detailActivity);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timeSerie makes parseInt throw here, before any timer exists.
        duration = Integer.parseInt(Dia16.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                // Cleared first, because the new timer's ticks cancel it whenever either flag is
                // still set.
                isCanceled = false;

                // Create a new CountDownTimer instance based on the remaining time
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Check if the timer is paused or canceled
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }

                        // Display the remaining time in seconds
                        int seconds = (int) (millisUntilFinished / 1000);
                        textView.setText(String.valueOf(seconds));

                        // Calculate and update the progress of the progress bar
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);

                        // Update the remaining time for pause functionality
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // Timer finished, perform desired action
                        onCountdownFinish();
                    }
                };

                // Start the timer
                timer.start();

                boolean sound = sharedPref.getBoolean("voz", true);
                if(sound){
                    String muy_bien = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(muy_bien);
                }
            }
        });

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause the exercise
                gifImageView.stopAnimation();


                boolean sound = sharedPref.getBoolean("voz", true);

                if(sound){
                    String muy_bien = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(muy_bien);
                }
                // Setting the flag halts the count on the next tick; the GIF is stopped directly
                // above.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Any running timer now cancels itself instead of ticking on after the fragment
                // swap.
                isCanceled = true;
                boolean sound = sharedPref.getBoolean("voz", true);
                if(sound){
                    String pausa = getResources().getString(R.string.pausa);
                    String exe = ejercicio;
                    // Announces the current exercise, the one being left, after the pausa string.
                    ttsManager.initQueue(pausa + exe);
                }
                Fragment fragment = new P9();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                boolean sound = sharedPref.getBoolean("voz", true);
                if(sound){
                    String pausa = getResources().getString(R.string.pausa);
                    String exeNext = ejercicioNext;
                    ttsManager.initQueue(pausa + exeNext);
                }

                // Same forward step as onCountdownFinish, minus the whistle and the bar reset.
                Fragment fragment = new P10();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar is drawn mirrored as its value drops.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Built after the button listeners, which only reach it later on a tap.
        ttsManager.init(getContext());

        // Calculate the duration in milliseconds
        long durationMs = duration * 1000;

        // Create a new CountDownTimer instance with the desired duration and interval
        CountDownTimer timer = new CountDownTimer(durationMs, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Check if the timer is paused or canceled
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }

                // Display the remaining time in seconds
                int seconds = (int) (millisUntilFinished / 1000);
                textView.setText(String.valueOf(seconds));

                // Calculate and update the progress of the progress bar
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);

                // Update the remaining time for pause functionality
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // Timer finished, perform desired action
                onCountdownFinish();
            }
        };

        // Start the timer
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; the countdown waits for continuar if it was paused.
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
        // Leaving the screen stops the count at its next tick, to be resumed by continuar.
        isPaused = true;
    }
    /**
     * Reached from either timer's onFinish: resets the bar, optionally whistles and speaks the
     * next name, then replaces this fragment with a P10.
     */
    private void onCountdownFinish() {
        // Code to be executed when the countdown finishes

        // Reset the progress bar
        progressBar.setProgress(0);

        boolean isChecked = sharedPref.getBoolean("pito", true);
        if(isChecked){
            SoundPool.playWhistle(getContext());
        }

        boolean sound = sharedPref.getBoolean("voz", true);
        if(sound){
            String pausa = getResources().getString(R.string.pausa);
            String exeNext = ejercicioNext;
            ttsManager.initQueue(pausa + exeNext);
        }

        Fragment fragment = new P10();
        loadFragment(fragment);

    }

    /**
     * Replaces whatever is in content_main without adding to the back stack; needs an attached
     * activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();

    }
}
