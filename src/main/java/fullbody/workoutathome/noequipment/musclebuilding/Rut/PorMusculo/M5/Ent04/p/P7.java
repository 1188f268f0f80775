/*
 * Runs the rest countdown shown before the seventh exercise, reading its data from static fields
 * of M5_4Activity, and then hands over to the M7 exercise screen. onCreateView fills the shared
 * pause layout, reads the pause length and starts a timer that updates a seconds label and a
 * progress bar on each tick. The listeners, lifecycle callbacks and both timers share the fields
 * isPaused, isCanceled and timeRemaining. Setting a flag makes the running timer cancel itself,
 * and continue starts a new timer from the remainder saved by the last active tick.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.M5_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.w.M7;

public class P7 extends Fragment {

    /**
     * ejercicio0Name is the name of exercise six, spoken when stepping back; the remaining fields
     * hold the upcoming exercise seven.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;

    private GifImageView gifImageView;
    /**
     * Either flag being true makes the running timer cancel itself on its next tick, so a pause
     * takes effect within 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only by ticks that run unpaused, so it holds the remainder at the moment of pausing;
     * it is 0 before the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Obtener información del ejercicio de la actividad
        ejercicio0Name = M5_4Activity.ejercicio06;
        ejercicioName = M5_4Activity.ejercicio07;
        ejercicioDesc = M5_4Activity.desc07;
        ejercicioGif = M5_4Activity.gif07;
        ejercicioVideo = M5_4Activity.video07;

        // Asignar datos a los elementos de la vista
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The animation named by gif07 is loaded by Glide; onStart, onStop, onPause and the
        // buttons control its playback afterwards.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Colorear el indicador del ejercicio actual
        ImageView ejercicio = view.findViewById(R.id.ejer7);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark); // Color del filtro
        ejercicio.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        // The value is in pixels, so the red-tinted seventh indicator looks larger or smaller
        // depending on screen density.
        int desiredHeight = 100; // Define the desired height for the image
        ejercicio.getLayoutParams().height = desiredHeight; // Set the height
        // Listener para abrir el detalle del ejercicio
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        // Viewing the details pauses the countdown, and isPaused stays set after coming back, so
        // counting only resumes through continue.
        LinearLayout detalle = view.findViewById(R.id.info);
        detalle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                isPaused = true;

                // The extras titulo, desc, gif and video carry the exercise to DetailActCls.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        // Cambiar el texto debajo del gif
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Shared Preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener el timepause y convertir a números enteros
        duration = Integer.parseInt(M5_4Activity.timePause);

        // ProgressBar elements and properties
        progressBar = view.findViewById(R.id.progressBar);
        // The progress bar is rotated 180 degrees and so drawn mirrored. timePause, parsed above
        // as whole seconds, throws NumberFormatException from Integer.parseInt if it is not a
        // number.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicializar el TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Iniciar el contador con el duration
        final long fiveSeconds = duration * 1000; // Conversión a milisegundos

        // fiveSeconds is the pause in milliseconds; a timePause of 20 gives 20000. This button
        // only sets isPaused, so timeRemaining keeps the value from the last tick and the timer
        // stops on its next tick. The prompt is spoken only when voz is on, which is the default.
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                isPaused = true; // Pausar el temporizador

                if (sharedPref.getBoolean("voz", true)) {
                    String oraciones = getResources().getString(R.string.sn_pause);

                    // Encolar el texto para reproducción
                    ttsManager.initQueue(oraciones);
                }
            }
        });

        // Botón de regreso al ejercicio anterior
        ImageView left = view.findViewById(R.id.left);
        // Stepping back stops the countdown for good, speaks exercise six's name and replaces this
        // screen with M6.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pausar el temporizador
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String voiceLy = ejercicio0Name;

                    // Encolar el texto para reproducción
                    ttsManager.initQueue(voiceLy);
                }
                loadFragment(new M6());
            }
        });

        // Botón para pasar al ejercicio
        ImageView right = view.findViewById(R.id.right);
        // Skipping forward stops the countdown, speaks the upcoming exercise name and opens M7
        // without the whistle.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pausar el temporizador
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String voiceRy = ejercicioName;

                    // Encolar el texto para reproducción
                    ttsManager.initQueue(voiceRy);
                }
                loadFragment(new M7());
            }
        });

        // Botón para continuar la pausa
        ImageView imageView = view.findViewById(R.id.continuar);
        // Continue resets both flags and counts down again from timeRemaining. For example, a
        // pause taken with 8300 ms left resumes as a new 8300 ms countdown.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Voz
                if (sharedPref.getBoolean("voz", true)) {
                    String oraciones = getResources().getString(R.string.sn_weiter);

                    // Encolar el texto para reproducción
                    ttsManager.initQueue(oraciones);
                }
                // Iniciar la animación
                gifImageView.startAnimation();

                isPaused = false; // Reanudar el temporizador
                isCanceled = false; // Resetear el estado de cancelación
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the whole pause: with duration 20
                            // the divisor is 200, so 10000 ms left gives 50. Integer division
                            // floors the label, so 2999 ms shows 2.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // When a resumed countdown runs out it goes straight to M7, skipping the
                    // whistle and voice that the first timer plays.
                    public void onFinish() {
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        // Create a countdown timer
        new CountDownTimer(fiveSeconds, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            // End of an uninterrupted pause: the whistle plays if pito is on and exercise seven's
            // name is spoken if voz is on, both defaulting to on. The bar is then set to 0 and M7
            // is loaded.
            public void onFinish() {
                // Pito
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                // Voz
                if (sharedPref.getBoolean("voz", true)) {
                    String voiceCy = ejercicioName;

                    // Encolar el texto para reproducción
                    ttsManager.initQueue(voiceCy);
                }

                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();

        return view;
    }

    /**
     * Restarts the gif each time the fragment becomes visible without touching isPaused, so a
     * paused countdown stays paused.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación
        gifImageView.stopAnimation();
    }

    /**
     * Marks the countdown as paused when the fragment stops being in the foreground, so the timer
     * cancels on its next tick and waits for continue.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Pausar la animación
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces the content of content_main with the given fragment. It relies on getActivity(),
     * which is null once the fragment is detached; commit() queues the transaction rather than
     * running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
