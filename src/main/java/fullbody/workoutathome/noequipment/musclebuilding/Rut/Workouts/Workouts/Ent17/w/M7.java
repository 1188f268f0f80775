/*
 * Runs the seventh exercise of the Ent17 routine. It reads the exercise's name, description, GIF
 * and video from static fields of Ent17Activity, shows them, and counts down timeSerie seconds.
 * onCreateView registers every click handler and starts the first CountDownTimer; after that, only
 * the resume button starts a timer, from the time saved in timeRemaining. No handler stops a timer
 * directly: the info panel, the pause button, the arrows and onPause set the isPaused or
 * isCanceled flags, and the running timer cancels itself at its next tick. A countdown that
 * reaches zero, or the right arrow, replaces this fragment with P8; the left arrow replaces it
 * with P7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.Ent17Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.p.P8;

public class M7 extends Fragment {

    /**
     * Read from the Ent17Activity statics once in onCreateView; ejercicioNext is the name spoken
     * when moving forward.
     */
    String ejercicio, desc, gif, video,ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Exercise length in whole seconds, parsed from Ent17Activity.timeSerie; it is also the base
     * of the progress computation on each tick.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Assigned in onCreateView after the listeners are registered, which works because the
     * listeners read this field when clicked, not when registered.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info panel, both arrows and onPause; each tick checks it and
     * cancels its timer once it is set.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, which also set isPaused; resume clears both flags together.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds as of the last tick that ran unpaused; resume starts a new timer from
     * this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Ent17Activity must fill these statics before this fragment is shown; they are read once,
        // so later changes do not reach this screen.
        ejercicio = Ent17Activity.ejercicio07;
        desc = Ent17Activity.desc07;
        gif = Ent17Activity.gif07;
        video = Ent17Activity.video07;
        ejercicioNext = Ent17Activity.ejercicio08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the gif string; onStart, onStop, onPause and the buttons only
        // start and stop its animation.
        Glide.with(this).load(gif).into(gifImageView);

        // Values fixed at view creation, which the info click listener puts into the detail
        // screen's extras.
        String t = ejercicio;
        String d = desc;
        String g = gif;
        String v = video;

        // Apply the Custom Image
        ImageView imageView = view.findViewById(R.id.ejer7);
        // Layout param heights are in pixels, so this is 100 px whatever the screen density.
        imageView.setImageResource(R.drawable.ic_tool_8);
        imageView.getLayoutParams().height = 100;

        LinearLayout contdetalles = view.findViewById(R.id.info);
        contdetalles.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {

                // Opening the detail screen pauses the exercise: the timer cancels itself on its
                // next tick, and the user must press resume on returning.
                gifImageView.stopAnimation();
                isPaused = true;

                // DetailActCls receives the exercise under the keys titulo, desc, gif and video.
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",t);
                i.putExtra("desc",d);
                i.putExtra("gif",g);
                i.putExtra("video",v);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());

        // timeSerie must parse as an int, or parseInt throws NumberFormatException; it must also
        // be nonzero, because every tick divides by duration * 10.
        duration = Integer.parseInt(Ent17Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Clearing both flags lets the new timer's ticks update the screen again.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last saved remaining time, not the full duration: a pause with
                // 12400 ms left gives a 12400 ms timer.
                long time_in_future = timeRemaining;

                // The 100 ms tick interval also bounds how long a pause takes to stop the timer.
                new CountDownTimer(time_in_future, 100) {
                    public void onTick(long millisUntilDone) {
                        if (!isPaused && !isCanceled) {
                            // UpDate ui with countdown value.
                            textView.setText(String.valueOf(millisUntilDone / 1000));
                            // Scales the remaining time so that the full duration maps to 100:
                            // with duration 30, 30000 ms gives 100 and 15000 ms gives 30000 /
                            // 300... 15000 / 300 = 50.
                            int progressValue = (int) (millisUntilDone / (duration * 10));
                            progressBar.setProgress(progressValue);

                            timeRemaining = millisUntilDone;

                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The "voz" preference, which defaults to true, enables spoken cues; resuming
                // speaks the sn_weiter string.
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String utteranceId = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(utteranceId);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only the GIF stops here; timeRemaining keeps the value from the last unpaused
                // tick.
                gifImageView.stopAnimation();

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String utteranceId = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(utteranceId);
                }

                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Setting both flags makes any running timer stop updating this screen and cancel
                // itself on its next tick.
                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    // The back arrow speaks the pausa string followed by this exercise's name. The
                    // forward arrow and the finish speak the next exercise's name instead.
                    String utteranceId = getResources().getString(R.string.pausa);
                    String e = ejercicio;
                    ttsManager.initQueue(utteranceId + e);
                }

                Fragment fragment = new P7();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // This uses the same flag handling as the back arrow and leads to P8, the same
                // screen a finished countdown shows.
                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String utteranceId = getResources().getString(R.string.pausa);
                    String e = ejercicioNext;
                    ttsManager.initQueue(utteranceId + e);
                }

                Fragment fragment = new P8();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so it drains from the opposite end as the
        // progress value falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // declaring tts manager
        ttsManager = new TTSManager();
        // The TTS manager is initialised with this fragment's context before the first timer
        // starts and before any click can reach initQueue.
        ttsManager.init(this.getContext());

        // duration * 1000 is computed as an int and then widened to long: duration 45 gives 45000
        // ms.
        long time_in_future = duration * 1000;

        // This is the first timer and runs for the full duration. It and any resumed timer share
        // the same tick logic and the same finish path.
        new CountDownTimer(time_in_future, 100) {
            public void onTick(long millisUntilDone) {
                if (!isPaused && !isCanceled) {
                    // UpDate ui with countdown value.
                    textView.setText(String.valueOf(millisUntilDone / 1000));
                    int progressValue = (int) (millisUntilDone / (duration * 10));
                    progressBar.setProgress(progressValue);

                    timeRemaining = millisUntilDone;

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
        // When the user returns from the detail screen the GIF animates again, but the countdown
        // stays paused until resume is pressed.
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
        // Leaving the foreground pauses the countdown the way the pause button does, but with no
        // spoken cue.
        isPaused = true;
    }

    private void onCountdownFinish() {

        // Empties the bar, since the last tick can leave a small nonzero value.
        progressBar.setProgress(0);

        // The "pito" preference, which defaults to true, plays a whistle through the SoundPool
        // helper.
        boolean pito = sharedPref.getBoolean("pito", true);
        if (pito) {
            SoundPool.playWhistle(this.getContext());
        }

        boolean voz = sharedPref.getBoolean("voz", true);
        if (voz) {
            String utteranceId = getResources().getString(R.string.pausa);
            String e = ejercicioNext;
            ttsManager.initQueue(utteranceId + e);
        }

        Fragment fragment = new P8();
        loadFragment(fragment);
    }

    /**
     * Replaces whatever is in content_main of the hosting activity. getActivity() must be
     * non-null, so this works only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
