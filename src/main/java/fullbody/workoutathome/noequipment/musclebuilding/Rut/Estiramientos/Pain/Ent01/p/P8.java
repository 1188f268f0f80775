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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.timer.M8;

/**
 * Rest screen shown before the eighth exercise of the PainEnt01 routine. It counts down
 * PainEnt01.timePause seconds, then replaces itself with M8. Left goes back to M7 and right skips
 * ahead to M8. A single pair of flags controls every countdown this fragment starts.
 */
public class P8 extends Fragment {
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

        // ejercicio0Name holds the previous exercise's name. It is only spoken when going back
        // with the left button. Every other field describes the upcoming exercise.
        ejercicio0Name = PainEnt01.ejercicio07;
        ejercicioName = PainEnt01.ejercicio08;
        ejercicioDesc = PainEnt01.desc08;
        ejercicioGif = PainEnt01.gif08;
        ejercicioVideo = PainEnt01.video08;

        final TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView eje8 = rootView.findViewById(R.id.ejer8);
        eje8.setImageResource(R.drawable.ic_ejercicios);
        eje8.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in raw pixels, not dp, so its on-screen size varies with screen density.
        // Only the layout params object is changed here.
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
                // Setting isPaused makes the running countdown cancel itself on its next tick, so
                // returning from the detail screen needs the continue button to resume.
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
        // Integer.parseInt throws NumberFormatException if timePause is empty or not numeric,
        // which would fail the whole view creation.
        duration = Integer.parseInt(PainEnt01.timePause); // Duración en segundos

        progressBar = rootView.findViewById(R.id.progressBar);
        // The view is rotated 180 degrees so the bar visually drains from the opposite end as the
        // progress value falls.
        progressBar.setRotation(180);
        // Obtener una referencia al TextView
        textView = rootView.findViewById(R.id.timer);

        // Inicializa el TTSManager en el onCreateView del Fragment
        ttsManager = new TTSManager();
        // The speech engine is set up before any click handler or timer can queue speech through
        // it.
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
                // Pausing only raises the flag. The timer stops at its next 100 ms tick, and
                // timeRemaining keeps the value from the last tick that ran.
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
                // Both flags are raised before the fragment is replaced, so any countdown still
                // running cancels on its next tick instead of reaching onFinish.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String lastExercise = ejercicio0Name;
                    ttsManager.initQueue(lastExercise);
                }
                loadFragment(new M7());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Skipping ahead raises the same flags as going back, so the countdown cannot also
                // load M8 a second time.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String nextExercise = ejercicioName;
                    ttsManager.initQueue(nextExercise);
                }
                loadFragment(new M8());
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
                // Both flags are cleared before the new timer starts. Otherwise its first tick
                // would cancel it straight away. Each press creates a new timer, and every older
                // timer has already cancelled itself or will on its next tick.
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining;

                // The timer resumes from the last saved tick. If continue is pressed before any
                // tick ran, timeRemaining is still 0 and the timer finishes almost at once.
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
                        // When the resumed countdown finishes, it moves on without the whistle or
                        // the spoken name and leaves the bar as it was.
                        loadFragment(new M8());
                    }
                };
                timer.start();
            }
        });


        // Crear un CountDownTimer que se ejecutará durante totalTime milisegundos con un intervalo de 100 milisegundos
        CountDownTimer timer = new CountDownTimer(totalTime, 100) {
            // Este método se llama cada vez que pasa el intervalo de tiempo especificado (100 milisegundos)
            public void onTick(long millisUntilFinished) {
                // This tick is the only place the flags are read, so a pause takes effect at most
                // 100 ms late.
                if (!isPaused && !isCanceled) {
                    // Actualizar el texto con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar el progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // The saved value is what the continue button resumes from.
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
                    // The whistle defaults to on when the "pito" key has never been stored.
                    SoundPool.playWhistle(getContext());
                }
                // Speech defaults to on when the "voz" key has never been stored.
                if (sharedPref.getBoolean("voz", true)) {
                    String nextExercise = ejercicioName;
                    ttsManager.initQueue(nextExercise);
                }
                // Establecer el progreso de la barra de progreso a cero
                progressBar.setProgress(0);
                // The transaction uses getActivity(). If this fires after the fragment is
                // detached, getActivity() returns null.
                loadFragment(new M8());
            }
        };
        timer.start(); // Iniciar el temporizador

        return rootView;
    }

    @Override
    public void onStart() {
        // The animation restarts on every return to the started state, including after the detail
        // screen closes. The countdown does not restart until continue is pressed.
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

    /**
     * Leaving the screen pauses the countdown through the shared flag. Nothing resumes it
     * automatically.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        // Detener la animación y pausar el temporizador
        gifImageView.stopAnimation();
        isPaused = true;
    }

    // Método para cargar el Fragment
    public void loadFragment(Fragment fragment) {
        // carga el Fragment seleccionado
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The transaction replaces whatever is in content_main. It is not added to the back stack.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
