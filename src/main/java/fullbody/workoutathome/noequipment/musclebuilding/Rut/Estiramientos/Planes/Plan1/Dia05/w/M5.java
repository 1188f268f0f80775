/*
 * Shows one exercise taken from the static 05 fields of Dia05 (name, description, GIF, video),
 * counts down Dia05.timeSerie seconds in 100 ms ticks, and at the end whistles, announces the next
 * exercise and swaps in P6. Nothing cancels a timer from outside: the pause, info and arrow
 * buttons and onPause only set isPaused or isCanceled. Each running timer cancels itself on its
 * next tick when it sees either flag. timeRemaining holds the last ticked value so the continue
 * button can start a fresh timer from there. Speech and whistle depend on the "voz" and "pito"
 * preferences, both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia05.pause.ExercisePauseFragment5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia05.p.P6;

/**
 * One timed exercise screen: it counts down Dia05.timeSerie seconds, then moves on to P6, or to
 * ExercisePauseFragment5
 * or P6 on the arrow buttons.
 */
public class M5 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Length of one set in seconds, parsed from Dia05.timeSerie; the start time in milliseconds
     * and the progress percentage are both derived from it.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, both arrows and onPause; a ticking timer that sees it true cancels
     * itself, so the countdown stops within one 100 ms tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the two arrow buttons and cleared only by continue; ticks treat it exactly like
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; it stays 0 until such a tick has run,
     * and continue starts its new timer from this value.
     */
    private long timeRemaining = 0;
    /**
     * Filled from Dia05 in onCreateView; ejercicioNext is the name spoken when leaving for P6.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The 05 fields describe this screen's exercise and ejercicio06 the one after it, so the
        // right arrow and the end of the countdown name the next exercise.
        ejercicio = Dia05.ejercicio05;
        desc = Dia05.desc05;
        gif = Dia05.gif05;
        video = Dia05.video05;
        ejercicioNext = Dia05.ejercicio06;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills the view from the gif string; playback is then started and stopped by the
        // lifecycle methods and the button handlers.
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies so the anonymous info listener can capture them and pass them as extras.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        // Cambiar la imagen (ImageView) y su tamaño
        ImageView imageView = view.findViewById(R.id.ejer5);
        imageView.setImageResource(R.drawable.ic_tool_8); // Cambiar a la nueva imagen
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = 100; // Cambiar el tamaño (en píxeles)
        LinearLayout linear = view.findViewById(R.id.info);

        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen halts the GIF and the countdown; onStart later
                // restarts the GIF, but the countdown waits for the continue button because
                // isPaused stays true.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(Dia05.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false; // Reanudar el temporizador
                isCanceled = false; // Reset cancellation flag

                // A new timer is needed because the old one cancelled itself; it runs from the
                // stored remaining time, e.g. paused at 12400 ms it resumes with 12400 ms and the
                // label shows 12.
                long timeToResume = timeRemaining; // Tiempo restante en milisegundos
                new CountDownTimer(timeToResume, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Check if paused or canceled
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the set still left: with duration 30 the divisor is 300,
                            // so 15000 ms left gives 50 and 3000 ms gives 10.
                            int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressPercentage);
                            timeRemaining = millisUntilFinished; // Actualizar tiempo restante
                        } else {
                            // This is the only way a timer ends early; timeRemaining keeps the
                            // value written by the previous tick.
                            cancel(); // Cancelar el timer si está pausado o cancelado
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Announces the resume only when the "voz" preference is on, which it is when
                // unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String sentence = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sentence);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sentence = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sentence);
                }
                // Only the flag is set; the running timer notices it on its next tick and cancels
                // itself.
                isPaused = true; // Pausar el temporizador
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pausar el temporizador
                isCanceled = true; // Cancelar el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    // The left arrow speaks the pausa string followed by the current exercise
                    // name, then leaves for ExercisePauseFragment5.
                    String pausa = getResources().getString(R.string.pausa);
                    String ejercicio = M5.this.ejercicio;
                    ttsManager.initQueue(pausa + ejercicio);
                }
                loadFragment(new ExercisePauseFragment5());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the countdown the same way as the left arrow so the old timer cannot later
                // call onCountdownFinish and load P6 a second time.
                isPaused = true; // Pausar el temporizador
                isCanceled = true; // Cancelar el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejercicioNext = M5.this.ejercicioNext;
                    ttsManager.initQueue(pausa + ejercicioNext);
                }
                // Like the end of the countdown, but without the whistle or zeroing the bar.
                loadFragment(new P6());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar, whose value falls from 100 toward 0, draws from the
        // opposite end.
        progressBar.setRotation(180); // Rotar la barra de progreso
        textView = view.findViewById(R.id.timer);

        // Inicializar TTSManager
        ttsManager = new TTSManager();
        // Created after the listeners are set, which works because they only use it on later
        // clicks; the first timer's ticks do not speak.
        ttsManager.init(getContext());

        // Seconds to milliseconds: a duration of 30 starts the timer at 30000 ms.
        long timerDuration = duration * 1000; // Convertir duración de segundos a milisegundos
        new CountDownTimer(timerDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Same tick logic as the resumed timer; both write timeRemaining, so whichever
                // timer ran last can be resumed.
                if (!isPaused && !isCanceled) { // Check if paused or canceled
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressPercentage);
                    timeRemaining = millisUntilFinished; // Actualizar tiempo restante
                } else {
                    cancel(); // Cancelar el timer si está pausado o cancelado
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
        // Restarts only the GIF; the countdown is left to the continue button.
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
        // Leaving the screen, for example to DetailActCls, freezes timeRemaining at its last tick.
        isPaused = true; // Pausar el temporizador al salir del fragment
    }

    /**
     * Ends the set: empties the bar, whistles if "pito" is on, announces the next exercise if
     * "voz" is on, then loads P6.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String ejercicioNext = M5.this.ejercicioNext;
            ttsManager.initQueue(pausa + ejercicioNext);
        }
        loadFragment(new P6());
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the fragment in content_main of the host activity; getActivity() must be
        // non-null, so this must run while the fragment is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
