/*
 * Presents one timed step of an exercise sequence for item 12 from WEnt07, with its name, a
 * looping animation and a countdown of WEnt07.timeSerie seconds. When time runs out, or when Next
 * is pressed, it swaps itself for a new P13; Previous swaps in a new P12. All countdown control
 * goes through shared fields. Setting isPaused or isCanceled makes whichever timer is running
 * cancel itself on the next tick, and timeRemaining holds the point where Continue restarts. The
 * spoken prompts depend on "voz" and the whistle on "pito", both on unless turned off.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.p.P13;

public class M12 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Countdown seconds parsed from WEnt07.timeSerie; Integer.parseInt throws
     * NumberFormatException on a non-integer value. It is also used to turn milliseconds into a
     * percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    String ejercicio, desc, gif, ejercicioNext, video;
    /**
     * Raised by Pause, by the info panel, by onPause and by both navigation buttons; the running
     * timer reads it on each tick and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Raised only by Previous and Next, always with isPaused; Continue is the only place that
     * lowers it.
     */
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    /**
     * The milliseconds left at the last unpaused tick; it starts at 0, and Continue builds its new
     * timer from this value.
     */
    private long timeRemaining = 0;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflar la vista desde XML
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Item 12's data, plus item 13's name for the announcement when moving forward.
        ejercicio = WEnt07.ejercicio12;
        desc = WEnt07.desc12;
        gif = WEnt07.gif12;
        video = WEnt07.video12;
        ejercicioNext = WEnt07.ejercicio13;
// Obtén el TextView del layout y cambia su texto
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);  // Cambia el texto dinámicamente
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Locals captured by the info listener, so it sends the values present when the view was
        // built.
        String title = ejercicio;
        String description = desc;
        String gifUrl = gif;
        String videoUrl = video;
        ImageView ejer = view.findViewById(R.id.ejer12);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        // A pixel height rather than dp, set on the params object before the first layout.
        params.height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Viewing details pauses the countdown together with the animation.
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
                // Continue builds a new timer from timeRemaining, because the old one cancelled
                // itself when it saw the flag.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Reiniciar el estado de cancelación
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Seconds are truncated, so 44999 ms left shows 44.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent left: with 45 seconds the divisor is 450, so 45000 ms gives
                            // 100 and 9000 ms gives 20.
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

                // ttsManager is assigned later in onCreateView, but this handler only runs after
                // the view is built.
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
                // Raising both flags makes the running timer take its cancel() branch on the next
                // tick.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoPausa = getResources().getString(R.string.pausa);
                    String textoEjercicio = ejercicio;
                    // The pausa text and the exercise name are spoken as one string with no
                    // separator.
                    ttsManager.initQueue(textoPausa + textoEjercicio);
                }
                // Previous swaps in a new P12.
                loadFragment(new P12());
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
                // The same as the timer's end without the whistle: announce item 13, then show a
                // new P13.
                loadFragment(new P13());
            }
        });


        // Obtener referencias a los elementos de UI
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Rotacion para que inicie arriba
        textView = view.findViewById(R.id.timer);

        // Inicializar el texto a voz
        ttsManager = new TTSManager();
        // Set up after the listeners are attached; they only need it once a button is pressed.
        ttsManager.init(getContext());


        // Iniciar la cuenta regresiva
        long millisInFuture = duration * 1000; // milliseconds
        // The first countdown, started at once: 45 seconds becomes 45000 ms, with a tick interval
        // of 100.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shares its tick logic with the Continue timer: update the display and the saved
                // time while running, otherwise cancel.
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
        // Only the animation restarts; a paused countdown stays paused.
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
        // The countdown pauses whenever the fragment loses the foreground, and it resumes only
        // through Continue.
        isPaused = true;
    }

    /**
     * Called from onFinish of either timer: it empties the bar, whistles if "pito" is on, speaks
     * the next item if "voz" is on, and loads P13.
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
        loadFragment(new P13());
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in content_main; commit() schedules the transaction instead of
        // running it immediately.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
