package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.w.M15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Rest screen before exercise 15: same flow as the other pause screens, ending by replacing itself
 * with M15.
 */
public class P15 extends Fragment {

    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;

    private TTSManager ttsManager = null;

    private boolean isPaused = false;

    private boolean isCanceled = false;

    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflar la vista del fragmento
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Obtener los datos del ejercicio desde la actividad del día
        ejercicio0Name = Dia04ActTime.ejercicio14;
        // ejercicio0Name is exercise 14's name, spoken only when the left button returns to M14.
        ejercicioName = Dia04ActTime.ejercicio15;
        ejercicioDesc = Dia04ActTime.desc15;
        ejercicioGif = Dia04ActTime.gif15;
        ejercicioVideo = Dia04ActTime.video15;

        // referencia al objeto TextView
        final TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        // Encuentra la referencia al GifImageView en el XML de tu layout
        gifImageView = view.findViewById(R.id.gifImageView);
        // Cargar el GIF en el GifImageView usando Glide
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView medalla = view.findViewById(R.id.ejer15);
        // Aplica el tinte rojo al icono del ejercicio actual
        medalla.setImageResource(R.drawable.ic_ejercicios);
        // getContext() is valid here because onCreateView is only called while attached.
        medalla.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        android.view.ViewGroup.LayoutParams params = medalla.getLayoutParams();
        // This changes the existing layout params in place; the new height is used on the first
        // layout pass.
        params.height = 100;

        // Captured copies passed as extras to the detail activity.
        final String titulo0 = ejercicioName;
        final String desc0 = ejercicioDesc;
        final String gif0 = ejercicioGif;
        final String video0 = ejercicioVideo;

        LinearLayout sobre = view.findViewById(R.id.info);
        sobre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //desactivar el gif
                gifImageView.stopAnimation();
                //desactivar el timer
                isPaused = true;

                // The countdown is paused while details are shown; resuming requires the continuar
                // button.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo0);
                intent.putExtra("desc", desc0);
                intent.putExtra("gif", gif0);
                intent.putExtra("video", video0);
                startActivity(intent);
            }
        });

        TextView prepare = view.findViewById(R.id.textPausa);
        prepare.setText(R.string.preparate);

        // SharedPreferences para leer el sonido
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener el valor de duración
        final String timePause = Dia04ActTime.timePause;
        // Pause length in seconds; parseInt throws on null or non-digit text, and 0 later divides
        // by zero in the progress calculation.
        duration = Integer.parseInt(timePause);

        // Configurar la barra de progreso con el tiempo de descanso proporcionado
        progressBar = view.findViewById(R.id.progressBar);

        // Invertir el rotulo para descontar el tiempo del reloj
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // inicializa el motor de texto a voz
        ttsManager = new TTSManager();
        // Must be ready before any click handler or timer calls initQueue.
        ttsManager.init(getContext());

        // Convertir la duración de segundos a milisegundos
        long durationInSeconds = duration * 1000;

        // The flag is all that pauses; the timer cancels itself on the next tick and keeps the
        // last timeRemaining.
        ImageView set = view.findViewById(R.id.pausa);
        set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //desactivar el gif
                gifImageView.stopAnimation();
                //desactivar el timer
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

        ImageView ejer14 = view.findViewById(R.id.left);
        ejer14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Código para cargar el fragmento del ejercicio anterior
                isPaused = true;
                // Setting isCanceled keeps the still-running timer from later loading M15 on top
                // of M14.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicio0Name;
                    ttsManager.initQueue(textToSpeak);
                }
                loadFragment(new M14());
            }
        });

        // Obtener una referencia a la imagen y agregar un OnClickListener
        ImageView lastEjer = view.findViewById(R.id.right);
        lastEjer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Código para cargar el fragmento del ejercicio siguiente
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }
                // Moving forward loads M15 immediately, skipping the rest of the pause.
                loadFragment(new M15());
            }
        });

        ImageView next = view.findViewById(R.id.continuar);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //pronunciar la palabra weiter
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
                //activar el gif
                gifImageView.startAnimation();
                //activar el timer
                isPaused = false;
                // Both flags are reset first; otherwise the new timer would cancel on its first
                // tick.
                isCanceled = false;
                // Starts from the saved remaining time; a value of 0 from an early press ends the
                // pause at once and opens M15.
                long duration2 = timeRemaining;
                // Crear un CountDownTimer con la duración y el intervalo de actualización
                new CountDownTimer(duration2, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar el texto con la cuenta regresiva actual
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage left: millis / (seconds * 10). E.g. 20 s pause with 5000
                            // ms left gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Calcula el progreso
                            progressBar.setProgress(progress);/*Calcula el progreso actual de la barra de circulo*/
                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Detener el temporizador
                            cancel();
                        }
                    }

                    // When resumed, the finish skips the whistle and spoken name and just loads
                    // M15.
                    @Override
                    public void onFinish() {
                        // Cuando el temporizador termina, cargar el fragmento del ejercicio
                        loadFragment(new M15());
                    }
                }.start();
            }
        });

        // Iniciar el contador con la duración proporcionada
        new CountDownTimer(durationInSeconds, 100) { // Actualizar cada 100 ms
            // Ticks every 100 ms; any pause or cancel makes it stop itself permanently, and a
            // later resume uses a new timer.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar el texto con la cuenta regresiva actual
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Starts near 100 and falls to 0 as the pause runs out; the bar is rotated 180
                    // degrees.
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Calcula el progreso
                    progressBar.setProgress(progress);/*Calcula el progreso actual de la barra de circulo*/
                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Detener el temporizador
                    cancel();
                }
            }

            // Runs only if the timer reached zero without being paused or canceled.
            public void onFinish() {
                // Cuando el contador finaliza, este código se ejecutará
                if (sharedPref.getBoolean("pito", true)) {
                    //para reproducir sonido pito
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }
                // Resets the bar because the final tick may leave it above zero.
                progressBar.setProgress(0);

                // Cargar el fragmento del ejercicio
                loadFragment(new M15());
            }
        }.start();

        return view;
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
        // Detener la animación del GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación del GIF
        gifImageView.stopAnimation();
        // Backgrounding the screen pauses the countdown and cancels the timer on its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is null after detach, so a late timer callback would fail here.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
