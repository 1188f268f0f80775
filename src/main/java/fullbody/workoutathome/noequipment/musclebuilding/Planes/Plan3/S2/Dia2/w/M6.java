/*
 * Drives the countdown screen for the sixth exercise of this day. It takes its name, description,
 * GIF and video from the 06 fields of Dia02ActTime and counts down timeSerie seconds on a label
 * and a reversed progress bar. When the count ends it whistles, speaks the seventh exercise's name
 * and loads P7. Every click handler and lifecycle callback talks to the running timer only through
 * the isPaused and isCanceled flags, which the timer reads on each tick. The continue button
 * restarts counting from timeRemaining with a new timer.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M6 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, left, right and onPause and lowered only by continue; the timer acts
     * on it at its next tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the two navigation arrows and lowered again by continue.
     */
    private boolean isCanceled = false; // Indica si se canceló
    /**
     * Each tick that finds both flags clear stores its value here, so this stays 0 until the first
     * tick.
     */
    private long timeRemaining = 0; // Tiempo restante del temporizador
    private SharedPreferences sharedPref;
    /**
     * Seconds per run, used both for the start length and as the progress divisor, so it must not
     * be 0.
     */
    private int duration;
    private GifImageView gifImageView;
    String ejercicio,desc,gif,video,ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Slot 06 is this screen's exercise; slot 07 is used only for the spoken "next" name.
        ejercicio = Dia02ActTime.ejercicio06;
        desc = Dia02ActTime.desc06;
        gif = Dia02ActTime.gif06;
        video = Dia02ActTime.video06;
        ejercicioNext = Dia02ActTime.ejercicio07;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Captura la variable 'ejercicio' en un objeto final o efectivamente final
        final String titleText = ejercicio;
        final String descText = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView imageView = view.findViewById(R.id.ejer6);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels and applies when the view is first laid out.
        imageView.getLayoutParams().height = 100;

        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Viewing details pauses both the GIF and the countdown; returning does not resume
                // counting until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                // The four extras are keyed titulo, desc, gif and video, using the values captured
                // above.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timeSerie that is not a plain integer makes parseInt throw NumberFormatException and
        // view creation fails.
        duration = Integer.parseInt(Dia02ActTime.timeSerie);

        //------------Continuar-----------//
        ImageView imagenContinuar = view.findViewById(R.id.continuar);
        imagenContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh timer is needed because the previous one cancelled itself when the pause
                // flag was seen.
                gifImageView.startAnimation();
                isPaused = false; // Cambiar el estado al reanudar el temporizador
                isCanceled = false;

                // Iniciar el temporizador con el tiempo restante guardado
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Continuar solo si no está pausado ni cancelado
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent remaining: with duration 45 and 9000 ms left, 9000 / (45 *
                            // 10) = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The timer stops itself here; no field keeps it, so this is the only
                            // way it ends before time runs out.
                            cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Speech is on unless the "voz" preference was set to false.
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
                // The spoken cue and the GIF stop happen at once, but the countdown halts only at
                // its next tick, when it sees isPaused.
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
                // Setting both flags before the replace means the old timer cancels at its next
                // tick instead of running on to onCountdownFinish.
                isPaused = true; // Cambiar el estado a pausado
                isCanceled = true; // Marcar como cancelado
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa1 = getResources().getString(R.string.pausa);
                    // Going back names this screen's exercise (ejercicio) and loads P6.
                    String speak = pausa1 + ejercicio;
                    ttsManager.initQueue(speak);
                }
                Fragment fragment = new P6();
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
                // Moving forward lands on the same P7 screen as a finished countdown.
                Fragment fragment = new P7();
                loadFragment(fragment);
            }
        });
        //------------Right-----------//

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree turn makes the bar empty from the other side as the percentage drops from
        // 100 to 0.
        progressBar.setRotation(180); // Invertir el progreso
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar el temporizador con la duración inicial
        long initialDuration = duration * 1000; // Convertir a milisegundos

        // Starts right away for duration * 1000 ms, e.g. 45 s gives 45000 ms, ticking every 100 ms
        // with the same logic as the resume timer.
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
        // Only the animation comes back here; the countdown waits for the continue button.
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
        // A paused or hidden screen stops counting once the timer sees this flag.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Clears any small percentage the last tick left behind.
        progressBar.setProgress(0);
        // Reproducir sonido
        if (sharedPref.getBoolean("pito", true)) {
            // The whistle plays unless "pito" was set to false; it defaults to true.
            SoundPool.playWhistle(getContext());
        }

        // Inicializar la reproducción de TTS (Text-To-Speech)
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String speak = pausa + ejercicioNext;
            ttsManager.initQueue(speak);
        }
        // When time runs out the next screen is P7, the same one the right arrow loads.
        Fragment fragment = new P7();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null here; replace swaps out whatever content_main holds, and
        // commit runs asynchronously.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
