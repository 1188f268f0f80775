/*
 * Shows the rest countdown that comes before exercise 9 of Dia16, reading the upcoming exercise's
 * texts, gif and video and the pause length from static Dia16 fields. One CountDownTimer starts at
 * once and, on each tick, refreshes a seconds label and a progress bar unless the shared flags
 * isPaused or isCanceled are set, in which case it cancels itself. Pausing leaves the last tick in
 * timeRemaining; continue then launches a new timer from that value. Back and skip set the flags,
 * optionally speak a name and switch screens through loadFragment, and speech and whistle depend
 * on the voz and pito preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia16.pause;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia16.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia16.exercise.M9;

/**
 * Pause screen shown before exercise 9 of Dia16. It counts down Dia16.timePause seconds, then
 * replaces itself with M9. Back goes to M8 and skip goes to
 * M9.
 */
public class ExercisePauseFragment09 extends Fragment {

    /**
     * Animation is controlled by onStart, onStop, onPause and the info, pause and continue
     * buttons; it is null until onCreateView runs.
     */
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;

    /**
     * Seconds of pause parsed from Dia16.timePause; a non-integer string makes parseInt throw, and
     * zero would break the progress division.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Checked on each tick by both timers; true cancels the active one. Only continue sets it back
     * to false.
     */
    private boolean isPaused = false;
    /**
     * Raised along with isPaused by back and skip; ticks treat it like a pause, and continue
     * clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last accepted tick, shared by both timers; 0 before any tick has
     * run.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Previous exercise's name, spoken by the back button.
     */
    String ejercicio0Name;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 8's name is kept only for the back button; the remaining fields describe
        // exercise 9.
        ejercicio0Name = Dia16.ejercicio08;
        ejercicioName = Dia16.ejercicio09;
        ejercicioDesc = Dia16.desc09;
        ejercicioGif = Dia16.gif09;
        ejercicioVideo = Dia16.video09;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView imageView = root.findViewById(R.id.ejer9);
        imageView.setImageResource(R.drawable.ic_ejercicios); // Establece la imagen
        // SRC_IN limits the tint to the icon's own pixels.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN); // Establece el color del filtro
        // The 100 is in raw pixels, as layout params are.
        imageView.getLayoutParams().height = 100;

        // Local copies so the listener captures fixed values at creation time.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout linearLayout = root.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening details halts the gif and the countdown; returning restarts only the gif
                // via onStart, and the countdown waits for continue.
                gifImageView.stopAnimation();
                isPaused = true; // Detener el temporizador

                // Extras are passed under the keys titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textNamePausa = root.findViewById(R.id.textPausa);
        textNamePausa.setText(R.string.preparate);

        // Unset voz and pito switches count as on.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener la duración del temporizador (en segundos) desde alguna fuente de datos
        duration = Integer.parseInt(Dia16.timePause);

        // Obtener una referencia al ProgressBar
        progressBar = root.findViewById(R.id.progressBar);
        // A half-turn makes the bar shrink toward the opposite side as its value drops.
        progressBar.setRotation(180.0F);

        // Obtener una referencia al TextView
        textView = root.findViewById(R.id.timer);

        //Texto a voz
        ttsManager = new TTSManager();
        // Needed before any initQueue call from the listeners or timers.
        ttsManager.init(getContext());

        // Configurar el temporizador usando CountDownTimer
        long durationMillis = duration * 1000;

        ImageView pause = root.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The flag takes effect on the timer's next tick, which cancels it and keeps
                // timeRemaining for continue.
                isPaused = true; // Detener el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView reiniciar = root.findViewById(R.id.left);
        reiniciar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags stops the running timer at its next tick, so it stops
                // touching the views after M8 is loaded.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M8());
            }
        });

        ImageView skip = root.findViewById(R.id.right);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the countdown the same way and jumps straight to M9, announcing its name.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M9());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                // Continue clears both flags and starts a second timer from timeRemaining; paused
                // at 4200 ms, it counts 4, 3 and so on down to the end.
                gifImageView.startAnimation();
                isPaused = false; // Reanudar el temporizador
                isCanceled = false;

                long t = timeRemaining;
                new CountDownTimer(t, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Mostrar el tiempo restante en el TextView
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar el progreso del ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Dividing by the full duration keeps the bar at its paused level
                            // instead of refilling it.
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Si el temporizador ha sido pausado, detener la cuenta regresiva
                            cancel();
                        }
                    }

                    // A resumed countdown just loads M9 at the end, with no whistle and no speech,
                    // unlike the first timer.
                    public void onFinish() {
                        loadFragment(new M9());
                    }
                }.start();

            }
        });

        // Initial countdown from the full pause; the label truncates to whole seconds, so 2999 ms
        // shows 2.
        new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Mostrar el tiempo restante en el TextView
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar el progreso del ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // With duration 20, 20000 ms left gives 20000 / 200 = 100 and 5000 ms gives
                    // 25, the percent of the pause still to go.
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si el temporizador ha sido pausado, detener la cuenta regresiva
                    cancel();
                }
            }

            public void onFinish() {
                // At the end the whistle depends on pito and the spoken exercise-9 name on voz,
                // then the bar is set to 0 and M9 replaces this screen.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                loadFragment(new M9());

            }
        }.start();


        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs the gif on every start, whether or not the countdown is paused.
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
        // Leaving the screen pauses the countdown for good; only the continue button restarts it.
        isPaused = true; // Detener el temporizador
    }


    /**
     * Replaces content_main in the host activity's fragment manager; the fragment must be attached
     * for getActivity() to be non-null, and commit() is applied asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
