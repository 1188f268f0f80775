/*
 * Runs a timed screen for the exercise stored under index 10 in M4_3Activity. It shows that
 * exercise's name and GIF, counts down the series time, and then moves on to P11. The start-up
 * countdown, the play, pause, previous, next and info buttons, and the lifecycle callbacks all
 * share the isPaused, isCanceled and timeRemaining fields. Setting a flag makes the running timer
 * cancel itself on its next tick, and play starts a new timer from timeRemaining. Speech depends
 * on the "voz" preference and the whistle on "pito". Previous, next and timer end each leave by
 * swapping content_main through loadFragment.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.p.P11;

public class M10 extends Fragment {
    private TTSManager ttsManager = null;
    /**
     * Series length in seconds, parsed from M4_3Activity.timeSerie; it sets the first timer's span
     * and is the divisor base for the progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    /**
     * Set by pause, info, onPause and both navigation buttons; a running timer that sees it true
     * cancels itself on its next tick rather than being stopped from outside.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving for another fragment, so a timer still ticking after the swap stops
     * instead of updating old views; play clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Written on every live tick, so after a pause it holds the last remaining span seen, and play
     * starts its new timer from that value.
     */
    private long timeRemaining = 0; // Para almacenar el tiempo restante

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container,
                false);
        // Exercise data comes from static fields of M4_3Activity, so that activity must have
        // filled entries 10 and 11 before this view is built.
        ejercicio = M4_3Activity.ejercicio10;
        desc = M4_3Activity.desc10;
        gif = M4_3Activity.gif10;
        video = M4_3Activity.video10;
        ejercicioNext = M4_3Activity.ejercicio11;
// Configurar datos
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Local copies captured by the info listener, holding the values present when the view was
        // created.
        String title = ejercicio;
        String descText = desc;
        String gifUrl = gif;
        String videoUrl = video;
        ImageView ejerArrow = view.findViewById(R.id.ejer10);
        ejerArrow.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejerArrow.getLayoutParams();
        // The params are changed before the view is attached, so the new height of 100 pixels for
        // this exercise's ejer10 marker applies at its first layout.
        params.height = 100;


        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                // Detener el GIF antes de lanzar la nueva activity
                gifImageView.stopAnimation();  // Detener la animación
                // The countdown stays paused after returning from the detail screen; only the play
                // button resumes it.
                isPaused = true;  // Marcar como pausado para que no siga ejecutando el código

                // Lanzar la nueva activity con los datos
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // The detail activity reads the exercise under the keys titulo, desc, gif and
                // video.
                intent.putExtra("titulo", title);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);

                startActivity(intent);  // Iniciar la nueva activity
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, and
        // view creation then fails.
        duration = Integer.parseInt(M4_3Activity.timeSerie);

//Play


        ImageView play = view.findViewById(R.id.continuar);
        // Resuming builds a new timer from timeRemaining, because a paused timer has already
        // cancelled itself and cannot be restarted.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
// Reanudar desde el tiempo restante
                isPaused = false;
                isCanceled = false;
// Reiniciar el temporizador desde el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
// Verificar si el temporizador está pausado o cancelado
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
// Calcula el progreso restante y actualiza la ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
// Guardar el tiempo restante para la reanudación
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancelar el temporizador
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String unmomento = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(unmomento);
                }
            }
        });
//Pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        // Pause only raises the flag; the timer notices it on its next tick and stops, leaving its
        // last value in timeRemaining.
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String unmomento = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(unmomento);
                }
// Pausar el temporizador
                isPaused = true;
            }
        });
//Anterior

        ImageView anterior = view.findViewById(R.id.left);
        // Previous raises both flags so the running timer stops, announces the current exercise,
        // and opens P10.
        anterior.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String prox = getResources().getString(R.string.pausa);
                    String arg = ejercicio;
                    ttsManager.initQueue(prox + arg);
                }
                Fragment myFragment = new P10();
                loadFragment(myFragment);
            }
        });
//Next

        ImageView next = view.findViewById(R.id.right);
        // Next skips the rest of the countdown, announces the following exercise and opens P11,
        // the same target as when the timer ends.
        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String prox = getResources().getString(R.string.pausa);
                    String arg = ejercicioNext;
                    ttsManager.initQueue(prox + arg);
                }
                Fragment myFragment = new P11();
                loadFragment(myFragment);
            }
        });
        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn, so the bar is drawn from the opposite end as its value falls toward
        // 0.
        progressBar.setRotation(180); // Gira 180 grados

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds to milliseconds: a timeSerie of 30 gives 30000. The product is computed as an
        // int and then widened to long.
        long millisInFuture = duration * 1000;
        // The first countdown starts as soon as the view is built, so textView, progressBar and
        // ttsManager must be assigned above this point. A recreated view starts again from the
        // full span.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
// Calcula el progreso restante y actualiza la ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // duration*10 is one hundredth of the span in ms, so the value runs from 100
                    // down to 0: with 30 s and 15000 ms left, 15000 / 300 = 50.
                    progressBar.setProgress(progress);
// Guardar el tiempo restante para la reanudación
                    timeRemaining = millisUntilFinished;
                } else {
                    // The flags stop the timer only through this self-cancel; timeRemaining keeps
                    // the value from the last live tick.
                    cancel(); // Cancelar el temporizador
                }
            }
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;
    }

    /**
     * Only the GIF restarts here; the countdown is not resumed, so after the fragment returns the
     * user must press play.
     */
    @Override
    public void onStart() { // Iniciar la animación del GIF
        super.onStart();
        gifImageView.startAnimation(); // Iniciar la animación del GIF
    }

    @Override
    public void onStop() {
// Detener la animación del GIF cuando el fragmento o activity no sea visible
        super.onStop();
        gifImageView.stopAnimation(); // Detener la animación del GIF
    }

    /**
     * Leaving the foreground pauses the countdown through the flag, as the pause button does but
     * without speech.
     */
    @Override
    public void onPause() {
// Detener la animación del GIF cuando la aplicación se pausa
        super.onPause();
// Detener la animación del GIF
        gifImageView.stopAnimation();
// Marcar el temporizador como pausado
        isPaused = true;
    }

    /**
     * Runs when a timer runs out: it empties the bar, plays the whistle and speech if enabled, and
     * moves on to P11.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String prox = getResources().getString(R.string.pausa);
            String arg = ejercicioNext;
            ttsManager.initQueue(prox + arg);
        }

        Fragment myFragment = new P11();
        loadFragment(myFragment);
    }

    /**
     * Swaps the given fragment into content_main of the host activity; getActivity must be
     * non-null, so this works only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
// carga el fragment en el content_main
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        // commit schedules the transaction instead of running it at once.
        ft.commit();
    }
}
