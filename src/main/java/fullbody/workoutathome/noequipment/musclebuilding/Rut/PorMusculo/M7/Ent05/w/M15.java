/*
 * Runs the timed screen for exercise 15, the last step of this sequence, so it has no next button
 * and finishes into MFinal. It reads the exercise data from static fields of M7_5Activity and
 * counts down M7_5Activity.timeSerie seconds on a text view and a rotated progress bar. The fields
 * isPaused, isCanceled and timeRemaining link the listeners, both timers and onPause. Flags make a
 * running timer cancel itself on its next tick, and continuar restarts from the saved time. On
 * finish the screen shows and speaks the end text, then replaces itself with MFinal; previous goes
 * to P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05.M7_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05.pause.P15;

public class M15 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Also the divisor base for progress, so it must be above zero by the first tick.
     */
    private int duration; // Duración en segundos
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Cleared only by continuar; each tick of either timer checks it.
     */
    private boolean isPaused = false;
    /**
     * Only the previous button sets this flag, because the next button is hidden on this screen.
     */
    private boolean isCanceled = false; // Bandera para cancelar el temporizador
    /**
     * Updated on every running tick and passed to the timer that continuar creates; 0 before the
     * first tick.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante
    private GifImageView gifImageView;

    String desc;
    String gif;
    String video;
    String ejercicio;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Unlike the earlier screens, there is no next exercise to read, because the sequence ends
        // here.
        ejercicio = M7_5Activity.ejercicio15;
        desc = M7_5Activity.desc15;
        gif = M7_5Activity.gif15;
        video = M7_5Activity.video15;

        TextView textView1 = view.findViewById(R.id.titulo);
        textView1.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Carga el GIF con Glide
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Copies captured by the info listener as read when the view was created.
        final String title = ejercicio;
        final String description = desc;
        final String direcc = gif;
        final String vid = video;

        // 100 is a raw pixel height, not density-scaled, applied to the params before the first
        // layout.
        ImageView ejer = view.findViewById(R.id.ejer15);

        // Mostrar la imagen de la herramienta en ImageView
        ejer.setImageResource(R.drawable.ic_tool_8);

        // Modificar la altura del ImageView
        ejer.getLayoutParams().height = 100; // Altura en píxeles

        // Crea una referencia al objeto LinearLayout en tu diseño
        LinearLayout nextLinearLayout = view.findViewById(R.id.info);
        // Establece un OnClickListener en el LinearLayout
        nextLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses the countdown while the detail screen is open; onStart later restarts
                // only the GIF, so the countdown resumes only through continuar.
                gifImageView.stopAnimation();
                isPaused = true; // Pausar el cronómetro
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", direcc);
                intent.putExtra("video", vid);
                startActivity(intent);
            }
        });

        // "voz" and "pito" are read with a default of true, so speech and the whistle are on until
        // turned off.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A null or non-numeric timeSerie throws NumberFormatException here.
        duration = Integer.parseInt(M7_5Activity.timeSerie); // Duración del temporizador en segundos

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acción de continuar
                gifImageView.startAnimation();
                // Clearing both flags before start stops the new timer from cancelling itself on
                // its first tick.
                isPaused = false; // Continuar el cronómetro
                isCanceled = false; // Resetear la bandera de cancelación

                // Reiniciar el temporizador con el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage left is millis / (duration*10); with duration 60 and
                            // 30,000 ms left, 30000 / 600 = 50, truncated toward zero.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            // A pause or cancel takes effect only on this next tick; timeRemaining
                            // keeps the last value written before it.
                            cancel(); // Cancelar el temporizador si está en pausa o cancelado
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Speaks the resume cue only when "voz" is on.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pausa);
                }
                // Only isPaused is set, so continuar can pick up from timeRemaining.
                isPaused = true; // Pausa el cronómetro
            }
        });

        ImageView previous = view.findViewById(R.id.left);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pausa el cronómetro
                // Both flags stop any running timer from reaching onCountdownFinish and loading
                // MFinal after P15 has taken over.
                isCanceled = true; // Cancelar el cronómetro
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String next = ejercicio;
                    ttsManager.initQueue(pausa + next);
                }
                loadFragment(new P15());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        // The last exercise has no forward step. Removing the view with GONE leaves finishing the
        // countdown as the only way to reach MFinal.
        next.setVisibility(View.GONE);

        // Inicializar las vistas
        progressBar = view.findViewById(R.id.progressBar);
        // Both views must exist before the timer below starts, because every tick writes to them.
        progressBar.setRotation(180); // Coloca la barra de progreso hacia abajo
        textView = view.findViewById(R.id.timer); // Inicializa textView

        // Must be built before the countdown can finish, since onCountdownFinish queues speech
        // through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Inicia el temporizador
        long millisInFuture = duration * 1000;
        // Lasts duration*1000 ms, computed as an int and then widened, with ticks every 100 ms.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    cancel(); // Cancelar el temporizador si está en pausa o cancelado
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF on every return to the screen; the countdown state is left unchanged.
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
        // Backgrounding pauses the countdown through the same flag as the pause button.
        isPaused = true; // Asegurarse de pausar el temporizador
    }

    /**
     * Called from either timer's onFinish. It empties the bar, shows R.string.end and stops the
     * GIF before leaving, because no later exercise follows.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end); // Mostrar el texto de fin
        gifImageView.stopAnimation();
        // The whistle plays only when "pito" is on.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            // Speaks the same end string that the timer label shows.
            String end = getResources().getString(R.string.end);
            ttsManager.initQueue(end);
        }
        // Reemplazar fragmento con MFinal
        loadFragment(new MFinal());
    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment so that getActivity() is non-null; commit() schedules the
        // swap of R.id.content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
