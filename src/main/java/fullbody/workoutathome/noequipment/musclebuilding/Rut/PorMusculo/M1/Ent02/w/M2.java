/*
 * Runs one timed exercise screen. It reads the title, description, GIF and video from
 * M1_2Activity's ejercicio02, desc02, gif02 and video02 fields, shows the title and GIF, and
 * counts down M1_2Activity.timeSerie seconds on a progress bar and a seconds label. Every tick
 * checks the shared isPaused and isCanceled flags; while both are false it writes the remaining
 * time into timeRemaining, which the continue button uses to start a fresh timer after a pause.
 * When a countdown ends, or the right arrow is pressed, ejercicio03 is announced and P3 replaces
 * this screen in content_main; the left arrow loads P2 instead.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent02.p.P3;

public class M2 extends Fragment {

    /**
     * Length of one set in whole seconds; both the first timer's length and the progress divisor
     * are derived from it.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Raised by pause, info, onPause and both arrows, and cleared only by continue; a running
     * timer checks it on every tick and cancels itself once it is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran with both flags false; it stays 0 until such
     * a tick runs, and continue starts its new timer with this length.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;
    /**
     * Copies of M1_2Activity's exercise 02 fields, taken on each onCreateView; ejercicioNext holds
     * the exercise 03 name used in the spoken cue.
     */
    String desc, gif, video, ejercicio, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = M1_2Activity.ejercicio02;
        desc = M1_2Activity.desc02;
        gif = M1_2Activity.gif02;
        video = M1_2Activity.video02;
        ejercicioNext = M1_2Activity.ejercicio03;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);


        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Locals captured by the info listener, so the detail screen gets the values read when
        // this view was created.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ej = view.findViewById(R.id.ejer2);
        ej.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ej.getLayoutParams();
        params.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen pauses the count: the next tick sees isPaused and
                // cancels its timer, and the user resumes with continue.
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
        // Integer.parseInt throws NumberFormatException unless timeSerie holds a decimal integer;
        // "30" gives a 30-second set.
        duration = Integer.parseInt(M1_2Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Each press builds a new timer from timeRemaining instead of reviving the old
                // one, so a set paused with 12400 ms left resumes with 12400 ms.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Once either flag is set the tick skips the display update and cancels
                        // this timer, so the label keeps the last shown value.
                        if (!isPaused && !isCanceled) {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));

                            // Calculate the progress percentage based on the remaining time
                            long totalDurationMillis = duration * 10; // Divisor that turns remaining milliseconds into a percentage
                            // Remaining millis divided by duration*10 gives a 0 to 100 value; with
                            // duration 30 the divisor is 300, and 15000 ms left gives 50.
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
                }.start();

                // The "voz" preference defaults to true, so the cue is spoken unless it has been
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
                // Pause only raises the flag; the running timer notices it on its next tick, about
                // 100 ms later at most.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before navigating so the running timer takes its cancel
                // branch on its next tick.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausar = getResources().getString(R.string.pausa);
                    String name = ejercicio;
                    ttsManager.initQueue(pausar + name);
                }
                // The cue spoken before loading P2 names this screen's exercise, not the one P2
                // shows.
                loadFragment(new P2());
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
                loadFragment(new P3());
            }
        });

        // Initialize the ProgressBar and TextView
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Created after the listeners are set; they only run on clicks, which come after
        // onCreateView returns, so ttsManager is set by then.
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

        // The first countdown starts with the view: duration*1000 ms, ticking every 100 ms, so 30
        // s gives 30000 ms.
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
     * Raising isPaused here halts the count when the screen is left; on return only continue
     * resumes it, as onStart restarts just the GIF.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Shared end step for both timers: it empties the bar, plays the whistle if "pito" is true
     * (default true), announces ejercicioNext if "voz" is true, then loads P3.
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
        loadFragment(new P3());
    }

    /**
     * Replaces whatever is in content_main with the given fragment and commits; getActivity() must
     * be non-null, so call it only while attached.
     */
    public void loadFragment(androidx.fragment.app.Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
