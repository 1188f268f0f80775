/*
 * Drives the timed screen for exercise 11 of the day. It reads that exercise's title, description,
 * GIF and video from Dia05, plays the GIF, and counts down Dia05.timeSerie seconds on a text view
 * and a progress bar. At zero it optionally whistles and speaks the next exercise's name, then
 * replaces itself with P12. Pause, info and onPause set isPaused, which any running timer checks
 * on each tick before cancelling itself. Play launches a new timer from timeRemaining, while left
 * and right stop it and jump to P11 or P12.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.p.P12;

public class M11 extends Fragment {

    /**
     * Shows whole seconds left. Like the progress bar, it is written by timer ticks and
     * onCountdownFinish, so it is assigned before the first timer is created.
     */
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Seconds parsed from Dia05.timeSerie; a non-numeric value makes Integer.parseInt throw. It is
     * also the divisor in each progress step, so it has to be non-zero.
     */
    private int duration;
    /**
     * Set up in onCreateView ahead of the first timer; spoken prompts on play, pause, navigation
     * and finish all go through it.
     */
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Raised by pause, info, navigation and onPause. Timers only notice it on their next tick,
     * when they cancel themselves.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right handlers just before loading another fragment; play lowers
     * it.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every tick that runs and read by play as the starting time of the resumed timer;
     * it is 0 before any tick.
     */
    private long timeRemaining = 0;

    /**
     * Filled in onCreateView from Dia05 slot 11, plus slot 12's name for the closing announcement.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia05.ejercicio11;
        desc = Dia05.desc11;
        gif = Dia05.gif11;
        video = Dia05.video11;
        ejercicioNext = Dia05.ejercicio12;

        TextView ti = view.findViewById(R.id.titulo);
        ti.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // The loaded GIF is animated by onStart and stopped by pause, info, onStop and onPause.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // The details intent uses these captured copies of the exercise data.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // Marks slot ejer11 with ic_tool_8 and fixes its layout height at 100 pixels.
        ImageView icono = view.findViewById(R.id.ejer11);
        icono.setImageResource(R.drawable.ic_tool_8);
        icono.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Stops the GIF and the countdown before opening the details activity. When the user
        // returns, the countdown stays stopped until play is pressed.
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

        // Default shared preferences; "voz" gates speech and "pito" gates the whistle, each true
        // unless stored otherwise.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Inicializar el temporizador
        duration = Integer.parseInt(Dia05.timeSerie);

        ImageView play = view.findViewById(R.id.continuar);
        // Creates a fresh timer starting at timeRemaining. The flags are reset first, since a set
        // flag would cancel the new timer on its first tick.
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
                            // Integer division maps the remaining milliseconds onto 0 to 100 of
                            // duration: with duration 20, 20000 ms gives 100 and 10000 gives 50.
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

                // The resume prompt is spoken only with "voz" enabled.
                if(sharedPref.getBoolean("voz", true)) {
                    String weiter =  getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        // Pausing does not cancel directly; the timer sees isPaused on its next tick and stops,
        // with timeRemaining holding the last value.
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
        // Both flags are raised so the running timer cancels on its next tick, then this
        // exercise's name is announced and P11 is shown.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String pausa =  getResources().getString(R.string.pausa);
                    ttsManager.initQueue( pausa + ejercicio);
                }

                loadFragment(new P11());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Goes forward to P12, the same fragment a completed countdown opens, after stopping the
        // timer and announcing exercise 12.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String pausa =  getResources().getString(R.string.pausa);
                    ttsManager.initQueue( pausa + ejercicioNext);
                }

                loadFragment(new P12());
            }
        });

        // Turned 180 degrees so the bar is drawn from the other end.
        progressBar = view.findViewById(R.id.progressBar);
        // Configurar la barra de progreso para que gire en reversa
        progressBar.setRotation(180f);

        textView = view.findViewById(R.id.timer);

        // Crear instancia de TTSManager
        ttsManager = new TTSManager();
        // ttsManager is ready before the first timer is created, since onCountdownFinish relies on
        // it.
        ttsManager.init(this.getContext());

        // Iniciar el temporizador
        long startTime = duration * 1000;
        // The first countdown begins right away: duration seconds converted to milliseconds, with
        // ticks every 100 ms.
        new CountDownTimer(startTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled) {
                    cancel(); // cancelar el CountDownTimer si el temporizador está pausado o cancelado
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Example: with duration 45, the divisor is 450, and 22500 ms left gives a
                    // progress of 50.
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
        // gifImageView was set in onCreateView, which runs before onStart.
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
        // The countdown halts at its next tick; returning to the screen leaves it halted until
        // play is pressed.
        isPaused = true;
    }

    /**
     * End-of-countdown path shared by both timers: it zeroes the bar, plays the whistle and speaks
     * the next exercise if enabled, then moves to P12.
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
        loadFragment(new P12());
    }

    /**
     * Swaps the fragment in R.id.content_main without a back-stack entry. It needs the fragment
     * attached, because getActivity() is null otherwise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
