/*
 * Runs one timed exercise step of a sequence. It shows the exercise title and animated GIF taken
 * from static fields of Dia06, counts down Dia06.timeSerie seconds with a text readout and a
 * progress bar, and then hands control to the P11 fragment. The pause, info, left and right
 * buttons steer the countdown through the shared isPaused, isCanceled and timeRemaining fields,
 * and continue starts a new timer from timeRemaining. Voice prompts and the end whistle depend on
 * the "voz" and "pito" default preferences, both treated as on when unset. Moving to another
 * fragment goes through loadFragment, which swaps the content of R.id.content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia06.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia06.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia06.p.P11;

public class M10 extends Fragment {
    private GifImageView gifImageView;
    private TextView textView;
    String video;
    String gif;
    String desc;
    /**
     * Series length in whole seconds, parsed from Dia06.timeSerie; it also sets the divisor for
     * the progress percentage.
     */
    private int duration;
    private ProgressBar progressBar;
    String ejercicio,ejercicioNext;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, navigation and onPause. A running timer reads it on its next tick and
     * cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons. The continue button clears it together with
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a running tick, and the start value when continue builds a
     * new timer. It stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;


    public M10() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Infla el layout para este fragmento
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Inicializar las variables
        ejercicio = Dia06.ejercicio10;
        desc = Dia06.desc10;
        gif = Dia06.gif10;
        video = Dia06.video10;
        // The next exercise name is used only in spoken prompts that announce what follows this
        // one.
        ejercicioNext = Dia06.ejercicio11;

        //Hallar elementos
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

//        Cargar el gif
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the gif string into the view; the animation is started and
        // stopped separately through startAnimation and stopAnimation.
        Glide.with(this).load(gif).into(gifImageView);

//        Copia de función
            final String titu = ejercicio;
            // These final locals are what the info listener captures, so the detail screen
            // receives the values as they were when the view was created.
            final String des = desc;
            final String gif = this.gif;
            final String video = this.video;

        ImageView imageView = view.findViewById(R.id.ejer10);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // The height is written straight into the existing layout params, in pixels, before the
        // view is first laid out.
        imageView.getLayoutParams().height = 100;

        LinearLayout deZoom = view.findViewById(R.id.info);
        // Opening the detail screen halts both the GIF and the countdown. Coming back calls
        // onStart, which restarts only the animation; the countdown waits for the continue button.
        deZoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                        gifImageView.stopAnimation();
                        isPaused = true;
                        Intent zoom = new Intent(getContext(), DetailActCls.class);
                        zoom.putExtra("titulo", titu);
                        zoom.putExtra("desc", des);
                        zoom.putExtra("gif", gif);
                        zoom.putExtra("video", video);
                        startActivity(zoom);
                    }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain decimal
        // integer, and that aborts view creation.
        duration = Integer.parseInt(Dia06.timeSerie);

        //creamos acción a iconos
        ImageView continuar = view.findViewById(R.id.continuar);
        // Continue resumes by building a fresh timer from timeRemaining, because a timer that saw
        // a flag has already cancelled itself. Both flags are cleared first so the new timer's
        // ticks are not stopped at once.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Reanudar el temporizador desde donde se pausó
                long millisUntilFinished = timeRemaining;
                CountDownTimer timer = new CountDownTimer(millisUntilFinished, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // One tick after a flag is set is enough to stop the timer, so a pause
                        // takes effect within about 100 ms. The readout and timeRemaining keep the
                        // values from the last unpaused tick.
                        if (!isPaused && !isCanceled) {
                            // Actualizar el temporizador
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar la barra de progreso
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            // Progress is the remaining time as a percentage of the full series.
                            // With duration 30 the divisor is 300, so 30000 ms gives 100 and 15000
                            // ms gives 50.
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;

                        } else {
                            // Cancelar el temporizador si se pausó o se canceló el fragment
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();
                // The "voz" preference defaults to true, so the resume prompt is spoken unless
                // voice has been switched off.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        // Pause only raises isPaused and stops the GIF. The timer notices the flag on its next
        // tick and cancels itself, which leaves timeRemaining ready for continue.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                isPaused = true;

            }
        });


        ImageView izquierda = view.findViewById(R.id.left);
        // Left stops this countdown for good by setting both flags. It then goes to P10 and
        // announces the current exercise name rather than the next one.
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(pausa);
                }
//                cargaremos el fragment de ejercicio pausa
                loadFragment(new P10());
            }
        });

        ImageView derecha = view.findViewById(R.id.right);
        // Right moves ahead as a finished countdown would, loading P11 and announcing
        // ejercicioNext, but it plays no whistle.
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(pausa);
                }
//                cargaremos el fragment de ejercicio pausa
                loadFragment(new P11());
            }
        });


//        Añadir temporizador

        progressBar = view.findViewById(R.id.progressBar);
        // Because the bar is rotated 180 degrees, it shrinks from the opposite end as the
        // remaining percentage falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Texto a voz
        ttsManager = new TTSManager();
        // The listeners above use ttsManager only when clicked, and by then this assignment has
        // already run.
        ttsManager.init(getContext());
        // Configura el temporizador con la duración de la serie
        long millisinfo = duration*1000;
        // This is the first run of the countdown: duration seconds are turned into milliseconds,
        // with a tick every 100 ms. With duration 30 it starts at 30000 ms and shows 30 on the
        // first tick. Its tick body matches the resumed timer in the continue listener, so a
        // change to one must be copied to the other.
        CountDownTimer timer = new CountDownTimer(millisinfo, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar el temporizador
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar la barra de progreso
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    // Integer division floors the percentage: 29950 ms with duration 30 gives 99.
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;

                } else {
                    // Cancelar el temporizador si se pausó o se canceló el fragment
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // No field holds this timer. It is stopped only through the isPaused and isCanceled flags
        // it checks on each tick.
        timer.start();


        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF animation when the fragment becomes visible. A countdown stopped
        // by onPause stays stopped until continue is pressed.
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
        // Leaving the foreground pauses the countdown through the shared flag, so it does not run
        // on while the screen is hidden.
        isPaused = true;
    }
    /**
     * Runs when a timer reaches zero without being stopped. It empties the bar, plays the whistle
     * if "pito" is on, speaks the next exercise if "voz" is on, and moves to P11.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            // Reproducir el sonido del pitido
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(pausa);
        }

//        cargaremos el fragment de ejercicio pausa
        loadFragment(new P11());

    }


    /**
     * Replaces whatever fragment sits in R.id.content_main, which removes this one. getActivity()
     * must be non-null, so this must run while the fragment is attached. The transaction is
     * committed without adding to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        // Creamos una nueva transacción de fragmentos
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Agregamos el fragmento de pausa
        fragmentTransaction.replace(R.id.content_main, fragment);
        // Confirmamos la transacción
        fragmentTransaction.commit();
    }
}
