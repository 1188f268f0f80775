package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.M6_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent05.p.P12;

/**
 * Fragment for exercise 11 of this routine. It runs a countdown of M6_5Activity.timeSerie seconds,
 * then replaces itself with P12. The left button goes back to P11 and the right button skips ahead
 * to P12.
 */
public class M11 extends Fragment {
//Textos
String ejercicio;
String ejercicioNext;

//Info
String desc;
String gif;
String video;

private GifImageView gifImageView;
private TextView textView;
private ProgressBar progressBar;
private int duration; // Duracion en segundos
private SharedPreferences sharedPref;
private TTSManager ttsManager = null;
// Variables para controlar el estado del temporizador
private boolean isPaused = false;
private boolean isCanceled = false;
/**
 * Milliseconds left, as stored by the last tick that ran. The continue button restarts the
 * countdown from this value.
 */
private long timeRemaining = 0;

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
    // These values are read from static fields of M6_5Activity each time the view is created, so
    // the activity must fill them in before this fragment is shown.
    ejercicio = M6_5Activity.ejercicio11;
    desc = M6_5Activity.desc11;
    gif = M6_5Activity.gif11;
    video = M6_5Activity.video11;

    ejercicioNext = M6_5Activity.ejercicio12;

    //Titulos
    TextView txt_ejercicio = view.findViewById(R.id.titulo);
    txt_ejercicio.setText(ejercicio);

    //Gif
    gifImageView = view.findViewById(R.id.gifImageView);
    Glide.with(this).load(gif).into(gifImageView);

    //Detalles - Intent
    String titu = ejercicio;
    String des = desc;
    String g = gif;
    String v = video;

    //imagen ejercicio
    ImageView ejer11 = view.findViewById(R.id.ejer11);
    ejer11.setImageResource(R.drawable.ic_tool_8);
    ViewGroup.LayoutParams params = ejer11.getLayoutParams();
    // The height is set on the existing LayoutParams without calling setLayoutParams. It takes
    // effect only when the view is next laid out, which happens here during first inflation.
    params.height = 100;

