package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.Ent14Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.p.P4;

/**
 * Timed screen for exercise 3. When time runs out, or on the next button, it moves to the pause
 * screen P4 for exercise 4.
 */
public class M3 extends Fragment {

    String ejercicio;
    String desc;
    String video;
    String gif;
    /**
     * Name of the following exercise, used in the spoken cue when moving on.
     */
    String ejercicioNext;

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Set length in seconds from Ent14Activity.timeSerie. Every progress value is scaled by it.
     */
    private int duration;

    /**
     * All timers poll these flags on each tick and cancel themselves when either is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the latest active tick. It is the starting point for a resume.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Ent14Activity.ejercicio03;
        desc = Ent14Activity.desc03;
        gif = Ent14Activity.gif03;
        video = Ent14Activity.video03;
        ejercicioNext = Ent14Activity.ejercicio04;

        // EJERCICIO
        TextView textView1 = view.findViewById(R.id.titulo);
        textView1.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifImageView);

        //############################################
        // INFO DE EJERCICIO
        final String ejercicio2 = ejercicio;
        final String desc2 = desc;
        final String gif2 = gif;
        final String video2 = video;

        ImageView imageView = view.findViewById(R.id.ejer3);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // This value is raw pixels, not dp.
        imageView.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // INFO VENTANA EMERGENTE EJER 3
                gifImageView.stopAnimation();
                // The countdown is paused while the detail screen is open, so the set does not run
                // out meanwhile.
                isPaused = true;
                Intent intentInfo = new Intent(getContext(), DetailActCls.class);

                intentInfo.putExtra("titulo", ejercicio2);
                intentInfo.putExtra("desc", desc2);
                intentInfo.putExtra("gif", gif2);
                intentInfo.putExtra("video", video2);

                startActivity(intentInfo);
            }
        });

        // -------------------------------------------------------------

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // TIEMPO EJERCICIO
        String dura = Ent14Activity.timeSerie;
        // Throws NumberFormatException if timeSerie is not a plain integer.
        duration = Integer.parseInt(dura);

        //############################################
        // BOTONES NAVEGAR
        // PLAY
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ANIMACION GIF
                gifImageView.startAnimation();

                // Both flags are reset before the timer starts, so its first tick does not cancel
                // it.
                isPaused = false;
                isCanceled = false;
                // A new timer is made on every press and resumes from the saved remaining time.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // Detiene el temporizador si se presiona el botón pausar o cancelar.
                            cancel();
                        } else {
                            // Actualiza el texto y la barra de progreso con el tiempo restante.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales to 0..100. For example, with duration 20, 10000 ms / 200 =
                            // 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Guarda el tiempo restante para poder reanudar el temporizador desde este punto más adelante.
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Reinicia la barra de progreso y pasa al siguiente ejercicio cuando el temporizador ha finalizado.
                        onCountdownFinish();
                    }
                };
                // Inicia el temporizador.
                timer.start();

                // Inicializar TTS
                if (sharedPref.getBoolean("voz", true)){
                    String weiter =  getResources().getString(R.string.sn_weiter);
                    // ttsManager is set later in onCreateView. It is already created when clicks
                    // arrive.
                    ttsManager.initQueue(weiter);
                }
            }
        });

        // PAUSE
        ImageView pausaButton = view.findViewById(R.id.pausa);
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Inicializar TTS
                if (sharedPref.getBoolean("voz", true)){
                    String pause =  getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                // The timer notices this flag at its next tick, within about 100 ms.
                isPaused = true;
            }
        });

        // REGRESAR
        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acción a realizar para volver a la pausa de este ejercicio.
                isPaused = true;
                // Stops the active timer so it cannot finish and load P4 after the user has
                // returned to P3.
                isCanceled = true;

                // Inicializar TTS
                if (sharedPref.getBoolean("voz", true)){
                    String pause =  getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    // The pause string and the exercise name are spoken joined, with no separator.
                    ttsManager.initQueue(pause+ejer);
                }
                loadFragment(new P3());
            }
        });

        // IR SIGUIENTE
        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acción a realizar para pasar al siguiente ejercicio.
                isPaused = true;
                // Cancelling here stops the running timer, so it cannot also load P4 a second time
                // when it finishes.
                isCanceled = true;

                // Inicializar TTS
                if (sharedPref.getBoolean("voz", true)){
                    String pause =  getResources().getString(R.string.pausa);
                    String ejer = ejercicioNext;
                    // Announces the upcoming exercise, the same cue used when the countdown ends.
                    ttsManager.initQueue(pause+ejer);
                }
                loadFragment(new P4());
            }
        });

        //############################################
        // PROGRESSBAR
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar drains from the opposite side.
        progressBar.setRotation(180);

        // TIMER
        textView = view.findViewById(R.id.timer);

        // TTS voz
        ttsManager = new TTSManager();
        // Must be ready before any finish callback, because onCountdownFinish queues speech on it.
        ttsManager.init(getContext());

        // Converted to milliseconds in int arithmetic. For example, 20 becomes 20000.
        long durationNew = duration * 1000; // Convierte la duración de segundos a milisegundos.

        // CONTADOR PRINCIPAL
        CountDownTimer timer = new CountDownTimer(durationNew, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // Detiene el temporizador si se presiona el botón pausar o cancelar.
                    cancel();
                } else {
                    // Actualiza el texto y la barra de progreso con el tiempo restante.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Goes from 100 at the start down to 0 at the end.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Guarda el tiempo restante para poder reanudar el temporizador desde este punto más adelante.
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // Reinicia la barra de progreso y pasa al siguiente ejercicio cuando el temporizador ha finalizado.
                onCountdownFinish();
            }
        };
        // Inicia el temporizador.
        timer.start();

        return view;
    }

    //############################################

    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación del GIF cuando el Fragment se muestra
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF cuando el Fragment se oculta
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación del GIF cuando la aplicación está en segundo plano
        gifImageView.stopAnimation();
        // Pausing the app halts the countdown until play is pressed. onStart only restarts the
        // GIF.
        isPaused = true;
    }
    //############################################
    private void onCountdownFinish() {
        // Runs only when a timer completes without being cancelled.
        progressBar.setProgress(0);

        // Reproducir sonido silbato
        if (sharedPref.getBoolean("pito", true)) {
            // The whistle and voice follow the "pito" and "voz" settings, both on by default.
            SoundPool.playWhistle(getContext());
        }
        // Inicializar TTS
        if (sharedPref.getBoolean("voz", true)){
            String pause =  getResources().getString(R.string.pausa);
            String ejer = ejercicioNext;
            ttsManager.initQueue(pause+ejer);
        }
       // Opens the pause screen for exercise 4, the same target as the next button.
       loadFragment(new P4());

    }

    //############################################

    public void loadFragment(Fragment fragment) {
        // getActivity() is null once the fragment is detached. A call then would throw.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    //############################################
}
