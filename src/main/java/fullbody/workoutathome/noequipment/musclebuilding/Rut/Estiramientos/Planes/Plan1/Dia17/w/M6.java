package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.p.P7;

/**
 * Screen for the sixth exercise of this day. It counts down Dia17.timeSerie seconds, then hands
 * over to P7; the arrows lead back to P6 or on to P7.
 */
public class M6 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;

    String desc, ejercicio, gif, video, ejercicioNext;

    /**
     * This holds the last remaining time a tick recorded. The continue button restarts from it, so
     * a resume before any tick starts from 0.
     */
    private long timeRemaining = 0; // Variable to store the remaining time when paused


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia17.ejercicio06;
        desc = Dia17.desc06;
        gif = Dia17.gif06;
        video = Dia17.video06;
        ejercicioNext = Dia17.ejercicio07;

        TextView exercise1 = (TextView) view.findViewById(R.id.titulo);
        exercise1.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        final String titu = ejercicio;

        ImageView imagen = (ImageView) view.findViewById(R.id.ejer6);
        imagen.setImageResource(R.drawable.ic_tool_8);
        imagen.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 gifImageView.stopAnimation();
                isPaused = true;
                // Código para iniciar el otro activity
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The value is read as whole seconds. A non-numeric string throws NumberFormatException
        // here, before any timer exists.
        duration = Integer.parseInt(Dia17.timeSerie);

        // Obtener referencias a los ImageViews para los controles
        ImageView continuar = view.findViewById(R.id.continuar);
        ImageView pausa = view.findViewById(R.id.pausa);
        ImageView left = view.findViewById(R.id.left);
        ImageView right = view.findViewById(R.id.right);

        // Establecer OnClickListener para cada botón

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false; // Reanudar el temporizador
                isCanceled = false;

                long timeRemainingToStart = timeRemaining; // Tiempo restante a partir del cual reiniciar el temporizador

                // Crear un nuevo temporizador
                CountDownTimer countDownTimer = new CountDownTimer(timeRemainingToStart, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Verificar si el temporizador está en pausa o cancelado
                        if (isPaused || isCanceled) {
                            // Pausing only raises flags. The running timer notices them on its
                            // next tick and cancels itself, so it can take up to 100 ms to stop.
                            cancel(); // Detener el temporizador actual
                        } else {
                            // Actualizar el TextView con el tiempo restante en segundos
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calcular el porcentaje restante para el progreso del ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Calcular el porcentaje restante
                            progressBar.setProgress(progress); // Actualizar el progreso del ProgressBar

                            // Almacenar el tiempo restante en caso de pausa
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                // Iniciar el nuevo temporizador
                countDownTimer.start();

                // Reproducir un texto-a-voz cuando el temporizador se haya reanudado
                if (sharedPref.getBoolean("voz", true)) {
                    String textToVoice = getResources().getString(R.string.sn_weiter);
                    // ttsManager is only assigned further down in onCreateView. That is fine here,
                    // because clicks cannot arrive before this method returns.
                    ttsManager.initQueue(textToVoice);
                }
            }
        });

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textToVoice = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToVoice);
                }
                isPaused = true; // Pausar el temporizador
            }
        });

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled stops this screen's timer on its next tick, so it cannot fire
                // onFinish after the fragment has been replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String textWhistle = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(textWhistle+ejercicio);
                }
                loadFragment(new P6());
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String textWhistle = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(textWhistle+ejercicioNext);
                }
                loadFragment(new P7());

            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so a falling progress value visually empties from the
        // opposite side.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Convertir la duración del temporizador a milisegundos
        long timerDuration = duration * 1000;


        // Crear y comenzar el temporizador
        CountDownTimer countDownTimer = new CountDownTimer(timerDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Verificar si el temporizador está en pausa o cancelado
                if (isPaused || isCanceled) {
                    // Detener el temporizador actual
                    cancel();
                } else {
                    // Actualizar el TextView con el tiempo restante en segundos
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calcular el porcentaje restante para el progreso del ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Calcular el porcentaje restante
                    progressBar.setProgress(progress); // Actualizar el progreso del ProgressBar

                    // Almacenar el tiempo restante en caso de pausa
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        // Iniciar el temporizador
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Inicia la animación cuando el Fragment se vuelve visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detiene la animación cuando el Fragment se vuelve invisible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detiene la animación y pausa el temporizador
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown, and it only resumes through the continue
        // button.
        isPaused = true;
    }

    /**
     * Called when a countdown runs out. It plays the whistle and speaks the next exercise name if
     * those preferences are on (both default to true), then moves to P7.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true))
            SoundPool.playWhistle(getContext());

        if (sharedPref.getBoolean("voz", true)){
            String textWhistle = getResources().getString(R.string.pausa);
            ttsManager.initQueue(textWhistle+ejercicioNext);
        }
        loadFragment(new P7());
    }

    /**
     * This replaces whatever is in content_main without adding to the back stack. It needs the
     * fragment to still be attached, or getActivity() returns null.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
