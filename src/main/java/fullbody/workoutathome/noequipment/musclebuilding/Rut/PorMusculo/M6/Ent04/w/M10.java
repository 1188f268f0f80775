/*
 * Runs one timed exercise of the M6_4Activity routine as a fragment. It reads exercise 10's name,
 * description, animation and video from that activity's static fields, shows them, and counts down
 * timeSerie seconds in 100 ms steps. The flags isPaused and isCanceled are how the buttons and
 * lifecycle callbacks stop a countdown: each timer checks them on its next tick and cancels
 * itself. Continuing builds a fresh timer from timeRemaining, which every live tick keeps current.
 * A finished countdown, or the left and right arrows, hand over through loadFragment to a rest
 * screen, with an optional whistle and spoken cues controlled by the default shared preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.M6_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.pause.ExercisePauseFragment10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.pause.ExercisePauseFragment11;

/**
 * One timed exercise screen in the series. It counts down the shared set time, shows the exercise
 * animation, and hands over to the ExercisePauseFragment10 or ExercisePauseFragment11 rest screen.
 */
public class M10 extends Fragment {

    // Declarar variables
    private TextView textView;
    /**
     * Copied from M6_4Activity in onCreateView: the first four describe exercise 10, and
     * ejercicioNext holds exercise 11's name so the forward cues can announce it.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    /**
     * Set length in whole seconds, parsed from M6_4Activity.timeSerie; it sets both the starting
     * milliseconds and the divisor of the progress percentage.
     */
    private int duration;
    private ProgressBar progressBar;
    /**
     * Created near the end of onCreateView, before the first timer starts; every use is inside a
     * click or timer callback that runs after that.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause button, the detail panel, both arrows and onPause, and cleared only by the
     * continue button; a timer that sees it on a tick cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the two arrows just before they leave this screen, so a timer still running
     * cancels on its next tick; continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last live tick; it stays 0 until the first tick, and the
     * continue button starts its new timer from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Index 10 picks this screen's exercise, while the next name comes from index 11.
        ejercicio = M6_4Activity.ejercicio10;
        desc = M6_4Activity.desc10;
        gif = M6_4Activity.gif10;
        video = M6_4Activity.video10;
        ejercicioNext = M6_4Activity.ejercicio11;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The gif string is handed to Glide as the source; playback is then started and stopped
        // through gifImageView by onStart, onStop, onPause and the buttons.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Detalle del ejercicio
        String titu, des, g, v;
        // Local copies, so the anonymous detail listener captures the values as they are when the
        // view is built.
        titu = ejercicio;
        des = desc;
        g = gif;
        v = video;

        ImageView ejer10 = view.findViewById(R.id.ejer10);
        ejer10.setImageResource(R.drawable.ic_tool_8);
        // This screen changes only its own indicator view, ejer10; LayoutParams heights are in
        // pixels, so it becomes 100 px whatever the screen density.
        ejer10.getLayoutParams().height = 100;

        LinearLayout detalle = view.findViewById(R.id.info);
        // Opening the detail screen freezes the countdown: the timer cancels on its next tick, and
        // the user must press continue to go on from timeRemaining.
        detalle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true; // Pause the timer

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Leer las preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must hold a decimal integer of seconds such as "30"; otherwise
        // Integer.parseInt throws NumberFormatException and no view is returned.
        duration = Integer.parseInt(M6_4Activity.timeSerie);

        // Botón para continuar el temporizador
        ImageView btnContinuar = view.findViewById(R.id.continuar);
        // Continue clears both flags and counts down from the saved timeRemaining with a new
        // timer; paused at 12400 ms, it runs 12.4 s more and then calls onCountdownFinish.
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;  // Resume the timer
                isCanceled = false; // Reset the canceled flag

                // Reiniciar el temporizador con el tiempo restante
                long timeRemaining = M10.this.timeRemaining;
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Still divides by the full duration, so the bar keeps falling from
                            // where it stopped instead of jumping back to 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            M10.this.timeRemaining = millisUntilFinished;
                        } else {
                            // If paused or canceled, stop the timer
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // "voz" defaults to true, so cues are spoken unless the user has switched them
                // off.
                if (sharedPref.getBoolean("voz", true)) {
                    String voice = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voice);
                }
            }
        });

        // Botón para pausar el temporizador
        ImageView btnPausa = view.findViewById(R.id.pausa);
        // Pausing only sets the flag; the running countdown stops the next time it ticks, and
        // timeRemaining keeps the last value shown.
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String voice = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voice);
                }
                isPaused = true;
            }
        });

        // Botón para volver a la pausa previa a este ejercicio
        ImageView btnLeft = view.findViewById(R.id.left);
        // Goes back to ExercisePauseFragment10, the rest screen that leads into this exercise, and
        // speaks the pausa string followed by this exercise's name.
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pause the timer
                isCanceled = true; // Set the canceled flag

                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String exercise = ejercicio;
                    ttsManager.initQueue(pause + exercise);
                }
                loadFragment(new ExercisePauseFragment10());
            }
        });

        // Botón para ir al siguiente ejercicio
        ImageView btnRight = view.findViewById(R.id.right);
        // Skips ahead to ExercisePauseFragment11, the screen a finished countdown also reaches,
        // with a cue built from the next exercise's name.
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pause the timer
                isCanceled = true; // Set the canceled flag

                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String exercise = ejercicioNext;
                    ttsManager.initQueue(pause + exercise);
                }
                loadFragment(new ExercisePauseFragment11());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored and shrinks toward the other side as
        // the percentage drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Set up before the first timer starts, because onCountdownFinish and every cue call
        // initQueue on it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The int product is widened to long afterwards, so a duration of 30 gives 30000 ms.
        long timeMillis = duration * 1000; // Convertir a milisegundos
        CountDownTimer timer = new CountDownTimer(timeMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds, truncated: 2999 ms shows 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent of the set still left: with duration 30 the divisor is 300, so 30000
                    // ms gives 100, 15000 gives 50, and 299 gives 0 by integer division.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // If paused or canceled, stop the timer
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; a countdown halted by onPause goes on again only through
        // the continue button.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    /**
     * Leaving the screen, for example for the detail activity or the background, sets isPaused, so
     * the countdown halts at its next tick.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true; // Pause the timer when the fragment is paused
    }
    /**
     * This runs when a live timer reaches zero. It plays the optional whistle, announces the next
     * exercise, and moves on to ExercisePauseFragment11.
     */
    private void onCountdownFinish() {
        // Zeroes the bar, since the last tick's integer percentage can leave it above zero.
        progressBar.setProgress(0);

        // Verificar la preferencia del sonido
        if (sharedPref.getBoolean("pito", true)) {
            // "pito" also defaults to true when the preference is unset.
            SoundPool.playWhistle(getContext());
        }

        // Leer si la voz está habilitada
        if (sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);
            String exercise = ejercicioNext;
            ttsManager.initQueue(pause + exercise);
        }

        // Cargar el fragmento para el siguiente ejercicio
        loadFragment(new ExercisePauseFragment11());
    }

    /**
     * Replaces whatever fills content_main without adding to the back stack, so Back does not
     * return to this exercise; it reaches the manager through getActivity(), so the fragment must
     * still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
