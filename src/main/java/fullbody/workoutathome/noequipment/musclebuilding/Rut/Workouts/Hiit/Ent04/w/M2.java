package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent04.Hiit04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent04.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent04.pause.HiitPauseFragment3;

/**
 * Workout screen for the second exercise. When the series ends, or on skip, it moves to the HiitPauseFragment3
 * rest screen. The left button goes back to the P2 rest screen.
 */
public class M2 extends Fragment {
    String ejercicio, desc, gif, video, ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds, saved on every tick that is not paused. It is 0 before the first
     * tick.
     */
    private long timeRemaining = 0;

    public M2() {
        // Constructor vacío requerido
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);
        ejercicio = Hiit04Act.ejercicio02;
        desc = Hiit04Act.desc02;
        gif = Hiit04Act.gif02;
        video = Hiit04Act.video02;
        // The next exercise name is spoken before the HiitPauseFragment3 rest screen.
        ejercicioNext = Hiit04Act.ejercicio03;

        // Establecer el texto del título del ejercicio
        TextView tituloTextView = rootView.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // These copies are captured by the info listener for the detail screen extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

// Marcar el ícono del ejercicio actual
        ImageView infoImg = (ImageView) rootView.findViewById(R.id.ejer2);
        infoImg.setImageResource(R.drawable.ic_tool_8);
        // The height is in raw pixels, not dp.
        infoImg.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
// OnClickListener para mostrar los detalles del ejercicio
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausar la animación del GIF y establecer la bandera isPaused
                gifImageView.stopAnimation();
                // The countdown cancels on its next tick while the detail screen is open.
                isPaused = true;
                // Iniciar una nueva actividad (DetailActCls)
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

// Inicializar la variable sharedPref
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // This throws NumberFormatException for a non-numeric timeSerie. A value of 0 breaks the
        // progress division.
        duration = Integer.parseInt(Hiit04Act.timeSerie);

// Configurar el botón para continuar el ejercicio
        ImageView continueButton = rootView.findViewById(R.id.continuar);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Iniciar el temporizador desde el tiempo restante
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the series left. For example, duration 20 with 5000 ms
                            // remaining gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // Reproducir sonido de alerta de inicio de ejercicio si está activado
                if (sharedPref.getBoolean("voz", true)) {
                    String weiterText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiterText);
                }
            }
        });

// Configurar el botón para pausar el ejercicio
        ImageView pausarButton = rootView.findViewById(R.id.pausa);
        pausarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // Reproducir sonido de alerta de pausa si está activado
                if (sharedPref.getBoolean("voz", true)) {
                    String pausaText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausaText);
                }

                isPaused = true;
            }
        });

// Configurar el botón IZQUIERDA para volver a la pausa del ejercicio actual
        ImageView anteriorButton = rootView.findViewById(R.id.left);
        anteriorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener el temporizador estableciendo las banderas pausa y cancela
                isPaused = true;
                // Both flags are set so the old timer ends before P2 replaces this fragment and
                // cannot trigger onCountdownFinish later.
                isCanceled = true;
                // Reproducir sonido de alerta de pausa si está activado
                if (sharedPref.getBoolean("voz", true)) {
                    String pausaText = getResources().getString(R.string.pausa);
                    // The current exercise is announced because P2 is the rest screen before it.
                    String nextText = ejercicio;
                    ttsManager.initQueue(pausaText + nextText);
                }

                // Crear instancia de P2 y cargarla
                loadFragment(new P2());
            }
        });

// Configurar el botón DERECHA para el siguiente ejercicio
        ImageView siguienteButton = rootView.findViewById(R.id.right);
        siguienteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener el temporizador estableciendo las banderas de pausa y cancela
                isPaused = true;
                // The running timer is stopped before skipping ahead, so HiitPauseFragment3 is not loaded twice.
                isCanceled = true;
                // Reproducir sonido de alerta de pausa si está activado
                if (sharedPref.getBoolean("voz", true)) {
                    String pausaText = getResources().getString(R.string.pausa);
                    String nextText = ejercicioNext;
                    ttsManager.initQueue(pausaText + nextText);
                }

                // Crear instancia de HiitPauseFragment3 y cargarla
                loadFragment(new HiitPauseFragment3());
            }
        });

// Configurar el ProgressBar de la cuenta regresiva
        progressBar = rootView.findViewById(R.id.progressBar);
        // A 180-degree rotation makes the bar drain from the other side.
        progressBar.setRotation(180);

// Configurar la vista de texto para el temporizador
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

// Configurar el temporizador inicial
        long totalTime = duration * 1000; // Tiempo total en milisegundos
        // This starts last, after the views and ttsManager it uses are assigned.
        CountDownTimer timer = new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Iniciar la animación del GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Detener la animación del GIF cuando el fragmento se detiene
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown until continue is pressed.
        isPaused = true;
    }

    /**
     * Runs when a series ends without cancellation. It resets the bar, plays the enabled cues and
     * moves on to the HiitPauseFragment3 rest screen.
     */
    private void onCountdownFinish() {
        // Resetear el ProgressBar a su posición inicial
        progressBar.setProgress(0);

        // Ejecutar el sonido si está habilitado
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Ejecutar el texto a voz si está habilitado
        if (sharedPref.getBoolean("voz", true)) {
            String pausaText = getResources().getString(R.string.pausa);
            String nextText = ejercicioNext;
            ttsManager.initQueue(pausaText + nextText);
        }

        loadFragment(new HiitPauseFragment3());
    }

    public void loadFragment(Fragment fragment) {
        // Cargar el fragmento correspondiente en el contenedor
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
