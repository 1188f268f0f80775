/*
 * Runs the timed stretch for one exercise of day 7 from static Dia07 data: it shows the GIF and
 * texts, then counts down with a 100 ms tick. Each tick updates a seconds label and a progress
 * bar. Each timer built here checks the shared isPaused and isCanceled flags on every tick and
 * cancels itself when either is set, after saving the last remaining time in timeRemaining. The
 * continue button builds a fresh timer from timeRemaining, so pausing and resuming means many
 * short-lived timers rather than one that is stopped and restarted.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.p.P5;

/**
 * Step four of day 7. It counts down Dia07.timeSerie seconds for exercise 04, then moves on to
 * P5. Left returns to P4.
 */
public class StretchStepFourFragment extends Fragment {

    //variables
    String ejercicio;
    String desc;
    String gif;
    String video;

    /**
     * Name of the following exercise: the right arrow and a finished countdown speak it. The left
     * arrow speaks the current name instead.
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
     * Set only by the two arrows, which leave this screen; continue clears it again together with
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by an unpaused tick, and the starting point for the timer
     * built by continue. It stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //receive variables
        ejercicio = Dia07.ejercicio04;
        desc = Dia07.desc04;
        gif = Dia07.gif04;
        video = Dia07.video04;

        ejercicioNext = Dia07.ejercicio05;

        // Set the title of the current exercise
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        //gif
        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif)
                .into(gifImageView);

        //details passed to the info screen
        String title = ejercicio;
        // Locals captured by the anonymous info listener, holding the values read from Dia07
        // above.
        String description = desc;
        String gifUrl = gif;
        String videoUrl = video;

        //icon
        ImageView imageView1 = view.findViewById(R.id.ejer4);
        imageView1.setImageResource(R.drawable.ic_tool_8);

        int newWidthDp = 100;
        // Layout params take pixels, so this makes the step icon 100 px tall once it is laid out.
        imageView1.getLayoutParams().height = newWidthDp;

        LinearLayout button = view.findViewById(R.id.info);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // The running timer sees this flag on its next tick and cancels itself, keeping
                // timeRemaining. Coming back from the detail screen does not restart the count, so
                // the user must press continue.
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

                // The old timer is not held anywhere; it already stopped itself on the tick after
                // the pause. The bar resumes where it was because progress still divides by the
                // full duration: with duration 30 and 12000 ms saved, the first tick shows about
                // 40.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // check if the timer is paused or canceled
                        if (!isPaused && !isCanceled) {
                            // update the textView with the remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // update the progress of the progressBar
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            // The progress value is millisUntilFinished / (duration * 10), which
                            // scales the whole serie to 100 and the end to 0. For duration 30 at
                            // 15000 ms left, 15000 / 300 = 50. The label truncates to whole
                            // seconds, so 14999 ms shows 14.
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

                // Voice cues are on unless the "voz" preference has been saved as false; the same
                // default holds for every check of it here.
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
                // The timer is not cancelled directly; it reads this flag on its next tick and
                // cancels itself there.
                isPaused = true;

            }
        });

        //back to the pause before this ejercicio
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Both flags are set before the replace so that the running timer cancels on its
                // next tick instead of counting on for a fragment that is gone.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    // pausa
                    String sn_pause = getResources().getString(R.string.pausa);
                    String exe_ = ejercicio;
                    // Speaks the pause phrase followed by this exercise's name, then opens P4.
                    ttsManager.initQueue(sn_pause + exe_);

                }

                loadFragment(new P4());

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

                loadFragment(new P5());

            }
        });

        //local
        progressBar = view.findViewById(R.id.progressBar);

        // Turning the bar half a turn makes it drain in the reversed direction as progress falls
        // from 100 to 0.
        progressBar.setRotation(180);

        //remaining seconds
        textView = view.findViewById(R.id.timer);

        //tts
        ttsManager = new TTSManager();
        // Created before the first timer starts, so onCountdownFinish finds it set. The click
        // handlers read it only when clicked, after this point.
        ttsManager.init(getContext());

        //serie time
        long timeRestInMs = duration * 1000;
        // duration comes from Integer.parseInt(Dia07.timeSerie), which throws
        // NumberFormatException for non-numeric text; "30" gives 30000 ms. The timer starts last,
        // so progressBar and textView are already assigned when the first onTick reads them.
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
        // Only the GIF restarts here; a countdown stopped by onPause stays stopped until continue
        // is pressed.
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
        // Leaving the foreground pauses the countdown through the shared flag, and timeRemaining
        // keeps the resume point.
        isPaused = true;
    }

    /**
     * Runs when the countdown reaches zero. It resets the bar, plays the optional whistle and
     * voice, and moves to P5.
     */
    private void onCountdownFinish() {
        // The last tick can leave the bar above zero, so it is cleared explicitly.
        progressBar.setProgress(0);

        // The whistle plays unless "pito" has been saved as false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {

            // pausa
            String sn_pause = getResources().getString(R.string.pausa);
            String exe_ = ejercicioNext;
            ttsManager.initQueue(sn_pause + exe_);

        }

        loadFragment(new P5());
    }

    //pausa exercises
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Swaps this fragment out of content_main; commit schedules the transaction instead of
        // running it at once.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

}
