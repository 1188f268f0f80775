/*
 * Runs a timed rest screen for the exercise whose title, description, GIF and video come from the
 * M01Act fields ending in 15. It counts M01Act.timePause seconds down to zero and then swaps in a
 * new M15 inside the host's content_main container. onCreateView binds the views, wires the
 * buttons and starts the first countdown. That countdown writes the remaining seconds, the bar
 * position and timeRemaining on each tick. Every control that stops timing only sets the shared
 * isPaused/isCanceled flags, which the next tick reads to cancel the timer. Continue clears them
 * and starts a new countdown from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent01.M01Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent01.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent01.w.M15;

public class P15 extends Fragment {

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds, taken from M01Act.timePause. It sets the first countdown's length
     * and, times 10, divides the remaining milliseconds into the progress value.
     */
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * These flags are shared by the buttons, onPause and whichever timer is ticking. When either
     * is true, a tick cancels its timer instead of drawing, so the stop happens at the next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds left at the last unpaused tick and is the starting length for the
     * timer that Continue creates. It is 0 if no tick has run yet.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The content comes from M01Act's static fields, which must already be set when this view
        // is created. ejercicio0Name holds the entry ending in 14 and is announced only by the
        // back button.
        ejercicio0Name = M01Act.ejercicio14;
        ejercicioName = M01Act.ejercicio15;
        ejercicioDesc = M01Act.desc15;
        ejercicioGif = M01Act.gif15;
        ejercicioVideo = M01Act.video15;

        TextView nombre = view.findViewById(R.id.titulo);
        nombre.setText(ejercicioName);

        // Gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView imagenEjercicio = view.findViewById(R.id.ejer15);
        imagenEjercicio.setImageResource(R.drawable.ic_ejercicios);
        imagenEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Sets a pixel height directly on the current layout params. Because this happens before
        // the first layout pass, the new height is used when the view is measured.
        imagenEjercicio.getLayoutParams().height = 100;

        // Info de ejercicios
        // Asigna la variable para poder ser usada en el setOnClickListener
        final String btnNombre = ejercicioName;
        final String btnDesc = ejercicioDesc;
        final String btnGif = ejercicioGif;
        final String btnVideo = ejercicioVideo;

        LinearLayout btnInfo = view.findViewById(R.id.info);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening DetailActCls stops the GIF and pauses the countdown. Coming back does
                // not restart it; only Continue does.
                gifImageView.stopAnimation();

                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", btnNombre);
                intent.putExtra("desc", btnDesc);
                intent.putExtra("gif", btnGif);
                intent.putExtra("video", btnVideo);
                startActivity(intent);
            }
        });

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timePause = M01Act.timePause;
        // Integer.parseInt throws NumberFormatException for non-numeric text, which ends view
        // creation with an exception.
        duration = Integer.parseInt(timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes the shrinking progress value empty it from the other
        // side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Multiplied as int and then widened to long; for example, 45 seconds becomes 45000 ms.
        final long durationInMillis = duration * 1000;

        // Botón de pausa
        ImageView btnPause = view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // se pausa el atimer
                isPaused = true;

                // "voz" defaults to true when unset and guards each spoken prompt here.
                if (sharedPref.getBoolean("voz", true)) {
                    String welpau = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(welpau);
                }
            }
        });

        // Botones de avanzar y retroceder entre los fragmentos
        ImageView btnAtras = view.findViewById(R.id.left);
        btnAtras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // pausar el temporizador
                isPaused = true;
                // Setting isCanceled too makes sure the ticking timer stops on its next tick after
                // the fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }

                // Volver al fragmento anterior
                Fragment startExFragment = new M14();
                // Back announces the previous entry's name and loads a new M14. Forward announces
                // this entry's name and loads M15.
                loadFragment(startExFragment);
            }
        });

        ImageView btnAdelante = view.findViewById(R.id.right);
        btnAdelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // pausar el temporizador
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }

                // Continuar con el siguiente fragmento
                Fragment startExFragment = new M15();
                loadFragment(startExFragment);
            }
        });

        // Botón Continuar (play)
        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }

                gifImageView.startAnimation();

                // se reanuda el atimer
                isPaused = false;
                // The flags are reset before the replacement timer starts, since a tick that still
                // saw them set would cancel it immediately. For example, a pause at 8300 ms left
                // resumes as an 8300 ms countdown.
                isCanceled = false;

                // Crea un CountDownTimer con el tiempo restante
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Whole seconds by truncating division: 9999 ms displays 9.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Converts the time left into a percentage of the full rest. For
                            // duration 20 and 5000 ms left, 5000 / 200 = 25. The value starts at
                            // 100 and falls toward 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A countdown that was resumed ends by loading M15 directly, skipping the
                        // whistle and announcement that the first countdown's onFinish performs.
                        Fragment startExFragment = new M15();
                        loadFragment(startExFragment);
                    }
                };

                // Inicia el CountDownTimer
                timer.start();
            }
        });

        // The first countdown begins as the view is built and runs for the whole durationInMillis.
        new CountDownTimer(durationInMillis, 100) { // El 2do valor es el intervalo entre ticks en milisegundos

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // Muestra el valor del conteo en el TextView
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // "pito" defaults to true when unset and guards the whistle; after it, the next
                // exercise's name is announced.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }

                // Deja la barra de progreso en cero
                progressBar.setProgress(0);

                Fragment startExFragment = new M15();
                loadFragment(startExFragment);
            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation. A countdown stopped by onPause stays stopped until the user
        // presses Continue.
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
        // Going to the background stops the animation and flags the timer, which cancels itself on
        // its next tick.
        gifImageView.stopAnimation();
        isPaused = true; // Pausa el temporizador
    }

    /**
     * Swaps the given fragment into content_main through the host activity's support fragment
     * manager. getActivity() is dereferenced, so this requires the fragment to still be attached,
     * even when a timer's onFinish calls it.
     */
    public void loadFragment(Fragment fragment) {
        // Cargar
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
