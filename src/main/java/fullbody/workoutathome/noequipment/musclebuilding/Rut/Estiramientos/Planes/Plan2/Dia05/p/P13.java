package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.w.M13;

/**
 * Rest screen shown before exercise 13 of this day. Left returns to M12, while right, or the end
 * of the countdown, moves on to M13.
 */
public class P13 extends Fragment {
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private TextView textView;
    private int duration;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Both flags are only read inside onTick, so a running timer stops on its next 100 ms tick
     * after either is set, not at once.
     */
    private boolean isCanceled = false; // Variable para controlar si está cancelado
    private boolean isPaused = false; // Variable para controlar si está en pausa
    /**
     * Set on every live tick, so it holds the last shown value when a pause happens, and the
     * continue button restarts from it. It stays 0 until the first tick runs.
     */
    private long timeRemaining = 0; // Tiempo restante al ejercicio

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of the previous exercise, spoken when going back with the left button.
        ejercicio0Name = Dia05.ejercicio12;
        ejercicioName = Dia05.ejercicio13;
        ejercicioDesc = Dia05.desc13;
        ejercicioGif = Dia05.gif13;
        ejercicioVideo = Dia05.video13;

        ((TextView) rootView.findViewById(R.id.titulo)).setText(ejercicioName);

        // Inicialización del GifImageView y carga del gif con Glide
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marca el ejercicio actual en el indicador
        final ImageView ejer13 = rootView.findViewById(R.id.ejer13);
        ejer13.setImageResource(R.drawable.ic_ejercicios);
        ejer13.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams ll = ejer13.getLayoutParams();
        // Enlarges only the current exercise's marker in the indicator row so it stands out from
        // the others.
        ll.height = 100;


        String title = ejercicioName;
        String description = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        // Manejador de clics para el botón de información
        LinearLayout infoButton = rootView.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen also stops the countdown, so the rest does not run out
                // while the user reads.
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Datos a mandar

                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                // Iniciar la actividad de detalle del ejercicio
                startActivity(intent);
            }
        });

        // Texto
        TextView textPausa = rootView.findViewById(R.id.textPausa);
        // Must be a whole number of seconds, or parseInt throws and the view is never created.
        textPausa.setText(R.string.preparate);

        // Obtiene la instancia de SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Convierte String a int para ser usado por CountDownTimer
        duration = Integer.parseInt(Dia05.timePause);
        // The bar is turned by 180 degrees so that, as the progress value falls, it drains from
        // the other end.
        progressBar = rootView.findViewById(R.id.progressBar);
        // Configura el PrgressBar para que se llene en sentido contrario
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        // Texto a voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Convierte duración en mulisegundos para poder ser usado por CountDownTimer
        long durationAdapted = duration * 1000;

        //Botón pausa
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lógica para pausar el ejercicio
                gifImageView.stopAnimation(); // Detiene la animación
                isPaused = true;
                // Voice is on unless the "voz" preference is explicitly false.
                if (sharedPref.getBoolean("voz", true)) {
                    String newText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(newText);
                }
            }
        });

        //Botón izquierdo
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lógica para volver al ejercicio anterior
                isPaused = true;
                // isCanceled keeps the timer from running on after this fragment is replaced. The
                // tick handler stops it, so it never reaches onFinish and loads a second fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String newText = ejercicio0Name;
                    ttsManager.initQueue(newText);
                }
                Fragment fragmentEXDos = new M12();
                loadFragment(fragmentEXDos);

            }
        });

        //Botón derecho
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lógica para saltar la pausa
                isPaused = true;
                // Skips the rest of the pause. This loads the same fragment the countdown would
                // load when it ends.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String newText = ejercicioName;
                    ttsManager.initQueue(newText);
                }
                Fragment fragmentEXDos = new M13();
                loadFragment(fragmentEXDos);

            }
        });

        // Botón continuar
        ImageView cont = rootView.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String newText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(newText);
                }

                gifImageView.startAnimation(); // Reanuda la animación

                // Lógica para reanudar el ejercicio
                isPaused = false;
                // Both flags are cleared so the new timer's ticks are accepted. The old timer has
                // already cancelled itself on the tick after the pause.
                isCanceled = false;

                long timePause = timeRemaining;

                // A new timer is made for each resume, starting from the time saved at the last
                // tick. Unlike the first timer, its onFinish plays no whistle or voice.
                CountDownTimer timer = new CountDownTimer(timePause, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Establecer tiempo en el TextView
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Establecer el avance en ProgressBar
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            // With timePause = 30, 15000 ms left gives 15000 / 300 = 50, so the
                            // bar holds the remaining time as a share out of 100.
                            progressBar.setProgress(progressValue);

                            // Guardar el tiempo en variable timeRemaining
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelar el temporizador si está pausado o cancelado
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        // Carga el siguiente ejercicio
                        Fragment fragmentEXDos = new M13();
                        loadFragment(fragmentEXDos);
                    }
                };
                timer.start();
            }
        });


        // This first timer starts as soon as the view is created. The 100 ms interval lets the bar
        // move smoothly, while the text changes only once per second.
        CountDownTimer timer = new CountDownTimer(durationAdapted, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division of the remaining time rounds down, so 2900 ms shows as "2".
                if (!isPaused && !isCanceled) {
                    // Establecer tiempo en segundos en el TextView
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Establecer el avance en ProgressBar
                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);

                    // Guardar el tiempo en variable timeRemaining
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelar el temporizador si está pausado o cancelado
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {

                // Método pito
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                // Método voz
                if (sharedPref.getBoolean("voz", true)) {
                    String newText = ejercicioName;
                    ttsManager.initQueue(newText);
                }

                // Cuando termine el tiempo, reinicia la barra de progreso
                progressBar.setProgress(0);

                // Carga el siguiente ejercicio

                Fragment fragmentEXDos = new M13();
                loadFragment(fragmentEXDos);
            }
        };

        // Comenzar el temporizador
        timer.start();


        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation(); // Inicia la animación del GifImageView al comenzar
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detiene la animación cuando el fragmento ya no está visible
    }

    // Método para pausar la animación cuando el usuario se va del sitio
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown, and it does not resume on return until continue
        // is pressed.
        isPaused = true;
    }

    /**
     * replace removes this fragment from content_main, so only one step of the routine is shown at
     * a time.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
