package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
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
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.exercises.M9;

/**
 * Rest screen shown before exercise 10 of Dia18. It counts down the day's pause, then replaces
 * itself with M10. Back goes to M9 and forward goes to M10.
 */
public class P10 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last value seen by a live tick. The continue button restarts from here, so a resumed pause
     * keeps its place rather than starting over.
     */
    private long timeRemaining = 0; // Guarda el tiempo restante del temporizador
    private int duration;
    String exerciseName;
    String previousExerciseName;
    String exerciseDesc;
    String exerciseGif;
    String exerciseVideo;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Only the name of exercise 9 is needed here, because it is what the back button announces
        // by voice.
        previousExerciseName = Dia18.ejercicio09;
        exerciseName = Dia18.ejercicio10;
        exerciseDesc = Dia18.desc10;
        exerciseGif = Dia18.gif10;
        exerciseVideo =Dia18.video10;
        // Set the exercise name and GIF
        TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(exerciseName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the URL or path in Dia18.gif10. Animation start and stop are
        // driven separately through the GifImageView calls.
        Glide.with(this).load(exerciseGif).into(gifImageView);
        // Highlights this exercise's slot (ejer10) in the row of exercise markers by tinting it
        // and setting its height to 100 px.
        ImageView numEjercicioImageView = view.findViewById(R.id.ejer10);
        numEjercicioImageView.setImageResource(R.drawable.ic_ejercicios);
        numEjercicioImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        numEjercicioImageView.getLayoutParams().height = 100;
        // Final copies so the anonymous click listener can capture them. The detail screen gets
        // the values as they were when the view was created.
        final String name = exerciseName;
        final String desc = exerciseDesc;
        final String gif = exerciseGif;
        final String video = exerciseVideo;
        LinearLayout ll = view.findViewById(R.id.info);
        ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown. The running timer cancels itself
                // on its next tick, and continue resumes from timeRemaining.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", name);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });
        // Establecer texto de preparación
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Obtener preferencias compartidas

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener duración de la pausa del día
        String timerDurationString = Dia18.timePause;
        // Dia18.timePause must be a whole number of seconds. Anything else throws
        // NumberFormatException here and the view is never built.
        duration = Integer.parseInt(timerDurationString);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar drains in the opposite direction as the remaining time falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Duración de cuenta atrás
        long countdownTimerLength = duration * 1000;

        // Configurar acción para botón de pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar GIF y actualizar estado
                gifImageView.stopAnimation();
                isPaused = true;

                // Anunciar la pausa si la voz está habilitada
                if (sharedPref.getBoolean("voz", true)) {
                    String countdownSound = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(countdownSound);
                }
            }
        });
        // Configurar acción para botón anterior
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the live timer cancels on its next tick and does not go on
                // to fire onFinish and load M10 over M9.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String exerciseText = previousExerciseName;
                    ttsManager.initQueue(exerciseText);
                }
                // Volver al fragmento del ejercicio anterior
                loadFragment(new M9());
            }
        });
        // Configurar acción para botón de siguiente
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Avanzar al siguiente fragmento de ejercicio
                isPaused = true;
                // Stops the running countdown the same way as the back button before jumping
                // ahead.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String exerciseText = exerciseName;
                    ttsManager.initQueue(exerciseText);
                }
                loadFragment(new M10());
            }
        });

        // Configurar acción para botón de continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    // Anunciar que se continúa si la voz está habilitada
                    String countdownSound = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(countdownSound);
                }
                // Continuar con el GIF y actualizar estado
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts, otherwise its first tick
                // would cancel it at once.
                isPaused = false;
                isCanceled = false;
                // Obtener el tiempo restante del temporizador y reiniciarlo
                long timeLeft = timeRemaining;
                // A fresh timer is started from the saved remaining time. The old one has already
                // cancelled itself on seeing isPaused. Reaching zero here goes straight to M10,
                // without the whistle or voice announcement played by the first timer.
                new CountDownTimer(timeLeft, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar la vista con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualizar la barra de progreso
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // This timer object stops for good. Resuming always creates a new one.
                            cancel(); // Cancelar el temporizador cuando se pausa
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Avanzar al siguiente fragmento de ejercicio cuando se termina de contar el tiempo
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // Inicializar el temporizador de cuenta atrás
        CountDownTimer countDownTimer = new CountDownTimer(countdownTimerLength, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Every 100 ms tick checks the flags, so a pause or skip takes effect within one
                // tick.
                if (!isPaused  && !isCanceled) {
                    // Actualizar la vista con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancelar el temporizador cuando se pausa
                }
            }

            @Override
            public void onFinish() {
                // Reproducir sonido de silbato si el pito está habilitado
                if (sharedPref.getBoolean("pito", true)) {
                    // Whistle and voice are each controlled by a preference and default to on when
                    // never set.
                    SoundPool.playWhistle(getContext());
                }
                // Anunciar el ejercicio si la voz está habilitada
                if (sharedPref.getBoolean("voz", true)) {
                    String exerciseText = exerciseName;
                    ttsManager.initQueue(exerciseText);
                }
                // Reiniciar la barra de progreso
                progressBar.setProgress(0);
                // Avanzar al siguiente fragmento de ejercicio
                loadFragment(new M10());
            }
        };
        countDownTimer.start();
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
        gifImageView.stopAnimation();
        // Leaving the screen counts as a pause, so the countdown does not run and navigate while
        // the fragment is in the background.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main. The new fragment takes this one's place.
     */
    public void loadFragment(Fragment exerciseFragment) {
        // Replace the content of the fragment container with a new exercise fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, exerciseFragment);
        transaction.commit();
    }
}
