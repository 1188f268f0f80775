package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia03.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia03.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia03.w.M4;

/**
 * Rest screen shown before the fourth exercise of Dia03; when the countdown ends it moves on to
 * M4, the left arrow goes back to M3 and the right arrow skips ahead to M4.
 */
public class P4 extends Fragment {
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private boolean isPaused = false; // Indica si el temporizador está en pausa
    private boolean isCanceled = false;
    private long timeRemaining = 0; // Tiempo restante del temporizador

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia03.ejercicio03;
        ejercicioName = Dia03.ejercicio04;
        ejercicioDesc = Dia03.desc04;
        ejercicioGif = Dia03.gif04;
        ejercicioVideo = Dia03.video04;
        TextView exercise = view.findViewById(R.id.titulo);
        exercise.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Carga el GIF en el ImageView utilizando Glide
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer = view.findViewById(R.id.ejer4);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in raw pixels, not dp.
        ejer.getLayoutParams().height = 100;

        final String EjercicioName = ejercicioName;
        final String EjercicioDesc = ejercicioDesc;
        final String EjercicioGif = ejercicioGif;
        final String EjercicioVideo = ejercicioVideo;
        // Configurar el clic en el botón para abrir DetailActCls
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and it stays paused until
                // continue is pressed, even after returning.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Pasar los datos adicionales a través del intent
                intent.putExtra("titulo", EjercicioName);
                intent.putExtra("desc", EjercicioDesc);
                intent.putExtra("gif", EjercicioGif);
                intent.putExtra("video", EjercicioVideo);
                startActivity(intent);
            }
        });

        TextView pauseText = view.findViewById(R.id.textPausa);
        pauseText.setText(R.string.preparate);

        // Obtener las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duración de la pausa en segundos
        duration = Integer.parseInt(Dia03.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Establecer el ángulo de inicio de la barra de progreso
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration is in seconds and the timers take milliseconds; the multiply is done in int
        // before widening to long.
        long time = duration * 1000;

        // Configurar el clic en el botón de pauseBut
        ImageView pauseBut = view.findViewById(R.id.pausa);
        pauseBut.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation(); // Detiene la animación del GIF
                isPaused = true; // Establece la bandera en él.

                // Verificar si la voz de texto a voz está activada
                boolean vozEnabled = sharedPref.getBoolean("voz", true);
                if (vozEnabled) {
                    String currentText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(currentText);
                }
            }
        });

        // Configurar el clic en el botón de flecha izquierda
        ImageView backBut = view.findViewById(R.id.left);
        backBut.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true; // Establece la bandera en él.
                // isCanceled also makes any running timer stop on its next tick, so it cannot call
                // loadFragment after this replacement.
                isCanceled = true;

                // Verificar si la voz de texto a voz está activada
                boolean vozEnabled = sharedPref.getBoolean("voz", true);
                if (vozEnabled) {
                    // The left arrow announces the previous exercise's name, because it returns to
                    // M3.
                    String currentText = ejercicio0Name;
                    ttsManager.initQueue(currentText);
                }

                loadFragment(new M3());
            }
        });

        // Configurar el clic en el botón de flecha derecha
        ImageView forwardBut = view.findViewById(R.id.right);
        forwardBut.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true; // Establece la bandera en él.
                isCanceled = true;

                // Verificar si la voz de texto a voz está activada
                boolean vozEnabled = sharedPref.getBoolean("voz", true);
                if (vozEnabled) {
                    String currentText = ejercicioName;
                    ttsManager.initQueue(currentText);
                }

                loadFragment(new M4());
            }
        });

        // Configurar el clic en el botón de continuar
        ImageView continueBut = view.findViewById(R.id.continuar);
        continueBut.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Verificar si la voz de texto a voz está activada
                boolean vozEnabled = sharedPref.getBoolean("voz", true);
                if (vozEnabled) {
                    String currentText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(currentText);
                }

                gifImageView.startAnimation(); // Reinicia la animación del GIF
                isPaused = false; // Cambia la bandera
                isCanceled = false; // Cambia el estado de cancelación
                long remainingTime = timeRemaining;
                // Si el temporizador estaba en pausa, reiniciarlo con el tiempo restante
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Verifica si el temporizador no está en pausa ni cancelado
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calcular el progreso
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Actualizar el progreso del ProgressBar
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        // Unlike the main timer's finish, this finish neither whistles nor speaks;
                        // it only advances.
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        // Main countdown, ticking every 100 ms. When paused or canceled it stops itself on the
        // next tick, and timeRemaining keeps the last value shown so continue can resume from it.
        new CountDownTimer(time, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Verifica si el temporizador no está en pausa ni cancelado
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calcular el progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Actualizar el progreso del ProgressBar
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                } else {
                    // cancel() stops this timer for good; resuming is done only by the new timer
                    // the continue button creates.
                    cancel(); // Cancela el temporizador si se está en pausa o cancelado
                }
            }

            public void onFinish() {

                // Verificar si la bandera del pito está activada
                boolean pitoEnabled = sharedPref.getBoolean("pito", true);
                if (pitoEnabled) {
                    SoundPool.playWhistle(getContext());
                }

                // Verificar si la voz de texto a voz está activada
                boolean vozEnabled = sharedPref.getBoolean("voz", true);
                if (vozEnabled) {
                    String currentText = ejercicioName;
                    ttsManager.initQueue(currentText);
                }

                // Onfinish is not reached through a tick, so the bar is reset explicitly.
                progressBar.setProgress(0);

                loadFragment(new M4());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Inicia la animación del GIF cuando el fragmento se vuelve visible para el usuario
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detiene la animación del GIF cuando el fragmento está oculto para el usuario
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detiene la animación cuando el fragment entra en estado de pausa
        gifImageView.stopAnimation();
        // Marca el fragment como en pausa para que el temporizador se detenga
        isPaused = true;
    }
    /**
     * Replaces whatever is in content_main. getActivity() is null if the fragment is detached, for
     * example when a timer fires after the user has left.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
