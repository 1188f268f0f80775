/*
 * Runs one timed exercise step: it reads the second exercise's title, description, gif and video,
 * plus the third exercise's title, from static fields of M2_2Activity, shows the gif and counts
 * down M2_2Activity.timeSerie seconds. Buttons, onPause and the timers coordinate through
 * isPaused, isCanceled and timeRemaining. The buttons and onPause set the flags, a ticking timer
 * that sees either flag cancels itself, and the continue button clears them and starts a fresh
 * timer from timeRemaining. A finished countdown or the right button speaks a cue and replaces
 * this fragment with P3, while the left button replaces it with P2.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.p.P3;

public class M2 extends Fragment {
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
     * Every tick reads both flags and cancels its own timer if either is true; isCanceled is set
     * only by the left and right buttons and cleared by continue.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, which is where the continue button resumes;
     * ticks come every 100 ms, so a resume can give back up to that much.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read on each onCreateView, so the view shows whatever these static fields hold at that
        // moment; ejercicio03 is the title announced on moving forward.
        ejercicio = M2_2Activity.ejercicio02;
        desc = M2_2Activity.desc02;
        gif = M2_2Activity.gif02;
        video = M2_2Activity.video02;
        ejercicioNext = M2_2Activity.ejercicio03;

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

        ImageView imageView2 = view.findViewById(R.id.ejer2);
        imageView2.setImageResource(R.drawable.ic_tool_8);
        // Marks the ejer2 indicator with the ic_tool_8 icon; the height of 100 is in pixels.
        imageView2.getLayoutParams().height = 100;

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
                // isPaused makes the running timer cancel on its next tick; on return from
                // DetailActCls, onStart restarts the gif, but the countdown waits for the continue
                // button.
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext()); //pito option
        // parseInt throws NumberFormatException unless timeSerie is integer text; "30" gives 30
        // seconds.
        duration=Integer.parseInt(M2_2Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts, otherwise its first tick
                // would cancel it at once.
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
                // Only the flag is set here; the running timer cancels itself at its next tick,
                // within 100 ms, and timeRemaining keeps its last value.
                isPaused = true;
            }
        });

        ImageView vista_left = view.findViewById(R.id.left);
        vista_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags stops the running timer at its next tick instead of letting
                // it run on after the fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true) == true) {
                    String msg = getResources().getString(R.string.pausa);
                    String nextE = ejercicio;
                    // The pausa text and the current exercise title are joined with no separator,
                    // so any spacing must come from the string resource.
                    ttsManager.initQueue(msg + nextE);
                }

                loadFragment(new P2());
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

                // Same path as a finished countdown, announcing ejercicioNext and moving to P3,
                // but without the whistle or the progress reset.
                loadFragment(new P3());
            }

        });

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        // Created before the first timer starts, since onCountdownFinish calls initQueue on it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long countdownDuration = duration * 1000; // Configura el temporizador con el duration en milisegundos
        new CountDownTimer(countdownDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int totalTime = duration * 10; // ajustar el progreso
                    // Percent of time left: with duration 30, totalTime is 300, so 15000 ms left
                    // gives 50 and the full 30000 ms gives 100.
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
        // Restarts only the gif; the countdown resumes only through the continue button.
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
        // Leaving the screen freezes the countdown, because the running timer sees isPaused on its
        // next tick and cancels.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Forces 0 so the bar ends empty wherever the last tick left it.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true) == true) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true) == true) {
            String msg = getResources().getString(R.string.pausa);
            String nextE = ejercicioNext;
            ttsManager.initQueue(msg + nextE);
        }

        loadFragment(new P3());
    }

    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // getActivity() must be non-null, so this needs the fragment still attached to its
        // activity.
        transaction.replace(R.id.content_main, fragment);
        // commit() schedules the replace rather than running it at once, and throws
        // IllegalStateException if the activity has already saved its state.
        transaction.commit();
    }
}
