/*
 * Runs one timed exercise screen: it shows the title and image read from Dia22's static fields,
 * counts down Dia22.timeSerie seconds, then moves to the next screen. The countdown state lives in
 * the isPaused, isCanceled and timeRemaining fields. The pause, info and navigation controls only
 * set flags, and a running timer checks them on each tick and cancels itself. Continuing builds a
 * new timer from timeRemaining. Spoken cues and the whistle are each gated by a boolean preference
 * that defaults to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.p.P9;

public class M8 extends Fragment {

    /**
     * Exercise length in seconds. It sets the first timer's length and scales the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    String ejercicio, desc, gif, video, ejercicioNext;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * A running timer reads this flag on its next tick and cancels itself, so a pause takes effect
     * at that tick rather than at once.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back and forward buttons, so that a timer left over from this screen stops
     * on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick, and the length the continue button gives its
     * new timer. It stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Each screen reads its own numbered slot from Dia22. ejercicioNext is the title announced
        // when moving forward.
        ejercicio = Dia22.ejercicio08;
        desc = Dia22.desc08;
        gif=Dia22.gif08;
        video=Dia22.video08;
        ejercicioNext=Dia22.ejercicio09;
        TextView textViewEj = root.findViewById(R.id.titulo);
        textViewEj.setText(ejercicio);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // The info listener captures these locals, so the detail screen gets the values as they
        // were when the view was created.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView imageBall = root.findViewById(R.id.ejer8);
        imageBall.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageBall.getLayoutParams();
        // The height is in pixels and is written into the view's existing params object rather
        // than set through setLayoutParams.
        params.height = 100;

        LinearLayout imageViewInfo = root.findViewById(R.id.info);
        imageViewInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown is paused before the detail screen opens, so time does not run out
                // while the user reads.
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
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, which
        // aborts view creation.
        duration = Integer.parseInt(Dia22.timeSerie);

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The earlier timer has already cancelled itself, so resuming needs a fresh timer
                // for the remaining time. For example, a pause at 12,400 ms left gives a 12,400 ms
                // timer, and the display resumes at 12.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This is the remaining share of the duration in percent. With
                            // duration 30 the divisor is 300, so 15,000 ms left gives 50 and the
                            // start gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();  // Detiene el temporizador si está en pausa o cancelado
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String sNext = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sNext);
                }
            }
        });

        ImageView pause = root.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sPause);
                }
                // The flag is set last. The running timer stops on its next tick, leaving
                // timeRemaining ready for continue.
                isPaused = true;
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sNext = getResources().getString(R.string.pausa);
                    // Going back speaks the pausa string followed by this exercise's title, then
                    // replaces the screen with P8.
                    ttsManager.initQueue(sNext+ejercicio);
                }
                loadFragment(new P8());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sNext = getResources().getString(R.string.pausa);
                    // This mirrors the back button but names the next exercise and loads P9, the
                    // same screen that a finished countdown loads.
                    ttsManager.initQueue(sNext+ejercicioNext);
                }
                loadFragment(new P9());
            }
        });

        progressBar = root.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar, so the falling progress drains from the
        // opposite side.
        progressBar.setRotation(180f);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first timer runs the full duration in milliseconds (30 seconds gives 30,000) with a
        // 100 ms tick argument. It starts as soon as the view is built.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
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
        };
        countDownTimer.start();

        return root;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here. Nothing clears isPaused, so a countdown paused by
        // onPause waits for the continue button.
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
        isPaused = true;
    }

    /**
     * Any timer that reaches its end calls this. It empties the bar, whistles if "pito" allows,
     * announces the next exercise and moves to P9.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String sNext = getResources().getString(R.string.pausa);
            ttsManager.initQueue(sNext+ejercicioNext);
        }
        loadFragment(new P9());
    }

    public void loadFragment(Fragment fragment) {
        // The fragment must still be attached for getActivity(). commit schedules the swap of
        // whatever fills content_main rather than running it at once.
        androidx.fragment.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
