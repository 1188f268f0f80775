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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.pause.ExercisePage4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.pause.Day03Step5Fragment;

/**
 * Exercise screen for the fourth entry of Dia03; it goes back to ExercisePage4, and the right
 * button or the
 * end of the countdown moves to Day03Step5Fragment.
 */
public class M4 extends Fragment {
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
     * Parsed from Dia03.timeSerie; used for both the length of the timer and the scale of the
     * progress bar.
     */
    private int duration;

    private boolean isPaused = false;

    private boolean isCanceled = false;

    private long timeRemaining = 0;

    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflar el diseño del fragmento
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Leer los datos desde Dia03
        ejercicio = Dia03.ejercicio04;
        desc = Dia03.desc04;
        gif = Dia03.gif04;
        video = Dia03.video04;
        ejercicioNext = Dia03.ejercicio05;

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

        // Highlights the fourth step indicator, ejer4.
        ImageView imagenViewEjer = view.findViewById(R.id.ejer4);
        imagenViewEjer.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imagenViewEjer.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout buttonInfo = view.findViewById(R.id.info);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener la animación del GIF
                gifImageView.stopAnimation();

                // The timer cancels itself on its next tick; the user has to press continue after
                // returning.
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
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Reanudar la cuenta regresiva desde el tiempo restante
                long timeRemainingFinal = timeRemaining;
                // Restarts from the last remaining time seen by a tick, or from 0 if none has run
                // yet; any timer already running is not stopped.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemainingFinal, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Si está pausado o cancelado, detener el temporizador
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            // Actualizar el TextView con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time scaled to 0..100: 40 s duration and 10000 ms left
                            // give 10000 / 400 = 25.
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
                // Setting isCanceled stops every timer for this fragment, including any started by
                // the continue button.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    String speechText = pausa + ejer;
                    ttsManager.initQueue(speechText);
                }
                loadFragment(new ExercisePage4());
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
                // Moves forward to Day03Step5Fragment.
                loadFragment(new Day03Step5Fragment());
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
                    // Division by zero when duration is 0.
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
        progressBar.setProgress(0);

        // The whistle is played before the text is spoken and before the fragment is replaced.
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

        loadFragment(new Day03Step5Fragment()); // Cargar el próximo fragmento
    }

    // Método para cargar un nuevo fragmento y reemplazar el fragmento actual
    public void loadFragment(Fragment fragment) {
        // Reemplazar el fragment
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
