package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.PainEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.timer.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.timer.M9;

/**
 * Rest screen shown before the ninth exercise of the PainEnt01 routine. It counts down
 * PainEnt01.timePause seconds, then replaces itself with M9. Left goes back to M8 and right skips
 * ahead to M9.
 */
public class P9 extends Fragment {
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private ProgressBar progressBar;
    private TextView textView;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds the previous exercise's name, spoken only when going back. The
        // other fields describe exercise nine.
        ejercicio0Name = PainEnt01.ejercicio08;
        ejercicioName = PainEnt01.ejercicio09;
        ejercicioDesc = PainEnt01.desc09;
        ejercicioGif = PainEnt01.gif09;
        ejercicioVideo = PainEnt01.video09;

        final TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView eje8 = rootView.findViewById(R.id.ejer9);
        eje8.setImageResource(R.drawable.ic_ejercicios);
        eje8.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in raw pixels, not dp, and is set only on the layout params of the ninth
        // marker.
        int height = 100; // Altura deseada en píxeles
        ViewGroup.LayoutParams layoutParams = eje8.getLayoutParams();
        layoutParams.height = height; // Establecer el nuevo tamaño en píxeles

        final String title = ejercicioName;
        final String description = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout layoutContent = rootView.findViewById(R.id.info);
        layoutContent.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown cancels itself on its next tick, and only the continue button
                // starts a new one.
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", description);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        final TextView textoPausa = rootView.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric or empty timePause throws NumberFormatException here.
        duration = Integer.parseInt(PainEnt01.timePause); // Duración en segundos

        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the falling progress value drain from the opposite end.
        progressBar.setRotation(180);
        // Obtener una referencia al TextView
        textView = rootView.findViewById(R.id.timer);

        // Inicializa el TTSManager en el onCreateView del Fragment
        ttsManager = new TTSManager();
        // The speech engine must exist before any handler or timer queues text on it.
        ttsManager.init(getContext());

        // Calcular el tiempo total en milisegundos
        long totalTime = duration * 1000;

        // PAUSE
        // Obtener una referencia a la vista
        ImageView pause = rootView.findViewById(R.id.pausa);
        // Agregar un listener de clic para detener la animación
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener la animación del GifImageView
                gifImageView.stopAnimation();
                // This only raises the flag. The timer stops within 100 ms, and timeRemaining
                // keeps the last tick's value.
                isPaused = true;
                // Verificar si el sonido está activado
                if (sharedPref.getBoolean("voz", true)) {
                    // Reproducir sonido
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // The flags are raised before the fragment is replaced, so the live countdown
                // cancels rather than reaching onFinish.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String lastExercise = ejercicio0Name;
                    ttsManager.initQueue(lastExercise);
                }
                loadFragment(new M8());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // The same flags are raised so the countdown cannot load M9 a second time.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String nextExercise = ejercicioName;
                    ttsManager.initQueue(nextExercise);
                }
                loadFragment(new M9());
            }
        });

        // CONTINUAR
        // Obtener una referencia a la vista
        ImageView continuar = rootView.findViewById(R.id.continuar);
        // Agregar un listener de clic para reanudar la animación
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Verificar si el sonido está activado
                if (sharedPref.getBoolean("voz", true)) {
                    // Reproducir sonido
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }
                // Reanudar la animación del GifImageView
                gifImageView.startAnimation();
                // The flags must be cleared before starting, or the new timer's first tick cancels
                // it.
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining;

                // The timer resumes from the last saved tick. A timeRemaining of 0 makes it finish
                // almost at once.
                CountDownTimer timer = new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar el texto con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualizar el progreso
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante

                        } else {
                            // Cancelar el temporizador si está en pausa
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // The resumed countdown moves on without the whistle or the spoken name.
                        loadFragment(new M9());
                    }
                };
                timer.start();
            }
        });


        // Crear un CountDownTimer que se ejecutará durante totalTime milisegundos con un intervalo de 100 milisegundos
        CountDownTimer timer = new CountDownTimer(totalTime, 100) {
            // Este método se llama cada vez que pasa el intervalo de tiempo especificado (100 milisegundos)
            public void onTick(long millisUntilFinished) {
                // Pause and navigation take effect only here, at most 100 ms after the flag is
                // set.
                if (!isPaused && !isCanceled) {
                    // Actualizar el texto con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar el progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    // Cancelar el temporizador si está en pausa
                    cancel();
                }
            }

            // Este método se llama cuando el temporizador llega a cero
            public void onFinish() {
                // Verificar si el sonido está activado
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle defaults to on when the "pito" key is unset.
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String nextExercise = ejercicioName;
                    ttsManager.initQueue(nextExercise);
                }
                // Establecer el progreso de la barra de progreso a cero
                progressBar.setProgress(0);
                // The transaction relies on getActivity(), which returns null if the fragment has
                // already been detached.
                loadFragment(new M9());
            }
        };
        timer.start(); // Iniciar el temporizador

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación del GifImageView
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GifImageView cuando el fragment deja de ser visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Detener la animación y pausar el temporizador
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown, and it resumes only through the continue
        // button.
        isPaused = true;
    }

    // Método para cargar el Fragment
    public void loadFragment(Fragment fragment) {
        // carga el Fragment seleccionado
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The transaction replaces whatever is in content_main and is not added to the back stack.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
