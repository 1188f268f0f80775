/*
 * Runs one timed exercise screen: it shows the exercise stored at index 10 in WEnt08 with its
 * animation, counts down the number of seconds in WEnt08.timeSerie, and then replaces itself with
 * P11. Timers, click listeners and lifecycle callbacks coordinate through three shared fields.
 * isPaused and isCanceled make a running timer cancel itself on its next tick. timeRemaining keeps
 * the last remaining time a tick reported, so the continue button can start a fresh timer from
 * that point. Voice prompts and the end whistle depend on the "voz" and "pito" preferences, and
 * both are on when unset.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.p.P11;

/**
 * Keeps no reference to its timers, so a running timer is stopped only by raising a flag and
 * letting its own tick call cancel().
 */
public class M10 extends Fragment {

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
     * Exercise length in seconds, parsed once in onCreateView; it sets the first timer (duration *
     * 1000 ms) and the progress divisor, so it must be positive or the progress division divides
     * by zero.
     */
    private int duration;
    private GifImageView gifImageView;

    /**
     * Raised by the info, pause and arrow buttons and by onPause; only the continue button clears
     * it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons just before leaving the screen, and cleared by continue;
     * either flag alone is enough to stop the timer.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds as of the last tick that updated the display; it is still 0 if
     * continue is pressed before any tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise data is read from WEnt08's static fields for index 10; ejercicioNext (index 11)
        // is used only in the voice prompts that name the following exercise.
        ejercicio = WEnt08.ejercicio10;
        desc = WEnt08.desc10;
        gif = WEnt08.gif10;
        video = WEnt08.video10;
        ejercicioNext = WEnt08.ejercicio11;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies so the anonymous info listener can capture them as extras for the detail
        // screen.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        ImageView iv = view.findViewById(R.id.ejer10);
        iv.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = iv.getLayoutParams();
        // Sets the icon height to 100 pixels on the view's existing layout params object.
        params.height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen raises isPaused, so the countdown cancels on its next
                // tick and stays stopped after the user comes back, until continue is pressed.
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
        // Holds the "voz" and "pito" switches read by the listeners and by onCountdownFinish; a
        // missing key counts as true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String repetitionS = WEnt08.timeSerie;
        // A timeSerie that is not a plain integer throws NumberFormatException here, before the
        // remaining listeners and the timer are set up.
        duration = Integer.parseInt(repetitionS);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation(); // Reanudar el GIF
                isPaused = false;
                isCanceled = false;
                // Reiniciar el temporizador desde el tiempo restante
                long timeRemaining = M10.this.timeRemaining;
                // The local timeRemaining declared just above shadows the field, which is why the
                // tick writes back through M10.this. A new timer is needed because the old one
                // cancelled itself; it resumes from the stored remaining time, not from the full
                // duration.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            // Progress runs from 100 down to 0: with duration 30, the full 30000
                            // ms gives 30000 / 300 = 100, and 15000 ms left gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Almacenar el tiempo restante
                            M10.this.timeRemaining = millisUntilFinished;
                        } else {
                            // A flag raised elsewhere makes the timer stop here; timeRemaining
                            // keeps the value from the last unpaused tick.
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
                    // ttsManager is assigned at the end of onCreateView, which has finished before
                    // any click can arrive.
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
                // Unlike the arrow buttons, pause leaves isCanceled false; isPaused alone still
                // makes the tick cancel the timer.
                isPaused = true;
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags go up before navigating, so this screen's timer cancels on its next
                // tick instead of running on after the screen is replaced.
                isPaused = true;
                isCanceled = true;
                //Anuncio con voz
                if (sharedPref.getBoolean("voz", true)) {
                    String next = getResources().getString(R.string.pausa);
                    String siguiente = ejercicio;
                    // Joins the pause prompt directly to the current exercise name, because the
                    // left arrow leads to P10 and not to the next step.
                    ttsManager.initQueue(next + siguiente);
                }
                //Abrir fragment de pausa
                Fragment fragment = new P10();
                loadFragment(fragment);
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
                    // Names the following exercise and leads to P11, the same prompt and target
                    // used when the countdown ends, so this skips the rest of the timer.
                    ttsManager.initQueue(next + siguiente);
                }
                //Abrir fragment de pausa
                loadFragment(new P11());
            }
        });
        // progressBar, textView and ttsManager are assigned after the listeners are registered but
        // before the first timer starts, because both ticks and clicks dereference them.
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
                    // Uses the same scale as the resumed timer: at the start, duration * 1000 ms
                    // divided by duration * 10 gives 100.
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
        // the countdown runs again only through continue.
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
        // When the screen leaves the foreground, raising isPaused makes the running timer cancel
        // on its next tick.
        isPaused = true;
    }

    /**
     * Reached from either timer's onFinish. It resets the bar, plays the whistle and the voice
     * prompt if the preferences allow, then moves on to P11.
     */
    private void onCountdownFinish() {
        // Reiniciar el progressBar.
        progressBar.setProgress(0); // Reinicia la barra de progreso visual

        // Ejecutar la acción cuando la cuenta regresiva termine
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String next = getResources().getString(R.string.pausa);
            String siguiente = ejercicioNext;
            ttsManager.initQueue(next + siguiente);
        }
        loadFragment(new P11());
    }
    /**
     * Swaps the content_main container of the host activity to the given fragment; getActivity()
     * is null when the fragment is detached, so this must run while it is attached.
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
