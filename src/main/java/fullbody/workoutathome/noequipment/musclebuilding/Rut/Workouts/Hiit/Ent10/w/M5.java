/*
 * Drives one timed step of the sequence from values held in static fields of Hiit10Act: it shows
 * the title and GIF, counts down timeSerie seconds, then swaps P6 into content_main. Control flows
 * through three shared fields. The buttons and onPause set isPaused or isCanceled, each countdown
 * tick cancels the timer when either flag is set or otherwise records timeRemaining, and continue
 * restarts from that record. The "voz" and "pito" preferences, both true by default, turn the
 * spoken cues and the end whistle on or off.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent10.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent10.Hiit10Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent10.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent10.p.P6;

public class M5 extends Fragment {

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    /**
     * Length in seconds from Hiit10Act.timeSerie; it feeds both the first countdown (duration *
     * 1000 ms) and the progress divisor (duration * 10).
     */
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by every control that stops or leaves the step and by onPause; only continue clears it,
     * together with isCanceled.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds seen by the latest unpaused tick; 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);

        // These static values are copied once here, so Hiit10Act must hold this step's data before
        // the view is created.
        ejercicio = Hiit10Act.ejercicio05;
        desc = Hiit10Act.desc05;
        gif = Hiit10Act.gif05;
        video = Hiit10Act.video05;
        ejercicioNext = Hiit10Act.ejercicio06;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Inicializa GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        // Cargar la imagen GIF
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        final String titu = ejercicio;
        final String descrip = desc;
        final String gif = this.gif;
        final String vie = video;

        // Buscar el ImageView por su ID y modificar la altura
        ImageView imageView = view.findViewById(R.id.ejer5);
        int newHeight = 100; // Establece la nueva altura en píxeles
        imageView.setImageResource(R.drawable.ic_tool_8);
        //// Esta parte cambia el tamaño de la imagen desde el código
        imageView.getLayoutParams().height = newHeight;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing here stops the countdown at its next tick; coming back from the detail
                // screen does not restart it, the continue button does.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", descrip);
                intent.putExtra("gif", gif);
                intent.putExtra("video", vie);
                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must be a decimal integer string; parseInt throws otherwise, and 0 would leave
        // the progress divisor at zero.
        duration = Integer.parseInt(Hiit10Act.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar); // Id del ImageView en tu layout
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes at the saved remainder: a last tick at 5300 ms means the new countdown
                // starts at 5300 ms and the text reads 5.
                long millisUntilFinished = timeRemaining;

                // Reiniciar el CountDownTimer
                new CountDownTimer(millisUntilFinished, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();  // Detener el temporizador si está en pausa o si fue cancelado
                        } else {
                            // Integer division truncates: 5300 ms shows 5. With duration 20 the
                            // progress divisor is 200, so 20000 ms gives 100, 5000 ms gives 25 and
                            // 199 ms gives 0.
                            long secondsRemaining = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(secondsRemaining));

                            // Actualizar el valor de la barra de progreso en función de los milisegundos restantes
                            progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));

                            // Guardar el valor restante del temporizador
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Relies on ttsManager, which onCreateView creates before returning and so before
                // any click can be handled.
                if (sharedPref.getBoolean("voz", true)) {String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);}
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa); // Id del ImageView en tu layout
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener la animación
                gifImageView.stopAnimation();
                // The countdown is stopped only through the flag, at its next tick; timeRemaining
                // keeps that tick's value.
                if (sharedPref.getBoolean("voz", true)) {String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);}
                // Pausar el temporizador
                isPaused = true;
            }

        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags go up so the current countdown cancels itself at its next tick
                // instead of continuing after the fragment change.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String name = ejercicio;
                    ttsManager.initQueue(text + name);
                }

                // Loads P5, the fragment M4 moves to on finish or from its right button.
                loadFragment(new P5());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String name = ejercicioNext;
                    ttsManager.initQueue(text + name);
                }
                loadFragment(new P6());
            }
        });

        // Set before the countdown below is started, because its ticks write into textView and
        // progressBar.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long millisUntilFinished = duration * 1000;

        // Cuenta regresiva
        new CountDownTimer(millisUntilFinished, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();  // Detener el temporizador si está en pausa o si fue cancelado
                } else {
                    long secondsRemaining = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(secondsRemaining));

                    // Actualizar el valor de la barra de progreso en función de los milisegundos restantes
                    progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));

                    // Guardar el valor restante del temporizador
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Silently pauses the countdown whenever the fragment leaves the foreground; onStart
        // restarts only the GIF.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Forces the bar to 0, since the last tick may have left it above zero, then whistles,
     * announces the next exercise, and loads P6.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());}
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String name = ejercicioNext;
            ttsManager.initQueue(text + name);
        }
        loadFragment(new P6());

    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment so getActivity() is non-null; commit schedules the change
        // to content_main rather than applying it immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        // Reemplaza el fragmento en el contenedor
        transaction.replace(R.id.content_main, fragment);

        // Commit de la transacción
        transaction.commit();

    }

}
