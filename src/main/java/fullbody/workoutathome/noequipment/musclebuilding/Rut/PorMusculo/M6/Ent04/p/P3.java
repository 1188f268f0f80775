/*
 * Shows a timed rest screen before an exercise. It pulls name, description, GIF, video and rest
 * seconds from M6_4Activity's static fields. A countdown built in onCreateView updates the seconds
 * label and a flipped progress bar every 100 ms; on expiry it whistles, speaks the exercise name
 * and replaces itself with M3. The buttons and onPause coordinate only through isPaused and
 * isCanceled, which the running timer checks on each tick to cancel itself. timeRemaining carries
 * the last value across to the new timer that Continue creates.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.M6_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.w.M3;

public class P3 extends Fragment {

    /**
     * Seconds of rest from M6_4Activity.timePause, used both for the starting length and as the
     * progress divisor base.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Holds the exercise named by ejercicio02, spoken only when the left arrow loads M2.
     */
    String ejercicio0Name;

    private GifImageView gifImageView;

    /**
     * Polled by each tick of both timers rather than stopping them directly, so a pause lands
     * within one 100 ms interval.
     */
    private boolean isPaused = false; // Estado de la actividad (pausado o reanudado)
    /**
     * Raised alongside isPaused by the arrow buttons and lowered again only by Continue.
     */
    private boolean isCanceled = false;

    /**
     * Zero until the first tick runs; afterwards it holds the latest remaining milliseconds from
     * whichever timer is active.
     */
    private long timeRemaining =  0;

    public P3() {
        // Constructor vacío requerido
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The 02 name is used only in the left arrow's speech, while the 03 fields describe the
        // exercise shown, announced and loaded next.
        ejercicio0Name = M6_4Activity.ejercicio02;
        ejercicioName = M6_4Activity.ejercicio03;
        ejercicioDesc = M6_4Activity.desc03;
        ejercicioGif = M6_4Activity.gif03;
        ejercicioVideo = M6_4Activity.video03;

        // Titulo
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);



        // Gif
        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide puts the GIF into the view; the start and stop calls elsewhere in the fragment
        // then control whether it plays.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Ejer

        ImageView ejer3 = view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_ejercicios);

        // Establecer el color para el Drawable
        ejer3.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // The 100-pixel height is assigned before the view is laid out, so the red-tinted ejer3
        // icon appears at that size from the start.
        ejer3.getLayoutParams().height = 100;


        // Info
        final String titu = ejercicioName;
        // Captured for the info listener when the view is created; the detail screen receives
        // these values, not whatever the fields hold at click time.
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Showing the details pauses the countdown, and it stays paused after returning
                // until Continue is pressed.
                isPaused = true;
                Intent intent = new Intent( getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        // Textopausa
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // Non-numeric timePause throws NumberFormatException here; zero would leave duration * 10
        // as a zero divisor in onTick.
        duration = Integer.parseInt(M6_4Activity.timePause);


        // barra
        progressBar = view.findViewById(R.id.progressBar);
        // Flipped by 180 degrees so the falling value, about 100 down to 0, empties the bar from
        // the opposite side.
        progressBar.setRotation(180);

        // segundos
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // temporizador
        long totalTime = duration * 1000; // Multiplicar por 1000  milisegundos

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Spoken cues play unless the "voz" preference has been stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags lets the current timer cancel itself on its next tick instead
                // of continuing to update this fragment's views.
                isPaused = true; // Pausar el temporizador
                isCanceled = true; // Indicar que el temporizador ha sido cancelado;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicio0Name;
                    ttsManager.initQueue(textToSpeak);
                }
                loadFragment(new M2());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Pausar el temporizador
                isCanceled = true; // Indicar que el temporizador ha sido cancelado;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the upcoming exercise, the same text the countdown's finish uses.
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }
                loadFragment(new M3());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }

                // Clearing the flags before starting is required; otherwise the new timer's first
                // tick would see them set and cancel it.
                gifImageView.startAnimation();
                isPaused = false; // Reanudar el temporizador
                isCanceled = false; // Restablecer la bandera de cancelación
                // Creates a fresh timer whose length is only the stored timeRemaining, since the
                // earlier one has cancelled itself.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(final long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {

                            // Actualizar el texto del contador
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar la barra de progreso
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Divides by the full duration, so with duration 20 and 8000 ms left
                            // the bar shows 8000 / 200 = 40, the same level it had when paused.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancelar el temporizador si está pausado o cancelado
                        }
                    }

                    // This resumed path loads M3 without the whistle or speech that the first
                    // timer's finish produces.
                    public void onFinish() {
                        // Código a ejecutar cuando termina el contador

                        loadFragment(new M3());

                    }
                }.start();

            }
        });

        // Runs from view creation, so the rest begins counting straight away.
        new CountDownTimer(totalTime, 100) {
            public void onTick(final long millisUntilFinished) {

                if (!isPaused && !isCanceled) {

                    // Actualizar el texto del contador
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // With duration 20, the starting 20000 ms maps to 20000 / 200 = 100, and each
                    // second removes 5 points.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // After cancelling, timeRemaining still holds the last value that passed the
                    // flag check.
                    cancel(); // Cancelar el temporizador si está pausado o cancelado
                }
            }

            public void onFinish() {

                // Código a ejecutar cuando termina el contador
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle plays unless the "pito" preference has been stored as false.
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }

                // Truncating division and a final tick up to 100 ms before the end can leave a
                // small value, so the bar is cleared explicitly.
                progressBar.setProgress(0);

                loadFragment(new M3());

        }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only the animation restarts on return; a countdown halted by onPause still needs
        // Continue.
        gifImageView.startAnimation();

    }
    @Override
    public void onStop() {
        super.onStop();

        gifImageView.stopAnimation();

    }

    // Al presionar el botón "home", este método se ejecuta
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Going to the background halts the countdown at timeRemaining rather than letting it
        // expire unseen.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment because getActivity() is null after detachment, and the timer
        // callbacks also reach this method.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.content_main, fragment);
        // The swap in R.id.content_main is queued by commit() and happens on a later pass of the
        // main thread.
        transaction.commit();
    }
}
