/*
 * Runs the timed screen for the eighth exercise, reading its name, description, GIF, video and
 * series length from static fields of M6_2Activity. onCreateView fills the view, wires the buttons
 * and starts a countdown whose ticks update the seconds label and the progress bar and record
 * timeRemaining. Pausing only raises isPaused: the running timer sees the flag on its next tick
 * and cancels itself, and Continue starts a fresh timer from timeRemaining. When the count ends or
 * an arrow is pressed, a spoken cue may be queued and the content area is replaced with P8 (back)
 * or P9 (forward).
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent02.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent02.M6_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent02.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent02.p.P9;

public class M8 extends Fragment {

    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Every tick of whichever timer is running reads this flag. Setting it true stops that timer
     * on its next tick, not at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds left as of the last tick that ran while not paused. Continue restarts
     * from this value, and it stays 0 until the first tick.
     */
    private long timeRemaining = 0;
    String ejercicioNext;
    String ejercicio, desc, gif, video;
    /**
     * Series length in whole seconds. It sets both the timer length and the progress divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // M6_2Activity must fill these static fields before this fragment is created. The next
        // exercise's name is only used in the spoken cue when moving forward.
        ejercicio = M6_2Activity.ejercicio08;
        desc = M6_2Activity.desc08;
        gif = M6_2Activity.gif08;
        video = M6_2Activity.video08;
        ejercicioNext = M6_2Activity.ejercicio09;

        TextView titleView = view.findViewById(R.id.titulo);

        // Set a value to the TextView
        titleView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Load the GIF into the ImageView
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        String titleText = ejercicio;
        String descText = desc;
        String gifUrl = gif;
        String videoUrl = video;

        ImageView ejer3 = view.findViewById(R.id.ejer8);
        ejer3.setImageResource(R.drawable.ic_tool_8);

        // The params object is changed in place, and the height is in raw pixels, not
        // density-independent units.
        ViewGroup.LayoutParams layoutParams = ejer3.getLayoutParams();
        // Change the height of the image as desired (in pixels)
        int newHeightInPixels = 100; // Change this value as desired
        layoutParams.height = newHeightInPixels;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the details pauses the workout. The GIF stops, and isPaused cancels the timer on
        // its next tick, so after returning the user resumes with Continue.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Crear un Intent para iniciar la otra actividad (DetailActCls)
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Pack the parameters into the Intent
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);

                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless timeSerie holds a plain integer,
        // for example "30" for a 30-second series.
        duration = Integer.parseInt(M6_2Activity.timeSerie);

        ImageView button = view.findViewById(R.id.continuar);
        // Continue does not revive the old timer. It clears both flags and starts a new one for
        // the time left, for example 12400 ms if the last unpaused tick saw that value.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // resume the GIF
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long millisecondsRemaining = timeRemaining;

                // Create a new CountDownTimer with the remaining time
                CountDownTimer countDownTimer = new CountDownTimer(millisecondsRemaining, 100) {
                    // After a pause or cancel, the first tick stops this timer before it touches
                    // the views or overwrites timeRemaining.
                    public void onTick(long millisUntilFinished) {
                        // Update the timer display
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }

                        // This method is called every tick (100 milliseconds).
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // With duration 30 the divisor is 300, so 30000 ms left gives 100 and
                        // 15000 ms gives 50. The value is the percent of the series still left.
                        int progress = (int) ((millisUntilFinished) / (duration * 10));
                        progressBar.setProgress(progress);

                        // Update the time remaining
                        timeRemaining = millisUntilFinished;
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                // Start the new timer
                countDownTimer.start();


                //Confirmación de ContinuarTimer//
                boolean voice = sharedPref.getBoolean("voz", true);

                if (voice) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView button2 = view.findViewById(R.id.pausa);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                boolean voice = sharedPref.getBoolean("voz", true);

                if (voice) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                isPaused = true;
            }
        });
        ImageView left = view.findViewById(R.id.left);
        // Going back raises both flags so this page's timer stops. It speaks the pause text joined
        // directly to the current exercise's name, then swaps in P8.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                boolean voice = sharedPref.getBoolean("voz", true);

                if (voice) {
                    String pauseText = getResources().getString(R.string.pausa);
                    String ejercicioText = ejercicio;

                    String text = pauseText + ejercicioText;

                    ttsManager.initQueue(text);
                }

                loadFragment(new P8());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                boolean voice = sharedPref.getBoolean("voz", true);

                if (voice) {
                    String pauseText = getResources().getString(R.string.pausa);
                    String ejercicioText = ejercicioNext;

                    String text = pauseText + ejercicioText;

                    ttsManager.initQueue(text);
                }
                loadFragment(new P9());
            }
        });

        // progressBar and textView must be assigned before the timer below starts, because every
        // tick writes to them. The 180-degree rotation mirrors the bar.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a duration of 30 gives 30000 ms counted down in 100 ms steps. The label
        // shows whole seconds by integer division, so 29999 ms reads 29.
        long totalTimeMillis = duration * 1000;

        CountDownTimer countDownTimer = new CountDownTimer(totalTimeMillis, 100) {
            public void onTick(long millisUntilFinished) {
                // Update the timer display
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                // This method is called every tick (100 milliseconds).
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) ((millisUntilFinished) / (duration * 10));
                progressBar.setProgress(progress);

                // Update the time remaining
                timeRemaining = millisUntilFinished;
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };

        countDownTimer.start();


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

        // Leaving the foreground raises isPaused, so the timer stops on its next tick. The workout
        // stays paused until Continue is pressed, because onStart does not clear the flag.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Called only when a countdown runs out without being stopped. It resets the bar, plays a
     * whistle if "pito" is set and speaks the next exercise if "voz" is set (both default to
     * true), then moves to P9.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        boolean pito = sharedPref.getBoolean("pito", true);
        boolean voz = sharedPref.getBoolean("voz", true);

        if (pito) {
            SoundPool.playWhistle(getContext());
        }

        if (voz) {
            String pauseText = getResources().getString(R.string.pausa);
            String ejercicioText = ejercicioNext;

            String text = pauseText + ejercicioText;

            ttsManager.initQueue(text);
        }

        loadFragment(new P9());
    }

    /**
     * Replaces whatever sits in R.id.content_main without adding to the back stack. getActivity()
     * must be non-null, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
