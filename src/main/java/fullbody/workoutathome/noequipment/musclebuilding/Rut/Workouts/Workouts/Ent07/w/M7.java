/*
 * Runs the timed screen for one exercise of the Ent07 routine. It shows the title and GIF taken
 * from Ent07Activity's 07 fields and counts down Ent07Activity.timeSerie seconds in 100 ms ticks,
 * which update the number label and the progress bar. All timers share isPaused, isCanceled and
 * timeRemaining. Pause, info and onPause set isPaused, so the running timer cancels itself on its
 * next tick, and continuar starts a new timer from timeRemaining. When the countdown ends, or the
 * right arrow is pressed, P8 replaces this fragment and the next exercise is announced; the left
 * arrow loads P7. Whistle and speech follow the "pito" and "voz" preferences, and both are on when
 * unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.Ent07Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.p.P8;

public class M7 extends Fragment {
    private TTSManager ttsManager = null;
    String ejercicio, desc, gif, video, ejercicioNext;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Polled on every tick; once it is true the timer cancels itself, so a pause takes effect
     * within about 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false; // Flag for cancellation
    /**
     * Milliseconds left at the last unpaused tick, kept for continuar; it stays 0 until the first
     * tick runs.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // These static fields of Ent07Activity must already be filled when this view is built; the
        // 08 name is kept as the exercise announced next.
        ejercicio = Ent07Activity.ejercicio07;
        desc =  Ent07Activity.desc07;
        gif =  Ent07Activity.gif07;
        video =  Ent07Activity.video07;

        ejercicioNext= Ent07Activity.ejercicio08;
        TextView nameTj = view.findViewById(R.id.titulo);
        nameTj.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Copies captured by the info listener, so the Intent carries the values as they were when
        // the view was built.
        String ti =ejercicio;
        String de =desc;
        String gi = gif;
        String vi = video;
        ImageView tool = view.findViewById(R.id.ejer7);
        tool.setImageResource(R.drawable.ic_tool_8);

        // Layout param heights are in pixels, so the icon is 100 px high whatever the screen
        // density.
        int width = 100;
        tool.getLayoutParams().height = width;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ti);
                intent.putExtra("desc", de);
                intent.putExtra("gif", gi);
                intent.putExtra("video", vi);
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds per set; a non-numeric value throws NumberFormatException, and 0 would make
        // every tick divide by zero.
        duration = Integer.parseInt(Ent07Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resume the timer
                long millisInFuture = timeRemaining;
                // A new timer is needed because the paused one has cancelled itself. It runs only
                // the saved remainder, for example 12,400 ms, while the bar keeps its scale from
                // duration.
                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // ms / (duration * 10) equals ms * 100 / (duration * 1000), which is
                            // the share of the full set from 0 to 100; with duration 30 and 15,000
                            // ms left, 15000 / 300 = 50.
                            int percentage = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(percentage);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String speak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speak);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String speak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speak);
                }
                isPaused = true;
            }
        });

        ImageView pausaLeft = view.findViewById(R.id.left);
        pausaLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating, because this fragment's timer is not
                // cancelled directly and only stops on its next tick.
                isPaused = true;
                isCanceled = true; // Set the cancellation flag
                if (sharedPref.getBoolean("voz", true)) {
                    String speak = getResources().getString(R.string.pausa);
                    speak = speak + ejercicio;
                    ttsManager.initQueue(speak);
                }
                // Returns to P7 and announces this exercise's own name after the pausa string.
                loadFragment(new P7());
            }
        });

        ImageView pausaRight = view.findViewById(R.id.right);
        pausaRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Set the cancellation flag
                if (sharedPref.getBoolean("voz", true)) {
                    String speak = getResources().getString(R.string.pausa);
                    speak = speak + ejercicioNext;
                    ttsManager.initQueue(speak);
                }
                loadFragment(new P8());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Set initial rotation of the progress bar
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        int within = duration * 1000;
        // Starts counting as soon as the view is built; progressBar, textView, ttsManager and
        // duration are all assigned above, and each tick uses them.
        new CountDownTimer(within, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int percentage = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(percentage);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts; isPaused is left alone, so after a pause the countdown
        // waits for continuar.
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
        // Leaving the foreground, for example to open the detail screen, pauses the countdown so
        // it does not run on behind another screen.
        isPaused = true;
    }

    /**
     * Called when a timer reaches zero; it ends on the same P8 screen as the right arrow.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0); // Reset the progress bar after the countdown is over
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String speak = getResources().getString(R.string.pausa);
            speak = speak + ejercicioNext;
            ttsManager.initQueue(speak);
        }

        loadFragment(new P8());
    }

    /**
     * Replaces content_main without adding to the back stack, so Back does not reopen this
     * exercise. getActivity() is null when the fragment is detached, so the fragment must be
     * attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
