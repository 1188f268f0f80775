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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent04.p.P15;

/**
 * Workout screen for the fifteenth and last exercise. When the series ends it goes to MFinal
 * instead of a rest screen. The left button returns to the P15 rest screen, and the right button
 * is hidden.
 */
public class M15 extends Fragment {
    String ejercicio, desc, gif, video;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left in the series. It is 0 until the first tick, so a resume before then has
     * no time to count.
     */
    private long timeRemaining = 0;

    public M15() {
        // Constructor vacío requerido
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);
        ejercicio = Hiit04Act.ejercicio15;
        desc = Hiit04Act.desc15;
        gif = Hiit04Act.gif15;
        video = Hiit04Act.video15;

        // Establecer el texto del título del ejercicio
        TextView tituloTextView = rootView.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        // Cargar el GIF del ejercicio
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Captured copies are sent as extras to the detail screen for this exercise.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // Marcar el ícono del ejercicio actual
        ImageView infoImg = (ImageView) rootView.findViewById(R.id.ejer15);
        infoImg.setImageResource(R.drawable.ic_tool_8);
        // The height is set in raw pixels, not dp.
        infoImg.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        // OnClickListener para mostrar los detalles del ejercicio
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausar la animación del GIF y establecer la bandera isPaused
                gifImageView.stopAnimation();
                // Setting isPaused stops the countdown on its next tick while the details are
                // shown.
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
        // A non-numeric timeSerie throws NumberFormatException here. A value of 0 makes the
        // progress division by duration * 10 fail.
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
                            // Percentage of the series left. For example, duration 40 with 10000
                            // ms remaining gives 10000 / 400 = 25.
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

        ImageView izquierdaButton = rootView.findViewById(R.id.left);
        izquierdaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags stop the running timer before the fragment is replaced, so
                // onCountdownFinish does not fire afterwards.
                isPaused = true;
                isCanceled = true;

                // Reproducir sonido de alerta de pausa si está activado
                if (sharedPref.getBoolean("voz", true)) {
                    String pausaText = getResources().getString(R.string.pausa);
                    // The current exercise is announced because going back repeats the rest screen
                    // that comes before it.
                    String nextText = ejercicio;
                    ttsManager.initQueue(pausaText + nextText);
                }

                // Crear instancia de P15 y cargarla
                loadFragment(new P15());
            }
        });

        ImageView derechaButton = rootView.findViewById(R.id.right);
        // There is no next exercise after this one, so the skip button is removed from the layout.
        derechaButton.setVisibility(View.GONE);

        // Configurar el ProgressBar de la cuenta regresiva
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        // Configurar la vista de texto para el temporizador
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Configurar el temporizador inicial
        long totalTime = duration * 1000; // Tiempo total en milisegundos
        // progressBar, textView and ttsManager are all assigned above, because the tick and finish
        // callbacks use them.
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
        // Stopping the screen pauses the countdown. The user resumes it with the continue button.
        isPaused = true;
    }

    /**
     * Finishing the last series shows the end text, stops the animation and loads MFinal.
     */
    private void onCountdownFinish() {
        // Resetear el ProgressBar a su posición inicial
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        // Ejecutar el sonido si está habilitado
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Ejecutar el texto a voz si está habilitado
        if (sharedPref.getBoolean("voz", true)) {
            String pausaText = getResources().getString(R.string.end);
            ttsManager.initQueue(pausaText);
        }

        loadFragment(new MFinal());
    }

    public void loadFragment(Fragment fragment) {
        // Cargar el fragmento correspondiente en el contenedor
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
