package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia26.w;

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

import androidx.annotation.NonNull;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia26.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia26.p.P8;

/**
 * One exercise screen in the day's sequence. It runs a countdown for exercise 07, then replaces
 * itself with the P8 rest screen. The left arrow leads to P7 and the right arrow to P8.
 */
public class M7 extends Fragment {

    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Length of the exercise in whole seconds, parsed from Dia26.timeSerie. The progress formula
     * divides by it, so it must be positive.
     */
    private int duration; //Tiempo del ejercicio.

    /**
     * Timers are stopped only through these flags, checked every 100 ms tick, so a stop can lag by
     * up to one tick.
     */
    private  boolean isPaused = false; // Variable para controlar el estado de pausa.
    private  boolean isCanceled = false; // Variable para controlar el estado de cancelación.
    /**
     * Milliseconds left at the last tick that ran. Continuar restarts from this value. It stays 0
     * until the first tick.
     */
    private long timeRemaining = 0; // Tiempo restante.

    private SharedPreferences sharedPref;

    String ejercicio;
    String ejercicioNext;
    String video;
    String desc;
    String gif;

    public M7() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise 07 is shown here. ejercicio08 is used only for the "next" announcement.
        ejercicio = Dia26.ejercicio07;
        desc = Dia26.desc07;
        gif = Dia26.gif07;
        video = Dia26.video07;
        ejercicioNext = Dia26.ejercicio08;

        // Final copies so the info click listener can capture them.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;


        TextView title = rootView.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        // Cargar el GIF en el ImageView usando Glide
        Glide.with(this)
                .load(gif)
                .into(gifImageView);



        ImageView imageView = (ImageView) rootView.findViewById(R.id.ejer7);
        int newResourceId = R.drawable.ic_tool_8;
        imageView.setImageResource(newResourceId);
        // Height is set in pixels, not dp.
        imageView.getLayoutParams().height = 100;//alto
        LinearLayout infor = rootView.findViewById(R.id.info);

        infor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown until continuar is pressed.
                isPaused = true;

                // Abre la actividad con el detalle del ejercicio
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //setear cuantos segundos dura el ejercicio
        duration = Integer.parseInt(Dia26.timeSerie);


        // boton continuar
        ImageView play = rootView.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Iniciar la animación del GIF
                gifImageView.startAnimation();

                //cuando le das continuar
                isPaused = false; // Establecer el estado de pausa en falso cuando se inicia el temporizador.
                isCanceled = false; // Establecer el estado de cancelación en falso cuando se inicia el temporizador.
                // Resumes with only the remaining time. For example, with 4,200 ms left the
                // display shows 4.
                final long startTime = timeRemaining; // Usar el tiempo restante en lugar del tiempo inicial.


                // Duración en milisegundos
                long durationInMillis = startTime;

                // Crear un nuevo contador de cuenta regresiva

                CountDownTimer timer = new CountDownTimer(durationInMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // This also stops an older timer once a newer one is running, because they
                        // share the flags.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            // Actualizar el temporizador de texto
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar la barra de progreso
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualizar el tiempo restante.
                            timeRemaining = millisUntilFinished;

                        }

                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();


                // Verifica la configuración de sonido antes de reproducir la voz
                if (sharedPref.getBoolean("voz", true)) {
                    String count = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(count);
                }
            }
        });

        ImageView button = rootView.findViewById(R.id.pausa);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar la animación del GIF
                gifImageView.stopAnimation();

                //Anunciar la pausa por voz
                if (sharedPref.getBoolean("voz", true)) {
                    String count = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(count);
                }

                // Pausar el contador
                isPaused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausar el contador y muesta la pantalla recover
                isPaused = true;
                // isCanceled makes any running timer stop on its next tick, even after this
                // fragment is replaced.
                isCanceled = true;

                //Anunciar por voz
                if (sharedPref.getBoolean("voz", true)) {
                    String count = getResources().getString(R.string.pausa);
                    // The left arrow goes to this exercise's own rest screen, P7, so the current
                    // exercise is announced.
                    ttsManager.initQueue(count+ejercicio);
                }

                // Crea una instancia de tu fragmento de pausa
                P7 pauseFragment = new P7();

                // Reemplaza el fragmento actual con el fragmento de pausa
                loadFragment(pauseFragment);
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausar el contador y muesta la pantalla recover
                isPaused = true;
                isCanceled = true;

                //Anunciar por voz
                if (sharedPref.getBoolean("voz", true)) {
                    String count = getResources().getString(R.string.pausa);
                    // The right arrow skips ahead and announces exercise 08.
                    ttsManager.initQueue(count+ejercicioNext);
                }

                // Crea una instancia de tu fragmento de pausa
                P8 pauseFragment = new P8();

                // Reemplaza el fragmento actual con el fragmento de pausa
                loadFragment(pauseFragment);
            }
        });


        // Referencia al ProgressBar en tu layout
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating the bar makes it empty from the other side as the value falls.
        progressBar.setRotation(180);//giro progreso
        // Referencia al TextView en tu layout
        textView = rootView.findViewById(R.id.timer);
        // Inicializa el TTS
        ttsManager = new TTSManager();
        // TTS is created before any click can reach initQueue.
        ttsManager.init(getContext());


        // Duración en milisegundos
        long durationInMillis = (long) duration*1000;

        // Crear un nuevo contador de cuenta regresiva
        CountDownTimer timer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Actualizar el temporizador de texto
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualizar el tiempo restante.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
            onCountdownFinish();
            }
        };
        timer.start();


        return rootView;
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

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación del GIF
        gifImageView.stopAnimation();
        // The countdown stops when the screen is left and restarts only through continuar.
        isPaused = true; // Establecer el estado de pausa en verdadero cuando se pausa el temporizador.
    }
    /**
     * Natural end of the exercise. A whistle (default on through "pito") and a voice cue play,
     * then the P8 rest screen follows.
     */
    private void onCountdownFinish() {
        // Configurar el progreso en 0
        progressBar.setProgress(0);

        // Reproducir el sonido
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Verifica la configuración de sonido antes de reproducir la voz de la pausa
        if (sharedPref.getBoolean("voz", true)) {
            String count = getResources().getString(R.string.pausa);
            ttsManager.initQueue(count+ejercicioNext);
        }

        // Crea una nueva instancia de la clase de descanso
        P8 pauseFragment = new P8();

        // Reemplaza el fragmento actual con el fragmento de pausa
        loadFragment(pauseFragment);

    }
    /**
     * Replaces the fragment in content_main, removing this screen. It needs an attached activity.
     */
    public void loadFragment(Fragment fr){
        //Cargar el fragment seleccionado
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft =fm.beginTransaction();
        ft.replace(R.id.content_main, fr);
        ft.commit();
    }


}
