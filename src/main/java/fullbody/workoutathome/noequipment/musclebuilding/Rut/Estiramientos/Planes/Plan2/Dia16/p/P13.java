package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.p;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.w.M13;

/**
 * Rest screen shown before exercise 13 of Dia16; it counts down Dia16.timePause seconds and then
 * replaces itself with M13. Previous goes to M12.
 */
public class P13 extends Fragment {

    private GifImageView gifImageView;

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds, parsed from Dia16.timePause; every tick divides by duration *
     * 10, so a value of 0 makes the tick throw ArithmeticException.
     */
    private int duration;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    // Llamando a los ajustes
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    /**
     * Set by the pause button, the info panel, onPause and navigation; a running timer sees it on
     * its next tick and cancels itself, so a pause takes effect within about 100 ms.
     */
    private boolean isPaused = false; // Variable para rastrear si la cuenta regresiva está pausada
    /**
     * Set only when leaving through Previous or Next, so a timer still ticking stops instead of
     * later loading a second fragment.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a tick; Play restarts from here. It stays 0 until the first
     * tick, so Play pressed before then starts a zero-length timer.
     */
    private long timeRemaining = 0; // Variable para rastrear el tiempo restante


    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Obtiene los datos del ejercicio anterior y del actual
        ejercicio0Name = Dia16.ejercicio12;
        // Read from static fields of Dia16, so those must be filled before this fragment is
        // created.
        ejercicioName = Dia16.ejercicio13;
        ejercicioDesc = Dia16.desc13;
        ejercicioGif = Dia16.gif13;
        ejercicioVideo = Dia16.video13;

        // ESTABLECER Mostrar Texto
        TextView exeTitle = (TextView) view.findViewById(R.id.titulo);
        exeTitle.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // Carga la url de la imagen utilizando Glide
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marca el icono del ejercicio actual
        ImageView tipoIcon = (ImageView) view.findViewById(R.id.ejer13);
        tipoIcon.setImageResource(R.drawable.ic_ejercicios);
        tipoIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Enlarges the current exercise's marker in the row of step icons; the height is in
        // pixels, not dp.
        tipoIcon.getLayoutParams().height = 100;

        // Instrucciones
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout description = (LinearLayout) view.findViewById(R.id.info);
        description.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // Opening the detail screen also pauses the countdown; only the Play button
                // resumes it.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        // ESTABLECER Mostrar Texto
        TextView exeTitlePause = (TextView) view.findViewById(R.id.textPausa);
        exeTitlePause.setText(R.string.preparate);

        // PASARLE EL VALOR A LA CONFIGURACION
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtén el tiempo en segundos desde la clase Dia16
        duration = Integer.parseInt(Dia16.timePause);

        // Inicializa y configura la barra de progreso y el texto del contador
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties in the other direction as the remaining time
        // falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Crea el objeto TTSManager y lo inicializa
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Calcula el tiempo final en milisegundos
        long endTime = duration * 1000;

        // Botón de pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String palabras = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(palabras);
                }
            }
        });

        // Botón Anterior
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are set before navigating so the running timer cancels itself instead
                // of also loading M13 when it ends.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String palabras = ejercicio0Name;
                    ttsManager.initQueue(palabras);
                }

                // Crea una nueva instancia del fragment y cargalo
                M12 fragment = new M12();
                loadFragment(fragment);
            }
        });

        // Botón Siguiente
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the upcoming exercise's name, matching what M13 is about to show.
                    String palabras = ejercicioName;
                    ttsManager.initQueue(palabras);
                }

                // Crea una nueva instancia del fragment y cargalo
                M13 fragment = new M13();
                loadFragment(fragment);
            }
        });

        // Botón Play
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            // Método onClick del botón
            public void onClick(View v) {
                // Reproducir la palabra
                if (sharedPref.getBoolean("voz", true)) {
                    String palabras = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(palabras);
                }

                gifImageView.startAnimation();

                // Clearing both flags is required: with either one left set, the new timer would
                // cancel itself on its first tick.
                isPaused = false;
                isCanceled = false; // Establecer isCanceled en false antes de iniciar la cuenta regresiva
                // Each Play press starts a fresh timer from the last saved remaining time. A
                // second press without a pause in between leaves two timers running, and each one
                // loads M13 when it ends.
                long endTime = timeRemaining; // Usar el tiempo restante en lugar del tiempo final

                // Crear una instancia de tu clase CountDownTimer
                CountDownTimer countDownTimer = new CountDownTimer(endTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }

                        // Actualiza el texto del TextView con el tiempo restante formateado
                        long seconds = millisUntilFinished / 1000;
                        textView.setText(String.valueOf(seconds));

                        // Calcula el progreso
                        int progress = (int) (millisUntilFinished / (duration * 10));

                        // Actualiza la barra de progreso
                        progressBar.setProgress(progress);

                        // Guarda el tiempo restante por si se pausa
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // Cuando se completa la cuenta regresiva

                        // Crea una nueva instancia del fragment y cargalo
                        M13 fragment = new M13();
                        loadFragment(fragment);
                    }
                };

                // Inicia la cuenta regresiva
                countDownTimer.start();
            }
        });

        // Crear una instancia de tu clase CountDownTimer
        CountDownTimer countDownTimer = new CountDownTimer(endTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pausing cancels the timer rather than suspending it; resuming always builds a
                // new one from timeRemaining.
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }

                // Actualiza el texto del TextView con el tiempo restante formateado
                long seconds = millisUntilFinished / 1000;
                textView.setText(String.valueOf(seconds));

                // Calcula el progreso
                int progress = (int) (millisUntilFinished / (duration * 10));

                // Actualiza la barra de progreso
                progressBar.setProgress(progress);

                // Guarda el tiempo restante por si se pausa
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // Acciones a realizar cuando la cuenta regresiva ha finalizado
                if (sharedPref.getBoolean("pito", true)) {
                    // Reproducir el efecto de sonido
                    SoundPool.playWhistle(getContext());
                }

                // Reproducir la palabra
                if (sharedPref.getBoolean("voz", true)) {
                    String palabras = ejercicioName;
                    ttsManager.initQueue(palabras);
                }

                progressBar.setProgress(0);

                // Crea una nueva instancia del fragment y cargalo
                M13 fragment = new M13();
                loadFragment(fragment);

            }

        };
        // Inicia la cuenta regresiva
        countDownTimer.start();

        // The first countdown starts as soon as the view is created, without waiting for user
        // input.
        return  view;
    }


    // Controla de Gif
    @Override
    public void onStart() {
        super.onStart();
        // Cuando el fragmento está en segundo plano y regresa a primer plano, inicia la animación del GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cuando el fragmento está en segundo plano, detiene la animación del GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Leaving the screen pauses the countdown, and it does not resume on return. onStart
        // restarts only the GIF; the user has to press Play.
        super.onPause();
        // Cuando el fragmento está en segundo plano, detiene la animación del GIF
        gifImageView.stopAnimation();

        // Pausar el contador
        isPaused = true;
    }

    // Cerrar un fragment y cargar el siguiente
    public void loadFragment(Fragment fragment) {
        // Assumes the fragment is still attached. A timer that finishes after the fragment is
        // detached makes getActivity() return null here.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Reemplaza el fragment actual
        transaction.replace(R.id.content_main, fragment);

        // Confirma la transacción
        transaction.commit();
    }
}
