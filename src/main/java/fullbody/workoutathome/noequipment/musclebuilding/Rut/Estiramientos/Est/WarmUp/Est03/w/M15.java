/*
 * Runs the last timed screen of the sequence, showing the fifteenth exercise from WaEnt03's static
 * fields. It counts down WaEnt03.timeSerie seconds with the same tick, pause and resume flags as
 * the earlier screens, and ticks that are not cancelled refresh the label, the bar and
 * timeRemaining. Unlike those screens it has no next exercise and hides the right arrow. When its
 * countdown ends it shows and speaks the end string, stops the GIF and replaces itself with
 * MFinal. The left arrow loads P15.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03.p.P15;

public class M15 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Assigned late in onCreateView; the click handlers that use it run only after that.
     */
    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;

    private int duration;
    /**
     * Read only inside onTick, so setting either flag halts the countdown on its next tick; resume
     * clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining time from the most recent tick that was not cancelled; resume restarts from this
     * value.
     */
    private long timeRemaining=0;
    String ejercicio, desc,gif,video;

    private GifImageView gifImageView;

    public M15() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v =  inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // No next exercise is read here, since this screen ends the sequence.
        ejercicio = WaEnt03.ejercicio15;
        desc = WaEnt03.desc15;
        gif = WaEnt03.gif15;
        video = WaEnt03.video15;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        // Obtener referencia al GifImageView
        gifImageView = v.findViewById(R.id.gifImageView);
        // Cargar y reproducir el GIF utilizando Glide
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        ImageView imagedraw = v.findViewById(R.id.ejer15);
        imagedraw.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams heights are pixel values, so the ejer15 image becomes 100 pixels tall.
        int alto = 100; // Cambia esto por el alto deseado en píxeles o unidades de medida adecuadas
        ViewGroup.LayoutParams layoutParams = imagedraw.getLayoutParams();
        layoutParams.height = alto;
        LinearLayout info = v.findViewById(R.id.info);
        // Pauses before opening DetailActCls with the exercise's title, description, GIF and video
        // extras.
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
        // Length in seconds; a timeSerie that is not an integer makes parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(WaEnt03.timeSerie);
        ImageView reanuda = v.findViewById(R.id.continuar);

        reanuda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The earlier timer cancelled itself on pause, so a new one counts down from the
                // saved timeRemaining.
                long tiempoRestante = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(tiempoRestante, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Cancela el temporizador si está en pausa o cancelado
                        } else {
                            // Seconds shown are rounded down: 9999 ms shows 9.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int dura = duration;
                            // Gives a 0 to 100 value: with duration 40 the divisor is 400, so
                            // 40000 ms gives 100 and 10000 ms gives 25.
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
                // The resume cue is spoken only while voz is not false.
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

                // Just the flag; the timer notices it on its next tick and cancels, keeping the
                // last timeRemaining.
                isPaused = true;
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raises both flags so the running timer cancels itself after P15 takes over.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    Resources resources = getResources();
                    String resourceValue = resources.getString(R.string.pausa);
                    // The pausa text and the exercise name are joined with no separator.
                    String combinedText = resourceValue + ejercicio;
                    ttsManager.initQueue(combinedText);

                }
                P15 fragment = new P15();
                loadFragment(fragment);

            }
        });
        ImageView right = v.findViewById(R.id.right);
        // Hidden because there is no exercise after this one to move to.
        right.setVisibility(View.GONE);
        progressBar = v.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the falling value drains from the opposite end.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        // Ready before the first countdown, so end-of-timer speech can use it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start the progress bar animation
        long tiempo = duration * 1000;
        // First countdown over the full duration in milliseconds, with the same tick logic as the
        // resume timer.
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
        // Started after progressBar and textView are assigned, since onTick uses them.
        countDownTimer.start();

        return v;
    }

    /**
     * Only the GIF restarts; the countdown needs the resume button.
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
     * Also pauses the countdown through the flag when the screen leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Detener la reproducción del GIF cuando la actividad está en pausa
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Runs when either timer finishes. It zeroes the bar, then sets the label to the end string
     * and stops the GIF before whistling, speaking and loading MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // Shows the end resource in place of a seconds count.
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            Resources resources = getResources();
            String resourceValue = resources.getString(R.string.end);
            ttsManager.initQueue(resourceValue);
        }
        // Ends the sequence by replacing this screen with MFinal instead of another exercise.
        MFinal fragment = new MFinal();
        loadFragment(fragment);

    }

    /**
     * Needs the fragment to be attached to reach the activity's fragment manager; commit schedules
     * the replacement of content_main.
     */
    public void loadFragment(Fragment fragment) {
        // carga el fragment principal
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
