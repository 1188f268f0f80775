/*
 * Runs one timed exercise screen. onCreateView copies the current exercise's title, text, GIF and
 * video, plus the next exercise's title, from static fields of Dia22. It shows the GIF with Glide
 * and starts a countdown of Dia22.timeSerie seconds. The timers, the pause, continue, info, left
 * and right buttons, and onPause share isPaused, isCanceled and timeRemaining. A running timer
 * cancels itself on the first tick that sees either flag set, and continue starts a fresh timer
 * from timeRemaining. When the countdown ends, onCountdownFinish may play a whistle and speech,
 * then swaps in a P6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia22.exercises;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia22.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia22.p.P6;

public class Exercise5Fragment extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the info, pause, left and right handlers and by onPause. Only continue clears it.
     * Every running timer checks it on each tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, and the starting point for the timer built by
     * continue. It stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicio, desc, gif, video, ejercicioNext;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia22.ejercicio05;
        desc = Dia22.desc05;
        gif = Dia22.gif05;
        video = Dia22.video05;

        ejercicioNext = Dia22.ejercicio06;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Effectively final locals, so the anonymous info listener below can capture them. They
        // hold the same strings as the fields.
        String tit = ejercicio, desc1 = desc, gif1 = gif, video1 = video;

        ImageView image = view.findViewById(R.id.ejer5);
        image.setImageResource(R.drawable.ic_tool_8);
        image.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing here keeps the countdown from running out while the detail screen is
                // open. The user must press continue to resume.
                isPaused = true;
                Intent openActivityIntent = new Intent(getContext(), DetailActCls.class);
                openActivityIntent.putExtra("titulo", tit);
                openActivityIntent.putExtra("desc", desc1);
                openActivityIntent.putExtra("gif", gif1);
                openActivityIntent.putExtra("video", video1);
                startActivity(openActivityIntent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The number of seconds for the exercise, parsed from a String. A non-numeric value throws
        // NumberFormatException, so no view is returned.
        duration = Integer.parseInt(Dia22.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The old timer has stopped itself after seeing isPaused, so resuming needs this
                // new one. It counts down from the saved timeRemaining with a 100 ms tick.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the time left onto a 0 to 100 scale. For example, with duration
                            // 30 the divisor is 300, so 15000 ms left gives 50 and 29999 ms gives
                            // 99.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A set flag ends this timer here rather than just skipping the
                            // update, which is why continue must create a new one.
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voz);
                }
            }
        });
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voz);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before leaving, so the running timer cancels itself instead
                // of updating views of a fragment that is being replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.pausa);
                    String won = ejercicio;
                    String value = voz + won;
                    // Speaks the pausa string and the current exercise name joined directly, with
                    // no separator added.
                    ttsManager.initQueue(value);
                }
                loadFragment(new P5());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.pausa);
                    String won = ejercicioNext;
                    String value = voz + won;
                    ttsManager.initQueue(value);
                }
                loadFragment(new P6());
            }
        });
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar, so it empties from the opposite end as progress
        // drops toward 0.
        progressBar.setRotation(180); // Aquí rotamos la ProgressBar 180 grados
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The multiplication is done in int and only then widened to long. For example, 30 seconds
        // becomes 30000 ms.
        long timeInMillis = duration * 1000;
        new CountDownTimer(timeInMillis, 100) {
            @Override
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
        // Restarts only the GIF. A countdown paused by onPause stays paused until continue is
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
        isPaused = true;
    }
    private void onCountdownFinish() {
        progressBar.setProgress(0); // Establecemos el progreso de la ProgressBar a 0
        // The whistle and the speech below both default to on. They stay silent only if pito or
        // voz is stored as false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        // Reproducir texto a voz al finalizar la cuenta regresiva (opcional)
        if (sharedPref.getBoolean("voz", true)) {
            String voz = getResources().getString(R.string.pausa);
            String won = ejercicioNext;
            String value = voz + won;
            ttsManager.initQueue(value);
        }
        // Cargar el siguiente fragmento
        loadFragment(new P6());
    }
    /**
     * Puts the given fragment in place of whatever occupies content_main. getActivity() must be
     * non-null, so this works only while the fragment is attached. commit() schedules the change
     * rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
