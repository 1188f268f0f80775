package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.pause.ExercisePage4;

/**
 * Exercise screen for the third entry of Dia03; when the countdown ends it moves on to
 * ExercisePage4, and the
 * left button goes back to P3.
 */
public class M3 extends Fragment {
    // Declaración de variables miembro
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Seconds per exercise from Dia03.timeSerie; this value is shared by every screen in the day.
     */
    private int duration;

    private boolean isPaused = false;

    private boolean isCanceled = false;

    private long timeRemaining = 0;

    private SharedPreferences sharedPref;

    /**
     * Assigned near the end of onCreateView; the clicks that speak run only after that.
     */
    private TTSManager ttsManager = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflar el diseño del fragmento
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Leer los datos desde Dia03
        ejercicio = Dia03.ejercicio03;
        desc = Dia03.desc03;
        gif = Dia03.gif03;
        video = Dia03.video03;
        ejercicioNext = Dia03.ejercicio04;

        // Mostrar el título del ejercicio
        TextView txtEjercicio = view.findViewById(R.id.titulo);
        txtEjercicio.setText(ejercicio);

        // Inicializar la imagen y el GIF
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copias para usar dentro del listener de información
        String finalTitulo = ejercicio;
        String finalDesc = desc;
        String finalGif = gif;
        String finalVideo = video;

        // Highlights the third step indicator, ejer3, with the tool icon.
        ImageView imagenViewEjer = view.findViewById(R.id.ejer3);
        imagenViewEjer.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imagenViewEjer.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout buttonInfo = view.findViewById(R.id.info);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener la animación del GIF
                gifImageView.stopAnimation();

                // Pausar el temporizador
                isPaused = true;

                // Abrir la actividad de detalle
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitulo);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        duration = Integer.parseInt(Dia03.timeSerie);

        // Inicializar botones
        ImageView buttonContinuar = view.findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click creates another timer, and the timer already running is not stopped,
                // so repeated clicks give several timers.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Reanudar la cuenta regresiva desde el tiempo restante
                long timeRemainingFinal = timeRemaining;
                // Continues from timeRemaining. If no tick has run yet this is 0, and the timer
                // finishes almost at once and moves to ExercisePage4.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemainingFinal, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Si está pausado o cancelado, detener el temporizador
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            // Actualizar el TextView con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress runs 0 to 100: 20 s duration and 5000 ms left give 5000 /
                            // 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Llamar al método onCountdownFinish aquí
                        onCountdownFinish();
                    }
                };
                // Iniciar el temporizador
                countDownTimer.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String speechTextSiguiente = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speechTextSiguiente);
                }

            }
        });

        ImageView buttonPausa = view.findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String speechText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speechText);
                }
                isPaused = true;

            }
        });

        ImageView buttonAnterior = view.findViewById(R.id.left);
        buttonAnterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the timer that is running so it cannot also trigger onCountdownFinish
                // after the fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    String speechText = pausa + ejer;
                    ttsManager.initQueue(speechText);
                }

                // Goes to P3, the pause screen before this exercise.
                loadFragment(new P3());
            }
        });

        ImageView buttonSiguiente = view.findViewById(R.id.right);
        buttonSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejerNext = ejercicioNext;
                    String speechText = pausa + ejerNext;
                    ttsManager.initQueue(speechText);
                }

                loadFragment(new ExercisePage4());
            }
        });

        // Inicializar el ProgressBar y el TextView
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Inicializar el TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // Inicializar la cuenta regresiva
        long durationMillis = (duration * 1000); // convertir la duración a milisegundos
        CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Si está pausado o cancelado, detener el temporizador
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    // Actualizar el TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Throws ArithmeticException if timeSerie is 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Llamar al método onCountdownFinish aquí
                onCountdownFinish();
            }
        };
        // Iniciar el temporizador
        countDownTimer.start();

        // Retornar la vista inflada
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Iniciar animación del GIF cuando el fragmento se inicie
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener animación del GIF cuando el fragmento se detenga
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener animación del GIF cuando el fragmento se pause
        gifImageView.stopAnimation();

        // Pausar el temporizador
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Clears the bar because the last tick can leave a small value behind.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            // Reproducir un sonido cuando el contador llegue a 0

            SoundPool.playWhistle(this.getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String ejer = ejercicioNext;
            String speechText = pausa + ejer;
            ttsManager.initQueue(speechText);
        }

        // Same destination as the right button; the text spoken names ejercicioNext.
        loadFragment(new ExercisePage4()); // Cargar el próximo fragmento
    }

    // Método para cargar un nuevo fragmento y reemplazar el fragmento actual
    public void loadFragment(Fragment fragment) {
        // Reemplazar el fragment
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // The commit is asynchronous and will throw if it runs after the activity state is saved.
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
