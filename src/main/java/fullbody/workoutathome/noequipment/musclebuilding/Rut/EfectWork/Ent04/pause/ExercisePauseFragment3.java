package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.Ent04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.w.M9;

/**
 * Pause screen shown before the ninth exercise of the Ent04 routine: counts down the rest time,
 * then replaces itself with M9. Left goes back to M8 and right
 * skips ahead.
 */
public class ExercisePauseFragment3  extends Fragment {

    /**
     * Name of the previous exercise. It is only spoken when the user jumps back with the left
     * arrow.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds still left on the countdown, refreshed on every running tick. The continue
     * button restarts the countdown from this value.
     */
    private long timeRemaining = 0;

    private SharedPreferences sharedPref;

    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Cargar los valores desde Ent04Act
        ejercicio0Name = Ent04Act.ejercicio08;
        // All exercise data is read from static fields of Ent04Act, so those fields must be filled
        // before this fragment is created.
        ejercicioName = Ent04Act.ejercicio09;
        ejercicioDesc = Ent04Act.desc09;
        ejercicioGif = Ent04Act.gif09;
        ejercicioVideo = Ent04Act.video09;

        TextView title = (TextView) view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        // Obtener una referencia al GifImageView
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // Cargar la imagen GIF utilizando Glide
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView iconoInfo = view.findViewById(R.id.ejer9);

        iconoInfo.setImageResource(R.drawable.ic_ejercicios);

        // Definir el color personalizado
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);

        // Aplicar el color al icono
        iconoInfo.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        // Fixed icon height in pixels, set through the existing layout params of the icon.
        int altOb = 100;

        ViewGroup.LayoutParams layoutParams = iconoInfo.getLayoutParams();

        layoutParams.height = altOb;


        // Copied into locals so the click listener below captures the values as they are when the
        // view is created.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout lyinfo = view.findViewById(R.id.info);

        lyinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Detener la animación del GIF
                gifImageView.stopAnimation();

                // Establecer isPaused en true para interrumpir el temporizador
                isPaused = true;

                // Opens the detail screen with the same title, description, GIF and video keys
                // that the pause screen uses.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc",  desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video );

                startActivity(intent);

            }
        });

        TextView regre = view.findViewById(R.id.textPausa);

        regre.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Rest length in seconds, parsed from a string. A value that is not a number throws
        // NumberFormatException here.
        duration = Integer.parseInt(Ent04Act.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar empties in the opposite direction as the time runs out.
        progressBar.setRotation(180);

        // Configurar la vista de texto para mostrar la duración restante
        textView = (TextView) view.findViewById(R.id.timer);

        // Inicializar TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Convertir la duración en milisegundos
        long durationInMs = duration * 1000;

        ImageView detener = view.findViewById(R.id.pausa);

        detener.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Detener la animación del GIF
                gifImageView.stopAnimation();

                // Establecer isPaused en true para interrumpir el temporizador
                isPaused = true;

                // Verificar si el modo de sonido está activado en las preferencias
                if (sharedPref.getBoolean("voz", true)) {

                    String stoped = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(stoped);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isCanceled, together with isPaused, stops the running timer on its next tick, so
                // it can no longer load M9 on top of the screen chosen here.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String stoped0 = ejercicio0Name;

                    ttsManager.initQueue(stoped0);
                }

                loadFragment(new M8());
            }
        });

        ImageView right = view.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String stoped1 = ejercicioName;

                    ttsManager.initQueue(stoped1);
                }

                loadFragment(new M9());
            }
        });

        // The "continue" button. It clears both flags and starts a new timer for the remaining
        // time, because a cancelled timer cannot be resumed.
        ImageView pausa = view.findViewById(R.id.continuar);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {

                    String start = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(start);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Iniciar un nuevo temporizador con la duración restante
                long remainingDuration = timeRemaining;

                // Ticks every 100 ms. The time left is only tracked while neither flag is set.
                new CountDownTimer(remainingDuration, 100) {
                    // Método que se llama en cada tick del temporizador
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Verificar si el temporizador está en pausa
                        if (!isPaused && !isCanceled) {

                            // Actualizar el texto de la vista de texto con la duración restante en segundos
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar la barra de progreso con la duración restante
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            progressBar.setProgress(progress);

                            // Actualizar la variable `timeRemaining` la duración restante
                            timeRemaining = millisUntilFinished;

                        } else {
                            // Si se hace clic en pausa, cancelar temporizador
                            cancel();
                        }

                    }

                    // Método que se llama cuando el temporizador termina
                    @Override
                    public void onFinish() {

                        // On this path no whistle or voice is played, unlike when the first timer
                        // finishes.
                        loadFragment(new M9());
                    }
                }.start();
            }
        });


        // First countdown over the full rest time. Once a pause cancels it, only the timer started
        // by the continue button can finish the rest.
        new CountDownTimer(durationInMs, 100) {
            // Método que se llama en cada tick del temporizador
            @Override
            public void onTick(long millisUntilFinished) {

                // Verificar si el temporizador está en pausa
                if (!isPaused && !isCanceled) {

                    // Actualizar el texto de la vista de texto con la duración restante en segundos
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar la barra de progreso con la duración restante
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualizar la variable `timeRemaining` la duración restante
                    timeRemaining = millisUntilFinished;

                } else {
                    // Si se hace clic en pausa, cancelar temporizador
                    cancel();
                }

            }

            // Método que se llama cuando el temporizador termina
            @Override
            public void onFinish() {
                // Verificar si el modo de sonido está activado en las preferencias
                if (sharedPref.getBoolean("pito", true)) {
                    // Reproducir el silbato
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {

                    String stoped2 = ejercicioName;

                    ttsManager.initQueue(stoped2);
                }

                // Reiniciar la barra de progreso
                progressBar.setProgress(0);

                // Moves on to the ninth exercise once the rest is over.
                loadFragment(new M9());
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Resumes the GIF animation each time the fragment becomes visible again.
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

        // Pausar el contador y la animación del GIF cuando la actividad se pausa
        gifImageView.stopAnimation();
        // Leaving the screen counts as a pause, so the countdown stops on its next tick. It only
        // restarts when the user presses continue.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main of the host activity. The fragment must still be
     * attached, because getActivity() is dereferenced here.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction fragmentTranssaccion = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTranssaccion.replace(R.id.content_main, fragment);
        fragmentTranssaccion.commit();

    }

}
