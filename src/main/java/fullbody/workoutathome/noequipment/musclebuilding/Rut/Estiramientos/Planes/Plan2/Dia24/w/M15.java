package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.exercise.MFinal;

/**
 * Last exercise screen of Dia24 (slot 15). When its countdown ends it shows the end text and opens
 * MFinal. There is no next arrow.
 */
public class M15 extends Fragment {
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false; // Inicializar isPaused en false
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    /**
     * There is no ejercicioNext, because nothing follows this exercise.
     */
    String ejercicio, desc, gif, video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia24.ejercicio15;
        desc = Dia24.desc15;
        gif = Dia24.gif15;
        video = Dia24.video15;

        TextView titleTextView = rootView.findViewById(R.id.titulo);
        titleTextView.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String detailTitulo = ejercicio;
        final String detailDesc = desc;
        final String detailGif = gif;
        final String detailVideo = video;


        ImageView imageView = rootView.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_tool_8); // Usar setImageResource para establecer el recurso vectorial
        imageView.getLayoutParams().height = 100; // Establecer la altura deseada para el ImageView
        LinearLayout cardView = rootView.findViewById(R.id.info);
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown cancels itself on its next tick once this flag is set.
                isPaused = true; // Pausar ejercicio al mostrar la información
                Intent ActivityDetail = new Intent(getContext(), DetailActCls.class);
                ActivityDetail.putExtra("titulo", detailTitulo);
                ActivityDetail.putExtra("desc", detailDesc);
                ActivityDetail.putExtra("gif", detailGif);
                ActivityDetail.putExtra("video", detailVideo);
                startActivity(ActivityDetail);
            }
        });


        // Obtener referencia a SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws if timeSerie is not an integer. Zero would break the progress divisor.
        duration = Integer.parseInt(Dia24.timeSerie);

        ImageView imageView2 = rootView.findViewById(R.id.continuar);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false; // Reanudar ejercicio
                isCanceled = false; // Reiniciar isCanceled
                // Restarts from the saved timeRemaining. A second resume without a pause adds
                // another timer, and each one finishes into MFinal.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining percent: millis / (duration * 10). Example: duration 40
                            // and 10000 ms left gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancelar el temporizador si está pausado o cancelado
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // Verificar si el modo de voz está activado antes de reproducir la voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Reproducir la voz solo si el modo de voz está activado
                    String textWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textWeiter);
                }
            }
        });

        ImageView imageView3 = rootView.findViewById(R.id.pausa);
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // Verificar si el modo de voz está activado antes de reproducir la voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Reproducir la voz solo si el modo de voz está activado
                    String textPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textPause);
                }
                isPaused = true; // Pausar ejercicio
            }
        });

        ImageView imageView4 = rootView.findViewById(R.id.left);
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pausar ejercicio
                isCanceled = true; // Cancelar el temporizador al cambiar de fragmento

                // Verificar si el modo de voz está activado antes de reproducir la voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Reproducir la voz solo si el modo de voz está activado
                    String textPause = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(textPause + ejercicio);
                }
                // The left arrow returns to P15, the screen before this exercise.
                loadFragment(new P15());
            }
        });

        // Hidden because there is no further exercise to skip to.
        ImageView imageViewRight = rootView.findViewById(R.id.right);

        // Ocultar el ImageView
        imageViewRight.setVisibility(View.GONE);




        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated so the bar empties in the opposite direction.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Initialize and setup the Text to Speech engine
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Auto-starts when the view is created, running duration * 1000 ms in int arithmetic.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelling inside a tick means onFinish, and with it MFinal, is never
                    // reached while paused.
                    cancel(); // Cancelar el temporizador si está pausado o cancelado
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Iniciar el GIF solo si la actividad está en ejecución
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener el GIF para liberar recursos cuando la actividad se detiene
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener el GIF para evitar consumo de recursos cuando la actividad está en pausa
        gifImageView.stopAnimation();
        // The timer stays stopped after returning. Only the resume button continues it.
        isPaused = true; // Pausar ejercicio
    }

    /**
     * Reached only if the countdown completes. It sets the end text and stops the GIF before the
     * whistle and speech, then opens MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        // Verificar si el modo de tono está activado antes de reproducir el sonido
        if (sharedPref.getBoolean("pito", true)) {
            // Reproducir el sonido solo si el modo de tono está activado
            SoundPool.playWhistle(getContext());
        }

        // Verificar si el modo de voz está activado antes de reproducir la voz
        if (sharedPref.getBoolean("voz", true)) {
            // Reproducir la voz solo si el modo de voz está activado
            String textPause = getResources().getString(R.string.end);
            ttsManager.initQueue(textPause);
        }
        loadFragment(new MFinal());
    }

    /**
     * Plain replace with no back-stack entry.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
