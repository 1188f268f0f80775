/*
 * Shows a timed rest screen before an exercise. It reads the exercise name, description, GIF,
 * video and rest length from static fields of M6_4Activity. onCreateView starts a countdown that
 * ticks every 100 ms and drives the seconds text and a flipped progress bar; when it runs out, it
 * whistles, speaks the exercise name and swaps in M2. The pause, info and arrow buttons and
 * onPause share the isPaused and isCanceled flags, which make the running timer cancel itself on
 * its next tick. timeRemaining keeps the last tick's value so Continue can start a fresh timer
 * from there.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.w.M2;

public class P2 extends Fragment {

    /**
     * Rest length in whole seconds, parsed from M6_4Activity.timePause; both timers also use it as
     * the base of the progress divisor.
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
     * Only spoken, by the left arrow before it loads M1.
     */
    String ejercicio0Name;

    private GifImageView gifImageView;


    /**
     * Read by every tick of both timers; setting it true stops the countdown at the next tick, at
     * most about 100 ms later, not at once.
     */
    private boolean isPaused = false; // Estado de la actividad (pausado o reanudado)
    /**
     * Set together with isPaused by both arrows; only Continue clears the two flags.
     */
    private boolean isCanceled = false;

    /**
     * Last millisUntilFinished seen while running, so a resumed timer starts where the stopped one
     * left off; it stays 0 until the first tick, so Continue pressed before any tick starts a
     * zero-length timer.
     */
    private long timeRemaining =  0;

    public P2() {
        // Constructor vacío requerido
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These static fields must already hold values when the view is built; ejercicio01 is only
        // used for the left arrow's speech, and the 02 fields describe the exercise announced and
        // loaded after this rest.
        ejercicio0Name = M6_4Activity.ejercicio01;
        ejercicioName = M6_4Activity.ejercicio02;
        ejercicioDesc = M6_4Activity.desc02;
        ejercicioGif = M6_4Activity.gif02;
        ejercicioVideo = M6_4Activity.video02;

        // Titulo
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        // Gif
        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide only loads the GIF into the view; playback is started and stopped by
        // startAnimation and stopAnimation calls in the lifecycle methods and button handlers.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Ejer

        ImageView ejer2 = view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);

        // Establecer el color para el Drawable
        ejer2.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Sets the height in pixels before the first layout pass, so the tinted ejer2 icon is
        // measured at that size from the start.
        ejer2.getLayoutParams().height = 100;


        // Info
        final String titu = ejercicioName;
        // The listener reads these captured copies, so the detail screen gets the values as they
        // were when this view was created.
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen also freezes the countdown, and returning does not
                // resume it; the user has to press Continue.
                gifImageView.stopAnimation();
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
        // Throws NumberFormatException unless timePause is an integer string; a value of 0 would
        // make the divisor duration * 10 zero on any tick.
        duration = Integer.parseInt(M6_4Activity.timePause);


        // barra
        progressBar = view.findViewById(R.id.progressBar);
        // The bar's value falls from about 100 toward 0, and the 180-degree rotation mirrors the
        // direction it empties in.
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

                // Speech is on unless the "voz" preference is stored as false; the same key gates
                // every spoken cue in this fragment.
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
                // Both flags make the running timer cancel itself at its next tick instead of
                // counting on behind the replacement fragment.
                isPaused = true; // Pausar el temporizador
                isCanceled = true; // Indicar que el temporizador ha sido cancelado;

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicio0Name;
                    ttsManager.initQueue(textToSpeak);
                }
                loadFragment(new M1());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Pausar el temporizador
                isCanceled = true; // Indicar que el temporizador ha sido cancelado;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the same upcoming exercise the timer's finish would announce.
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }
                loadFragment(new M2());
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
                // The flags are cleared before the new timer starts; if they were still set, its
                // first tick would cancel it immediately.
                gifImageView.startAnimation();
                isPaused = false; // Reanudar el temporizador
                isCanceled = false; // Restablecer la bandera de cancelación
                // A new timer object is needed because the earlier one cancelled itself; it counts
                // only what was left in timeRemaining.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(final long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {

                            // Actualizar el texto del contador
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar la barra de progreso
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Uses the full duration, not timeRemaining, as the base, so the bar
                            // continues from its paused level instead of refilling to 100.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancelar el temporizador si está pausado o cancelado
                        }
                    }

                    // Unlike the first timer's finish, this path plays no whistle and speaks
                    // nothing before loading M2.
                    public void onFinish() {
                        // Código a ejecutar cuando termina el contador

                        loadFragment(new M2());

                    }
                }.start();

            }
        });

        // Starts as soon as the view is built, so the rest counts down with no user action.
        new CountDownTimer(totalTime, 100) {
            public void onTick(final long millisUntilFinished) {

                if (!isPaused && !isCanceled) {

                    // Actualizar el texto del contador
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Percentage of the rest left: with duration 30, 15000 ms remaining gives
                    // 15000 / 300 = 50, and the full 30000 ms gives 100.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // A stopped timer keeps timeRemaining at the value from its last unpaused
                    // tick, which is where Continue resumes.
                    cancel(); // Cancelar el temporizador si está pausado o cancelado
                }
            }

            public void onFinish() {

                // Código a ejecutar cuando termina el contador
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle is on unless the "pito" preference is stored as false.
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }

                // The last tick can land up to 100 ms before the end, and with a short duration (5
                // s, 100 / 50 = 2) the bar would otherwise stay slightly filled.
                progressBar.setProgress(0);

                loadFragment(new M2());

            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts only the GIF; a countdown stopped by onPause stays stopped until Continue is
        // pressed.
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
        // Leaving the screen freezes the rest at timeRemaining instead of letting it finish in the
        // background.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() returns null once the fragment is detached, so this must only run while it
        // is attached; timer callbacks call it too.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.content_main, fragment);
        // commit() schedules the replacement on the main thread rather than performing it
        // immediately.
        transaction.commit();
    }
}
