package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.exercise;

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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.pause.ExercisePauseFragment8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.pause.ExercisePauseFragment9;

/**
 * Fragment that times one exercise of the day's routine; its fields are read from Dia28, and it
 * moves to ExercisePauseFragment8 (back) or ExercisePauseFragment9 (forward, or when the timer runs
 * out).
 */
public class M8 extends Fragment {

    String ejercicio, ejercicioNext, desc, gif, video;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private int duration;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia28.ejercicio08;
        desc = Dia28.desc08;
        gif = Dia28.gif08;
        video = Dia28.video08;
        ejercicioNext = Dia28.ejercicio09 ;

        TextView title = root.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = root.findViewById((R.id.gifImageView));
        Glide.with(this).load(gif).into(gifImageView);

        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView tool1 = root.findViewById(R.id.ejer8);
        tool1.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = tool1.getLayoutParams();
        layoutParams.height = 100;
        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Pasar parámetros a la nueva actividad
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Opciones //
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must hold a whole number of seconds; any other text throws here and the view
        // is never built.
        duration = Integer.parseInt(Dia28.timeSerie);
        //Boton reproducir
        ImageView play = root.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Iniciar el ProgressBar y el temporizador
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last remaining time stored by a tick; if no tick has run yet,
                // this is 0 and the timer ends almost at once.
                long timeRemainingLong = timeRemaining;
                // Each press makes a new timer; an earlier one stops only at its next tick, once
                // it sees isPaused or isCanceled set.
                CountDownTimer timer = new CountDownTimer(timeRemainingLong, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Actualizar la vista con el tiempo restante
                        if (!isPaused && !isCanceled) {
                            // Actualizar la vista con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives hundredths of the full duration left, so the bar goes from 100
                            // down to 0: with duration 30, 15000 ms left / 300 = 50.
                            int progressInt = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressInt);
                            // Almacenar el tiempo restante para reanudar la cuenta regresiva si es necesario
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelar la cuenta regresiva
                            cancel();
                        }
                    }
                    public void onFinish() {
                        // Realizar acciones al finalizar la cuenta regresiva
                        onCountdownFinish();
                    }
                };
                timer.start();

                if (sharedPref.getBoolean("voz",true)) {
                    // Reproducir audio de continuar
                    String message = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(message);
                }
            }
        });

        //Boton Pausar
        ImageView sound = root.findViewById(R.id.pausa);
        sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)) {
                    // Reproducir audio de pausa
                    String message = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(message);
                }
                isPaused = true;
            }
        });

        //Boton ejercicio anterior
        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes any running timer cancel itself at its next tick, so it
                // cannot finish and load ExercisePauseFragment9 after this.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    // Reproducir audio de pausa
                    String message = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    ttsManager.initQueue(message + ejer);
                }
                loadFragment(new ExercisePauseFragment8());
            }
        });

        //Boton siguiente ejercicio
        ImageView next = root.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the running timer before leaving, so its onFinish cannot load
                // ExercisePauseFragment9 a second
                // time.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    // Reproducir audio de pausa
                    String message = getResources().getString(R.string.pausa);
                    String ejNext = ejercicioNext;
                    ttsManager.initQueue(message + ejNext);
                }
                loadFragment(new ExercisePauseFragment9());
            }
        });

        // Progress bar
        progressBar = root.findViewById(R.id.progressBar);
        // Turned half a circle so that a bar that shrinks as time runs out looks as if it fills
        // the other way.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        //Temporizador
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // duration * 1000 is computed as an int before widening to long, so a very large duration
        // would overflow.
        long timerSerie = duration * 1000;

        // The first timer starts as soon as the view is built, with no press of play needed.
        CountDownTimer timer = new CountDownTimer(timerSerie, 100) {
            public void onTick(long millisUntilFinished) {
                // Actualizar la vista con el tiempo restante
                if (!isPaused && !isCanceled) {
                    // Actualizar la vista con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progressInt = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressInt);
                    // Almacenar el tiempo restante para reanudar la cuenta regresiva si es necesario
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelar la cuenta regresiva
                    cancel();
                }
            }
            public void onFinish() {
                // Realizar acciones al finalizar la cuenta regresiva
                onCountdownFinish();
            }
        };
        timer.start();
        return root;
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
        gifImageView.stopAnimation();
        // The timer checks this flag at each tick and cancels itself, so time stops while the
        // fragment is not in front; play resumes it.
        isPaused = true;
    }
    /**
     * Called only by a timer that ran to its end without being paused or cancelled; plays the
     * whistle and speaks the next exercise if those settings are on (both default to on), then
     * moves on to ExercisePauseFragment9.
     */
    private void onCountdownFinish() {
        // Realizar acciones al finalizar la cuenta regresiva
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito",true)) {
            // Reproducir sonido de final
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz",true)) {
            // Reproducir audio de pausa
            String message = getResources().getString(R.string.pausa);
            String ejNext = ejercicioNext;
            ttsManager.initQueue(message + ejNext);
        }
        loadFragment(new ExercisePauseFragment9() );
    }

    /**
     * Replaces whatever is shown in content_main; this fragment stops being in front and its pause
     * flag is set through onPause.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
