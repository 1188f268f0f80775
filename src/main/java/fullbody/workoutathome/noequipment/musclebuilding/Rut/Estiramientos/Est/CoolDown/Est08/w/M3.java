package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.CoolEnt08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.p.P4;

/**
 * Fragmento para mostrar la tercera actividad de estiramiento enfriamiento.
 */
public class M3 extends Fragment {

    /** TTS manager */
    private TTSManager ttsManager = null;

    /** Estado de pausa */
    private boolean isPaused = false;

    /** Estado de cancelación */
    private boolean isCanceled = false;

    /** Progreso actual del temporizador */
    private long timeRemaining = 0;

    /** Temporizador de cuenta regresiva */
    private TextView textView;

    /** Barra de progreso */
    private ProgressBar progressBar;

    /** Duración del ejercicio */
    private int duration;

    /** Nombre del ejercicio */
    String ejercicio;

    /** Descripción del ejercicio */
    String desc;

    /** URL del gif del ejercicio */
    String gif;

    /** URL del video del ejercicio */
    String video;

    /** Nombre del siguiente ejercicio */
    String ejercicioNext;

    /** Imagen gif del ejercicio */
    private GifImageView gifImageView;

    /** Configuración compartida */
    private SharedPreferences sharedPref;

    /**
     * Crea la vista para el fragmento.
     * @param inflater el inflater de diseño
     * @param container el contenedor padre
     * @param savedInstanceState el estado guardado de la instancia
     * @return la vista del fragmento
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflar el diseño
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio,
                container, false);

        // Obtener los valores del ejercicio actual desde CoolEnt08
        ejercicio = CoolEnt08.ejercicio03;
        // This fragment reads the 03 entries of CoolEnt08, and the 04 name for the next exercise.
        desc = CoolEnt08.desc03;
        gif = CoolEnt08.gif03;
        video = CoolEnt08.video03;
        // Obtener los valores del siguiente ejercicio desde CoolEnt08
        ejercicioNext = CoolEnt08.ejercicio04;

        // Configurar el nombre del ejercicio
        TextView title = (TextView) view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        // Configurar el gif del ejercicio
        gifImageView = view.findViewById(R.id.gifImageView);
        // Cargar el gif desde la URL usando Glide
        Glide.with(this) // Pasamos el contexto (Activity o Fragment)
                .load(gif) // Pasamos la URL del GIF
                .into(gifImageView); // Pasamos el ImageView donde se mostrará el GIF

        // Configurar el icono de herramienta
        ImageView tool = view.findViewById(R.id.ejer3);
        tool.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in pixels, so the icon is 100 px tall whatever the screen
        // density.
        tool.getLayoutParams().height = 100;

        // Configurar el enlace para ver más información del ejercicio
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true; // Establecer isPaused a true para indicar que se debe pausar el contador
                // Abrir la actividad de detalles
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        // Obtener la configuración compartida
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Configurar la duración del ejercicio
        duration = Integer.parseInt(CoolEnt08.timeSerie);

        // Configurar el botón para reanudar el contador
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false; // Establecer isPaused a false para continuar el contador
                isCanceled = false; // Establecer isCanceled a false para continuar el contador
                // Reanudar con el tiempo restante guardado
                long newDuration = timeRemaining;
                // A new timer starts from the last recorded tick; timeRemaining is still 0 if no
                // tick has run. The flags are cleared first, or this timer would cancel itself on
                // its first tick.
                new CountDownTimer(newDuration, 100) {
                    public void onTick(long millisUntilFinished) {
                        // The percentage is still taken against the full duration, not
                        // newDuration, so the bar continues from where it stopped. Resuming at
                        // 12000 ms of a 30 s exercise shows 40.
                        if (!isPaused && !isCanceled) { // Verificar si isPaused o isCanceled son false
                            // Actualizar la vista con el tiempo restante en segundos
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calcular el progreso como un porcentaje
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            // Actualizar la barra de progreso
                            progressBar.setProgress(progress);

                            // Actualizar el progreso actual del temporizador
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancelar el contador si está en pausa o cancelado
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Reproducir el mensaje de voz de reanudación
                if  (sharedPref.getBoolean("voz", true)) {
                    String getWeiterVoz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(getWeiterVoz);
                }
            }
        });

        // Configurar el botón para pausar el contador
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Reproducir la pausa
                if  (sharedPref.getBoolean("voz", true)) {
                    String pausaVoz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausaVoz);
                }
                isPaused = true; // Establecer isPaused a true para pausar el contador
            }
        });

        // Configurar el botón para retroceder al ejercicio anterior
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer cancels on its next tick instead of
                // reaching onFinish, which would announce the next exercise and load P4 after this
                // navigation.
                isPaused = true; // Establecer isPaused a true para pausar el contador
                isCanceled = true; // Establecer isCanceled a true para cancelar el contador
                if  (sharedPref.getBoolean("voz", true)) {
                    String pausaVoz = getResources().getString(R.string.pausa);
                    String ejercicioActualNombre = ejercicio;
                    ttsManager.initQueue(pausaVoz + ejercicioActualNombre);
                }
                // Goes to P3, the same number as this fragment, and the announcement above names
                // this exercise rather than the next one.
                loadFragment(new P3());
            }
        });

        // Configurar el botón para avanzar al siguiente ejercicio
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Establecer isPaused a true para pausar el contador
                isCanceled = true; // Establecer isCanceled a true para cancelar el contador
                if  (sharedPref.getBoolean("voz", true)) {
                    String pausaVoz = getResources().getString(R.string.pausa);
                    String ejercicioNextNombre = ejercicioNext;
                    ttsManager.initQueue(pausaVoz + ejercicioNextNombre);
                }
                loadFragment(new P4());
            }
        });

        // Inicializar la barra de progreso y el temporizador de cuenta regresiva
        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn so the fill is anchored at the opposite end while the percentage
        // falls from 100 to 0.
        progressBar.setRotation(180);

        // progressBar and textView must be assigned before the timer below starts, because every
        // tick writes to both.
        textView = view.findViewById(R.id.timer);

        // Inicializar el TTSManager con el contexto actual
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Calcular la duración total en milisegundos
        long totalDuration = duration * 1000;

        // Crear un nuevo CountDownTimer con la duración calculada e intervalo de 0,1 segundos
        new CountDownTimer(totalDuration, 100) {

            /**
             * Se llama cada 100 milisegundos con la parte de tiempo restante del tiempo original
             * @param milisegundosRestantes tiempo en milisegundos antes de que termine la cuenta regresiva
             */
            public void onTick(long milisegundosRestantes) {

                // Runs every 100 ms while neither flag is set. duration is CoolEnt08.timeSerie in
                // whole seconds. The bar value is milliseconds / (duration * 10), a percentage of
                // the full exercise: with duration 30, 30000 / 300 = 100 at the start and 15000 /
                // 300 = 50 halfway. A duration of 0 would make this division throw.
                if (!isPaused && !isCanceled) { // Verificar si isPaused o isCanceled son false
                    // Actualizar la vista con el tiempo restante en segundos
                    textView.setText(String.valueOf(milisegundosRestantes / 1000));

                    // Calcular el progreso como un porcentaje
                    int progress = (int) (milisegundosRestantes / (duration * 10));

                    // Actualizar la barra de progreso
                    progressBar.setProgress(progress);

                    // Actualizar el progreso actual del temporizador
                    timeRemaining = milisegundosRestantes;
                } else {
                    // Pausing never stops a timer directly. Once either flag is set, the next tick
                    // cancels it here, up to 100 ms later. timeRemaining keeps the value of the
                    // last tick that ran, which is where continuar resumes.
                    cancel(); // Cancelar el contador si está en pausa o cancelado
                }
            }

