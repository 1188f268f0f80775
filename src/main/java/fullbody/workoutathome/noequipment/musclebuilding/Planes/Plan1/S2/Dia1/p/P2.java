package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Rest screen shown before an exercise. It counts down the pause from Dia01ActTime.timePause, then
 * replaces itself with M2. The left button goes back to M1 and the right button skips ahead to M2.
 */
public class P2 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    /**
     * ejercicio0Name holds the previous exercise's name, which is spoken when going back. The
     * other fields describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Both timers poll isPaused and isCanceled on every tick. Setting either one stops the running
     * timer at its next tick, within about 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * This is the last millisecond count seen by a running timer. Continue restarts from here, so
     * it stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Definimos título, gif, entre otros datos a la RUTINA
        ejercicio0Name = Dia01ActTime.ejercicio01;
        ejercicioName = Dia01ActTime.ejercicio02;
        ejercicioDesc = Dia01ActTime.desc02;
        ejercicioGif = Dia01ActTime.gif02;
        ejercicioVideo = Dia01ActTime.video02;

        //Definimos o cambiamos el título superior
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //Definimos GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //Definimos número ejercicio y otras pintitas
        ImageView ejer2 = view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer2.getLayoutParams().height = 100; //Definimos tamaño a la imagen del número del ejercicio

        /***************************************************************************************************************************************
         *******************************************************Detallitos interesantes con respeto al ejercicio*********************************
         ***************************************************************************************************************************************/

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // These are copied into locals so the click listener can capture them for the detail
        // screen's extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation(); //Paramos la animación
                // Setting this flag stops the countdown at its next tick. Coming back from the
                // detail screen does not restart it; only Continue does.
                isPaused = true; //Paramos el timer

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra( "titulo", titu );
                intent.putExtra( "desc", des );
                intent.putExtra( "gif", g );
                intent.putExtra( "video", v );
                startActivity(intent);
            }
        });

        /***************************************************************************************************************************************
         ****************************************************************TIEMPO*****************************************************************
         ***************************************************************************************************************************************/

        // Definir y personalizar el texto en el TextView según el fragmento actual
        TextView textestado = view.findViewById(R.id.textPausa);
        textestado.setText(R.string.preparate);

        /******************************Personalización de progressBar******************************/

        // Obtener referencia a SharedPreferences
        this.sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener la duración prevista de la actividad
        this.duration = Integer.parseInt(Dia01ActTime.timePause);

        // Obtener el ProgressBar
        this.progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees so it drains in the opposite direction as the remaining
        // time falls.
        this.progressBar.setRotation(180);

        // Obtener el TextView
        this.textView = view.findViewById(R.id.timer);

        // Voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Duración total en milisegundos
        long totalMillis = duration * 1000;

        /******************************Funcionalidad de botones******************************/

        // Agregar un onClick listener al botón de pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer is not cancelled directly; the flag makes it cancel itself on its next
                // tick, and timeRemaining keeps the last value.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {//Omito texto si la opción que trae shared está en FALSE
                    String valstring = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(valstring);
                }

            }
        });

        // Agregar un onClick listener al botón izquierdo (ejercicio anterior)
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // isCanceled stops the running timer before the fragment is replaced, so its
                // onFinish does not also navigate.
                isCanceled = true; // Activar la bandera isCanceled

                if (sharedPref.getBoolean("voz", true)) {//Omito texto si la opción que trae shared está en FALSE
                    String valstring = ejercicio0Name;
                    ttsManager.initQueue(valstring);
                }

                M1 fragment = new M1();
                loadFragment(fragment);
            }
        });

        // Agregar un onClick listener al botón derecho (ejercicio siguiente)
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same stop is done as on the left button, so the countdown cannot fire its
                // own transition to M2 after this one.
                isPaused = true;
                isCanceled = true; // Activar la bandera isCanceled

                if (sharedPref.getBoolean("voz", true)) {//Omito texto si la opción que trae shared está en FALSE
                    String valstring = ejercicioName;
                    ttsManager.initQueue(valstring);
                }

                M2 fragment = new M2();
                loadFragment(fragment);
            }
        });

        // Agregar un onClick listener al botón de continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {//Omito texto si la opción que trae shared está en FALSE
                    String valstring = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(valstring);
                }
                // Reanudar la animación GIF
                gifImageView.startAnimation();

                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it straight away.
                isPaused = false;
                isCanceled = false; // Desactivar la bandera isCanceled
                // Crear un nuevo CountDownTimer con el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration*10 turns the remaining milliseconds into a
                            // percentage of the whole pause. For example, with duration 30, 15000
                            // ms gives 15000/300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            // This cancels only this timer; a later Continue creates a new one.
                            cancel(); // Pausar o cancelar el temporizador
                        }
                    }

                    public void onFinish() {
                        // Código a ejecutar cuando el conteo se complete
                        M2 fragment = new M2();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Crear un CountDownTimer y actualizar el ProgressBar y TextView
        new CountDownTimer(totalMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    cancel(); // Pausar o cancelar el temporizador
                }
            }

            // This runs only if the timer was never cancelled. It plays the whistle and announces
            // the next exercise, each controlled by its own preference, which defaults to on when
            // unset.
            public void onFinish() {

                if (sharedPref.getBoolean("pito", true)) {//Omito el silbato si la opción que trae shared está en FALSE
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {//Omito texto si la opción que trae shared está en FALSE
                    String valstring = ejercicioName;
                    ttsManager.initQueue(valstring);
                }

                // The bar is cleared because the last tick can leave a value above 0.
                progressBar.setProgress(0);
                // Código a ejecutar cuando el conteo se complete
                M2 fragment = new M2();
                loadFragment(fragment);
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
        // Stop the GIF animation here
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause the GIF animation when the fragment is paused
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown through the flag. Returning to it does not
        // resume the countdown until Continue is pressed.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main. This needs an attached activity, because getActivity()
     * is used without a check.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
