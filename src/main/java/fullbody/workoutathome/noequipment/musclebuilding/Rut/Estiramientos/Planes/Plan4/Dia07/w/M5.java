/*
 * Runs one timed exercise screen: it reads the fifth exercise's title, description, GIF and video
 * from static fields of Dia07, plays the GIF, and counts down Dia07.timeSerie seconds on a label
 * and a progress bar. Pause, info, the arrows and onPause stop the count only by setting the
 * shared isPaused and isCanceled flags, which every timer checks on its next 100 ms tick. Continue
 * clears the flags and starts a new timer from timeRemaining. On finish or on an arrow it may
 * speak through TTSManager, then swaps in P5 or P6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.p.P6;

public class M5 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Built only near the end of onCreateView; the handlers that use it run on later clicks.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private boolean isPaused = false;
    /**
     * Both flags must be false for a tick to update the view. Only the continue button clears
     * them, and only the arrows set isCanceled.
     */
    private boolean isCanceled = false;
    String gif, video, desc, ejercicio, ejercicioNext;
    private int duration;
    /**
     * Milliseconds left at the last unpaused tick. Continue resumes from it, and it stays 0 until
     * a tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // info del ejercicio
        ejercicio = Dia07.ejercicio05;
        desc      = Dia07.desc05;
        gif       = Dia07.gif05;
        video     = Dia07.video05;

        // Only the next exercise's title is read, for speech on the right arrow and at the end of
        // the count.
        ejercicioNext = Dia07.ejercicio06;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies so the anonymous info listener can capture them.
        final String titu = ejercicio;
        final String des  = desc;
        final String g    = gif;
        final String vid  = video;

        ImageView ejer = (ImageView) v.findViewById(R.id.ejer5);
        ejer.setImageResource(R.drawable.ic_tool_8);

        final ViewGroup.LayoutParams params = ejer.getLayoutParams();
        // Layout params are in pixels, so the step icon becomes 100 px tall.
        params.height = 100;

        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The running timer sees this flag on its next tick and stops, so the count waits
                // at timeRemaining while the detail screen is open.
                isPaused = true; // Pause countdown
                // actInfo
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",vid);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // This must come before the initial timer below, which multiplies duration. A non-numeric
        // timeSerie makes parseInt throw NumberFormatException.
        duration = Integer.parseInt(Dia07.timeSerie);

        // iniciar Countdown
        ImageView video=(ImageView)v.findViewById(R.id.continuar);
        video.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts, or its first tick would
                // cancel it at once.
                isPaused = false;
                isCanceled = false;
                startCountdown(timeRemaining); // Start countdown from the remaining time
                // The "voz" preference defaults to true, so speech is on unless false was stored.
                if (sharedPref.getBoolean("voz", true)){
                    String text =
                                    getResources().getString(R.string.sn_weiter)
                                  ;
                    ttsManager.initQueue(text);
                }
            }
        });

        // Botón pausa
        ImageView pa=(ImageView)v.findViewById(R.id.pausa);
        pa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)){
                    String text =
                            getResources().getString(R.string.sn_pause)
                    ;
                    ttsManager.initQueue(text);
                }
                isPaused = true; // Pause the countdown
            }
        });

        // arrow izquierdo
        ImageView left=(ImageView)v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true; // Pause the countdown
                // Both flags stop this screen's timer at its next tick, so it no longer updates
                // the view after P5 replaces it.
                isCanceled = true; // Cancel the countdown
                if (sharedPref.getBoolean("voz", true)){
                    // Unlike the right arrow and onCountdownFinish, which name ejercicioNext, this
                    // announces the current exercise.
                    String text =
                            getResources().getString(R.string.pausa)
                                    + ejercicio
                                  ;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P5());
            }
        });

        // arrow derecho
        ImageView right=(ImageView)v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true; // Pause the countdown
                isCanceled = true; // Cancel the countdown
                if (sharedPref.getBoolean("voz", true)){
                    String text =
                            getResources().getString(R.string.pausa)
                                    + ejercicioNext
                                    ;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P6());
            }
        });

        // barra de progreso y temporizador
        progressBar = v.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains toward the other end as progress falls from 100 to
        // 0.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Converts seconds to milliseconds: timeSerie "30" gives 30000 ms, ticking every 100 ms.
        long millisInFuture = duration*1000;
        long countDownInterval = 100;

        CountDownTimer timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 14950 ms shows 14.
                    textView.setText("" + millisUntilFinished / 1000);
                    // Scales the remaining time to 0–100 of the full duration. With duration 30
                    // the divisor is 300, so 30000 ms gives 100 and 15000 ms gives 50. A duration
                    // of 0 would divide by zero.
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Save remaining time
                } else {
                    // The timer is not kept in a field, so pausing relies on this branch stopping
                    // it from inside its own tick.
                    cancel(); // Cancel countdown if paused or canceled
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish(); // Execute countdown finish actions
            }
        };
        // Counting starts as soon as the view is built, without waiting for continue.
        timer.start();


        return v;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays stopped until continue is pressed.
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
        // No onResume override clears this, so coming back leaves the count paused at
        // timeRemaining.
        isPaused = true; // Pause countdown when fragment is paused
    }

    // iniciar Countdown
    private void startCountdown(long millis) {
        // Runs for the saved remaining time, yet progress still divides by the full duration, so
        // 15000 ms left of 30 s resumes the bar at 50.
        long millisInFuture = millis;
        long countDownInterval = 100;

        CountDownTimer timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Save remaining time
                } else {
                    cancel(); // Cancel countdown if paused or canceled
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish(); // Execute countdown finish actions
            }
        };
        timer.start();
    }

    // terminar Countdown
    private void onCountdownFinish() {

        // Empties the bar, since the last tick can leave it above 0.
        progressBar.setProgress(0);

        // whistle
        if (sharedPref.getBoolean("pito", true)){
            // The "pito" preference also defaults to true, so the whistle plays unless it was
            // turned off.
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)){
            String text =
                    getResources().getString(R.string.pausa)
                            + ejercicioNext
                    ;
            ttsManager.initQueue(text);
        }
        // The next-exercise announcement is queued before P6 replaces this screen.
        loadFragment(new P6());
    }

    // Reemplazar fragmento
    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this works only while the fragment is attached. The
        // replace call drops this fragment from content_main.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
