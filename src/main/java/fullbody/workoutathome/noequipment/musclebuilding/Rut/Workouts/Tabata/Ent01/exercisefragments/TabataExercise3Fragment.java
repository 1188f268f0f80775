/*
 * Shows the third exercise of the Tabata01Act routine, with its title and animation read from
 * static fields there, and counts down Tabata01Act.timeSerie seconds. Click listeners and
 * countdown callbacks share three fields: isPaused, isCanceled and timeRemaining. Pause, the info
 * screen, onPause and the skip buttons stop the countdown only by setting a flag. The active
 * countdown sees that flag on its next 100 ms tick and cancels itself, and continuar then starts a
 * new countdown from timeRemaining. A finished countdown or a skip plays optional cues and uses
 * loadFragment to swap P3 or P4 into content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent01.exercisefragments;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent01.Tabata01Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent01.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent01.p.P4;

/**
 * Every listener and both countdowns read and write the same fields, so the flags and
 * timeRemaining are the only link between a stopped countdown and the one continuar creates later.
 */
public class TabataExercise3Fragment extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Length of the exercise in seconds; it sets the first countdown's length and is also the
     * divisor in the progress formula.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last live tick; it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    /**
     * ejercicioNext is never displayed; it is only joined to the pausa string and spoken.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata, container, false);
        ejercicio = Tabata01Act.ejercicio03;
        desc = Tabata01Act.desc03;
        gif = Tabata01Act.gif03;
        video = Tabata01Act.video03;
        ejercicioNext = Tabata01Act.ejercicio04;
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Local copies that the info listener captures, holding the values read above.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        // Marks this slot's indicator, ejer3, with the tool icon at a fixed height of 100 pixels.
        ImageView imageView = rootView.findViewById(R.id.ejer3);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100; // Altura en píxeles
        LinearLayout info = rootView.findViewById(R.id.info);
        // Opening the detail screen sets isPaused, so the countdown cancels itself on its next
        // tick while timeRemaining keeps the time left for continuar.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Obtiene la duración del cuadro
        duration = Integer.parseInt(Tabata01Act.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        // Resuming builds a second countdown instead of restarting the first, relying on the first
        // having cancelled itself on a tick while a flag was set.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Recuperar el valor del temporizador y continuar desde donde se detuvo
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calcula el valor para la barra de progreso
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            // Actualiza la barra de progreso
                            progressBar.setProgress(progress);

                            // Guarda el valor actual del temporizador
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Nothing holds a reference to this countdown, so this self-cancel is
                            // the only way it stops early.
                            cancel(); // Cancelar el temporizador si está pausado o cancelado
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish(); // Método para manejar la finalización del temporizador
                    }
                }.start();

                // The spoken resume cue is queued after the new countdown has started.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        // Configurar el botón de pausa
        ImageView pausar = rootView.findViewById(R.id.pausa);
        // Pause only stops the animation and sets the flag; timeRemaining keeps whatever the last
        // live tick wrote.
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before leaving, so the running countdown stops itself instead
                // of calling onCountdownFinish later. The cue names this exercise again, and P3 is
                // shown.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String cuadroSiguiente = ejercicio;
                    String text = pausa + cuadroSiguiente;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P3());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping ahead speaks the next exercise's name and opens P4, like a natural
                // finish but without the whistle or the reset of the bar.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String cuadroSiguiente = ejercicioNext;
                    String text = pausa + cuadroSiguiente;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P4());
            }
        });

        // Configurar la barra de progreso y el temporizador
        progressBar = rootView.findViewById(R.id.progressBar);
        // A 180 degree rotation makes the bar drain toward its opposite end.
        progressBar.setRotation(180); // Rotar la barra de progreso a 180 grados
        textView = rootView.findViewById(R.id.timer);

        // The listeners above are registered before this assignment, which works because they read
        // ttsManager only when clicked.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar el temporizador
        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds, truncated, so 4,999 ms shows 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calcula el valor para la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));

                    // Actualiza la barra de progreso
                    progressBar.setProgress(progress);

                    // Guarda el valor actual del temporizador
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancelar el temporizador si está pausado o cancelado
                }
            }

            public void onFinish() {
                onCountdownFinish(); // Método para manejar la finalización del temporizador
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation restarts whenever the fragment becomes visible, even if the countdown is
        // still paused.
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
        // Leaving the foreground, for example to DetailActCls, pauses the countdown through the
        // flag; nothing resumes it automatically, so the user must press continuar.
        isPaused = true;
    }

    /**
     * Reached from onFinish of whichever countdown runs out. Zeroes the bar, whistles if pito is
     * on, and speaks pausa plus the next exercise if voz is on; both settings default to true.
     * Then it shows P4.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String cuadroSiguiente = ejercicioNext;
            String text = pausa + cuadroSiguiente;
            ttsManager.initQueue(text);
        }
        loadFragment(new P4());
    }

    /**
     * Replaces whatever fills content_main in the host activity with the given fragment. This
     * needs the fragment to still be attached, because getActivity() returns null otherwise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
