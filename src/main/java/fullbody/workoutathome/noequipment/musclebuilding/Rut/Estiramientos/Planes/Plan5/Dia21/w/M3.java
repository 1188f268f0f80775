/*
 * Runs one timed exercise step for the third exercise of Dia21. It reads the step's name,
 * description, GIF and video, plus the fourth exercise's name, from Dia21's static fields. It
 * shows the title and GIF and counts down Dia21.timeSerie seconds on a text timer and a rotated
 * progress bar. The controls pause, resume, open DetailActCls, or replace this fragment with P3 or
 * P4. When time runs out it plays a whistle and speech, depending on preferences, and moves to P4.
 * All timers share the isPaused and isCanceled flags and timeRemaining, so pausing or navigating
 * makes the active timer cancel on its next tick.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.p.P4;

public class M3 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Step length in seconds, taken from Dia21.timeSerie. It must be positive because it scales
     * the progress divisor.
     */
    private int duration;
    /**
     * Checked on each tick of every timer; setting either one makes that tick call cancel.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last shown millisecond count. It is 0 until the first tick, and continuar restarts from it.
     */
    private long timeRemaining = 0;

    /**
     * ejercicioNext is only spoken when leaving forward, from the right button or at the end of
     * the countdown.
     */
    String ejercicio, desc, gif, video, ejercicioNext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The 03 fields are this step, and ejercicio04 names the following one.
        ejercicio = Dia21.ejercicio03;
        desc = Dia21.desc03;
        gif = Dia21.gif03;
        video = Dia21.video03;
        ejercicioNext = Dia21.ejercicio04;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // These copies are captured by the info click listener.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView imageView = view.findViewById(R.id.ejer3);

        // Marks the step indicator ejer3 with ic_tool_8 and changes the height on its current
        // LayoutParams.
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100; // Set the height in pixels

        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the GIF and sets isPaused before opening the details screen. The countdown
                // only resumes through continuar.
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

        // Provides the "voz" (speech) and "pito" (whistle) switches, both defaulting to true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Non-numeric text throws NumberFormatException here. Zero would make the progress divisor
        // below zero.
        duration = Integer.parseInt(Dia21.timeSerie);

        ImageView continuarImageView = view.findViewById(R.id.continuar);
        continuarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears both flags so the new timer is not cancelled on its first tick. It
                // resumes from timeRemaining, which is still 0 if no tick has happened.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the full length left. With timeSerie "30" the divisor is
                            // 300, so 30000 ms gives 100 and 15000 ms gives 50. The seconds text
                            // truncates, so 14999 ms shows "14".
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Update the remaining time
                        } else {
                            cancel(); // Cancel the timer
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausaImageView = view.findViewById(R.id.pausa);
        pausaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the flag stops the countdown, on its next tick, and timeRemaining keeps the
                // value continuar will resume from.
                gifImageView.stopAnimation();
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ImageView leftImageView = view.findViewById(R.id.left);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the timer through both flags and speaks the pausa text with this step's
                // own name before loading P3.
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String text = getResources().getString(R.string.pausa);
                    String nextExercise = ejercicio;
                    ttsManager.initQueue(text + nextExercise);
                }
                P3 pauseStepThreeFragment = new P3();

                // Get the FragmentManager and start a new transaction
                loadFragment(pauseStepThreeFragment);
            }
        });

        ImageView rightImageView = view.findViewById(R.id.right);
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the timer and speaks ejercicioNext, then loads P4, the same target
                // onCountdownFinish uses.
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String text = getResources().getString(R.string.pausa);
                    String nextExercise = ejercicioNext;
                    ttsManager.initQueue(text + nextExercise);
                }
                P4 pauseStepFourFragment = new P4();

                // Get the FragmentManager and start a new transaction
                loadFragment(pauseStepFourFragment);
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar shrinks from the other side as the value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Initialize the TTS manager
        ttsManager = new TTSManager();
        // The handlers above call ttsManager, but no click can run before this method returns, so
        // setting it up here is early enough.
        ttsManager.init(getContext());

        // This local shadows the field in milliseconds, so the tick uses M3.this.duration for the
        // seconds value. The product is computed in int before widening.
        long duration = this.duration * 1000;

        // Starts when the view is created. onPause sets isPaused, so after leaving the screen only
        // continuar restarts counting.
        new CountDownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (M3.this.duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Update the remaining time
                } else {
                    cancel(); // Cancel the timer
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
        // Restarts the GIF only; the countdown remains paused.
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
        isPaused = true;
    }


    /**
     * Runs from the onFinish of every timer. It empties the bar, optionally whistles and announces
     * ejercicioNext, then replaces this fragment with P4.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        boolean pito = sharedPref.getBoolean("pito", true);
        if (pito) {
            SoundPool.playWhistle(getContext());
        }
        boolean voz = sharedPref.getBoolean("voz", true);
        if (voz) {
            String text = getResources().getString(R.string.pausa);
            String nextExercise = ejercicioNext;
            ttsManager.initQueue(text + nextExercise);
        }
        P4 pauseStepFourFragment = new P4();

        // Get the FragmentManager and start a new transaction
        loadFragment(pauseStepFourFragment);
    }
    /**
     * Swaps the activity's content_main container to the given fragment without a back stack
     * entry. It needs the fragment to be attached, since it uses getActivity().
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
