/*
 * Shows a timed rest screen before exercise 15 of this day's routine, then replaces itself with
 * M15. onCreateView loads the upcoming exercise's name, GIF and detail data into the shared pause
 * layout, wires the buttons and starts a countdown of Dia06ActTime.timePause seconds. Handlers,
 * lifecycle callbacks and timers communicate only through isPaused, isCanceled and timeRemaining.
 * Flag setters never stop a timer directly; the timer cancels itself on its next tick. Continue
 * builds a fresh timer from timeRemaining, and left and right jump straight to M14 or M15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.w.M15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P15 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds. It sizes the first timer and is the divisor base for every progress
     * value.
     */
    private int duration;
    /**
     * Name of exercise 14, announced only when the left button goes back to M14.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Either flag makes a running timer cancel itself at its next tick. Only left and right set
     * isCanceled, and continue resets both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * millisUntilFinished from the last tick that ran. It stays 0 if continue is tapped before any
     * tick.
     */
    private long timeRemaining = 0; // Tiempo restante del temporizador
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Static fields of Dia06ActTime must already hold values when this view is created.
        ejercicio0Name   = Dia06ActTime.ejercicio14;
        ejercicioName   = Dia06ActTime.ejercicio15;
        ejercicioDesc  = Dia06ActTime.desc15;
        ejercicioGif  = Dia06ActTime.gif15;
        ejercicioVideo  = Dia06ActTime.video15;
        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView  = v.findViewById(R.id.gifImageView);
        // The GIF's animation is toggled by onStart, onStop, onPause and the pause, detail and
        // continue buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        // The layout is shared, and this fragment styles only the marker for its own exercise,
        // ejer15.
        ImageView icon = v.findViewById(R.id.ejer15);
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params take pixels, so this is 100 px regardless of density.
        icon.getLayoutParams().height = 100;

        // Final locals for capture by the anonymous click listener below.
        final String titu   = ejercicioName;
        final String des  = ejercicioDesc;
        final String g  = ejercicioGif;
        final String vi   = ejercicioVideo;
        LinearLayout detalle = v.findViewById(R.id.info);
        detalle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing here means returning from the detail screen needs a continue tap;
                // onStart brings back only the GIF.
                gifImageView.stopAnimation();
                isPaused = true;// Pausar el temporizador
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", titu);
                myIntent.putExtra("desc", des);
                myIntent.putExtra("gif", g);
                myIntent.putExtra("video", vi);
                startActivity(myIntent);
            }
        });

        TextView preParar = v.findViewById(R.id.textPausa);
        preParar.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timePause = Dia06ActTime.timePause;
        // Throws if timePause is not an integer. A value of 0 would also break the progress
        // division in onTick.
        duration = Integer.parseInt(timePause);
        // Inicializar variables
        progressBar = v.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the shrinking progress drain from the other end of the
        // bar.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        ttsManager  = new TTSManager();
        // Initialised before any handler or onFinish can queue speech.
        ttsManager.init(getContext());

        // Seconds to milliseconds: a timePause of 45 gives 45000.
        long backgroundMusicDuration = duration * 1000;

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer notices this on its next tick, cancels, and leaves timeRemaining at
                // the last value shown.
                isPaused = true;// Pausar el temporizador
                // Speech is on by default when "voz" has never been saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String hprl = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(hprl);
                }
            }
        });
        ImageView linda = v.findViewById(R.id.left);
        linda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops this fragment's timer at its next tick so its onFinish cannot later load
                // M15 over M14.
                isPaused = true;
                isCanceled = true; // Cancelar el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicio0Name;
                    ttsManager.initQueue(ejercicio);
                }
                loadFragment(new M14());
            }
        });
        ImageView rechts = v.findViewById(R.id.right);
        rechts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumps ahead now with the same announcement onFinish makes, minus the whistle.
                isPaused = true;
                isCanceled = true; // Cancelar el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }
                loadFragment(new M15());
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String hprl = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(hprl);
                }
                gifImageView.startAnimation();
                // Resume the timer
                isPaused = false;
                // Cleared before the new timer starts, since it cancels itself on any tick where
                // either flag is set.
                isCanceled = false; // Reiniciar la cancelación
                // Create a new CountDownTimer with the remaining time
                CountDownTimer countDown = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Verificar si se ha pausado o cancelado la cuenta regresiva
                        if (isPaused || isCanceled) {
                            cancel(); // Cancelar la cuenta regresiva
                            return;
                        }
                        // Obtener el tiempo restante en segundos
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Percent of the full rest remaining: with duration 45 the divisor is 450,
                        // so 45000 gives 100 and 8300 gives 18.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        // Actualizar progressBar
                        progressBar.setProgress(progress);
                        // Actualizar el tiempo restante
                        timeRemaining = millisUntilFinished;
                    }
                    @Override
                    public void onFinish() {
                        // Haz algo cuando la cuenta regresiva haya terminado
                        loadFragment(new M15());
                    }
                };
                // Start the CountDownTimer
                countDown.start();
            }
        });


        // Crear el CountDownTimer
        CountDownTimer countDownTimer = new CountDownTimer(backgroundMusicDuration, 100) {
            public void onTick(long millisUntilFinished) {
                // Verificar si se ha pausado o cancelado la cuenta regresiva
                if (isPaused || isCanceled) {
                    cancel(); // Cancelar la cuenta regresiva
                    return;
                }
                // Obtener el tiempo restante en segundos
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                // Actualizar progressBar
                progressBar.setProgress(progress);
                // Actualizar el tiempo restante
                timeRemaining = millisUntilFinished;
            }
            public void onFinish() {
                // Haz algo cuando la cuenta regresiva haya terminado
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }
                // Clears whatever positive value the last tick left on the bar.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        };

        // Start the CountDownTimer
        countDownTimer.start();
        // The countdown is already running before the view is returned.
        return v;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes here, never the timer.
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
        // Backgrounding the screen pauses the countdown exactly like the pause button, minus the
        // spoken cue.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
