/*
 * Shows the timed screen for the fifteenth and last exercise of the sequence. It loads that
 * exercise's title, GIF and links from Dia28's static fields and counts down Dia28.timeSerie
 * seconds on a 100 ms tick timer that drives a text view and a progress bar. The shared isPaused,
 * isCanceled and timeRemaining fields let pause, info, the back arrow and onPause stop a timer on
 * its next tick, and let continue resume from the stored time with a new timer. There is no
 * forward arrow here. Finishing shows and speaks the end text, then replaces this fragment with
 * MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.exercise.MFinal;

public class M15 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Null until the end of onCreateView. Listeners read the field only when tapped, so this order
     * works once onCreateView has returned.
     */
    private TTSManager ttsManager = null;
    /**
     * Seconds from Dia28.timeSerie, used for the first timer's length and as the base of the
     * progress divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, the back arrow and onPause. A running timer reacts only on its next
     * tick.
     */
    private boolean isPaused = false; // Variable para controlar si el contador está en pausa
    /**
     * Set only by the back arrow before leaving, and cleared by continue.
     */
    private boolean isCanceled = false;
    /**
     * Remaining time from the last unpaused tick. It is 0 before any such tick, so continue
     * pressed that early starts a timer of length 0.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante
    String ejercicio;
    String desc;
    String gif;
    /**
     * No next-exercise name is kept, because this screen leads to MFinal rather than another
     * exercise.
     */
    String video;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Obtener los datos del ejercicio
        ejercicio = Dia28.ejercicio15;
        desc = Dia28.desc15;
        gif = Dia28.gif15;
        video = Dia28.video15;

        TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Local copies captured by the info listener for the detail screen's extras.
        String titulo = ejercicio;
        String descripcion = desc;
        String gifUrl = gif;
        String videoUrl = video;


        ImageView toolImageView = view.findViewById(R.id.ejer15);
        toolImageView.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams paramsEjer = toolImageView.getLayoutParams();
        // Pixel height, changed on the view's own params before the first layout.
        paramsEjer.height = 100;

        // Abrir el detalle del ejercicio
        LinearLayout info = view.findViewById(R.id.info);
        // Pauses the countdown and GIF before opening details. The timer stays paused on return
        // until continue is tapped.
        info.setOnClickListener(v -> {
            gifImageView.stopAnimation();
            isPaused = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", titulo);
            intent.putExtra("desc", descripcion);
            intent.putExtra("gif", gifUrl);
            intent.putExtra("video", videoUrl);
            startActivity(intent);
        });


        // "voz" and "pito" are read with a default of true, so cues play unless false has been
        // stored.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-integer timeSerie throws NumberFormatException here, and the view is never
        // returned.
        duration = Integer.parseInt(Dia28.timeSerie);

        // Botón de continuar el contador y sonido
        ImageView continuar = view.findViewById(R.id.continuar);
        // A new timer is built because the old one cancelled itself when a tick saw the pause
        // flag.
        continuar.setOnClickListener(v -> {
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;

            long start = timeRemaining; // Inicia desde el tiempo restante almacenado
            // Example: resuming at 4500 ms with duration 15 runs 4.5 s more, and the bar's first
            // value is 4500 / 150 = 30.
            new CountDownTimer(start, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        // Actualiza el texto en la vista con el tiempo restante
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Actualiza el progreso del ProgressBar
                        int progress = (int) (millisUntilFinished / (duration  * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                    } else {
                        cancel(); // Cancela el temporizador si está en pausa o cancelado
                    }
                }
                @Override
                public void onFinish() {
                    onCountdownFinish();
                }
            }.start();

            if (sharedPref.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(text);
            }
        });

        // Botón de pausar el contador
        ImageView pausa = view.findViewById(R.id.pausa);
        // Only raises the flag. The timer cancels on its next tick, and timeRemaining holds the
        // last shown value.
        pausa.setOnClickListener(v -> {
            gifImageView.stopAnimation();
            if (sharedPref.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(text);
            }
            isPaused = true; // Establece el contador en pausa
        });

        // Botón de volver a la pausa de este ejercicio
        ImageView left = view.findViewById(R.id.left);
        // Both flags are set before leaving so a pending tick cancels instead of updating the
        // replaced view, then P15 is loaded.
        left.setOnClickListener(v -> {

            isPaused = true; // Establece el contador en pausa
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                String nextType = getResources().getString(R.string.pausa);
                String eje = ejercicio;
                ttsManager.initQueue(nextType + eje);
            }
            loadFragment(new P15());
        });
        // Último ejercicio: no hay botón de siguiente
        ImageView right = view.findViewById(R.id.right);
        // Hidden and given no listener, so the only ways forward are the countdown finishing or
        // the back arrow.
        right.setVisibility(View.GONE);

        // Configurar el ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Mirrors the bar so it drains toward the opposite end as the percentage falls.
        progressBar.setRotation(180);

        // Configurar el TextView
        textView = view.findViewById(R.id.timer);

        // Iniciar el TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Inicializar y usar el CountDownTimer
        long start = duration * 1000;
        // First automatic run. duration * 1000 converts seconds to milliseconds, so 15 becomes
        // 15000.
        new CountDownTimer(start, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualiza el texto en la vista con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualiza el progreso del ProgressBar
                    int progress = (int) (millisUntilFinished / (duration  * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                } else {
                    cancel(); // Cancela el temporizador si está en pausa o cancelado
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
        // Restarts only the GIF. A countdown paused in onPause stays paused until continue is
        // tapped.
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
        // Pauses the countdown when the screen loses focus, through the same flag as the pause
        // button.
        isPaused = true;
    }

    /**
     * Runs when a timer reaches zero. Unlike the earlier screens it writes the end text into the
     * timer view and stops the GIF, then plays the optional whistle and speech before loading
     * MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.end);
            ttsManager.initQueue(text);
        }
        loadFragment(new MFinal());
    }

    /**
     * Replaces content_main without adding a back-stack entry. getActivity() must be non-null, so
     * this fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
