/*
 * Shows a countdown rest screen before the second stretch of this warm-up. It fills the title, GIF
 * and detail extras from static fields of WaEnt08, taking the second step plus the first step's
 * name for going back. onCreateView wires the buttons and starts the first countdown. The
 * listeners, that countdown and any timer started by Continue share isPaused, isCanceled and
 * timeRemaining: a timer stops itself on its next tick once a flag is set, and a resume continues
 * from the last saved time. When time runs out, or Next is pressed, M2 replaces this fragment in
 * content_main; Previous swaps in ExerciseFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.WaEnt08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.exercisesteps.ExerciseFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.w.M2;

/**
 * Este fragmento es la representación visual del descanso previo a un estiramiento.
 */

public class P2 extends Fragment {
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by Pause, the info balloon, Previous, Next and onPause. Every running timer checks it on
     * each tick and cancels itself, so clearing it alone does not resume counting; only Continue
     * starts a new timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick. It stays 0 until the first such tick and
     * becomes the starting length of the timer that Continue creates.
     */
    private long timeRemaining = 0;

    // ---------------------------------------------------------------------------------------------
    // Inicialización de los componentes de la vista y configuración del contador de tiempo.
    // ---------------------------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio anterior (ej1)
        ejercicio0Name = WaEnt08.ejercicio01;
        // ejercicio actual (ej2)
        ejercicioName = WaEnt08.ejercicio02;
        ejercicioDesc = WaEnt08.desc02;
        ejercicioGif = WaEnt08.gif02;
        ejercicioVideo = WaEnt08.video02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicio = view.findViewById(R.id.ejer2);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        // Highlights the second step indicator with the exercise icon tinted color_rojo_dark;
        // SRC_IN keeps the icon's shape and replaces its colours.
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Mostrar balloon info
        LinearLayout info = view.findViewById(R.id.info);
        // Layout params height is in pixels, so the icon is fixed at 100 px on every screen
        // density; info itself is only used for its click listener.
        ejercicio.getLayoutParams().height = 100;

        // Datos para la pantalla de detalle
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        // Mostrar descripción del ejercicio
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Opening the detail screen also pauses the countdown, so after returning the user
                // must press Continue to resume.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc",  des);
                i.putExtra("gif",   g);
                i.putExtra("video",   v);
                startActivity(i);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause is a plain decimal
        // integer. The value is read as seconds, as totalDuration multiplies it by 1000.
        duration = Integer.parseInt(WaEnt08.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating half a turn makes the bar fill from the opposite end, so a falling progress
        // value shrinks it from that side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // duration * 1000 is computed in int and then widened, e.g. 10 s gives 10000 ms.
        final long totalDuration = duration * 1000; // Duración total del contador en milisegundos

        // Boton de Continuar
        ImageView imageViewContinuar = view.findViewById(R.id.continuar);
        imageViewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 'voz' defaults to true, so spoken cues play unless the preference has been
                // stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resuming builds a fresh timer whose length is timeRemaining, the value saved by
                // the last unpaused tick, rather than restarting from totalDuration.
                long remaining = timeRemaining;
                new CountDownTimer(remaining, 100) {  // Intervalo de 100ms
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();   // Cancela el temporizador si está pausado
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Integer division turns remaining time into a share of the full
                            // pause. With duration 10 the divisor is 100, so 7350 ms gives
                            // progress 73 while the label shows 7.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // This finish skips the whistle and the spoken name that the first countdown's
                    // onFinish plays, and only moves on to M2.
                    public void onFinish() {
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // Boton de Pausa
        ImageView imageViewPause = view.findViewById(R.id.pausa);
        imageViewPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Ponemos nuestro timer en pausa
                isPaused = true;
                // Comprobar si queremos voz
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn);
                }
            }
        });

        // Boton de PREVIOUS
        ImageView imageViewLeft = view.findViewById(R.id.left);
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the countdown stops before the fragment is replaced by ExerciseFragment.
                isPaused = true;
                isCanceled = true;
                // Comprobar si queremos voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous step's name, taken from WaEnt08.ejercicio01, before
                    // going back to ExerciseFragment.
                    String sn = ejercicio0Name;
                    ttsManager.initQueue(sn);
                }
                loadFragment(new ExerciseFragment());
            }
        });

        // Boton de NEXT
        ImageView imageViewRight = view.findViewById(R.id.right);
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Comprobar si queremos voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Skipping ahead speaks the upcoming exercise name and goes to M2 without the
                    // whistle that a natural finish plays.
                    String sn = ejercicioName;
                    ttsManager.initQueue(sn);
                }
                loadFragment(new M2());
            }
        });



        // The first countdown starts as soon as the view is built, with no button press, and asks
        // for a tick every 100 ms.
        new CountDownTimer(totalDuration, 100) {  // Intervalo de 100ms
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // Calling cancel() from the tick is how Pause, the info balloon, Previous,
                    // Next and onPause stop counting, since none of them holds a reference to the
                    // timer.
                    cancel();   // Cancela el temporizador si está pausado
                } else {
                    // Actualizar el texto en el TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar el progreso de la ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }

            }

            public void onFinish() {
                // Comprobar si queremos pito
                if (sharedPref.getBoolean("pito", true)) {
                    // 'pito' also defaults to true, so the whistle sounds at the end of the rest
                    // unless turned off.
                    SoundPool.playWhistle(getContext());
                }

                // Comprobar si queremos voz
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = ejercicioName;
                    ttsManager.initQueue(sn);
                }
                // The last tick may leave a small nonzero value, so the bar is cleared explicitly
                // before M2 is loaded.
                progressBar.setProgress(0);  // Establece la barra de progreso en 0 al finalizar
                // Ir al siguiente ejercicio
                loadFragment(new M2());
            }
        }.start();

        return view;
    }

    // ---------------------------------------------------------------------------------------------
    // Ciclo de vida del fragmento.
    // ---------------------------------------------------------------------------------------------

    @Override
    public void onStart() {
        super.onStart();
        // The animation restarts whenever the fragment becomes visible again, such as after the
        // detail screen, but the countdown stays paused until Continue.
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
        // Leaving the screen pauses the countdown through the shared flag; no lifecycle method
        // here restarts it.
        isPaused = true;
    }

    // Sustituye el fragmento mostrado en content_main
    public void loadFragment(Fragment fragment) {
        // getActivity() is only non-null while the fragment is attached, so this must be called
        // while attached; commit() schedules the replace rather than running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
