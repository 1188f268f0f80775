/*
 * Runs one timed exercise using the values in Dia12's ...12 fields: it shows the name and animated
 * GIF, counts down Dia12.timeSerie seconds with a text readout and a progress bar, then replaces
 * itself with ExercisePauseFragment13. The countdown is controlled by isPaused and isCanceled,
 * which every tick reads; a tick that sees either one set cancels its own timer. timeRemaining
 * keeps the last recorded milliseconds so continuar can start a replacement timer. The left arrow
 * returns to ExercisePauseFragment12, the right arrow jumps to ExercisePauseFragment13, and voice
 * cues and the whistle depend on the "voz" and "pito" preferences, both defaulting to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.w;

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

import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.pause.ExercisePauseFragment12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.pause.ExercisePauseFragment13;

public class M12 extends Fragment {

    /**
     * Default shared preferences holding the "voz" and "pito" switches; assigned in onCreateView
     * before anything reads it.
     */
    private SharedPreferences sharedPref;

    /**
     * Created in onCreateView before the first timer starts; the handlers and onCountdownFinish
     * use it without a null check, which holds because they run only after onCreateView returns.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    /**
     * Seconds for the exercise, parsed from Dia12.timeSerie; Integer.parseInt throws
     * NumberFormatException on non-numeric text, and the value must not be 0 since ticks divide by
     * duration * 10.
     */
    private int duration;
    /**
     * Read from Dia12's statics once per view creation; ejercicioNext is the name spoken when
     * advancing.
     */
    String gif, video, ejercicio, desc, ejercicioNext;
    private TextView textView;

    private GifImageView gifImageView;


    /**
     * Read by every tick of whichever timer is running; setting either one stops that timer at its
     * next tick, and isCanceled is reset only by continuar.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Last remaining time recorded by an unpaused tick, 0 before the first one; continuar builds
     * its new timer from this.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio   = Dia12.ejercicio12;
        desc        = Dia12.desc12;
        gif         = Dia12.gif12;
        video       = Dia12.video12;

        ejercicioNext   = Dia12.ejercicio13;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide loads the source named by gif into the GifImageView.
        Glide.with(this).load(gif).into(gifImageView);

        // Copies captured by the info listener; they keep the field values from this moment.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejer12 = view.findViewById(R.id.ejer12);
        ejer12.setImageResource(R.drawable.ic_tool_8);
        // A layout-param height of 100 means 100 px, applied at the next layout.
        ejer12.getLayoutParams().height =100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // The timer stays paused after the detail screen closes, because onStart restarts
                // only the animation; continuar is what resumes the countdown.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext() , DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        duration = Integer.parseInt(Dia12.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A fresh timer is started from timeRemaining because the old one cancelled
                // itself; the flags are cleared first, or the new timer would cancel on its first
                // tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Reanudar el temporizador con el tiempo restante
                long remainingTime = timeRemaining;


                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Measured against the full duration so the bar picks up where it
                            // stopped: with duration 40 and 10000 ms left, 10000 / 400 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else{
                            // Si el temporizador ha sido pausado o cancelado, cancelar el temporizador
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)){

                    // String de recepcion de voz
                    String weiter = getResources().getString(R.string.sn_weiter);

                    // anunciar la reanudacion
                    ttsManager.initQueue(weiter);
                }


            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the animation stops immediately; the countdown stops at its next tick after
                // isPaused is set below.
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)){

                    // String de recepcion de voz
                    String pause = getResources().getString(R.string.sn_pause);
                    // anunciar la pausa
                    ttsManager.initQueue(pause);
                }
                isPaused = true; // Marcar el temporizador como pausado

            }
        });

        ImageView iv_left = view.findViewById(R.id.left);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With both flags set, the running timer cancels itself on its next tick; the
                // current exercise is announced, and then ExercisePauseFragment12 takes over the
                // container.
                isPaused = true; // Marcar el temporizador como pausado
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    // String de recepcion de voz
                    String nextEjercicio = getResources().getString(R.string.pausa) +ejercicio;
                    // sonido nombre del ejercicio actual
                    ttsManager.initQueue(nextEjercicio);
                }

                loadFragment(new ExercisePauseFragment12());

            }
        });

        ImageView iv_right = view.findViewById(R.id.right);
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the left arrow, but it announces ejercicioNext and loads
                // ExercisePauseFragment13, the same target as natural completion, minus the
                // whistle.
                isPaused = true; // Marcar el temporizador como pausado
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    // String de recepcion de voz
                    String nextEjercicio = getResources().getString(R.string.pausa)+ejercicioNext;
                    // sonido nombre siguiente ejercicio
                    ttsManager.initQueue(nextEjercicio);
                }
                loadFragment(new ExercisePauseFragment13());

            }
        });


        // Configurar el ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Flipped by 180 degrees, so the bar empties from the opposite side as the value
        // decreases.
        progressBar.setRotation(180);

        // Configurar el TextView para mostrar el temporizador
        textView = view.findViewById(R.id.timer);

        // Initialised before the first timer starts, so speech calls from onCountdownFinish or the
        // handlers come after init.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Crear un nuevo objeto CountDownTimer con una duración de duration segundos y un intervalo de actualización de 100 milisegundos
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Seeing either flag set, the timer cancels itself, leaving timeRemaining at the
                // prior tick's value.
                if (!isPaused && !isCanceled) {
                    // Actualizar el TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar el ProgressBar
                    int progress = (int)(millisUntilFinished / (duration * 10));
                    // The first tick yields about 100: with duration 40, 40000 / 400 = 100, and
                    // the readout shows 40000 / 1000 = 40, while 39999 ms shows as 39 because of
                    // truncation.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si el temporizador ha sido pausado o cancelado, cancelar el temporizador
                    cancel();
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
        // The GIF restarts each time the fragment becomes visible; the countdown is not touched.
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
        // Pausing here is not undone on return, so the countdown waits for continuar.
        isPaused = true;

    }

    private void onCountdownFinish() {
        // End-of-timer path: it zeroes the bar, plays the whistle and the next-exercise
        // announcement while getContext and getResources still work on the attached fragment, then
        // loads ExercisePauseFragment13.
        progressBar.setProgress(0);
        // Play sound fin de ejercicio si el sonido está habilitado en las preferencias
        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)){
            // String de recepcion de voz
            String nextEjercicio = getResources().getString(R.string.pausa) +ejercicioNext;
            // sonido nombre siguiente ejercicio
            ttsManager.initQueue(nextEjercicio);
        }

        loadFragment(new ExercisePauseFragment13());

    }


    /**
     * Puts the given fragment into the host activity's content_main container; getActivity is
     * dereferenced, so the fragment must be attached, and commit only schedules the replacement.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes

    }


}
