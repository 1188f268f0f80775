/*
 * Runs a timed screen for the exercise stored under index 12 in M4_3Activity. It shows that
 * exercise's name and GIF, counts down the series time, and then moves on to P13. The start-up
 * countdown, the play, pause, previous, next and info buttons, and the lifecycle callbacks share
 * isPaused, isCanceled and timeRemaining. A raised flag makes the running timer cancel itself on
 * its next tick, and play starts a new timer from timeRemaining. Speech follows the "voz"
 * preference and the whistle "pito". Previous, next and timer end each leave by replacing
 * content_main through loadFragment.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.p.P13;

public class M12 extends Fragment {
    private TTSManager ttsManager = null;
    /**
     * Series length in seconds from M4_3Activity.timeSerie; it sets the first timer's span and is
     * the base for the progress divisor.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    /**
     * Raised by pause, info, onPause and navigation; a running timer that sees it cancels itself
     * on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only when leaving for another fragment, so a timer still ticking after the swap stops
     * updating the old views; play clears it.
     */
    private boolean isCanceled = false;
    /**
     * Written on each live tick, so after a pause it holds the last remaining span, and play
     * restarts from it.
     */
    private long timeRemaining = 0; // Para almacenar el tiempo restante

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container,
                false);
        // Exercise data comes from static fields of M4_3Activity, which must have filled entries
        // 12 and 13 before this view is built.
        ejercicio = M4_3Activity.ejercicio12;
        desc = M4_3Activity.desc12;
        gif = M4_3Activity.gif12;
        video = M4_3Activity.video12;
        ejercicioNext = M4_3Activity.ejercicio13;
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
        ImageView ejerArrow = view.findViewById(R.id.ejer12);
        ejerArrow.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejerArrow.getLayoutParams();
        // Changed before the view is attached, so the new 100-pixel height of this exercise's
        // ejer12 marker applies at its first layout.
        params.height = 100;

        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el GIF antes de lanzar la nueva activity
                gifImageView.stopAnimation();  // Detener la animación
                // The countdown stays paused after returning from the detail screen; only play
                // resumes it.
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
        // Resuming builds a new timer from timeRemaining, since a paused timer has already
        // cancelled itself.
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
        // Pause only raises the flag; the timer stops at its next tick, leaving its last value in
        // timeRemaining.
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
        // and opens P12.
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
                Fragment myFragment = new P12();
                loadFragment(myFragment);
            }
        });
//Next

        ImageView next = view.findViewById(R.id.right);
        // Next skips the rest of the countdown, announces the following exercise and opens P13,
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
                Fragment myFragment = new P13();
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
        // Seconds to milliseconds: a timeSerie of 20 gives 20000, computed as an int and then
        // widened to long.
        long millisInFuture = duration * 1000;
        // The first countdown starts as soon as the view is built, so textView, progressBar and
        // ttsManager must be set above; a recreated view starts again from the full span.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
// Calcula el progreso restante y actualiza la ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // The value is the remaining share out of 100, since duration*10 is one
                    // hundredth of the span in ms: with 20 s and 5000 ms left, 5000 / 200 = 25.
                    progressBar.setProgress(progress);
// Guardar el tiempo restante para la reanudación
                    timeRemaining = millisUntilFinished;
                } else {
                    // The flags stop the timer only through this self-cancel; timeRemaining keeps
                    // the last live value.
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
     * Only the GIF restarts here; the countdown is not resumed, so the user must press play after
     * returning.
     */
    @Override
    public void onStart() {
// Iniciar la animación del GIF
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
     * moves on to P13.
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

        Fragment myFragment = new P13();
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
