/*
 * Presents exercise 12 of the day as a timed screen. It takes the title, description, GIF and
 * video for slot 12 from Dia05 and counts down Dia05.timeSerie seconds on a seconds label and a
 * progress bar. When time runs out it whistles and announces exercise 13 if enabled, then opens
 * P13. The flags isPaused and isCanceled, set by buttons and onPause, make the active timer cancel
 * itself at its next tick. timeRemaining lets play restart counting where the last tick left off,
 * while left and right jump to P12 or P13.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.p.P13;

public class M12 extends Fragment {

    /**
     * Written only from timer ticks and onCountdownFinish, together with progressBar, so both are
     * assigned before any timer runs.
     */
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Length in seconds read from Dia05.timeSerie. It must parse as an integer and be non-zero,
     * since progress divides by it on every tick.
     */
    private int duration;
    /**
     * Initialised before the first timer is created and used for each spoken prompt.
     */
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Any running timer cancels itself on the first tick after this becomes true; pause, info,
     * navigation and onPause set it.
     */
    private boolean isPaused = false;
    /**
     * Raised together with isPaused only when leaving through left or right; cleared by play.
     */
    private boolean isCanceled = false;
    /**
     * Last observed milliseconds left; play uses it as the new timer's start. It is 0 until the
     * first tick.
     */
    private long timeRemaining = 0;

    /**
     * Slot 12's data from Dia05, with slot 13's name kept for the spoken transition.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia05.ejercicio12;
        desc = Dia05.desc12;
        gif = Dia05.gif12;
        video = Dia05.video12;
        ejercicioNext = Dia05.ejercicio13;

        TextView ti = view.findViewById(R.id.titulo);
        ti.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // The GIF loaded here is started in onStart and stopped by pausing, info, onStop and
        // onPause.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Captured copies sent as extras to the details activity.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // Gives the ejer12 slot view the ic_tool_8 drawable at a layout height of 100 px.
        ImageView icono = view.findViewById(R.id.ejer12);
        icono.setImageResource(R.drawable.ic_tool_8);
        icono.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Stops the animation and flags the countdown to stop before launching details. Nothing
        // resumes the countdown on return except play.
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

        // "voz" and "pito" are looked up here on each use and read as true when absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Inicializar el temporizador
        duration = Integer.parseInt(Dia05.timeSerie);

        ImageView play = view.findViewById(R.id.continuar);
        // Clears both flags before creating the replacement timer from timeRemaining, so it does
        // not cancel itself immediately.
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
                            // Scales the remaining time to 0 to 100: with duration 40, 40000 ms
                            // gives 100, 10000 gives 25, and under 400 gives 0.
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

                // The "continue" prompt is queued only when speech is enabled.
                if(sharedPref.getBoolean("voz", true)) {
                    String weiter =  getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        // Only the flag changes here; the active timer notices it on its next tick and keeps
        // timeRemaining for resuming.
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
        // Stops the countdown through both flags, announces this exercise, then shows P12.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String pausa =  getResources().getString(R.string.pausa);
                    ttsManager.initQueue( pausa + ejercicio);
                }

                loadFragment(new P12());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Moves ahead to P13, matching the finished-countdown path, after stopping the timer and
        // announcing exercise 13.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String pausa =  getResources().getString(R.string.pausa);
                    ttsManager.initQueue( pausa + ejercicioNext);
                }

                loadFragment(new P13());
            }
        });

        // The 180 degree rotation makes the bar render from its opposite end.
        progressBar = view.findViewById(R.id.progressBar);
        // Configurar la barra de progreso para que gire en reversa
        progressBar.setRotation(180f);

        textView = view.findViewById(R.id.timer);

        // Crear instancia de TTSManager
        ttsManager = new TTSManager();
        // Must be ready before the first timer is created, because the finish path speaks through
        // it.
        ttsManager.init(this.getContext());

        // Iniciar el temporizador
        long startTime = duration * 1000;
        // Starts counting immediately at duration times 1000 ms, with a 100 ms tick interval.
        new CountDownTimer(startTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled) {
                    cancel(); // cancelar el CountDownTimer si el temporizador está pausado o cancelado
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 60, the divisor is 600, so 30000 ms left gives 50.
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
        // Safe ordering: onCreateView has already assigned gifImageView before onStart runs.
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
        // Leaves the countdown stopped after its next tick; only play restarts it.
        isPaused = true;
    }

    /**
     * Shared finish handler for both timers: it empties the bar, whistles and announces exercise
     * 13 when enabled, then loads P13.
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
        loadFragment(new P13());
    }

    /**
     * Replaces the content_main fragment without a back-stack entry. It requires an attached
     * fragment, because getActivity() is null after detach.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
