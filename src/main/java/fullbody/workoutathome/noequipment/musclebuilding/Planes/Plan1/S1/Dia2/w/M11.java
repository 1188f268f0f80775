/*
 * Runs one timed exercise screen of a workout sequence. It shows exercise 11 from static fields of
 * Dia02ActTime, counts down the shared series time and then hands over to the P12 fragment. A
 * CountDownTimer ticking every 100 ms updates the seconds text and the progress bar. The buttons
 * and onPause stop it through the isPaused and isCanceled flags, which it checks on each tick
 * before cancelling itself. Continuar starts a new timer from timeRemaining, and every exit
 * replaces this fragment in the activity's content_main container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M11 extends Fragment {
    String ejercicio;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager;
    private int duration; // Duración en segundos
    /**
     * Checked on every tick. When true, the running timer cancels itself, so a pause lands within
     * one 100 ms tick.
     */
    private boolean isPaused = false;

    /**
     * Set only by the arrow buttons as they leave. It also stops the timer on its next tick, and
     * continuar resets it.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last unpaused tick. It is the starting point for continuar, and it
     * is 0 before the first tick.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private GifImageView gifImageView;

    /**
     * ttsManager is null until onCreateView creates it, and the listeners and onCountdownFinish
     * depend on that having happened.
     */
    public M11() {
        ttsManager = null;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static fields of Dia02ActTime must already hold exercise 11's data. ejercicioNext
        // is exercise 12's name, spoken before moving on.
        ejercicio = Dia02ActTime.ejercicio11;
        desc = Dia02ActTime.desc11;
        gif = Dia02ActTime.gif11;
        video = Dia02ActTime.video11;
        ejercicioNext = Dia02ActTime.ejercicio12;

        gifImageView = view.findViewById(R.id.gifImageView);
        TextView tituloEjercicio = view.findViewById(R.id.titulo);
        tituloEjercicio.setText(ejercicio);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        ImageView ejer11 = view.findViewById(R.id.ejer11);
        ejer11.setImageResource(R.drawable.ic_tool_8);
        // The height is written into the existing layout params as 100 pixels, not dp.
        ejer11.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown stops while the detail screen is shown. It stays stopped after
                // returning until continuar is pressed.
                isPaused = true;

                Intent joinPageIntent = new Intent(getContext(), DetailActCls.class);
                joinPageIntent.putExtra("titulo", ejercicio);
                joinPageIntent.putExtra("desc", desc);
                joinPageIntent.putExtra("gif", gif);
                joinPageIntent.putExtra("video", video);
                startActivity(joinPageIntent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless timeSerie is a decimal integer. The
        // result also sets the progress divisor in onTick.
        duration = Integer.parseInt(Dia02ActTime.timeSerie); // Duración en segundos

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A fresh timer starts from timeRemaining, not from duration. For example, a timer
                // paused with 8300 ms left restarts at 8300.
                runCountdownTimer(timeRemaining);
                // voz defaults to true, so speech is on unless the preference was saved as false.
                if (sharedPref.getBoolean("voz", true)){
                    String sound = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sound);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)){
                    String sound = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sound);
                }
                // Only the flag is set here; the timer notices it and cancels itself at its next
                // tick.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String nextStr = getResources().getString(R.string.pausa);
                    // Speaks the pausa string plus this exercise's name, then returns to P11.
                    ttsManager.initQueue(nextStr + ejercicio);
                }
                loadFragment(new P11());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String nextStr = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(nextStr + ejercicioNext);
                }
                loadFragment(new P12());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation draws the bar's fill from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar el CountDownTimer
        runCountdownTimer(duration * 1000);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts here, but a countdown halted by onPause waits for continuar.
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
        // Moving off screen halts the countdown through the flag, while timeRemaining keeps the
        // value needed to resume.
        isPaused = true;
    }

    /**
     * The timer object is not stored. Stopping relies only on its own flag check in onTick.
     */
    private void runCountdownTimer(long millis) {
        new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar TextView con el tiempo restante
                    long secondsUntilFinished = millisUntilFinished / 1000;
                    // Seconds are truncated, so 9999 ms shows 9.
                    textView.setText(String.valueOf(secondsUntilFinished));

                    // Actualizar ProgressBar con el progreso actual
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // The value is the percent of time remaining. With duration 45 the divisor is
                    // 450, so 45000 ms gives 100 and 9000 ms gives 20.
                    progressBar.setProgress(progress);

                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si está en pausa o cancelado, cancelar el temporizador
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Llamar al método para manejar la finalización del contador
                onCountdownFinish();
            }
        }.start();
    }

    /**
     * Resets the bar, whistles if pito (default true) allows, and announces the next exercise if
     * voz allows. It then loads P12, the same target as the right arrow.
     */
    private void onCountdownFinish() {
        // Restablecer ProgressBar al finalizar el contador
        progressBar.setProgress(0);

        // Indicador audio
        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }

        // Lógica de TTS
        if (sharedPref.getBoolean("voz", true)) {
            String nextStr = getResources().getString(R.string.pausa);
            ttsManager.initQueue(nextStr + ejercicioNext);
        }

        // Cargar el siguiente fragmento
        loadFragment(new P12());
    }

    /**
     * Puts the given fragment into the host activity's content_main container. No back stack entry
     * is added, so Back skips this screen.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
