package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.M7_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.p.P15;

/**
 * Exercise 14 screen in the M7_1Activity sequence. When the countdown ends or right is pressed it
 * moves to P15; left moves to P14.
 */
public class M14 extends Fragment {

    /**
     * These values come from M7_1Activity's static fields at view creation. ejercicioNext is used
     * only for the voice announcement.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration; // Duración total del progreso en segundos
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left on the countdown, saved on each unpaused tick so that continue can resume
     * from here.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 14 is this screen's own data; slot 15 is announced as next.
        ejercicio = M7_1Activity.ejercicio14;
        desc = M7_1Activity.desc14;
        gif = M7_1Activity.gif14;
        video = M7_1Activity.video14;
        ejercicioNext = M7_1Activity.ejercicio15;


        // Configura imagen y texto
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);


        // Configura gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        // Final copies captured by the detail listener below.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        
        
        // Configura el recurso correspondiente al ejercicio
        ImageView tool = (ImageView) view.findViewById(R.id.ejer14);
        tool.setImageResource(R.drawable.ic_tool_8);
        // The height is a raw pixel value, so it is not scaled by screen density.
        ViewGroup.LayoutParams params = tool.getLayoutParams();
        // Cambiar la altura de la imagen
        params.height = 100;

        // LinearLayout con info, metodo onClick
        LinearLayout detail = view.findViewById(R.id.info);
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                
                gifImageView.stopAnimation(); // Detener el gifImageView
                // Opening the details pauses the countdown through the flag; it resumes only with
                // continue.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Pasar variables a través del Intent
                intent.putExtra("titulo", titu); // "titulo" es una etiqueta, titulo es el dato
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                // Iniciar la nueva actividad
                startActivity(intent);
            }
        });

        // When unset, the "voz" and "pito" preferences both default to true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        //Temporizador
        duration = Integer.parseInt(M7_1Activity.timeSerie);


        // *********** METODOS DE LOS BOTONES ***********
        // Iniciar el temporizador al hacer clic en el boton continuar
        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
                gifImageView.startAnimation(); // Iniciar gifImageView
                isPaused = false;
                isCanceled = false;

                // Cuando se reanuda el temporizador:
                long remainingTime = timeRemaining; // Recupera el tiempo restante
                // Continue builds a new timer from timeRemaining. The earlier timer has already
                // cancelled itself on the tick after the pause.
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // El cálculo del progreso se basa en el tiempo restante en lugar del tiempo transcurrido.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Guarda el tiempo restante para su uso cuando se reanuda el temporizador.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The flags are checked only here, so a pause or cancel takes hold on
                            // the next tick, within about 100 ms.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The voice cue is queued after the countdown has started.
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }

            }
        });


        // Metodo boton pausa
        ImageView pausaButton = view.findViewById(R.id.pausa);
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
                gifImageView.stopAnimation(); // Detener gifImageView
                
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }

                isPaused = true;

            }
        });


        // Metodo boton atras->ir al temporizador de descanso
        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flags are set first so that the old timer cancels itself rather than calling
                // onCountdownFinish and replacing the fragment again.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces this exercise, because P14 leads back into it.
                    String textToSpeak = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(textToSpeak);
                }

                Fragment fragment = new P14();
                loadFragment(fragment);
            }
        });


        // Metodo boton right
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Going forward also stops this countdown through the flags.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(textToSpeak);
                }

                // Desplazarse a Fragment P15
                Fragment fragment = new P15();
                loadFragment(fragment);

            }
        });


        // Obtener referencias a los elementos de la vista
        progressBar = view.findViewById(R.id.progressBar);
        // With the bar flipped, a falling progress value makes it shrink from the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // RECIBIR TEXTOS VOZ
        ttsManager = new TTSManager();
        // This has to happen before any initQueue call, because ttsManager starts as null.
        ttsManager.init(getContext()); // hay que iniciar


        // Converts seconds to milliseconds; for example, 45 becomes 45000. timeSerie must hold a
        // positive integer: text throws on parse, and 0 breaks the progress division.
        long COUNTDOWN_TIME = 1000 * duration;
        // Temporizador principal
        new CountDownTimer(COUNTDOWN_TIME, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // El cálculo del progreso se basa en el tiempo restante en lugar del tiempo transcurrido.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;
    }


    // Iniciar gif
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }


    // Detener el gif
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    // Pausar cuando se salga de Activity
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detener gifImageView
        // This only flags the pause; the timer cancels on its next tick, and continue resumes it.
        isPaused = true;
    }


    // Lo que pasa cuando la cuenta atras termina
    private void onCountdownFinish() {
        // Reiniciar el progreso
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // CUANDO TERMINE LA CUENTA ATRAS:
        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(textToSpeak);
        }


        // Desplazarse a Fragment P15
        Fragment fragment = new P15();
        // Same target as the right button, so the sequence continues at P15.
        loadFragment(fragment);
    }


    // Fragmentos
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
    
    
}
