package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.pause.ExercisePauseFragment3;

/**
 * Fragmento para mostrar los datos del ejercicio y los cambios de acuerdo al tiempo
 */

public class M2 extends Fragment {
    /**
     * Length of one exercise in seconds, read from Dia01.timeSerie. The progress formula divides
     * by duration * 10, so it must be above zero.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    String ejercicio;
    String desc;
    String gifUrl;
    String video;
    /**
     * Name of exercise 03. It is spoken when moving forward or finishing, so the user hears what
     * comes next.
     */
    String ejercicioNext;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Timers are never stopped directly from the buttons. Each one checks this flag on its next
     * tick and cancels itself, so a tick of up to 100 ms can run after a pause.
     */
    private boolean isPaused = false;  // Variable para controlar si el CountDownTimer está pausado
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while not paused. Continuar starts a new timer
     * from this value.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia01.ejercicio02;
        desc = Dia01.desc02;
        gifUrl = Dia01.gif02;
        video = Dia01.video02;

        ejercicioNext = Dia01.ejercicio03;

        TextView titulo = view.findViewById(R.id.titulo);

        titulo.setText(ejercicio);

        // Obtener la ImageView por su ID en el diseño
        gifImageView = view.findViewById(R.id.gifImageView);

        // Cargar el GIF desde una URL en la ImageView
        Glide.with(this)
                .load(gifUrl)
                .into(gifImageView);

        final String finalTitle = ejercicio;
        final String finalDescription = desc;
        final String finalGifUrl = gifUrl;
        final String finalUrl = video;

        // Marcar el ejercicio actual en la barra de progreso de ejercicios
        ImageView ejerImage = view.findViewById(R.id.ejer2);
        // Marks position 2 in the progress strip of exercises. The height is in pixels, not dp.
        ejerImage.setImageResource((R.drawable.ic_tool_8));
        ejerImage.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el CountDownTimer actual
                gifImageView.stopAnimation();
                // The description screen hides this fragment. The flag makes the running timer
                // cancel itself, and Continuar must be pressed to resume.
                isPaused = true;

                // Crear un intento para iniciar la nueva actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitle);
                intent.putExtra("desc", finalDescription);
                intent.putExtra("gif", finalGifUrl);
                intent.putExtra("video", finalUrl);

                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer
        // string.
        duration = Integer.parseInt(Dia01.timeSerie); // Duración en segundos

        // Botón para continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reanudar el CountDownTimer y reiniciar la animación del GIF
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A fresh timer is built on every resume because a cancelled one is not restarted.
                // With timeRemaining still 0 it finishes at once and jumps to
                // ExercisePauseFragment3.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar la visualización del tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage left: millis / (duration * 10). With a duration of 30,
                            // 15000 ms left gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Si está pausado o cancelado, detenemos el CountDownTimer
                            cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn);
                }
            }
        });
        // Botón para pausar el CountDownTimer
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelar la animación del GIF
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn);
                }
                // Establecer 'isPaused' en true para indicar que el CountDownTimer está pausado
                isPaused = true;
            }
        });
        // Obtener la ImageView por su ID en el diseño
        ImageView left = view.findViewById(R.id.left);

        // Agregar un OnClickListener a la ImageView
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Establecer 'isPaused' en true para indicar que el CountDownTimer está pausado
                isPaused = true;
                // Establecer 'isCanceled' en true para indicar que el CountDownTimer fue cancelado
                isCanceled = true;
                // The spoken text is the R.string.pausa prefix followed directly by the name, with
                // no separator added here.
                if (sharedPref.getBoolean("voz", true)) {
                    String words = getResources().getString(R.string.pausa);
                    String nombre = ejercicio;
                    String texto = words + nombre;
                    ttsManager.initQueue(texto);
                }
                // Back leads to the pause screen of this exercise, P2, not to exercise 1 directly.
                P2 pauseFragment = new P2();
                loadFragment(pauseFragment);

            }
        });

        // Obtener la ImageView por su ID en el diseño
        ImageView right = view.findViewById(R.id.right);

        // Agregar un OnClickListener a la ImageView
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Establecer 'isPaused' en true para indicar que el CountDownTimer está pausado
                isPaused = true;
                // Establecer 'isCanceled' en true para indicar que el CountDownTimer fue cancelado
                isCanceled = true;
                // Here the next exercise's name is spoken, since ExercisePauseFragment3 is the
                // pause before exercise
                // 03.
                if (sharedPref.getBoolean("voz", true)) {
                    String words = getResources().getString(R.string.pausa);
                    String nombre = ejercicioNext;
                    String texto = words + nombre;
                    ttsManager.initQueue(texto);
                }
                // Forward skips the rest of the countdown and opens the same screen the timer
                // opens when it finishes.
                ExercisePauseFragment3 nextPauseFragment = new ExercisePauseFragment3();
                loadFragment(nextPauseFragment);

            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating 180 degrees makes the bar drain from the opposite side while the value counts
        // down from 100.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // This is int multiplication before widening to long. It stays in range for any realistic
        // number of seconds.
        long milliseconds = duration * 1000;

        // The first countdown starts as soon as the view is created, with a 100 ms tick.
        new CountDownTimer(milliseconds, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar la visualización del tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si está pausado o cancelado, detenemos el CountDownTimer
                    cancel();
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    // Sobrescribir el método 'onStart()' del fragmento para iniciar la animación del GIF.
    @Override
    public void onStart() {
        super.onStart();

        // Iniciar la animación del GIF.
        gifImageView.startAnimation();
    }

    // Sobrescribir el método 'onStop()' del fragmento para detener la animación del GIF.
    @Override
    public void onStop() {
        super.onStop();

        // Detener la animación del GIF.
        gifImageView.stopAnimation();
    }

    // Sobrescribir el método 'onPause()' del fragmento para detener la animación del GIF.
    @Override
    public void onPause() {
        super.onPause();

        // Detener la animación del GIF.
        gifImageView.stopAnimation();

        // Establecer 'isPaused' en true para indicar que el CountDownTimer está pausado.
        isPaused = true;
    }

    /**
     * Runs when a timer reaches zero without being cancelled. It does the same as the forward
     * button, plus the optional whistle ("pito", default on).
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String words = getResources().getString(R.string.pausa);
            String nombre = ejercicioNext;
            String texto = words + nombre;
            ttsManager.initQueue(texto);
        }

        // Cargar el fragmento
        ExercisePauseFragment3 nextPauseFragment = new ExercisePauseFragment3();
        loadFragment(nextPauseFragment);
    }

    /**
     * The transaction replaces whatever is in content_main. It is not added to the back stack, so
     * Back does not return here.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment); // R.id.content_main es el ID del contenedor en el diseño principal
        transaction.commit();
    }
}
