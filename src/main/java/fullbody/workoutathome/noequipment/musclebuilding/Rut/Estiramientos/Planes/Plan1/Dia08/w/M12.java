/*
 * Runs one timed exercise of the Dia08 plan: it shows exercise 12's name and GIF, counts down
 * Dia08.timeSerie seconds, and then continues to P13. Listeners and timers share isPaused,
 * isCanceled and timeRemaining. Buttons and onPause set flags, and a running timer cancels itself
 * on the next tick that sees one. Continuing starts a replacement timer from the last recorded
 * timeRemaining. Only a countdown that runs to zero reaches onCountdownFinish, which can whistle
 * and announce exercise 13 before loading P13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.p.P13;

public class M12 extends Fragment {

    /**
     * Exercise 12's data from Dia08. ejercicioNext is exercise 13's name, used in the forward
     * announcements.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * A tick stops its timer as soon as either flag is true. timeRemaining stores the milliseconds
     * from the last tick that ran, and resuming uses it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia08.ejercicio12;
        desc = Dia08.desc12;
        gif = Dia08.gif12;
        video = Dia08.video12;
        ejercicioNext = Dia08.ejercicio13;

        TextView title = root.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Captured by the info listener so the detail screen receives exactly these four values.
        final String title1 = ejercicio;
        final String desc1 = desc;
        final String gif1 = gif;
        final String video1 = video;

        ImageView button = root.findViewById(R.id.ejer12);
        int resourceId = R.drawable.ic_tool_8;
        button.setImageResource(resourceId);
        // This exercise's marker, ejer12, is given a height of 100 pixels.
        button.getLayoutParams().height = 100;

        LinearLayout infoButton = (LinearLayout) root.findViewById(R.id.info);
        // Details pause the countdown and the GIF. Only the continue button restarts the
        // countdown.
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // stop the gif animation
                gifImageView.stopAnimation();

                // pause the timer countdown
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title1);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });

        // Both "voz" and "pito" are read with true as the fallback, so speech and whistle are on
        // unless turned off.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Get the duration of the exercise from Dia08 class
        duration = Integer.parseInt(Dia08.timeSerie);

        final ImageView continuarButton = root.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                // resume the gif animation
                gifImageView.startAnimation();
                // resume the timer countdown
                isPaused = false;
                isCanceled = false;
                // Timers cannot restart after cancel, so a new one covers what is left. Example: a
                // pause at 6100 ms resumes as a 6100 ms countdown.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: with duration 25, 12500 ms left gives 12500/250 = 50, which
                            // is half of the bar.
                            final int value = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(value);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // By the time this runs, onCreateView has finished and ttsManager has been
                // created.
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mensaje);
                }
            }
        });

        final ImageView pausaButton = root.findViewById(R.id.pausa);
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // stop the gif animation
                gifImageView.stopAnimation();

                // The flag alone stops the countdown, within one 100 ms tick.
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje);
                }
                // pause the timer countdown
                isPaused = true;
            }
        });


        final ImageView atrasButton = (ImageView) root.findViewById(R.id.left);
        atrasButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pause the timer countdown
                isPaused = true;
                // Raising both flags stops the old timer before the swap, so it never calls
                // onCountdownFinish.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(mensaje);
                }
                // Back goes to P12 and speaks the current exercise.
                loadFragment(new P12());
            }
        });

        final ImageView cambiarButton = root.findViewById(R.id.right);
        cambiarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pause the timer countdown
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(mensaje);
                }
                // Forward reaches P13, as the finished countdown does, but skips the whistle.
                loadFragment(new P13());
            }
        });

        progressBar = root.findViewById(R.id.progressBar);
        // rotate it 180 degrees
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Full-length first countdown. Example: timeSerie "20" gives 20000 ms at 100 ms ticks. The
        // displayed seconds truncate, so 19900 ms shows 19.
        CountDownTimer timer = new CountDownTimer(duration * 1000, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Example: with duration 20, 20000/200 = 100 at the start, dropping to 0 at
                    // the end.
                    final int value = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(value);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();
        return root;
    }

    /**
     * Only the GIF restarts here. A countdown paused in onPause waits for the continue button.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Start the GIF animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the GIF animation
        gifImageView.stopAnimation();
    }

    /**
     * The flag makes the live timer cancel itself on the next tick once the screen loses focus.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Pause the GIF animation
        gifImageView.stopAnimation();
        isPaused = true;
    }


    /**
     * Runs when a timer reaches zero unpaused and uncanceled. It clears the bar, can whistle and
     * announce exercise 13, and then shows P13.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String mensaje = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(mensaje);
        }
        loadFragment(new P13());
    }

    /**
     * Puts the given fragment into content_main. This relies on getActivity() still returning the
     * host activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
