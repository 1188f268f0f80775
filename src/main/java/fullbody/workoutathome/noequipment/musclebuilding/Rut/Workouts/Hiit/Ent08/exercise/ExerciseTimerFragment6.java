/*
 * Runs the timed set for exercise 06 of the Hiit08Act routine. onCreateView reads that exercise's
 * content from Hiit08Act's static fields, starts a countdown of timeSerie seconds and wires the
 * info, resume, pause and arrow buttons. The buttons, lifecycle callbacks and timer ticks share
 * isPaused, isCanceled and timeRemaining: setting either flag makes a running timer cancel itself
 * on its next tick, and continuar starts a fresh timer from the last recorded remaining time. A
 * timer that runs out calls onCountdownFinish, which cues the user and has loadFragment swap
 * content_main to the next screen.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08.Hiit08Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08.pause.ExercisePauseFragmentSix;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08.p.P7;

/**
 * Timer screen for the sixth exercise of this workout; on finish or on the right arrow it moves to
 * P7, on the left arrow to ExercisePauseFragmentSix.
 */
public class ExerciseTimerFragment6 extends Fragment {
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Set length in whole seconds, parsed from Hiit08Act.timeSerie; the initial timer and the
     * progress formula in every tick both depend on it.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    String desc, ejercicio, ejercicioNext, gif, video;
    private TTSManager ttsManager = null;

    /**
     * Set by pause, info, both arrows and onPause; a running timer checks it each tick, so a stop
     * takes effect within one 100 ms interval.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that passed the flag check; continuar resumes from it,
     * and it is 0 before any tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);

        // Exercise 06 supplies this screen's content; from exercise 07 only the name is read, for
        // the spoken cue when moving on.
        ejercicio = Hiit08Act.ejercicio06;
        desc = Hiit08Act.desc06;
        gif = Hiit08Act.gif06;
        video = Hiit08Act.video06;
        ejercicioNext = Hiit08Act.ejercicio07;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);


        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;


        ImageView imageView = view.findViewById(R.id.ejer6);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = 100;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen stops the countdown at its next tick; nothing resumes
                // it on return, so the user must press continuar.
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless timeSerie is a plain integer
        // string; "30" gives a 30 second set.
        duration = Integer.parseInt(Hiit08Act.timeSerie);



        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are cleared before the new timer starts, otherwise its first tick
                // would cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remaining = timeRemaining;
                new CountDownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Percentage still left: with duration 30 the divisor is 300, so 30000 ms
                        // gives 100 and 15000 ms gives 50; a duration of 0 would make this
                        // division throw ArithmeticException.
                        int progress = (int) ((millisUntilFinished) / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }

                }.start();


                // The "voz" preference counts as on when it has never been stored, because of the
                // default true.
                if (sharedPref.getBoolean("voz", true)) {
                    String comando = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(comando);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String comando = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(comando);
                }
                // Only the flag is set; the timer cancels itself on its next tick and
                // timeRemaining keeps the value continuar needs.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags make the running timer cancel on its next tick, before the screen
                // changes.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String comando = getResources().getString(R.string.pausa);
                    String nombreEj = ejercicio;
                    // Spoken as the pausa string followed directly by the current exercise name;
                    // the right arrow and the finish path use the next exercise name instead.
                    ttsManager.initQueue(comando + nombreEj);
                }
                loadFragment(new ExercisePauseFragmentSix());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String comando = getResources().getString(R.string.pausa);
                    String nombreEj = ejercicioNext;
                    ttsManager.initQueue(comando + nombreEj);
                }
                loadFragment(new P7());
            }
        });


        // These views and ttsManager are assigned after the listeners are registered, which works
        // because no listener runs before onCreateView returns; the timer below must start after
        // these lines because its ticks write to them.
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties toward the opposite end as progress falls to 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start countdown
        final long duration1 = duration * 1000; // Convert duration to milliseconds
        // The millisecond length is multiplied in int before widening to long, so it fits for
        // timeSerie up to 2147483 seconds; ticks are requested every 100 ms.
        new CountDownTimer(duration1, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }

                // Whole seconds, truncated by integer division: 29950 ms shows 29.
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) ((millisUntilFinished) / (duration * 10));
                progressBar.setProgress(progress);

                timeRemaining = millisUntilFinished;
            }

            public void onFinish() {
                // Handle countdown finish
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Detener el GIF aquí
        gifImageView.stopAnimation();
        // Halts the countdown whenever the fragment leaves the foreground, including while
        // DetailActCls is open.
        isPaused = true;
    }
    /**
     * Finish path for both timers: empties the bar, whistles when "pito" is true or unset, speaks
     * the pausa string plus the next exercise name when "voz" is true or unset, then shows P7.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0); // Reset progress to 0
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String comando = getResources().getString(R.string.pausa);
            String nombreEj = ejercicioNext;
            ttsManager.initQueue(comando + nombreEj);
        }
        loadFragment(new P7());
    }


    /**
     * Replaces the content of content_main with the given fragment without adding to the back
     * stack. getActivity() must be non-null, so the fragment must still be attached, and commit()
     * throws IllegalStateException once the activity has saved its state.
     */
    public void loadFragment(Fragment fragment) {
        // Obtener el administrador de fragmentos
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Reemplazar el contenido actual del contenedor de fragmentos con el nuevo fragmento
        transaction.replace(R.id.content_main, fragment);
        // Commit la transacción
        transaction.commit();
    }

}
