package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent01.w;

import android.content.Context;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent01.Hiit01Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent01.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent01.p.P3;

/**
 * Screen for the second exercise. Back goes to rest screen P2, the one before this exercise.
 * Forward and finishing both go to P3.
 */
public class M2 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private int duration;

    /**
     * Read by the running timer on every 100 ms tick. When set, that timer cancels itself.
     */
    private boolean isPaused = false; // Variable para rastrear si el temporizador está pausado
    private boolean isCanceled = false; // Variable para rastrear si el temporizador está cancelado
    /**
     * Updated only by a running timer. "continuar" resumes from this value.
     */
    private long timeRemaining =0; // Tiempo restante en milisegundos
    /**
     * ejercicioNext is the third exercise, announced when moving on to P3.
     */
    String ejercicio,ejercicioNext,desc,gif,video;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);

        // Read once from the static fields of Hiit01Act and not refreshed afterwards.
        ejercicio=Hiit01Act.ejercicio02 ;
        desc=Hiit01Act.desc02 ;
        gif=Hiit01Act.gif02 ;
        video=Hiit01Act.video02 ;
        ejercicioNext=Hiit01Act.ejercicio03 ;


        TextView tit = view.findViewById(R.id.titulo);
        tit.setText(ejercicio);


        gifImageView = view.findViewById(R.id.gifImageView);
        String databaseImage = gif;
        Glide.with(this).load(databaseImage).into(gifImageView);


        final ImageView imageView = view.findViewById(R.id.ejer2);

        // Establecer la imagen desde el drawable
        imageView.setImageResource(R.drawable.ic_tool_8);

        // Establecer la altura en píxeles (por ejemplo, 100 px)
        imageView.getLayoutParams().height = 100;

        // Final copies captured by the detail listener.
        final String titulo = ejercicio;
        final String msg = desc;
        final String urlGif = gif;
        final String urlVideo= video;

        LinearLayout links = view.findViewById(R.id.info);

        links.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el GIF
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the series. Returning does not resume it
                // automatically.
                isPaused = true;

                // Abre DetailActCls con los datos del ejercicio
                Context context = getContext();
                Intent intent = new Intent(context, DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", msg);
                intent.putExtra("gif", urlGif);
                intent.putExtra("video", urlVideo);
                startActivity(intent);
            }
        });

        // Needed before any listener or timer fires. The "voz" and "pito" keys default to true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());



        // Whole seconds. A malformed string throws NumberFormatException while the view is being
        // built.
        duration   = Integer.parseInt(Hiit01Act.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Inicia la animación del GIF
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled= false;

                // The fresh timer's length is the remaining time, not the full duration.
                long remainingTime = timeRemaining;

                // Comenzar el temporizador desde donde se quedó
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Muestra los segundos restantes
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Percentage remaining. For duration 30, 24000 ms divided by 300 gives
                            // 80.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancela el temporizador actual
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Anunciar con TTS solo si la voz está activada en ajustes
                if (sharedPref.getBoolean("voz", true)) {
                    String msg0 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msg0);
                }
            }
        });


        // Configura el listener para el botón "Pausar"
        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausa la animación del GIF
                gifImageView.stopAnimation();

                // Anunciar con TTS solo si la voz está activada en ajustes
                if (sharedPref.getBoolean("voz", true)) {
                    String msg0 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg0);
                }
                // Realiza las acciones necesarias cuando se pausa la animación del GIF
                isPaused = true; // Se establece et temporizador como pausado
            }
        });

        // Configura el listener para el botón izquierdo
        ImageView izquierdo_player = view.findViewById(R.id.left);
        // Back button. Both flags are set so the running timer cancels instead of also loading P3
        // on finish.
        izquierdo_player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused  = true;
                isCanceled= true;
                // Anunciar con TTS solo si la voz está activada en ajustes
                if (sharedPref.getBoolean("voz", true)) {
                    String msg0 = getResources().getString(R.string.pausa);
                    String actual = ejercicio;
                    ttsManager.initQueue(msg0+actual);
                }
                // Vuelve a la pausa previa a este ejercicio
                Fragment newFragment = new P2();
                loadFragment(newFragment);
            }
        });

        // Configura el listener para el botón derecho
        ImageView derecho = view.findViewById(R.id.right);
        // Skip forward. Both flags are set so the current timer cannot also fire onFinish and load
        // P3 a second time.
        derecho.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                isPaused  = true;
                isCanceled= true;
                // Anunciar con TTS solo si la voz está activada en ajustes
                if (sharedPref.getBoolean("voz", true)) {
                    String msg0 = getResources().getString(R.string.pausa);
                    String next = ejercicioNext;
                    ttsManager.initQueue(msg0+next);
                }
                // Llama al método loadFragment() para cargar la pausa del siguiente ejercicio
                Fragment newFragment = new P3();
                loadFragment(newFragment);
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar drains in the reverse direction toward 0.
        progressBar.setRotation(180); // Voltear la barra de progreso 180 grados
        textView = view.findViewById(R.id.timer);

        // Assigned before the first timer starts. Listeners use it only after the view is
        // returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds in int arithmetic. For example, 30 becomes 30000.
        long millisInFuture = duration * 1000;
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Verifica si el temporizador no está pausado
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                } else {
                    cancel(); // Cancela el temporizador actual
                }
            }

            @Override
            public void onFinish() {
                // El temporizador ha finalizado
                onCountdownFinish();
            }
        }.start();

        return view;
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
        // Pausar la animación del GIF en background
        gifImageView.stopAnimation();
        // The series stays paused after returning to the screen until "continuar" is pressed.
        isPaused = true;
    }


    /**
     * Reached only from a timer's onFinish. It plays the whistle and announces the next exercise,
     * then moves to rest screen P3.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // Silbato solo si está activado en ajustes
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String msg0 = getResources().getString(R.string.pausa);
            String next = ejercicioNext;
            ttsManager.initQueue(msg0+next);
        }
        // Llama al método loadFragment() para cargar la pausa del siguiente ejercicio
        Fragment newFragment = new P3();
        loadFragment(newFragment);
    }

    /**
     * Replaces content_main without a back stack entry, so Back does not reopen this exercise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
