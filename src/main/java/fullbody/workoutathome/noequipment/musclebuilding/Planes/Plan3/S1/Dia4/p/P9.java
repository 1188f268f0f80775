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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.w.M9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Rest screen shown before exercise 09. It counts down the pause time, then moves on to M9. The
 * left arrow goes back to M8.
 */
public class P9 extends Fragment {
    private GifImageView gifImageView;
    private  int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    String  ejercicio0Name,ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The name of exercise 08 is kept only so the left arrow can speak it before returning to
        // M8.
        ejercicio0Name = Dia04ActTime.ejercicio08;
        ejercicioName = Dia04ActTime.ejercicio09;
        ejercicioDesc = Dia04ActTime.desc09;
        ejercicioGif = Dia04ActTime.gif09;
        ejercicioVideo = Dia04ActTime.video09;
        // Enlazar con las vistas del diseño
        TextView titulo = view.findViewById(R.id.titulo);

        // Establecer los valores en las vistas
        titulo.setText(ejercicioName);

        // Busca el GifImageView por su ID y carga el archivo GIF utilizando Glide
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        ImageView ejer9 = view.findViewById(R.id.ejer9);
        ejer9.setImageResource(R.drawable.ic_ejercicios);


        // SRC_IN keeps the icon's shape and paints it fully in the dark red colour.
        ejer9.setColorFilter(
                ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN
        );
        // The params are changed in place before the first layout, so the new height takes effect
        // without a further request.
        ViewGroup.LayoutParams params = ejer9.getLayoutParams();
        params.height = 100; // Establece la altura en píxeles (px)
        // Almacena las variables en variables locales
        final String title = ejercicioName;
        final String description = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;


        // Encuentra el LinearLayout con el id "info"
        LinearLayout infoLayout = view.findViewById(R.id.info);

        // Configura el clic en el LinearLayout
        infoLayout.setOnClickListener(new View.OnClickListener() {
            // Only isPaused is set here. The countdown stops on its next tick, and the play button
            // is needed to resume it.
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Marcar que el timer está en pausa
                isPaused = true;
                // Crear un Intent para abrir la actividad con los datos que se desean mostrar
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                // Iniciar la actividad
                startActivity(intent);
            }
        });
        TextView textPausa = view.findViewById(R.id.textPausa); // TextView
        // Reemplazar el texto del TextView con el recurso de texto
        textPausa.setText(R.string.preparate);

            // Obtener las preferencias del usuario
            sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
            // timePause must be an integer number of seconds above zero. Otherwise parsing throws,
            // or the progress divisor becomes zero.
            duration = Integer.parseInt(Dia04ActTime.timePause);

            // Obtener las vistas del temporizador
            progressBar = view.findViewById(R.id.progressBar);
            // The bar is rotated so the falling percentage drains from the opposite side.
            progressBar.setRotation(180);
            textView = view.findViewById(R.id.timer);
            ttsManager = new TTSManager();
            ttsManager.init(getContext());

            // Example: a timePause of 45 gives 45000 ms.
            long durationInMillis = duration * 1000;
        ImageView btnPause = view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            // The timer is not stopped here; it cancels itself on its next tick once isPaused is
            // true.
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Marcar que el timer está en pausa
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String tiempoRestante = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(tiempoRestante);
                }
            }
        });


        ImageView navigateLeftButton = view.findViewById(R.id.left);
        navigateLeftButton.setOnClickListener(new View.OnClickListener() {
            // Both flags are set so the running timer stops itself and cannot later call
            // loadFragment on a replaced screen.
            @Override
            public void onClick(View view) {
                // Navegar al fragmento anterior
                isPaused = true; // Pausar el temporizador antes de navegar
                isCanceled = true;
                // Leer el nombre del ejercicio anterior si está habilitado en la configuración
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio0Name2 = ejercicio0Name ;
                    ttsManager.initQueue(ejercicio0Name2);
                }
                loadFragment(new M8());
            }
        });


        ImageView btnNextConPausa = view.findViewById(R.id.right);
        btnNextConPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navegar al fragmento siguiente
                isPaused = true; // Pausar el temporizador antes de navegar
                isCanceled = true;
                // Leer el nombre del ejercicio siguiente si está habilitado en la configuración
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName2 = ejercicioName ;
                    ttsManager.initQueue(ejercicioName2);
                }
                loadFragment(new M9());
            }
        });

            ImageView btnPlay = view.findViewById(R.id.continuar);
            btnPlay.setOnClickListener(new View.OnClickListener() {
                // The flags are cleared and a new timer starts from the saved timeRemaining. If
                // this runs before any tick, it is 0 and M9 loads at once.
                @Override
                public void onClick(View view) {
                    if (sharedPref.getBoolean("voz", true)) {
                        String tiempoRestante = getResources().getString(R.string.sn_weiter);
                        ttsManager.initQueue(tiempoRestante);
                    }
                    gifImageView.startAnimation();
                    // Marcar que el timer ya no está en pausa
                    isPaused = false;
                    isCanceled = false;
                    // Inicia el temporizador desde el tiempo restante
                    long remainingTime = timeRemaining;
                    new CountDownTimer(remainingTime, 100) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            if (!isPaused && !isCanceled) {
                                // Actualizar TextView y ProgressBar
                                long seconds = millisUntilFinished / 1000;
                                textView.setText(String.valueOf(seconds));

                                // Calcular progreso como un porcentaje del temporizador restante
                                int progress = (int) (millisUntilFinished / (duration * 10));
                                progressBar.setProgress(progress);


                                // Guardar el tiempo restante en una variable adicional
                                timeRemaining = millisUntilFinished;
                            } else {
                                // Si el timer está en pausa, cancelar el temporizador
                                cancel();
                            }
                        }

                        // When resumed, the countdown moves on without the whistle or spoken name.
                        @Override
                        public void onFinish() {
                            // Cuando se completa el temporizador, llamar al siguiente fragmento
                            loadFragment(new M9());
                        }
                    }.start();

                }
            });
            // This is the initial countdown at 100 ms ticks. Once it cancels itself through the
            // flags, it never restarts.
            new CountDownTimer(durationInMillis, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        // Código para actualizar el temporizador en cada tic, solo si no está en pausa
                        long seconds = millisUntilFinished / 1000;
                        textView.setText(String.valueOf(seconds));

                        // Calcular progreso como un porcentaje del temporizador restante
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress); // Ajustar el progreso
                        // Guardar el tiempo restante en una variable adicional
                        timeRemaining = millisUntilFinished;
                    } else {
                        // Si el timer está en pausa, cancelar el temporizador
                        cancel();
                    }
                }

                @Override
                public void onFinish() {

                    // Both settings default to on when they are unset.
                    if (sharedPref.getBoolean("pito", true)) {
                        SoundPool.playWhistle(getContext()); // Suena el pito
                    }
                    // Leer el texto del ejercicio al iniciar el nuevo ejercicio en voz alta
                    if (sharedPref.getBoolean("voz", true)) {
                        String ejercicioText = ejercicioName; // Obtener el nombre del ejercicio
                        ttsManager.initQueue(ejercicioText); // Leer el nombre del ejercicio
                    }
                    progressBar.setProgress(0);
                    loadFragment(new M9());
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

    /**
     * Going to the background pauses the countdown; only the play button resumes it.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Pausar la animación cuando el fragmento está en segundo plano
        gifImageView.stopAnimation();
        isPaused = true;

    }

    // Cargar un nuevo Fragment
    public void loadFragment(Fragment fragment) {
        // This requires the fragment to still be attached to its activity.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
