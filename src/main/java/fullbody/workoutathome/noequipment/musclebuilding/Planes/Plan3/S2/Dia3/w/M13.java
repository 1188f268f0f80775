/*
 * Runs one timed exercise screen. It shows the current exercise's title and GIF and counts a fixed
 * number of seconds down on a label and a progress bar. At zero it plays a whistle, speaks the
 * next exercise's name and swaps itself for a new P14. Exercise data and duration are read once
 * from static fields of Dia03ActTime. The buttons and onPause set the shared isPaused and
 * isCanceled flags, and each running timer checks them on every tick and cancels itself.
 * timeRemaining keeps the last remaining time so the continue button can start a fresh timer from
 * it.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M13 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Length of one exercise in whole seconds; it gives both the starting milliseconds and the
     * progress divisor.
     */
    private int duration;
    private GifImageView gifImageView;
    String ejercicioNext, ejercicio, desc, video, gif;

    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, back, forward and onPause. A running timer that sees it true cancels
     * itself on its next tick instead of updating the views.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back and forward buttons, which leave the screen; continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continue starts its new timer from
     * this value.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 13 of Dia03ActTime gives this screen's content, and slot 14 gives the name
        // announced as next.
        ejercicio = Dia03ActTime.ejercicio13;
        desc = Dia03ActTime.desc13;
        gif = Dia03ActTime.gif13;
        video = Dia03ActTime.video13;

        ejercicioNext = Dia03ActTime.ejercicio14;

        TextView tvejercicio = root.findViewById(R.id.titulo);
        tvejercicio.setText(ejercicio);

        gifImageView = root.findViewById(R.id.gifImageView);
        // Cargar el GIF desde la URL
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies so the info listener below can capture them.
        final String titulo = ejercicio;
        final String descripcion = desc;
        final String gifurl = gif;
        final String videourl = video;

        ImageView emj = root.findViewById(R.id.ejer13);
        emj.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = emj.getLayoutParams();
        // Changes the view's own params object in place; the value is in pixels and applies at the
        // next layout pass.
        params.height = 100; // Cambia este valor según tus necesidades

        LinearLayout llinfo = root.findViewById(R.id.info);
        llinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the detail screen pauses this one: the GIF stops and the timer cancels
                // itself on its next tick, leaving timeRemaining for continue.
                gifImageView.stopAnimation();
                isPaused = true;

                // Iniciar la actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titulo);
                intent.putExtra("desc",descripcion);
                intent.putExtra("gif",gifurl);
                intent.putExtra("video",videourl);
                startActivity(intent);

            }
        });

        // Default preferences hold the voz (speech) and pito (whistle) switches, each read with a
        // default of true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must hold a decimal integer; otherwise parseInt throws NumberFormatException
        // and no view is created.
        duration = Integer.parseInt(Dia03ActTime.timeSerie);

        // Configurar el clic listener del botón
        ImageView reanudar = root.findViewById(R.id.continuar);

        reanudar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Reanudar la animación del GIF
                gifImageView.startAnimation();

                // Reanudar el Countdown Timer
                isPaused = false;
                isCanceled = false;
                // A new timer is built from the saved time because the old one has already
                // cancelled itself.
                long remainingTime = timeRemaining;

                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: duration 30 gives divisor 300, so 15000 ms left shows 50
                            // and 0 ms shows 0. The value falls from 100 toward 0.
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

                // The spoken resume cue is queued only when voz is on.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView detener = root.findViewById(R.id.pausa);
        detener.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                // Only sets the flag. The timer stops at its next tick, and timeRemaining keeps
                // the value from the tick before.
                isPaused = true;

            }
        });

        // Configurar el clic listener del botón
        ImageView izquierda = root.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags stop the running timer before the screen is replaced. The speech is
                // the pausa string followed by the current exercise's name.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    text +=ejercicio;
                    ttsManager.initQueue(text);
                }

                // Going back shows a new P13.
                loadFragment(new P13());

            }
        });

        // Configurar el clic listener del botón
        ImageView derecha = root.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same stop as the back button, but it announces and opens the next exercise.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    text +=ejercicioNext;
                    ttsManager.initQueue(text);
                }

                loadFragment(new P14());
            }
        });

        progressBar = root.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored while its value drains.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // Created after the listeners are attached; they can fire only after onCreateView returns,
        // by which time this field is set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. 30 gives 30000. The multiply is done in int before
        // widening to long.
        long millis = (duration * 1000);

        // First countdown, with 100 passed as the tick interval.
        new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    // Whole seconds left, rounded down: 29950 ms shows 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelling from inside onTick is how pause and leaving take effect; the
                    // flags alone stop nothing.
                    cancel();
                }

            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }

        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; after onPause the countdown stays paused until continue is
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
        // Going to the background pauses the countdown the same way the pause button does.
        isPaused = true;
    }

    private void onCountdownFinish() {

        progressBar.setProgress(0);

        // Reproduce un sonido de pitido
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            // The next exercise is announced before the screen is replaced by P14.
            text += ejercicioNext;
            ttsManager.initQueue(text);
        }

        loadFragment(new P14());

    }

    /**
     * Requires the fragment to be attached, because getActivity is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaced without being added to the back stack, so Back does not return to this screen.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
