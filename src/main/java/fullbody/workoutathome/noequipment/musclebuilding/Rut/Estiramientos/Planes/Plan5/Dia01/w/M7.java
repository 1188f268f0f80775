/*
 * Runs one timed step of a stretching day. It shows exercise 07 from the static fields of Dia01,
 * plays its animation and counts down Dia01.timeSerie seconds, then moves on to P8. Pausing,
 * opening the info screen and leaving the foreground only raise isPaused. The running
 * CountDownTimer sees that flag on its next 100 ms tick and cancels itself, leaving the last
 * remaining time in timeRemaining. The continue button starts a fresh timer from that stored
 * value, while the left and right buttons cancel the countdown and replace this fragment with P7
 * or P8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.p.P8;

public class M7 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Exercise length in whole seconds, parsed from Dia01.timeSerie; it also scales the progress
     * value.
     */
    private int duration;
    /**
     * Assigned near the end of onCreateView, after the listeners that use it are registered;
     * clicks only arrive once the view is returned, so it is set by then.
     */
    private TTSManager ttsManager = null;
    String ejercicio, desc, gif, video, ejercicioNext;

    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left in the active countdown, written on every live tick; continue restarts
     * from this value, and it stays 0 until the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Reads slot 07 for this exercise and the name from slot 08 so the next exercise can be
        // announced.
        ejercicio=Dia01.ejercicio07;
        desc=Dia01.desc07;
        gif=Dia01.gif07;
        video=Dia01.video07;
        ejercicioNext =Dia01.ejercicio08;
        TextView txtTitulo = rootView.findViewById(R.id.titulo);
        String titu=ejercicio;
        txtTitulo.setText(titu);

        gifImageView = (GifImageView)  rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Effectively final local copies, so the anonymous info listener can capture them.
        String titulo=ejercicio;
        String description=desc;
        String gifQ=gif;
        String videoQ=video;
        // Find the image view

        ImageView ejer1 = rootView.findViewById(R.id.ejer7);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        // Raw pixel height written into the existing layout params before the first layout pass.
        ejer1.getLayoutParams().height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle button click here


                gifImageView.stopAnimation();
                // Stops the countdown on its next tick; returning from DetailActCls does not
                // resume it, the user must press continue.
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifQ);
                intent.putExtra("video", videoQ);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, which
        // aborts creating the view.
        duration = Integer.parseInt(Dia01.timeSerie);

        // Despite its variable name this is the continue button, which resumes the countdown.
        ImageView backBtn = (ImageView) rootView.findViewById(R.id.continuar);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle button click here

                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once.
                isPaused = false;
                isCanceled = false;

                // Counts down only what was left: paused at 12400 ms, the new timer runs 12400 ms
                // and the label starts at 12.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long timeRemaining) {
                        // Progress is timeRemaining / (duration * 10): with duration 30 the
                        // divisor is 300, so 30000 ms left gives 100 and 15000 ms gives 50.
                        if (isPaused || isCanceled) {
                            // If the timer has been paused or canceled, stop the update
                            cancel();
                        } else {
                            // Update the TextView and ProgressBar with the new elapsed time
                            textView.setText(String.valueOf(timeRemaining / 1000));
                            // Calculate the progress as a percentage of the remaining time
                            int progress = (int) (timeRemaining / (duration * 10));
                            // Set the progress on the progress bar
                            progressBar.setProgress(progress);
                            // Store the time remaining
                            M7.this.timeRemaining = timeRemaining;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();


                // The "voz" preference defaults to true, so spoken cues play unless it was
                // switched off.
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msg);
                }
            }
        });

        ImageView pause = (ImageView) rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle button click here
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }
                isPaused=true;

            }
        });

        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags makes the still-running timer stop updating on its next tick
                // before this fragment is replaced.
                isPaused=true;
                isCanceled=true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the pausa string directly followed by this exercise's name, with no
                    // separator added.
                    String msg = getResources().getString(R.string.pausa);
                    String ej=ejercicio;
                    ttsManager.initQueue(msg+ej);
                }
                M7.this.loadFragment(new P7());
            }
        });

        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;

                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.pausa);
                    // The right button announces the next exercise, matching its destination P8.
                    String ej=ejercicioNext;
                    ttsManager.initQueue(msg+ej);
                }
                M7.this.loadFragment(new P8());
            }
        });


        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Flips the bar so it empties toward the opposite end as progress falls from 100 to 0.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // duration * 1000 is int arithmetic: 30 seconds gives 30000 ms, ticking every 100 ms.
        CountDownTimer timer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long timeRemaining) {
                if (isPaused || isCanceled) {
                    // If the timer has been paused or canceled, stop the update
                    cancel();
                } else {
                    // Update the TextView and ProgressBar with the new elapsed time
                    textView.setText(String.valueOf(timeRemaining / 1000));
                    // Calculate the progress as a percentage of the remaining time
                    int progress = (int) (timeRemaining / (duration * 10));
                    // Set the progress on the progress bar
                    progressBar.setProgress(progress);
                    // Store the time remaining
                    M7.this.timeRemaining = timeRemaining;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // The countdown begins as soon as the view is created, without waiting for a button.
        timer.start();



        return rootView;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts; isPaused set by onPause stays true, so the countdown waits
        // for continue.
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
        // Pauses the countdown whenever the fragment leaves the foreground, including when
        // DetailActCls covers it.
        isPaused=true;

    }

    /**
     * Shared by both timers' onFinish: clears the bar, plays the whistle if "pito" (default true)
     * is on, speaks the next name, then loads P8.
     */
    private void onCountdownFinish() {
        // The countdown has finished
        progressBar.setProgress(0);


        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String msg = getResources().getString(R.string.pausa);
            String ej=ejercicioNext;
            ttsManager.initQueue(msg+ej);
        }


        loadFragment(new P8());
    }


    /**
     * Replaces the content of the activity's content_main container; getActivity() is null once
     * detached, so this needs an attached fragment, and commit() applies the change
     * asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }



}
