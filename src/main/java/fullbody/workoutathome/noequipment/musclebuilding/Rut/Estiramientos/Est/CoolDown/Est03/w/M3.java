package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.CoolEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.p.P4;

/**
 * One countdown screen in the cool-down sequence, showing exercise 03 and handing off to P4 when
 * time runs out or the right arrow is tapped. The left arrow goes to P3.
 */
public class M3 extends Fragment {
    //Variables globales
    String ejercicio;
    String desc;
    String gif;
    String video;
    private GifImageView gifImageView;

    //Control de temporizador
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds still to count, written on every live tick. Continuar restarts from this value,
     * so it must be updated before any pause takes effect.
     */
    private long timeRemaining = 0;

    String ejercicioNext;

    /**
     * Creación de la vista.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstance) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, group, false);

        // Obtener los datos del ejercicio actual

        ejercicio = CoolEnt03.ejercicio03;
        desc = CoolEnt03.desc03;
        gif = CoolEnt03.gif03;
        video = CoolEnt03.video03;

        // Only the name of the next exercise is read here. It is used for the spoken announcement
        // when leaving forward.
        ejercicioNext = CoolEnt03.ejercicio04;

        // Mostrar datos en la vista
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Mostrar gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejercicio3 = view.findViewById(R.id.ejer3);
        ejercicio3.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejercicio3.getLayoutParams();
        // This changes the layout params object in place without calling setLayoutParams. It
        // relies on running before the first layout pass.
        params.height = 100; // Establecer una altura específica en píxeles

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Detener el GIF
                gifImageView.stopAnimation();

                // Detener el temporizador
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Inicializar el temporizador
        duration = Integer.parseInt(CoolEnt03.timeSerie);

        //Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // ReanudarGIF
                gifImageView.startAnimation();

                // ReanudarTIMER
                isPaused = false;
                // Both flags must be cleared, or the new timer would cancel itself on its first
                // tick. Any older timer has already cancelled itself, because it saw a flag set on
                // its own tick.
                isCanceled = false;

                // If no tick has run yet, this is still 0 and the new timer finishes at once,
                // which moves on to P4.
                long timeRemain = timeRemaining; //tiempo restante a contar.

                new CountDownTimer(timeRemain, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {//mientras no detenido y o cancelado
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress runs from 100 down to 0. For example, with duration 30,
                            // 15000 ms gives 15000 / 300 = 50. A duration of 0 throws
                            // ArithmeticException here.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; //actualiza el tiempo restante
                        } else {
                            // A pause is only noticed on the next tick, within 100 ms. The timer
                            // is then discarded, so resuming always starts a new one.
                            cancel(); // Cancelar el temporizador si se ha pausado o cancelado
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Comprobar la configuración de sonido
                boolean deacAudio = sharedPref.getBoolean("voz", true);

                // Anunciar la reanudación por voz
                if (deacAudio) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned later in onCreateView. This works only because clicks
                    // arrive after that method has returned.
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });


        //PAUSAR
        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener el GIF
                gifImageView.stopAnimation();

                // Comprobar la configuración de sonido
                boolean deacAudio = sharedPref.getBoolean("voz", true);

                if (deacAudio) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }

                // Detener el temporizador
                isPaused = true;
            }
        });


        // Ir a una nueva pantalla
        ImageView backEx = view.findViewById(R.id.left);//flecha izquierda
        ImageView nextEx = view.findViewById(R.id.right);//flecha derecha

        backEx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled stops the running timer, so its onFinish cannot replace the fragment
                // a second time after this navigation.
                isCanceled = true;
                // Comprobar la configuración de sonido

                if (sharedPref.getBoolean("voz", true)){
                    String pausa = getResources().getString(R.string.pausa);
                    String nname = ejercicio;
                    // The current exercise name is announced, although the screen being loaded is
                    // the previous one.
                    ttsManager.initQueue(pausa + nname);
                }
                loadFragment(new P3());
            }
        });

        nextEx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Comprobar la configuración de sonido

                if (sharedPref.getBoolean("voz", true)){
                    String pausa = getResources().getString(R.string.pausa);
                    String nname = ejercicioNext;
                    ttsManager.initQueue(pausa + nname);
                }
                loadFragment(new P4());
            }
        });

        // Inicializar las vistas del temporizador
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so as the progress value shrinks it appears to empty
        // from the other side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicializar el administrador de sonido
        ttsManager = new TTSManager();
        // This must happen before the first timer starts, because onCountdownFinish can speak
        // through ttsManager.
        ttsManager.init(getContext());

        // Iniciar el temporizador

        long time = duration * 1000;
        new CountDownTimer(time, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); //divide el milisegundo para convertir a segundo
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; //actualiza el tiempo restante
                } else {
                    cancel(); // Cancelar el temporizador si se ha pausado o cancelado
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }


    // Método que se ejecuta cuando el fragmento se inicia y recrear el gif
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    // Método que se ejecuta cuando el fragmento se detiene
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    // Método que se ejecuta cuando el fragmento se pausa
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // The timer is paused only when the screen is left. Nothing resumes it automatically; the
        // user must tap Continuar.
        isPaused = true;
    }

    // Método que se ejecuta cuando el temporizador finalizó
    private void onCountdownFinish() {
        // Reiniciar la barra de progreso
        progressBar.setProgress(0);

        // Both settings default to true when never set, so the whistle and voice are on by
        // default.
        boolean deactpito = sharedPref.getBoolean("pito", true);
        boolean deacAudio = sharedPref.getBoolean("voz", true);

        // Reproducir sonido de silbato si está habilitado
        if (deactpito) {
            SoundPool.playWhistle(getContext());
        }

        // Reproducir nombre del ejercicio si el audio está habilitado
        if (deacAudio) {
            String pausa = getResources().getString(R.string.pausa);
            String nname = ejercicioNext;
            ttsManager.initQueue(pausa + nname);
        }

        loadFragment(new P4());
    }

    // Método para cargar un nuevo fragmento
    public void loadFragment(Fragment fragment) {
        // getActivity() is null once the fragment is detached. A timer finishing after that point
        // would fail here.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
