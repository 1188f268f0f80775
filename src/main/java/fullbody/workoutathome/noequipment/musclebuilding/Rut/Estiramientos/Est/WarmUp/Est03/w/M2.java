/*
 * Runs one timed exercise whose data sits in static fields of WaEnt03. The second slot's name,
 * GIF, description and video are shown, and a countdown of WaEnt03.timeSerie seconds refreshes a
 * seconds label and a progress bar every 100 ms. Buttons and lifecycle callbacks stop a running
 * timer through the shared isPaused and isCanceled flags, which the timer checks on its next tick.
 * timeRemaining keeps the last remaining time, so continuing starts a new timer from there. On
 * finish, or on the left or right button, the fragment may speak a prompt and then swaps itself
 * for P2 or P3 in content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03.WaEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03.p.P3;

public class M2 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Exercise length in seconds. Every progress calculation divides by duration * 10, so it must
     * be nonzero.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, navigation and onPause. Each timer's onTick checks it and cancels
     * itself, so a stop takes effect on the next tick rather than at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false; // Variable to control cancellation
    /**
     * Milliseconds left as of the last tick that ran unpaused. Continue starts its new timer from
     * this value, and the value stays 0 until a tick has run.
     */
    private long timeRemaining = 0; // Variable to store the remaining time

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = WaEnt03.ejercicio02;
        desc = WaEnt03.desc02;
        gif = WaEnt03.gif02;
        video = WaEnt03.video02;
        ejercicioNext = WaEnt03.ejercicio03;


        // Mostrar el nombre del ejercicio
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        // Mostrar la animacion del ejercicio
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copies for the info listener, which as an anonymous class can capture only effectively
        // final locals.
        String title = ejercicio;
        String description = desc;
        String gifUrl = gif;
        String videoUrl = video;

        // Cambiar el icono del indicador de este ejercicio
        ImageView ejer2 = view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_tool_8);
        ejer2.getLayoutParams().height = 100;

        // Mostrar informacion adicional del ejercicio
        LinearLayout moreInfo = view.findViewById(R.id.info);
        moreInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen also pauses the exercise. The flag makes the running
                // timer cancel itself, and the user resumes with the continue button.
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException unless timeSerie is a plain integer. A value of 0
        // would make the progress division throw ArithmeticException.
        duration = Integer.parseInt(WaEnt03.timeSerie);
        // Continuar con el ejercicio actual
        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags must be cleared before the new timer starts, or its first tick would
                // see them set and cancel it at once.
                gifImageView.startAnimation();
                isPaused = false; // Reset the pause flag
                isCanceled = false; // Reset the cancel flag
                // Resume the countdown
                long duration = timeRemaining;
                new CountDownTimer(duration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Cancel the countdown if paused or canceled
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Progress is still measured against the full length, so the bar resumes
                        // where it stopped. With 30 s and 12000 ms left, 12000 / 300 = 40.
                        int progress = (int) (millisUntilFinished / (M2.this.duration * 10));
                        progressBar.setProgress(progress);
                        // Save the remaining time
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Announce that the exercise continues
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String sn_pause = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        // Pausar el ejercicio actual
        ImageView btnPausa = view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                // The timer is not cancelled here directly; it stops itself on its next tick, and
                // timeRemaining keeps the value from the last tick that ran.
                isPaused = true; // Set the pause flag
            }
        });

        // Pausar y volver a la pausa previa a este ejercicio
        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Ensure the timer is paused
                // Both flags are set before the fragment is replaced. The running timer then
                // cancels on its next tick instead of reaching onFinish and loading P3 after this
                // navigation.
                isCanceled = true; // Cancel the timer
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String pause = getResources().getString(R.string.pausa);
                    String rest = ejercicio;
                    ttsManager.initQueue(pause+rest);
                }
                loadFragment(new P2());
            }
        });

        // Pausar y cambiar al siguiente ejercicio
        ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Ensure the timer is paused
                isCanceled = true; // Cancel the timer
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String restNext = getResources().getString(R.string.pausa);
                    String rest = ejercicioNext;
                    ttsManager.initQueue(restNext+rest);
                }
                loadFragment(new P3());
            }
        });

        // Utilizar el progress bar y mostrar el tiempo a realizar el ejercicio
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so its value, falling from 100 toward 0, is drawn from
        // the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Convert duration from seconds to milliseconds
        long durationInMillis = duration * 1000;

        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancel the countdown if paused or canceled
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // This gives the percentage of time left. For 30 s the divisor is 300, so 30000 ms
                // maps to 100 and 15000 ms to 50.
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                // Save the remaining time
                timeRemaining = millisUntilFinished;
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
        // Only the animation restarts here. isPaused stays as onPause left it, so after returning
        // the countdown waits for the continue button.
        gifImageView.startAnimation(); // Restart the animation when the fragment becomes visible
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Ensure the animation is stopped when the fragment is not visible
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Ensure the animation is stopped when the fragment is paused
        isPaused = true; // Set the pause flag
    }

    /**
     * Reached from either timer's onFinish. It whistles if pito is on, speaks pausa plus the next
     * exercise's name if voz is on, and then moves to P3.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0); // Set progress to 0 when the timer finishes
        // Play sound when the countdown ends
        boolean sound = sharedPref.getBoolean("pito", true);
        if (sound) SoundPool.playWhistle(getContext());
        // Start the next exercise
        boolean voz = sharedPref.getBoolean("voz", true);
        if (voz) {
            String restNext = getResources().getString(R.string.pausa);
            String rest = ejercicioNext;
            ttsManager.initQueue(restNext+rest);
        }
        loadFragment(new P3());
    }

    /**
     * Replaces whatever is in content_main with the given fragment. getActivity() is null once the
     * fragment is detached, and commit schedules the change rather than applying it immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
