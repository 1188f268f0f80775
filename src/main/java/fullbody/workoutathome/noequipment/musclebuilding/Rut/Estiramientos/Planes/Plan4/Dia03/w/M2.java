/*
 * Runs the timed screen for the second exercise of Dia03. It reads the exercise's name,
 * description, GIF, video and the next exercise's name from static fields of Dia03. It then starts
 * a countdown of Dia03.timeSerie seconds that updates a number and a progress bar every 100 ms.
 * The listeners and timers share the flags isPaused and isCanceled and the value timeRemaining, so
 * pause, info and navigation stop the running timer, and continue starts a fresh one from where it
 * stopped. When the time runs out, or the right button is pressed, the screen is replaced with P3;
 * the left button replaces it with P2. Whistle and speech each depend on a default preference
 * ("pito", "voz") that counts as on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.p.P3;

public class M2 extends Fragment {
    // Declaración de variables miembro
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Seconds for this exercise, parsed from Dia03.timeSerie; both timers and the progress formula
     * use it.
     */
    private int duration;

    /**
     * Read by every timer tick. It is set by info, pause, both arrows and onPause, and cleared
     * only by the continue button.
     */
    private boolean isPaused = false;

    /**
     * Set only by the arrow buttons before leaving the screen, and cleared by continue.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last tick that was not paused; it stays 0 until the first such tick
     * has run.
     */
    private long timeRemaining = 0;

    private SharedPreferences sharedPref;

    /**
     * Null until it is created near the end of onCreateView; the listeners that speak only run
     * after that.
     */
    private TTSManager ttsManager = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflar el diseño del fragmento
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Leer los datos desde Dia03
        ejercicio = Dia03.ejercicio02;
        desc = Dia03.desc02;
        gif = Dia03.gif02;
        video = Dia03.video02;
        ejercicioNext = Dia03.ejercicio03;

        // Mostrar el título del ejercicio
        TextView txtEjercicio = view.findViewById(R.id.titulo);
        txtEjercicio.setText(ejercicio);

        // Inicializar la imagen y el GIF
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copias para usar dentro del listener de información
        String finalTitulo = ejercicio;
        String finalDesc = desc;
        String finalGif = gif;
        String finalVideo = video;

        ImageView imagenViewEjer = view.findViewById(R.id.ejer2);
        imagenViewEjer.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imagenViewEjer.getLayoutParams();
        // Height in pixels for this step's marker icon, which is set to ic_tool_8 just above.
        layoutParams.height = 100;

        LinearLayout buttonInfo = view.findViewById(R.id.info);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener la animación del GIF
                gifImageView.stopAnimation();

                // Pausar el temporizador
                isPaused = true;

                // Abrir la actividad de detalle
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // DetailActCls receives the exercise under the keys titulo, desc, gif and video;
                // the timer stays paused while it is open.
                intent.putExtra("titulo", finalTitulo);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must parse as a positive whole number of seconds, because the tick divides by
        // duration * 10; text that is not a number throws NumberFormatException.
        duration = Integer.parseInt(Dia03.timeSerie);

        // Inicializar botones
        ImageView buttonContinuar = view.findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Reanudar la cuenta regresiva desde el tiempo restante
                long timeRemainingFinal = timeRemaining;
                // Starts a new timer from the saved timeRemaining, so after a pause at 12400 ms it
                // counts 12400 ms more. If continue is pressed before any tick has run,
                // timeRemaining is 0 and the timer ends at once, moving on to P3.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemainingFinal, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Si está pausado o cancelado, detener el temporizador
                        if (isPaused || isCanceled) {
                            // A paused timer cancels itself at its next tick and does not write
                            // timeRemaining, so the value from the last good tick is kept for
                            // continue.
                            this.cancel();
                        } else {
                            // Actualizar el TextView con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the full duration; with duration
                            // 30, 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Llamar al método onCountdownFinish aquí
                        onCountdownFinish();
                    }
                };
                // Iniciar el temporizador
                countDownTimer.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String speechTextSiguiente = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speechTextSiguiente);
                }

            }
        });

        ImageView buttonPausa = view.findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String speechText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speechText);
                }
                // Setting the flag is all that stops the timer; its next tick sees it and cancels.
                isPaused = true;

            }
        });

        ImageView buttonAnterior = view.findViewById(R.id.left);
        buttonAnterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the running timer stops at its next tick once this screen
                // has been left.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    // The prefix and the exercise name are joined with no separator, so any
                    // spacing must come from the pausa string.
                    String speechText = pausa + ejer;
                    ttsManager.initQueue(speechText);
                }

                loadFragment(new P2());
            }
        });

        ImageView buttonSiguiente = view.findViewById(R.id.right);
        buttonSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejerNext = ejercicioNext;
                    String speechText = pausa + ejerNext;
                    ttsManager.initQueue(speechText);
                }

                // Same destination as when the countdown ends, but the whistle is skipped.
                loadFragment(new P3());
            }
        });

        // Inicializar el ProgressBar y el TextView
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Flips the bar by 180 degrees so it is drawn mirrored while its value falls from 100 to
        // 0.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Inicializar el TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // Inicializar la cuenta regresiva
        long durationMillis = (duration * 1000); // convertir la duración a milisegundos
        // The first timer runs for the full duration and is started only after textView and
        // progressBar are assigned, since its ticks write to both.
        CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Si está pausado o cancelado, detener el temporizador
                if (isPaused || isCanceled) {
                    // Same pause check as the resume timer; a timer cancelled here is only
                    // replaced when continue is pressed.
                    this.cancel();
                } else {
                    // Actualizar el TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Llamar al método onCountdownFinish aquí
                onCountdownFinish();
            }
        };
        // Iniciar el temporizador
        countDownTimer.start();

        // Retornar la vista inflada
        return view;
    }

    /**
     * Restarts only the GIF; the countdown stays stopped until continue is pressed.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Iniciar animación del GIF cuando el fragmento se inicie
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener animación del GIF cuando el fragmento se detenga
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Leaving the screen pauses the countdown, and nothing restarts it when the screen returns
        // except the continue button.
        super.onPause();
        // Detener animación del GIF cuando el fragmento se pause
        gifImageView.stopAnimation();

        // Pausar el temporizador
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Clears the bar, since the last tick may have left a small value above 0.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            // Reproducir un sonido cuando el contador llegue a 0

            SoundPool.playWhistle(this.getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            // Announces the next exercise, not the current one, because P3 is loaded next.
            String ejer = ejercicioNext;
            String speechText = pausa + ejer;
            ttsManager.initQueue(speechText);
        }

        loadFragment(new P3()); // Cargar el próximo fragmento
    }

    // Método para cargar un nuevo fragmento y reemplazar el fragmento actual
    public void loadFragment(Fragment fragment) {
        // Reemplazar el fragment
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces whatever is in content_main; the fragment must still be attached, since
        // getActivity() is used to reach the fragment manager.
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
