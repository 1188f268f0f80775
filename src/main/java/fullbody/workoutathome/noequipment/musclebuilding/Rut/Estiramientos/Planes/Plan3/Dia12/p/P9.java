/*
 * Runs the rest countdown that leads into the exercise held in the 09 fields of Dia12, showing its
 * title and GIF while the user waits. onCreateView sets up the buttons and starts a countdown of
 * Dia12.timePause seconds; ticks refresh the seconds label, the progress bar and timeRemaining
 * only while neither isPaused nor isCanceled is set, and otherwise cancel their own timer. Pause
 * and info merely set isPaused; continue clears both flags and launches a new countdown from
 * timeRemaining. Back replaces the screen with an M8, and forward or the end of either countdown
 * replaces it with an M9 via loadFragment. Sounds and speech depend on the "pito" and "voz"
 * preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia12.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia12.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia12.exercise.M9;

public class P9 extends Fragment {

    private TextView textView;
    /**
     * Seconds of rest, parsed in onCreateView; ticks divide by it to turn milliseconds left into a
     * percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Both flags are read by every tick of every timer this fragment starts; a tick that finds
     * either one set cancels its timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time written by an unpaused tick, and the starting length for the timer made
     * by continue; 0 until the first such tick.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name names the previous exercise for the back announcement; the rest describe the
     * next exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Taken from the 08 fields, so back announces the exercise before this rest.
        ejercicio0Name = Dia12.ejercicio08;

        ejercicioName = Dia12.ejercicio09;
        ejercicioDesc = Dia12.desc09;
        ejercicioGif = Dia12.gif09;
        ejercicioVideo = Dia12.video09;


        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        // The GIF path from Dia12.gif09 is loaded by Glide; play and stop are driven by the
        // lifecycle methods and buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the ejer9 indicator with the exercise icon in dark red.
        ImageView iejercicio = v.findViewById(R.id.ejer9);
        iejercicio.setImageResource(R.drawable.ic_ejercicios);
        iejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams= iejercicio.getLayoutParams();
        // The icon height becomes 100 pixels through its current layout params.
        layoutParams.height = 100;


        // Held in final locals so the anonymous info listener can pass them as extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v1 = ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing details stops the GIF and halts the countdown on its next tick; the user
                // resumes with continue afterwards.
                gifImageView.stopAnimation();
                isPaused = true;
                final Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v1);
                startActivity(intent);
            }
        });

        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric Dia12.timePause makes Integer.parseInt throw NumberFormatException here,
        // before any timer starts.
        duration = Integer.parseInt(Dia12.timePause); // Duración del temporizador

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Rotated by 180 degrees so progress is drawn from the other end.
        progressBar.setRotation(180);

        textView = (TextView) v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Initialized here, ahead of every initQueue call made by the buttons and timers.
        ttsManager.init(getContext());

        // Convierte la duración a milisegundos
        long timeInMillis = duration * 1000;

        ImageView pause = v.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the flag is set; the running timer cancels itself on its next tick, so
                // timeRemaining keeps the value last displayed.
                gifImageView.stopAnimation();
                isPaused = true;
                // Reproducir el sonido si la opción está activa
                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(nombre);
                }
            }
        });

        ImageView back = v.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags first makes the old timer stop on its next tick rather than
                // touch views after the replacement.
                isPaused = true;
                isCanceled = true; // Indicar que se canceló la cuenta regresiva
                // Reproducir el sonido si la opción está activa
                if (sharedPref.getBoolean("voz", true)) {
                    // The back button speaks the earlier exercise's name.
                    String nombre = ejercicio0Name;
                    ttsManager.initQueue(nombre);
                }
                Fragment fragment = new M8();
                loadFragment(fragment);
            }
        });

        ImageView forward = v.findViewById(R.id.right);
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true; // Indicar que se canceló la cuenta regresiva
                // Reproducir el sonido si la opción está activa
                if (sharedPref.getBoolean("voz", true)) {
                    // Forward speaks the next exercise's name, as the natural end of the countdown
                    // does.
                    String nombre = ejercicioName;
                    ttsManager.initQueue(nombre);
                }
                Fragment fragment = new M9();
                loadFragment(fragment);
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reproducir el sonido si la opción está activa
                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(nombre);
                }
                // With both flags cleared, the ticks of the timer created below update the screen
                // again.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Indicar que la cuenta regresiva no se canceló

                // Continúa la cuenta regresiva
                long finish = timeRemaining; // Utiliza el tiempo restante como tiempo de inicio
                new CountDownTimer(finish, 100) { // Intervalo de 100 milisegundos
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Verificar si se pausó o se canceló la cuenta regresiva
                            // Actualizar el texto con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualizar la progreso de la barra en función del tiempo restante
                            int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressPercentage);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Once cancelled, this timer stays stopped; continue always creates
                            // another.
                            cancel(); // Cancela la cuenta regresiva si se pausó o se canceló
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Carga el siguiente fragmento al finalizar el temporizador
                        Fragment fragment = new M9();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Crea el CountDownTimer
        new CountDownTimer(timeInMillis, 100) { // Intervalo de 100 milisegundos
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Verificar si se pausó o se canceló la cuenta regresiva
                    // Actualizar el texto con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar la progreso de la barra en función del tiempo restante
                    int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressPercentage);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancela la cuenta regresiva si se pausó o se canceló
                }
            }

            @Override
            public void onFinish() {
                // Reproducir el sonido si la opción está activa
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                // Anunciar el siguiente ejercicio y pasar a él
                if (sharedPref.getBoolean("voz", true)) {
                    String nombre = ejercicioName;
                    ttsManager.initQueue(nombre);
                }

                // Reset so the bar does not show a leftover partial value while the next fragment
                // loads.
                progressBar.setProgress(0);
                Fragment fragment = new M9();
                loadFragment(fragment);
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF plays only while the fragment is visible; onStop stops it again.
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
        // Sending the app to the background also halts the countdown until continue is pressed.
        isPaused = true;
    }


    /**
     * Swaps the given fragment into R.id.content_main; getActivity() returns null unless the
     * fragment is attached, and commit() only schedules the transaction.
     */
    public void loadFragment (Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
