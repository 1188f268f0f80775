/*
 * Shows a timed rest screen before the fourth exercise of the CoolEnt03 stretch sequence, taking
 * that exercise's name, description, GIF and video from static CoolEnt03 fields and counting down
 * CoolEnt03.timePause seconds. A CountDownTimer started in onCreateView ticks every 100 ms,
 * writing whole seconds to the timer text, a 0–100 value to the progress bar and the remaining
 * milliseconds to timeRemaining. When it ends it may whistle and speak the exercise name, then
 * swaps in M4 through loadFragment. The pause and info controls, onPause and both arrows set the
 * shared isPaused and isCanceled flags, which make a running timer cancel itself on its next tick.
 * The continue control starts a fresh timer from timeRemaining, left goes back to M3 and right
 * jumps straight to M4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.CoolEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.w.M4;

public class P4 extends Fragment {

    /**
     * Filled in onCreateView from the CoolEnt03 entries numbered 04; the title and these four
     * values are what the info screen receives.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    private int duration;
    private TTSManager ttsManager = null;

    /**
     * Read by every tick of both timers; once either flag is true, the next tick cancels its timer
     * instead of touching the screen.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only by ticks that ran unpaused, so it holds the last displayed remaining time that
     * continue resumes from.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante
    String ejercicio0Name;

    public P4() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Entry 03 is kept only so the left arrow can speak its name when going back.
        ejercicio0Name = CoolEnt03.ejercicio03;

        ejercicioName = CoolEnt03.ejercicio04;
        ejercicioDesc = CoolEnt03.desc04;
        ejercicioGif = CoolEnt03.gif04;
        ejercicioVideo = CoolEnt03.video04;

        // Establecer el valor en el TextView
        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //GIF Image View
        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Obtener referencia al ImageView
        ImageView imageView3 = root.findViewById(R.id.ejer4);

        // Cambiar la imagen desde el código
        imageView3.setImageResource(R.drawable.ic_ejercicios);
        imageView3.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN); //cambiar color

        // Cambia la altura de la imagen programáticamente a 100 píxeles
        ViewGroup.LayoutParams layoutParams = imageView3.getLayoutParams();
        // The root view is not attached yet, so this height is used when it is first laid out.
        layoutParams.height = 100;

        // Local copies are captured by the info listener below and passed on as Intent extras.
        String gifUrl, titulo1, desc, video;
        gifUrl = ejercicioGif;
        titulo1 = ejercicioName;
        desc = ejercicioDesc;
        video = ejercicioVideo;

        //INFO
        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isPaused stops the countdown while the detail screen is open; coming
                // back does not clear the flag, so only continue restarts it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo1);
                i.putExtra("desc", desc);
                i.putExtra("gif", gifUrl);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        //PREPARATE
        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Both the "voz" speech switch and the "pito" whistle switch default to true when never
        // set.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException if timePause is not a plain integer.
        duration = Integer.parseInt(CoolEnt03.timePause); // Duración del temporizador en segundos

        progressBar = root.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar is drawn mirrored as its value drops toward 0.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);

        // Initialize TTS
        ttsManager = new TTSManager();
        // Initialised here, before any click handler or timer can queue speech.
        ttsManager.init(getContext());

        // For timePause "10", duration is 10 and this gives 10000 ms.
        long millisInFuture = duration * 1000; // Duración total en milisegundos

        //PAUSE - Stop
        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String descripcionRepetido = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(descripcionRepetido);
                }
            }
        });

        //LEFT
        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags before replacing the fragment makes this screen's timer
                // cancel itself on its next tick instead of counting on.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicio0Name;
                    ttsManager.initQueue(ejercicio);
                }
                M3 next = new M3();
                loadFragment(next);
            }
        });

        //RIGHT
        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest of the countdown and goes straight to M4, speaking the upcoming
                // exercise name if speech is on.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }
                M4 next = new M4();
                loadFragment(next);
            }
        });

        // continuar - Start
        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String descripcionRepetido = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(descripcionRepetido);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Shadows the outer total, so the new timer covers only what was left when the
                // countdown stopped.
                long millisInFuture = timeRemaining; // Tiempo restante

                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by the full duration keeps the bar continuous: with
                            // duration 10 and 6400 ms left, progress is 6400 / 100 = 64.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Acciones a realizar cuando la cuenta regresiva finaliza
                        M4 next = new M4();
                        loadFragment(next);
                    }
                }.start();
            }
        });

        // Starts as soon as the view is created, so the rest begins counting without any tap.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Verificar si se canceló antes de actualizar la UI
                    // Actualizar la UI con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // Mostrar en segundos

                    // duration * 10 is one percent of the total in ms: with duration 15, 7500 ms
                    // left gives 7500 / 150 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Calcular el progreso en porcentaje
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Almacenar el tiempo restante
                } else {
                    // A paused or cancelled timer stops at its next tick, at most about 100 ms
                    // after the flag was set.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Acciones a realizar cuando la cuenta regresiva finaliza

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext()); // Pitido
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }

                // Cleared so the bar shows empty even though the last tick reported a value above
                // 0.
                progressBar.setProgress(0);
                M4 next = new M4();
                loadFragment(next);

            }
        }.start();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes here; isPaused is untouched, so a stopped countdown stays stopped.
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
        // Leaving the foreground pauses the countdown at its next tick; continue is needed to
        // resume it.
        isPaused = true;
    }

    /**
     * Needs the fragment to be attached, since getActivity() is dereferenced; whatever is in
     * content_main is replaced and no back-stack entry is added.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
