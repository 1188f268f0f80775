/*
 * Runs the second exercise of the M5_2Activity routine as a timed set, reading its title,
 * description, GIF and video from static fields of M5_2Activity. It counts down timeSerie seconds
 * while wiring the pause, continue, info and arrow buttons. The timers and click handlers share
 * isPaused, isCanceled and timeRemaining: raising a flag makes the running timer cancel itself on
 * its next 100 ms tick, and continue starts a fresh timer from the stored remaining time. The end
 * of the countdown and the right arrow replace this fragment with P3, and the left arrow replaces
 * it with P2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.M5_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.p.P3;

public class M2 extends Fragment {

    String ejercicio, desc, gif, video, ejercicioNext;
    private TextView textView;
    private int duration;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds left at the last unpaused tick. For example, a 30 s set paused with
     * 12.4 s left makes continue start a 12400 ms timer.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = M5_2Activity.ejercicio02;
        desc = M5_2Activity.desc02;
        gif = M5_2Activity.gif02;
        video = M5_2Activity.video02;
        ejercicioNext = M5_2Activity.ejercicio03;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // These copies fix the values that the info listener later puts into the detail screen's
        // intent extras.
        final String title = ejercicio;
        final String description = desc;
        final String gif2 = gif;
        final String video2 = video;

        ImageView ejer2 = view.findViewById(R.id.ejer2);
        // Gives the ejer2 view the ic_tool_8 icon and a layout height of 100 pixels. This fragment
        // changes no other view of that kind.
        ejer2.setImageResource(R.drawable.ic_tool_8);
        ejer2.getLayoutParams().height = 100;

        LinearLayout info=view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details stops the GIF and pauses the countdown, so the set does not
                // run on behind the detail screen. Only continue resumes it.
                gifImageView.stopAnimation();
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // tiempo de duracion de la serie, en segundos
        duration = Integer.parseInt(M5_2Activity.timeSerie);

        ImageView continuar =view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue clears both flags and starts a new timer from timeRemaining, because a
                // timer that has cancelled itself is never restarted.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long tiempoRestante = timeRemaining;
                new CountDownTimer(tiempoRestante, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the remaining time in hundredths of the set. With
                            // duration 30, 30000 ms left gives 30000 / 300 = 100, and 15000 ms
                            // gives 50.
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
                // The "voz" preference defaults to true, so the cue is spoken unless the user
                // turned voice off.
                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(nombre);
                }
            }
        });

        // Configuración del botón de pausa
        ImageView additionButton = view.findViewById(R.id.pausa);
        additionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing only raises isPaused. timeRemaining keeps its last value until continue
                // reads it.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(nombre);
                }
                isPaused = true;
            }
        });

        ImageView left =view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags go up before navigating so the running timer cancels itself on its
                // next tick instead of counting on after this fragment is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = getResources().getString(R.string.pausa);
                    String ejercicio3= ejercicio;
                    // The pausa string and the exercise name are joined with no separator added.
                    ttsManager.initQueue(nombre+ejercicio3);
                }
                Fragment fragment = new P2();
                loadFragment(fragment);
            }
        });

        ImageView right =view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = getResources().getString(R.string.pausa);
                    String ejercicio3= ejercicioNext;
                    ttsManager.initQueue(nombre+ejercicio3);
                }
                Fragment fragment = new P3();
                loadFragment(fragment);
            }
        });

        progressBar =view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar empties from the opposite end as progress falls.
        progressBar.setRotation(180);
        textView =view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long millisTotalSeg = duration * 1000;

        // This timer starts only after textView and progressBar are assigned, because its ticks
        // write to both. duration * 1000 is computed in int, so 45 s gives 45000 ms, and the label
        // truncates, so 29950 ms shows 29.
        new CountDownTimer(millisTotalSeg, 100) {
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
        return view;


    }
    @Override
    public void onStart() {
        super.onStart();
        // Reanuda la animación al volver a ver la pantalla
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pausa la animación al salir de la pantalla
        gifImageView.stopAnimation();
    }
    /**
     * Leaving the screen halts the countdown through isPaused. onStart restarts only the
     * animation, so the timer resumes only through continue.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }
    /**
     * Called from the onFinish of both timers. It empties the bar, whistles if "pito" is on and
     * announces the next exercise if "voz" is on, then moves to P3.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String nombre = getResources().getString(R.string.pausa);
            String ejercicio3= ejercicioNext;
            ttsManager.initQueue(nombre+ejercicio3);
        }
        Fragment fragment = new P3();
        loadFragment(fragment);
    }

    /**
     * getActivity() is null when the fragment is detached, so this needs an attached fragment.
     * commit() schedules the replacement, and with no back stack entry Back does not restore this
     * fragment.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }




}
