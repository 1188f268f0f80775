/*
 * Shows one timed stretch from Dia02's ejercicio07, desc07, gif07 and video07 statics, with a
 * countdown of Dia02.timeSerie seconds that begins as the view is created. The pause, info,
 * continue and arrow handlers, and onPause, share state through the isPaused and isCanceled flags
 * and the timeRemaining value. A timer stops itself on the tick after a flag goes up, and continue
 * starts a new one from the last recorded remaining time. Reaching zero runs onCountdownFinish,
 * whose spoken line names the exercise in Dia02.ejercicio08.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia02.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia02.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia02.pause.StretchPauseFragment8;

/**
 * Same flow as M5 for exercise seven: the countdown ends on StretchPauseFragment8, the previous
 * arrow goes to P7 and
 * the next arrow goes to StretchPauseFragment8.
 */
public class M7 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    String ejercicio, ejercicioNext;
    String desc, gif, video;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    /**
     * Seconds parsed from Dia02.timeSerie. It is the progress scale too, so it has to be positive.
     */
    private int duration;
    /**
     * Raised by pause, info, both arrows and onPause. Timers poll it on each tick, so stopping can
     * trail by up to 100 ms.
     */
    private boolean isPaused = false;
    /**
     * Only the arrows set it and only the continue button clears it.
     */
    private boolean isCanceled = false;
    /**
     * Written by each tick and left at 0 if no tick has run yet. The continue button counts down
     * from this value.
     */
    private long timeRemaining = 0;

    public M7() {
        // Constructor vacío requerido
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read from Dia02 once per view creation. ejercicioNext is spoken but never displayed.
        ejercicio = Dia02.ejercicio07;
        desc = Dia02.desc07;
        gif = Dia02.gif07;
        video = Dia02.video07;
        ejercicioNext = Dia02.ejercicio08;

        // Establecer el titulo
        TextView tituloexer = root.findViewById(R.id.titulo);
        tituloexer.setText(ejercicio);

        // Cargar gif con Glide
        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide loads the gif source into gifImageView asynchronously.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies so the info click listener can capture the values loaded above.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        ImageView ejer = root.findViewById(R.id.ejer7);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // Sets a pixel height, not dp, directly on the params before attachment, so the first
        // layout pass applies it.
        ejer.getLayoutParams().height = 100;

        LinearLayout clickInfo = root.findViewById(R.id.info);
        clickInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener el GIF y pausar el temporizador
                gifImageView.stopAnimation();
                // Sets the flag only. The timer quits on its next tick, and nothing but the
                // continue button starts it again after returning from details.
                isPaused = true;

                // Passes titulo, desc, gif and video as string extras to DetailActCls.
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", titu);
                myIntent.putExtra("desc", des);
                myIntent.putExtra("gif", g);
                myIntent.putExtra("video", v);
                startActivity(myIntent);
            }
        });


        // Both "voz" and "pito" default to true when no preference is stored.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // NumberFormatException if timeSerie is not an integer string. For example, "40" yields 40
        // seconds.
        duration = Integer.parseInt(Dia02.timeSerie);

        ImageView clickImage2 = root.findViewById(R.id.continuar);
        clickImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reanudar el GIF y el temporizador
                gifImageView.startAnimation();
                // Cleared before the new timer exists; otherwise its first tick would see a flag
                // and cancel.
                isPaused = false;
                isCanceled = false;

                // Reiniciar el temporizador con el tiempo restante
                long durationInMillis = timeRemaining; // Usar el tiempo restante
                // A new timer every resume, seeded with timeRemaining. For example, a pause at
                // 3,200 ms left restarts a 3,200 ms countdown.
                new CountDownTimer(durationInMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Maps the remaining time onto 100 down to 0. With duration 40 the divisor
                        // is 400, so 40,000 ms gives 100 and 10,000 ms gives 25, and integer
                        // division drops fractions. The 180-degree rotation below reverses the
                        // direction the bar empties.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        // Recorded each tick so that a pause then resume continues from here.
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The resume cue is spoken after the timer restarts, and only when "voz" is on.
                if (sharedPref.getBoolean("voz", true)) {
                    String rta = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(rta);
                }
            }
        });

        ImageView clickImage = root.findViewById(R.id.pausa);
        clickImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el temporizador y el GIF
                gifImageView.stopAnimation();

                // The voice cue comes before the flag is set; the countdown halts on the tick
                // after that.
                if (sharedPref.getBoolean("voz", true)) {
                    String rta = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(rta);
                }

                // Pausar el temporizador
                isPaused = true;
            }
        });

        // Anterior ejercicio
        ImageView clickNavPrev = root.findViewById(R.id.left);
        clickNavPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelar el temporizador
                isPaused = true;
                // Raises both flags so the timer ends before the swap. The voice cue uses this
                // screen's exercise name while heading back to P7.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String rta = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(rta + ejercicio);
                }

                // No whistle on backward navigation.
                loadFragment(new P7());

            }
        });

        // Siguiente ejercicio
        ImageView clickNavNext = root.findViewById(R.id.right);
        clickNavNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelar el temporizador
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String rta = getResources().getString(R.string.pausa);
                    // Uses the same wording as the end-of-countdown cue, so skipping and timing
                    // out differ only by the whistle.
                    ttsManager.initQueue(rta + ejercicioNext);
                }

                loadFragment(new StretchPauseFragment8());

            }
        });

        // Inicializar el Progressbar y el TextView
        progressBar = root.findViewById(R.id.progressBar);

        // Invertir el ProgressBar
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);

        // Set up before onCreateView returns, which is before any listener above can fire, so
        // ttsManager is non-null when clicked.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Calcular duración en milisegundos
        long durationInMillis = duration * 1000;

        // Crear y iniciar el temporizador
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Same tick handling as the resume timer. This one starts at the full duration
                // during onCreateView, before onStart.
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return root;
    }

    /**
     * Only the animation restarts; a countdown halted by onPause waits for the continue button.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Reanudar el GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener el GIF para asegurarte de que no se esté ejecutando mientras el fragment no es visible
        gifImageView.stopAnimation();
    }

    /**
     * Pausing here halts ticks whenever the fragment leaves the resumed state, including while
     * DetailActCls is shown.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Detener el GIF cuando el fragmento esté fuera de vista o se salga de pantalla
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Plays the whistle and voice if the "pito" and "voz" preferences are on, both true by
     * default, and then moves on to StretchPauseFragment8.
     */
    private void onCountdownFinish() {
        // The bar is cleared before the sounds and the fragment swap.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String rta = getResources().getString(R.string.pausa);
            ttsManager.initQueue(rta + ejercicioNext);
        }

        loadFragment(new StretchPauseFragment8());

    }

    /**
     * Replaces the content of content_main in the host activity. getActivity() must be non-null,
     * so this must run while attached, and the swap is not placed on the back stack.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit only schedules the swap; it runs on a later main-thread pass.
        fragmentTransaction.commit(); // save the changes
    }

}
