/*
 * Runs the rest countdown before the next exercise of a day plan, reading the previous and next
 * exercise's name, description, GIF, video and rest length from static fields of Dia04ActTime.
 * onCreateView starts a timer that ticks every 100 ms and updates the seconds label, the progress
 * bar and timeRemaining. The pause and info buttons, the arrows and onPause never stop a timer
 * directly: they set isPaused or isCanceled, and the next tick cancels it. Continue builds a fresh
 * timer from timeRemaining. When a timer runs out, or an arrow is tapped, loadFragment puts the
 * next screen into R.id.content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.exercise.ExerciseScreenThreeFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.exercise.ExerciseScreenFourFragment;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Rest countdown shown before the fifth exercise of this day; the left arrow opens ExerciseScreenThreeFragment, the right
 * arrow and the end of the countdown open ExerciseScreenFourFragment.
 */
public class P4 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Rest length in seconds, parsed from Dia04ActTime.timePause; it also scales the progress
     * value, so a zero here would make each tick divide by zero.
     */
    private int duration;
    /**
     * ejercicio0Name is the exercise before this rest, spoken by the left arrow; the other four
     * describe the exercise after it.
     */
    String ejercicio0Name, ejercicioName, ejercicioGif, ejercicioDesc, ejercicioVideo;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Each tick of a running timer checks this flag and cancels that timer when it is set.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows just before they navigate away; continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last accepted tick, so continue resumes where the pause happened;
     * it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    public P4() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Index 03 names the exercise before this rest and 04 the one after it.
        ejercicio0Name = Dia04ActTime.ejercicio03;
        ejercicioName = Dia04ActTime.ejercicio04;
        ejercicioDesc = Dia04ActTime.desc04;
        ejercicioGif = Dia04ActTime.gif04;
        ejercicioVideo = Dia04ActTime.video04;

        TextView title = root.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the ejer4 step indicator: SRC_IN tints only the icon's opaque pixels dark red, and
        // the height is set to 100 pixels.
        ImageView puntos = root.findViewById(R.id.ejer4);
        puntos.setImageResource(R.drawable.ic_ejercicios);
        puntos.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        puntos.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing before DetailActCls opens stops the countdown at its next tick, so the
                // rest does not run out behind the detail screen.
                isPaused = true;
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", titu);
                myIntent.putExtra("desc", des);
                myIntent.putExtra("gif", g);
                myIntent.putExtra("video", v);
                startActivity(myIntent);
            }
        });
        TextView pausa = root.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException when timePause is not a plain integer string.
        duration = Integer.parseInt(Dia04ActTime.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds to milliseconds, computed in int and then widened; a timePause of "30" gives
        // 30000.
        long totalTime = duration * 1000;

        ImageView imageView0 = root.findViewById(R.id.pausa);
        imageView0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only a flag: the timer runs until its next tick sees it, leaving timeRemaining
                // at the value last shown.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String dicha = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(dicha);

                }
            }
        });


        ImageView imageViewL = root.findViewById(R.id.left);
        imageViewL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags go up before navigating, so a running timer cancels itself at its
                // next tick.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise's name, since that is the screen the left arrow
                    // returns to.
                    String dicha = ejercicio0Name;
                    ttsManager.initQueue(dicha);
                }
                loadFragment(new ExerciseScreenThreeFragment());
            }
        });


        ImageView imageViewR = root.findViewById(R.id.right);
        imageViewR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String dicha = ejercicioName;
                    ttsManager.initQueue(dicha);
                }
                loadFragment(new ExerciseScreenFourFragment());
            }
        });


        ImageView imageView = root.findViewById(R.id.continuar);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //******************** VOZ *************************************************
                if (sharedPref.getBoolean("voz", true)) {
                    String dicha = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(dicha);

                }

                // Flags are cleared before the new timer starts, so its first ticks are not
                // cancelled.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A new timer is built because the paused one has cancelled itself; this local
                // hides the outer totalTime.
                long totalTime = timeRemaining;

                CountDownTimer countDownTimer = new CountDownTimer(totalTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the rest still left: millis / (duration * 1000) * 100
                            // reduces to millis / (duration * 10); with 30 s, 15000 ms left gives
                            // 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this one only navigates, with no whistle or
                        // spoken name.
                        loadFragment(new ExerciseScreenFourFragment());
                    }
                };
                countDownTimer.start();

            }
        });
        // First timer, started when the view is created, counting the full rest in 100 ms steps.
        CountDownTimer countDownTimer = new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 2999 ms left shows "2".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                //******************** SONIDO PITO *************************************************
                if (sharedPref.getBoolean("pito", true)) {
                    // Whistle and spoken name are each gated by their own preference, both on by
                    // default.
                    SoundPool.playWhistle(getContext());
                }

                //******************** VOZ *************************************************
                if (sharedPref.getBoolean("voz", true)) {
                    String dicha = ejercicioName;
                    ttsManager.initQueue(dicha);
                }

                // Empties the bar explicitly, since the last tick can leave it a little above
                // zero.
                progressBar.setProgress(0);
                loadFragment(new ExerciseScreenFourFragment());
            }
        };
        countDownTimer.start();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown stopped by onPause stays stopped until continue
        // is tapped.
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
        // Leaving the foreground pauses the countdown through the same flag as the pause button.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the fragment in R.id.content_main without adding to the back stack;
        // getActivity() is null once detached, so this needs an attached fragment.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
