/*
 * Runs the third stretch of day 7 as a countdown of Dia07.timeSerie seconds, ticking every 100 ms.
 * Each tick writes whole seconds to a label and a 0–100 value to a progress bar, and records the
 * remaining milliseconds. The timers share the isPaused and isCanceled flags: setting either one
 * makes the live timer cancel itself on its next tick. Continue then starts a new timer from the
 * saved time. The arrows replace this screen with P3 or P4, and the finished countdown goes to P4.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.p.P4;

/**
 * Step three of day 7. It uses the same countdown and navigation as the other steps, but reads the
 * *03 fields from Dia07 and moves on to P4.
 */
public class StretchStepThreeFragment extends Fragment {

    //variables
    String ejercicio;
    String desc;
    String gif;
    String video;

    /**
     * Holds the fourth exercise's name, announced when moving forward by the right arrow or by the
     * end of the count.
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
     * Raised only by the arrow buttons; it makes any running timer stop rather than reach onFinish
     * after navigation.
     */
    private boolean isCanceled = false;
    /**
     * Updated only by unpaused ticks. Continue builds its timer from this value, which is still 0
     * if no tick has run yet.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //receive variables
        ejercicio = Dia07.ejercicio03;
        desc = Dia07.desc03;
        gif = Dia07.gif03;
        video = Dia07.video03;

        ejercicioNext = Dia07.ejercicio04;

        // Set the title of the current exercise
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        //gif
        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif)
                .into(gifImageView);

        //details passed to the info screen
        String title = ejercicio;
        // Captured by the anonymous info listener below; they hold what was read from the *03
        // fields.
        String description = desc;
        String gifUrl = gif;
        String videoUrl = video;

        //icon
        ImageView imageView1 = view.findViewById(R.id.ejer3);
        imageView1.setImageResource(R.drawable.ic_tool_8);

        int newWidthDp = 100;
        // LayoutParams heights are pixel values, so the icon becomes 100 px tall at the next
        // layout pass.
        imageView1.getLayoutParams().height = newWidthDp;

        LinearLayout button = view.findViewById(R.id.info);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Pausing through the flag lets the timer cancel itself on its next tick while
                // keeping timeRemaining. The countdown stays paused after returning from the
                // detail screen.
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

                // The new timer starts from the saved milliseconds while progress still divides by
                // the full duration. For duration 20 and 8000 ms saved, the bar resumes at 8000 /
                // 200 = 40.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // check if the timer is paused or canceled
                        if (!isPaused && !isCanceled) {
                            // update the textView with the remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // update the progress of the progressBar
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            // The progress value is millisUntilFinished / (duration * 10), using
                            // integer division. With duration 20, 20000 ms gives 100 and 5000 ms
                            // gives 25. The label divides by 1000, so 4999 ms reads 4.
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

                // The voice cue is spoken unless "voz" has been stored as false.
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
                // Nothing cancels the timer here directly; it reads isPaused on its next tick and
                // stops there.
                isPaused = true;

            }
        });

        //back to the pause before this ejercicio
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Raising both flags before loadFragment makes the running timer cancel on its
                // next tick instead of continuing after this screen is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    // pausa
                    String sn_pause = getResources().getString(R.string.pausa);
                    String exe_ = ejercicio;
                    // The left arrow speaks the pause phrase plus the current exercise; the right
                    // arrow speaks ejercicioNext.
                    ttsManager.initQueue(sn_pause + exe_);

                }

                loadFragment(new P3());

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

                loadFragment(new P4());

            }
        });

        //local
        progressBar = view.findViewById(R.id.progressBar);

        // The half-turn rotation reverses the side the bar empties toward as the value drops.
        progressBar.setRotation(180);

        //remaining seconds
        textView = view.findViewById(R.id.timer);

        //tts
        ttsManager = new TTSManager();
        // The TTS manager is assigned before the first timer is started, so a finishing countdown
        // can speak. The listeners reach it only on click.
        ttsManager.init(getContext());

        //serie time
        long timeRestInMs = duration * 1000;
        // duration is Integer.parseInt(Dia07.timeSerie), which throws NumberFormatException on
        // non-numeric text; "20" gives 20000 ms. Starting last guarantees that textView and
        // progressBar are set before onTick uses them.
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
        // Restarts only the GIF; the countdown resumes through continue, not through the
        // lifecycle.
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
        // A fragment going to the background pauses its countdown, and the saved timeRemaining
        // allows a later resume.
        isPaused = true;
    }

    /**
     * Runs when the countdown reaches zero. It plays the whistle and speaks depending on the
     * "pito" and "voz" preferences, then opens P4.
     */
    private void onCountdownFinish() {
        // Cleared here because the final tick may have left a value above zero.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {

            // pausa
            String sn_pause = getResources().getString(R.string.pausa);
            String exe_ = ejercicioNext;
            // The spoken text is the pause phrase followed by the fourth exercise's name.
            ttsManager.initQueue(sn_pause + exe_);

        }

        loadFragment(new P4());
    }

    //pausa exercises
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces whatever fills content_main with the given fragment; the commit is queued, not
        // run immediately.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

}
