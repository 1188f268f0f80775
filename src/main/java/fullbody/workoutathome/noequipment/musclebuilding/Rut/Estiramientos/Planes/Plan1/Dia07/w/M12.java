/*
 * Presents Dia07 entry 12 as a timed exercise with its title, animated GIF, countdown text and a
 * bar that empties over Dia07.timeSerie seconds. Finishing the count whistles, speaks entry 13's
 * name and loads a new P13. isPaused and isCanceled are shared between the buttons, onPause and
 * each timer, which checks them every tick and cancels when either is set. The last tick's
 * remainder, kept in timeRemaining, lets continuar start a new timer at the same point. Every
 * spoken cue goes through a single TTSManager and is skipped when "voz" is false.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.w;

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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.p.P13;

public class M12 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Whole seconds of exercise time; the total milliseconds and the progress divisor are both
     * computed from it.
     */
    private int duration;
    /**
     * Set in onCreateView before any listener or timer callback can run.
     */
    private TTSManager ttsManager = null;
    /**
     * Checked by the timers on each tick; when true, the running timer cancels and keeps its
     * remaining time.
     */
    private boolean isPaused = false; // Variable de estado
    /**
     * Only the arrow buttons raise it, as the screen is replaced; continuar resets it.
     */
    private boolean isCanceled = false; // Variable de estado
    /**
     * Updated only by ticks, so it reflects the remainder as of the last 100 ms step.
     */
    private long timeRemaining = 0; // Tiempo restante en milisegundos

    String ejercicio;
    String desc;
    String video;
    String gif;
    String ejercicioNext;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Entry 12 is the current exercise and entry 13 is the one named when moving on.
        ejercicio= Dia07.ejercicio12;
        desc= Dia07.desc12;
        gif= Dia07.gif12;
        video= Dia07.video12;
        ejercicioNext= Dia07.ejercicio13;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with( this)
                .load(gif)
                .into( gifImageView);

        // Captured by the anonymous info listener; they keep the values from when the view was
        // created.
        String titulo = ejercicio;
        String descripcion = desc;
        String mediaGif = gif;
        String mediaVideo = video;

        ImageView imgEjer = view.findViewById(R.id.ejer12);
        imgEjer.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams layoutParams = imgEjer.getLayoutParams();
        // A height of 100 physical pixels for the ejer12 icon, not scaled by density.
        int alturaPixeles = 100;
        layoutParams.height = alturaPixeles;
        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Pauses the countdown while details are open; the next tick cancels the timer and
                // keeps timeRemaining.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", mediaGif);
                intent.putExtra("video", mediaVideo);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt fails with NumberFormatException on a non-numeric string. For example, "40"
        // gives a 40-second countdown.
        duration = Integer.parseInt(Dia07.timeSerie);

        ImageView continuarBtn = view.findViewById(R.id.continuar);
        // Resuming needs a new timer because the earlier one cancelled itself; it starts from the
        // saved remainder.
        continuarBtn.setOnClickListener(v -> {
            gifImageView.startAnimation();
            isPaused = false; // Cambiar el estado de pausa a falso
            isCanceled = false; // Cambiar el estado de cancelado a falso

            // Reiniciar el temporizador desde donde se quedó
            long remainingTime = timeRemaining;
            // Computes progress the same way from the leftover time. With duration 40 and 30000 ms
            // left, the bar starts at 30000 / 400 = 75.
            new CountDownTimer(remainingTime, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (isPaused || isCanceled) {
                        cancel(); // Cancelar el temporizador si está pausado o cancelado
                        return;
                    }

                    // Actualizar la cuenta regresiva
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar el progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }

                @Override
                public void onFinish() {
                    onCountdownFinish();
                }
            }.start();

            // Voice cues are on unless "voz" has been stored as false.
            if (sharedPref.getBoolean("voz", true)) {
                String textString = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(textString);
            }
        });

        ImageView pausarBtn = view.findViewById(R.id.pausa);
        // The countdown stops on the timer's next tick after this flag is raised.
        pausarBtn.setOnClickListener(view1 -> {
            gifImageView.stopAnimation();
            if (sharedPref.getBoolean("voz", true)) {
                String textString = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(textString);
            }
            isPaused = true; // Cambiar el estado de pausa a verdadero
        });

        ImageView izquierda = view.findViewById(R.id.left);
        // Raises both flags so this screen's timer ends, announces the current exercise and loads
        // a new P12.
        izquierda.setOnClickListener(v -> {
            isPaused = true; // Cambiar el estado de pausa a verdadero
            isCanceled = true; // Cambiar el estado de cancelado a verdadero 
            if (sharedPref.getBoolean("voz", true)) {
                String textString = getResources().getString(R.string.pausa);
                textString = textString + ejercicio;
                ttsManager.initQueue(textString);
            }
            loadFragment(new P12());
        });

        ImageView derecha = view.findViewById(R.id.right);
        // Names ejercicioNext and loads P13, the same step the finished countdown takes.
        derecha.setOnClickListener(v -> {
            isPaused = true; // Cambiar el estado de pausa a verdadero
            isCanceled = true; // Cambiar el estado de cancelado a verdadero
            if (sharedPref.getBoolean("voz", true)) {
                String textString = getResources().getString(R.string.pausa);
                textString = textString + ejercicioNext;
                ttsManager.initQueue(textString);
            }
            loadFragment(new P13());
        });

        // These must be bound before the timer below starts, because its onTick writes to both.
        progressBar = view.findViewById(R.id.progressBar);
        // The flip makes the bar empty toward the other side as the value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied as int, then widened to long; 40 s gives 40000 ms.
        long totalTime = duration * 1000;
        // The tick interval is 100 ms. The text shows seconds truncated, so 39950 ms shows 39. The
        // bar value is the percentage left: with duration 40, 40000 ms gives 100 and 10000 ms
        // gives 25.
        new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancelar el temporizador si está pausado o cancelado
                    return;
                }

                // Actualizar la cuenta regresiva
                textView.setText(String.valueOf(millisUntilFinished / 1000));

                // Actualizar el progreso
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);

                // Guardar el tiempo restante
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment becomes visible again.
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
        // The countdown also halts in the background, and stays halted after return until
        // continuar is pressed.
        isPaused = true; // Cambiar el estado de pausa a verdadero
    }

    /**
     * Both timers' onFinish call this: it sets the bar to 0, whistles unless "pito" is false,
     * announces entry 13 unless "voz" is false, and loads P13.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String textString = getResources().getString(R.string.pausa);
            textString = textString + ejercicioNext;
            ttsManager.initQueue(textString);
        }
        loadFragment(new P13());
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment, since getActivity() would otherwise be null; the
        // content_main container's current fragment is replaced.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
