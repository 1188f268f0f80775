/*
 * Runs one timed exercise screen: it shows the exercise stored at index 12 in WEnt08 with its
 * animation, counts down the seconds in WEnt08.timeSerie, and then replaces itself with P13.
 * Timers, click listeners and lifecycle callbacks work through three shared fields. isPaused and
 * isCanceled make a running timer cancel itself on its next tick. timeRemaining holds the last
 * remaining time a tick reported, which continue uses to start a new timer. The "voz" and "pito"
 * preferences control the voice prompts and the end whistle, and both default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.WEnt08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.p.P13;

/**
 * No timer reference is kept, so a running timer ends only by cancelling itself in its tick once a
 * flag is raised.
 */
public class M12 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    /**
     * Exercise length in seconds, parsed in onCreateView; it feeds the first timer (duration *
     * 1000 ms) and the progress divisor, so it must be positive or that division divides by zero.
     */
    private int duration;
    private GifImageView gifImageView;

    /**
     * Raised by the info, pause and arrow buttons and by onPause; lowered only by continue.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons before navigating away, and lowered by continue; either
     * flag stops the timer.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that updated the display; it is 0 if continue is
     * pressed before any tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Takes WEnt08's static fields for index 12; ejercicioNext (index 13) appears only in the
        // voice prompts for the following exercise.
        ejercicio = WEnt08.ejercicio12;
        desc = WEnt08.desc12;
        gif = WEnt08.gif12;
        video = WEnt08.video12;
        ejercicioNext = WEnt08.ejercicio13;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies so the anonymous info listener can capture them for the detail screen.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        ImageView iv = view.findViewById(R.id.ejer12);
        iv.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = iv.getLayoutParams();
        // Sets the icon height to 100 pixels on the view's existing layout params object.
        params.height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen raises isPaused, so the timer cancels on its next tick
                // and stays stopped after returning, until continue is pressed.
                gifImageView.stopAnimation(); // Pausar el GIF
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        // Provides the "voz" and "pito" switches for the listeners and onCountdownFinish; a
        // missing key reads as true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String repetitionS = WEnt08.timeSerie;
        // A non-integer timeSerie throws NumberFormatException here, before the remaining
        // listeners and the timer are created.
        duration = Integer.parseInt(repetitionS);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation(); // Reanudar el GIF
                isPaused = false;
                isCanceled = false;
                // Reiniciar el temporizador desde el tiempo restante
                long timeRemaining = M12.this.timeRemaining;
                // The local timeRemaining declared just above shadows the field, hence the
                // write-back through M12.this in the tick. A fresh timer is needed because the
                // earlier one cancelled itself; it continues from the stored remaining time.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            // Progress goes from 100 to 0: with duration 40, the full 40000 ms
                            // gives 40000 / 400 = 100, and 10000 ms left gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Almacenar el tiempo restante
                            M12.this.timeRemaining = millisUntilFinished;
                        } else {
                            // A raised flag ends this timer; timeRemaining keeps the value from
                            // the last unpaused tick.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                //Anuncio de continuación por voz
                if (sharedPref.getBoolean("voz", true)) {
                    String next = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned at the end of onCreateView, which has returned before
                    // any click is delivered.
                    ttsManager.initQueue(next);
                }
            }
        });
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation(); // Pausar el GIF
                //pausar
                if (sharedPref.getBoolean("voz", true)) {
                    String next = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(next);
                }
                // Pause leaves isCanceled false, unlike the arrows; isPaused alone is enough for
                // the tick to cancel the timer.
                isPaused = true;
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised first, so this screen's timer cancels on its next tick and
                // does not run on after the replacement.
                isPaused = true;
                isCanceled = true;
                //Anuncio con voz
                if (sharedPref.getBoolean("voz", true)) {
                    String next = getResources().getString(R.string.pausa);
                    String siguiente = ejercicio;
                    // Joins the pause prompt directly to the current exercise name, because the
                    // left arrow leads to P12 and not to the next step.
                    ttsManager.initQueue(next + siguiente);
                }
                loadFragment(new P12());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //Anuncio con voz
                if (sharedPref.getBoolean("voz", true)) {
                    String next = getResources().getString(R.string.pausa);
                    String siguiente = ejercicioNext;
                    // Names the following exercise, the same prompt used when the countdown
                    // finishes.
                    ttsManager.initQueue(next + siguiente);
                }
                // Same target as the end of the countdown, so the right arrow skips the remaining
                // time.
                loadFragment(new P13());
            }
        });
        // progressBar, textView and ttsManager are set after the listeners are registered but
        // before the first timer starts, because ticks and clicks dereference them.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Invertir la dirección de la barra de progreso
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Cuenta atrás
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));
                    // Same scale as the resumed timer: at the start, duration * 1000 ms divided by
                    // duration * 10 gives 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Almacenar el tiempo restante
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
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; isPaused stays true after onPause or the info button, so
        // the countdown resumes only through continue.
        gifImageView.startAnimation(); // Iniciar la reproducción del GIF cuando el fragmento es visible
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detener la reproducción del GIF cuando el fragmento ya no es visible
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Pausar la reproducción del GIF
        // Once the screen leaves the foreground, raising isPaused cancels the running timer on its
        // next tick.
        isPaused = true;
    }

    /**
     * Reached from either timer's onFinish. It clears the bar, plays the whistle and the voice
     * prompt as the preferences allow, then moves on to P13.
     */
    private void onCountdownFinish() {
        // Reiniciar el progressBar.
        progressBar.setProgress(0); // Reinicia la barra de progreso visual

        // Ejecutar la acción cuando la cuenta regresiva termine
        if (sharedPref.getBoolean("pito", true)) {
            // Runs only when "pito" is true or unset.
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String next = getResources().getString(R.string.pausa);
            String siguiente = ejercicioNext;
            ttsManager.initQueue(next + siguiente);
        }
        loadFragment(new P13());
    }
    /**
     * Swaps the host activity's content_main container to the given fragment; getActivity() is
     * null when the fragment is detached, so this must run while it is attached.
     */
    public void loadFragment(Fragment fragment) {
        // Crear una nueva instancia de FragmentTransaction
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        // Reemplazar el contenido del contenedor con el nuevo fragmento
        transaction.replace(R.id.content_main, fragment);

        // Confirmar la transacción
        transaction.commit();
    }

}
