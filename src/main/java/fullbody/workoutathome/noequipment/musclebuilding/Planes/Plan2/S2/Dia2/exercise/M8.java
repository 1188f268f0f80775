/*
 * Runs one timed exercise step: it shows the 08 exercise name and its GIF, taken from the static
 * fields of Dia02ActTime, and counts the series time down with a seconds readout and a progress
 * bar. When the count reaches zero it whistles, speaks the next exercise and replaces itself with
 * P9. Pause, info and onPause set isPaused, and the running timer checks that flag on its next
 * tick and cancels itself. Continue then starts a fresh timer from timeRemaining, the last value a
 * tick saved. The back and next arrows stop the timer and load P8 or P9. Speech and whistle depend
 * on the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.p.P9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M8 extends Fragment {
    /**
     * Series length in seconds, parsed from Dia02ActTime.timeSerie. It is multiplied by 1000 for
     * the timer length and by 10 as the progress divisor.
     */
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    String ejercicio, gif, desc, video, ejercicioNext;
    private GifImageView gifImageView;
    /**
     * Set by the pause button, the info panel, the arrows and onPause. Tick callbacks read it and
     * cancel their own timer, so the count stops within one 100 ms tick rather than at once.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, and cleared by continue together with isPaused. Inside the ticks
     * both flags have the same effect.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran, used by continue as the new timer's length. It
     * stays 0 until the first tick.
     */
    private long timeRemaining = 0;

    /**
     * Builds the screen and starts the first countdown right away. The listeners use ttsManager,
     * progressBar and textView, which are assigned further down. That works because no click can
     * fire before this method returns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia02ActTime.ejercicio08;
        desc = Dia02ActTime.desc08;
        gif = Dia02ActTime.gif08;
        video = Dia02ActTime.video08;
        ejercicioNext = Dia02ActTime.ejercicio09;

        // Initialize the TextView for exercise name
        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(ejercicio);

        // Initialize GifImageView for exercise GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copied into locals so the info listener sends the values read when the view was built.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView imageView = view.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in pixels, so this is 100 px at any screen density.
        imageView.getLayoutParams().height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and the user must press continue
                // to resume it.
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
        // Throws NumberFormatException if timeSerie is not an integer string. The value is treated
        // as seconds.
        duration = Integer.parseInt(Dia02ActTime.timeSerie);

        // Resume the countdown from the remaining time
        ImageView countinueButton = view.findViewById(R.id.continuar);
        countinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts a new timer instead of resuming the old one, because the old timer
                // cancelled itself on its first tick after the pause.
                long remaining = M8.this.timeRemaining;
                new CountDownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Cancel the timer if the fragment is paused or canceled
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Gives a 0–100 percentage by dividing the remaining ms by one hundredth
                        // of the total. With duration 30, 15000 ms left gives 15000 / 300 = 50.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished; // Update timeRemaining for the next start
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Use TTS to announce that the exercise continues
                boolean voz = sharedPref.getBoolean("voz", true);
                // A missing "voz" key reads as true, so speech is on by default.
                if (voz == true) {
                    String textToSay = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSay);
                }
            }
        });

        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz == true) {
                    String textToSay = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSay);
                }
                // Only sets the flag, so the timer stops itself on its next tick.
                isPaused = true;
            }
        });
        ImageView backStepButton = view.findViewById(R.id.left);
        backStepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes the running timer cancel on its next tick, so it does
                // not reach onFinish and load P9 after the user has moved back.
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    // The announcement repeats the current exercise name while moving back to P8.
                    String textToSay = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(textToSay);
                }
                loadFragment(new P8());
            }
        });
        ImageView nextStepButton = view.findViewById(R.id.right);
        nextStepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String textToSay = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(textToSay);
                }
                loadFragment(new P9());
            }
        });
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar shrinks toward the opposite side as progress falls to 0.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        // Set up text-to-speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Converts seconds to milliseconds for the timer's total length.
        long totalDuration = duration * 1000;

        // Ticks every 100 ms. The seconds text uses integer division, so 2999 ms left shows 2.
        new CountDownTimer(totalDuration, 100) {  // Update every 100 ms
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancel the timer if the fragment is paused or canceled
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished; // Update timeRemaining for the next start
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
        // Start the GIF animation when the fragment is started
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the GIF animation when the fragment is not visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop the GIF animation when the fragment is paused
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown. onStart restarts only the GIF, not the timer,
        // so continue is needed afterwards.
        isPaused = true;
    }

    /**
     * Reached from onFinish of either timer. It zeroes the bar and plays the whistle if "pito" is
     * on (the default). It then announces the next exercise and moves on to P9.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        boolean pito = sharedPref.getBoolean("pito", true);
        if (pito == true) {
            SoundPool.playWhistle(getContext());
        }
        boolean voz = sharedPref.getBoolean("voz", true);
        if (voz == true) {
            String textToSay = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(textToSay);
        }
        loadFragment(new P9());
    }

    /**
     * Replaces whatever sits in content_main with the given fragment, with no back-stack entry. It
     * needs an attached activity because getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
