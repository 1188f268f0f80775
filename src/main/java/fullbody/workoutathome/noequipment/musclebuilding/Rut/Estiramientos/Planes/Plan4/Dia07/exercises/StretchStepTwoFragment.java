/*
 * Runs the second stretch of day 7, reading its name, description, GIF and video from static Dia07
 * fields and counting down Dia07.timeSerie seconds. The countdown ticks every 100 ms, updating a
 * seconds label and a progress bar and saving the remaining milliseconds in timeRemaining. Every
 * timer built here shares the isPaused and isCanceled flags and cancels itself on the first tick
 * that finds either set. Continue resumes by starting a new timer from timeRemaining. The left
 * arrow replaces the screen with P2; the right arrow and a finished countdown replace it with P3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.exercises;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.p.P3;

/**
 * Each screen instance owns its own timers, flags and TTS manager; nothing is passed in through
 * arguments, since all data comes from Dia07.
 */
public class StretchStepTwoFragment extends Fragment {

    //variables
    String ejercicio;
    String desc;
    String gif;
    String video;

    /**
     * The third exercise's name, spoken when moving forward, whether by the right arrow or at the
     * end of the countdown.
     */
    String ejercicioNext;

    //gif
    private GifImageView gifImageView;

    //local
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;

    //time
    private int duration;

    //tts
    private TTSManager ttsManager = null;

    //resume
    private boolean isPaused = false;
    /**
     * Set by either arrow before navigating away, and cleared by continue.
     */
    private boolean isCanceled = false;
    /**
     * Written only by unpaused ticks, and used as the start time of the timer built by continue.
     * It is 0 before the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //receive variables
        ejercicio = Dia07.ejercicio02;
        desc = Dia07.desc02;
        gif = Dia07.gif02;
        video = Dia07.video02;

        ejercicioNext = Dia07.ejercicio03;

        // Set the title of the current exercise
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        //gif
        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif)
                .into(gifImageView);

        //details passed to the info screen
        String title = ejercicio;
        // Locals read by the anonymous info listener, copied from the *02 values above.
        String description = desc;
        String gifUrl = gif;
        String videoUrl = video;

        //icon
        ImageView imageView1 = view.findViewById(R.id.ejer2);
        imageView1.setImageResource(R.drawable.ic_tool_8);

        int newWidthDp = 100;
        // The height is set in pixels because layout params use pixels, giving a 100 px icon.
        imageView1.getLayoutParams().height = newWidthDp;

        LinearLayout button = view.findViewById(R.id.info);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // The timer stops on its next tick through this flag, keeping timeRemaining for a
                // later continue. Returning from the detail screen leaves it paused.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        //local
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //variable
        duration = Integer.parseInt(Dia07.timeSerie);

        //continuar siguiente serie
        ImageView btn_continuar = view.findViewById(R.id.continuar);
        btn_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resuming reuses the full duration for the progress scale, so the bar continues
                // at the same level. With duration 40 and 10000 ms saved, the first tick gives
                // 10000 / 400 = 25.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // check if the timer is paused or canceled
                        if (!isPaused && !isCanceled) {
                            // update the textView with the remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // update the progress of the progressBar
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            // The progress value is millisUntilFinished / (duration * 10), so a
                            // full serie maps to 100 and its end to 0. With duration 40, 20000 ms
                            // left gives 50. The label truncates, so 1999 ms shows 1.
                            progressBar.setProgress(progress);
                            // save the time remaining for resuming
                            timeRemaining = millisUntilFinished;
                        } else {
                            // cancel the timer if it is paused or canceled
                            cancel();
                        }

                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // Voice is on unless the "voz" preference was saved as false.
                if (sharedPref.getBoolean("voz", true)) {

                    // continuar
                    String sn_pause = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_pause);

                }

            }
        });

        //pausa de time
        ImageView btn_pausa = view.findViewById(R.id.pausa);
        btn_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {

                    // pausa
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);

                }
                // The running timer is not stopped here directly; it cancels itself when its next
                // tick sees the flag.
                isPaused = true;

            }
        });

        //back to the pause before this ejercicio
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Both flags are raised before the replace so the old timer cancels on its next
                // tick rather than continuing after navigation.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    // pausa
                    String sn_pause = getResources().getString(R.string.pausa);
                    String exe_ = ejercicio;
                    // Announces the current exercise, whereas the right arrow and a finished
                    // countdown announce the next one.
                    ttsManager.initQueue(sn_pause + exe_);

                }

                loadFragment(new P2());

            }
        });

        //next ejercicio
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    // pausa
                    String sn_pause = getResources().getString(R.string.pausa);
                    String exe_ = ejercicioNext;
                    ttsManager.initQueue(sn_pause + exe_);

                }

                loadFragment(new P3());

            }
        });

        //local
        progressBar = view.findViewById(R.id.progressBar);

        // The half-turn rotation makes the bar empty toward the opposite side as the value falls.
        progressBar.setRotation(180);

        //remaining seconds
        textView = view.findViewById(R.id.timer);

        //tts
        ttsManager = new TTSManager();
        // Assigned before the first timer starts so onCountdownFinish can use it; the handlers
        // above use it only on click.
        ttsManager.init(getContext());

        //serie time
        long timeRestInMs = duration * 1000;
        // duration comes from Integer.parseInt(Dia07.timeSerie), which throws
        // NumberFormatException on non-numeric text; "40" gives 40000 ms. Starting last ensures
        // the views read by onTick are already assigned.
        CountDownTimer countDownTimer = new CountDownTimer(timeRestInMs, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                // check if the timer is paused or canceled
                if (!isPaused && !isCanceled) {
                    // update the textView with the remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // update the progress of the progressBar
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    // save the time remaining for resuming
                    timeRemaining = millisUntilFinished;
                } else {
                    // cancel the timer if it is paused or canceled
                    cancel();
                }
            }

            @Override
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
        // Only the animation restarts; a countdown paused in onPause waits for continue.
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
        // Pausing on background sets the shared flag, so the running timer cancels itself and
        // keeps the saved time.
        isPaused = true;
    }

    /**
     * Called by both timer kinds at zero. It clears the bar, plays a whistle unless "pito" is
     * false, speaks the pause phrase with the third exercise's name unless "voz" is false, and
     * opens P3.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {

            // pausa
            String sn_pause = getResources().getString(R.string.pausa);
            String exe_ = ejercicioNext;
            ttsManager.initQueue(sn_pause + exe_);

        }

        loadFragment(new P3());
    }

    //pausa exercises
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces the content of content_main; commit queues the change, which runs later.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

}
