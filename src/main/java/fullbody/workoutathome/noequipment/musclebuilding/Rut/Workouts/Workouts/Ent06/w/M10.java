/*
 * Runs the timed screen for the exercise in Ent06Activity's 10 fields, with ejercicio11 as the
 * next name to announce. It shows the name, gif and a countdown of Ent06Activity.timeSerie
 * seconds. The left button swaps in P10 and announces this exercise again, while the right button
 * and the natural end of the countdown swap in P11. The timers and listeners share isPaused,
 * isCanceled and timeRemaining: setting either flag makes the running timer cancel itself on its
 * next tick, and continue starts a new timer from timeRemaining. Voice prompts follow the "voz"
 * preference and the end whistle follows "pito", both defaulting to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.Ent06Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.p.P11;

/**
 * loadFragment assumes the activity's layout has an R.id.content_main container.
 */
public class M10 extends Fragment {

    /**
     * These are filled from Ent06Activity's static fields each time the view is created.
     */
    String ejercicio, desc, gif, video;
    String ejercicioNext;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Whole seconds per series, taken from Ent06Activity.timeSerie; it also divides the progress
     * value.
     */
    private int duration;
    /**
     * Pause, info and onPause set this; the running timer stops itself when it sees the flag on a
     * tick.
     */
    private boolean isPaused = false;
    /**
     * Set by both navigation buttons so the timer stops before the screen is replaced.
     */
    private boolean isCanceled = false;
    /**
     * Continue uses this as the start time of the next timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Ent06Activity.ejercicio10;
        desc = Ent06Activity.desc10;
        gif = Ent06Activity.gif10;
        video = Ent06Activity.video10;
        ejercicioNext = Ent06Activity.ejercicio11;

        TextView exercise = view.findViewById(R.id.titulo);
        exercise.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // The info listener captures these local copies.
        String titu = ejercicio, des = desc, g = gif, v = video;
        ImageView icono = view.findViewById(R.id.ejer10);
            icono.setImageResource(R.drawable.ic_tool_8);
            ViewGroup.LayoutParams paramsLeft = icono.getLayoutParams();
            // The height is a pixel value written into the icon's current params.
            paramsLeft.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Info pauses both the gif and the countdown; continue resumes them.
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

        // SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timeSerie makes parseInt throw NumberFormatException here.
        duration = Integer.parseInt(Ent06Activity.timeSerie);

        // Configurar botón de continuación
        ImageView boton1 = (ImageView) view.findViewById(R.id.continuar);
        boton1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Iniciar gif
                gifImageView.startAnimation();

                // Reiniciar el temporizador desde el tiempo restante anteriormente calculado
                isPaused = false;
                // Clearing isCanceled too lets continue resume even after a navigation button set
                // it.
                isCanceled = false;
                // This local hides the field, so the timer assigns M10.this.timeRemaining to keep
                // the resume point up to date.
                long timeRemaining = M10.this.timeRemaining;
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar el contador regresivo
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar el ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // The value drops from 100 to 0 across the series; with duration 45,
                            // 45000 / 450 = 100 and 9000 / 450 = 20.
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante actual
                            M10.this.timeRemaining = millisUntilFinished;
                        } else {
                            // A set flag stops this timer on its own; no other code holds a
                            // reference to cancel it.
                            cancel();
                        }
                    }
                    public void onFinish() {
                        // This is the same end step as the initial timer.
                        onCountdownFinish();
                    }
                }.start();

                // Notificación de voz
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    // Clicks only arrive after onCreateView has assigned ttsManager further down.
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

        // Configurar botón de pausa
        ImageView boton2 = view.findViewById(R.id.pausa);
        boton2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Detener gif
                gifImageView.stopAnimation();

                // Notificación de voz
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
                isPaused = true;
            }
        });

        // Configurar botón de terminación
        ImageView boton3 = view.findViewById(R.id.left);
        // Going back announces this exercise's own name and reloads P10.
        boton3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags stop the running timer, so it does not later finish and push P11 over
                // P10.
                isPaused = true;
                isCanceled = true;

                // Notificación de voz
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);
                    String ej = ejercicio;
                    ttsManager.initQueue(textToSpeak + ej);
                }

                Fragment nuevoFragmento = new P10();
                loadFragment(nuevoFragmento);
            }
        });

        // Configurar botón de terminación
        ImageView boton4 = view.findViewById(R.id.right);
        // Skipping ahead takes the same path as the natural end, but without the whistle or the
        // progress reset.
        boton4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The flags stop the timer on its next tick, so onCountdownFinish does not load a
                // second fragment.
                isPaused = true;
                isCanceled = true;

                // Notificación de voz
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);
                    String ejNext = ejercicioNext;
                    ttsManager.initQueue(textToSpeak + ejNext);
                }

                Fragment nuevoFragmento = new P11();
                loadFragment(nuevoFragmento);
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The bar is rotated so its decreasing fill is drawn from the opposite end.
        progressBar.setRotation(180f); // Cambiar rotación a 180 grados

        // Obtener el TextView del contador
        textView = view.findViewById(R.id.timer);

        // Inicializar el TTSManager
        ttsManager = new TTSManager();
        // It is initialized here, before any click or timer callback can use it.
        ttsManager.init(getContext());

        // Inicializar cronómetro
        long time = 1000 * duration;
        // 1000 * duration turns seconds into milliseconds; 45 s gives 45000 ms.
        new CountDownTimer(time, 100) {
        // This first timer starts without a button press; continue creates later timers with the
        // same logic.
        public void onTick(long millisUntilFinished) {
            // Si no está en pausa, continuar con el temporizador
            if (!isPaused && !isCanceled) {
                // Actualizar el contador regresivo
                textView.setText(String.valueOf(millisUntilFinished / 1000));

                // Actualizar el ProgressBar
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);

                // Guardar el tiempo restante actual
                timeRemaining = millisUntilFinished;
            } else {
                cancel();
            }
        }

        public void onFinish() {
            onCountdownFinish();
        }
    }.start();

        return view;
    }

    public void onStart() {
        super.onStart();
        // This restarts the gif only; after onPause the countdown stays stopped until continue.
        gifImageView.startAnimation();
    }

    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detener la animación
        // The shared flag makes the running timer cancel itself, and timeRemaining keeps its last
        // value.
        isPaused = true;
    }

    /**
     * Called when a timer runs out unpaused; it resets the bar, whistles if "pito" is set,
     * announces ejercicioNext if "voz" is set, then loads P11.
     */
    private void onCountdownFinish() {
        // Reiniciar ProgressBar
        progressBar.setProgress(0);

        // Reproducir sonido
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Notificación de voz
        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.pausa);
            String ejNext = ejercicioNext;
            ttsManager.initQueue(textToSpeak + ejNext);
        }

        Fragment nuevoFragmento = new P11();
        loadFragment(nuevoFragmento);
    }

    /**
     * getActivity() must be non-null here, so the fragment has to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // Without addToBackStack, the replaced fragment is not restored by Back.
        transaction.commit();
    }
}
