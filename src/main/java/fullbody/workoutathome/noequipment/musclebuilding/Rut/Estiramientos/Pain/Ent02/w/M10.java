/*
 * Runs one timed exercise step: it shows exercise 10's name and GIF from PainEnt02, counts down
 * PainEnt02.timeSerie seconds on a text readout and a progress bar, then hands over to P11. The
 * flags isPaused and isCanceled let pause, skip and lifecycle callbacks stop whichever countdown
 * is running. timeRemaining keeps the last ticked value so continue can restart from it. Voice
 * prompts and the whistle depend on the "voz" and "pito" preferences, which default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.PainEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.p.P11;

public class M10 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Filled from PainEnt02 in onCreateView; ejercicioNext is the name spoken when moving on to
     * the next step.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private int  duration; // Duración en segundos
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, skip and onPause; a running countdown reads it on each tick and then
     * cancels itself.
     */
    private boolean isPaused = false;
    private GifImageView gifImageView;
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    /**
     * Milliseconds left at the last unpaused tick, which continue restarts from; stays 0 until the
     * first tick.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = PainEnt02.ejercicio10;
        desc = PainEnt02.desc10;
        gif = PainEnt02.gif10;
        video = PainEnt02.video10;
        ejercicioNext = PainEnt02.ejercicio11;


        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String title = ejercicio;
        String descText = desc;
        String gifUrl = gif;
        String videoUrl = video;

        ImageView imageViewIndicator= view.findViewById(R.id.ejer10);
        imageViewIndicator.setImageResource(R.drawable.ic_tool_8);

        // Modificar la altura del ImageView
        ViewGroup.LayoutParams layoutParams = imageViewIndicator.getLayoutParams();
        // The params object is edited in place before the first layout pass, so setLayoutParams is
        // not called; 100 is raw pixels, not dp.
        layoutParams.height = 100; // Cambia el valor a la altura deseada en píxeles
        // Al hacer clic en LinearLayout => DetailActCls
        LinearLayout layoutInfo = view.findViewById(R.id.info);
        // Opening the detail screen stops the GIF and pauses the countdown; on return onStart
        // restarts the GIF, but the countdown waits for continue.
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);

            }

        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be a decimal integer string, or Integer.parseInt throws
        // NumberFormatException before any countdown starts.
        duration = Integer.parseInt(PainEnt02.timeSerie);
        ImageView imageView = view.findViewById(R.id.continuar); // Encuentra la ImageView
        imageView.setOnClickListener(new View.OnClickListener() { // Añade el OnClickListener
            @Override
            public void onClick(View v) {
                // Continue resumes from timeRemaining: a pause at 12,400 ms left starts a fresh
                // 12,400 ms countdown with 100 ms ticks.
                gifImageView.startAnimation();
                isPaused = false; // Reanuda el temporizador
                // Both flags are cleared first, or the new countdown would cancel itself on its
                // first tick.
                isCanceled = false;
                // Corregir la duración del temporizador según el tiempo restante
                long durationMillis = timeRemaining; // Resto del tiempo en milisegundos
                // Iniciar una nueva cuenta regresiva
                new CountDownTimer(durationMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The flags are read only here, so a pause or skip ends this countdown at
                        // its next tick.
                        if (isPaused||isCanceled) {
                            cancel();
                        }else {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));

                            // Percentage of the full duration still left: with duration 30, 30,000
                            // / 300 = 100 at the start and 15,000 / 300 = 50 halfway.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                        }
                    }

                    @Override
                    public void onFinish() {
                            onCountdownFinish();
                    }
                }.start();

                // ttsManager is assigned later in onCreateView, but before any click can run.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });
        // Añadir OnClickListener para pausar el temporizador al hacer clic en pausar
        ImageView pausaImageView = view.findViewById(R.id.pausa);
        pausaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The countdown is not cancelled directly; it stops at its next tick and
                // timeRemaining keeps the last shown value.
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
               isPaused = true;
            }
        });
        // Añadir OnClickListener para saltar el temporizador al hacer clic en saltar1
        ImageView leftImageView = view.findViewById(R.id.left);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Skip back: both flags stop the countdown, the pausa text and the current
                // exercise name are announced, then P10 replaces this fragment.
                isPaused = true; // Pausar el temporizador
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String text1 = ejercicio;
                    ttsManager.initQueue(text+text1);
                }
                loadFragment(new P10());
            }
        });
        // Añadir OnClickListener para saltar el temporizador al hacer clic en saltar
        ImageView rightImageView = view.findViewById(R.id.right);
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Skip forward: the same steps, but it announces ejercicioNext and loads P11, as
                // the end of the countdown does.
                isPaused = true; // Pausar el temporizador
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String text1 = ejercicioNext;
                    ttsManager.initQueue(text+text1);
                }
                loadFragment(new P11());
            }
        });
        // Assigned before the first countdown starts because every tick writes to progressBar and
        // textView.
        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation mirrors the bar, so it drains toward the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicializar TTSManager
        ttsManager = new TTSManager();
        // Created after the listeners are set but before onCreateView returns, so the click
        // handlers find it non-null.
        ttsManager.init(getContext());


        // Configurar el temporizador
        long durationMillis = duration * 1000;
        // duration * 1000 is computed as an int and then widened to long; 30 seconds gives 30,000
        // ms.
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused||isCanceled) {
                    cancel();
                } else {
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));

                    // Calcular el progreso para la ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));// Hacer que la barra vaya de 0 a 100
                    progressBar.setProgress(progress);

                    // Actualizar tiempo restante
                    timeRemaining = millisUntilFinished;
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
        // Runs each time the fragment becomes visible; the countdown is not restarted here.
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
        // Leaving the foreground pauses the countdown through the flag, and continue resumes it.
        isPaused = true;
    }
    /**
     * Shared end of both countdowns: empties the bar, whistles if "pito" is on, announces the next
     * exercise if "voz" is on, then loads P11.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String text1 = ejercicioNext;
            ttsManager.initQueue(text+text1);
        }

        loadFragment(new P11());
    }
    public void loadFragment(Fragment fragment) {
        // Swaps the host activity's R.id.content_main for the given fragment; getActivity() must
        // be non-null, and commit() schedules the change.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main,fragment);
        fragmentTransaction.commit();
    }

}
