/*
 * Shows the rest screen that leads into the fourth Ent14 exercise, reusing the same pause layout.
 * It reads the upcoming exercise's name, GIF, description and video, plus the previous exercise's
 * name, from Ent14Activity's static fields. It then starts a countdown whose ticks update a
 * seconds label and a progress bar. Buttons can pause the count, resume it through a new timer
 * seeded from timeRemaining, open a detail activity, step back to M3 or skip ahead. All running
 * timers poll the shared isPaused and isCanceled flags and cancel themselves when either one is
 * set. Voice cues depend on the "voz" preference and the closing whistle on "pito".
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.Ent14Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.exercise.ExerciseStepFragment4;

/**
 * Pause screen shown before the fourth exercise; it counts down Ent14Activity.timePause seconds,
 * then replaces itself with ExerciseStepFragment4.
 */
public class P4 extends Fragment {

    private TextView textView;
    private int duration;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name is ejercicio03, the exercise before this pause, which is spoken when going
     * back to M3.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last unpaused remaining time in milliseconds; 0 until a tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Copied once in onCreateView, so this screen keeps these values even if the activity's
        // statics change later.
        ejercicio0Name = Ent14Activity.ejercicio03;
        ejercicioName = Ent14Activity.ejercicio04;
        ejercicioDesc = Ent14Activity.desc04;
        ejercicioGif = Ent14Activity.gif04;
        ejercicioVideo = Ent14Activity.video04;

        TextView ejercicioTextView= v.findViewById(R.id.titulo);
        ejercicioTextView.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the fourth step marker in red to show the current point in the routine.
        ImageView esquemaAva= v.findViewById(R.id.ejer4);
        esquemaAva.setImageResource(R.drawable.ic_ejercicios);
        esquemaAva.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams layoutParams = esquemaAva.getLayoutParams();
        // A 100-pixel height set before attachment, which the first layout applies.
        layoutParams.height = 100;

        // Captured by the detail listener as the values at this moment.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String vi = ejercicioVideo;

        LinearLayout detail= v.findViewById(R.id.info);
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Stops the countdown while the detail activity is open; it resumes only via the
                // continue button.
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",titu);
                i.putExtra("desc",des);
                i.putExtra("gif",g);
                i.putExtra("video",vi);

                startActivity(i);
            }
        });

        TextView pausaText= v.findViewById(R.id.textPausa);
        pausaText.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Whole seconds; a value that is not an integer string makes parseInt throw
        // NumberFormatException here.
        duration = Integer.parseInt(Ent14Activity.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // Flips the bar so that it empties from the other side.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed as an int, then widened; for example, 20 seconds gives 20000 ms.
        long millisInFuture = duration * 1000;

        v.<ImageView>findViewById(R.id.pausa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not cancelled directly; it sees the flag on its next tick and
                // stops, leaving timeRemaining at its last value.
                isPaused = true;

                boolean playVoz = sharedPref.getBoolean("voz", true);
                if (playVoz) {
                    String st = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(st);
                }
            }
        });

        v.<ImageView>findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled first makes the old timer stop itself instead of later
                // replacing whatever fragment is showing.
                isCanceled = true;

                boolean playVoz = sharedPref.getBoolean("voz", true);
                if (playVoz) {
                    // Announces the previous exercise, matching the move back to M3.
                    String st0 = ejercicio0Name;
                    ttsManager.initQueue(st0);
                }

                loadFragment(new M3());
            }
        });

        v.<ImageView>findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                boolean playVoz = sharedPref.getBoolean("voz", true);
                if (playVoz) {
                    String st = ejercicioName;
                    // Announces the upcoming exercise before skipping straight to it.
                    ttsManager.initQueue(st);
                }

                loadFragment(new ExerciseStepFragment4());
            }
        });

        v.<ImageView>findViewById(R.id.continuar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean playVoz = sharedPref.getBoolean("voz", true);
                if (playVoz) {
                    String st = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(st);
                }

                gifImageView.startAnimation();
                isPaused = false;
                // Flags are cleared before the new timer starts; otherwise it would cancel itself
                // on its first tick.
                isCanceled = false;

                // resume the countdown from where it was paused
                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // For a 20-second pause, 5000 ms left gives 5000 / 200 = 25, a quarter
                            // of the 100 it starts at; 4999 ms shows "4" in the label.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown ends by swapping straight to ExerciseStepFragment4,
                        // with no whistle, voice or bar reset.
                        loadFragment(new ExerciseStepFragment4());
                    }
                }.start();
            }
        });

        // Started immediately with the full pause length; it is stopped only by the flags.
        new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Only unpaused ticks update this, so the resume time matches the display.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Each cue has its own preference, and both default to on when the key is missing.
                boolean playPito = sharedPref.getBoolean("pito", true);
                if (playPito) {
                    SoundPool.playWhistle(getContext());
                }

                boolean playVoz = sharedPref.getBoolean("voz", true);
                if (playVoz) {
                    String st = ejercicioName;
                    ttsManager.initQueue(st);
                }

                // The bar is emptied and the voice cue queued before the swap to the exercise
                // screen.
                progressBar.setProgress(0);
                loadFragment(new ExerciseStepFragment4());
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown remains stopped after onPause until continue is
        // tapped.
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
        // Setting the flag makes the running timer cancel itself, so it cannot swap fragments
        // while the screen is in the background.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment, because getActivity() returns null otherwise; replace swaps
        // out whatever fragment occupies content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
