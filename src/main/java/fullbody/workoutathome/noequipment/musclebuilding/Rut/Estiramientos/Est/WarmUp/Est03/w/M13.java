/*
 * Runs one timed exercise screen in a sequence. It shows the thirteenth exercise's name,
 * description, GIF and video from WaEnt03's static fields and counts down WaEnt03.timeSerie
 * seconds. Each tick that is not cancelled updates the seconds label, the progress bar and
 * timeRemaining. Pause, info, the arrows and onPause only set flags, and the running timer cancels
 * itself when its next tick sees them. Resume starts a fresh timer from timeRemaining. A finished
 * countdown or the right arrow replaces this screen with P14, and the left arrow loads P13; spoken
 * cues and the whistle follow the "voz" and "pito" preferences, both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03.p.P14;

public class M13 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Assigned near the end of onCreateView, after the click listeners are attached; those
     * listeners only read it when clicked, which comes after onCreateView has set it.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    private int duration;
    /**
     * Both flags are only checked inside onTick, so setting either stops a running countdown at
     * its next tick, not at once; the resume button clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that was not cancelled; the resume button restarts the
     * countdown from this value.
     */
    private long timeRemaining = 0;
    String ejercicio, desc,gif,video,ejercicioNext;

    private GifImageView gifImageView;

    public M13() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v =  inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Read from WaEnt03's static fields each time the view is created; ejercicioNext holds the
        // fourteenth exercise's name, which is announced when moving forward.
        ejercicio = WaEnt03.ejercicio13;
        desc = WaEnt03.desc13;
        gif = WaEnt03.gif13;
        video = WaEnt03.video13;
        ejercicioNext = WaEnt03.ejercicio14;
        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        // Obtener referencia al GifImageView
        gifImageView = v.findViewById(R.id.gifImageView);
        // Cargar y reproducir el GIF utilizando Glide
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        ImageView imagedraw = v.findViewById(R.id.ejer13);
        imagedraw.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams heights are pixel values, so the ejer13 image is set 100 pixels tall.
        int alto = 100; // Cambia esto por el alto deseado en píxeles o unidades de medida adecuadas
        ViewGroup.LayoutParams layoutParams = imagedraw.getLayoutParams();
        layoutParams.height = alto;
        LinearLayout info = v.findViewById(R.id.info);
        // Pauses first, so the countdown stops at its next tick while DetailActCls shows the
        // title, description, GIF and video passed as extras.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds per exercise; Integer.parseInt throws NumberFormatException if timeSerie is not
        // a plain integer string.
        duration = Integer.parseInt(WaEnt03.timeSerie);
        ImageView reanuda = v.findViewById(R.id.continuar);

        reanuda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer is needed because the paused one has cancelled itself; it runs from
                // the saved timeRemaining, not from the full duration.
                long tiempoRestante = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(tiempoRestante, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Cancela el temporizador si está en pausa o cancelado
                        } else {
                            // Whole seconds left, rounded down: 29950 ms shows 29.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int dura = duration;
                            // Scales the remaining time to a 0 to 100 range: with duration 30 the
                            // divisor is 300, so 30000 ms gives 100 and 15000 ms gives 50.
                            int aumentos = (int) (millisUntilFinished / (dura * 10));
                            progressBar.setProgress(aumentos);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                // The cue is spoken unless the voz preference is false; its text comes from string
                // resources.
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String resourceValue = resources.getString(R.string.sn_weiter);
                    ttsManager.initQueue(resourceValue);
                }

            }
        });

        ImageView pausa = v.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String resourceValue = resources.getString(R.string.sn_pause);
                    ttsManager.initQueue(resourceValue);
                }

                // Only raises the flag; timeRemaining keeps its last tick's value, and the timer
                // cancels itself on the next tick.
                isPaused = true;
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the running timer cancel itself on its next tick once
                // this fragment has been replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String resourceValue = resources.getString(R.string.pausa);
                    // The pausa string and the exercise name are joined directly, with no
                    // separator added.
                    String combinedText = resourceValue + ejercicio;
                    ttsManager.initQueue(combinedText);

                }
                P13 fragment = new P13();
                loadFragment(fragment);

            }
        });
        // Skips ahead. It stops the countdown and speaks the same way as the left arrow, but names
        // the next exercise and loads P14, the same target as a finished countdown.
        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String resourceValue = resources.getString(R.string.pausa);
                    String combinedText = resourceValue + ejercicioNext;
                    ttsManager.initQueue(combinedText);
                }
                P14 fragment = new P14();
                loadFragment(fragment);

            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes the falling progress value drain from the opposite
        // end.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        // Created before the first countdown starts, so the cue paths find it set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start the progress bar animation
        long tiempo = duration * 1000;
        // The first countdown runs the full duration in milliseconds; its tick logic matches the
        // resume timer's.
        CountDownTimer countDownTimer = new CountDownTimer(tiempo, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancela el temporizador si está en pausa o cancelado
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int dura = duration;
                    int aumentos = (int) (millisUntilFinished / (dura * 10));
                    progressBar.setProgress(aumentos);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        // Started only after progressBar and textView are assigned, because onTick writes to both.
        countDownTimer.start();

        return v;
    }

    /**
     * Restarts only the GIF; the countdown stays stopped until the resume button is pressed.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Reanudar la reproducción del GIF cuando la actividad se inicia
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la reproducción del GIF cuando la actividad se detiene
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the foreground sets the pause flag as well as stopping the GIF, so the countdown
     * halts at its next tick.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Detener la reproducción del GIF cuando la actividad está en pausa
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Both timers' onFinish call this. It clears the bar, whistles if pito is on, and announces
     * the next exercise if voz is on, then hands over to P14.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            Resources resources = getResources();
            String resourceValue = resources.getString(R.string.pausa);
            String combinedText = resourceValue + ejercicioNext;
            ttsManager.initQueue(combinedText);
        }
        P14 fragment = new P14();
        loadFragment(fragment);

    }

    /**
     * Requires the fragment to be attached, since it uses the hosting activity's fragment manager;
     * the commit schedules the replacement of content_main rather than running it immediately.
     */
    public void loadFragment(Fragment fragment) {
        // carga el fragment principal
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
