package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.w.M9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Rest screen shown before exercise 10 of this day; it counts down the pause and then replaces
 * itself with M10, or with M9 or M10 when the arrows are used.
 */
public class P10 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name is exercise 9, which is announced when going back; ejercicioName is exercise
     * 10, which is announced when going forward or when the pause ends.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * The timers are never stored, so they are stopped through these flags: the next tick that
     * sees either flag set cancels its own timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time in milliseconds written by a tick, and the starting point when the user
     * continues after a pause.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Names, texts and media are read from static fields of Dia05ActTime, so they must already
        // be set before this fragment is created.
        ejercicio0Name = Dia05ActTime.ejercicio09;
        ejercicioName = Dia05ActTime.ejercicio10;
        ejercicioDesc = Dia05ActTime.desc10;
        ejercicioGif = Dia05ActTime.gif10;
        ejercicioVideo = Dia05ActTime.video10;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView posicion = view.findViewById(R.id.ejer10);
        posicion.setImageResource(R.drawable.ic_ejercicios);

        posicion.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // This assigns raw pixels, not dp, so the marker's size changes with screen density.
        posicion.getLayoutParams().height = 100; // Tamaño en píxeles

        // Final copies so the anonymous click listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        // Encuentra el LinearLayout con el ID 'info'
        LinearLayout infoLayout = view.findViewById(R.id.info);

// Establece un listener en el clic
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Crea un Intent para abrir DetailActCls
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown; it only restarts when the
                // continue button is pressed.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Enviar datos al siguiente activity usando putExtra
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                // Iniciar la actividad
                startActivity(intent);
            }
        });

        // Cambiar el texto de textPausa
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must parse as a whole number of seconds, otherwise this throws
        // NumberFormatException. It must also be above zero, because the progress formula divides
        // by 10 * duration.
        duration = Integer.parseInt(Dia05ActTime.timePause); // Inicializa según tu duración de pausa de lista
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar appears to drain from the opposite end as the progress
        // value falls.
        progressBar.setRotation(180); // Invertir la posición
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // This is multiplied as an int and then widened, so 30 seconds gives 30000 ms.
        long total_time = duration * 1000; // Total time in milliseconds
        long interval = 100; // Update interval in milliseconds

        // BOTÓN PAUSA
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation(); // Detener GIF
                isPaused = true; // Marcar como pausado

                // Voice prompts are on unless the "voz" preference has been set to false.
                if (sharedPref.getBoolean("voz", true)) {
                    String nota = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(nota);}
            }
        });

        // FLECHA IZQUIERDA
        ImageView exit = view.findViewById(R.id.left);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Marcar como pausado para detener el temporizador
                // Both flags are set so the running timer cancels at its next tick and does not
                // later load a fragment on top of M9.
                isCanceled = true; // Cancelar el temporizador

                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = ejercicio0Name;
                    ttsManager.initQueue(nombre);}

                // Llamar el fragmento correspondiente
                M9 nuevoFragmento = new M9();
                loadFragment(nuevoFragmento);
            }
        });

        // FLECHA DERECHA
        ImageView exit2 = view.findViewById(R.id.right);
        exit2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Marcar como pausado para detener el temporizador
                isCanceled = true; // Cancelar el temporizador

                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = ejercicioName;
                    ttsManager.initQueue(nombre);}

                // Llamar el fragmento correspondiente
                M10 nuevoFragmento = new M10();
                loadFragment(nuevoFragmento);
            }
        });

        // CONTINUAR
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String nota = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(nota);}

                gifImageView.startAnimation(); // Reanudar GIF
                isPaused = false; // Marcar como no pausado
                isCanceled = false; // Asegurarse de que no está cancelado

                // Reiniciar el temporizador con el tiempo restante
                long timeToResume = timeRemaining;
                // A fresh timer starts from the saved timeRemaining, because the earlier one has
                // already cancelled itself. This one's onFinish only loads M10, without the
                // whistle or spoken name.
                new CountDownTimer(timeToResume, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000)); // Actualiza el texto
                            // This maps the remaining time onto 0 to 100. With a duration of 30:
                            // 30000 / 300 = 100 at the start, 15000 / 300 = 50 halfway through,
                            // and 0 at the end.
                            int progress = (int) (millisUntilFinished / (10 * duration)); // Ajusta el progreso a un total de 100
                            progressBar.setProgress(progress);

                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancelar el temporizador
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Cargar el fragmento siguiente
                        M10 nuevoFragmento = new M10();
                        loadFragment(nuevoFragmento);
                    }
                }.start(); // Iniciar el nuevo temporizador
            }
        });

        // This runs once per view creation with ticks every 100 ms; timeRemaining keeps only the
        // last tick's value, so a resume can repeat up to 100 ms.
        CountDownTimer timer = new CountDownTimer(total_time, interval) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // Actualiza el texto
                    int progress = (int) (millisUntilFinished / (10 * P10.this.duration)); // Ajusta el progreso a un total de 100
                    progressBar.setProgress(progress);

                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancelar el temporizador si está pausado
                }
            }

            public void onFinish() {
                // Pitido al finalizar
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());}

                // Anunciar el nombre del ejercicio con TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = ejercicioName;
                    ttsManager.initQueue(nombre);}

                progressBar.setProgress(0); // Reiniciar el progreso
                // Cargar el nuevo fragmento después de actualizar el progreso
                M10 nuevoFragmento = new M10();
                loadFragment(nuevoFragmento);
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation(); // Reanudar el GIF al volver a la actividad
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detener el GIF al salir de la actividad
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Setting the flag stops the countdown while the fragment is in the background; the user
        // has to press continue to resume it.
        isPaused = true;
    }

    /**
     * This needs an attached activity, since getActivity() is dereferenced. The current content in
     * content_main is replaced, and the transaction is not added to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
