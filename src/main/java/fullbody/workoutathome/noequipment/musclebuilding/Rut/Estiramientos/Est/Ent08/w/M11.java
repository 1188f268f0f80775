/*
 * Runs one timed exercise screen: it shows the exercise stored at index 11 in WEnt08 with its
 * animation, counts down the seconds in WEnt08.timeSerie, and then replaces itself with P12.
 * Timers, click listeners and lifecycle callbacks share three fields. isPaused and isCanceled make
 * a running timer cancel itself on its next tick. timeRemaining keeps the last remaining time a
 * tick reported, so continue can start a fresh timer from there. The "voz" and "pito" preferences
 * control the voice prompts and the end whistle, and both are on when unset.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent08.p.P12;

/**
 * No timer is stored as a field, so the only way to stop one is to raise a flag and let its own
 * tick call cancel().
 */
public class M11 extends Fragment {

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
     * Exercise length in seconds from onCreateView; it drives the first timer (duration * 1000 ms)
     * and the progress divisor, so it must be positive or that division divides by zero.
     */
    private int duration;
    private GifImageView gifImageView;

    /**
     * Set by the info, pause and arrow buttons and by onPause; cleared only by the continue
     * button.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons before navigating away, and cleared by continue; either flag
     * alone stops the timer.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that updated the display; it stays 0 if continue is
     * pressed before any tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Reads WEnt08's static fields for index 11; ejercicioNext (index 12) serves only the
        // voice prompts that name the following exercise.
        ejercicio = WEnt08.ejercicio11;
        desc = WEnt08.desc11;
        gif = WEnt08.gif11;
        video = WEnt08.video11;
        ejercicioNext = WEnt08.ejercicio12;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies so the anonymous info listener can pass them to the detail screen as
        // extras.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        ImageView iv = view.findViewById(R.id.ejer11);
        iv.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = iv.getLayoutParams();
        // Sets the icon height to 100 pixels on the view's existing layout params object.
        params.height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen raises isPaused, so the timer cancels on its next tick
                // and stays stopped after the user returns, until continue is pressed.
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
        // Source of the "voz" and "pito" switches used by the listeners and by onCountdownFinish;
        // a missing key reads as true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String repetitionS = WEnt08.timeSerie;
        // A non-integer timeSerie throws NumberFormatException here, before the remaining
        // listeners and the timer exist.
        duration = Integer.parseInt(repetitionS);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation(); // Reanudar el GIF
                isPaused = false;
                isCanceled = false;
                // Reiniciar el temporizador desde el tiempo restante
                long timeRemaining = M11.this.timeRemaining;
                // The local timeRemaining declared just above shadows the field, so the tick
                // writes back through M11.this. A new timer is built because the previous one
                // cancelled itself; it resumes from the stored remaining time rather than the full
                // duration.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            // Progress falls from 100 to 0: with duration 20, the full 20000 ms
                            // gives 20000 / 200 = 100, and 5000 ms left gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Almacenar el tiempo restante
                            M11.this.timeRemaining = millisUntilFinished;
                        } else {
                            // A flag raised by a button or by onPause ends this timer;
                            // timeRemaining keeps the value from the last unpaused tick.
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
                    // ttsManager is assigned at the end of onCreateView, which completes before
                    // any click can be handled.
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
                // Pause leaves isCanceled false, unlike the arrows; isPaused alone already makes
                // the tick cancel the timer.
                isPaused = true;
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before navigating, so this screen's timer cancels on its
                // next tick rather than running on after the replacement.
                isPaused = true;
                isCanceled = true;
                //Anuncio con voz
                if (sharedPref.getBoolean("voz", true)) {
                    String next = getResources().getString(R.string.pausa);
                    String siguiente = ejercicio;
                    // Joins the pause prompt directly to the current exercise name, because the
                    // left arrow leads to P11 and not to the next step.
                    ttsManager.initQueue(next + siguiente);
                }
                //Abrir fragment de pausa
                Fragment fragment = new P11();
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
                    // Names the following exercise and leads to P12, the same as the end of the
                    // countdown, so this skips the remaining time.
                    ttsManager.initQueue(next + siguiente);
                }
                //Abrir fragment de pausa
                loadFragment(new P12());
            }
        });
        // progressBar, textView and ttsManager are set after the listeners are registered but
        // before the first timer starts, because ticks and clicks use them.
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
        // When the screen leaves the foreground, raising isPaused stops the running timer on its
        // next tick.
        isPaused = true;
    }

    /**
     * Reached from either timer's onFinish. It clears the bar, plays the whistle and the voice
     * prompt as the preferences allow, then moves on to P12.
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
        loadFragment(new P12());
    }
    /**
     * Swaps the host activity's content_main container to the given fragment; getActivity() is
     * null once the fragment is detached, so this must run while it is attached.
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
