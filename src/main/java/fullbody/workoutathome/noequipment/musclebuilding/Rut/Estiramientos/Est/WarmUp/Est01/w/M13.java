package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.WaEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.p.P14;

/**
 * One exercise screen of the warm-up sequence. It shows exercise 13 with a countdown, and then
 * hands off to the rest screen P14 for exercise 14.
 */
public class M13 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    /**
     * Exercise data copied from the static fields of WaEnt01 when the view is created.
     * ejercicioNext is only used for the spoken announcement before moving on.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private TTSManager ttsManager = null;

    /**
     * The running CountDownTimer reads these flags on every tick and cancels itself when either is
     * set. Setting a flag is therefore the only way this class stops a countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last active tick. The continuar button starts a fresh timer from
     * this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Cambiar configuracion de fragment
        ejercicio = WaEnt01.ejercicio13;
        desc = WaEnt01.desc13;
        gif = WaEnt01.gif13;
        video = WaEnt01.video13;
        // The next exercise's name is taken now so the right arrow and the finish handler can
        // announce it.
        ejercicioNext = WaEnt01.ejercicio14;

        // Actualizar los elementos  del fragmento
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Effectively final copies, so the anonymous click listener can capture them. They hold
        // the values as of view creation.
        String t = ejercicio;
        String d = desc;
        String g = gif;
        String v = video;

         ImageView veloc = view.findViewById(R.id.ejer13);
            veloc.setImageResource(R.drawable.ic_tool_8);
            ViewGroup.LayoutParams params2=veloc.getLayoutParams();
            // Shrinks this screen's step indicator to a fixed height of 100 pixels.
            params2.height=100;

        LinearLayout layout = view.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Stops the countdown at its next tick while the detail screen is open. The user
                // must press continuar to resume.
                isPaused = true; // Pausar el temporizador

                // Crear el Intent para el Activity destino
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Agregar datos adicionales al Intent
                intent.putExtra("titulo", t); // Agregar el título
                intent.putExtra("desc", d); // Agregar la descripción
                intent.putExtra("gif", g); // Agregar el gif
                intent.putExtra("video", v); // Agregar el video

                // Iniciar la nueva actividad
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // obtener la duración de la serie en segundos
        duration = Integer.parseInt(WaEnt01.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Reanudar la animación del GIF
                gifImageView.startAnimation();

                // Reanudar el temporizador desde donde se pausó
                isPaused = false;
                isCanceled = false;
                // Resumes from where the last tick left off. For example, a pause with 12,340 ms
                // left starts a new 12,340 ms countdown.
                long millisInFuture = timeRemaining;

                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Same body as the initial timer. Each pause or resume cycle creates a new
                        // timer object, and the old one ends by cancelling itself.
                        if (!isPaused && !isCanceled) {
                            // Actualizar la cuenta regresiva y el progreso del ProgressBar
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration*10 is 1% of the full length in ms, so this gives the
                            // percent remaining. For example, with duration 30, 15,000 ms left
                            // gives 15000/300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Almacenar el tiempo restante

                        }else {
                            cancel(); // La pausa ha sido solicitada, cancelar la cuenta regresiva
                        }
                    }
                    public void onFinish() {
                        // Cuando se acaba el tiempo de la cuenta regresiva
                        onCountdownFinish();
                    }
                }.start();

                // anunciar la reanudación
                if (sharedPref.getBoolean("voz", true)) {
                    String lang = getResources().getString(R.string.sn_weiter);

                    // Reproducir el texto
                    ttsManager.initQueue(lang);
                }

            }
        });

        // Pausing only sets the flag. The live timer notices it within one 100 ms tick and
        // cancels.
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Detener la animación del GIF
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String lang = getResources().getString(R.string.sn_pause);

                    // Reproducir el texto
                    ttsManager.initQueue(lang);
                }
                isPaused = true; // La pausa ha sido solicitada

            }
        });

        ImageView leftArrow = view.findViewById(R.id.left);
        leftArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Both flags are set so the running timer cancels on its next tick instead of
                // firing onFinish after this screen is replaced.
                isPaused = true; // La pausa ha sido solicitada
                isCanceled = true; // Cancelar el temporizador actual

                // reproducir el audio de instruccion
                if (sharedPref.getBoolean("voz", true)) {
                    // The left arrow goes to the rest screen of the current exercise (P13) and
                    // announces the current name.
                    String lang = getResources().getString(R.string.pausa)+ ejercicio;

                    // Reproducir el texto
                    ttsManager.initQueue(lang);
                }

                // Cargar el fragmento de pausa
                loadFragment(new P13());

            }
        });

        ImageView rightArrow = view.findViewById(R.id.right);
        rightArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true; // La pausa ha sido solicitada
                isCanceled = true; // Cancelar el temporizador actual

                // reproducir el audio de instruccion
                if (sharedPref.getBoolean("voz", true)) {
                    // The right arrow skips straight to the rest screen for exercise 14 and
                    // announces that exercise.
                    String lang = getResources().getString(R.string.pausa)+ ejercicioNext;

                    // Reproducir el texto
                    ttsManager.initQueue(lang);
                }

                // Cargar el fragmento de pausa
                loadFragment(new P14());

            }
        });

        // These views must be assigned before the timer starts, because onTick writes to them.
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating 180 degrees makes the bar drain from the opposite side as the percentage drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicialización classe para reproducir el texto
        ttsManager = new TTSManager();
        // Created here, before any timer can finish. Click handlers and onCountdownFinish all call
        // it without a null check.
        ttsManager.init(getContext());

        // Iniciar la cuenta regresiva y actualizar el ProgressBar y el TextView.
        long millisInFuture = duration * 1000;

        // The first run of the full series. It ticks every 100 ms, and the text shows whole
        // seconds, rounded down.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar la cuenta regresiva y el progreso del ProgressBar
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Almacenar el tiempo restante
                }
                else {
                    cancel(); // La pausa ha sido solicitada, cancelar la cuenta regresiva
                }
            }

            public void onFinish() {
                // Cuando se acaba el tiempo de la cuenta regresiva
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación del GIF en onStart()
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF en onStop()
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación del GIF en onPause()
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown. Nothing in onStart restarts it, so the
        // continuar button is needed.
        isPaused = true; // Pausar el temporizador
    }

    /**
     * Runs only when a timer reaches zero without being cancelled. It whistles and speaks
     * according to the "pito" and "voz" preferences, which both default to on, and then moves to
     * the next rest screen.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true))  SoundPool.playWhistle(getContext());
        if (sharedPref.getBoolean("voz", true)) {
            // reproducir el audio de instruccion
            String lang = getResources().getString(R.string.pausa)+ ejercicioNext;

            // Reproducir el texto
            ttsManager.initQueue(lang);
        }

        // Cargar el nuevo fragmento cuando se acabe la cuenta regresiva
        loadFragment(new P14());

    }
    /**
     * Replaces whatever fragment is in content_main. getActivity() must be non-null, which means
     * this fragment is still attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment); // Reemplaza el Fragment actual
        transaction.commit(); // Confirma la transacción para que el Fragment se actualice
    }



}
