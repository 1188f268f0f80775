package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia19.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia19.pause.ExercisePause10Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia19.pause.ExercisePause11Fragment;

/**
 * Shows exercise 10 of Dia19 with a countdown of Dia19.timeSerie seconds, then moves on to
 * ExercisePause11Fragment;
 * the left arrow goes back to ExercisePause10Fragment and the right arrow skips ahead to
 * ExercisePause11Fragment.
 */
public class M10 extends Fragment {

    String gif;
    String video;
    String desc;
    String ejercicio;
    String ejercicioNext;

    private GifImageView gifImageView;

    // Duración del ejercicio en segundos
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private long timeRemaining = 0;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    private boolean isCanceled = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //titulo dinamico de cada ejercicio
        ejercicio = Dia19.ejercicio10;
        desc = Dia19.desc10;
        gif = Dia19.gif10;
        video = Dia19.video10;
        ejercicioNext = Dia19.ejercicio11;

        TextView ejercicioTextView = view.findViewById(R.id.titulo);
        ejercicioTextView.setText(ejercicio);

        // get the reference of GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejer10 = view.findViewById(R.id.ejer10);
        ejer10.setImageResource(R.drawable.ic_tool_8);

        ImageView imageView = view.findViewById(R.id.ejer10);
        imageView.getLayoutParams().height = 100; // Establecer el tamaño deseado aquí


        // Mostrar desc clase
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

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

        // Preferencias de voz y sonido
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The value is parsed as whole seconds; a non-numeric value throws NumberFormatException
        // before any button or timer is set up.
        duration = Integer.parseInt(Dia19.timeSerie);

        // Inicializar el botón "Continuar"
        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Continuar el conteo del temporizador
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Calcular el tiempo restante en milisegundos
                long remainingTimeMillis = timeRemaining;

                // Resumes from the last value saved by onTick, so the time left after a pause
                // carries over. Each press starts a new timer and never cancels an older one;
                // older timers only stop on their next tick, when they see a flag set.
                new CountDownTimer(remainingTimeMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pausing only sets flags, so the timer stops on its next tick, up to 100
                        // ms later, and one more onTick can never update the view once a flag is
                        // set.
                        if (isPaused || isCanceled) {
                            // Si se pausa o se cancela el temporizador, salir de onTick y detener el temporizador
                            cancel();
                            return;
                        }
                        // Actualizar el texto en el TextView con el tiempo restante
                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        // Actualizar el progreso en el ProgressBar
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        // Progress runs from 100 down to 0. With 30 seconds and 15000 ms left,
                        // 15000 / (30 * 10) = 50. A duration of 0 makes this divide by zero.
                        progressBar.setProgress(progress);

                        // Guardar el tiempo restante actual
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // Acciones a realizar cuando la cuenta regresiva ha finalizado
                        onCountdownFinish();
                    }
                }.start();

                // The preference defaults to true, so voice prompts play unless the user has
                // turned them off.
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ejercicioText);
                }

            }
        });



        // Inicializar el botón de "Pausar"
        ImageView pausarButton = view.findViewById(R.id.pausa);
        pausarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausar el temporizador
                // Stop the GIF animation

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ejercicioText);
                }

                isPaused = true;

            }
        });


        // Inicializar el botón izquierdo
        ImageView leftImageView = view.findViewById(R.id.left);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are set before the fragment is replaced, so the running timer stops
                // on its next tick and does not call onCountdownFinish on a fragment that has been
                // swapped out.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioText = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(ejercicioText + ejercicio);
                }

                // Going back opens ExercisePause10Fragment, the screen for the previous exercise.
                loadFragment(new ExercisePause10Fragment());
            }
        });


        // Inicializar el botón derecho
        ImageView rightImageView = view.findViewById(R.id.right);
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioText = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(ejercicioText + ejercicioNext);
                }


                // Skipping goes to the same ExercisePause11Fragment that the countdown opens when
                // it ends.
                loadFragment(new ExercisePause11Fragment());
            }
        });




        // Inicializar el ProgressBar y TextView
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar shrink in the opposite direction as progress
        // falls.
        progressBar.setRotation(180.0f); // Ajusta el ángulo según tus necesidades
        // Inicializar el TextView
        textView = view.findViewById(R.id.timer);

        // Inicializar el cliente TTS
        ttsManager = new TTSManager();
        // ttsManager must be set before any handler runs, because every handler calls initQueue on
        // it. The handlers are only wired up above, and a tap can only arrive after the view is
        // returned.
        ttsManager.init(getContext());

        // Ejecutar el Countdown Timer
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // Si se pausa o se cancela el temporizador, salir de onTick y detener el temporizador
                    cancel();
                    return;
                }
                // Actualizar el texto en el TextView con el tiempo restante
                textView.setText(String.valueOf(millisUntilFinished / 1000));

                // Actualizar el progreso en el ProgressBar
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);

                // Guardar el tiempo restante actual
                timeRemaining = millisUntilFinished;
            }
            @Override
            public void onFinish() {
                // Acciones a realizar cuando la cuenta regresiva ha finalizado
                onCountdownFinish();
            }
        }.start();

        // The GIF is started in onStart, which runs after this view exists.
        return view;

    }


    @Override
    public void onStart() {
        super.onStart();
        // Start the GIF animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the GIF animation
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the screen pauses the timer. It only restarts when the user presses Continuar.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Stop the GIF animation when the app goes to background
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * This runs only when a timer reaches zero without being paused or canceled. It plays the
     * whistle and voice prompt if they are enabled, then opens ExercisePause11Fragment.
     */
    private void onCountdownFinish() {
        // Lógica a realizar cuando la cuenta regresiva ha finalizado
        progressBar.setProgress(0);

        // Reproducir el sonido si el usuario tiene el valor predeterminado en ajustes
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String ejercicioText = getResources().getString(R.string.pausa);
            ttsManager.initQueue(ejercicioText + ejercicioNext);
        }

        // Carga el Fragment siguiente
        loadFragment(new ExercisePause11Fragment());
    }

    /**
     * Replaces the fragment in content_main without adding to the back stack. getActivity()
     * returns null if the fragment is detached, and the call would then throw.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
