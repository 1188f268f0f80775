/*
 * Runs one timed exercise screen. It shows exercise 10's title and GIF from Dia05's static fields,
 * then counts down Dia05.timeSerie seconds with a text readout and a progress bar. When the
 * countdown ends it whistles, announces the next exercise and swaps in P11. The buttons and
 * lifecycle callbacks share the isPaused, isCanceled and timeRemaining fields with the timers: a
 * set flag makes a running timer cancel itself on its next tick, and play starts a fresh timer
 * from the last remaining time. Left and right stop the countdown and jump to P10 or P11, and the
 * info panel opens DetailActCls with this exercise's data.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.p.P11;

public class M10 extends Fragment {

    /**
     * Seconds readout. It and the progress bar are written only by timer ticks and
     * onCountdownFinish, so both are assigned before the first timer starts.
     */
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Exercise length in seconds, parsed from Dia05.timeSerie. Integer.parseInt throws
     * NumberFormatException for non-integer text, and the value must be non-zero because each tick
     * divides by it.
     */
    private int duration;
    /**
     * Created and initialised in onCreateView just before the first timer starts; every spoken
     * prompt goes through its queue.
     */
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, left, right and onPause. A running timer checks it on each tick and
     * cancels itself, so a stop takes effect at the next tick rather than at once.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons before they navigate away; play clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran. Play resumes from this value, and it stays 0
     * until a tick has run.
     */
    private long timeRemaining = 0;

    /**
     * Copied from Dia05 in onCreateView: slot 10 supplies this screen's data, and slot 11 supplies
     * only the name spoken when moving on.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia05.ejercicio10;
        desc = Dia05.desc10;
        gif = Dia05.gif10;
        video = Dia05.video10;
        ejercicioNext = Dia05.ejercicio11;

        TextView ti = view.findViewById(R.id.titulo);
        ti.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide loads the gif value into the view; onStart then starts its animation.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Locals captured by the info listener, so the details screen gets the values read at view
        // creation.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // Only this screen's slot view, ejer10, gets the ic_tool_8 icon; layout params heights are
        // in pixels, so 100 means 100 px.
        ImageView icono = view.findViewById(R.id.ejer10);
        icono.setImageResource(R.drawable.ic_tool_8);
        icono.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening details stops the GIF and sets isPaused, so the countdown cancels on its next
        // tick. Coming back does not resume it; the user must press play.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();  // Detener la animación
                isPaused = true;  // Marcar como pausado
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        // Read by the listeners and onCountdownFinish; the "voz" and "pito" keys both default to
        // true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Inicializar el temporizador
        duration = Integer.parseInt(Dia05.timeSerie);

        ImageView play = view.findViewById(R.id.continuar);
        // Resuming starts a new timer from timeRemaining instead of reviving the old one. Both
        // flags are cleared first, otherwise the new timer would cancel itself on its first tick.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();  // Reanudar la animación

                // Reanudar el temporizador
                isPaused = false;
                isCanceled = false;
                long startTime = timeRemaining;
                new CountDownTimer(startTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(isPaused || isCanceled) {
                            cancel(); // cancelar el CountDownTimer si el temporizador está pausado o cancelado
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same tick body as the first timer below; progress scales the
                            // remaining milliseconds against duration on a 0 to 100 scale.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish(); // Llama al método que maneja lo que ocurre al finalizar el conteo
                    }
                }.start();

                // The timer is already running when the resume prompt is queued.
                if(sharedPref.getBoolean("voz", true)) {
                    String weiter =  getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        // Pausing only sets the flag; the running timer stops itself on its next tick and leaves
        // timeRemaining for play to resume from.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();  // Pausar la animación

                // Pausar el temporizador
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String pause =  getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Setting both flags before leaving makes the current timer cancel on its next tick. The
        // prompt names this exercise, then P10 replaces the screen.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String pausa =  getResources().getString(R.string.pausa);
                    ttsManager.initQueue( pausa + ejercicio);
                }

                loadFragment(new P10());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Skips ahead with the same stop as the left button, but announces the next exercise and
        // shows P11, the same destination as a finished countdown.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String pausa =  getResources().getString(R.string.pausa);
                    ttsManager.initQueue( pausa + ejercicioNext);
                }

                loadFragment(new P11());
            }
        });

        // Rotating 180 degrees draws the bar from its opposite end, so the draining value shows
        // from that side.
        progressBar = view.findViewById(R.id.progressBar);
        // Configurar la barra de progreso para que gire en reversa
        progressBar.setRotation(180f);

        textView = view.findViewById(R.id.timer);

        // Crear instancia de TTSManager
        ttsManager = new TTSManager();
        // Initialised here, before the timer below starts, because onCountdownFinish queues speech
        // through ttsManager.
        ttsManager.init(this.getContext());

        // Iniciar el temporizador
        long startTime = duration * 1000;
        // The countdown starts as soon as the view is built, with duration * 1000 ms and a 100 ms
        // interval.
        new CountDownTimer(startTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled) {
                    cancel(); // cancelar el CountDownTimer si el temporizador está pausado o cancelado
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Worked example: duration 30 gives a divisor of 300. A value of 30000 ms left
                    // yields 100, 15000 yields 50, and anything under 300 yields 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish(); // Llama al método que maneja lo que ocurre al finalizar el conteo
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fragment lifecycle runs onCreateView before onStart, so gifImageView is already assigned
        // when the animation starts.
        gifImageView.startAnimation();  // Iniciar la animación
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();  // Detener la animación
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();  // Detener la animación
        // Leaving the screen stops the countdown at its next tick. Nothing here resumes it
        // automatically.
        isPaused = true;
    }

    /**
     * Called from either timer's onFinish. It empties the bar, whistles if "pito" is on, and
     * announces the next exercise if "voz" is on, then shows P11.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz", true)) {
            String pausa =  getResources().getString(R.string.pausa);
            ttsManager.initQueue( pausa + ejercicioNext);
        }
        loadFragment(new P11());
    }

    /**
     * Replaces whatever occupies R.id.content_main without adding to the back stack, so Back does
     * not return to this screen. getActivity() returns null once the fragment is detached, so this
     * must run while it is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
