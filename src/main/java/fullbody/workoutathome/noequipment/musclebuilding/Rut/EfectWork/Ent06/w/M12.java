/*
 * Runs one timed exercise step that shows the exercise held in Ent06Act's fields numbered 12, with
 * its title, animated GIF and a countdown of Ent06Act.timeSerie seconds. Each countdown tick
 * updates a seconds label and a progress bar. When the countdown ends, or the right arrow is
 * tapped, the fragment replaces itself with P13 and can speak the next exercise's name; the left
 * arrow loads P12 instead. The isPaused and isCanceled flags are shared between the click handlers
 * and every running timer, and timeRemaining lets the play button resume where the last timer
 * stopped.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.Ent06Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.p.P13;

public class M12 extends Fragment {
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Exercise length in whole seconds; it also scales the progress bar so a full run maps to 100.
     */
    private int duration;
    /**
     * Polled by every running timer on each tick; once true, that timer cancels itself within
     * about 100 ms.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving for another fragment; play clears it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Last milliseconds value a running timer reported; play starts a new timer from this value.
     */
    private long timeRemaining = 0;
    String ejercicio,gif,desc,video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // M12, M13 and M14 all inflate this same layout and differ only in the data they load and
        // the fragments they move to.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Reads the shared static data once per view creation; ejercicioNext is used only for the
        // spoken announcement when moving forward.
        ejercicio = Ent06Act.ejercicio12;
        desc=Ent06Act.desc12;
        gif=Ent06Act.gif12;
        video=Ent06Act.video12;
        ejercicioNext=Ent06Act.ejercicio13;

        TextView tittle =  view.findViewById(R.id.titulo);
        tittle.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this) .load(gif).into(gifImageView);

        // Final copies so the anonymous info listener below can capture the values read at view
        // creation.
        final String titulo = ejercicio;
        final String descripcion = desc;
        final String gi = gif;
        final String vide = video;

        // Marks this step's own indicator, ejer12, in the shared layout.
        ImageView imageView = view.findViewById(R.id.ejer12);
        imageView.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100; // Establecer la altura en píxeles.

        LinearLayout linearLayout = view.findViewById(R.id.info);

        // Opening the detail screen also pauses the countdown, so the timer stops itself on its
        // next tick.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused=true;
                // Crear el Intent para cambiar de actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gi);
                intent.putExtra("video", vide);

                // Iniciar la actividad
                startActivity(intent);
            }
        });


        // The "voz" and "pito" switches read from here count as on when they were never stored.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException here if timeSerie is not a plain integer.
        duration = Integer.parseInt(Ent06Act.timeSerie);

        ImageView play = view.findViewById(R.id.continuar);
        // Clears both flags first so the new timer's ticks are not cancelled straight away, then
        // counts down from the saved timeRemaining.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long timeRemain = timeRemaining;
                new CountDownTimer(timeRemain, 100) {
                    @Override
                    public void onTick(long remains) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            // Integer division truncates, so 14900 ms left shows "14".
                            textView.setText(String.valueOf(remains / 1000));
                            // Example with duration 30: the divisor is 300, so 30000 ms gives 100
                            // and 15000 ms gives 50.
                            int progress = (int) (remains / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = remains;
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The voice cue is queued after the timer has started, so speech does not delay
                // the countdown.
                if (sharedPref.getBoolean("voz", true)) {
                    String  text1 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text1);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        // Pausing only sets the flag; the timer cancels itself at its next tick, and timeRemaining
        // keeps the last value shown.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String  text1 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text1);
                }
                isPaused = true;
            }
        });

        ImageView toPause = view.findViewById(R.id.left);
        // Sets both flags before switching so the running timer cancels itself instead of updating
        // the old view or finishing on its own.
        toPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String proximo = ejercicio;
                    // The spoken name is the current exercise, since this moves back to P12.
                    ttsManager.initQueue(pausa + proximo);
                }
                P12 pause = new P12();
                loadFragment(pause);
            }
        });

        ImageView toResume = view.findViewById(R.id.right);
        // Moves forward the same way the countdown end does, but without the whistle.
        toResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String proximo = ejercicioNext;
                    ttsManager.initQueue(pausa + proximo);
                }
                P13 pause = new P13();
                loadFragment(pause);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation draws the bar mirrored, so it shrinks toward the opposite end as
        // progress falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Created here, before the timer starts; the click handlers and onCountdownFinish use it
        // only later.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Create the timer
        long timeInMillis = duration * 1000;
        // Started last because onTick writes to textView and progressBar, which must already be
        // found above.
        new CountDownTimer(timeInMillis, 100) {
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
        // Only the GIF restarts here; a paused countdown waits for the play button.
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
        // Leaving the screen pauses the countdown the same way the pause button does.
        isPaused = true;
    }

    /**
     * Called from onFinish of whichever timer runs to the end; it empties the bar, plays the
     * whistle if "pito" is on, speaks the next name if "voz" is on, then shows P13.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String proximo = ejercicioNext;
            ttsManager.initQueue(pausa + proximo);
        }
        P13 pause = new P13();
        loadFragment(pause);
    }
    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, because getActivity() supplies the fragment manager;
        // the new fragment takes this one's place in content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
