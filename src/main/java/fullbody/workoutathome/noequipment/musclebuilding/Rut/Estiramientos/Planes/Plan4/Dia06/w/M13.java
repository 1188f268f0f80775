/*
 * Runs the timed screen for the thirteenth exercise of Dia06. It reads the name, description, GIF
 * and video from static fields of Dia06, shows the title and animated GIF, and counts
 * Dia06.timeSerie seconds down on a label and a progress bar. The click handlers, the lifecycle
 * callbacks and each timer's tick handler share the isPaused, isCanceled and timeRemaining fields.
 * When either flag is set, a running timer cancels itself on its next tick, and the continue
 * button starts a new timer from the saved time. A finished countdown or the right arrow may
 * whistle and speak the next exercise, then swaps in P14; the left arrow swaps in PauseFragment13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.pause.PauseFragment13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.p.P14;

public class M13 extends Fragment {
    private TextView textView;
    String ejercicio, desc, gif, video, ejercicioNext;
    private SharedPreferences sharedPref;
    /**
     * Set length in seconds; it sets both the starting time (duration * 1000 ms) and the progress
     * divisor (duration * 10).
     */
    private int duration;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info panel, both arrows and onPause. Only the continue button
     * clears it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished from a tick that ran with both flags clear. It stays 0 until the
     * first such tick.
     */
    private long timeRemaining = 0;



    public M13() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia06.ejercicio13;
        desc = Dia06.desc13;
        gif = Dia06.gif13;
        video = Dia06.video13;

        ejercicioNext = Dia06.ejercicio14;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String nombre = ejercicio;
        final String descripcion = desc;
        final String img = gif;
        final String ytb = video;


        // ejer13 is this exercise's icon slot in the shared layout. It gets the ic_tool_8 drawable
        // and a height of 100 pixels, written straight into its layout params before the first
        // layout pass.
        ImageView ejer = view.findViewById(R.id.ejer13);

        ejer.setImageResource(R.drawable.ic_tool_8);
        ejer.getLayoutParams().height = 100;

        LinearLayout detail = view.findViewById(R.id.info);
        detail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Lógica a ejecutar al hacer clic en el botón
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", nombre);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", img);
                intent.putExtra("video", ytb);

                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must be a plain integer, or parseInt throws NumberFormatException; it must
        // also be non-zero, or the progress division below divides by zero.
        duration = Integer.parseInt(Dia06.timeSerie);

        ImageView btnStack = view.findViewById(R.id.continuar);
        btnStack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lógica a ejecutar al hacer clic en el botón
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts, because its tick handler
                // cancels it as soon as it sees either one set.
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved remaining time, not the full duration; it is 0 if no
                // unpaused tick has run yet.
                long remaining = timeRemaining; // Obtener el tiempo restante cuando se reinicia el temporizador
                new CountDownTimer(remaining, 100) { // Intervalo de 100 milisegundos
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Runs from 100 at the start down to 0. For duration 30 the divisor is
                            // 300, so 30000 ms left gives 100 and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            cancel(); // Detener el temporizador cuando se cancela
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // audio
                if(sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }


            }
        });


        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // Only the flag and the animation change here. The running timer sees isPaused on
                // its next tick and cancels itself, leaving timeRemaining for the continue button.
                if(sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced, so this screen's timer
                // cancels itself on its next tick instead of counting on.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String nameEjercicio = ejercicio;
                    // pausa and the exercise name are joined with no separator.
                    ttsManager.initQueue(pausa + nameEjercicio);
                }

                // PauseFragment13 is loaded when going back, so the user returns to the screen
                // before this
                // exercise.
                loadFragment(new PauseFragment13());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String nameEjercicio = ejercicioNext;
                    ttsManager.initQueue(pause + nameEjercicio);
                }

                loadFragment(new P14());

            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation draws the shrinking value from the opposite side of the bar.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // TTS
        ttsManager = new TTSManager();
        // The speech helper must be ready before the timer below starts, since onCountdownFinish
        // may queue speech.
        ttsManager.init(getContext());

        long millisInFuture = duration * 1000; // Convertir segundos a milisegundos
        // The first countdown starts while the view is still being built, before onStart runs;
        // textView and progressBar are assigned above so the tick handler can use them.
        new CountDownTimer(millisInFuture, 100) { // Intervalo de 100 milisegundos
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    cancel(); // Detener el temporizador cuando se cancela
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
        // Iniciar la animación del GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pausar la animación del GIF
        gifImageView.stopAnimation();
    }

    /**
     * Losing focus, for example when DetailActCls opens, pauses the countdown. Coming back does
     * not resume it; only the continue button does.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Pausar la animación del GIF
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * End of the set: empties the bar, whistles if pito is true or unset, speaks the next exercise
     * if voz is, then moves on to P14.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // Reproducir un sonido
        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String nameEjercicio = ejercicioNext;
            ttsManager.initQueue(text + nameEjercicio);
        }

        loadFragment(new P14());
    }

    /**
     * Replaces whatever fills R.id.content_main in the host activity. getActivity() must be
     * non-null, so this may run only while the fragment is attached, and commit() schedules the
     * swap rather than applying it at once.
     */
    public void loadFragment(Fragment fragment)
    {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main,fragment);
        ft.commit();
    }


}
