/*
 * Runs one timed exercise screen of the day. It reads the 08 exercise fields and the 09 name from
 * Dia05's static fields, shows the title and the animated GIF, and starts a countdown of
 * Dia05.timeSerie seconds. Pause, resume, info, previous and next share two flags, isPaused and
 * isCanceled, plus the last recorded timeRemaining. A tick that finds either flag set cancels its
 * own timer, and resume starts a new timer from timeRemaining. When time runs out or the user
 * skips, the fragment may whistle and speak, then replaces itself in content_main with P9
 * (forward) or P8 (back).
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.fragments;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.p.P9;

/**
 * Views and timer state are kept in fields so the click listeners, lifecycle callbacks and timer
 * callbacks all read and write the same values.
 */
public class M8 extends Fragment {

    /**
     * Filled from Dia05 in onCreateView; ejercicioNext is the name spoken when moving forward to
     * P9.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Exercise length in seconds, parsed from Dia05.timeSerie with Integer.parseInt, which throws
     * NumberFormatException if that string is not a plain integer; it sets both the initial timer
     * length and the progress scale.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * Created in onCreateView after every listener is attached; listeners only read it when
     * clicked, by which time it is set.
     */
    private TTSManager ttsManager = null;

    /**
     * isPaused is set by pause, info, onPause and both skip buttons, isCanceled only by the skip
     * buttons; either one makes the next tick cancel its timer, and resume clears both.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Last remaining milliseconds a running timer reported; resume starts its new timer from this
     * value so counting continues where it stopped.
     */
    private long timeRemaining = 0;

    private SharedPreferences sharedPref;

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Copies the 08 entries and the 09 name from Dia05 as they stand when the view is built.
        ejercicio = Dia05.ejercicio08;
        desc = Dia05.desc08;
        gif = Dia05.gif08;
        video = Dia05.video08;
        ejercicioNext = Dia05.ejercicio09;


        TextView ejercicioTextView = view.findViewById(R.id.titulo);
        ejercicioTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF source into the view; the animation itself is started and stopped
        // separately through startAnimation and stopAnimation.
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies captured by the info listener below, holding the values as of view
        // creation.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejer = view.findViewById(R.id.ejer8);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // Sets the icon height to 100 pixels directly on its existing layout params, before the
        // first layout pass reads them.
        ejer.getLayoutParams().height = 100;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping the GIF and setting isPaused makes the running timer cancel at its next
                // tick, so the countdown stays stopped while DetailActCls is open and until resume
                // is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        // Configuración guardada del usuario (sonido, voz)
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //Obtiene duración del ejercicio por parte de la variable estática de la clase Dia05
        duration = Integer.parseInt(Dia05.timeSerie);


        final ImageView seguir = view.findViewById(R.id.continuar);
        seguir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resume clears both flags and starts a fresh timer from timeRemaining; the
                // earlier timer already cancelled itself on a tick that saw a flag set.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the UI with the remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same formula as the initial timer, scaled by the full duration
                            // rather than the resumed length, so the bar carries on from where it
                            // stopped.
                            int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressPercentage);
                            // Updating timeRemaining on every tick lets a later pause resume again
                            // from this point.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancel the countdown
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The resume phrase is spoken only when the "voz" preference is on; a missing key
                // counts as on.
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });


        final ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing only sets the flag; the timer stops at its next tick and timeRemaining
                // keeps the last value it recorded.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                isPaused = true;
            }
        });

        final ImageView anterior = view.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so any running timer cancels itself at its next tick instead
                // of continuing to count.
                isPaused = true;
                isCanceled = true;
                // Announces the R.string.pausa text followed by the current exercise's name before
                // loading P8.
                if (sharedPref.getBoolean("voz", true)) {
                    String ejer = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(ejer);
                }
                P8 exercisePause8Fragment = new P8();
                loadFragment(exercisePause8Fragment);
            }
        });

        final ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flag handling as the left button, but speaks the next exercise's name and
                // loads P9, the same target onCountdownFinish uses.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejer = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(ejer);
                }
                P9 exercisePause9Fragment = new P9();
                 loadFragment(exercisePause9Fragment);
            }
        });


        // Inicialización de ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees mirrors it, so as the percentage falls the bar empties from
        // the opposite end.
        progressBar.setRotation(180);
        // TextView para durante el transcurso dentro del tiempo de ejercicio
        textView = view.findViewById(R.id.timer);


        // The TTS helper gets the context here, before the view is returned and any click can
        // reach it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Inicialización del Cronometro
        new CountDownTimer(duration * 1000, 100) {
            // Initial countdown of duration * 1000 milliseconds; while neither flag is set each
            // tick shows whole seconds left and records timeRemaining, otherwise it cancels
            // itself.
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update the UI with the remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage left is ms / (duration * 10), since duration * 1000 ms is 100%:
                    // with duration 30, 15000 ms left gives 15000 / 300 = 50. Integer division
                    // truncates, so 14999 ms gives 49.
                    int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressPercentage);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancel the countdown
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    // Iniciar el GIF cuando se muestra el Fragment
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible, such as after returning from
        // DetailActCls; the countdown is not restarted here and waits for the resume button.
        gifImageView.startAnimation();
    }

    // Detener el GIF cuando el Fragment ya no está visible
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    // Detener el GIF y pausar el contador cuando el Fragment se pausa
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Setting isPaused makes the timer stop at its next tick once the fragment leaves the
        // foreground; counting resumes only through the resume button.
        isPaused = true;
    }

    // Al finalizar el contador de tiempo se dirige al siguiente fragment
    private void onCountdownFinish() {
        // Set to zero explicitly because the bar is otherwise updated only from ticks.
        progressBar.setProgress(0);
        // The whistle plays only when the "pito" preference is on, which defaults to true when
        // absent.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String ejer = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(ejer);
        }
        // Moves forward to P9, the same target as the next button.
        P9 exerciseFragment9 = new P9();
        loadFragment(exerciseFragment9);
    }


    //Lógica para intercalar Fragments con el principal
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // replace removes this fragment from content_main and adds the given one without adding
        // the transaction to the back stack; getActivity() must be non-null, so this needs the
        // fragment to be attached.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
