/*
 * Runs the first exercise of the day as a countdown. It shows exercise 01's title and GIF from
 * Dia28 and counts down Dia28.timeSerie seconds on a text view and a progress bar. On finish or
 * skip, it replaces itself with P2 in the activity's content_main container. Pausing works through
 * flags: the buttons and onPause set isPaused, and the next timer tick cancels the timer, leaving
 * the last seen time in timeRemaining. The resume button builds a new timer from timeRemaining.
 * Voice cues go through TTSManager and the whistle through SoundPool; the 'voz' and 'pito'
 * preferences gate them, and both default to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.p.P2;

public class ExerciseTimerFragment extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Length of the series in seconds, parsed from Dia28.timeSerie. It is the base for both the
     * initial timer and the progress scale.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Read by every tick: while either flag is set, the tick cancels its own timer instead of
     * updating the screen.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last milliseconds left, written on each active tick and used as the starting length when the
     * resume button builds a new timer.
     */
    private long timeRemaining = 0;  // Tiempo restante del temporizador
    String ejercicio;
    String desc;
    String gif;
    /**
     * Name of the following exercise, appended to the spoken pause announcement when this exercise
     * ends or is skipped.
     */
    String ejercicioNext;
    String video;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This fragment always shows exercise 01, and the next name is always exercise 02.
        ejercicio = Dia28.ejercicio01;
        desc = Dia28.desc01;
        gif = Dia28.gif01;
        video = Dia28.video01;
        ejercicioNext = Dia28.ejercicio02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Usar Glide para cargar y reproducir el GIF
        Glide.with(this)
                .load(gif)  // usa el link del gif directamente
                .into(gifImageView);

        // Values are captured here and passed as extras, so the detail screen gets the exercise as
        // it was when the view was created.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView infoEj1 = view.findViewById(R.id.ejer1);
        infoEj1.setImageResource(R.drawable.ic_tool_8);
        infoEj1.getLayoutParams().height = 100;
        infoEj1.getLayoutParams().height = 100;

        LinearLayout enlaces = view.findViewById(R.id.info);
        enlaces.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Opening the details stops the GIF and sets the pause flag, so the running timer
                // cancels on its next tick. Only the resume button starts it again.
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


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must be an integer string; otherwise parseInt throws NumberFormatException and
        // the view is never returned.
        duration = Integer.parseInt(Dia28.timeSerie);

        // Lógica para reanudar el temporizador si estaba en pausa
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reanudar temporizador desde donde se quedó
                long timeToResume = timeRemaining;
                // A fresh timer counts down only the saved remainder, with the same 100 ms tick
                // and the same handling as the first timer.
                CountDownTimer countDownTimer = new CountDownTimer(timeToResume, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the share of the full duration left, on a 0–100 scale:
                            // with duration 30, 15000 ms left gives 15000 / (30 * 10) = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;  // Guardar tiempo restante
                        } else {
                            cancel(); // Pausar temporizador
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();  // Manejar la finalización del temporizador
                    }
                };
                countDownTimer.start();

                // The spoken cue is queued after the timer has already restarted, so speech does
                // not delay the count.
                if (sharedPref.getBoolean("voz", true)) {
                    String resumirponer = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(resumirponer);
                }
            }
        });

        // Lógica para pausar el temporizador
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pausar = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausar);
                }
                isPaused = true;  // Cambiar a estado pausado

            }
        });

        // Lógica para pausar el temporizador
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pausar = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausar);
                }
                isPaused = true;  // Cambiar a estado pausado
            }
        });

        // Saltar a la pausa del siguiente ejercicio
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before P2 replaces this fragment, so the still-running timer
                // cancels itself on its next tick instead of updating views.
                isPaused = true;  // Cambiar a estado pausado
                isCanceled = true;  // Cancelar el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String pausas = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausas+ejercicioNext);
                }
                Fragment exerciseTimerFragment = new P2();
                loadFragment(exerciseTimerFragment);
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar is drawn from the opposite side as the value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicialización de TTS y Timer
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first timer runs the whole series: duration 30 gives 30000 ms, with ticks every 100
        // ms.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Si está pausado, cancelar la cuenta regresiva
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animation follows the visible lifecycle, starting in onStart and stopping in
        // onStop.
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
        // Leaving the screen also pauses the countdown. It is not resumed automatically when the
        // fragment returns, only by the resume button.
        isPaused = true;
    }

    // Manejar el evento cuando el temporizador finaliza
    private void onCountdownFinish() {
        // Progress is reset to 0 because the last tick may have left the bar slightly above empty.
        progressBar.setProgress(0);

        // The whistle and the announcement of the next exercise fire independently, each following
        // its own preference.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausas = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pausas+ejercicioNext);
        }
        // Ending the countdown hands over to P2 in the same container, and this fragment is
        // removed.
        Fragment exerciseTimerFragment = new P2();
        loadFragment(exerciseTimerFragment);

    }

    public void loadFragment(Fragment fragment) {
        // Uses the host activity's fragment manager, so the fragment must still be attached when
        // this runs. The content_main container belongs to that activity's layout.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


}