            /**
             * Se llama cuando la cuenta regresiva ha terminado
             */
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    /**
     * Se llama cuando el fragmento se vuelve visible para el usuario.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif. isPaused, set in onPause, stays true, so after returning from
        // DetailActCls or the background the gif plays while the count stays stopped until
        // continuar is tapped.
        gifImageView.startAnimation();
    }

    /**
     * Se llama cuando el fragmento deja de ser visible para el usuario.
     */
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Se llama cuando el fragmento pierde el foco y pasa a un segundo plano.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Makes the running timer cancel itself on its next tick whenever the fragment leaves the
        // foreground.
        isPaused = true;
    }

    /**
     * Se llama cuando la cuenta regresiva ha terminado.
     */
    private void onCountdownFinish() {
        // Restablecer el progreso de la barra de progreso
        progressBar.setProgress(0);

        // Reproducir el pito
        if (sharedPref.getBoolean("pito", true)) {
            // The whistle follows the "pito" preference and the speech the "voz" preference. Each
            // is on when its key was never stored.
            SoundPool.playWhistle(getContext());
        }
        // Anunciar el nombre del siguiente ejercicio
        if  (sharedPref.getBoolean("voz", true)) {
            String pausaVoz = getResources().getString(R.string.pausa);
            String ejercicioNextNombre = ejercicioNext;
            // R.string.pausa is joined directly to the next exercise name, with no separator added
            // here.
            ttsManager.initQueue(pausaVoz + ejercicioNextNombre);
        }
        // Cargar el fragmento para la siguiente actividad
        loadFragment(new P4());
    }

    /**
     * Carga un fragmento en el contenedor principal.
     * @param fragment el fragmento a cargar
     */
    public void loadFragment(Fragment fragment) {
        // Cargar el fragmento
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // There is no addToBackStack, so Back does not return to this fragment. The new one takes
        // its place in content_main.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
