/*
 * Drives the timed screen for the exercise held in Ent02Act's ...11 fields. It shows that
 * exercise's title and GIF and counts down Ent02Act.timeSerie seconds on a text view and a
 * progress bar. Button listeners, lifecycle callbacks and timer ticks share the isPaused and
 * isCanceled flags: a tick that sees either one cancels its own timer, and timeRemaining keeps the
 * last ticked value so continuar can start a fresh timer from there. The left button returns to
 * P11, while finishing or tapping right moves on to P12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.Ent02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.p.P12;

/**
 * All per-view state lives in instance fields, so each new instance starts unpaused with
 * timeRemaining at 0.
 */
public class M11 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the info, pause, left and right buttons and by onPause, and cleared only by
     * continuar. Each tick checks it before updating anything.
     */
    private boolean isPaused = false;
    /**
     * Set by the left and right buttons just before navigating away. Like isPaused, it makes the
     * next tick cancel the timer, and continuar clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while unpaused. It starts at 0 and becomes
     * the length of the timer continuar creates.
     */
    private long timeRemaining = 0;
    /**
     * Exercise length in whole seconds, used both for the timer length and as the progress
     * divisor.
     */
    private int duration;
    String ejercicio,desc, gif, video,ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflar el layout de este fragmento
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //TITULO
        ejercicio = Ent02Act.ejercicio11;
        desc = Ent02Act.desc11;
        gif = Ent02Act.gif11;
        video = Ent02Act.video11;
        // Spoken in the right-button and finish announcements; the left button speaks the current
        // exercise's name instead.
        ejercicioNext = Ent02Act.ejercicio12;
        // Recuperar y establecer el título
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Inicializar el GifImageView
        gifImageView = rootView.findViewById(R.id.gifImageView);

        // Cargar el GIF en el GifImageView
        Glide.with(this).load(gif).into(gifImageView);

        //IMAGEN EJERCICIO
        final String title = ejercicio;
        // Final local copies captured by the info listener, so it always sends the values read at
        // view creation.
        final String description = desc;
        final String gifDetail = gif;
        final String videoDetail = video;
        ImageView imageView = rootView.findViewById(R.id.ejer11);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Set a fixed height for the ImageView
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Changes the existing layout params in place; the value is raw pixels, not
        // density-independent units.
        layoutParams.height = 100; // height in pixels

        //INFO
        LinearLayout info = rootView.findViewById(R.id.info);
        // Opening the detail screen pauses the GIF and the countdown, and passes the four captured
        // values as extras under the keys titulo, desc, gif and video.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                gifImageView.stopAnimation();
                isPaused = true;
                Intent nuevo = new Intent(getContext(), DetailActCls.class);
                nuevo.putExtra("titulo",title);
                nuevo.putExtra("desc",description);
                nuevo.putExtra("gif",gifDetail);
                nuevo.putExtra("video",videoDetail);
                startActivity(nuevo);
            }
        });

        // DURACION
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timeSerie holds a plain decimal
        // integer; the number is read as seconds.
        duration = Integer.parseInt(Ent02Act.timeSerie);

        // Configurar el ImageView
        ImageView continuar = rootView.findViewById(R.id.continuar);
        // Starts a new timer from timeRemaining instead of resuming the old one, which cancelled
        // itself on its first tick after the pause. Example: paused with 12,400 ms left, the new
        // timer runs from 12,400 ms with the same tick logic.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Reactiva la barra de progreso
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualiza el texto con el tiempo restante y la barra de progreso
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same formula as the main timer, so a resumed bar continues from the
                            // percentage it showed when paused.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Speech runs unless the "voz" preference is stored as false, because true is the
                // default passed to getBoolean. The same check guards every announcement.
                if (sharedPref.getBoolean("voz", true)) {
                    String weiterText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiterText);
                }
            }
        });
        //PAUSA
        ImageView pausa = rootView.findViewById(R.id.pausa);
        // Pausing only raises the flag; the running timer stops on its next tick, and
        // timeRemaining keeps its last value.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String weiterText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(weiterText);
                }

                isPaused = true;
            }
        });
        //LEFT
        ImageView left = rootView.findViewById(R.id.left);
        // Goes back to P11 and announces the current exercise's name rather than the next one.
        // Both flags are raised first, so the running timer cancels itself on its next tick.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String weiterText = getResources().getString(R.string.pausa);
                    String ejercicioText = ejercicio;
                    ttsManager.initQueue(weiterText+ejercicioText);
                }
                loadFragment(new P11());
            }
        });
        // RIGHT
        ImageView right = rootView.findViewById(R.id.right);
        // Skips ahead to P12 without waiting for the countdown. It makes the same announcement as
        // onCountdownFinish but plays no whistle.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String weiterText = getResources().getString(R.string.pausa);
                    String ejercicioText = ejercicioNext;
                    ttsManager.initQueue(weiterText+ejercicioText);
                }
                loadFragment(new P12());
            }
        });

        //BARRA Y TIMER
        // Rotar la barra de progreso
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so as the progress value falls the bar empties toward the opposite
        // end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        // The speech helper is created and initialised before the first timer starts; the
        // listeners that use it can only fire once the view is on screen.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Convierte la duración a milisegundos
        long durationInMillis = duration * 1000;
        // Main countdown, ticking every 100 ms; a timeSerie of "30" gives 30,000 ms.
        new CountDownTimer(durationInMillis, 100) { // Intervalo de 100ms
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualiza el texto con el tiempo restante y la barra de progreso
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Integer division turns milliseconds left into a percentage of the full
                    // length. With duration 30 the divisor is 300, so 30,000 ms gives 100, 15,000
                    // ms gives 50 and 299 ms gives 0. The text above also truncates, so 9,950 ms
                    // shows 9.
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Ajuste de progreso
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // A paused or cancelled tick stops this timer for good; resuming always goes
                    // through the new timer made by continuar.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reanuda la animación
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown as well as the GIF. onStart restarts only the
        // GIF, so the user must tap continuar to resume timing.
        isPaused = true;
    }

    /**
     * Shared end step for both timers. It zeroes the bar, plays the whistle unless the "pito"
     * preference is false, and announces the pausa string followed by the next exercise's name
     * when voice is on. Then it moves to P12.
     */
    private void onCountdownFinish() {
        // Código a ejecutar cuando el contador de tiempo finalice
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String weiterText = getResources().getString(R.string.pausa);
            String ejercicioText = ejercicioNext;
            ttsManager.initQueue(weiterText+ejercicioText);
        }
        loadFragment(new P12());
    }
    /**
     * Replaces whatever fragment is in content_main through the host activity's fragment manager,
     * so the fragment must be attached. commit() schedules the swap rather than running it at
     * once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
