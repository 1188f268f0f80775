package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia03.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia03.exercise.M9;

//Parte para que entre en modo suspensión
public class P10 extends Fragment {

    /**
     * Fields shared by the click listeners and both countdown timers; the timers read isPaused,
     * isCanceled and duration on every tick, so they must stay fields rather than locals.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left when the last countdown tick ran; the play button restarts a new timer
     * from this value, so it stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Recuperar nombre del ejercicio anterior
        ejercicio0Name = Dia03.ejercicio09;

        // Recuperar nombre de ejercicio desde la clase Dia03
        ejercicioName = Dia03.ejercicio10;
        ejercicioDesc = Dia03.desc10;
        ejercicioGif = Dia03.gif10;
        ejercicioVideo = Dia03.video10;


        TextView title = (TextView) view.findViewById(R.id.titulo);
        title.setText(ejercicioName);


        // tag GIF y aplicar nombre de ejercicio
        gifImageView = view.findViewById(R.id.gifImageView);
        // Carga el GIF usando Glide
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        final ImageView menu = view.findViewById(R.id.ejer10);
        menu.setImageResource(R.drawable.ic_ejercicios);
        menu.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Height is in pixels, not dp, and is set on the existing params without a layout request,
        // so it takes effect when the view is first laid out.
        menu.getLayoutParams().height = 100;

        // Pasar nombre de ejercicio al cuadro de información
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        // Abrir Info con click en toda la linea
        LinearLayout llInfo = view.findViewById(R.id.info);
        llInfo.setOnClickListener(new View.OnClickListener() {

            // Sets only isPaused and not isCanceled; the timer stops on its next tick, and the
            // play button can resume from timeRemaining after returning.
            public void onClick(View v1) {
                // Detener la secuencia de imágenes GIF
                gifImageView.stopAnimation();
                isPaused = true;
                // Abrir actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Pasar datos del ejercicio
                intent.putExtra("titulo", titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                // Enviar a la nueva actividad con estas caracteristicas
                startActivity(intent);
            }
        });



        //poner textview en preparación en el idioma seleccionado
        TextView preparation =  view.findViewById(R.id.textPausa);
        preparation.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // Duracion de la pausa
        duration = Integer.parseInt(Dia03.timePause);
        progressBar =  view.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar drains in the opposite direction as the remaining time
        // goes down.
        progressBar.setRotation(180);
        textView =  view.findViewById(R.id.timer);

        // Crear y inicializar una instancia de TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Cuenta regresiva en milisegundos
        long timeLeftInMilliseconds = duration* 1000;

        // Detectar clic del botón de pausa
        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener la secuencia de imágenes GIF
                gifImageView.stopAnimation();
                isPaused = true;
                //reproducir pause
                if (sharedPref.getBoolean("voz", true)) {
                    String details = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(details);
                }
            }
        });

        // Detectar clic del botón "Izquierda", para volver al ejercicio anterior
        ImageView leftButton = view.findViewById(R.id.left);
        // Both flags are set so the running timer cancels itself and cannot call loadFragment
        // again after this replacement.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el temporizador
                isPaused = true;
                isCanceled = true;
                // Anunciar el nombre del ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    String details = ejercicio0Name;
                    ttsManager.initQueue(details);
                }
                loadFragment(new M9());
            }
        });

        // Detectar clic del botón "Derecha", para ir al siguiente ejercicio
        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el temporizador
                isPaused = true;
                isCanceled = true;
                // Anunciar el nombre del ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    String details = ejercicioName;
                    ttsManager.initQueue(details);
                }
                loadFragment(new M10());
            }
        });

        // Continuar con el ejercicio
        ImageView playButton = view.findViewById(R.id.continuar);
        // Each press starts a new timer without stopping an older one that is still running; if
        // the screen was never paused, two timers would both tick and both finish.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reproducir ok continuar o similar
                if (sharedPref.getBoolean("voz", true)) {
                    String details = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(details);
                }
                // Continuar la secuencia de imágenes GIF
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Reanudar el temporizador con el tiempo restante almacenado
                new CountDownTimer(timeRemaining, 100) {

                    // This resumed timer obeys the same flags as the first one, so a later pause,
                    // skip or leaving the screen cancels it on its next tick.
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            String timeLeftText = String.valueOf(millisUntilFinished / 1000);
                            textView.setText(timeLeftText);
                            // Maps remaining milliseconds onto a 0 to 100 range: with duration 30,
                            // 15000 / 300 gives 50. A duration of 0 would divide by zero here.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Actualizar el tiempo restante en el temporizador
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    // Unlike the first timer's finish, this one plays no whistle or voice and
                    // leaves the progress bar as it is before moving on.
                    public void onFinish() {
                        loadFragment(new M10());
                    }
                }.start();
            }
        });


        // Crear y comenzar la cuenta regresiva
        new CountDownTimer(timeLeftInMilliseconds, 100) {

            // A timer cannot be stopped from outside here, so pausing only sets the flag and the
            // timer cancels itself on its next tick, within about 100 ms. The last remaining value
            // stays in timeRemaining for the play button.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    String timeLeftText = String.valueOf(millisUntilFinished / 1000);
                    textView.setText(timeLeftText);
                    // Percentage of the pause left, 0 to 100: with duration 20, 10000 ms left
                    // gives 10000 / 200 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Actualizar el tiempo restante en el temporizador
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            // Runs only if no tick saw a pause or cancel flag. Otherwise the timer was cancelled,
            // and leaving this screen is up to a button or a resumed timer.
            public void onFinish() {
                // Reemplazar con el fragmento del siguiente ejercicio
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String details = ejercicioName;
                    ttsManager.initQueue(details);
                }
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();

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
        // Detener la animación GIF cuando se apaga la aplicación
        gifImageView.stopAnimation();
    }

    /**
     * Sets isPaused so the countdown stops when the screen is left; it does not restart on resume
     * until the play button is pressed.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación GIF cuando se apaga la aplicación
        gifImageView.stopAnimation();
        // Establecer la variable de estado para indicar que se ha pausado la secuencia de imágenes
        isPaused = true;
    }

    // load fragment
    public void loadFragment(Fragment fragment) {
        // create FragmentTransaction
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // replacing fragment
        ft.replace(R.id.content_main, fragment);
        // commit changes
        ft.commit();
    }
}
