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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Rest screen shown before exercise 14: counts down the pause time from Dia04ActTime, then
 * replaces itself with M14 in content_main.
 */
public class P14 extends Fragment {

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
        ejercicio0Name = Dia04ActTime.ejercicio13;
        // ejercicio0Name holds the previous exercise's name and is only spoken when stepping back
        // to M13.
        ejercicioName = Dia04ActTime.ejercicio14;
        ejercicioDesc = Dia04ActTime.desc14;
        ejercicioGif = Dia04ActTime.gif14;
        ejercicioVideo = Dia04ActTime.video14;

        // referencia al objeto TextView
        final TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        // Encuentra la referencia al GifImageView en el XML de tu layout
        gifImageView = view.findViewById(R.id.gifImageView);
        // Cargar el GIF en el GifImageView usando Glide
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView medalla = view.findViewById(R.id.ejer14);
        // Aplica el tinte rojo al icono del ejercicio actual
        medalla.setImageResource(R.drawable.ic_ejercicios);
        // getContext() is non-null here only because onCreateView runs while the fragment is
        // attached.
        medalla.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = medalla.getLayoutParams();
        // The height is set on the existing params object without a requestLayout call, so it
        // takes effect on the first layout pass after inflation.
        params.height = 100;

        // Final copies are captured by the info listener so the detail screen gets the values read
        // at view creation.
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

                // Opening the detail screen pauses the countdown; only the continuar button starts
                // a fresh timer from timeRemaining.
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
        // timePause must be a whole number of seconds; a null or non-numeric value throws
        // NumberFormatException and the view is never built.
        duration = Integer.parseInt(timePause);

        // Configurar la barra de progreso con el tiempo de descanso proporcionado
        progressBar = view.findViewById(R.id.progressBar);

        // Invertir el rotulo para descontar el tiempo del reloj
        progressBar.setRotation(180);

        // Both timers write into this view and progressBar, so they must be found before any timer
        // starts.
        textView = view.findViewById(R.id.timer);

        // inicializa el motor de texto a voz
        ttsManager = new TTSManager();
        // Initialised before any listener or timer can call initQueue on it.
        ttsManager.init(getContext());

        // Convertir la duración de segundos a milisegundos
        long durationInSeconds = duration * 1000;

        // Pausing only sets the flag; the running timer sees it on its next tick and cancels
        // itself, leaving timeRemaining at the last shown value.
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

        ImageView ejer13 = view.findViewById(R.id.left);
        ejer13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Código para cargar el fragmento del ejercicio anterior
                isPaused = true;
                // isCanceled stops the running timer on its next tick, so its onFinish cannot also
                // load M14 after this navigation.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicio0Name;
                    ttsManager.initQueue(textToSpeak);
                }
                loadFragment(new M13());
            }
        });

        // Obtener una referencia a la imagen y agregar un OnClickListener
        ImageView ejer15 = view.findViewById(R.id.right);
        ejer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Código para cargar el fragmento del ejercicio siguiente
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }
                // Skipping forward goes straight to M14, the exercise whose name was just spoken.
                loadFragment(new M14());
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
                // Both flags are cleared before the new timer starts, or its first tick would
                // cancel it at once.
                isCanceled = false;
                // Resumes from the last saved tick; if pressed before any tick has run,
                // timeRemaining is 0 and the timer finishes almost immediately, loading M14.
                long duration2 = timeRemaining;
                // Crear un CountDownTimer con la duración y el intervalo de actualización
                new CountDownTimer(duration2, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar el texto con la cuenta regresiva actual
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is remaining time as a percentage of the full pause: millis
                            // / (seconds*10). For 30 s with 15000 ms left, 15000 / 300 = 50. If
                            // duration is 0 this divides by zero.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Calcula el progreso
                            progressBar.setProgress(progress);/*Calcula el progreso actual de la barra de circulo*/
                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Detener el temporizador
                            cancel();
                        }
                    }

                    // The resumed timer plays no whistle or voice cue on finish, unlike the first
                    // timer.
                    @Override
                    public void onFinish() {
                        // Cuando el temporizador termina, cargar el fragmento del ejercicio
                        loadFragment(new M14());
                    }
                }.start();
            }
        });

        // Iniciar el contador con la duración proporcionada
        new CountDownTimer(durationInSeconds, 100) { // Actualizar cada 100 ms
            // Every 100 ms this updates the text and bar only while running; once paused or
            // canceled it cancels itself, so a pause cannot be undone by clearing the flags
            // afterwards.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar el texto con la cuenta regresiva actual
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same percentage as the resumed timer: remaining millis / (duration seconds *
                    // 10), giving 100 at start and 0 at the end.
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Calcula el progreso
                    progressBar.setProgress(progress);/*Calcula el progreso actual de la barra de circulo*/
                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Detener el temporizador
                    cancel();
                }
            }

            // Only reached if the timer was never paused or canceled; a canceled timer does not
            // call onFinish.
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
                // Clears the bar, since the last tick can leave a small non-zero value.
                progressBar.setProgress(0);

                // Cargar el fragmento del ejercicio
                loadFragment(new M14());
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
        // Leaving the screen pauses the countdown; nothing resumes it automatically when the
        // fragment returns.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is null once the fragment is detached, so a timer finishing after detach
        // would throw here.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
