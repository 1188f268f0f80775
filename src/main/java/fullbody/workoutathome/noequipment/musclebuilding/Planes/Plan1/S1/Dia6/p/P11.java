package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Pause screen shown before exercise 11 of Dia06ActTime. It counts down the rest time, then
 * replaces itself in R.id.content_main with M11. The left arrow goes back to M10.
 */
public class P11 extends Fragment {

    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Shared by every listener and timer tick. Setting it true stops the running countdown at its
     * next tick, within about 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false; // Variable adicional para rastrear si se ha hecho clic en los botones
    /**
     * Holds the last ticked value in milliseconds. The continue button restarts the countdown from
     * it.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante

    public P11() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name, spoken when the left arrow is pressed.
        ejercicio0Name = Dia06ActTime.ejercicio10;
        ejercicioName = Dia06ActTime.ejercicio11;
        ejercicioDesc = Dia06ActTime.desc11;
        ejercicioGif = Dia06ActTime.gif11;
        ejercicioVideo = Dia06ActTime.video11;

        TextView tituloEjer = rootView.findViewById(R.id.titulo);
        tituloEjer.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imagenEjerc1 = rootView.findViewById(R.id.ejer11);
        imagenEjerc1.setImageResource(R.drawable.ic_ejercicios);
        imagenEjerc1.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params2 = imagenEjerc1.getLayoutParams();
        // The height is in raw pixels, not dp. It marks the current exercise's icon in the row.
        params2.height = 100; // Establecer la altura deseada en píxeles

        // Guardar los datos en variables locales para su uso en el click listener
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout linearLayoutInfo = rootView.findViewById(R.id.info);
        linearLayoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation(); // Detener la animación
                // Opening the detail screen pauses the countdown. It resumes only through the
                // continue button.
                isPaused = true; // Indicar que el temporizador se ha pausado

                // Abrir la actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textoPausa = rootView.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Configurar ProgressBar
        duration = Integer.parseInt(Dia06ActTime.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating 180 degrees makes the bar empty in the opposite direction as the progress value
        // falls.
        progressBar.setRotation(180); // Rotar 180 grados
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Calcular la duración en milisegundos
        long durationMillis = duration * 1000;
        ImageView pausar = rootView.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation(); // Detener la animación
                // The timer is not cancelled directly. Its next onTick sees the flag and cancels
                // it.
                isPaused = true; // Indicar que el temporizador se ha pausado

                if (sharedPref.getBoolean("voz", true)) {
                    // Obtener el texto deseado
                    String textoDeseado = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoDeseado);
                }
            }
        });

        ImageView izquierda = rootView.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Indicar que el temporizador se ha pausado
                // Marks the timer as abandoned so it never reaches onFinish and loads a second
                // fragment over the one chosen here.
                isCanceled = true; // Indicar que se ha hecho clic en un botón
                if (sharedPref.getBoolean("voz", true)) {
                    // Obtener el texto deseado
                    String textoDeseado = ejercicio0Name;
                    ttsManager.initQueue(textoDeseado);
                }
                loadFragment(new M10()); // Vuelve a la pantalla anterior
            }
        });

        ImageView derecha = rootView.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Indicar que el temporizador se ha pausado
                isCanceled = true; // Indicar que se ha hecho clic en un botón
                if (sharedPref.getBoolean("voz", true)) {
                    // Obtener el texto deseado
                    String textoDeseado = ejercicioName;
                    ttsManager.initQueue(textoDeseado);
                }
                loadFragment(new M11()); // Pasa al siguiente ejercicio
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    // Obtener el texto deseado
                    String textoDeseado = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoDeseado);
                }

                // Reanudar el GIF de la clase de ejercicio
                gifImageView.startAnimation();

                isPaused = false; // Indicar que el temporizador está en funcionamiento
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it.
                isCanceled = false; // Restablecer la variable isCanceled

                // Reanudar el temporizador desde donde se pausó
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualiza el texto del temporizador con los segundos restantes
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calcular el progreso en función de la duración y los milisegundos
                            // restantes
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // El temporizador ha finalizado, realizar las acciones necesarias...
                        loadFragment(new M11());
                    }
                }.start();
            }
        });

        // Iniciar el temporizador
        new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) { // Continuar con el temporizador si no se ha hecho clic en los
                    // botones
                    // Actualiza el texto del temporizador con los segundos restantes
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calcular el progreso en función de la duración y los milisegundos restantes
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    // A cancelled timer skips onFinish, so pausing or navigating never triggers
                    // the move to M11 from here.
                    cancel(); // Cancelar el temporizador si se ha hecho clic en los botones
                }
            }

            // Runs only after an uninterrupted rest, so the whistle and the announcement of the
            // next exercise come only then.
            public void onFinish() {
                // Reproducir el silbato
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // Obtener el texto deseado
                    String textoDeseado = ejercicioName;
                    ttsManager.initQueue(textoDeseado);
                }

                // El temporizador ha finalizado, realizar las acciones necesarias...

                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown, so it does not navigate while the fragment is
        // in the background.
        isPaused = true;
    }

    // Cargar fragmento
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
