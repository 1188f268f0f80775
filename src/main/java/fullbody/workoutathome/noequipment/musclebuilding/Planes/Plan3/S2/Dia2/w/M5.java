/*
 * Runs the timed screen for the fifth exercise of this day. It shows the exercise name and GIF
 * read from static fields of Dia02ActTime, counts down timeSerie seconds on a text view and a
 * progress bar, and when time runs out it plays a whistle, announces the next exercise and swaps
 * in P6. The pause, continue, info, left and right handlers share the isPaused and isCanceled
 * flags with the running timer, which checks them on every tick and cancels itself once either is
 * set. Resuming starts a fresh timer from timeRemaining, the last remaining time a tick recorded.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M5 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by continue; a running timer
     * notices it only on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Only the left and right handlers set this, and continue clears it again.
     */
    private boolean isCanceled = false; // Indica si se canceló
    /**
     * Written only inside onTick, so it stays 0 until the first tick runs and otherwise holds the
     * value from the last tick that saw both flags clear.
     */
    private long timeRemaining = 0; // Tiempo restante del temporizador
    private SharedPreferences sharedPref;
    /**
     * Length of one run in whole seconds; it must be non-zero because the progress formula divides
     * by duration * 10.
     */
    private int duration;
    private GifImageView gifImageView;
    String ejercicio,desc,gif,video,ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The 05 fields describe this screen, while the 06 name is only spoken when moving on.
        ejercicio = Dia02ActTime.ejercicio05;
        desc = Dia02ActTime.desc05;
        gif = Dia02ActTime.gif05;
        video = Dia02ActTime.video05;
        ejercicioNext = Dia02ActTime.ejercicio06;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Captura la variable 'ejercicio' en un objeto final o efectivamente final
        final String titleText = ejercicio;
        final String descText = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView imageView = view.findViewById(R.id.ejer5);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Changes the height in pixels on the existing layout params, which takes effect on the
        // view's first layout pass.
        imageView.getLayoutParams().height = 100;

        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen freezes the GIF and sets isPaused, so the countdown
                // cancels itself, and only the continue button starts it again.
                gifImageView.stopAnimation();
                isPaused = true;

                // Sends the four values captured above under the keys titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain whole number,
        // which aborts onCreateView.
        duration = Integer.parseInt(Dia02ActTime.timeSerie);

        //------------Continuar-----------//
        ImageView imagenContinuar = view.findViewById(R.id.continuar);
        imagenContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming builds a new timer from timeRemaining, because the old one cancelled
                // itself when it saw the flags.
                gifImageView.startAnimation();
                isPaused = false; // Cambiar el estado al reanudar el temporizador
                isCanceled = false;

                // Iniciar el temporizador con el tiempo restante guardado
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Continuar solo si no está pausado ni cancelado
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage: millis / (duration * 10) equals
                            // millis * 100 / (duration * 1000), so with duration 30 and 15000 ms
                            // left this gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Self-cancelling is how pause and navigation stop this timer, since
                            // no field keeps a reference to it.
                            cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The "voz" preference defaults to true, so the cue is spoken unless it was turned
                // off.
                if (sharedPref.getBoolean("voz", true)) {
                    String siguienteEjercicio = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(siguienteEjercicio);
                }
            }
        });
        //------------Continuar-----------//

        //------------Pausar-----------//
        ImageView imagenPausa = view.findViewById(R.id.pausa);
        imagenPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing only raises the flag; the countdown value survives in timeRemaining, and
                // the timer stops itself on its next tick.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String ultimoEjercicio = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ultimoEjercicio);
                }
                isPaused = true; // Cambiar el estado al pausar el temporizador

            }
        });
        //------------Pausar-----------//

        //------------Left-----------//
        ImageView Left = (ImageView)view.findViewById(R.id.left);
        Left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the fragment is replaced, so this screen's timer stops
                // at its next tick instead of reaching onCountdownFinish after the screen is gone.
                isPaused = true; // Cambiar el estado a pausado
                isCanceled = true; // Marcar como cancelado
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa1 = getResources().getString(R.string.pausa);
                    // Announces the current exercise (ejercicio), not the next one, before going
                    // back to P5.
                    String speak = pausa1 + ejercicio;
                    ttsManager.initQueue(speak);
                }
                Fragment fragment = new P5();
                loadFragment(fragment);
            }
        });
        //------------Left-----------//

        //------------Right-----------//
        ImageView Right = (ImageView)view.findViewById(R.id.right);
        Right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Cambiar el estado a pausado
                isCanceled = true; // Marcar como cancelado
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa1 = getResources().getString(R.string.pausa);
                    String speak = pausa1 + ejercicioNext;
                    ttsManager.initQueue(speak);
                }
                // Skipping forward loads the same P6 screen that onCountdownFinish loads when time
                // runs out.
                Fragment fragment = new P6();
                loadFragment(fragment);
            }
        });
        //------------Right-----------//

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain from the opposite end as the percentage falls
        // from 100 to 0.
        progressBar.setRotation(180); // Invertir el progreso
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar el temporizador con la duración inicial
        long initialDuration = duration * 1000; // Convertir a milisegundos

        // The first run starts as soon as the view is built and lasts duration * 1000 ms, e.g. 30
        // s gives 30000 ms, with a tick every 100 ms; its tick logic matches the resume timer.
        new CountDownTimer(initialDuration, 100) { // Intervalo de 100 ms
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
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

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; after onPause the countdown stays stopped until continue is
        // pressed.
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
        // Leaving the screen sets isPaused so the running timer cancels itself at its next tick.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Empties the bar, because the last tick may have left a small non-zero percentage
        // showing.
        progressBar.setProgress(0);
        // Reproducir sonido
        if (sharedPref.getBoolean("pito", true)) {
            // The "pito" preference, true by default, controls the whistle.
            SoundPool.playWhistle(getContext());
        }

        // Inicializar la reproducción de TTS (Text-To-Speech)
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String speak = pausa + ejercicioNext;
            ttsManager.initQueue(speak);
        }
        Fragment fragment = new P6();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached activity for its fragment manager; the new fragment replaces whatever
        // content_main holds, and commit applies the change asynchronously.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
