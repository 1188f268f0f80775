/*
 * Runs one timed exercise screen: it shows the fifth exercise's title and GIF from the static
 * Dia10 fields, counts down the series length parsed from Dia10.timeSerie, and then hands off to
 * P6. The initial timer and every timer started by continuar share isPaused, isCanceled and
 * timeRemaining. No button cancels a timer directly; they set flags that the running timer reads
 * on its next 100 ms tick, and it then cancels itself. Continuar starts a fresh timer from the
 * saved timeRemaining. The arrows and the finished countdown each leave by replacing this
 * fragment, with optional speech and whistle controlled by the voz and pito preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.pause.PausePageExercise5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.p.P6;

public class M5 extends Fragment {
    /**
     * Current exercise data plus the next exercise's name, copied from Dia10 in onCreateView and
     * read later by the click handlers and onCountdownFinish.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Series length in seconds; the tick handlers divide by it to turn the remaining milliseconds
     * into a percentage.
     */
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Only checked inside onTick, so setting it stops the countdown at the next tick rather than
     * at once.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows before leaving; onTick treats it like isPaused, and continuar clears
     * it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick, which continuar uses as the start of its new timer; it
     * stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Datos del ejercicio actual y del siguiente
        ejercicio = Dia10.ejercicio05;
        desc = Dia10.desc05;
        gif = Dia10.gif05;
        video = Dia10.video05;
        ejercicioNext = Dia10.ejercicio06;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Obtener el GifImageView y cargar el GIF usando Glide
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Configurar el botón de información
        final String tit = ejercicio;
        // Final copies captured by the info listener, holding the values read when the view was
        // created.
        final String dsc = desc;
        final String gf = gif;
        final String vid = video;

        final ImageView ejer5 = view.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_tool_8);
        // Sets a height of 100 pixels on the icon's existing layout params before the first layout
        // pass.
        ViewGroup.LayoutParams params = ejer5.getLayoutParams();
        params.height = 100;
        LinearLayout secInfo = view.findViewById(R.id.info);
        secInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen also pauses the countdown, which then waits for
                // continuar.
                gifImageView.stopAnimation();
                isPaused = true;

                // Sends the exercise data to DetailActCls as string extras under the keys titulo,
                // desc, gif and video.
                Intent detailAct = new Intent(getContext(), DetailActCls.class);
                detailAct.putExtra("titulo", tit);
                detailAct.putExtra("desc", dsc);
                detailAct.putExtra("gif", gf);
                detailAct.putExtra("video", vid);
                startActivity(detailAct);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timeSerie makes parseInt throw NumberFormatException here, before any view
        // is returned.
        duration = Integer.parseInt(Dia10.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Aquí defines el comportamiento al hacer clic en continuar
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, otherwise its first tick
                // would cancel it.
                isPaused = false;
                isCanceled = false;
                //Reiniciar contador
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    // Same tick logic as the initial timer, but it starts from timeRemaining, so
                    // the label and bar continue from where they stopped.
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // Detener el contador y cancelar la cuenta regresiva
                            this.cancel();
                            return;
                        }

                        String timer = String.valueOf(millisUntilFinished / 1000);
                        textView.setText(timer);
                        // Actualizar el progreso del ProgressBar
                        int progreso = (int) (millisUntilFinished / (duration * 10)); // Porcentaje restante de duration * 1000 ms
                        // Here duration is the field in seconds, because the local millisecond
                        // value is declared further down; a 30 s series with 12000 ms left gives
                        // 12000 / 300 = 40.
                        progressBar.setProgress(progreso);


                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // Every voz and pito lookup defaults to true, so sound stays on unless the
                // preference was stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned later in onCreateView, but this handler only runs on
                    // a later click, by which time it is set.
                    ttsManager.initQueue(weiter);
                }
            }
        });

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Aquí defines el comportamiento al hacer clic en pausa
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                // Only the flag changes; the countdown keeps its last timeRemaining and cancels
                // itself on its next tick.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // The spoken text is the pausa string directly followed by the exercise name,
                    // with no separator added.
                    ttsManager.initQueue(pausa + ejercicio);
                }
                // The left arrow goes to PausePageExercise5; the right arrow and the finished
                // countdown both go to P6.
                loadFragment(new PausePageExercise5());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa + ejercicioNext);
                }
                loadFragment(new P6());
            }
        });

// Obtener el ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation draws the bar mirrored, so it drains from the other end as the
        // percentage falls.
        progressBar.setRotation(180);

// Obtener el TextView del contador
        textView = view.findViewById(R.id.timer);

// Inicializar TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

// Duración del contador en milisegundos
        long duration = Integer.parseInt(Dia10.timeSerie) * 1000;



// Crear el temporizador
        CountDownTimer countDownTimer = new CountDownTimer(duration, 100) {

            // The initial timer covers the full series, timeSerie times 1000 computed in int and
            // then widened to long.
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // Detener el contador y cancelar la cuenta regresiva
                    this.cancel();
                    return;
                }

                String timer = String.valueOf(millisUntilFinished / 1000);
                textView.setText(timer);

                // Actualizar el progreso del ProgressBar
                int progreso = (int) (millisUntilFinished / (M5.this.duration * 10)); // Porcentaje restante de duration * 1000 ms
                // M5.this.duration reaches the field because the local duration in milliseconds
                // shadows it; 30 s with 21000 ms left gives 21000 / 300 = 70. A timeSerie of 0
                // makes the divisor zero and throws ArithmeticException.
                progressBar.setProgress(progreso);

                // Guardar el tiempo restante
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

// Iniciar el temporizador
        countDownTimer.start();
        return view;
    }

    /**
     * Only the GIF restarts; isPaused keeps the value onPause set, so the countdown stays stopped
     * until continuar is pressed.
     */
    @Override
    public void onStart() {
        super.onStart();
        // El fragmento está visible y en primer plano
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // El fragmento ya no está visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // El fragmento se está pausando, por lo que debemos detener la animación del GIF
        gifImageView.stopAnimation();
        // Leaving the foreground stops the countdown the way the pause button does, without the
        // spoken announcement.
        isPaused = true;
    }

    /**
     * Called from either timer's onFinish: it empties the bar, optionally whistles and announces
     * the next exercise, then moves to P6.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {// Reproducir nombre del ejercicio siguiente
            String pausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pausa + ejercicioNext);
        }
        loadFragment(new P6());
    }
    /**
     * No addToBackStack call, so the replaced exercise screen is not kept on the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
