/*
 * Presents the first exercise of a stretching day whose data comes from static fields of Dia23,
 * and counts down its duration on a label and a progress bar. Lambdas on the buttons and info
 * panel share state with the timers through isPaused, isCanceled and timeRemaining. Each timer
 * checks the flags on every tick and cancels itself once either is set, so pausing stops the
 * countdown and play builds a new timer from the saved milliseconds. When time runs out, or on the
 * right button, the next exercise is announced and P2 replaces this screen.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.p.P2;

/**
 * The host activity must have a content_main container for loadFragment to replace.
 */
public class M1 extends Fragment {

    private int duration;
    String ejercicio, ejercicioNext;
    String desc, gif, video;
    private SharedPreferences sharedPref;
    private ImageView pause, left, right;
    private LinearLayout info;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private ImageView play;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, left, info and onPause and by right, which also sets isCanceled; only the play
     * lambda clears it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Written only by ticks that run while both flags are false, and read when play starts a new
     * timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The Dia23 statics must be populated before this view is created. Entry 01 is shown, and
        // entry 02 is only announced as the next exercise.
        ejercicio = Dia23.ejercicio01;
        desc = Dia23.desc01;
        gif = Dia23.gif01;
        video = Dia23.video01;
        ejercicioNext = Dia23.ejercicio02;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // These effectively final locals are what the info lambda captures and forwards as intent
        // extras.
        String title = ejercicio;
        String description = desc;
        String gifName = gif;
        String videoName = video;

        ImageView ejer1 = root.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;

        info = root.findViewById(R.id.info);
        info.setOnClickListener(view -> {
            gifImageView.stopAnimation();
            // The countdown cancels itself on its next tick while the detail screen is open; the
            // time left stays saved for play.
            isPaused = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", title);
            intent.putExtra("desc", description);
            intent.putExtra("gif", gifName);
            intent.putExtra("video", videoName);
            startActivity(intent);
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia23.timeSerie must parse as an integer number of seconds, or NumberFormatException
        // aborts view creation.
        duration = Integer.parseInt(Dia23.timeSerie);

        play = root.findViewById(R.id.continuar);
        play.setOnClickListener(view -> {
            gifImageView.startAnimation();
            // Both flags are reset before the new timer starts, so its first tick does not cancel
            // it.
            isPaused = false;
            isCanceled = false;
            // timeRemaining is read once here; the new timer's ticks then overwrite the field
            // while this starting value stays fixed.
            long timeRemainingCopy = timeRemaining;
            new CountDownTimer(timeRemainingCopy, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // millisUntilFinished / (duration * 10) gives hundredths of the full time:
                        // duration 40 with 10000 ms left yields 10000 / 400 = 25. duration must
                        // not be 0.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    } else {
                        // The flags set by the other handlers end a timer only here, on its next
                        // tick.
                        cancel();
                    }
                }
                @Override
                public void onFinish() {
                    onCountdownFinish();
                }
            }.start();

            // Speech plays unless voz was stored as false, since it defaults to true.
            if (sharedPref.getBoolean("voz", true)) {
                String weiter = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(weiter);
            }
        });

        pause = root.findViewById(R.id.pausa);
        pause.setOnClickListener(view -> {
            gifImageView.stopAnimation();
            if (sharedPref.getBoolean("voz", true)) {
                String sn_pause = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(sn_pause);
            }
            // The running timer stops on its next tick and keeps the last saved remaining time.
            isPaused = true;
        });

        left = root.findViewById(R.id.left);
        // The left button repeats the pause behaviour exactly.
        left.setOnClickListener(view -> {
            gifImageView.stopAnimation();
            if (sharedPref.getBoolean("voz", true)) {
                String sn_pause = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(sn_pause);
            }
            isPaused = true;
        });

        right = root.findViewById(R.id.right);
        right.setOnClickListener(view -> {
            isPaused = true;
            // isCanceled is set too, so the old timer cancels itself instead of reaching
            // onCountdownFinish after P2 is already shown.
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                String sn_pause = getResources().getString(R.string.pausa);
                // Inside a lambda, this still refers to the fragment, so the name of the next
                // exercise comes from its field.
                String next = this.ejercicioNext;
                ttsManager.initQueue(sn_pause + next);
            }
            // Moves straight to P2 and skips the whistle that the finish path plays.
            loadFragment(new P2());
        });

        progressBar = root.findViewById(R.id.progressBar);
        // The bar is drawn flipped end to end, so it drains toward the opposite edge.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // The lambdas read ttsManager when clicked, so they use this instance even though it is
        // created after they are registered.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The int product is widened only after multiplying, so it is exact up to 2147483 seconds.
        long dur = duration * 1000;
        // This timer starts on view creation with the full duration and ticks every 100 ms; the
        // label changes only when the whole-second value drops.
        new CountDownTimer(dur, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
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

        return root;
    }
    @Override
    public void onStart() {
        super.onStart();

        // Only the animation restarts; a countdown stopped by onPause waits for the play button.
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
        // A timer still running cancels itself on its next tick and keeps the saved time for play.
        isPaused = true;
    }
    /**
     * Called by whichever timer reaches zero. It empties the bar, whistles if pito is on, speaks
     * pausa plus the next exercise name if voz is on, then loads P2.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String sn_pause = getResources().getString(R.string.pausa);
            String next = this.ejercicioNext;
            ttsManager.initQueue(sn_pause + next);
        }
        loadFragment(new P2());
    }

    /**
     * getActivity() must be non-null here, so the fragment has to be attached. commit schedules
     * the replacement rather than performing it immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
