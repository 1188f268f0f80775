/*
 * Runs one timed exercise screen of the Dia18 sequence: it shows exercise 13's title and animated
 * GIF, counts down Dia18.timeSerie seconds on a text label and a progress bar, and then moves on
 * to P14. The pause, continue, info, left and right controls all work through the shared isPaused,
 * isCanceled and timeRemaining fields. A running timer checks both flags on every tick and cancels
 * itself once either is set. timeRemaining keeps the last reported milliseconds, so continue can
 * start a fresh timer from that point. Spoken cues and the whistle are gated by the "voz" and
 * "pito" preferences, which both default to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.p.P14;

public class M13 extends Fragment {

    /**
     * Written on every unpaused tick, so both must be assigned before the first timer starts in
     * onCreateView.
     */
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Exercise length in whole seconds; it is also the base of the progress percentage.
     */
    private int duration;
    String ejercicio,desc,gif,video;

    String  ejercicioNext;

    /**
     * Created after the listeners are attached but before the first timer starts, so every handler
     * and onCountdownFinish find it set.
     */
    private TTSManager ttsManager = null;

    /**
     * Set by info, pause, left, right and onPause and cleared only by continue; a running timer
     * notices it at its next tick, not at once.
     */
    private boolean isPaused = false;
    /**
     * Set when the user leaves with the left or right button; it stops a running timer the same
     * way isPaused does, and continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran with both flags clear; continue restarts the
     * countdown from this value.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The static Dia18 values are read at each view creation; this screen shows slot 13 and
        // announces slot 14 as the next exercise.
        ejercicio = Dia18.ejercicio13;
        desc = Dia18.desc13; gif = Dia18.gif13;video = Dia18.video13;
        ejercicioNext = Dia18.ejercicio14;

        TextView ejercicioView = rootView.findViewById(R.id.titulo);
        ejercicioView.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // The info listener sends these copies, so the detail screen gets the values read when the
        // view was created.
        String titu = ejercicio; String des = desc; String g = gif; String v = video;

        ImageView object = rootView.findViewById(R.id.ejer13);
        object.setImageResource(R.drawable.ic_tool_8);
        // Marks step 13 with the ic_tool_8 icon; the height is in raw pixels (100 px), not dp.
        object.getLayoutParams().height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown; the user must press continue to
                // resume from timeRemaining.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timeSerie is not a plain integer; "30" gives a
        // 30-second, 30000 ms countdown.
        duration = Integer.parseInt(Dia18.timeSerie);

        ImageView continuarView = rootView.findViewById(R.id.continuar);
        continuarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Reanudar la cuenta regresiva desde donde se quedó
                long timeRemaining = M13.this.timeRemaining;
                // A new timer is needed because the earlier one cancelled itself; it runs from the
                // saved milliseconds, so with duration 30 and 12400 ms saved the bar resumes at
                // 12400 / 300 = 41.
                new CountDownTimer
                        (timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // While both flags are clear the label, bar and timeRemaining are updated;
                        // otherwise this timer cancels itself and timeRemaining keeps the last
                        // unpaused value.
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates, so 14999 ms shows 14.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share as a percentage of the full length: with duration
                            // 30, 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Actualizar el tiempo restante restante
                            M13.this.timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelar la cuenta regresiva
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The resume cue is queued after the timer has started.
                if (sharedPref.getBoolean("voz", true)) {
                    String guoff = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(guoff);
                }
            }

        });

        ImageView pausaView = rootView.findViewById(R.id.pausa);
        pausaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing only sets the flag; the timer stops on its next tick.
                if (sharedPref.getBoolean("voz", true)) {
                    String guoff = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(guoff);
                }
                isPaused = true;
            }
        });

        ImageView quitarView = rootView.findViewById(R.id.left);
        quitarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set before the transaction, so the running timer cancels on its
                // next tick instead of reaching onCountdownFinish from a screen that has been
                // replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String guoff = getResources().getString(R.string.pausa);
                    // The spoken phrase is the pausa string followed by this exercise's name.
                    ttsManager.initQueue(guoff +ejercicio);
                }
                loadFragment(new P13());
            }
        });

        ImageView mostrarView = rootView.findViewById(R.id.right);
        mostrarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping ahead does what a finished countdown does, minus the whistle: it
                // announces exercise 14 and opens P14.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pause + ejercicioNext);
                }
                loadFragment(new P14());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees, so it empties toward the opposite end as progress falls
        // to 0.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Crear una instancia de CountDownTimer con la duración y el intervalo de actualización (ambos en milisegundos)
        long Miliseconds = duration * 1000;
        // The first countdown starts as soon as the view is built; ticks every 100 ms move the bar
        // smoothly while the label changes once a second.
        new CountDownTimer(Miliseconds, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Actualizar el tiempo restante restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelar la cuenta regresiva
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación del GIF cuando el fragmento sea visible
        gifImageView.startAnimation();}

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF cuando el fragmento deje de ser visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground sets the flag, so the running timer cancels itself at its next
        // tick.
        isPaused = true;
    }

    /**
     * Resets the bar, whistles if "pito" is on, announces the next exercise if "voz" is on, then
     * replaces this screen with P14; the label keeps its last value.
     */
    private void onCountdownFinish() {
        // Reiniciar la barra de progreso
        progressBar.setProgress(0);

        // Reproducir un sonido
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pause + ejercicioNext);
        }

        loadFragment(new P14());
    }
    /**
     * Replaces whatever fragment is in R.id.content_main without adding a back-stack entry; it
     * needs the fragment to be attached, since it goes through getActivity().
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
