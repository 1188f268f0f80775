package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia15.p;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia15.fragments.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia15.fragments.M9;

/**
 * Rest screen shown before exercise 9 of Dia15. It counts down Dia15.timePause seconds, then
 * replaces itself with M9; the back and forward arrows leave early to M8 or M9.
 */
public class P9 extends Fragment {
    private ProgressBar progressBar;
    private GifImageView gifImageView; // Declaración de la variable gifImageView
    private TextView textView;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the previous exercise, announced when going back; the rest describe
        // the exercise that follows this rest.
        ejercicio0Name = Dia15.ejercicio08;
        ejercicioName = Dia15.ejercicio09;
        ejercicioDesc = Dia15.desc09;
        ejercicioGif = Dia15.gif09;
        ejercicioVideo = Dia15.video09;
        TextView ejercicioTextView = view.findViewById(R.id.titulo);
        ejercicioTextView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView); // gifImageView es tu ImageView

        ImageView ejercicio9 = view.findViewById(R.id.ejer9);
        ejercicio9.setImageResource(R.drawable.ic_ejercicios);
        ejercicio9.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // Height is set in raw pixels, not dp, and is written after layout params exist, so it
        // applies on the first layout pass.
        ejercicio9.getLayoutParams().height = 100;

        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        //detalles del ejercicio
        LinearLayout ejercicioLinearLayout = view.findViewById(R.id.info);
        ejercicioLinearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Detener el GIF antes de abrir los detalles
                gifImageView.stopAnimation();
                // Stops the running countdown at its next tick, so time does not run out while the
                // details screen is open.
                isPaused = true;

                // Abrir la pantalla de detalles del ejercicio
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Obtener la duración del temporizador desde Dia15
        duration = Integer.parseInt(Dia15.timePause);

        // Inicializar ProgressBar y TimerTextView
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar drains from the other side as the remaining time shrinks.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // inicializando el texto a voz TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        //Inicializar el contador
        final long interval = 1000; // 1 second

        // Duración total en milisegundos
        long totalTime = duration * 1000;

        // countdown interval
        long countDownInterval = 100;

        // Botones
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                //pausar el GIF
                gifImageView.stopAnimation();
                // The countdown cancels itself on its next tick; timeRemaining keeps the last
                // value for continuar to resume from.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // generando un conjunto de parlamentos
                    String text0 = getResources().getString(R.string.sn_pause); // Obtener el texto del recurso de cadena
                    ttsManager.initQueue(text0);
                }
            }
        });

        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                //detener el tiempo
                isPaused=true;
                // isCanceled as well as isPaused, so a countdown started by continuar also stops
                // and cannot load a second fragment.
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)){
                    //Ejercicio Anterior
                    String textEj0 = ejercicio0Name;
                    ttsManager.initQueue(textEj0);
                }
                //cargar el fragment
                loadFragment(new M8());
            }
        });

        ImageView adelante = view.findViewById(R.id.right);
        adelante.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                //detener el tiempo
                isPaused=true;
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)){
                    //Ejercicio siguiente
                    String textEj0 = ejercicioName;
                    ttsManager.initQueue(textEj0);
                }
                //cargar el fragment
                loadFragment(new M9());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    // generando un conjunto de parlamentos
                    String text0 = getResources().getString(R.string.sn_weiter); // Obtener el texto del recurso de cadena
                    ttsManager.initQueue(text0);
                }
                //Continuar Gif
                gifImageView.startAnimation();
                isPaused=false;
                isCanceled=false;
                // Resumes from timeRemaining with a fresh timer. If no tick has run yet,
                // timeRemaining is 0 and the timer finishes almost at once.
                final long newInterval=100;
                // Tapping continuar while a timer is still running starts a second one; both tick
                // and both call onFinish.
                long timeRem =timeRemaining;
                // Reiniciar el temporizador
                new CountDownTimer(timeRem, newInterval) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // Si está en pausa, cancela la cuenta regresiva
                            cancel();
                        } else {
                            // Actualizar el texto del temporizador
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualizar el ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10)) ;
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        //cargar el fragment
                        loadFragment(new M9());

                    }
                }.start();
            }
        });

        // Crear la cuenta regresiva de la pausa
        new CountDownTimer(totalTime, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                // Cancelling from inside onTick is the only way pausing stops this timer; onFinish
                // therefore never runs after a pause.
                if (isPaused || isCanceled) {
                    // Si está en pausa, cancela la cuenta regresiva
                    cancel();
                } else {
                    // Actualizar el texto del temporizador
                    textView.setText(String.valueOf(millisUntilFinished / interval));
                    // Actualizar el ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10)) ;
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                //SoundPool
                if (sharedPref.getBoolean("pito", true)){
                    // "pito" and "voz" default to true when the user never set them.
                    SoundPool.playWhistle(getContext());
                }

                // Anunciar el ejercicio
                if (sharedPref.getBoolean("voz", true)){
                    String textEjer = ejercicioName;
                    ttsManager.initQueue(textEjer);
                }

                // Establecer el valor del ProgressBar en 0 cuando el tiempo es cero
                progressBar.setProgress(0);
                //cargar el fragment
                loadFragment(new M9());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación del GIF cuando el fragmento está listo
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF cuando el fragmento está a punto de cerrarse
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener el GIF cuando el fragmento está pausado
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown, and the user must tap continuar to resume it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in content_main, so the next screen takes this fragment's place
        // instead of stacking on it.
        FragmentTransaction ft=getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
