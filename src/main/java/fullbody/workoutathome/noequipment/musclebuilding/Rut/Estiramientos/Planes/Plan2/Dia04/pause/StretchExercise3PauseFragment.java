package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.exercise.ExerciseStepFragment2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.exercise.ExerciseStepFragment3;

/**
 * Pause screen shown before the third exercise of Dia04; the left button goes to
 * ExerciseStepFragment2, while the
 * right button and the end of the countdown go to ExerciseStepFragment3.
 */
public class StretchExercise3PauseFragment extends Fragment {

    /**
     * Each countdown timer stops itself on its next tick once isPaused or isCanceled is set, so
     * these two flags are the only way the timers get stopped.
     */
    private GifImageView gifImageView ;
    /**
     * Assigned in onCreateView. The click listeners and timer callbacks read these fields rather
     * than local copies.
     */
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private int duration;
    private long timeRemaining = 0;
    /**
     * ejercicio0Name is the exercise before this pause and is only spoken when going back. The
     * other four describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Obtener infor para el horario por dia
        ejercicio0Name = Dia04.ejercicio02;
        ejercicioName = Dia04.ejercicio03;
        ejercicioDesc = Dia04.desc03;
        ejercicioGif = Dia04.gif03;
        ejercicioVideo = Dia04.video03;

        //1. Inicializando la vista del Gif
        TextView tituloGif = view.findViewById(R.id.titulo);
        // The title, GIF and detail extras all show the upcoming exercise, not the one just
        // finished.
        tituloGif.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //el color del icono
        ImageView exerciseIcon = view.findViewById(R.id.ejer3);
        exerciseIcon.setImageResource(R.drawable.ic_ejercicios);
        // Establece el color del ícono usando el color de tu colors.xml
        int iconColor = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        // SRC_IN keeps the icon's shape and alpha but replaces its colours with iconColor.
        exerciseIcon.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
        // Ajusta la altura del ImageView
        int newHeight = 100;
        // Sets the height in pixels on the existing layout params, not in dp, so the on-screen
        // size depends on screen density.
        exerciseIcon.getLayoutParams().height = newHeight;

        //onclick
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout resto = view.findViewById(R.id.info);
        resto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                //deteniendo la imagen
                gifImageView.stopAnimation();
                // Setting the flag makes the running timer cancel itself on its next tick, so the
                // countdown stops while the detail screen is open.
                isPaused = true;
                //Pasar a la otra actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        //2. Texto descanso
        TextView textPause = view.findViewById(R.id.textPausa);
        // Only the label text differs from the exercise screen; the layout is the pause variant.
        textPause.setText(R.string.preparate);

        //3. Conseguir el tiempo de pause
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia04.timePause holds whole seconds as text; a value that is not a number makes parseInt
        // throw a NumberFormatException here.
        duration = Integer.parseInt(Dia04.timePause);

        //4.timer
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar drains in the opposite direction as progress falls from 100 to 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        //5. voz
        ttsManager = new TTSManager();
        // Created before any button can be pressed. Every voice branch below calls initQueue on
        // it.
        ttsManager.init(getContext());

        // The multiplication is done in int before widening to long, e.g. 30 s gives 30000 ms.
        long totalDurationInMillis = duration * 1000; // Convertir a milisegundos

        //---botones de control---

        //1.Pause
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //deteniendo la imagen
                gifImageView.stopAnimation();

                // The timer is not cancelled here directly; it notices the flag on its next tick,
                // at most 100 ms later.
                isPaused = true; // Pausa el CountDownTimer

                //opcion de voz
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });

        //2. Al ejercicio anterior
        ImageView next = view.findViewById(R.id.left);
        // Goes back to the exercise before this pause and speaks its name.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pausa el CountDownTimer
                // isCanceled is set as well, so this timer stays stopped even though the fragment
                // is replaced.
                isCanceled = true; // Cancela el CountDownTimer

                //opcion de voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new ExerciseStepFragment2());

            }
        });

        //3. Al siguiente ejercicio
        ImageView next2 = view.findViewById(R.id.right);
        // Skips the rest of the pause and speaks the upcoming exercise name before switching.
        next2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pausa el CountDownTimer
                isCanceled = true; // Cancela el CountDownTimer

                //opcion de voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new ExerciseStepFragment3());

            }
        });

        //4.play
        ImageView play = view.findViewById(R.id.continuar);
        // Announces first, then restarts the animation and a new timer from timeRemaining.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //opcion de voz
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                //iniciando la animacion
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once.
                isPaused = false; // Reanudar el CountDownTimer
                isCanceled = false; // Reanudar el CountDownTimer

                // Resumes from the last remaining time recorded by a tick, so the countdown
                // continues where it stopped instead of starting over.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives progress from 100 down to 0 over the pause, e.g. duration 30
                            // s: 30000 / 300 = 100 at the start and 15000 / 300 = 50 halfway.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Only ticks that run while the timer is unpaused update
                            // timeRemaining, so it keeps the value from the last tick before a
                            // pause.
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's onFinish, this one plays no whistle or voice
                        // and does not reset the bar before switching screens.
                        loadFragment(new ExerciseStepFragment3());
                    }
                };
                timer.start();

            }
        });


        // First countdown, started as soon as the view is created, over the full pause length with
        // ticks every 100 ms.
        CountDownTimer timer = new CountDownTimer(totalDurationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                //opcion de pito
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle and voice preferences both default to true when never set.
                    SoundPool.playWhistle(getContext());
                }

                //opcion de voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name of the exercise that is about to start.
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Empties the bar before moving on, because the last tick usually leaves a value
                // slightly above 0.
                progressBar.setProgress(0);
                loadFragment(new ExerciseStepFragment3());
            }
        };
        timer.start();


        // Return the View
        return view;
    }

    // ------CONTROL ANIMACION AL SALIR O ENTRAR A LA APP-----

    @Override
    public void onStart() {
        // Restarts only the animation. A countdown paused in onPause stays paused until play is
        // pressed.
        super.onStart();

        // Start the animation of the GifImageView when the fragment is visible
        gifImageView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Pause the animation of the GifImageView when the fragment is not visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausar la animación al salir del fragmento
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown; it only continues if the play button is
        // pressed.
        isPaused = true; // Pausar el CountDownTimer
    }

    //------METODOS DE CARGA------

    public void loadFragment(Fragment fragment) {
        // Swaps in the next screen inside content_main; this needs the fragment to still be
        // attached to an activity.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit() schedules the replacement rather than running it at once, and throws
        // IllegalStateException if the activity has already saved its state.
        transaction.commit();
    }


}
