/*
 * Runs one timed exercise screen for the exercise stored in M1_2Activity's ejercicio04, desc04,
 * gif04 and video04 fields, showing its title and GIF and counting down M1_2Activity.timeSerie
 * seconds on a progress bar and a seconds label. Ticks read the shared isPaused and isCanceled
 * flags and, only while both are false, refresh the display and record timeRemaining, from which
 * the continue button builds a new timer after a pause. Reaching the end of a countdown or
 * pressing the right arrow announces ejercicio05 and replaces this screen with P5 in content_main;
 * the left arrow loads P4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.M1_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.p.P5;

public class M4 extends Fragment {

    /**
     * Set length in whole seconds; the first timer's length and the progress divisor both derive
     * from it.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Raised by pause, info, onPause and both arrows and cleared only by continue; once it is
     * true, each ticking timer cancels itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the last tick that ran with both flags false; it stays 0 until
     * such a tick, and continue uses it as the new timer's length.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;
    /**
     * Exercise 04 data read from M1_2Activity's static fields on each onCreateView; ejercicioNext
     * is the exercise 05 name spoken when leaving.
     */
    String desc, gif, video, ejercicio, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = M1_2Activity.ejercicio04;
        desc = M1_2Activity.desc04;
        gif = M1_2Activity.gif04;
        video = M1_2Activity.video04;
        ejercicioNext = M1_2Activity.ejercicio05;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Locals captured by the info listener, so the detail screen receives the values read when
        // this view was created.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ej = view.findViewById(R.id.ejer4);
        ej.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ej.getLayoutParams();
        params.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening details pauses the set: the next tick cancels its timer, and continue
                // resumes from timeRemaining.
                gifImageView.stopAnimation();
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
        // A timeSerie value that is not a decimal integer makes parseInt throw
        // NumberFormatException; "20" gives 20-second sets.
        duration = Integer.parseInt(M1_2Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Every press starts another timer from timeRemaining; a set paused at 6700 ms
                // picks up with 6700 ms left.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // With a flag set the tick makes no display change and cancels this timer.
                        if (!isPaused && !isCanceled) {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));

                            // Calculate the progress percentage based on the remaining time
                            long totalDurationMillis = duration * 10; // Divisor that turns remaining milliseconds into a percentage
                            // Remaining millis over duration*10 yields a value from 0 to 100; with
                            // duration 20 the divisor is 200, and 5000 ms left gives 25.
                            long progressPercentage = (int) (millisUntilFinished / totalDurationMillis);

                            // Set the progress on the ProgressBar
                            progressBar.setProgress((int) progressPercentage);
                            // Stored after the display update, so a resumed set starts from the
                            // value that was last shown.
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The "voz" preference defaults to true; the cue is skipped only when it was
                // stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pausar = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausar);
                }
                // Setting the flag is the whole pause; the timer reacts on its next tick, about
                // 100 ms later at most.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before the swap so the running timer takes its cancel
                // branch on its next tick.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausar = getResources().getString(R.string.pausa);
                    String name = ejercicio;
                    ttsManager.initQueue(pausar + name);
                }
                // Before P4 is loaded, the cue names the exercise shown on this screen.
                loadFragment(new P4());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausar = getResources().getString(R.string.pausa);
                    String name = ejercicioNext;
                    ttsManager.initQueue(pausar + name);
                }
                loadFragment(new P5());
            }
        });

        // Initialize the ProgressBar and TextView
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Created after the listeners are set; clicks arrive only after onCreateView returns, so
        // ttsManager is ready for them.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Set the duration for the circular timer in milliseconds
        long timerDurationMillis = duration * 1000;

        // Create a CountDownTimer to update the timer's progress
        CountDownTimer countDownTimer = new CountDownTimer(timerDurationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));

                    // Calculate the progress percentage based on the remaining time
                    long totalDurationMillis = duration * 10; // Divisor that turns remaining milliseconds into a percentage
                    long progressPercentage = (int) (millisUntilFinished / totalDurationMillis);

                    // Set the progress on the ProgressBar
                    progressBar.setProgress((int) progressPercentage);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        // The first countdown starts with the view at duration*1000 ms in 100 ms steps; 20 s gives
        // 20000 ms.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start a new animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Raising isPaused here stops the count when the screen is left; only continue resumes it,
     * since onStart restarts just the GIF.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * End step for both timers: it clears the bar, whistles if "pito" is true (default true),
     * announces ejercicioNext if "voz" is true, then loads P5.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausar = getResources().getString(R.string.pausa);
            String name = ejercicioNext;
            ttsManager.initQueue(pausar + name);
        }
        loadFragment(new P5());
    }

    /**
     * Replaces the content of content_main with the given fragment and commits; getActivity() must
     * be non-null, so call only while attached.
     */
    public void loadFragment(androidx.fragment.app.Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