    // Asignación del clic al panel de detalles
    LinearLayout detalles = view.findViewById(R.id.info);
    detalles.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gifImageView.stopAnimation();
            // Pausing here makes the running timer cancel itself on its next tick, so the
            // countdown does not go on while the detail screen is open.
            isPaused = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", titu);
            intent.putExtra("desc", des);
            intent.putExtra("gif", g);
            intent.putExtra("video", v);
            startActivity(intent);
        }
    });

    // Preferencias y duración del temporizador
    sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
    // Throws NumberFormatException if timeSerie is not an integer string, and the fragment view is
    // then never created.
    duration = Integer.parseInt(M6_5Activity.timeSerie);

    // Configuración del ImageView de continuar
    ImageView continuar = view.findViewById(R.id.continuar);
    continuar.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            gifImageView.startAnimation();
            isPaused = false; // Marcar que ya no está pausado
            isCanceled = false; // Marcar que no está cancelado
            // A new timer is built because the old one cancelled itself when paused. It starts
            // from the last stored tick. For example, pausing at 8700 ms resumes at 8700 ms, and
            // the display shows 8.
            CountDownTimer timer = new CountDownTimer(timeRemaining, 100) { // 100ms como intervalo
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) { // Comprobar si está pausado o cancelado
                        textView.setText(String.valueOf(millisUntilFinished / 1000)); // Muestra el tiempo restante en segundos
                        // Progress is remaining ms divided by (duration * 10), which gives a
                        // percentage. For example, with duration 40, 10000 / 400 = 25. A duration
                        // of 0 would divide by zero.
                        int progress = (int) (millisUntilFinished / (duration * 10)); // Porcentaje restante (0-100)
                        progressBar.setProgress(progress); // Actualiza el progreso
                        timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                    } else {
                        // Pausing never stops a timer directly. Each timer stops itself on its
                        // first tick after isPaused or isCanceled is set, so it can be up to 100
                        // ms late.
                        cancel(); // Detener el temporizador si está pausado o cancelado
                    }
                }

                @Override
                public void onFinish() {
                    onCountdownFinish();
                }
            };
            timer.start();
            if(sharedPref.getBoolean("voz", true)) {
                String weiterText = getResources().getString(R.string.sn_weiter);
                // ttsManager is non-null here because clicks only arrive after onCreateView has
                // created it further down.
                ttsManager.initQueue(weiterText);
            }
        }
    });

    // Configuración del ImageView de pausar
    ImageView pausar = view.findViewById(R.id.pausa);
    pausar.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            gifImageView.stopAnimation();
            if(sharedPref.getBoolean("voz", true)) {
                String pausedText = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(pausedText);
            }
            isPaused = true; // Marcar que está pausado
        }
    });

    //Volver a la pausa anterior
    // Configuración del ImageView de left
    ImageView left = view.findViewById(R.id.left);
    left.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isPaused = true; // Marcar que está pausado
            // isCanceled is set as well as isPaused so that this fragment's timer stops ticking
            // once the fragment has been replaced.
            isCanceled = true; // Marcar que está cancelado
            if(sharedPref.getBoolean("voz", true)) {
                String pausaText = getResources().getString(R.string.pausa);
                String ejercicioText = ejercicio;
                ttsManager.initQueue(pausaText + ejercicioText);
            }
            loadFragment(new P11());
        }
    });

    //Siguiente Pausa
    // Configuración del ImageView de right
    ImageView right = view.findViewById(R.id.right);
    right.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isPaused = true; // Marcar que está pausado
            isCanceled = true; // Marcar que está cancelado
            if(sharedPref.getBoolean("voz", true)) {
                String pausaText = getResources().getString(R.string.pausa);
                String ejercicioText = ejercicioNext;
                ttsManager.initQueue(pausaText + ejercicioText);
            }
            loadFragment(new P12());
        }
    });

    // Configuración de la barra de progreso y el temporizador
    progressBar = view.findViewById(R.id.progressBar);
    // The bar is rotated 180 degrees so that, as the percentage falls from 100 toward 0, it
    // shrinks from the other side.
    progressBar.setRotation(180); // Invertir el progreso
    textView = view.findViewById(R.id.timer);
    ttsManager = new TTSManager();
    ttsManager.init(getContext());

    // Convertir duración a milisegundos y configurar el ProgressBar
    long milisegundos = duration * 1000; // Convertir segundos a milisegundos
    CountDownTimer timer = new CountDownTimer(milisegundos, 100) { // 100ms como intervalo
        @Override
        public void onTick(long millisUntilFinished) {
            if (!isPaused && !isCanceled) { // Solo actualiza si no está pausado ni cancelado
                textView.setText(String.valueOf(millisUntilFinished / 1000)); // Muestra el tiempo restante en segundos
                int progress = (int) (millisUntilFinished / (duration * 10)); // Porcentaje restante (0-100)
                progressBar.setProgress(progress); // Actualiza el progreso
                timeRemaining = millisUntilFinished; // Guardar el tiempo restante
            } else {
                cancel(); // Detener el temporizador si está pausado o cancelado
            }
        }

        @Override
        public void onFinish() {
            onCountdownFinish();
        }
    };
    // The first countdown starts as soon as the view is created. It runs without waiting for the
    // continue button.
    timer.start();

    return view;
}

@Override
public void onStart() {
    super.onStart();
    gifImageView.startAnimation(); // Iniciar la animación del GIF
}

@Override
public void onStop() {
    super.onStop();
    gifImageView.stopAnimation(); // Detener la animación del GIF
}

@Override
public void onPause() {
    super.onPause();
    gifImageView.stopAnimation(); // Detener la animación del GIF
    // Setting isPaused means the timer cancels itself on its next tick while the fragment is not
    // resumed. The user must press continue to restart it.
    isPaused = true; // Pausar el temporizador al salir del fragmento
}

/**
 * Called when a timer reaches zero without being paused. It whistles and announces the next
 * exercise, each only if its preference is on, and both default to on. It then moves on to P12.
 */
private void onCountdownFinish() {
    progressBar.setProgress(0); // Restablecer el progreso a 0 al finalizar
    if(sharedPref.getBoolean("pito", true)) {
        SoundPool.playWhistle(getContext());
    }
    if(sharedPref.getBoolean("voz", true)) {
        String pausaText = getResources().getString(R.string.pausa);
        String ejercicioText = ejercicioNext;
        ttsManager.initQueue(pausaText + ejercicioText);
    }
    loadFragment(new P12());
}

public void loadFragment(Fragment fragment) {
    // Method to replace current fragment
    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.content_main, fragment);
    transaction.commit();
}
}
