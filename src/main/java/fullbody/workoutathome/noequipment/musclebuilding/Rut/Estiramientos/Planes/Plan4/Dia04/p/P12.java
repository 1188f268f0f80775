/*
 * Runs the rest countdown that comes before exercise 12 of Dia04. onCreateView reads the exercise
 * texts and the pause length from Dia04 statics, highlights the exercise's indicator, and starts a
 * countdown that updates a seconds label and a progress bar. The listeners and both timers share
 * the isPaused, isCanceled and timeRemaining fields. Setting either flag makes the running timer
 * cancel itself on its next tick, and the continue button starts a fresh timer from timeRemaining.
 * When a countdown ends, or an arrow is tapped, loadFragment swaps in ExerciseFragment11 or
 * ExerciseFragment12, optionally announcing a name through TTSManager.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.exercise.ExerciseFragment11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.exercise.ExerciseFragment12;

public class P12 extends Fragment {

    /**
     * Filled from Dia04 statics in onCreateView. ejercicio0Name holds the name of exercise 11,
     * spoken when the left arrow is used; the other four describe exercise 12 and feed the title,
     * the GIF and the info screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds, parsed from Dia04.timePause; it is also the base of the
     * progress percentage in both timers.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by the info and pause buttons, both arrows and onPause; each timer checks it on every
     * tick and cancels itself when true, so a pause takes effect at the next tick, not at once.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, together with isPaused, and cleared again by the continue
     * button.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that was not cancelled; the continue button builds its
     * new timer from this value.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Asignar valores el nombre de los ejercicios y las variables
        ejercicio0Name = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos
                .Planes.Plan4.Dia04.Dia04.ejercicio11;
        ejercicioName = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos
                .Planes.Plan4.Dia04.Dia04.ejercicio12;
        ejercicioDesc = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos
                .Planes.Plan4.Dia04.Dia04.desc12;
        ejercicioGif = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos
                .Planes.Plan4.Dia04.Dia04.gif12;
        ejercicioVideo = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos
                .Planes.Plan4.Dia04.Dia04.video12;

        // Asignar nombre al ejercicio de timer
        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Asignar gif
        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide loads the GIF named by ejercicioGif into the GifImageView once; afterwards
        // onStart, onStop, onPause and the listeners only start or stop its animation.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marcar el indicador del ejercicio actual: imagen, color y altura
        ImageView nextExercise = root.findViewById(R.id.ejer12);
        nextExercise.setImageResource(R.drawable.ic_ejercicios);
        nextExercise.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN);

        // The existing LayoutParams object is changed in place before the view is first laid out,
        // so no setLayoutParams call follows; the height of 100 is in pixels.
        ViewGroup.LayoutParams params = nextExercise.getLayoutParams();
        params.height = 100;

        // Agregar OnclickListener al botón info
        final String title = ejercicioName;
        final String description = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout button = root.findViewById(R.id.info);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening the details screen stops the GIF and flags the countdown to cancel;
                // nothing in this class resumes the countdown except the continue button.
                gifImageView.stopAnimation();
                isPaused = true;

                // Iniciar activity DetailActCls
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);

            }
        });

        // Asignar texto al textview de pausa
        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Obtener datos de configuración
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException here if timePause is not a plain integer
        // string, before any timer is created.
        duration = Integer.parseInt(
                fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos
                        .Planes.Plan4.Dia04.Dia04.timePause);

        // Obtener ProgressBar y rotarlo
        progressBar = root.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain toward the opposite end as the progress value
        // falls.
        progressBar.setRotation(180);

        // Obtener TextView
        textView = root.findViewById(R.id.timer);

        // Inicializar ttsManager
        ttsManager = new TTSManager();
        // The speech helper is initialised here, before any listener or onFinish can queue text
        // through it.
        ttsManager.init(getContext());

        // Example: a timePause of 20 gives duration 20 and 20000 ms; the product is computed as
        // int and then widened to long.
        long durationMillis = duration * 1000;

        // Crear OnClickListener al botón de pausa
        ImageView play = root.findViewById(R.id.pausa);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                isPaused = true;

                // The voz preference defaults to true, so the spoken cue plays unless the stored
                // value is false.
                if (sharedPref.getBoolean("voz", true)) {
                    String ss = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ss);
                }
            }
        });

        ImageView leftImage = root.findViewById(R.id.left);
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before replacing the fragment so the running countdown
                // cancels on its next tick instead of firing onFinish and loading
                // ExerciseFragment12 over ExerciseFragment11.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the exercise being returned to, exercise 11, whose name was stored
                    // in ejercicio0Name.
                    String ss = ejercicio0Name;
                    ttsManager.initQueue(ss);
                }

                Fragment newFragment = new ExerciseFragment11();

                loadFragment(newFragment);
            }
        });

        ImageView rightImage = root.findViewById(R.id.right);
        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping forward stops this countdown the same way before going to
                // ExerciseFragment12.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces exercise 12, the same name the first countdown speaks when it runs
                    // out.
                    String ss = ejercicioName;
                    ttsManager.initQueue(ss);
                }

                Fragment newFragment = new ExerciseFragment12();

                loadFragment(newFragment);
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String ss = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ss);
                }

                gifImageView.startAnimation();

                // Both flags must be cleared before the new timer starts, otherwise its first tick
                // would see them set and cancel it at once.
                isPaused = false;
                isCanceled = false;

                // A new timer is built from timeRemaining instead of reusing the cancelled one.
                // Example: paused at 12340 ms left, it resumes with 12340 ms and the label shows
                // 12. Progress still divides by the full duration (20 s gives 12340 / 200 = 61),
                // so the bar continues from where it stopped.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // Cancelar la cuenta regresiva
                            cancel();
                        } else {
                            // Actualizar el texto del TextView con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calcular el progreso actual como un porcentaje
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            // Actualizar la barra de progreso
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first countdown, finishing after a resume moves on to
                        // ExerciseFragment12
                        // without the whistle or the spoken name.
                        Fragment newFragment = new ExerciseFragment12();

                        loadFragment(newFragment);
                    }
                };
                // Iniciar el temporizador
                timer.start();

            }
        });

        // The first countdown covers the whole pause with a 100 ms tick interval and is started as
        // soon as the view is built.
        CountDownTimer timer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Example tick: with duration 20 and 15000 ms left, the label shows 15000 / 1000 =
                // 15 and progress is 15000 / 200 = 75, the percentage of the pause still left.
                if (isPaused || isCanceled) {
                    // Cancelar la cuenta regresiva
                    cancel();
                } else {
                    // Actualizar el texto del TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calcular el progreso actual como un porcentaje
                    int progress = (int) (millisUntilFinished / (duration * 10));

                    // Actualizar la barra de progreso
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                // The pito preference, default true, decides whether the whistle sounds when the
                // pause ends.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ss = ejercicioName;
                    ttsManager.initQueue(ss);
                }

                // Cuando la cuenta regresiva termina, reiniciar la barra de progreso
                progressBar.setProgress(0);

                // Running out of time moves forward to ExerciseFragment12, the same target as the
                // right arrow.
                Fragment newFragment = new ExerciseFragment12();

                loadFragment(newFragment);

            }
        };
        // Iniciar el temporizador
        timer.start();

        return root;
    }

    /**
     * onStart runs after onCreateView, so gifImageView is already assigned; only the animation
     * restarts here, not the countdown.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación del GIF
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
        // Leaving the foreground flags the countdown to cancel on its next tick; it resumes only
        // through the continue button, from timeRemaining.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {

        // Replaces whatever fragment sits in R.id.content_main, removing this pause screen; no
        // addToBackStack call is made, so this transaction is not placed on the back stack.
        FragmentTransaction currentFragment = getActivity().getSupportFragmentManager().beginTransaction();
        currentFragment.replace(R.id.content_main, fragment);
        currentFragment.commit();
    }

}
