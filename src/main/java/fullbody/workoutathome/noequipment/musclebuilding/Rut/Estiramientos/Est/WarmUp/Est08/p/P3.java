/*
 * Runs the timed rest before the third stretch of this warm-up, showing WaEnt08's third exercise
 * and keeping the second one's name for the Previous cue. The view setup, four button listeners
 * and the countdown timers communicate only through the fields isPaused, isCanceled and
 * timeRemaining. A timer never stops from outside: each tick checks the flags and cancels itself.
 * Continue starts a new timer from the saved remaining time. A finished countdown or Next loads
 * M3, while Previous goes back to M2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.WaEnt08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.w.M3;

/**
 * Este fragmento es la representación visual del descanso previo a un estiramiento.
 */

public class P3 extends Fragment {
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * True whenever counting should stop: Pause, the info balloon, Previous, Next and onPause set
     * it, and only Continue clears it and starts a new timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only on ticks that run unpaused, so after a pause it holds the time shown last; it
     * starts at 0.
     */
    private long timeRemaining = 0;

    // ---------------------------------------------------------------------------------------------
    // Inicialización de los componentes de la vista y configuración del contador de tiempo.
    // ---------------------------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio anterior (ej2)
        ejercicio0Name = WaEnt08.ejercicio02;

        // ejercicio actual (ej3)
        ejercicioName = WaEnt08.ejercicio03;
        ejercicioDesc = WaEnt08.desc03;
        ejercicioGif = WaEnt08.gif03;
        ejercicioVideo = WaEnt08.video03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // The ejer3 indicator marks the third step as current, tinted with color_rojo_dark through
        // SRC_IN so only the icon's shape is recoloured.
        ImageView ejercicio = view.findViewById(R.id.ejer3);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Mostrar balloon info
        LinearLayout info = view.findViewById(R.id.info);
        // Height in layout params is in pixels, giving a fixed 100 px icon.
        ejercicio.getLayoutParams().height = 100;

        // Datos para la pantalla de detalle
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        // Mostrar descripción del ejercicio
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Viewing the description freezes the countdown, and it does not resume on return;
                // Continue is needed.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc",  des);
                i.putExtra("gif",   g);
                i.putExtra("video",   v);
                startActivity(i);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Parsed as seconds; NumberFormatException is thrown if timePause is not a plain decimal
        // integer.
        duration = Integer.parseInt(WaEnt08.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn so a falling progress value empties the bar from the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Int multiplication before widening to long: a 15 s pause gives 15000 ms.
        final long totalDuration = duration * 1000; // Duración total del contador en milisegundos

        // Boton de Continuar
        ImageView imageViewContinuar = view.findViewById(R.id.continuar);
        imageViewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 'voz' preference defaults to true when it has never been stored.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The new timer's length is whatever the last unpaused tick saved, so the rest
                // continues where it stopped instead of starting over.
                long remaining = timeRemaining;
                new CountDownTimer(remaining, 100) {  // Intervalo de 100ms
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();   // Cancela el temporizador si está pausado
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a share of the full pause: for duration 20 the
                            // divisor is 200, so 9000 ms gives progress 45 and label 9.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // A resumed countdown ends by going straight to M3, without the whistle or
                    // spoken name of the first countdown's finish.
                    public void onFinish() {
                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        // Boton de Pausa
        ImageView imageViewPause = view.findViewById(R.id.pausa);
        imageViewPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing only sets the flag; the running timer cancels itself on its next tick,
                // leaving timeRemaining at the last shown value.
                gifImageView.stopAnimation();
                // Ponemos nuestro timer en pausa
                isPaused = true;
                // Comprobar si queremos voz
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn);
                }
            }
        });

        // Boton de PREVIOUS
        ImageView imageViewLeft = view.findViewById(R.id.left);
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Comprobar si queremos voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the second exercise's name because Previous returns to M2.
                    String sn = ejercicio0Name;
                    ttsManager.initQueue(sn);
                }
                // Both flags were set first so the running timer stops itself on its next tick
                // after the swap.
                loadFragment(new M2());
            }
        });

        // Boton de NEXT
        ImageView imageViewRight = view.findViewById(R.id.right);
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Comprobar si queremos voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Next announces the third exercise and loads M3 without waiting for the
                    // countdown or playing the whistle.
                    String sn = ejercicioName;
                    ttsManager.initQueue(sn);
                }
                loadFragment(new M3());
            }
        });

        // Starts counting immediately when the view is created, asking for a tick every 100 ms.
        new CountDownTimer(totalDuration, 100) {  // Intervalo de 100ms
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // Self-cancel is the only way counting stops, as no listener keeps a reference
                    // to this timer.
                    cancel();   // Cancela el temporizador si está pausado
                } else {
                    // Actualizar el texto en el TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar el progreso de la ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Comprobar si queremos pito
                if (sharedPref.getBoolean("pito", true)) {
                    // Whistle on by default ('pito' defaults to true), marking the natural end of
                    // the rest.
                    SoundPool.playWhistle(getContext());
                }

                // Comprobar si queremos voz
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = ejercicioName;
                    ttsManager.initQueue(sn);
                }
                // Cleared explicitly because the last tick can leave a small nonzero value.
                progressBar.setProgress(0);  // Establece la barra de progreso en 0 al finalizar
                // Ir al siguiente ejercicio
                loadFragment(new M3());
            }
        }.start();

        return view;
    }

    // ---------------------------------------------------------------------------------------------
    // Ciclo de vida del fragmento.
    // ---------------------------------------------------------------------------------------------

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment becomes visible, but the timer stays paused until
        // Continue.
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
        // Going to the background pauses counting through the shared flag, and nothing restarts it
        // automatically.
        isPaused = true;
    }

    // Sustituye el fragmento mostrado en content_main
    public void loadFragment(Fragment fragment) {
        // Requires the fragment to be attached so getActivity() is non-null; commit() schedules
        // the replace of content_main instead of running it immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
