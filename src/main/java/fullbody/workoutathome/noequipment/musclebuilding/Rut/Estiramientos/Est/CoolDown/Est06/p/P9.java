/*
 * Shows the countdown rest that precedes the stretch described by the CoolEnt06 fields ending in
 * 09, then swaps itself for M9 once CoolEnt06.timePause seconds have run out. Click handlers never
 * stop a timer directly. They set isPaused or isCanceled, and the timer that sees a flag on its
 * next tick cancels itself. timeRemaining is written on every live tick and read by the continue
 * button, which starts a fresh timer from that point. The left button returns to M8, and the right
 * button jumps ahead to M9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.CoolEnt06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.fragments.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.fragments.M9;

public class P9 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Seconds of rest taken from CoolEnt06.timePause through Integer.parseInt, which throws
     * NumberFormatException for a non-numeric string. Both timers use it: once as duration * 1000
     * for the start length, and on each tick as the progress divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Cleared only by the continue button; pause, info, onPause and both skip buttons set it.
     */
    private boolean isPaused = false;
    /**
     * Raised by the skip buttons just before the fragment is replaced, so a leftover tick cancels
     * instead of writing to views.
     */
    private boolean isCanceled = false;
    /**
     * The last millisecond count seen by a tick that ran with neither flag set; 0 before any such
     * tick.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    /**
     * Gets CoolEnt06.ejercicio08 and is used only as the left button's spoken text; the remaining
     * fields belong to the stretch ahead.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = CoolEnt06.ejercicio08;
        ejercicioName = CoolEnt06.ejercicio09;
        ejercicioDesc = CoolEnt06.desc09;
        ejercicioGif = CoolEnt06.gif09;
        ejercicioVideo = CoolEnt06.video09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        gifImageView = view.findViewById(R.id.gifImageView);
        String gif = ejercicioGif;
        // The gif string is handed to Glide, which loads it in the background; onStart begins
        // playback.
        Glide.with(this).load(gif).into(gifImageView);

        ImageView icono = view.findViewById(R.id.ejer9);
        icono.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN tints the drawable: its outline stays and its colour becomes the red resource.
        icono.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // A raw pixel value, since LayoutParams height is not density-scaled.
        icono.getLayoutParams().height = 100;

        // Copied into effectively final locals because the anonymous listener below captures them.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;


        LinearLayout detalle = view.findViewById(R.id.info);
        detalle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Viewing the details stops the gif and pauses the countdown; only the continue
                // button restarts it afterwards.
                gifImageView.stopAnimation();
                isPaused = true;

                // Definir el intent
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Pasar los datos al intent
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                // Iniciar la actividad con el intent
                startActivity(intent);
            }
        });


        TextView prepara = view.findViewById(R.id.textPausa);
        prepara.setText(R.string.preparate);


        //Crea la instancia de la clase SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Devuelve el valor de "timePause" definido en CoolEnt06
        String timePause = CoolEnt06.timePause;
        //Convierte el valor de "timePause" a un entero y lo guarda en la variable "duration".
        duration = Integer.parseInt(timePause);

        //Barra de progreso del tiempo
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees mirrors it, so it drains towards the other end.
        progressBar.setRotation(180);
        //Muestra el tiempo restante en el textView del layout
        textView = view.findViewById(R.id.timer);


        //Inicializa la variable ttsManager
        ttsManager = new TTSManager();
        // The engine must be initialised before any listener or timer calls initQueue.
        ttsManager.init(getContext());

        // Define una variable local con el tiempo en milisegundos
        long durationInMillis = duration * 1000;

        //**************************************** BOTONES ****************************************

        //Botón Pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech is on by default and is silenced only when "voz" is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        //Botón –
        ImageView izq = view.findViewById(R.id.left);
        izq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // With both flags up, whichever timer is running sees them on its next tick and
                // cancels itself.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M8());
            }
        });

        //Botón +
        ImageView der = view.findViewById(R.id.right);
        // Jumps ahead to M9 right away, speaking the upcoming stretch's name first.
        der.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M9());
            }
        });

        //Botón continuar
        ImageView con = view.findViewById(R.id.continuar);
        con.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Anuncia por voz la continuación
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                // Both flags are cleared, then a new timer counts down from timeRemaining using
                // the same tick rule as the first timer.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Reanuda el CountDownTimer con el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long milisegundos) {
                        if (!isPaused && !isCanceled) { // Si no está en pausa ni detenido, actualiza el CountDownTimer
                            textView.setText(String.valueOf(milisegundos / 1000));
                            // With duration 20, 5000 ms left gives 5000 / 200 = 25. The divisor is
                            // always the full duration, so a resumed bar keeps the scale the first
                            // timer set.
                            int progress = (int) (milisegundos / (duration * 10));
                            progressBar.setProgress(progress);
                            // Guarda el tiempo restante
                            timeRemaining = milisegundos;
                        } else {
                            // A flag only stops a timer when that timer next ticks and calls
                            // cancel() here.
                            cancel(); // Si está en pausa o detenido, detiene el CountDownTimer
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown that ends loads M9 directly, with no whistle or
                        // voice prompt.
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        //*****************************************************************************************

        // Inicia la cuenta atrás de la pausa
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long milisegundos) {
                if (!isPaused && !isCanceled) { // Si no está en pausa ni detenido, actualiza el CountDownTimer
                    // Seconds left are truncated: 4900 ms displays 4.
                    textView.setText(String.valueOf(milisegundos / 1000));
                    int progress = (int) (milisegundos / (duration * 10));
                    progressBar.setProgress(progress);
                    // Guarda el tiempo restante
                    timeRemaining = milisegundos;
                } else {
                    cancel(); // Si está en pausa o detenido, detiene el CountDownTimer
                }
            }
            @Override
            public void onFinish() {
                // Whistle on by default; off only when "pito" is stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text =  ejercicioName;
                    ttsManager.initQueue(text);
                }
                // The bar is emptied just before M9 takes this fragment's place.
                progressBar.setProgress(0); // restablece la barra de progreso
                loadFragment(new M9());
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Playback restarts whenever the fragment is visible again, but the countdown stays paused
        // until continue is pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Going to the background pauses the countdown, and no lifecycle method here clears the
        // flag on return.
        isPaused = true;
    }

    /**
     * Puts the given fragment into R.id.content_main in place of this one, without a back-stack
     * entry, so Back skips this pause. It calls getActivity(), so the fragment has to be attached
     * when a timer or button reaches this.
     */
    public void loadFragment(Fragment fragment) {
        // cargar fragmento

        // Obtener referencia al FragmentManager
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        // Iniciar la transacción
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Reemplazar el fragmento actual con el nuevo fragmento
        fragmentTransaction.replace(R.id.content_main, fragment);

        // Confirmar la transacción
        fragmentTransaction.commit();
    }
}
