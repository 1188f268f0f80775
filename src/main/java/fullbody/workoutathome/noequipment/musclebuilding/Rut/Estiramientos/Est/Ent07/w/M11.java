/*
 * Drives one timed step of an exercise sequence, showing item 11 from the static fields of WEnt07
 * with its animation and a countdown of WEnt07.timeSerie seconds. When the countdown ends, or when
 * Next is pressed, a new P12 replaces this fragment, and Previous puts a new P11 in. Pausing never
 * holds a timer reference. The shared flags isPaused and isCanceled make any running timer cancel
 * itself on its next tick, and timeRemaining lets Continue start a new timer from the last tick.
 * The "voz" and "pito" preferences, both on by default, control the spoken cues and the final
 * whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.w;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.WEnt07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.p.P12;

public class M11 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Seconds to count down; Integer.parseInt throws NumberFormatException if WEnt07.timeSerie is
     * not an integer. It also scales the progress percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    String ejercicio, desc, gif, ejercicioNext, video;
    /**
     * Raised by Pause, by the info panel, by onPause and by Previous and Next; each tick checks it
     * and cancels its own timer when it is set.
     */
    private boolean isPaused = false;
    /**
     * Only Previous and Next set it, always along with isPaused, and only Continue clears it.
     */
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    /**
     * The remaining milliseconds saved on each unpaused tick; it is 0 before the first such tick,
     * and Continue starts its new timer from it.
     */
    private long timeRemaining = 0;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflar la vista desde XML
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Data for item 11, plus item 12's name for the announcement made on moving forward.
        ejercicio = WEnt07.ejercicio11;
        desc = WEnt07.desc11;
        gif = WEnt07.gif11;
        video = WEnt07.video11;
        ejercicioNext = WEnt07.ejercicio12;
// Obtén el TextView del layout y cambia su texto
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);  // Cambia el texto dinámicamente
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Captured by the info listener as locals, so the detail screen gets these values as they
        // stood when the view was created.
        String title = ejercicio;
        String description = desc;
        String gifUrl = gif;
        String videoUrl = video;
        ImageView ejer = view.findViewById(R.id.ejer11);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        // Raw pixels rather than dp, changed on the params object before the first layout pass.
        params.height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown as well as the animation.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });
        // Obtener las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Configuración de la duración (en segundos)
        duration = Integer.parseInt(WEnt07.timeSerie);

        // Configuración del botón "Continuar"
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new timer is built from timeRemaining because the previous one cancelled
                // itself once it saw the pause flag.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Reiniciar el estado de cancelación
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Whole seconds left, truncated: 4999 ms shows 4.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent left: with 20 seconds the divisor is 200, so 20000 ms gives
                            // 100 and 5000 ms gives 25.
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

                // ttsManager is created further down in onCreateView, but click handlers only run
                // after that.
                if (sharedPref.getBoolean("voz", true)) {
                    String botonContinuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(botonContinuar);
                }
            }
        });

        // Configuración del botón "Pausar"
        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String botonPausar = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(botonPausar);
                }
                isPaused = true;
            }
        });

        // Configuración del botón "Anterior"
        ImageView anterior = view.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags go up so the running timer cancels itself on its next tick rather
                // than running on.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoPausa = getResources().getString(R.string.pausa);
                    String textoEjercicio = ejercicio;
                    // The pausa text and the exercise name are concatenated with no separator.
                    ttsManager.initQueue(textoPausa + textoEjercicio);
                }
                // Previous swaps in a new P11.
                loadFragment(new P11());
            }
        });

        // Configuración del botón "Siguiente"
        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoPausa = getResources().getString(R.string.pausa);
                    String textoEjercicioNext = ejercicioNext;
                    ttsManager.initQueue(textoPausa + textoEjercicioNext);
                }
                // Mirrors the timer's end path without the whistle: speak the next item, then show
                // a new P12.
                loadFragment(new P12());
            }
        });

        // Obtener referencias a los elementos de UI
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Rotacion para que inicie arriba
        textView = view.findViewById(R.id.timer);

        // Inicializar el texto a voz
        ttsManager = new TTSManager();
        // Set up after the listeners are attached, which is enough because they only use it on a
        // click.
        ttsManager.init(getContext());


        // Iniciar la cuenta regresiva
        long millisInFuture = duration * 1000; // milliseconds
        // The initial countdown: 20 seconds becomes 20000 ms, with a tick interval of 100.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The same tick logic as in Continue: refresh the text, the bar and the saved time
                // while running, otherwise cancel.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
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

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; the countdown keeps whatever pause state it had.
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
        // Any loss of foreground pauses the countdown, and since no lifecycle method clears the
        // flag, only Continue resumes it.
        isPaused = true;
    }

    /**
     * Reached from onFinish of either timer: it empties the bar, whistles if "pito" is on, speaks
     * the next item if "voz" is on, then loads P12.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String textoPausa = getResources().getString(R.string.pausa);
            String textoEjercicioNext = ejercicioNext;
            ttsManager.initQueue(textoPausa + textoEjercicioNext);
        }
        loadFragment(new P12());
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the fragment in content_main; commit() schedules the change instead of applying
        // it immediately.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
