/*
 * Drives one timed stretching step: exercise title, GIF, description and video come from Dia04's
 * static fields, a countdown updates a seconds label and a progress bar, and at zero or on a skip
 * the step fragment is swapped for another. Stopping is done through two flags, isPaused and
 * isCanceled, which the pause, info and skip handlers and onPause set; every live countdown reads
 * them on each tick and cancels itself. Each tick also stores the milliseconds left, which the
 * continue button uses to build a new countdown. Spoken cues depend on the "voz" preference and
 * the end whistle on "pito", both defaulting to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.fragments;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.p.P12;

/**
 * Timer screen for exercise 11 of Dia04. After Dia04.timeSerie seconds it moves on to
 * P12.
 */
public class ExerciseTimerFragment11 extends Fragment {

    /**
     * Step length in whole seconds from Dia04.timeSerie; it stays at the full value after pauses,
     * so the progress ratio is always relative to the original total.
     */
    private int duration;

    private TextView textView;
    String ejercicio,ejercicioNext;
    String desc;
    String gif;
    String video;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Raised by the pause, info and skip buttons and by onPause, and checked by any running
     * countdown on each tick, which then cancels itself; the continue button is the only place
     * that lowers them.
     */
    private boolean isPaused=false;
    private boolean isCanceled=false;
    /**
     * Last ticked remaining time in milliseconds, 0 before the first tick; the continue button
     * counts down from this value.
     */
    private long timeRemaining=0;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // All exercise data comes from static fields on Dia04; ejercicioNext only feeds the spoken
        // name of the step that follows.
        ejercicio= Dia04.ejercicio11;
        desc= Dia04.desc11;
        gif= Dia04.gif11;
        video= Dia04.video11;
        ejercicioNext= Dia04.ejercicio12;


        TextView tvEjer = view.findViewById(R.id.titulo);
        tvEjer.setText(ejercicio);


        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final locals captured by the info listener below, holding the strings read above.
        final String titu=ejercicio;
        final String des=desc;
        final String g=gif;
        final String v=video;
        ImageView imageView = view.findViewById(R.id.ejer11);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Layout params use pixels, so the icon is fixed at 100 px tall on every density.
        imageView.getLayoutParams().height = 100;



        LinearLayout info =  view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping info pauses animation and countdown before opening DetailActCls; onStart
                // brings the GIF back on return, but counting resumes only through continue.
                gifImageView.stopAnimation();
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",  titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException when timeSerie is not an integer string, which
        // fails view creation.
        duration = Integer.parseInt(Dia04.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue does not reuse the old timer; it creates a new one sized to
                // timeRemaining, while the old one cancels itself once it sees a flag.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Shadows the field; the field keeps the full seconds count the progress formula
                // needs.
                long duration = timeRemaining;

                CountDownTimer countDownTimer = new CountDownTimer(duration, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused||isCanceled) {
                            // If the timer is paused or canceled, cancel it
                            this.cancel();
                            return;
                        }

                        // Update the text
                        textView.setText(String.valueOf(millisUntilFinished/1000));

                        // Update the progress
                        int progress = (int) (millisUntilFinished / (ExerciseTimerFragment11.this.duration * 10));
                        // The value set is remaining ms / (seconds × 10), the share of the whole
                        // step still left in percent: 40 s with 10000 ms left gives 10000 / 400 =
                        // 25.
                        progressBar.setProgress(progress);


                        // Saved on each tick, so a later resume starts within one 100 ms tick of
                        // where the pause took effect.
                        timeRemaining = millisUntilFinished;
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                countDownTimer.start();

                // The spoken cue is queued after the timer starts, so voice and countdown overlap.
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
                // Only the flag changes here; the countdown stops on its next tick and
                // timeRemaining keeps the value continue resumes from.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags makes any running countdown stop before the swap; left
                // reloads P11 and speaks the current exercise, right goes to P12 and speaks the
                // next one.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(textToSpeak);
                }

                Fragment currentFragment = new P11();
                loadFragment(currentFragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(textToSpeak);
                }

                Fragment currentFragment = new P12();
                loadFragment(currentFragment);
            }
        });


        // Setup the progress bar
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        // The bar and label must exist before the timer starts, since its first tick writes to
        // both.
        textView = view.findViewById(R.id.timer);



        // Built after the listeners are wired; they touch the field only on click, so it is ready
        // by then, and the finish handler uses it too.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Initialize and start the countdown timer

        long duration = this.duration * 1000;
        // Initial run is the whole step, seconds × 1000 with a 100 ms tick: a timeSerie of 45
        // gives 45000 ms.
        CountDownTimer countDownTimer = new CountDownTimer(duration, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused||isCanceled) {
                    // If the timer is paused or canceled, cancel it
                    this.cancel();
                    return;
                }


                // Update the text
                textView.setText(String.valueOf(millisUntilFinished/1000));

                // Update the progress
                int progress = (int) (millisUntilFinished / (ExerciseTimerFragment11.this.duration * 10));
                progressBar.setProgress(progress);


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
        // Brings the GIF back each time the fragment is shown again, for example after the detail
        // screen; the countdown is left paused.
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
        // Going off screen pauses counting through the flag; nothing but the continue button
        // restarts it.
        isPaused = true;
    }



    private void onCountdownFinish() {
        // The final tick lands before 0 ms, so the bar is forced empty here.
        progressBar.setProgress(0);

        // Whistle and voice are each controlled by their own preference, true when the key is
        // missing.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(textToSpeak);
        }

        // Moves on to P12 by itself, the same target as the right button.
        Fragment currentFragment = new P12();
        loadFragment(currentFragment);



    }

    public void loadFragment(Fragment fragment) {
        // Replaces the content of R.id.content_main via the host activity's fragment manager,
        // which needs the fragment to be attached; with no back stack entry, Back cannot return to
        // this step.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
