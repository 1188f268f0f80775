package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.p.P13;

/**
 * One timed exercise screen in the day's sequence. It shows exercise 12 from Dia28, counts down
 * Dia28.timeSerie seconds, and then hands over to P13. All state lives in fields, so the click
 * listeners and timer callbacks share it.
 */
public class M12 extends Fragment {
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    /**
     * This flag is set by the left and right buttons. Any running timer that sees it on its next
     * tick cancels itself.
     */
    private boolean isCanceled = false; // Indica si el temporizador fue cancelado
    private GifImageView gifImageView;
    String ejercicio, desc, gif, ejercicioNext, video;
    /**
     * This holds the last remaining time seen by a running timer. The resume button restarts the
     * countdown from this value, so it stays 0 until the first tick has run.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // These values are read from Dia28's static fields each time the view is created. They are
        // not taken from fragment arguments.
        ejercicio = Dia28.ejercicio12;
        desc = Dia28.desc12;
        gif = Dia28.gif12;
        video = Dia28.video12;
        ejercicioNext = Dia28.ejercicio13;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        // Inicializar el gifImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Inicializar variables para el Intent
        String finalTitulo = ejercicio;
        String finalDesc = desc;
        String finalGif = gif;
        String finalVideo = video;
        // Inicializar otros elementos de la vista
        ImageView imageView = view.findViewById(R.id.ejer12);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Establecer la altura fija en píxeles
        int fixedHeight = 100;
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The layout params are changed in place and no setLayoutParams call follows. The new
        // height shows on the next layout pass.
        layoutParams.height = fixedHeight;
        // Agregar un OnClickListener para manejar el clic en el layout info
        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener la animación del GIF
                gifImageView.stopAnimation();
                // Set the pause state to true
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitulo);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia28.timeSerie must be a decimal integer string, or parseInt throws. It must also be
        // non-zero, because the progress step divides by duration * 10.
        duration = Integer.parseInt(Dia28.timeSerie);

// Inicializar y agregar OnClickListener al botón de reanudación
        ImageView continuarImageView = view.findViewById(R.id.continuar);
        continuarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Iniciar la animación del GIF
                gifImageView.startAnimation();
                // Reiniciar el temporizador y reanudar la cuenta regresiva desde el tiempo restante
                isPaused = false;
                // Both flags are cleared before the new timer starts. Otherwise its first tick
                // would see them and cancel it at once.
                isCanceled = false;
                long millisUntilFinished = timeRemaining;
                new CountDownTimer(millisUntilFinished, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress runs from 100 down to 0. For example, with duration 30 and
                            // 15000 ms left, 15000 / 300 gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Almacenar el tiempo restante
                        } else {
                            // Pausing works by letting the timer find the flag and cancel itself.
                            // No reference to the timer is kept anywhere else.
                            cancel(); // Asegurarse de cancelar el temporizador si está en pausa
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Reproducir el audio de reanudación si está activado
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    // ttsManager is created further down in onCreateView. A click can only arrive
                    // after that, so it is already set here.
                    ttsManager.initQueue(text);
                }
            }
        });

// Agregar OnClickListener al botón de pausa
        ImageView pauseImageView = view.findViewById(R.id.pausa);
        pauseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener la animación del GIF
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true; // Marcar como pausado
            }
        });
        // Inicializar y agregar OnClickListener al botón left
        ImageView leftImageView = view.findViewById(R.id.left);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised before the fragment is replaced. This stops the running
                // timer from reaching onFinish and loading P13 after the user has already left.
                isPaused = true; // Marcar como pausado
                isCanceled = true; // Marcar como cancelado
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ejercicioName = ejercicio; // Asignar el ejercicio correspondiente
                    ttsManager.initQueue(text + ejercicioName);
                }
                // The left button goes to P12, which belongs to this same exercise. It does not go
                // back to the previous exercise.
                loadFragment(new P12());
            }
        });

        // Inicializar y agregar OnClickListener al botón right
        ImageView rightImageView = view.findViewById(R.id.right);
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Marcar como pausado
                isCanceled = true; // Marcar como cancelado
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ejercicioName = ejercicioNext; // Asignar el ejercicioNext correspondiente
                    ttsManager.initQueue(text + ejercicioName);
                }
                // The right button skips ahead to P13, the same screen the countdown opens when it
                // ends.
                loadFragment(new P13());
            }
        });
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees so that it appears to fill up while the progress value
        // drops toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

// Iniciar el temporizador
        long millisInFuture = duration * 1000; // Convertir la duración de segundos a milisegundos
        long countDownInterval = 100; // Actualizar cada 100 milisegundos
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Almacenar el tiempo restante
                } else {
                    cancel(); // Asegurarse de cancelar el temporizador si está en pausa
                }
            }
            public void onFinish() {
                // onFinish only runs when no tick has cancelled the timer first.
                onCountdownFinish();
            }
        };
        countDownTimer.start();
        return view;
    }

    // Iniciar y detener la animación según el ciclo de vida del fragmento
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
        // Pausar la animación del GIF cuando el fragmento se pausa
        gifImageView.stopAnimation();
        // This flag stops the timer on its next tick whenever the fragment leaves the foreground.
        // Only the continuar button starts it again.
        isPaused = true; // Marcar como pausado cuando el fragmento se pausa
    }

    private void onCountdownFinish() {
        // The bar is set to 0 here because the last tick can fire before 0 ms is reached.
        progressBar.setProgress(0);
        // Reproducir el sonido
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String ejercicioName = ejercicioNext; // Asignar el ejercicioNext correspondiente
            ttsManager.initQueue(text + ejercicioName);
        }
        // Cargar el fragmento después de que la cuenta regresiva termine
        Fragment fragment = new P13();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The content_main container is replaced without calling addToBackStack, so pressing back
        // does not bring this screen back.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
