package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia08.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia08.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia08.p.P12;

/**
 * Shows exercise 11 of Dia08 with a countdown, and moves to P11 (back) or
 * P12 (forward or on finish).
 */
public class ExerciseTimer11Fragment extends Fragment {
    String ejercicio, desc, gif, video, ejercicioNext;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private int duration;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Recuperar los datos del ejercicio desde Dia08
        ejercicio = Dia08.ejercicio11;
        desc = Dia08.desc11;
        gif = Dia08.gif11;
        video = Dia08.video11;

        ejercicioNext = Dia08.ejercicio12;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Referenciar las variables locales
        String finalEjercicio = ejercicio;
        String finalDesc = desc;
        String finalGif = gif;
        String finalVideo = video;

        ImageView card1 = view.findViewById(R.id.ejer11);
        card1.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams layoutParams = card1.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation(); // Detiene la animación del GIF
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalEjercicio);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must parse as an int number of seconds, or this throws NumberFormatException.
        // It must also be non-zero, because the progress formula divides by duration * 10.
        duration = Integer.parseInt(Dia08.timeSerie);

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reanudar el GIF y el CountDownTimer
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reiniciar el CountDownTimer con el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This maps the remaining milliseconds to 0..100. For example, with
                            // duration 20: 20000 / 200 = 100, and 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish(); // Llamar al método cuando el CountDownTimer termine
                    }
                }.start();

                // Habilitar la reproducción de voz si está activada en las preferencias
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned later in onCreateView, before any click can run.
                    ttsManager.initQueue(weiter);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation(); // Detiene la animación del GIF

                // Anunciar la pausa si la opción de voz está habilitada
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }

                // The running timer cancels itself on its next tick, keeping timeRemaining for
                // resume.
                isPaused = true; // Pausar el temporizador
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pausar el temporizador
                // isCanceled stops the running timer so it cannot reach onFinish and load another
                // fragment.
                isCanceled = true; // Cancelar el temporizador

                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pause + ejercicio);
                }

                // Cargar el fragmento de pausa
                P11 exerciseTimerFragment_10 = new P11();
                loadFragment(exerciseTimerFragment_10);
            }
        });

        ImageView right= view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pausar el temporizador
                isCanceled = true; // Cancelar el temporizador

                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pause + ejercicioNext);
                }

                // Cargar el fragmento de pausa
                P12 exerciseTimerFragment_10 = new P12();
                loadFragment(exerciseTimerFragment_10);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the decreasing value empties the bar from the opposite side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar el CountDownTimer con la duración total
        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancelar el temporizador si está pausado o cancelado
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                }
            }

            public void onFinish() {
                onCountdownFinish(); // Llamar al método cuando el CountDownTimer termine
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation(); // Inicia la animación del GIF cuando el Fragment se inicia
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detiene la animación del GIF cuando el Fragment se detiene
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detiene la animación del GIF cuando el Fragment se pausa
        // The timer is paused, not cancelled, so play resumes from timeRemaining.
        isPaused = true; // Pausar el temporizador cuando el Fragment se pause
    }

    /**
     * Reached only by an uninterrupted timer. It plays optional cues, then advances to
     * P12.
     */
    private void onCountdownFinish() {
        // Poner el progreso a cero cuando el CountDownTimer termine
        progressBar.setProgress(0);

        // Reproducir sonido de pito si la configuración está activada
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Anunciar el inicio del siguiente ejercicio si la configuración de voz está activada
        if (sharedPref.getBoolean("voz", true)) {
            // Pronunciar el aviso seguido del nombre del siguiente ejercicio
            String ejercicioAviso = getResources().getString(R.string.pausa);
            ttsManager.initQueue(ejercicioAviso + ejercicioNext);
        }

        P12 pauseFragment_11 = new P12();
        loadFragment(pauseFragment_11);
    }

    /**
     * Replaces the content of content_main. The fragment must be attached to an activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
