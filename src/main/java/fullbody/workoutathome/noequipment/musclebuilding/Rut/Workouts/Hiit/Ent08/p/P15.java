package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08.Hiit08Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08.w.M15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08.exercise.M9;

/**
 * Pause screen shown before exercise 15: a countdown of Hiit08Act.timePause seconds that then
 * moves on to M15, with left returning to M9.
 */
public class P15 extends Fragment {

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    // Establecer la variable isPaused como global
    private boolean isPaused = false;
    // Establecer la variable isCanceled como global
    private boolean isCanceled = false;
    // Establecer la variable para almacenar el tiempo restante como global
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause, container, false);

        // Obtener los datos del ejercicio actual y el nombre del ejercicio anterior
        ejercicio0Name = Hiit08Act.ejercicio09;
        // ejercicio0Name is the previous exercise (09), spoken when going back; the rest describe
        // exercise 15.
        ejercicioName = Hiit08Act.ejercicio15;
        ejercicioDesc = Hiit08Act.desc15;
        ejercicioGif = Hiit08Act.gif15;
        ejercicioVideo = Hiit08Act.video15;

        // Cambiar el texto del TextView del titulo del ejercicio
        TextView nombreEjercicio = view.findViewById(R.id.titulo);
        nombreEjercicio.setText(ejercicioName);

        // Cargar el GIF con Glide
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Establecer la imagen y el color del ícono
        ImageView icono = view.findViewById(R.id.ejer15);
        icono.setImageResource(R.drawable.ic_ejercicios);
        icono.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Cambiar la altura del ImageView al cambiar la imagen
        ViewGroup.LayoutParams params = icono.getLayoutParams();
        // The height is in pixels, not dp, so it looks different across screen densities.
        params.height = 100;

        // Obtener los datos asociados al ejercicio actual
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        // Abrir el detalle del ejercicio
        LinearLayout layout = view.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener el GIF
                gifImageView.stopAnimation();
                // Establecer la variable isPaused en true
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        // Reemplazar el texto "Pause" por "preparate"
        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must hold a whole number of seconds; any other text makes parseInt throw and
        // the view is never built.
        duration = Integer.parseInt(Hiit08Act.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating 180 degrees makes the bar drain from the opposite side as the remaining time
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is computed in int before widening, e.g. 30 seconds gives 30000 ms.
        final long totalDurationInMs = duration * 1000; // Duración en milisegundos

        // Agregar onClick al ImageView loading-pausa
        ImageView imagenPausa = view.findViewById(R.id.pausa);
        imagenPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Establecer la variable isPaused en true
                isPaused = true;
                // Reproducir el mensaje de voz
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        // Agregar onClick al ImageView left para mostrar el fragment anterior
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Establecer la variable isPaused en true
                isPaused = true;
                // Establecer la variable isCanceled en true
                isCanceled = true;
                // Decir el nombre del ejercicio anterior
                if (sharedPref.getBoolean("voz", true)) {
                    String ejer0 = ejercicio0Name;
                    ttsManager.initQueue(ejer0);
                }
                // Mostrar el fragment con el ejercicio anterior
                loadFragment(new M9());
            }
        });

        // Agregar onClick al ImageView right para mostrar el fragment siguiente
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Establecer la variable isPaused en true
                isPaused = true;
                // Establecer la variable isCanceled en true
                isCanceled = true;
                // Decir el nombre del ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    String ej = ejercicioName;
                    ttsManager.initQueue(ej);
                }
                // Mostrar el fragment con el siguiente ejercicio
                loadFragment(new M15());
            }
        });

        // Agregar onClick al ImageView continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reproducir el mensaje de voz
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_pause);
                }
                gifImageView.startAnimation();
                // Establecer la variable isPaused en false
                isPaused = false;
                // Establecer la variable isCanceled en false
                isCanceled = false;

                // Obtener el tiempo restante
                long timerDuration = timeRemaining;

                // Crear el nuevo temporizador con el tiempo restante
                CountDownTimer countDownTimer = new CountDownTimer(timerDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Si el temporizador está pausado o cancelado, cancelar el temporizador
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Actualizar el texto del TextView con el tiempo restante
                            long secondsRemaining = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(secondsRemaining));
                            // Actualizar la barra de progreso
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Almacenar el tiempo restante para pausar el temporizador
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Mostrar el siguiente fragment al finalizar el temporizador
                        loadFragment(new M15());
                    }
                };
                // Iniciar el temporizador con el nuevo tiempo restante
                countDownTimer.start();
            }
        });

        // Crear el temporizador de countdown
        CountDownTimer countDownTimer = new CountDownTimer(totalDurationInMs, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Si el temporizador está pausado o cancelado, cancelar el temporizador
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Actualizar el texto del TextView con el tiempo restante
                    long secondsRemaining = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(secondsRemaining));
                    // Actualizar la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Almacenar el tiempo restante para pausar el temporizador
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Reproducir el sonido del pito cuando termine el temporizador
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                // Reproducir el mensaje de voz
                if (sharedPref.getBoolean("voz", true)) {
                    String ej = ejercicioName;
                    ttsManager.initQueue(ej);
                }
                // Establecer la barra de progreso en 0
                progressBar.setProgress(0);
                // Mostrar el siguiente fragment al finalizar el temporizador
                loadFragment(new M15());
            }
        };

        // Iniciar el temporizador de countdown
        countDownTimer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reanudar la animación del GIF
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
        // Establecer la variable isPaused en true
        isPaused = true;
    }

    // Cargar un fragment en content_main
    public void loadFragment(Fragment fragment) {
        // getActivity() is null once the fragment is detached, so a timer finishing after that
        // would throw here.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
