/*
 * Runs one timed exercise step. It loads the index-12 exercise's name, description, GIF and video,
 * and the index-13 name, from Dia25's static fields, shows them, and counts down Dia25.timeSerie
 * seconds. The two timers and the buttons coordinate through isPaused, isCanceled and
 * timeRemaining. Pause, info and onPause set isPaused, the timer cancels itself on its next tick,
 * and continuar starts another timer for the stored remainder. When time runs out it whistles and
 * speaks the next name (per preferences) and shows P13; left and right go straight to P12 or P13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.exercise;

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
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.p.P13;

public class ExerciseFragment12 extends Fragment {
    /**
     * Set in onCreateView; the lifecycle runs that before onStart, onStop and onPause use it.
     */
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    String ejercicio;
    String desc;
    String gif;
    String video;
    private int duration;

    private TTSManager ttsManager = null;
    /**
     * Read on every tick; when true the timer cancels itself, and only continuar resets it.
     */
    private boolean isPaused = false;
    /**
     * Set by left and right, cleared by continuar; either flag halts a timer.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by a live tick, in milliseconds; continuar restarts from it, and it
     * is 0 before the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Holds the "voz" and "pito" switches, each defaulting to true.
     */
    private SharedPreferences sharedPref;

    /**
     * Name spoken when advancing to the following step.
     */
    String  ejercicioNext;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio= Dia25.ejercicio12;
        desc= Dia25.desc12;
        gif= Dia25.gif12;
        video= Dia25.video12;
        ejercicioNext= Dia25.ejercicio13;
//------------------------------------------------------------------------------------------------------------

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide binds the load to this fragment's lifecycle.
        Glide.with(this).load(gif).into(gifImageView);

        // Effectively final so the info listener can capture them.
        String pTitle= ejercicio;
        String pDesc= desc;
        String pGif= gif;
        String pVideo= video;
//------------------------------------------------------------------------------------------------------------

        ImageView ejer = view.findViewById(R.id.ejer12);
        // ic_tool_8 marks slot ejer12; the height is in pixels.
        ejer.setImageResource(R.drawable.ic_tool_8);
        ejer.getLayoutParams().height = 100;

//------------------------------------------------------------------------------------------------------------

        LinearLayout infoApertura = view.findViewById(R.id.info);

        // Pauses the GIF and the countdown before showing the detail activity, so no time is lost
        // while it is open.
        infoApertura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", pTitle);
                intent.putExtra("desc", pDesc);
                intent.putExtra("gif", pGif);
                intent.putExtra("video", pVideo);
                startActivity(intent);
            }
        });

//------------------------------------------------------------------------------------------------------------
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Fails with NumberFormatException on non-integer text; it must also be nonzero for the
        // progress division.
        duration =  Integer.parseInt(Dia25.timeSerie); // Duración del contador en segundos

        ImageView continuar = view.findViewById(R.id.continuar);
        // Resumes by clearing both flags and starting a new timer of timeRemaining milliseconds.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reanudar la animación y el contador
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Iniciar el contador desde donde se quedó
                long millisInFuture = timeRemaining;
                // Same 100 ms tick logic as the initial timer.
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Whole seconds, truncated: 59999 ms shows as 59.
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            // Percent left: with duration 60 the divisor is 600, so 45000 ms gives
                            // 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Acción cuando el contador llega a cero
                        onCountdownFinish();
                    }
                }.start();

                // Voz de TTS
                if (sharedPref.getBoolean("voz", true)) {
                    // The resume prompt is spoken only when "voz" is on.
                    String textToSpeak = getResources().getString(R.string.sn_weiter); // Acceder al string de los recursos
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });
//------------------------------------------------------------------------------------------------------------

        // Configurar el ImageView "pausa" para pausar el contador
        ImageView pausa = view.findViewById(R.id.pausa);
        // The GIF stops now and the timer on its next tick; timeRemaining keeps the previous
        // tick's value.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause); // Acceder al string de los recursos
                    ttsManager.initQueue(textToSpeak);
                }
                isPaused = true;
            }
        });

//------------------------------------------------------------------------------------------------------------
        // Configurar el ImageView "left" para volver al fragmento anterior
        ImageView left = view.findViewById(R.id.left);
        // Both flags end this step's timer; it speaks the current exercise and shows P12.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Volver al fragmento anterior
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa); // Acceder al string de los recursos
                    textToSpeak = textToSpeak + ejercicio; // Concatenar el valor de "ejercicio" con el string
                    ttsManager.initQueue(textToSpeak);
                }
                loadFragment(new P12());
            }
        });
//------------------------------------------------------------------------------------------------------------

        // Configurar el ImageView "right" para avanzar al siguiente ejercicio
        ImageView right = view.findViewById(R.id.right);
        // Skips ahead to P13, announcing ejercicioNext, with no whistle.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Avanzar al siguiente ejercicio
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa); // Acceder al string de los recursos
                    textToSpeak = textToSpeak + ejercicioNext; // Concatenar el valor de "ejercicioNext" con el string
                    ttsManager.initQueue(textToSpeak);
                }
                loadFragment(new P13());
            }
        });
//------------------------------------------------------------------------------------------------------------

        progressBar = view.findViewById(R.id.progressBar);
        // A half turn makes the bar drain from the other side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created after the listeners, which read the field only when clicked.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 60 seconds becomes 60000 ms.
        long millisInFuture = duration * 1000; // Convertir a milisegundos

        // Counting starts as soon as the view is created.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Cancels without updating, so timeRemaining holds the prior tick's value.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Acción cuando el contador llega a cero
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    /**
     * Resumes the animation only; the countdown waits for continuar.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * The flag halts the countdown when leaving the screen, and only continuar restarts it.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Runs from either timer's onFinish: it empties the bar, whistles if "pito" is on, announces
     * ejercicioNext if "voz" is on, and shows P13.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // Reproducir el pito si está activado en las preferencias
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.pausa); // Acceder al string de los recursos
            textToSpeak = textToSpeak + ejercicioNext; // Concatenar el valor de "ejercicioNext" con el string
            ttsManager.initQueue(textToSpeak);
        }
        // Cargar el siguiente fragmento
        loadFragment(new P13());
    }
    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment for getActivity(); commit schedules the content_main swap.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
