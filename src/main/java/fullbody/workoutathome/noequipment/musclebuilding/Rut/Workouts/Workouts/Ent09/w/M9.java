/*
 * Shows the ninth Ent09 exercise, whose data is read from static fields of Ent09Activity, and
 * counts down a series of Ent09Activity.timeSerie seconds in 100 ms ticks. On each tick the
 * running timer updates the label, the percent bar and timeRemaining. It cancels itself as soon as
 * it sees isPaused or isCanceled. Continue clears both flags and starts a new timer from
 * timeRemaining. The buttons, onPause and the info screen only set flags, and navigation and the
 * end of the timer both go through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent09.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent09.Ent09Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent09.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent09.pause.PauseFragment9;

/**
 * Timed exercise screen for exercise 9 of Ent09; on finish or "next" it replaces itself with P10,
 * on "previous" with PauseFragment9.
 */
public class M9 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds per series, from timeSerie. It must be positive, because every tick divides by
     * duration * 10.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    String ejercicio, desc, gif, video, ejercicioNext;

    private TTSManager ttsManager = null;
    /**
     * Shared stop signal. Each running timer reads it on every tick and cancels itself when it is
     * set.
     */
    private boolean isPaused = false;
    /**
     * Set only by the previous and next buttons and cleared by continue. It stops the timer the
     * same way isPaused does.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, used by continue as the new timer's start.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Ent09Activity must have filled these statics before this fragment is created.
        // ejercicio10 names the exercise announced when moving on.
        ejercicio = Ent09Activity.ejercicio09;
        desc = Ent09Activity.desc09;
        gif = Ent09Activity.gif09;
        video = Ent09Activity.video09;
        ejercicioNext = Ent09Activity.ejercicio10;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Creation-time copies handed to the detail activity by the info listener.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        ImageView imageView = rootView.findViewById(R.id.ejer9);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Height in pixels, applied before the first layout pass.
        imageView.getLayoutParams().height = 100;

        LinearLayout image_info = rootView.findViewById(R.id.info);
        image_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pauses through the flag so the countdown does not keep running behind the detail
                // activity.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt fails with NumberFormatException on a non-integer timeSerie.
        duration =
                Integer.parseInt(Ent09Activity.timeSerie);
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Create a new countdown timer starting from the remaining time
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(l/1000));
                            // Percent remaining: with duration 45 the divisor is 450, so l =
                            // 21,300 gives 47 after integer division.
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l; // Update the time remaining
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                countDownTimer.start();
                // The "voz" setting defaults to true, so cues play unless it was turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The running timer notices this flag on its next tick and cancels, leaving
                // timeRemaining at its last value.
                isPaused = true;
            }
        });
        ImageView previous = rootView.findViewById(R.id.left);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Stops the running timer so its onFinish cannot load P10 once the user has gone
                // back.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Going back announces this screen's own exercise after the pausa text.
                    String text = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(text);
                }
                loadFragment(new PauseFragment9());
            }
        });
        ImageView next = rootView.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Going forward announces ejercicio10.
                    String text = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P10());
            }
        });
        progressBar = rootView.findViewById(R.id.progressBar);
        // The bar is mirrored so it drains toward the other side as the percentage falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // The click listeners only use ttsManager after onCreateView has returned, so creating it
        // here is in time.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first run covers the whole series. duration * 1000 is int arithmetic, valid up to
        // 2,147,483 seconds.
        new CountDownTimer(duration * 1000, 100) {

            @Override
            public void onTick(long l) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(l/1000));
                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);

                    // Update the time remaining
                    timeRemaining = l;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts, but the timer stays stopped because onPause set isPaused.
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
        // Backgrounding stops the countdown at its next tick through the shared flag.
        isPaused = true;
    }

    /**
     * Runs when either timer finishes. It zeroes the bar, whistles if "pito" allows, announces the
     * next exercise if "voz" allows (both default on), then moves to P10.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(text);
        }
        loadFragment(new P10());
    }

    /**
     * Replaces the content_main fragment. Requires an attached fragment, since getActivity() is
     * null otherwise.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();

        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() schedules the swap instead of applying it immediately.
        fragmentTransaction.commit(); // save the changes
    }
}
