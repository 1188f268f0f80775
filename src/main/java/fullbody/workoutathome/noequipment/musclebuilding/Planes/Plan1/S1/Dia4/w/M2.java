/*
 * Runs one timed exercise screen. onCreateView copies ejercicio02, desc02, gif02, video02 and the
 * next name, ejercicio03, from static fields of Dia04ActTime, wires the buttons, then starts a
 * countdown of Dia04ActTime.timeSerie seconds. Pausing only raises isPaused or isCanceled. The
 * running timer sees the flag on its next tick and cancels itself, leaving the last remaining time
 * in timeRemaining for the continue button to restart from. When the countdown finishes, or the
 * right arrow is pressed, the fragment is replaced by P3; the left arrow replaces it with P2.
 * Spoken cues go through TTSManager and depend on the "voz" preference.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M2 extends Fragment {

    /**
     * Shows the remaining whole seconds; every tick writes to it, so it must be assigned before
     * the first timer starts.
     */
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Raised by the pause button, the info panel, both arrows and onPause; each timer checks it on
     * every tick and cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons just before the fragment is replaced; the continue button
     * clears it along with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; the continue button starts its new
     * timer from this value, which is still 0 if no tick has stored one yet.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    String ejercicio, gif, video, desc;
    String ejercicioNext;



    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static fields are read when the view is created, so Dia04ActTime must have set
        // them before this fragment is shown.
        ejercicio = Dia04ActTime.ejercicio02;
        desc = Dia04ActTime.desc02;
        gif = Dia04ActTime.gif02;
        video = Dia04ActTime.video02;
        ejercicioNext = Dia04ActTime.ejercicio03;


        TextView textViewEjercicio = view.findViewById(R.id.titulo);
        textViewEjercicio.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String titulo = ejercicio;
        String DESC = desc ;
        String GIF = gif;
        String VIDEO = video;

        // Only the ejer2 slot of the shared layout is changed here: it gets the ic_tool_8 icon and
        // a layout height of 100 pixels.
        ImageView imageView = view.findViewById(R.id.ejer2);
        imageView.setImageResource(R.drawable.ic_tool_8);
        imageView.getLayoutParams().height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen also pauses the countdown; the user has to press
                // continue afterwards to resume it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", DESC);
                intent.putExtra("gif", GIF);
                intent.putExtra("video", VIDEO);
                startActivity(intent);
            }
        });

        // Both "voz" (spoken cues) and "pito" (whistle) are read from this file and count as on
        // when absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must hold a plain decimal integer; Integer.parseInt throws
        // NumberFormatException otherwise.
        duration = Integer.parseInt(  Dia04ActTime.timeSerie   ); // Duración en segundos

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh timer is built from timeRemaining, because the earlier one cancelled
                // itself when it saw the pause flag.
                gifImageView.startAnimation();
                isPaused = false; // Reanudar la reproducción
                isCanceled = false; // Restaurar la bandera isCanceled
                long millisInFuture = timeRemaining;
                final CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The flags are read on every tick instead of keeping a reference to the
                        // timer, so any handler can stop it just by setting a boolean.
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates: 7650 ms left shows 7.
                            int counter = (int) (millisUntilFinished / 1000);
                            textView.setText(String.valueOf(counter));

                            // Scales remaining time to a value falling from 100 to 0: with
                            // duration 30, 30000 ms gives 30000 / 300 = 100 and 15000 ms gives 50.
                            int temp = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(temp); // Actualización de la barra de progreso

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancelar el temporizador si está pausado o cancelado
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String speak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speak);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String speak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speak);
                }
                // The timer is not cancelled here; it cancels itself at its next tick, about 100
                // ms later.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised so the running timer cancels itself at its next tick
                // instead of counting on after the fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String speak = getResources().getString(R.string.pausa);
                    // Going back announces the current exercise name after the pausa string;
                    // forward announces ejercicioNext instead.
                    String ejercicio = M2.this.ejercicio;
                    ttsManager.initQueue(speak + ejercicio);
                }

                loadFragment(new P2());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String speak = getResources().getString(R.string.pausa);
                    String ejercicio = M2.this.ejercicioNext;
                    ttsManager.initQueue(speak + ejercicio);
                }

                loadFragment(new P3());
            }
        });

        // The views used by the ticks are looked up before the first timer is started below.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created after the listeners are set; they use it only on a click, and clicks come only
        // after the view has been returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed as int and then widened to long: 30 seconds gives 30000 ms.
        long millisInFuture = duration * 1000; // Duración en milisegundos
        final CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    int counter = (int) (millisUntilFinished / 1000);
                    textView.setText(String.valueOf(counter));

                    int temp = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(temp); // Actualización de la barra de progreso

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancelar el temporizador si está pausado o cancelado
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return view;
    }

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
        // Leaving the foreground also pauses the countdown; it does not resume by itself, only
        // through the continue button.
        isPaused = true;
    }

    /**
     * Called from onFinish of whichever timer is running: it resets the bar, whistles and speaks
     * the next name if enabled, then shows P3.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0); // Reiniciar la barra de progreso
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String speak = getResources().getString(R.string.pausa);
            String ejercicio = M2.this.ejercicioNext;
            ttsManager.initQueue(speak + ejercicio);
        }
        loadFragment(new P3());
    }

    /**
     * Replaces whatever content_main of the host activity holds; getActivity() returns null once
     * the fragment is detached, so it must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
