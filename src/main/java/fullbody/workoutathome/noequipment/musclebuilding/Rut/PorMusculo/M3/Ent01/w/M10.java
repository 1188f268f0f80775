/*
 * Shows exercise ten of the M3_1Activity routine as a timed set. It reads slot ten's title,
 * description, GIF and video, plus slot eleven's title, from static fields of M3_1Activity, then
 * counts down timeSerie seconds on a text label and a progress bar. Pausing is cooperative:
 * handlers only set isPaused or isCanceled, the running timer cancels itself on its next tick, and
 * timeRemaining keeps the last value so continue can start a fresh timer from there. A finished
 * countdown or the right button replaces the fragment with P11, and the left button with P10.
 * Voice cues go through TTSManager and the whistle through SoundPool, each gated by a preference.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01.M3_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01.p.P11;

public class M10 extends Fragment {
    /**
     * Written on each running tick as whole seconds left, truncated, so 2999 ms shows 2.
     */
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Set length in seconds, parsed from M3_1Activity.timeSerie; also the divisor for the progress
     * value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause button, the info row, onPause and both navigation buttons; only the
     * continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through the left or right button; continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a running tick; stays 0 until the first tick and is where
     * continue restarts from.
     */
    private long timeRemaining = 0; // Inicialmente, el tiempo restante es 0
    private GifImageView gifImageView;
    String ejercicio, desc, gif, video, ejercicioNext;
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once per view creation, so M3_1Activity must have filled slots ten and eleven
        // before this fragment is shown.
        ejercicio = M3_1Activity.ejercicio10;
        desc = M3_1Activity.desc10;
        gif = M3_1Activity.gif10;
        video = M3_1Activity.video10;
        ejercicioNext = M3_1Activity.ejercicio11;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copies captured by the info click lambda, so it sends the values read at creation.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejercicioIV = view.findViewById(R.id.ejer10);
        ejercicioIV.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = ejercicioIV.getLayoutParams();
        // Raw pixels, not dp; set before the first layout pass.
        layoutParams.height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(v1 -> {
            // Opening the detail screen pauses the countdown; it resumes only through the continue
            // button.
            gifImageView.stopAnimation();
            isPaused = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", titu);
            intent.putExtra("desc", des);
            intent.putExtra("gif", g);
            intent.putExtra("video", v);
            startActivity(intent);
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not a plain integer, before either timer
        // starts.
        duration = Integer.parseInt(M3_1Activity.timeSerie); // Duración del temporizador en segundos

        ImageView continuar = view.findViewById(R.id.continuar);
        // Starts a new timer from timeRemaining rather than resuming the old one, which cancelled
        // itself on seeing the flags.
        continuar.setOnClickListener(v1 -> {
            gifImageView.startAnimation();
            isPaused =false; // Reanuda la cuenta regresiva
            isCanceled = false; // Resetea la señal de cancelación
            long millisUntilFinished = timeRemaining;

            new CountDownTimer(millisUntilFinished, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Scales remaining time by duration: with duration 30, 15000 ms left gives
                        // 15000 / 300 = 50.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                    } else {
                        // Cancela el temporizador en curso si isPaused o isCanceled son verdaderos
                        cancel();
                    }
                }

                @Override
                public void onFinish() {
                    onCountdownFinish();
                }
            }.start();

            // "voz" defaults to true, so voice cues play unless it was stored as false.
            if (sharedPref.getBoolean("voz", true)) {
                String textToSpeak = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(textToSpeak);
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(v12 -> {
            gifImageView.stopAnimation();

            if (sharedPref.getBoolean("voz", true)) {
                String textToSpeak = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(textToSpeak);
            }
            // Only raises the flag; the timer sees it on its next tick and cancels itself, leaving
            // timeRemaining at that tick's value.
            isPaused = true;
        });

        ImageView leftImageButton = view.findViewById(R.id.left);
        leftImageButton.setOnClickListener(v13 -> {
            // Both flags go up before navigating so the running timer cancels itself on its next
            // tick instead of counting down to onCountdownFinish.
            isPaused = true;
            isCanceled = true;

            if (sharedPref.getBoolean("voz", true)) {
                String textToSpeak = getResources().getString(R.string.pausa);
                String nomb = ejercicio;
                // The pausa text and the name are joined with no separator; this button announces
                // the current exercise and loads P10.
                ttsManager.initQueue(textToSpeak + nomb);
            }
            loadFragment(new P10());
        });

        ImageView rightImageButton = view.findViewById(R.id.right);
        rightImageButton.setOnClickListener(v14 -> {
            isPaused = true;
            isCanceled = true;

            if (sharedPref.getBoolean("voz", true)) {
                String textToSpeak = getResources().getString(R.string.pausa);
                String nomb = ejercicioNext;
                ttsManager.initQueue(textToSpeak + nomb);
            }
            loadFragment(new P11());
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar is drawn mirrored and empties from the opposite side as
        // progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created after the listeners are set, but they only use ttsManager when fired, by which
        // time it is assigned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Initial countdown of duration * 1000 ms with 100 as the tick interval; 30 seconds gives
        // 30000.
        new CountDownTimer(duration * 1000, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Calcula el progreso correcto.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                }else {
                    // Cancela el temporizador en curso si isPaused o isCanceled son verdaderos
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
        // La vista del Fragment se ha iniciado, inicia la animación del GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // La vista del Fragment se ha detenido, detiene la animación del GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // La aplicación se ha pausado, detiene la animación del GIF
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown as well, so returning from the detail activity
        // needs a tap on continue.
        isPaused = true;
    }

    /**
     * End path for both timers: empties the bar, whistles if "pito" (default true) allows,
     * announces the next exercise and loads P11, the same target as the right button.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            // Reproduce el sonido de pito
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.pausa);
            String nomb = ejercicioNext;
            ttsManager.initQueue(textToSpeak + nomb);
        }
        loadFragment(new P11());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this only works while the fragment is attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Swaps out whatever is in content_main; no back stack entry is added, so back does not
        // return here.
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() schedules the swap asynchronously and throws IllegalStateException if the
        // activity has already saved its state.
        fragmentTransaction.commit();
    }

   
}
