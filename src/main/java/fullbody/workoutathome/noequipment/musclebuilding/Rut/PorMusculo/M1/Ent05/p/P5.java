package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent05.M1_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent05.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent05.w.M5;

/**
 * Rest screen shown before exercise 05 of M1_5Activity. It counts down timePause seconds and then
 * replaces itself with M5. The left arrow goes back to M4, and the right arrow skips straight to
 * M5.
 */
public class P5 extends Fragment {

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View myView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of the previous exercise, announced when going back to M4.
        ejercicio0Name = M1_5Activity.ejercicio04;
        ejercicioName = M1_5Activity.ejercicio05;

        ejercicioDesc = M1_5Activity.desc05;
        ejercicioGif = M1_5Activity.gif05;
        ejercicioVideo = M1_5Activity.video05;

        TextView titulo = myView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Obtén la referencia al GifImageView desde el diseño
        this.gifImageView = myView.findViewById(R.id.gifImageView);

        // Carga y muestra el GIF
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejer5 = myView.findViewById(R.id.ejer5);

        // Establecer la imagen de recurso en el ImageView
        ejer5.setImageResource(R.drawable.ic_ejercicios);

        // cambiar el color del imageview
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ejer5.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        // The height is set in raw pixels, not dp.
        ejer5.getLayoutParams().height = 100; // tamaño

        String titulo1 = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        // Quiero que aparezca una ventana con info lindura
        LinearLayout info = myView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // The countdown is paused before the detail activity opens, so coming back does
                // not resume it on its own.
                isPaused = true;

                // Crear y mostrar la actividad de detalle del ejercicio
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo1);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        // Definir un ID de recurso de cadena
        int textoID = R.string.preparate;
        // Obtén una referencia al TextView en tu diseño
        TextView textPausa = myView.findViewById(R.id.textPausa);
        // Muestra el texto utilizando un ID de recurso
        textPausa.setText(textoID);

        // Obtener las preferencias compartidas y la duracion de la pausa en segundos
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must parse as an integer number of seconds, or NumberFormatException is
        // thrown. It also has to be positive, because the progress formula divides by duration *
        // 10.
        duration = Integer.parseInt(M1_5Activity.timePause);

        // Inicializar el ProgressBar y TextView
        progressBar = myView.findViewById(R.id.progressBar);
        // Establecer el ángulo de rotación
        progressBar.setRotation(180); // Rotar 180 grados

        textView = myView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int and then widened to long. For example, 20 s gives 20000 ms.
        long time = duration * 1000;

        ImageView pausa = myView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz",true)) {
                    // Obtén el texto que deseas leer desde tus strings.xml
                    String textoALeer = getResources().getString(R.string.sn_pause);
                    // Reproducir la voz utilizando el TTSManager
                    ttsManager.initQueue(textoALeer);
                }
            }
        });

        // Imagen izquierda
        ImageView left = myView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags makes the running timer cancel at its next tick instead of
                // touching views after M4 takes over.
                isCanceled = true; // Establecer la bandera isCanceled en verdadero

                // An unsaved "voz" preference is read as true.
                if (sharedPref.getBoolean("voz",true)) {
                    // Reproduce la voz con el nombre del ejercicio anterior
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M4()); // -- abre el Fragment
            }
        });

        // Imagen derecha
        ImageView right = myView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true; // Establecer la bandera isCanceled en verdadero

                if (sharedPref.getBoolean("voz",true)) {
                    // Reproduce la voz con el nombre del ejercicio
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M5()); // -- abre el Fragment
            }
        });

        // Imagen continuar
        ImageView continuar = myView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz",true)) {
                    // Obtén el texto que deseas leer desde tus strings.xml
                    String textoALeer = getResources().getString(R.string.sn_weiter);
                    // Reproducir la voz utilizando el TTSManager
                    ttsManager.initQueue(textoALeer);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer is started from timeRemaining, which was last written by a running
                // tick and is 0 if none ran. On finish it only loads M5, with none of the whistle
                // or voice of the initial timer.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Verificar si no está en pausa ni cancelado

                            // Convertir milisegundos a segundos para mostrar en el TextView
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // The same 0–100 formula as the initial timer, still scaled by the
                            // full duration rather than by timeRemaining.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        } else {
                            // Si está en pausa o cancelado, cancelar el temporizador
                            cancel();
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M5()); // -- abre el Fragment
                    }
                };

                countDownTimer.start();
            }
        });

        // Iniciar CountDownTimer inicial
        CountDownTimer countDownTimer = new CountDownTimer(time, 100) {
            public void onTick(long millisUntilFinished) {
                // Pause and cancel are noticed only here, so the timer stops itself on the next
                // tick, up to 100 ms after the flag is set. timeRemaining holds the last value
                // seen while running.
                if (!isPaused && !isCanceled) { // Verificar si no está en pausa ni cancelado

                    // Convertir milisegundos a segundos para mostrar en el TextView
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Remaining milliseconds as a percentage of the full pause. For example, with
                    // duration 20 and 5000 ms left, 5000 / 200 = 25.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                } else {
                    // Si está en pausa o cancelado, cancelar el temporizador
                    cancel();
                }
            }

            public void onFinish() {

                // An unsaved "pito" preference is read as true.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz",true)) {
                    // Reproduce la voz con el nombre del ejercicio
                    ttsManager.initQueue(ejercicioName);
                }

                // Forced to zero because the final tick can leave the bar slightly above it.
                progressBar.setProgress(0);
                loadFragment(new M5()); // -- abre el Fragment
            }
        };

        countDownTimer.start();

        return myView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // El frame actual del GIF se reanuda
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // El GIF se detiene cuando el fragmento ya no está visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // El GIF se detiene cuando el fragmento pasa a segundo plano
        gifImageView.stopAnimation();
        // Setting the flag is all that stops the countdown. onStart only restarts the GIF, so
        // after returning the timer waits for continuar.
        isPaused = true; // Detener el temporizador cuando el Fragment se pausa
    }

    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

}
