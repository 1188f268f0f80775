/*
 * Runs the timed first exercise of the day. It shows the name and animation from Dia13's 01
 * fields, counts down Dia13.timeSerie seconds on a progress bar and a label, then hands
 * content_main over to P2. Pausing works through shared flags: isPaused and isCanceled make the
 * running CountDownTimer cancel itself on its next tick, and timeRemaining keeps the last ticked
 * value so the continue button can start a fresh timer from there. Spoken cues through TTSManager
 * and a whistle are switched by the "voz" and "pito" preferences, both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.fragments;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.p.P2;

public class TimerFragment extends Fragment {

    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Copied from Dia13's 01 fields in onCreateView; ejercicioNext is the name announced when
     * moving on to P2.
     */
    String ejercicio, desc, gif, video;
    String ejercicioNext;

    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    /**
     * isPaused stops the timer but allows resuming; isCanceled is set only when skipping forward,
     * and continue clears both flags.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran; stays zero until the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia13.ejercicio01;
        desc = Dia13.desc01;
        gif = Dia13.gif01;
        video = Dia13.video01;

        ejercicioNext = Dia13.ejercicio02;

        TextView tvTitulo = (TextView) view.findViewById(R.id.titulo);
        tvTitulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies so the info click listener can capture them.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView ejer1 = (ImageView) view.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        // Layout params take pixels, so 100 is not scaled by screen density.
        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;

        LinearLayout linInfo = (LinearLayout) view.findViewById(R.id.info);

        linInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown. The user resumes it with the
                // continue button when coming back.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must parse as a whole number of seconds, or Integer.parseInt throws
        // NumberFormatException here.
        duration = Integer.parseInt(Dia13.timeSerie);

        ImageView cont = (ImageView) view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // resume the countdown from where it was paused
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // No reference to the timer is kept, so buttons cannot stop it directly.
                        // Instead it checks the flags on each tick and cancels itself.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the remaining time as a percentage. With timeSerie "30",
                            // duration * 10 is 300, so 30000 ms gives 100 and 15000 ms gives 50.
                            int progressVal = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressVal);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voz);
                }
            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voz);
                }
                isPaused = true;
            }
        });

        // The left arrow only pauses, exactly like the pause button.
        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voz);
                }
                isPaused = true;
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags make the running timer cancel itself on its next tick instead of
                // counting on. Skipping plays no whistle, unlike a normal finish.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(voz);
                }
                loadFragment(new P2());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar drains from the opposite edge as the value falls.
        progressBar.setRotation(180f);
        // progressBar and textView must be set before the timer below starts, because onTick
        // writes to them.
        textView = (TextView) view.findViewById(R.id.timer);

        // The listeners above read ttsManager only when clicked, and by then this assignment has
        // run.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds: "30" becomes 30000.
        long duracion = duration * 1000;
        new CountDownTimer(duracion, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressVal = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressVal);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animates only while the fragment is started; onStop halts it again.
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
        // Any pause of the host, such as opening the detail screen or leaving the routine, stops
        // the countdown. Nothing restarts it automatically; only the continue button does.
        isPaused = true;
    }

    /**
     * Final step of a normal countdown: it resets the bar, plays the whistle and announces the
     * next exercise if enabled, then lets P2 replace this fragment.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String voz = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(voz);
        }

        loadFragment(new P2());

    }

    /**
     * Goes through the host activity's fragment manager, so the fragment replaces itself in
     * content_main.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
