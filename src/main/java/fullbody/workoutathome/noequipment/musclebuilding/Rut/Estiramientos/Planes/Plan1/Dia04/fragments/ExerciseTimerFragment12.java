/*
 * Shows one timed exercise of a stretching day: the title, GIF, description and video are read
 * from Dia04's static fields, then a countdown refreshes a seconds label and a progress bar until
 * it ends or the user skips, and the step fragment is replaced by another. Nothing cancels the
 * timer from outside; the pause, info and skip handlers and onPause set the isPaused/isCanceled
 * flags, and the countdown checks them each tick and stops itself. The milliseconds left are saved
 * on every tick so continue can start a new countdown from there. Voice cues follow the "voz"
 * preference and the finishing whistle "pito", both enabled unless set false.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.p.P13;

/**
 * Timer screen for exercise 12 of Dia04. After Dia04.timeSerie seconds it moves on to
 * P13.
 */
public class ExerciseTimerFragment12 extends Fragment {

    /**
     * Whole seconds for the step, parsed from Dia04.timeSerie; it is never reduced by pauses, so
     * progress is always measured against the full length.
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
     * Set by the pause, info and skip handlers and by onPause, and read by every running
     * countdown, which cancels itself when either is true; continue alone resets them.
     */
    private boolean isPaused=false;
    private boolean isCanceled=false;
    /**
     * Remaining milliseconds at the most recent tick, 0 until the first one; continue builds its
     * countdown from this.
     */
    private long timeRemaining=0;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);



        // Exercise values are pulled from Dia04's static fields; ejercicioNext is used only to
        // announce the following step.
        ejercicio= Dia04.ejercicio12;
        desc= Dia04.desc12;
        gif= Dia04.gif12;
        video= Dia04.video12;
        ejercicioNext= Dia04.ejercicio13;

        TextView tvEjer = view.findViewById(R.id.titulo);
        tvEjer.setText(ejercicio);


        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final snapshots of the loaded strings so the anonymous info listener can capture them.
        final String titu=ejercicio;
        final String des=desc;
        final String g=gif;
        final String v=video;

        ImageView imageView = view.findViewById(R.id.ejer12);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // The height in layout params is in pixels, so this stays 100 px on every screen density.
        imageView.getLayoutParams().height = 100;


        LinearLayout info =  view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen is opened with the step paused; returning restarts the GIF
                // through onStart, but the countdown waits for continue.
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
        // Integer.parseInt raises NumberFormatException for a timeSerie that is not an integer
        // string, so creating the view fails.
        duration = Integer.parseInt(Dia04.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resuming makes a new countdown of timeRemaining ms; the previous one is not
                // restarted and stops itself after seeing a flag.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // This local hides the field, which still holds the full seconds used in the
                // progress formula.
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
                        int progress = (int) (millisUntilFinished / (ExerciseTimerFragment12.this.duration * 10));
                        // Progress is remaining ms / (seconds × 10), the percentage of the full
                        // step still left: 20 s with 5000 ms left gives 5000 / 200 = 25.
                        progressBar.setProgress(progress);


                        // Stored every tick, so a resumed countdown starts within one 100 ms tick
                        // of the point where pausing took effect.
                        timeRemaining = millisUntilFinished;
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                countDownTimer.start();

                // The resume cue is queued after the timer starts, so speech plays while counting
                // continues.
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
                // Pausing just sets the flag; the countdown ends on its next tick, and
                // timeRemaining holds the value continue will use.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags go up so the countdown halts before the fragment swap; left reloads
                // P12 with the current name spoken, right opens P13 with the next one.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(textToSpeak);
                }

                Fragment currentFragment = new P12();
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

                Fragment currentFragment = new P13();
                loadFragment(currentFragment);
            }
        });


        // Setup the progress bar
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        // The bar and label are looked up before the timer starts, because the first tick updates
        // both.
        textView = view.findViewById(R.id.timer);



        // Created after listener setup; listeners only use it when clicked, and onCountdownFinish
        // depends on it as well.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Initialize and start the countdown timer

        long duration = this.duration * 1000;
        // The first countdown spans the whole step, seconds × 1000 with 100 ms ticks: a timeSerie
        // of 60 gives 60000 ms.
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
                int progress = (int) (millisUntilFinished / (ExerciseTimerFragment12.this.duration * 10));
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
        // The GIF resumes whenever the fragment is visible again, for example after the detail
        // screen, while the countdown stays paused.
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
        // Leaving the screen pauses counting through the flag; only continue restarts it.
        isPaused = true;
    }



    private void onCountdownFinish() {
        // The final tick arrives before reaching 0 ms, so the bar is emptied here.
        progressBar.setProgress(0);

        // Whistle and voice prompt each check their own preference, defaulting to true.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(textToSpeak);
        }

        // Advances to P13 automatically, matching the right button's target.
        Fragment currentFragment = new P13();
        loadFragment(currentFragment);



    }

    public void loadFragment(Fragment fragment) {
        // Replaces R.id.content_main through the host activity's fragment manager, which requires
        // an attached fragment; no back stack entry is made, so Back does not come back to this
        // step.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
