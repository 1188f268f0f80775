/*
 * Runs one timed exercise screen of the Dia17 routine, using the 05 exercise fields of Dia17. It
 * shows the exercise name and animated GIF and counts down the shared series length. When the
 * countdown ends, or the right arrow is tapped, it replaces itself with P6; the left arrow goes
 * back to P5. Countdown timers poll the isPaused and isCanceled flags on each tick and cancel
 * themselves when either is set. Otherwise each tick stores the remaining milliseconds in
 * timeRemaining, so the continue button can start a fresh timer from there. Spoken cues and the
 * whistle depend on the "voz" and "pito" preferences, and both are on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.p.P6;

public class M5 extends Fragment {
    /**
     * ejercicio, desc, gif and video are copied from the 05 fields of Dia17 when the view is
     * created. ejercicioNext holds the 06 name, which is announced when moving on.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    /**
     * Series length in seconds, parsed from Dia17.timeSerie; timers run for duration*1000 ms and
     * the progress formula divides by duration*10.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    private GifImageView gifImageView;
    /**
     * Set by the pause button, the info panel, onPause and both arrows; any running timer sees it
     * on its next tick and cancels itself. Only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through an arrow, so the old timer stops updating views after the
     * fragment is replaced; cleared again by continue.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished saved by a running tick; the continue button starts its new timer
     * from this value, so time spent paused is not counted.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Carga los datos del ejercicio desde Dia17
        ejercicio = Dia17.ejercicio05;
        desc = Dia17.desc05;
        gif = Dia17.gif05;
        video = Dia17.video05;
        ejercicioNext = Dia17.ejercicio06;

        // Configura el título con el nombre del ejercicio
        TextView titul = view.findViewById(R.id.titulo);
        titul.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        String titu = ejercicio;
        String des = desc;
        String gifUrl = gif;
        String videoUrl = video;
        ImageView icono = view.findViewById(R.id.ejer5);
        icono.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = icono.getLayoutParams();
        params.height = 100; // Especifica la altura en píxeles

        // Configura la lógica para mostrar los detalles del ejercicio
        LinearLayout cuadrado = view.findViewById(R.id.info);
        // Opening the detail screen stops the GIF and sets isPaused, so the countdown halts on its
        // next tick. Nothing resumes it on return except the continue button.
        cuadrado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // Inicializar SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be a plain decimal integer string; anything else makes parseInt throw
        // NumberFormatException and view creation fails.
        duration = Integer.parseInt(Dia17.timeSerie);

        ImageView imageViewContinue = view.findViewById(R.id.continuar);
        // Resume clears both flags and builds a new timer from timeRemaining, because the old
        // timer cancelled itself on the tick that saw isPaused.
        imageViewContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false; // Reanuda el temporizador
                isCanceled = false; // Resetea el estado de cancelación

                // Continuar el temporizador desde donde se pausó
                long remainingTime = timeRemaining; // Usamos el tiempo guardado
                CountDownTimer timer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A pause takes effect here at the next tick: the timer cancels itself
                        // without touching the views or timeRemaining.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Actualiza el TextView del temporizador
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualiza la barra de progreso basada en el tiempo restante
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Same percentage-of-time-left formula as the first timer; duration
                            // stays the full series length, so a resumed bar continues from where
                            // it stopped.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guarda el tiempo restante para reanudar
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String warningText = getResources().getString(R.string.sn_weiter) ;
                    ttsManager.initQueue(warningText);
                }
            }
        });
        ImageView imageViewStop = view.findViewById(R.id.pausa);
        // Pause only stops the GIF, optionally speaks sn_pause and raises isPaused; the running
        // timer ends on its next tick, leaving timeRemaining at its last saved value.
        imageViewStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String warningText = getResources().getString(R.string.sn_pause) ;
                    ttsManager.initQueue(warningText);
                }
                // Set a flag to cancel the timer
                isPaused = true;
            }
        });

// ImageView to go back to the previous pause
        ImageView imageViewGoToExerciseRest = view.findViewById(R.id.left);
        // Left arrow: raises both flags so the running timer dies at its next tick, announces the
        // pausa string followed by the current exercise name, and returns to P5.
        imageViewGoToExerciseRest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Para el temporizador si está en curso
                isCanceled = true; // Cancela el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String warningText = getResources().getString(R.string.pausa) ;
                    warningText+=ejercicio;
                    ttsManager.initQueue(warningText);
                }
                loadFragment(new P5());
            }
        });

        // ImageView to go to the next pause
        ImageView imageViewGoToExerciseNext = view.findViewById(R.id.right);
        // Right arrow: stops the countdown the same way and moves to P6 while announcing the next
        // exercise. This is onCountdownFinish without the whistle and progress reset.
        imageViewGoToExerciseNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Para el temporizador si está en curso
                isCanceled = true; // Cancela el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String warningText = getResources().getString(R.string.pausa) ;
                    warningText+=ejercicioNext;
                    ttsManager.initQueue(warningText);
                }
                loadFragment(new P6());
            }
        });

        // These views must be looked up before the timer below starts, because its ticks write to
        // them.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar, whose value falls as time runs out, shrinks from the
        // opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // The speech helper is created before the countdown starts; every listener and
        // onCountdownFinish reach it through ttsManager.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long totalDuration = duration * 1000;

        CountDownTimer timer = new CountDownTimer(totalDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Actualiza el TextView del temporizador
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualiza la barra de progreso basada en el tiempo restante
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Percentage of time left: with duration 30, 30000/300 = 100 at the start,
                    // 15000/300 = 50 halfway, and integer division reaches 0 in the final 300 ms.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guarda el tiempo restante en caso de pausar
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();

        return view;
    }

    /**
     * Restarts only the GIF; this also runs after onCreateView, so the animation begins on first
     * display.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Reanuda el GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pausa el GIF
        gifImageView.stopAnimation();
    }
    /**
     * onStart does not clear isPaused, so after the app returns the countdown stays stopped until
     * continue is tapped.
     */
    @Override
    public void onPause() {
        super.onPause();

        // Pause or stop the GIF animation when the app is paused
        gifImageView.stopAnimation();

        // Set the flag to pause the timer
        isPaused = true;
    }

    /**
     * End step for a completed countdown: zeroes the bar, plays the whistle if "pito" is on,
     * announces the next exercise if "voz" is on, then shows P6.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // Play whistle
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String warningText = getResources().getString(R.string.pausa) ;
            warningText+=ejercicioNext;
            ttsManager.initQueue(warningText);
        }
        // Load the next fragment
        loadFragment(new P6());
    }

    /**
     * Swaps the content_main container of the host activity to the given fragment without adding
     * it to the back stack. getActivity() must be non-null here, which holds while this fragment
     * is attached.
     */
    public void loadFragment(Fragment fragment) {
        // Crear una transacción de fragmento
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Reemplazar el contenido del contenedor con el nuevo fragmento
        transaction.replace(R.id.content_main, fragment);
        // Confirmar la transacción
        transaction.commit();
    }
}
