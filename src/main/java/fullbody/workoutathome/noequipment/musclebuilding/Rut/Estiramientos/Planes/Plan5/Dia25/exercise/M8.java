/*
 * Runs one timed exercise step of a routine. It shows the name and animated image read from
 * Dia25's static fields, counts down Dia25.timeSerie seconds, then whistles, announces the next
 * exercise by speech and replaces itself with a new P9 in content_main. Every countdown, the first
 * one and any started by the continue button, shares isPaused, isCanceled and timeRemaining. On
 * each tick a timer either cancels itself when a flag is set or records the time left, so a later
 * resume starts from there. Speech and whistle follow the "voz" and "pito" default preferences,
 * both treated as on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.p.P9;

public class M8 extends Fragment {
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, back, next and onPause; a running timer only sees it at its next tick,
     * where it cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused when leaving for another step; the continue button clears both
     * flags.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; stays 0 until the first tick runs, and is the
     * starting value of every resumed countdown.
     */
    private long timeRemaining = 0;
    /**
     * Package-private, filled from Dia25 in onCreateView.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private SharedPreferences sharedPref;
    /**
     * Step length in whole seconds; also the base of the progress divisor.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root =  inflater.inflate(R.layout.fragment_clase_ejercicio, container,false);

        // Takes the fields suffixed 08, plus the name suffixed 09 that is spoken when moving
        // forward.
        ejercicio = Dia25.ejercicio08;
        desc = Dia25.desc08;
        gif = Dia25.gif08;
        video = Dia25.video08;
        ejercicioNext=Dia25.ejercicio09;

        ((TextView) root.findViewById(R.id.titulo)).setText(ejercicio);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Final copies captured by the info listener, holding the values as read here.
        final String titu=ejercicio;
        final String des=desc;
        final String g=gif;
        final String v=video;

        ImageView imageView = root.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = 100;

        ((LinearLayout) root.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Stops the countdown at its next tick while the detail screen is open; coming
                // back does not resume it, the continue button must be tapped.
                isPaused = true;
                Intent detail = new Intent(getContext(), DetailActCls.class);
                detail.putExtra("titulo", titu);
                detail.putExtra("desc", des);
                detail.putExtra("gif", g);
                detail.putExtra("video", v);
                startActivity(detail);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not an integer string; "30", for example,
        // gives a 30000 ms first countdown.
        duration = Integer.parseInt(Dia25.timeSerie);
        ((ImageView) root.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the recorded time left, not the full duration; both flags are
                // cleared first so the new timer's first tick does not cancel it at once.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Integer division onto a bar value: with duration 30, 30000 ms gives
                            // 30000 / 300 = 100 and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Only written on unpaused ticks, so after a pause it still holds the
                            // value from just before it.
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();
                if (sharedPref.getBoolean("voz", true)) {
                    final String entradaVoz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(entradaVoz);
                }


            }
        });

        ((ImageView) root.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    final String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                // Unlike back and next this leaves isCanceled false; either flag cancels a timer
                // the same way.
                isPaused = true;
            }
        });
        //--------------------anterior
        ((ImageView) root.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags make any running timer cancel itself on its next tick.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the current exercise's name, not the previous one, before switching
                    // to a new P8.
                    final String entradaVoz = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(entradaVoz);
                }

                loadFragment(new P8());
            }
        });
        //---------------------siguiente
        ((ImageView) root.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Same announcement as onCountdownFinish, then a new P9.
                    final String entradaVoz = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(entradaVoz);
                }
                loadFragment(new P9());
            }
        });
        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        // The 180 degree rotation mirrors the bar, so the falling value drains from the opposite
        // side.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        // Inicialización del TTSManager
        ttsManager = new TTSManager();
        // Assigned after the listeners that use it, which works because their handlers only run
        // after onCreateView returns.
        ttsManager.init(getContext());
        // Iniciar el contador
        CountDownTimer timer = new CountDownTimer(duration * 1000, 100) {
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
        };
        // Starts the full duration * 1000 ms countdown at once; textView and progressBar are
        // assigned above, before any tick reads them.
        timer.start();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the image animation; the countdown stays stopped if onPause set isPaused.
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
        // Leaving the screen stops the countdown; nothing resumes it on return except the continue
        // button.
        isPaused = true;
    }

    /**
     * Finish path shared by both timers: clears the bar, optionally whistles and speaks the next
     * name, then moves to a new P9.
     */
    private void onCountdownFinish() {
        // Reiniciar la barra de progreso
        progressBar.setProgress(0);
        // Reproducir el sonido de pitido
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
}
        if (sharedPref.getBoolean("voz", true)) {
            final String entradaVoz = getResources().getString(R.string.pausa) + ejercicioNext;
            // Procesar la entrada de voz
            ttsManager.initQueue(entradaVoz);
        }
        loadFragment(new P9());
    }
    public void loadFragment(Fragment fragment) {
        // Needs the fragment attached, since getActivity() supplies the manager; replace removes
        // this fragment from content_main.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
