/*
 * Runs one timed exercise step: it reads the third exercise's title, description, gif and video,
 * plus the fourth exercise's title, from static fields of M2_2Activity, shows the gif and counts
 * down M2_2Activity.timeSerie seconds. The pause, info, left and right buttons and onPause
 * communicate with the timers only by setting isPaused and isCanceled. A timer that ticks while
 * either flag is set cancels itself, and the continue button clears both and starts a new timer
 * from timeRemaining. A finished countdown or the right button speaks a cue and swaps in P4, while
 * the left button swaps in P3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.M2_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.p.P4;

public class M3 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Countdown length in seconds; it must be positive, because each tick divides by duration *
     * 10.
     */
    private int duration;
    private TTSManager ttsManager = null;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    /**
     * Checked on every tick; either flag set makes the timer cancel itself, and isCanceled is set
     * only when leaving through left or right.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, used by the continue button as its start; with
     * 100 ms ticks, a resume can give back up to 100 ms.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read on each onCreateView from M2_2Activity's static fields; ejercicio04 is the title
        // spoken when moving forward.
        ejercicio = M2_2Activity.ejercicio03;
        desc = M2_2Activity.desc03;
        gif = M2_2Activity.gif03;
        video = M2_2Activity.video03;
        ejercicioNext = M2_2Activity.ejercicio04;

        TextView textViewTitulo = view.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView imageView3 = view.findViewById(R.id.ejer3);
        imageView3.setImageResource(R.drawable.ic_tool_8);
        // Marks the ejer3 indicator with the ic_tool_8 icon, at 100 pixels high.
        imageView3.getLayoutParams().height = 100;

        // Obtener el LinearLayout que contiene el icono de información
        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation(); // Detener gif
                isPaused = true; // Pausar el tiempo

                // Iniciar DetailActCls con los datos del ejercicio actual
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                // The timer was flagged as paused just before, so it stops at its next tick;
                // coming back restarts the gif through onStart, but the countdown stays put until
                // continue is tapped.
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext()); //pito option
        // parseInt throws NumberFormatException unless timeSerie is integer text; "20" gives 20
        // seconds.
        duration=Integer.parseInt(M2_2Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                // The flags must be cleared before the new timer runs, or its first tick would
                // cancel it immediately.
                isPaused = false;
                isCanceled = false;

                // Reanudar el temporizador desde el último tiempo restante
                long timeToResume = timeRemaining;
                new CountDownTimer(timeToResume, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int totalTime = duration * 10;
                            int progress = (int) (millisUntilFinished / totalTime);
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

                if (sharedPref.getBoolean("voz", true) == true) {
                    String msg = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msg);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true) == true) {
                    String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }

                // Pausing only raises the flag; the running timer ends itself at its next tick,
                // within 100 ms, and timeRemaining holds its last value.
                isPaused = true;
            }
        });

        ImageView vista_left = view.findViewById(R.id.left);
        vista_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags stop the running timer at its next tick so it does not keep counting
                // after this fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true) == true) {
                    String msg = getResources().getString(R.string.pausa);
                    String nextE = ejercicio;
                    // The pausa text is concatenated directly with the current title, so any space
                    // between them must be part of the string resource.
                    ttsManager.initQueue(msg + nextE);
                }

                loadFragment(new P3());
            }

        });

        ImageView vista_right = view.findViewById(R.id.right);
        vista_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true) == true) {
                    String msg = getResources().getString(R.string.pausa);
                    String nextE = ejercicioNext;
                    ttsManager.initQueue(msg + nextE);
                }

                // Matches a finished countdown, announcing ejercicioNext and going to P4, but with
                // no whistle and no progress reset.
                loadFragment(new P4());
            }

        });

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Must exist before the first timer starts, since onCountdownFinish queues speech on it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long countdownDuration = duration * 1000; // Configura el temporizador con el duration en milisegundos
        new CountDownTimer(countdownDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int totalTime = duration * 10; // ajustar el progreso
                    // Progress in percent of time left: with duration 20, totalTime is 200, so
                    // 10000 ms left gives 50 and 20000 ms gives 100.
                    int progress = (int) (millisUntilFinished / totalTime);
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start(); // Inicia el temporizador

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here; the countdown is resumed solely by the continue button.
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
        // Raising isPaused makes the running timer cancel itself on its next tick, freezing the
        // countdown while the screen is away.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Set to 0 directly so the bar ends empty regardless of the last tick's value.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true) == true) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true) == true) {
            String msg = getResources().getString(R.string.pausa);
            String nextE = ejercicioNext;
            ttsManager.initQueue(msg + nextE);
        }

        loadFragment(new P4());
    }

    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // getActivity() must be non-null, so the fragment has to be attached when this runs.
        transaction.replace(R.id.content_main, fragment);
        // commit() schedules the replace instead of running it at once, and throws
        // IllegalStateException if the activity's state is already saved.
        transaction.commit();
    }
}
