/*
 * Runs the fourth exercise of the Ent04 routine as a timed screen. onCreateView reads the exercise
 * data from static fields of Ent04Activity, fills the shared exercise layout, wires the info,
 * continue, pause, back and skip buttons, and starts a countdown of timeSerie seconds. Every timer
 * checks isPaused and isCanceled on each tick, cancels itself when either is set, and otherwise
 * stores the time left in timeRemaining, so continue can start a fresh timer from that point. When
 * a countdown completes, onCountdownFinish whistles, announces the next exercise and swaps in P5
 * through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.Ent04Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.pause.Exercise4PauseFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.p.P5;

/**
 * Fragment that runs one timed exercise of the Ent04 workout: it counts down from timeSerie
 * seconds, then loads P5. Pause, resume, back (Exercise4PauseFragment) and skip (P5) are driven by the isPaused and
 * isCanceled flags.
 */
public class M4 extends Fragment {
    /**
     * Exercise length in whole seconds, parsed from Ent04Activity.timeSerie. It sets the first
     * timer's length and is the base of the progress divisor.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    String ejercicio, desc, gif, video;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    String ejercicioNext;
    /**
     * Read by every running timer on each tick. It is set by info, pause, back, skip and onPause,
     * and only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused by back and skip, and cleared by continue. A tick that sees
     * either flag stops its own timer.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran with no flag set. It starts at 0 and is the
     * start value of the timer that continue creates.
     */
    private long timeRemaining = 0;


    public M4() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 04 of Ent04Activity's static fields describes this exercise. Slot 05 only supplies
        // the name spoken when moving on to P5.
        ejercicio = Ent04Activity.ejercicio04;
        desc = Ent04Activity.desc04;
        gif = Ent04Activity.gif04;
        video = Ent04Activity.video04;
        ejercicioNext = Ent04Activity.ejercicio05;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        // Glide loads the gif value into the GifImageView. Its animation is then started and
        // stopped by onStart, onStop and the buttons.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // The click listener below builds its Intent from these copies, which hold the values as
        // they were when the view was created.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // Marks the fourth step indicator (ejer4) of the shared layout with ic_tool_8 and sets its
        // layout height to 100 pixels.
        ImageView pause04 = rootView.findViewById(R.id.ejer4);
        pause04.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = pause04.getLayoutParams();
        layoutParams.height = 100; // Establecer la altura en píxeles

        LinearLayout next = rootView.findViewById(R.id.info);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen sets isPaused, so the running timer cancels itself on
                // its next tick. The time left stays in timeRemaining for continue.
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

        // Default preferences hold "voz" for spoken cues and "pito" for the whistle. The
        // getBoolean default of true turns both on when the keys are unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException when timeSerie is null or not a plain
        // integer, which ends onCreateView with that exception.
        duration = Integer.parseInt(Ent04Activity.timeSerie);

        ImageView nextEx = rootView.findViewById(R.id.continuar);
        nextEx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reanudar tanto el temporizador como la animación del GIF
                gifImageView.startAnimation();
                isPaused = false; // Indicar que ya no está pausado
                isCanceled = false;

                // Reanudar el temporizador
                long milliseconds = timeRemaining;
                // A timer that has seen a flag has already cancelled itself, so resuming builds a
                // new one from timeRemaining. For example, pausing with 12400 ms left resumes at
                // 12400.
                new CountDownTimer(milliseconds, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();


                    // The sn_weiter cue is spoken only while the voz preference is on.
                    if (sharedPref.getBoolean("voz", true)){
                        String sn_weiter = getResources().getString(R.string.sn_weiter);
                        ttsManager.initQueue(sn_weiter);}

            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar tanto el temporizador como la animación del GIF
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)){
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);}


                // Only this flag stops the countdown: the timer notices it on its next tick and
                // keeps the last time left in timeRemaining.
                isPaused = true;  // Cambiar la bandera de pausa
            }
        });

        ImageView cancel = rootView.findViewById(R.id.left);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced, so this screen's timer
                // cancels itself on its next tick instead of continuing.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String sn_stop = getResources().getString(R.string.pausa);
                    String nameEnt = ejercicio;
                    ttsManager.initQueue(sn_stop + nameEnt);}

                // Going back reloads Exercise4PauseFragment, the screen before this exercise. The spoken text names
                // the current exercise.
                loadFragment(new Exercise4PauseFragment());
            }
        });

        ImageView skip = rootView.findViewById(R.id.right);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping stops this timer the same way as back, then goes straight to P5 and
                // announces the next exercise rather than the current one.
                isPaused = true;  // Cambiar la bandera de pausa
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String sn_stop = getResources().getString(R.string.pausa);
                    String nameEnt = ejercicioNext;
                    ttsManager.initQueue(sn_stop + nameEnt);}

                loadFragment(new P5());
            }
        });

        // Rotating by 180 degrees mirrors the bar, so as progress falls toward 0 it empties from
        // the opposite end.
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        // The TTS manager is created after the listeners that use it are set. It still exists
        // before any click, because clicks only arrive after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar la cuenta regresiva del ejercicio
        long milliseconds = duration * 1000; // Tiempo de cuenta regresiva en milisegundos

        // The first countdown starts as soon as the view is built. For example, timeSerie "30"
        // gives 30000 ms.
        new CountDownTimer(milliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pause, info, back, skip and onPause never touch this timer directly. It stops
                // itself here once it sees a flag.
                if (isPaused || isCanceled) {
                    cancel();  // Cancelar el temporizador si está pausado o cancelado
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // This gives the percentage of time left. With duration 30 the divisor is 300,
                    // so 15000 ms left gives 50 and 3000 ms gives 10, and integer division drops
                    // fractions.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();  // Llamada al método cuando la cuenta regresiva finaliza
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart(){
        super.onStart();
        // The animation runs only while the fragment is started. onStop halts it again.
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
        // Leaving the screen sets isPaused, so the countdown stops on its next tick. Only the
        // continue button starts it again.
        isPaused = true;
    }


    /**
     * Called when a countdown completes. It empties the bar, plays the whistle if pito is on,
     * speaks the pausa text plus the next exercise name if voz is on, and then moves to P5.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)){
            String sn_stop = getResources().getString(R.string.pausa);
            String nameEnt = ejercicioNext;
            ttsManager.initQueue(sn_stop + nameEnt);}

        loadFragment(new P5());
    }

    /**
     * Replaces whatever is in R.id.content_main of the host activity. It goes through
     * getActivity(), so the fragment must still be attached when it is called.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
