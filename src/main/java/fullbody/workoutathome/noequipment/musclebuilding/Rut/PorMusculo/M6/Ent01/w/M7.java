/*
 * Runs the timed screen for the seventh exercise, with its data taken from static fields of
 * M6_1Activity and the eighth title used as the next announcement. onCreateView sets up the view,
 * the buttons and a countdown of timeSerie seconds that shows seconds left, sets a progress value
 * and saves the milliseconds left in timeRemaining. No code stops a timer from outside; pause,
 * info, navigation and onPause set isPaused or isCanceled, and the timer cancels itself on its
 * next tick. Continue starts a new timer from the saved time, and the end of the countdown plays
 * the enabled cues and loads a new P8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent01.M6_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent01.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent01.p.P8;

/**
 * Fields for views and exercise strings come first; the flags, the saved time and the speech
 * helper are declared near the end. onCreateView fills all of them.
 */
public class M7 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    String ejercicio, desc, ejercicioNext;
    String gif;
    String video;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Seconds per set; the starting time and the progress divisor.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Seventh-exercise data plus the eighth title for the forward announcements.
        ejercicio = M6_1Activity.ejercicio07;
        desc = M6_1Activity.desc07;
        gif = M6_1Activity.gif07;
        video = M6_1Activity.video07;
        ejercicioNext = M6_1Activity.ejercicio08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide loads the GIF source into the view; animation is started and stopped elsewhere.
        Glide.with(this).load(gif).into(gifImageView);

        // Obtén los datos que quieres pasar
        final String titulo1 = ejercicio;
        // Final copies for capture by the info listener, taken once when the view is created.
        final String desc1 = desc;
        final String gif1 = gif;
        final String video1 = video;

        ImageView ejer7 = (ImageView) view.findViewById(R.id.ejer7);
        ejer7.setImageResource(R.drawable.ic_tool_8);
        // Establecer la altura deseada en píxeles
        ViewGroup.LayoutParams layoutParams7 = ejer7.getLayoutParams();
        // Changed in place before layout, so it applies without setLayoutParams. The height is in
        // pixels, not dp.
        layoutParams7.height = 100; // Cambia 100 píxeles a la altura deseada

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Showing details pauses the countdown by flag, so the last saved time remains
                // available for continuing.
                gifImageView.stopAnimation();
                // Pausar el temporizador
                isPaused = true;

                // Crear el Intent para iniciar la actividad
                Intent RutinasEnt1Intent = new Intent(getContext(), DetailActCls.class);

                // Pasar los datos a la actividad usando putExtra()
                RutinasEnt1Intent.putExtra("titulo", titulo1);
                // Keys titulo, desc, gif and video must agree with the detail activity.
                RutinasEnt1Intent.putExtra("desc", desc1);
                RutinasEnt1Intent.putExtra("gif", gif1);
                RutinasEnt1Intent.putExtra("video", video1);

                // Iniciar la actividad
                startActivity(RutinasEnt1Intent);
            }
        });

        // The voz and pito switches live here and default to true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException for a non-integer timeSerie.
        duration = Integer.parseInt(M6_1Activity.timeSerie);

        //Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the flags and builds a new timer from timeRemaining. For example, 7,500
                // ms left resumes at 7 seconds.
                gifImageView.startAnimation();
                // Reiniciar el temporizador
                isPaused = false;
                isCanceled = false; // Restablecer la cancelación del temporizador
                long remainingTime = timeRemaining;
                CountDownTimer continueTimer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Flags are tested every tick, so stopping lags by at most one 100 ms
                        // step.
                        if (isPaused || isCanceled) {
                            // Cancelar el temporizador al navegar a otro fragmento
                            cancel();
                        } else {
                            // Actualizar el texto y el progreso del temporizador
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage left, rounded down. With a 20-second set and 7,500 ms
                            // left: 7500 / 200 = 37.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Saved only while running, so a pause keeps the last value.
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                continueTimer.start();

                // Resume cue when voz is on.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        //Pausar
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The GIF halts immediately; the timer ends on its next tick.
                gifImageView.stopAnimation(); // Detener GIF
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                // Pausar el temporizador
                isPaused = true;
            }
        });

        //Previo
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelar el temporizador al navegar a otro fragmento
                isPaused = true;
                // Flags stop the running timer, this exercise's title is spoken, and a new P7
                // takes over.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejercicioNow = ejercicio;
                    ttsManager.initQueue(pausa+ejercicioNow);
                }
                P7 fragment = new P7();
                loadFragment(fragment);
            }
        });

        //Siguiente
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelar el temporizador al navegar a otro fragmento
                isPaused = true;
                // Matches onCountdownFinish apart from the whistle: the next title is spoken and a
                // new P8 is loaded.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejercicioNow = ejercicioNext;
                    ttsManager.initQueue(pausa+ejercicioNow);
                }
                P8 fragment = new P8();
                loadFragment(fragment);
            }
        });

        // ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the fill runs from the far end.
        progressBar.setRotation(180);

        // Obtén la referencia al TextView
        textView = (TextView) view.findViewById(R.id.timer);

        // Created after the listeners; they read the field at click time, so it is ready when any
        // of them runs.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Establece el tiempo de duración por defecto en segundos
        long durationInMillis = duration * 1000; // Convertir a milisegundos

        // Initial span is duration*1000 ms: 20 seconds gives 20,000 ms and a starting progress of
        // 20000 / 200 = 100. It shares its state with any resume timer.
        CountDownTimer timer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // Cancelar el temporizador al navegar a otro fragmento
                    cancel();
                } else {
                    // Actualizar el texto y el progreso del temporizador
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts on each start; onStop stops it.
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
        // Sets only the pause flag; the countdown stays stopped until continue is pressed.
        gifImageView.stopAnimation();
        // Pausar el temporizador
        isPaused = true;
    }

    /**
     * Null until onCreateView creates and initialises it.
     */
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, navigation and onPause; lowered only by continue.
     */
    private boolean isPaused = false;
    /**
     * Raised by navigation only; lowered by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick.
     */
    private long timeRemaining = 0;

    private void onCountdownFinish() {
        // Zeroes the bar, applies whistle and voice per the preferences, and loads a new P8.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String ejercicioNow = ejercicioNext;
            ttsManager.initQueue(pausa+ejercicioNow);
        }
        P8 fragment = new P8();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // Replaces content_main through the host activity and commits; the fragment must be
        // attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
