/*
 * Runs one timed step of an exercise sequence. It shows the name and animation of item 10 from
 * static fields of WEnt07 and counts down a number of seconds taken from WEnt07.timeSerie. When
 * the time runs out, or when Next is pressed, it puts a new P11 in its place; Previous puts a new
 * P10 there. Every timer and listener shares three fields. isPaused and isCanceled make a running
 * timer cancel itself on its next tick, and timeRemaining keeps where it stopped so Continue can
 * start a fresh timer from that point. Spoken cues follow the "voz" preference and the end whistle
 * follows "pito", and both default to on.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.p.P11;

public class M10 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Countdown length in seconds, parsed from WEnt07.timeSerie with Integer.parseInt, which
     * throws NumberFormatException on a non-integer value and so stops the view from being built;
     * it is also the base of the progress divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    String ejercicio, desc, gif, ejercicioNext, video;
    /**
     * Set by Pause, by the info panel, by onPause and by both navigation buttons; a running timer
     * checks it on every tick and cancels itself, so no handler needs to keep a reference to the
     * timer.
     */
    private boolean isPaused = false;
    /**
     * Set only together with isPaused, by Previous and Next; Continue clears both flags.
     */
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    /**
     * Milliseconds left at the last tick that ran while not paused; it stays 0 until such a tick
     * happens, and Continue starts its new timer from this value.
     */
    private long timeRemaining = 0;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflar la vista desde XML
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Item 10's name, description, animation and video, plus item 11's name, which is spoken
        // when leaving forward.
        ejercicio = WEnt07.ejercicio10;
        desc = WEnt07.desc10;
        gif = WEnt07.gif10;
        video = WEnt07.video10;
        ejercicioNext = WEnt07.ejercicio11;
// Obtén el TextView del layout y cambia su texto
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);  // Cambia el texto dinámicamente
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Local copies for the info listener to capture, so it sends the values as they were when
        // the view was built.
        String title = ejercicio;
        String description = desc;
        String gifUrl = gif;
        String videoUrl = video;
        ImageView ejer = view.findViewById(R.id.ejer10);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        // A height in raw pixels, not dp, set on the existing params object before the view is
        // first laid out.
        params.height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown as well as the animation, and
                // onPause sets the flag again once the new activity covers this one.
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
                // Resuming builds a brand-new timer from timeRemaining, because the old one
                // cancelled itself on the first tick after the pause.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Reiniciar el estado de cancelación
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates, so 14999 ms left shows 14.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining milliseconds over duration * 10 gives a percentage: with
                            // 30 seconds the divisor is 300, so 30000 ms gives 100 and 15000 ms
                            // gives 50.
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

                // ttsManager is only set further down in onCreateView, but this code runs on a
                // click, after the view is built.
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
                // Both flags are set so the running timer takes its cancel() branch on the next
                // tick instead of running on.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoPausa = getResources().getString(R.string.pausa);
                    String textoEjercicio = ejercicio;
                    // The pausa text and the exercise name are joined with nothing between them.
                    ttsManager.initQueue(textoPausa + textoEjercicio);
                }
                loadFragment(new P10());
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
                // The same path as the timer's end without the whistle: announce the next item,
                // then show a new P11.
                loadFragment(new P11());
            }
        });


        // Obtener referencias a los elementos de UI
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Rotacion para que inicie arriba
        textView = view.findViewById(R.id.timer);

        // Inicializar el texto a voz
        ttsManager = new TTSManager();
        // Set up after the listeners are attached; they use it only once a button is pressed.
        ttsManager.init(getContext());


        // Iniciar la cuenta regresiva
        long millisInFuture = duration * 1000; // milliseconds
        // The first run, started at once: 30 seconds becomes 30000 ms, with a tick interval of
        // 100.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The same tick logic as the Continue timer: while running, update the text, the
                // bar and timeRemaining; otherwise cancel.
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
        // Restarts only the animation; the countdown stays however the flags left it.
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
        // Leaving the foreground, for example to the detail screen, pauses the countdown; coming
        // back does not resume it, and the user must press Continue.
        isPaused = true;
    }

    /**
     * Called from onFinish of either timer: it empties the bar, whistles if "pito" is on,
     * announces the next item if "voz" is on, then shows P11.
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
        loadFragment(new P11());
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment sits in content_main; commit() schedules the transaction
        // rather than running it at once.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
