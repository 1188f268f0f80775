/*
 * Runs the rest countdown that leads into the exercise whose name, description, GIF and video sit
 * in the 08 fields of Dia12, showing its title and animation while it waits. onCreateView wires
 * every button and starts a countdown lasting Dia12.timePause seconds; each tick updates the
 * seconds label, the progress bar and timeRemaining unless isPaused or isCanceled is set, in which
 * case that timer cancels itself. Pause and the info button only set isPaused, while continue
 * clears both flags and starts a fresh countdown from timeRemaining. Back swaps in an M7, and
 * forward or the end of either countdown swaps in an M8, all through loadFragment. The whistle and
 * spoken cues are gated by the "pito" and "voz" preferences.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia12.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia12.exercise.M8;

public class P8 extends Fragment {

    private TextView textView;
    /**
     * Rest length in whole seconds, parsed once in onCreateView and reused by every tick to scale
     * the progress bar.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Shared by every timer and listener here: any tick that finds isPaused or isCanceled set
     * cancels its own timer, so setting either flag is how the countdown is stopped.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continue restarts from this value,
     * and it is still 0 if no such tick has happened yet.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name is the name announced when going back; the other four describe the exercise
     * this rest leads into.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of the exercise before this rest, spoken only by the back button.
        ejercicio0Name = Dia12.ejercicio07;

        ejercicioName = Dia12.ejercicio08;
        ejercicioDesc = Dia12.desc08;
        ejercicioGif = Dia12.gif08;
        ejercicioVideo = Dia12.video08;


        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        // Glide loads the GIF named by Dia12.gif08 into the view; its animation is then started
        // and stopped by the lifecycle methods and buttons below.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the ejer8 indicator with the exercise icon tinted dark red.
        ImageView iejercicio = v.findViewById(R.id.ejer8);
        iejercicio.setImageResource(R.drawable.ic_ejercicios);
        iejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams= iejercicio.getLayoutParams();
        // Height is set to 100 pixels through the icon's existing layout params.
        layoutParams.height = 100;


        // Final copies let the anonymous click listener below read the four values.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v1 = ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses both the animation and the countdown; nothing
                // here resumes them, so the user presses continue on return.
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
        // Integer.parseInt throws NumberFormatException if Dia12.timePause is not a plain integer
        // string, and the view is then never built.
        duration = Integer.parseInt(Dia12.timePause); // Duración del temporizador

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Turned half a turn so the bar is drawn from the opposite end.
        progressBar.setRotation(180);

        textView = (TextView) v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // The TTS helper is created and initialized before any listener or timer can call
        // initQueue on it.
        ttsManager.init(getContext());

        // Convierte la duración a milisegundos
        long timeInMillis = duration * 1000;

        ImageView pause = v.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing only sets the flag; the running timer sees it on its next tick and
                // cancels itself, leaving timeRemaining at the last value shown.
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
                // Both flags are set before the transaction so the running timer cancels on its
                // next tick instead of updating views of a fragment being replaced.
                isPaused = true;
                isCanceled = true; // Indicar que se canceló la cuenta regresiva
                // Reproducir el sonido si la opción está activa
                if (sharedPref.getBoolean("voz", true)) {
                    // Going back announces the previous exercise's name, not the upcoming one.
                    String nombre = ejercicio0Name;
                    ttsManager.initQueue(nombre);
                }
                Fragment fragment = new M7();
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
                    // Skipping ahead announces the upcoming exercise, the same name spoken when
                    // the countdown ends on its own.
                    String nombre = ejercicioName;
                    ttsManager.initQueue(nombre);
                }
                Fragment fragment = new M8();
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
                // Clearing both flags is what allows the new timer's ticks to update the screen.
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
                            // cancel() ends this timer; a later continue makes a new one.
                            cancel(); // Cancela la cuenta regresiva si se pausó o se canceló
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Carga el siguiente fragmento al finalizar el temporizador
                        Fragment fragment = new M8();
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

                // Progress is cleared before the swap so the bar does not keep its last partial
                // value.
                progressBar.setProgress(0);
                Fragment fragment = new M8();
                loadFragment(fragment);
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Animation follows visibility: started when the fragment becomes visible and stopped
        // again in onStop.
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
        // Leaving the foreground also pauses the countdown, which then needs the continue button
        // to resume.
        isPaused = true;
    }


    /**
     * Replaces whatever fragment is in R.id.content_main with the given one; it needs the fragment
     * to be attached, since getActivity() returns null otherwise, and commit() schedules the
     * change rather than running it at once.
     */
    public void loadFragment (Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
