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

/**
 * Screen for the first exercise of the Hiit01Act routine. It counts down one series, then hands
 * over to the rest screen P2. All exercise data is read from static fields of Hiit01Act when the
 * view is created.
 */
public class M1 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private int duration;
    /**
     * Pausing never stops a CountDownTimer directly. The running timer sees this flag on its next
     * tick (within 100 ms) and cancels itself.
     */
    private boolean isPaused = false; // Variable para rastrear si el temporizador está pausado
    private boolean isCanceled = false; // Variable para rastrear si el temporizador está cancelado
    /**
     * Only written by a running timer's onTick, so it holds the last tick value seen. The
     * "continuar" button resumes from here.
     */
    private long timeRemaining =0; // Tiempo restante en milisegundos
    /**
     * ejercicioNext is spoken when moving to the rest screen, so the user hears which exercise
     * comes next.
     */
    String ejercicio,ejercicioNext,desc,gif,video;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);

        // These are copied once here, so later changes to the Hiit01Act fields do not reach this
        // screen.
        ejercicio=Hiit01Act.ejercicio01 ;
        desc=Hiit01Act.desc01 ;
        gif=Hiit01Act.gif01 ;
        video=Hiit01Act.video01 ;
        ejercicioNext=Hiit01Act.ejercicio02 ;


        TextView tit = view.findViewById(R.id.titulo);
        tit.setText(ejercicio);


        gifImageView = view.findViewById(R.id.gifImageView);
        String databaseImage = gif;
        Glide.with(this).load(databaseImage).into(gifImageView);

        final ImageView imageView = view.findViewById(R.id.ejer1);

        // Establecer la imagen desde el drawable
        imageView.setImageResource(R.drawable.ic_tool_8);

        // Establecer la altura en píxeles (por ejemplo, 100 px)
        imageView.getLayoutParams().height = 100;

        // Final copies so the anonymous listener below can capture them.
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
                // The detail screen covers this one, so the countdown is stopped. It only restarts
                // through "continuar".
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

        // Must be set before any listener or timer reads it. The "voz" and "pito" keys default to
        // true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());



        // Series length in whole seconds. A non-numeric value throws NumberFormatException here,
        // before any timer is created.
        duration   = Integer.parseInt(Hiit01Act.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Inicia la animación del GIF
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled= false;

                // Snapshot of the last tick, used as the new timer's length. The paused timer has
                // already cancelled itself, so it does not run on.
                long remainingTime = timeRemaining;

                // Comenzar el temporizador desde donde se quedó
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Any pause or cancel ends this timer on its first tick after the flag is
                        // set. The timer is never reused.
                        if (!isPaused && !isCanceled) {
                            // Muestra los segundos restantes
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Progress as a percentage of the full series. For duration 30, the
                            // divisor is 300, so 15000 ms left gives 50 and 30000 ms gives 100.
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
                    // ttsManager is assigned further down in onCreateView. Clicks can only arrive
                    // after the view is returned, so it is set by then.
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
        izquierdo_player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar la animación del GIF en back
                gifImageView.stopAnimation();

                // Anunciar con TTS solo si la voz está activada en ajustes
                if (sharedPref.getBoolean("voz", true)) {
                    String msg0 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg0);
                }
                // Realiza las acciones necesarias cuando se presiona el botón izquierdo
                isPaused = true; // Se establece et temporizador como pausado
            }
        });


        // Configura el listener para el botón derecho
        ImageView derecho = view.findViewById(R.id.right);
        // Skips the rest of the series. Both flags are set so the running timer cancels on its
        // next tick and cannot also fire onFinish and load P2 a second time.
        derecho.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // isCanceled stays true until "continuar" clears it, which stops every timer of
                // this fragment.
                isPaused  = true;
                isCanceled= true;
                // Anunciar con TTS solo si la voz está activada en ajustes
                if (sharedPref.getBoolean("voz", true)) {
                    String msg0 = getResources().getString(R.string.pausa);
                    String next = ejercicioNext;
                    ttsManager.initQueue(msg0+next);
                }
                // Llama al método loadFragment() para cargar la pausa del siguiente ejercicio
                Fragment newFragment = new P2();
                loadFragment(newFragment);
            }
        });




        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties in the opposite direction as the percentage falls
        // toward 0.
        progressBar.setRotation(180); // Voltear la barra de progreso 180 grados
        textView = view.findViewById(R.id.timer);

        // Created after the listeners are registered but before the first timer starts. The first
        // announcements rely on this order.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int arithmetic before widening to long. For example, 45 s gives 45000 ms.
        long millisInFuture = duration * 1000;
        // Starts the series as soon as the view is built, with no user action. Ticks every 100 ms.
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

    /**
     * Leaving the screen marks the countdown paused. The running timer cancels on its next tick,
     * and the user resumes with "continuar".
     */
    @Override
    public void onPause() {
        super.onPause();
        // Pausar la animación del GIF en background
        gifImageView.stopAnimation();
        isPaused = true;
    }


    /**
     * Shared end of a series, reached only from a timer's onFinish. It resets the bar, plays the
     * whistle and voice if enabled, then replaces this fragment with the rest screen.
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
        Fragment newFragment = new P2();
        loadFragment(newFragment);
    }

    /**
     * Replaces whatever sits in content_main with no back stack entry, so Back does not return to
     * this exercise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
