/*
 * Drives the countdown screen for Dia02ActTime's third exercise, reading its title, description,
 * GIF and video from that class's static fields. onCreateView wires five click targets and then
 * starts a CountDownTimer over timeSerie seconds that updates a label and a reversed progress bar
 * every 100 ms. The isPaused and isCanceled flags are shared between the buttons, onPause and
 * every timer callback. A set flag makes the timer cancel itself at the next tick, and
 * timeRemaining is what resume restarts from. Each exit path, whether button or countdown end,
 * replaces the fragment in content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.pause.ExercisePauseFourFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.pause.P3;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Same flow as the other exercise screens, for the third exercise of Dia02ActTime. It advances to
 * ExercisePauseFourFragment and goes back to P3.
 */
public class M3 extends Fragment {
    /**
     * Set up just before the first countdown; every use is in a callback that can only run after
     * onCreateView returns.
     */
    private TTSManager ttsManager = null;

    private ProgressBar progressBar;
    /**
     * Seconds per set from Dia02ActTime.timeSerie. It is also the divisor that scales the progress
     * bar.
     */
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * True while the countdown should stand still. Timer ticks read it and cancel the timer as
     * soon as it is set.
     */
    private boolean isPaused = false;
    /**
     * Marks that the screen is being left through the left or right button; it is reset only by
     * resume.
     */
    private boolean isCanceled = false;
    /**
     * The last unpaused tick's millisUntilFinished, used as the starting span for the next resume.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante
    private GifImageView gifImageView;
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia02ActTime.ejercicio03;
        desc = Dia02ActTime.desc03;
        gif = Dia02ActTime.gif03;
        video = Dia02ActTime.video03;

        // Used in both the right-button cue and the finish cue, so the user hears the upcoming
        // exercise.
        ejercicioNext = Dia02ActTime.ejercicio04;

        TextView tvTitle = view.findViewById(R.id.titulo);
        tvTitle.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copies taken here are captured by the info listener, so the extras match what this call
        // read.
        String titu = ejercicio;
        String des = desc;
        String gifUrl = gif;
        String videoUrl = video;

        ImageView tool = view.findViewById(R.id.ejer3);
        tool.setImageResource(R.drawable.ic_tool_8);
        // Changes the height on the existing params object, which applies at the next layout.
        tool.getLayoutParams().height = 100; // ESTABLECER ALTURA EN PX

        LinearLayout noInfo = view.findViewById(R.id.info);
        noInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen also freezes the countdown; coming back restarts the
                // GIF in onStart but leaves the timer paused.
                isPaused = true;

                Intent detailIntent = new Intent(getContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", titu);
                detailIntent.putExtra("desc", des);
                detailIntent.putExtra("gif", gifUrl);
                detailIntent.putExtra("video", videoUrl);
                startActivity(detailIntent);
            }
        });

        // Must exist before any click handler runs, since all of them and onCountdownFinish read
        // the "voz" or "pito" keys.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timeSerie makes parseInt throw NumberFormatException here, before the
        // first timer is created.
        duration = Integer.parseInt(Dia02ActTime.timeSerie);

        ImageView resume = view.findViewById(R.id.continuar);
        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last tick seen. For example, a pause at 8300 ms gives a new
                // 8300 ms timer whose first label is 8.
                long durationMillis = timeRemaining; // Usar el tiempo restante en lugar de la duración original
                new CountDownTimer(durationMillis, 100) { // Contador de tiempo con intervalo de 100ms
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            // Divides by duration * 10 to turn remaining milliseconds into a 0 to
                            // 100 value. With duration 20, 20000 ms gives 100 and 5000 ms gives
                            // 25.
                            int timeProgress = (int) (millisUntilFinished / (duration * 10)); // Ajustar el progreso
                            progressBar.setProgress(timeProgress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            // Self-cancel on the first tick after a flag is set; this is the only
                            // way the flags halt a running timer.
                            cancel(); // Detener el contador
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The "voz" preference defaults to true, so the resume cue is spoken unless the
                // user disabled voice.
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_weiter);
                    String message = pauseText;
                    ttsManager.initQueue(message);
                }
            }
        });

        ImageView stop = view.findViewById(R.id.pausa);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_pause);
                    String message = pauseText;
                    ttsManager.initQueue(message);
                }
                // The timer stops at its next tick, keeping the previous tick's remaining time for
                // resume.
                isPaused = true;
            }
        });

        ImageView start = view.findViewById(R.id.left);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the current timer cancel at its next tick instead of
                // continuing after the fragment is swapped.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    // Speaks this exercise's name, while the right button and the finish path name
                    // the next one.
                    String message = pauseText + ejercicio;
                    ttsManager.initQueue(message);
                }
                loadFragment(new P3());
            }
        });

        ImageView end = view.findViewById(R.id.right);
        end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    String message = pauseText + ejercicioNext;
                    ttsManager.initQueue(message);
                }
                loadFragment(new ExercisePauseFourFragment());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The half-turn makes the filled portion shrink from the opposite end as progress drops
        // toward 0.
        progressBar.setRotation(180); // Girar la barra 180 grados
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timeSerie of "45" becomes 45000 ms.
        long durationMillis = duration * 1000; // Convertir duración a milisegundos
        // This first timer runs from the full duration as soon as the view exists; later timers
        // come only from resume.
        new CountDownTimer(durationMillis, 100) { // Contador de tiempo con intervalo de 100ms
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));
                    int timeProgress = (int) (millisUntilFinished / (duration * 10)); // Ajustar el progreso
                    progressBar.setProgress(timeProgress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    cancel(); // Detener el contador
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
        // Restarts the GIF whenever the fragment becomes visible again, including on return from
        // the info screen; the countdown stays as the flags left it.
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
        // Going to the background pauses the countdown, and only the resume button restarts it.
        isPaused = true;
    }

    /**
     * The order is whistle, then voice announcing the next exercise, then the switch to ExercisePauseFourFragment. The
     * preferences default to true.
     */
    private void onCountdownFinish() {
        // The final tick can leave a small nonzero value, so the bar is forced empty here.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pauseText = getResources().getString(R.string.pausa);
            String message = pauseText + ejercicioNext;
            ttsManager.initQueue(message);
        }

        loadFragment(new ExercisePauseFourFragment());
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment, because getActivity() is null once it is detached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // replace removes this fragment from content_main, so none of its views are shown after
        // the swap.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
