/*
 * Runs the rest countdown that leads into the exercise stored in the index-05 static fields of
 * M7_5Activity, plus the name in ejercicio04 that the left button announces. onCreateView starts a
 * timer of timePause seconds ticking every 100 ms, which refreshes the seconds text and progress
 * bar and records the milliseconds left in timeRemaining. The isPaused and isCanceled flags are
 * shared by the buttons, onPause and both timers: while either is set, a timer calls cancel() on
 * its next tick. Continue starts a new timer from the recorded time. Finishing, or pressing left
 * or right, makes loadFragment place M4 or M5 in content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05.M7_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05.w.M5;

public class P5 extends Fragment {

    private GifImageView gifImageView;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicioDesc;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * Built in onCreateView; each announcement is queued through initQueue only while the "voz"
     * preference is on, which defaults to true.
     */
    private TTSManager ttsManager = null;
    /**
     * Raised by info, pause, left, right and onPause; cleared only by the continue button.
     */
    private boolean isPaused = false;
    /**
     * Raised only by left and right, which also navigate away; continue lowers it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining as of the last drawn tick of whichever timer is running; continue
     * resumes from it. It is 0 until that first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflar la vista del fragmento
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Obtener informacion de la actividad
        ejercicio0Name = M7_5Activity.ejercicio04;
        // The index-05 values belong to the exercise this countdown leads into; its name is also
        // what the right button and the timer's end announce.
        ejercicioName = M7_5Activity.ejercicio05;
        ejercicioDesc = M7_5Activity.desc05;
        ejercicioGif = M7_5Activity.gif05;
        ejercicioVideo = M7_5Activity.video05;

        // Configurar el titulo del ejercicio
        TextView tituloView = view.findViewById(R.id.titulo);
        tituloView.setText(ejercicioName);

        // Agregar el GIF con Glide
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads ejercicioGif asynchronously; playback is then controlled by onStart, onStop,
        // onPause and the buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Configurar la imagen en el ImageView
        ImageView imageView = view.findViewById(R.id.ejer5);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in pixels, so it is 100 px on every screen density.
        imageView.getLayoutParams().height = 100;

        // Info
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        // The four locals above are captured by this listener and sent as intent extras, so
        // DetailActCls gets the values from when the view was created.
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Viewing details pauses the countdown too; continue has to be pressed afterwards
                // to resume.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        // Textview
        TextView bildanzeigen = view.findViewById(R.id.textPausa);
        bildanzeigen.setText(R.string.preparate);

        // Sonido
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener la duracion de la pausa
        duration = Integer.parseInt(M7_5Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Gira el ProgressBar
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager(); // TTS
        ttsManager.init(getContext()); // TTS
        // Example: timePause "45" gives duration 45 and 45000 ms. The parseInt call above throws
        // NumberFormatException for text that is not a plain integer.
        final int durationInSeconds = duration * 1000; // Convertir segundos a milisegundos

        // Configurar el Botón Pausar
        ImageView pausar = view.findViewById(R.id.pausa);
        // Pausing just stops the GIF and raises the flag; the timer's next tick sees it and calls
        // cancel(), so timeRemaining keeps its last value.
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Anunciar la pausa por voz si esta activada
                if (sharedPref.getBoolean("voz", true)) {
                    String textToVoice = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToVoice);
                }
            }
        });

        // Configurar el Botón Izquierdo
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags first makes the running timer call cancel() on its next tick
                // instead of touching this screen's views.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToVoice = ejercicio0Name;
                    ttsManager.initQueue(textToVoice);
                }
                // Crear M4 y reemplazar el contenido actual con él
                Fragment nextFragment = new M4();
                // Goes to M4 and announces ejercicio0Name; the right button does the same with M5
                // and ejercicioName, skipping the rest of the pause.
                loadFragment(nextFragment);
            }
        });

        // Configurar el Botón Derecho
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToVoice = ejercicioName;
                    ttsManager.initQueue(textToVoice);
                }
                // Crear M5 y reemplazar el contenido actual con él
                Fragment nextFragment = new M5();
                loadFragment(nextFragment);
            }
        });

        // Configurar el Botón Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Anunciar la continuacion por voz si esta activada
                if (sharedPref.getBoolean("voz", true)) {
                    String textToVoice = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToVoice);
                }
                // The flags are cleared before the new timer starts; otherwise its first tick
                // would see them and call cancel().
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reanudar la cuenta regresiva desde el tiempo restante
                long timeRemaining = P5.this.timeRemaining;
                // Resumes from the recorded milliseconds while still dividing by the full
                // duration, so the bar continues from its level at the pause: duration 45 with
                // 9000 ms left gives 9000 / 450 = 20.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar el texto con los segundos restantes
                            long secondsRemaining = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(secondsRemaining));

                            // Actualizar el progreso del ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            P5.this.timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // This resumed timer ends with no whistle, no announcement and no bar reset,
                    // unlike the first timer.
                    @Override
                    public void onFinish() {
                        // Crear M5 y reemplazar el contenido actual con él
                        Fragment nextFragment = new M5();
                        loadFragment(nextFragment);
                    }
                }.start();
            }
        });

        // Configurar el CountDownTimer para la cuenta regresiva
        new CountDownTimer(durationInSeconds, 100) {
            // Starts as soon as the view is created; until continue is pressed, its ticks alone
            // update timeRemaining.
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar el texto con los segundos restantes
                    long secondsRemaining = millisUntilFinished / 1000;
                    // Truncating division: 44999 ms shows 44, and the last second shows 0.
                    textView.setText(String.valueOf(secondsRemaining));

                    // Actualizar el progreso del ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // duration * 10 turns the remaining milliseconds into a percentage: duration
                    // 45 and 22500 ms give 22500 / 450 = 50.
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // timeRemaining is not touched here, so continue resumes from the last drawn
                    // tick.
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // Verificar si se debe reproducir sonido cuando se completa el fragmento
                if (sharedPref.getBoolean("pito", true)) {
                    // Plays unless "pito" has been stored as false; a missing key counts as on.
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String textToVoice = ejercicioName;
                    ttsManager.initQueue(textToVoice);
                }

                // Empties the bar outright instead of keeping the last tick's value.
                progressBar.setProgress(0);

                // Crear M5 y reemplazar el contenido actual con él
                Fragment nextFragment = new M5();
                loadFragment(nextFragment);
            }
        }.start();

        // Retornar la vista del fragmento
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown stopped by onPause waits for continue.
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
        // The shared flag makes leaving the screen stop the countdown as well as the GIF.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main and commits; every route off this screen, by
     * button or at the end of a timer, calls this.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
