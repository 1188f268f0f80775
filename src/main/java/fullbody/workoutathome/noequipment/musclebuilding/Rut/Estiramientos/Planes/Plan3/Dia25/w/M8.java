/*
 * Drives the exercise-08 screen of Dia25. onCreateView copies the texts and duration from Dia25's
 * static fields, wires the info, resume, pause, left and right buttons, and starts a 100 ms
 * countdown that updates the seconds label and progress bar. All timers share isPaused, isCanceled
 * and timeRemaining. A set flag makes the running timer cancel itself, and continuar restarts from
 * the last recorded time. The end of the countdown and the right button both lead to P9, and the
 * left button leads to P8. Cues depend on the "voz" preference and the finishing whistle on
 * "pito".
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.p.P9;

/**
 * One timed exercise screen of the Dia25 routine: it shows exercise 08, counts down
 * Dia25.timeSerie seconds, then moves on to P9.
 */
public class M8 extends Fragment {
    private GifImageView gifImageView;
    /**
     * Filled from Dia25's exercise-08 fields and passed to DetailActCls as intent extras.
     */
    String titulo, desc, gif, video;
    /**
     * Name of exercise 09, spoken after the pausa string when moving on to P9.
     */
    String nextExercise;
    private ProgressBar progressBar;

    private TextView textView;
    /**
     * Parsed from Dia25.timeSerie in onCreateView; it is the divisor base in the progress formula,
     * so it must be non-zero.
     */
    private int duration; // duración total del ejercicio en segundos
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the info, pause, left and right handlers and by onPause, and cleared only by
     * continuar. Any timer whose onTick sees it set calls cancel().
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons before they navigate, and cleared by continuar.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time from a tick that was not cancelled, used as the resume start. It is 0
     * before the first such tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once from Dia25's static fields, so later changes to them do not reach this screen.
        titulo = Dia25.ejercicio08;
        desc = Dia25.desc08;
        gif = Dia25.gif08;
        video = Dia25.video08;
        nextExercise = Dia25.ejercicio09;

        TextView tituloView = (TextView) v.findViewById(R.id.titulo);
        tituloView.setText(titulo);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Effectively final copies for capture by the anonymous info listener.
        String tituloEj = titulo;
        String descEj = desc;
        String gifEj = gif;
        String videoEj = video;

        ImageView imageView = (ImageView) v.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // The icon height is set to 100 pixels on its existing layout params before the first
        // layout.
        imageView.getLayoutParams().height = 100;

        LinearLayout linearLayout =  v.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The detail screen pauses the countdown, which resumes only through continuar.
                isPaused = true;

                Intent openGift = new Intent(getContext(), DetailActCls.class);
                openGift.putExtra("titulo", tituloEj);
                openGift.putExtra("desc", descEj);
                openGift.putExtra("gif", gifEj);
                openGift.putExtra("video", videoEj);

                startActivity(openGift);
            }
        });

        // Get sharedPrefs
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timeSerie is not an integer. For example, "45" gives 45
        // seconds, which becomes 45000 ms for the first timer.
        duration = Integer.parseInt(Dia25.timeSerie);

        // Obtenemos una referencia al ImageView
        ImageView continuar = (ImageView)v.findViewById(R.id.continuar);

        // Construimos el listener
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                // Cleared before the new timer starts so its first onTick does not cancel it.
                isPaused = false;
                isCanceled = false;

                long continueTime = timeRemaining;

                // Continues from timeRemaining at the same 100 ms interval instead of restarting
                // the full duration.
                new CountDownTimer(continueTime, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of time left. With duration 45 the divisor is 450, so
                            // 45000 ms gives 100, 22500 ms gives 50, and 449 ms truncates to 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Recorded only on ticks that were not cancelled, so it equals the
                            // last value shown.
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The "voz" preference defaults to true.
                boolean vozActiva = sharedPref.getBoolean("voz", true);
                if (vozActiva) {
                    String mensaje = getResources().getString(R.string.sn_weiter);
                    // ttsManager is set later in onCreateView but before any click can arrive, so
                    // it is available here.
                    ttsManager.initQueue(mensaje);
                }
            }
        });

        // Obtenemos una referencia al ImageView
        ImageView imagePause = (ImageView)v.findViewById(R.id.pausa);

        // Construimos el listener
        imagePause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                boolean vozActiva = sharedPref.getBoolean("voz", true);
                if (vozActiva) {
                    String mensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje);
                }
                // Stops the running timer in its next tick. timeRemaining keeps the value for
                // continuar.
                isPaused = true;
            }
        });

        ImageView imageLeft = (ImageView)v.findViewById(R.id.left);

        imageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before replacing the fragment so the running timer cancels
                // instead of updating replaced views.
                isCanceled = true;

                boolean vozActiva = sharedPref.getBoolean("voz", true);
                if (vozActiva) {
                    String mensaje = getResources().getString(R.string.pausa);
                    // Speaks the pausa string plus the current title, then returns to P8.
                    ttsManager.initQueue(mensaje + titulo);
                }

                loadFragment(new P8());
            }
        });

        ImageView imageRight = (ImageView)v.findViewById(R.id.right);

        imageRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                boolean vozActiva = sharedPref.getBoolean("voz", true);
                if (vozActiva) {
                    String mensaje = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(mensaje + nextExercise);
                }

                // Same cue and destination as a finished countdown, without the whistle.
                loadFragment(new P9());
            }
        });


        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Flipped so the bar drains the opposite way as progress falls from 100 toward 0.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);

        // init TTS
        ttsManager = new TTSManager();
        // Created after the listeners are attached, which works because none can fire before
        // onCreateView returns.
        ttsManager.init(getContext());

        // The full duration in milliseconds, so 45 seconds gives 45000 ms, ticking every 100 ms.
        new CountDownTimer(duration * 1000, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only the GIF restarts here. A countdown paused by onPause waits for continuar.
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

        // Pauses the countdown when the screen is left, and keeps timeRemaining for a resume.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Empties the bar, since the last tick may have left a small non-zero value.
        progressBar.setProgress(0);

        // Play whistle
        if (sharedPref.getBoolean("pito", true)) {
            // The "pito" preference also defaults to true.
            SoundPool.playWhistle(this.getContext());
        }

        boolean vozActiva = sharedPref.getBoolean("voz", true);
        if (vozActiva) {
            String mensaje = getResources().getString(R.string.pausa);
            ttsManager.initQueue(mensaje + nextExercise);
        }

        // Moves on to P9, as the right button does.
        loadFragment(new P9());

    }

    /**
     * Needs an attached fragment because getActivity() is dereferenced. The replacement is
     * committed asynchronously into content_main.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
