package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.exercisesteps;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.WaEnt08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.p.P2;

/**
 * First step of the routine: shows exercise 01 for timeSerie seconds, then replaces itself with
 * P2. Pause state lives in isPaused and isCanceled; any running timer checks them on each tick and
 * cancels itself.
 */
public class ExerciseFragment extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    String ejercicio;
    String desc;
    String gif;
    String video;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private int duration;

    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Last remaining milliseconds seen by a running tick; Continuar restarts from here. Stays 0
     * until the first tick.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante

    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Fixed to the first exercise. ejercicioNext is the name announced as the next one when
        // this step ends or is skipped.
        ejercicio = WaEnt08.ejercicio01;
        desc = WaEnt08.desc01;
        gif = WaEnt08.gif01;
        video = WaEnt08.video01;

        // Obtener el nombre del siguiente ejercicio desde WaEnt08
        ejercicioNext = WaEnt08.ejercicio02;

        // Mostrar el ejercicio en el TextView con id "titulo"
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Mostrar el GIF utilizando Glide
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Local copies captured by the info click listener.
        String title = ejercicio;
        String description = desc;
        String gifUrl = gif;
        String videoUrl = video;

        // Mostrar imagen en el ImageView con id "ejer1"
        ImageView ejer1 = view.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);

        // Modificar el tamaño de la imagen
        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;

        // Configurar OnClickListener para abrir el detalle del ejercicio
        LinearLayout ejer2 = view.findViewById(R.id.info);
        ejer2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stops the GIF and the countdown before opening the detail screen. On return,
                // onStart restarts the GIF, but the countdown stays stopped until Continuar is
                // pressed.
                gifImageView.stopAnimation();
                isPaused = true; // Marcar como pausado

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // Obtener el SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Convertir "timeSerie" a un entero y almacenarlo en "duration"
        duration = Integer.parseInt(WaEnt08.timeSerie);

        // Obtén una referencia al botón "continuar"
        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acciones a realizar cuando se haga clic en el botón "continuar"
                gifImageView.startAnimation();
                isPaused = false; // Reanudar la ejecución del CountDownTimer
                isCanceled = false; // Reiniciar la cancelación

                // Resumes from the last tick's value rather than from the full duration.
                long remainingTime = timeRemaining;

                // Inicia nuevamente el CountDownTimer con el valor del último tiempo restante
                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Once paused or skipped, the timer cancels itself on its next tick, so a
                        // stale timer never reaches onFinish.
                        if (!isPaused && !isCanceled) { // Verificar si no está pausado o cancelado
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Percent of time left: with timeSerie "30", 15000 ms remaining gives
                            // 15000 / 300 = 50. timeSerie must be a positive whole number, because
                            // parseInt throws on anything else and zero would make this divisor
                            // zero.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualizar el valor del tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancelar el CountDownTimer
                        }
                    }

                    @Override
                    public void onFinish() {
                        // El conteo ha terminado
                        onCountdownFinish(); // Llamar al método cuando el conteo termine
                    }
                };

                countDownTimer.start();

                // Reproduce el sonido "Weiter" si el interruptor "voz" está activado
                if (sharedPref.getBoolean("voz", true)) {
                    // Obtener el texto directamente de los recursos de strings.xml
                    String weiterText = getResources().getString(R.string.sn_weiter);

                    // Usar el TTSManager para reproducir el sonido
                    ttsManager.initQueue(weiterText);
                }

            }
        });

        // Obtén una referencia al ImageView
        ImageView pausaButton = view.findViewById(R.id.pausa);
        // Pause only stops the GIF, speaks and sets the flag. The running timer stops at its next
        // tick and leaves timeRemaining for Continuar.
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener la animación del GIF
                gifImageView.stopAnimation();

                // Reproduce el sonido "Pause" si el interruptor "voz" está activado
                if (sharedPref.getBoolean("voz", true)) {
                    // Obtener el texto directamente de los recursos de strings.xml
                    String pausaText = getResources().getString(R.string.sn_pause);

                    // Usar el TTSManager para reproducir el sonido
                    ttsManager.initQueue(pausaText);
                }

                // Cambiar la bandera isPaused para indicar que el temporizador se ha pausado
                isPaused = true;
            }
        });

        // Obtén una referencia al ImageView
        ImageView leftButton = view.findViewById(R.id.left);
        // Behaves the same as the pause button.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener la animación del GIF
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    // Obtener el texto directamente de los recursos de strings.xml
                    String pausaText = getResources().getString(R.string.sn_pause);

                    // Usar el TTSManager para reproducir el sonido
                    ttsManager.initQueue(pausaText);
                }

                // Cambiar la bandera isPaused para indicar que el temporizador se ha pausado
                isPaused = true;
            }
        });

        // Obtén una referencia al ImageView
        ImageView rightButton = view.findViewById(R.id.right);
        // Skips to P2. Both flags are set first so the still-running timer cancels at its next
        // tick instead of finishing and loading P2 a second time.
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;     // Marcar el temporizador como pausado
                isCanceled = true;   // Marcar el temporizador como cancelado

                if (sharedPref.getBoolean("voz", true)) {

                    // Obtener el texto directamente de los recursos de strings.xml
                    String pausaText = getResources().getString(R.string.pausa);
                    String ejercicioSiguiente = ejercicioNext;

                    // Combinar el texto y el nombre del ejercicio en una sola cadena
                    String mensaje = pausaText + ejercicioSiguiente;

                    // Usar el TTSManager para reproducir el sonido
                    ttsManager.initQueue(mensaje);
                }

                Fragment nuevoFragmento = new P2();

                loadFragment(nuevoFragmento);
            }
        });

        // Obtén una referencia al ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn; the bar is fed the time remaining, not the time elapsed.
        progressBar.setRotation(180);

        // Configura el TextView para mostrar el contador y actualizar la ProgressBar
        textView = view.findViewById(R.id.timer);

        // Inicia el TTS
        ttsManager = new TTSManager();
        // Created after the listeners are set. This works because they only use ttsManager when
        // clicked, which happens after this method returns.
        ttsManager.init(getContext());

        // Convierte la duración a milisegundos
        long duracion = duration * 1000;

        // Configura el contador utilizando CountDownTimer
        CountDownTimer countDownTimer = new CountDownTimer(duracion, 100) { // 100 milisegundos de intervalo

            // Ticks every 100 ms and follows the same pause and progress rules as the timer
            // started by Continuar.
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Verificar si no está pausado o cancelado
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualizar el valor del tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancelar el CountDownTimer
                }
            }

            @Override
            public void onFinish() {
                // El conteo ha terminado
                onCountdownFinish(); // Llamar al método cuando el conteo termine
            }
        };

        // Inicia hacia atrás (de duracion a cero)
        countDownTimer.start();

        return view;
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

    /**
     * Leaving the screen pauses the countdown. Returning restarts only the GIF, so the user must
     * press Continuar.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true; // Marcar como pausado al salir de la actividad
    }

    /**
     * Runs when a timer reaches zero without being paused or skipped. Both sound switches count as
     * on when they were never set.
     */
    private void onCountdownFinish() {
        // Detiene la barra circular al finalizar el conteo
        progressBar.setProgress(0);

        // Reproduce un silbato si el interruptor "pito" está activado
        if (sharedPref.getBoolean("pito", true)) {
            // Reproduce el sonido del silbato
            SoundPool.playWhistle(getContext());
        }

        // The spoken text is pausa followed directly by the next exercise name, so any separator
        // must come from the string resource.
        if (sharedPref.getBoolean("voz", true)) {

            // Obtener el texto directamente de los recursos de strings.xml
            String pausaText = getResources().getString(R.string.pausa);
            String ejercicioSiguiente = ejercicioNext;

            // Combinar el texto y el nombre del ejercicio en una sola cadena
            String mensaje = pausaText + ejercicioSiguiente;

            // Usar el TTSManager para reproducir el sonido
            ttsManager.initQueue(mensaje);
        }

        Fragment nuevoFragmento = new P2();
        loadFragment(nuevoFragmento);

    }

    /**
     * Replaces this fragment in the activity's container with no back-stack entry. getActivity()
     * must be non-null, so this only works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // Carga el fragmento proporcionado en la actividad
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
