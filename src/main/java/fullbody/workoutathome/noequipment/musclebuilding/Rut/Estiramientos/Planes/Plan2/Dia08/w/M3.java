/*
 * Runs exercise 03 of Dia08 as a timed screen. The duration comes from Dia08.timeSerie, and the
 * GIF, the seconds label and a progress bar follow a countdown timer with a tick every 100 ms. The
 * timer state lives in isPaused, isCanceled and timeRemaining. A tick with either flag set cancels
 * its timer, and otherwise it records the time left, which continuar uses to start a fresh timer.
 * Pausing, opening details and onPause set only isPaused. The arrows set both flags, and when the
 * countdown reaches zero, onCountdownFinish speaks the next name and moves forward.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia08.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia08.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia08.p.P4;

/**
 * One exercise screen of the Dia08 sequence. It shows exercise 03 with a countdown, and navigation
 * goes back to P3 or forward to P4.
 */
public class M3 extends Fragment {
    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Parsed from Dia08.timeSerie, so that string must be an integer of at least 1; it is also the
     * divisor in every progress update.
     */
    private int duration;

    /**
     * Null until the end of onCreateView; handlers that call initQueue only run once the view has
     * been returned.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the time left from the most recent unpaused tick and is 0 before the first tick.
     */
    private long timeRemaining = 0;

    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,

            Bundle savedInstanceState
    ) {


        // Inflates the same layout as the other exercise screens. Only the data read from Dia08
        // and the highlighted step icon differ.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The exercise fields come from static values on Dia08, so those values must be set before
        // this fragment is created.
        ejercicio = Dia08.ejercicio03;
        desc = Dia08.desc03;
        gif = Dia08.gif03;
        video = Dia08.video03;
        // ejercicioNext is used only in the prompts spoken when moving forward to the next
        // exercise.
        ejercicioNext = Dia08.ejercicio04;

        TextView tvSerie = view.findViewById(R.id.titulo);
        tvSerie.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView iv = view.findViewById(R.id.ejer3);
        iv.setImageResource(R.drawable.ic_tool_8);
        // The height of 100 on ejer3's icon is in pixels, since that is the unit of LayoutParams.
        iv.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View clicked) {
                gifImageView.stopAnimation();
                // Pausing first means the countdown stops on its next tick while DetailActCls is
                // in front; it stays paused on return until continuar.
                isPaused = true;
                Intent goTo = new Intent(getContext(), DetailActCls.class);
                goTo.putExtra("titulo", titu);
                goTo.putExtra("desc", des);
                goTo.putExtra("gif", g);
                goTo.putExtra("video", v);
                startActivity(goTo);

            }
        });

        // Missing voz or pito keys read as true, so voice and whistle start enabled.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Read the duration from the day's settings
        duration = Integer.parseInt(Dia08.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(clicked -> {
            gifImageView.startAnimation();
            // Clearing both flags first matters: the new timer's first tick checks them and would
            // cancel itself if either were still set.
            isPaused = false;
            isCanceled = false;

            // A pause at 8700 ms left gives a new 8700 ms timer whose label starts at 8.
            long millisInFuture = timeRemaining;
            new CountDownTimer(millisInFuture, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Check if the timer is paused or canceled
                    if (isPaused || isCanceled) {
                        cancel(); // Cancel the timer if paused or canceled
                    } else {
                        // Update the time remaining
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Update the progress bar
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        // The divisor is the full duration, not the resumed length, so the bar
                        // resumes where it stopped.
                        progressBar.setProgress(progress);
                        // Update the time remaining
                        timeRemaining = millisUntilFinished;
                    }
                }

                @Override
                public void onFinish() {
                    onCountdownFinish();
                }
            }.start();

            //Voz
            if (sharedPref.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(text);
            }

        });


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(clicked -> {
            gifImageView.stopAnimation();
            if (sharedPref.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(text);
            }
            // The flag alone stops the countdown; the timer notices it on its next tick and
            // timeRemaining keeps its last value.
            isPaused = true;
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set the isPaused flag to true
                isPaused = true;
                // Both flags are set so the old timer stops touching this view once P3 replaces
                // it.
                isCanceled = true;
                //Voz
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String name = ejercicio;
                    // The announcement is the pausa string directly followed by the current
                    // exercise name.
                    String text = pausa + name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P3());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set the isPaused flag to true
                isPaused = true;
                isCanceled = true;
                //Voz
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // Moving forward names Dia08.ejercicio04, the exercise that follows this one.
                    String name = ejercicioNext;
                    String text = pausa + name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P4());
            }
        });


        // Initialize the ProgressBar and TextView
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Rotate it 180 degrees
        textView = view.findViewById(R.id.timer);

        // Created after the listeners and before the timer starts, so any tick or click that
        // speaks finds it set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start the timer for the specified duration
        long millisInFuture = duration * 1000; // Convert seconds to milliseconds
        // 45 s becomes 45000 ms through int multiplication before widening to long.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Check if the timer is paused or canceled
                if (isPaused || isCanceled) {
                    cancel(); // Cancel the timer if paused or canceled
                } else {
                    // Update the time remaining
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Update the progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // With duration 45 the divisor is 450: 22500 ms left gives 50 and 450 ms left
                    // gives 1.
                    progressBar.setProgress(progress);
                    // Update the time remaining
                    timeRemaining = millisUntilFinished;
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
        // Sets the same pause flag as the pause button, so the countdown waits for continuar after
        // the app returns.
        gifImageView.stopAnimation();
        // Set the isPaused flag to true
        isPaused = true;
    }

    /**
     * Progress is set to 0 explicitly because the final tick may leave a value above zero. The
     * whistle and the spoken next name each depend on their own toggle before the screen moves to
     * P4.
     */
    private void onCountdownFinish() {
        // This method will be called when the countdown reaches zero

        progressBar.setProgress(0);
        //Pito:
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        //Voz
        if (sharedPref.getBoolean("voz",true)) {
            String pausa = getResources().getString(R.string.pausa);
            String name = ejercicioNext;
            String text = pausa + name;
            ttsManager.initQueue(text);
        }
        loadFragment(new P4());
    }

    /**
     * Same replace without back stack as the other screens; needs an attached activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main,fragment);
        fragmentTransaction.commit();
    }
}
