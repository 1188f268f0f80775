/*
 * Runs the first exercise of the day. It shows the exercise's name and animation from Dia04,
 * counts down the series time on a progress bar and a text view, and speaks prompts through
 * TTSManager when the voz preference is on. Pausing works through the isPaused and isCanceled
 * flags: a running timer checks them on each tick and cancels itself, and resuming starts a new
 * timer from timeRemaining. When the count reaches zero or the skip button is pressed, the P2
 * fragment replaces this one in content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.p.P2;

public class M1 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;

    /**
     * Read on every timer tick; setting either flag makes the current timer cancel itself at its
     * next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused, and the value continuar resumes
     * from. It stays 0 until the first tick.
     */
    private long timeRemaining = 0;

    /**
     * Series length in seconds. It sets the length of the first timer and scales the progress.
     */
    private int duration;
    private SharedPreferences sharedPref;

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Only the 01 entries and the name of entry 02 are read, since P2 follows this fragment.
        ejercicio = Dia04.ejercicio01;
        desc = Dia04.desc01;
        gif = Dia04.gif01;
        video = Dia04.video01;
        ejercicioNext = Dia04.ejercicio02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copied into locals so the info listener captures these values.
        String titu = ejercicio;
        String des =desc;
        String g =gif;
        String v=video;



        // Cargar la imagen del ejercicio
        ImageView imageView = view.findViewById(R.id.ejer1);
        imageView.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100; // Establece la altura deseada
        layoutParams.height = 100;

        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation(); // Detener la secuencia de imágenes
                // Only the flag is set. The running timer stops at its next tick, so after
                // returning from DetailActCls the user resumes with continuar.
                isPaused = true; // Indicar que el temporizador está pausado
                // Iniciar DetailActCls y pasar los datos
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, which
        // would abort creating the view.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Inicializa 'duration' con el tiempo de la serie
        duration =Integer.parseInt(Dia04.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {

                // Iniciar la secuencia de imágenes
                gifImageView.startAnimation();

                isPaused = false; // Indicar que el temporizador no está pausado
                isCanceled=false;

                // Reanudar la cuenta regresiva desde el tiempo guardado
                long countdownTime = timeRemaining;
                // The earlier timer stops only by seeing the flags on a tick. This new one carries
                // on from timeRemaining with a 100 ms tick interval.
                CountDownTimer countDownTimer = new CountDownTimer(countdownTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of the series still left: with duration 30, 15000 ms remaining
                            // gives 15000 / 300 = 50, and the full 30000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            cancel(); // Cancelar la cuenta regresiva si está en pausa o cancelada
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // Reproducir mensajes de voz si está habilitado
                if (sharedPref.getBoolean("voz", true)) {
                    // Spoken only when the voz preference is on; it counts as on when it was never
                    // set.
                    String continuarMessage = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuarMessage);
                }
            }
        });

//boton de pausar
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation(); // Detener la secuencia de imágenes
                if (sharedPref.getBoolean("voz", true)) {
                    String pausar = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausar);
                }
                isPaused = true; // Indicar que está pausado
            }
        });

        //boton de volver para atras
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does the same as the pause button: stops the animation and sets isPaused,
                // without moving to another exercise.
                gifImageView.stopAnimation(); // Detener la secuencia de imágenes
                if (sharedPref.getBoolean("voz", true)) {
                    String pausar = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausar);
                }
                isPaused = true; // Indicar que está pausado
            }
        });

//boton de saltar
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the timer left behind cancels itself on its next tick.
                isPaused = true; // Indicar que está pausado
                isCanceled=true; // Indicar que ha cancelado
                // Reproducir mensajes de voz si está habilitado
                if (sharedPref.getBoolean("voz", true)) {
                    String descanso = getResources().getString(R.string.pausa);
                    String messageToSpeak = descanso + ejercicioNext;
                    ttsManager.initQueue(messageToSpeak);
                }
                loadFragment(new P2());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar drains toward the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration is in seconds, so 30 gives 30000 ms. This first timer starts as soon as the
        // view is created, without waiting for continuar.
        long countdownTime = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(countdownTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante

                } else {
                    cancel(); // Cancelar la cuenta regresiva si está en pausa o cancelada
                }
            }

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
        // Restarts only the animation. After onPause the countdown stays paused until continuar is
        // pressed.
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
        // Any exit from the foreground, including opening DetailActCls, pauses the countdown
        // through this flag.
        isPaused = true; // Indicar que está pausado

    }
    /**
     * Called by whichever timer reaches zero. It empties the bar, whistles if pito is on,
     * announces the rest and the next exercise, then swaps in P2.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String descanso = getResources().getString(R.string.pausa);
            String messageToSpeak = descanso + ejercicioNext;
            ttsManager.initQueue(messageToSpeak);
        }
        loadFragment(new P2());
    }

    /**
     * Must run while the fragment is attached, because getActivity() returns null once it is
     * detached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
