/*
 * Runs a timed exercise screen. It reads the eighth exercise's name, description, animation and
 * video, and the ninth exercise's name, from static fields of M3_5Activity, shows them, and counts
 * down from timeSerie seconds. Button handlers and lifecycle callbacks share the isPaused and
 * isCanceled flags and timeRemaining. Each running CountDownTimer checks those flags on every tick
 * and calls cancel() once either is set, and resuming starts a fresh timer from timeRemaining.
 * Finishing the countdown or tapping an arrow replaces this fragment in the host's content_main
 * container, with an optional whistle and spoken cue.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.w;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.M3_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.p.P9;

/**
 * Timed screen for one exercise of the M3_5Activity routine. It shows the eighth exercise, runs a
 * countdown of timeSerie seconds, then moves on to P9. The left arrow goes back to P8.
 */
public class M8 extends Fragment {
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;

    /**
     * Set by pause, info, onPause and both arrows. While it is true, a running timer stops
     * updating the views and calls cancel() on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, when this screen is being replaced. Tapping continuar clears
     * it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last accepted tick. Continuar restarts from this value, so it
     * stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Seconds parsed from timeSerie. It sets the starting time and also divides the progress
     * value.
     */
    private int duration;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static fields must be filled before this fragment is created. ejercicio09 is used
        // only in the spoken cue for the next exercise.
        ejercicio = M3_5Activity.ejercicio08;
        desc = M3_5Activity.desc08;
        gif = M3_5Activity.gif08;
        video = M3_5Activity.video08;
        ejercicioNext = M3_5Activity.ejercicio09;

        final TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // The values are copied into final locals so the info listener sends the values read at
        // creation.
        final String titulo1 = ejercicio;
        final String desc1 = desc;
        final String gif1 = gif;
        final String video1 = video;

        ImageView ejer07 = rootView.findViewById(R.id.ejer8);
        ejer07.setImageResource(R.drawable.ic_tool_8);
        ejer07.getLayoutParams().height = 100; // Establece la altura en píxeles

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown. onPause also sets this flag when
                // the new activity covers the fragment.
                isPaused = true;
                // Carga detalles en el Intent
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo1);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer
        // string.
        duration = Integer.parseInt(M3_5Activity.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last recorded tick rather than from the full duration.
                long millisFuture = timeRemaining;
                new CountDownTimer(millisFuture, 100) {
                    @Override
                    public void onTick(long l) {
                        if (!isPaused && !isCanceled) {
                            // Integer division floors to whole seconds, so 29950 ms shows "29".
                            textView.setText(String.valueOf(l / 1000));

                            // With duration 30 and l at 15000, 15000 / 300 gives 50, the remaining
                            // share in hundredths of the full time. A resumed timer therefore
                            // starts below 100.
                            int progress = (int) ((l) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The voz preference defaults to true, so spoken cues play unless the user has
                // turned it off.
                if (sharedPref.getBoolean("voz", true)) {
                    final String instruccion = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(instruccion);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    final String instruccion = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(instruccion);
                }
                isPaused = true; // indica que la cuenta regresiva esta pausada
            }
        });

        ImageView ant = rootView.findViewById(R.id.left);
        ant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the old timer calls cancel() on its next tick instead of
                // updating views of the replaced fragment.
                isPaused = true;
                isCanceled = true; // indica que la cuenta regresiva fue cancelada
                String instruccion = "";
                if (sharedPref.getBoolean("voz", true)) {
                    // The cue names the current exercise after the pausa string.
                    instruccion = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(instruccion);
                }
                // Going back shows P8. Going forward, by tap or by timeout, shows P9.
                loadFragment(new P8());
            }
        });

        ImageView next = rootView.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // indica que la cuenta regresiva fue cancelada
                String instruccion = "";
                if (sharedPref.getBoolean("voz", true)) {
                    // The cue names the next exercise, the same text onCountdownFinish speaks.
                    instruccion = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(instruccion);
                }
                loadFragment(new P9());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // A 180-degree rotation mirrors the bar, so it shrinks toward the opposite end as the
        // progress value falls.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);
        // It is created before the first timer starts. The click handlers reach it only after
        // onCreateView has returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A timeSerie of "30" gives 30000 ms, with a tick every 100 ms.
        long millisInFuture = duration * 1000;
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                // Same tick logic as the resume timer, so pausing and resuming keep the display
                // consistent.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here. The countdown stays paused until continuar is tapped.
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
        // Leaving the screen halts the countdown through the shared flag, and the user must tap
        // continuar to resume.
        isPaused = true; // indica que la cuenta regresiva esta pausada
    }

    private void onCountdownFinish() {
        // se llama cuando la cuenta regresiva ha llegado a cero
        progressBar.setProgress(0);
        // The pito and voz preferences both default to true. The whistle plays before the spoken
        // cue is queued.
        if (sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz",true)) {
            String instruccion = getResources().getString(R.string.pausa)+ejercicioNext;
            ttsManager.initQueue(instruccion);
        }
        // Running out of time advances to P9, the same screen the right arrow loads.
        loadFragment(new P9());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must return the host, so this works only while the fragment is attached.
        // replace removes this fragment from content_main, and commit schedules the change rather
        // than running it at once.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
