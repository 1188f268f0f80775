package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.M5_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.p.P7;

/**
 * One timed exercise step of this routine. It counts down the set length, then replaces itself
 * with the P7 fragment. It can be paused, resumed, or left early towards P6 or P7.
 */
public class M6 extends Fragment {

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;

    /**
     * Read from static fields of M5_4Activity each time the view is created. Slot 06 is this
     * exercise, and slot 07 names the exercise announced next.
     */
    String ejercicio,ejercicioNext,desc,gif,video;

    /**
     * Running timers never stop themselves directly. Each tick checks these flags and calls
     * cancel() when either is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while not paused. The resume button starts a new
     * timer from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = M5_4Activity.ejercicio06;
        desc = M5_4Activity.desc06;
        gif = M5_4Activity.gif06;
        video = M5_4Activity.video06;

        ejercicioNext = M5_4Activity.ejercicio07;


        TextView tv_title = (TextView) view.findViewById(R.id.titulo);
        tv_title.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide
                .with(this)
                .load(gif)
                .into(gifImageView);


        // Variables que serán los parámetros
        final String titu = ejercicio;
        final String des = desc;
        final String gifUrl = gif;
        final String videoUrl = video;



        //Marcar el ejercicio actual
        ImageView imgTool = view.findViewById(R.id.ejer6);
        imgTool.setImageResource(R.drawable.ic_tool_8);
        // Layout params take pixels, so this enlarges the marker for step 6 by a fixed 100 px.
        imgTool.getLayoutParams().height = 100;

        // Abrir descripción
        final LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Stops the countdown while the detail screen is open, until continue is pressed.
                isPaused = true;
                //Abrir detalle
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // Obtener la entrada del administrador de preferencias compartidas
        //Preferences
        this.sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Obtener la duración del intervalo de tiempo
        duration = Integer.parseInt(M5_4Activity.timeSerie);


        //Continuar el temporizador
        ImageView c = view.findViewById(R.id.continuar);
        c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags are cleared, so any stop left earlier cannot block the new timer.
                isCanceled = false;


                long remainingTime = timeRemaining;

                // Configurar un CountDownTimer para actualizar el ProgressBar y el TextView después de reanudar
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Verificar si el temporizador está en pausa o cancelado antes de actualizar el estado de la interfaz de usuario
                        if (!isPaused && !isCanceled) {
                            // Actualizar el TextView con el tiempo restante en forma de cadena
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar el ProgressBar a medida que pasa el tiempo
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        //Código Cronometro
                        onCountdownFinish();

                    }
                }.start();

                //Si voz activa Weiter
                if (sharedPref.getBoolean("voz", true)) {
                    String description = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(description);
                }


            }
        });


        //Pause imagen
        ImageView p = view.findViewById(R.id.pausa);
        // Sets only isPaused, so continue can resume from timeRemaining.
        p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                //Si voz activa Pause
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                //Detener el temporzador
                isPaused = true;

            }
        });


        //Pausa izqueirda
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener el temporizador
                isPaused = true;
                // Cancelling before the replace keeps the old timer from reaching onFinish and
                // navigating again.
                isCanceled = true;

                //Si voz activa
                if (sharedPref.getBoolean("voz", true)) {
                    String description = getResources().getString(R.string.pausa);
                    String ejericicio = ejercicio;
                    ttsManager.initQueue(description + ejericicio);
                }
                //Ir a la pausa
                Fragment nuevoFragmento = new P6();
                loadFragment(nuevoFragmento);
            }
        });

        //Pausa derecha
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener el temporizador
                isPaused = true;
                // Same stop as the left button, so the running timer cannot load P7 twice.
                isCanceled = true;

                //Si voz activa
                if (sharedPref.getBoolean("voz", true)) {
                    String description = getResources().getString(R.string.pausa);
                    String ejercicioNext2 = ejercicioNext;
                    ttsManager.initQueue(description + ejercicioNext2);
                }
                //Detener para siguiente ejercicio
                Fragment nuevoFragmento = new P7();
                loadFragment(nuevoFragmento);
            }
        });

        //Progres bar y timer
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar drains from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        // Inicializar el TTS
        ttsManager  = new TTSManager();
        ttsManager.init(getContext());


        // Inicializar countdown
        long millisInFuture = duration * 1000;
        // The 100 ms interval keeps the progress bar smooth, and the text shows whole seconds
        // rounded down.
        new CountDownTimer(millisInFuture, 100) {

            //Digital Countdown
            public void onTick(long millisUntilFinished) {
                // Verificar si el temporizador está en pausa o cancelado antes de actualizar el estado de la interfaz de usuario
                if (!isPaused && !isCanceled) {
                    // Actualizar el TextView con el tiempo restante en forma de cadena
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar el ProgressBar a medida que pasa el tiempo
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);


                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                //Código Cronometro
                onCountdownFinish();

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        // Only the animation restarts here. The countdown waits for continue.
        super.onStart();
        // Iniciar la animación con la imagen inicial
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación antes de salir de la vista
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación y el temporizador
        gifImageView.stopAnimation();
        // Pausing the fragment also pauses the countdown while the screen is hidden.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Runs when the countdown ends without being stopped. Sound and voice default to on.
        progressBar.setProgress(0);

        // Si pito esta active
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        //Si voz activa
        if (sharedPref.getBoolean("voz", true)) {
            String description = getResources().getString(R.string.pausa);
            String ejericicio = ejercicioNext;
            // Announces the upcoming exercise, slot 07, before moving on.
            ttsManager.initQueue(description + ejericicio);
        }

        Fragment nuevoFragmento = new P7();
        loadFragment(nuevoFragmento);

    }

    public void loadFragment(Fragment fragment) {
        // Replaces content_main without adding the transaction to the back stack.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
