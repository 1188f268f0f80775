/*
 * Shows one timed exercise entry, filled from M4_3Activity's static entry-13 fields, with its
 * title, looping GIF and a countdown of M4_3Activity.timeSerie seconds. The countdown updates a
 * label and a rotated progress bar every 100 ms. The info panel, pause, continue and left/right
 * buttons, along with onPause, coordinate through isPaused, isCanceled and timeRemaining. Any of
 * them can set a flag that makes the running timer cancel itself on its next tick, and continue
 * starts a new timer from the last remembered time. When the countdown ends, or the user skips,
 * the screen can whistle and speak depending on the "pito" and "voz" preferences, then replaces
 * itself in R.id.content_main with P13 or P14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.M4_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.p.P14;

public class M13 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Set length in seconds. Both timers compute progress by dividing by duration * 10, so a value
     * of zero would throw ArithmeticException on the first tick.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    String ejercicio, desc, gif, video;
    String ejercicioNext;

    /**
     * Shared by both timers, every button and onPause. While either flag is true, the next tick
     * cancels its timer instead of updating the display. Only the continue button clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that updated the display; continue starts its new
     * timer from this value. It stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Infla el layout
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static fields of M4_3Activity must already hold values when the view is built.
        // Entry 13 feeds this screen, and entry 14's name is spoken when moving on.
        ejercicio = M4_3Activity.ejercicio13;
        desc = M4_3Activity.desc13;
        gif = M4_3Activity.gif13;
        video = M4_3Activity.video13;
        ejercicioNext = M4_3Activity.ejercicio14;

        // Obtén el TextView y actualiza su texto
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Accede a la instancia de GifImageView desde el layout
        gifImageView = view.findViewById(R.id.gifImageView);

        // Inicia la reproducción automática del GIF usando Glide
        Glide.with(this).load(gif).into(gifImageView);

        // Copies captured by the info panel's listener and sent to DetailActCls as the "titulo",
        // "desc", "gif" and "video" extras.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejer = view.findViewById(R.id.ejer13);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in pixels, so this is 100 px whatever the screen density.
        ejer.getLayoutParams().height = 100; // Establece la altura de manera programática

        LinearLayout session = view.findViewById(R.id.info);
        // Opening the detail screen stops the GIF and sets isPaused, so the countdown cancels on
        // its next tick; after returning, continue is needed to run it again.
        session.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Pause the GIF animation
                gifImageView.stopAnimation();
                // Set flag to indicate that we're paused
                isPaused = true;
                // Navigate to DetailActCls
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", titu);
                myIntent.putExtra("desc", des);
                myIntent.putExtra("gif", g);
                myIntent.putExtra("video", v);
                startActivity(myIntent);
            }
        });

        // Consulted at click and finish time for the "voz" switch (speech) and the "pito" switch
        // (whistle), both read with a default of true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer
        // string, which stops the view from being built.
        duration = Integer.parseInt(M4_3Activity.timeSerie); // Duración en segundos

        ImageView botonContinuar13 = view.findViewById(R.id.continuar);
        // Resumes by creating a new timer from timeRemaining. The flags are cleared first so the
        // new timer's ticks don't cancel it straight away.
        botonContinuar13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();


                isPaused = false;
                isCanceled = false;

                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time in hundredths of the set: with duration 30, 15000 ms
                            // left gives 15000 / 300 = 50, and the full 30000 ms gives 100.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Update the remaining time
                        } else {
                            // A raised flag stops this timer here, leaving timeRemaining at the
                            // last displayed value for a later continue.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // Leer el texto del botón usando TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String buttonText = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(buttonText);
                }

            }
        });

        ImageView botonPausar13 = view.findViewById(R.id.pausa);
        // Only stops the GIF and raises isPaused; the running timer sees the flag on its next tick
        // and cancels.
        botonPausar13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Leer el texto del botón usando TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String buttonText = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(buttonText);
                }

                isPaused = true;
            }
        });

        ImageView botonLeft13 = view.findViewById(R.id.left);
        // Raises both flags so the current timer stops, speaks the pause text joined to this
        // screen's own name, then swaps in P13.
        botonLeft13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                // Leer el texto del botón usando TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String buttonText = getResources().getString(R.string.pausa);
                    String texto = buttonText + ejercicio;

                    ttsManager.initQueue(texto);
                }

                Fragment fragment;
                fragment = new P13();
                loadFragment(fragment);
            }
        });

        ImageView botonRight13 = view.findViewById(R.id.right);
        // Like the left button, but announces the next entry's name and swaps in P14, the same
        // fragment the finished countdown leads to.
        botonRight13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                // Leer el texto del botón usando TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String buttonText = getResources().getString(R.string.pausa);
                    String texto = buttonText + ejercicioNext;

                    ttsManager.initQueue(texto);
                }

                Fragment fragment;
                fragment = new P14();
                loadFragment(fragment);
            }
        });

        // progressBar and textView must be assigned before the timer below starts, because its
        // ticks write to them.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180f); // Gira la barra en 180 grados
        textView = view.findViewById(R.id.timer);

        // Created after the listeners that call initQueue, but still before any click can reach
        // them.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Inicializa y empieza el temporizador
        CountDownTimer timer = new CountDownTimer(duration * 1000, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Update the remaining time
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // The first countdown starts as soon as the view is built and covers duration * 1000 ms in
        // 100 ms ticks.
        timer.start();

        return view;
    }

    /**
     * Restarts only the GIF; a countdown stopped by onPause stays stopped until continue is
     * pressed.
     */
    @Override
    public void onStart() {
        super.onStart();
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
        // Makes a running timer cancel itself on its next tick, so the countdown does not advance
        // while the fragment is paused.
        isPaused = true;
    }

    /**
     * Reached from either timer's onFinish. It empties the bar, whistles if "pito" is set, speaks
     * the pause text plus the next entry's name if "voz" is set, and swaps in P14.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // Reproducir un pitido
        boolean playWhistle = sharedPref.getBoolean("pito", true);
        if (playWhistle) {
            SoundPool.playWhistle(getContext());
        }

        // Reproducir un TTS (Text To Speech)
        boolean playTTS = sharedPref.getBoolean("voz", true);
        if (playTTS) {
            String nextExerciseText = getResources().getString(R.string.pausa);
            String completeText = nextExerciseText + ejercicioNext;

            ttsManager.initQueue(completeText);
        }

        // Navegar al fragmento de pausa
        Fragment pauseFragment = new P14();
        loadFragment(pauseFragment);
    }

    /**
     * Replaces whatever fragment sits in R.id.content_main without adding a back-stack entry. It
     * dereferences getActivity(), so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.content_main, fragment);
        // commit schedules the transaction on the main thread rather than applying it immediately.
        transaction.commit(); // save the changes
    }

}
