/*
 * Runs the timed screen for one exercise of the WEnt05 stretch routine. It reads the exercise
 * texts and the series length from WEnt05's static fields, shows the GIF, and counts down in 100
 * ms ticks while updating a seconds label and a progress bar. Pausing, opening the detail screen
 * and the fragment's own onPause stop the countdown only through flags that each tick checks.
 * Resuming builds a fresh timer from the last remaining time. The left button goes to P5; the
 * right button and the end of the countdown go to P6, with an optional whistle and spoken cue.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.w;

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

import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.WEnt05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.p.P6;

public class M5 extends Fragment {

    /**
     * Filled from WEnt05 slot 05 in onCreateView; ejercicioNext holds slot 06's name, which is
     * spoken when moving forward.
     */
    String ejercicio, ejercicioNext, desc, gif, video;
    /**
     * Series length in seconds, used both for the starting time and to scale the progress value.
     */
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * No field holds the timer, so these flags are the only way other code stops a running
     * countdown. Each tick reads them and calls cancel() when either is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a tick; the continue button starts its new timer from this
     * value.
     */
    private long timeRemaining = 0;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = WEnt05.ejercicio05;
        desc = WEnt05.desc05;
        gif = WEnt05.gif05;
        video = WEnt05.video05;
        ejercicioNext = WEnt05.ejercicio06;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        // Final copies so the anonymous click listener can capture them.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        ImageView ima = view.findViewById(R.id.ejer5);
        ima.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layparams = ima.getLayoutParams();
        // LayoutParams height is in pixels, so this icon is laid out 100 px tall.
        layparams.height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation(); // Detiene el GIF
                isPaused = true;
                // The detail activity reads these four extras by the keys "titulo", "desc", "gif"
                // and "video".
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        sharedPref  = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer
        // string.
        duration = Integer.parseInt(WEnt05.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation(); // Reanuda el GIF
                isPaused = false;
                isCanceled = false;
                // A new timer is started from the saved remaining time. The earlier timer has
                // already cancelled itself on a tick where isPaused was true.
                long remaining = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the remaining time onto 0 to 100. For example, with duration
                            // 30, 15000 ms gives 15000 / 300 = 50.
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
                };

                countDownTimer.start();
                // Voice cues default to on when the "voz" preference has never been saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String QueueEntry1 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(QueueEntry1);
                }
            }
        });
        ImageView stop = view.findViewById(R.id.pausa);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation(); // Detiene el GIF
                if (sharedPref.getBoolean("voz", true)) {
                    String QueueEntry1 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(QueueEntry1);
                }
                isPaused = true;
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the running timer take the cancel branch at its next
                // tick, after this fragment has been replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String QueueEntry1 = getResources().getString(R.string.pausa);
                    String QueueEntry2 = ejercicio;
                    ttsManager.initQueue(QueueEntry1+QueueEntry2);
                }
                // Goes back to P5, the screen for this same exercise, and announces the current
                // exercise's name.
                loadFragment(new P5());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String QueueEntry1 = getResources().getString(R.string.pausa);
                    String QueueEntry2 = ejercicioNext;
                    ttsManager.initQueue(QueueEntry1+QueueEntry2);
                }
                // Moves forward to P6 and announces the next exercise, the same target that
                // onCountdownFinish uses.
                loadFragment(new P6());
            }
        });
        progressBar = view.findViewById(R.id.progressBar);
        // Turns the bar through 180 degrees, so it drains toward the opposite end as progress
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // The click listeners above use ttsManager, but they only run after onCreateView returns,
        // so it is set by then.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // duration * 1000 is computed as an int and then widened to long. For example, 30 becomes
        // 30000 ms.
        long millisInFuture = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Uses the same 0 to 100 scaling as the resumed timer. At the start, 30000 /
                    // 300 = 100.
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
        };
        countDownTimer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // The countdown stops at its next tick. Nothing restarts it when the fragment resumes, so
        // the user must tap continue.
        isPaused = true;
    }

    /**
     * Reached only through a timer's onFinish. It clears the bar, plays the whistle if "pito" is
     * on (default true), speaks the next exercise, and moves to P6.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String QueueEntry1 = getResources().getString(R.string.pausa);
            String QueueEntry2 = ejercicioNext;
            ttsManager.initQueue(QueueEntry1+QueueEntry2);
        }
        loadFragment(new P6());
    }

    /**
     * Replaces whatever is in content_main with the given fragment. getActivity() needs this
     * fragment to still be attached.
     */
    public void loadFragment(Fragment fragment) {
        // Cargar el fragmento de destino
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
