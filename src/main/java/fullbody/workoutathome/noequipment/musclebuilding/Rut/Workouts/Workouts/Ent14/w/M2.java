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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.p.P3;

/**
 * Timed screen for exercise 2. When time runs out, or on the next button, it moves to the pause
 * screen P3 for exercise 3.
 */
public class M2 extends Fragment {

    String ejercicio;
    String desc;
    String video;
    String gif;
    /**
     * Name of the following exercise. It is announced on the finish and next paths.
     */
    String ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Set length in seconds from Ent14Activity.timeSerie. It scales every progress value.
     */
    private int duration;

    /**
     * Each timer checks these flags on every tick and cancels itself when either is true. A pause
     * therefore takes effect within about 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved by the last active tick. A resumed timer starts from this
     * value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Ent14Activity.ejercicio02;
        desc = Ent14Activity.desc02;
        gif = Ent14Activity.gif02;
        video = Ent14Activity.video02;
        ejercicioNext = Ent14Activity.ejercicio03;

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

        ImageView imageView = view.findViewById(R.id.ejer2);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // This height is in raw pixels, not dp.
        imageView.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // INFO VENTANA EMERGENTE EJER 2
                gifImageView.stopAnimation();
                // Opening the details stops the countdown so the set does not expire while the
                // detail screen is shown.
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
        // timeSerie must parse as an integer, or this throws before the buttons are set up.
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

                // The flags must be cleared first, or the new timer would cancel itself on its
                // first tick.
                isPaused = false;
                isCanceled = false;
                // A fresh timer resumes from the saved remaining time. The full duration is not
                // restored.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // Detiene el temporizador si se presiona el botón pausar o cancelar.
                            cancel();
                        } else {
                            // Actualiza el texto y la barra de progreso con el tiempo restante.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives 0..100. For example, with duration 40, 20000 ms / 400 = 50.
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
                    // ttsManager is created further down in onCreateView. It already exists by the
                    // time any click is delivered.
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
                // The cue is queued first. The timer then stops at its next tick.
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
                // Cancelling here stops the running timer, so it cannot fire onFinish and load P3
                // after the user has gone back to P2.
                isCanceled = true;

                // Inicializar TTS
                if (sharedPref.getBoolean("voz", true)){
                    String pause =  getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    // The "pausa" string and the exercise name are spoken as one joined string.
                    ttsManager.initQueue(pause+ejer);
                }
                loadFragment(new P2());
            }
        });

        // IR SIGUIENTE
        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acción a realizar para pasar al siguiente ejercicio.
                isPaused = true;
                // The timer is stopped before skipping ahead, so its own finish cannot load P3 a
                // second time.
                isCanceled = true;

                // Inicializar TTS
                if (sharedPref.getBoolean("voz", true)){
                    String pause =  getResources().getString(R.string.pausa);
                    String ejer = ejercicioNext;
                    // Announces the next exercise, matching the cue used when time runs out
                    // naturally.
                    ttsManager.initQueue(pause+ejer);
                }
                loadFragment(new P3());
            }
        });

        //############################################
        // PROGRESSBAR
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar empties from the opposite side as the value falls.
        progressBar.setRotation(180);

        // TIMER
        textView = view.findViewById(R.id.timer);

        // TTS voz
        ttsManager = new TTSManager();
        // Must run before any timer can finish, since onCountdownFinish queues speech on this
        // manager.
        ttsManager.init(getContext());

        // Seconds to milliseconds, computed in int first. For example, 40 becomes 40000.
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
                    // Remaining ms divided by duration × 10 gives 100 at the start and 0 at the
                    // end.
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
        // Backgrounding pauses the countdown. The user must press play to continue, even though
        // onStart restarts the GIF.
        isPaused = true;
    }
    //############################################
    private void onCountdownFinish() {
        // Reached only when a timer completes without being cancelled.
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
       // Moves to the pause screen before exercise 3, the same target as the next button.
       loadFragment(new P3());

    }

    //############################################

    public void loadFragment(Fragment fragment) {
        // getActivity() is null after detach. A call at that point would throw.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    //############################################
}
