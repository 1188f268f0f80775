/*
 * Shows a timed rest screen before the third cool-down exercise, with its title, GIF and a
 * countdown of CoolEnt04.timePause seconds. onCreateView builds the view and starts a
 * CountDownTimer that ticks every 100 ms. The buttons and onPause only change the shared isPaused
 * and isCanceled flags, and a running timer cancels itself on its next tick once either flag is
 * set. The last tick's time is kept in timeRemaining so continue can start a new timer from it.
 * The finished timer or the right button loads M3, and the left button goes back to M2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est04.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est04.CoolEnt04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est04.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est04.w.M3;

public class P3 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Rest length in seconds; it sets the initial timer length and is the divisor used for
     * progress.
     */
    private int duration;
    /**
     * Checked on each tick; once true, the running timer cancels itself, so stopping lags by up to
     * one 100 ms tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right buttons before leaving this screen.
     */
    private boolean isCanceled = false;
    /**
     * Last ticked milliseconds; it is 0 before the first tick, so pressing continue that early
     * starts a timer of zero length.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name holds the exercise before this one and is spoken only when going back.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Values come from static fields of CoolEnt04 at view creation; the second exercise serves
        // as the previous one here.
        ejercicio0Name = CoolEnt04.ejercicio02;
        ejercicioName = CoolEnt04.ejercicio03;
        ejercicioDesc = CoolEnt04.desc03;
        ejercicioGif = CoolEnt04.gif03;
        ejercicioVideo = CoolEnt04.video03;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the third slot in the exercise strip with a red tint and a 100-pixel height set on
        // its layout params.
        ImageView ejerc = v.findViewById(R.id.ejer3);
        ejerc.setImageResource(R.drawable.ic_ejercicios);
        ejerc.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejerc.getLayoutParams().height = 100;


        // Local copies so the anonymous info listener can capture them.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String vide =ejercicioVideo;
        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opening the details pauses both the GIF and the countdown; the timer cancels
                // itself on its next tick and needs continue to resume.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", vide);
                startActivity(intent);
            }
        });

        TextView textPause = v.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause throws NumberFormatException here, and a zero value would make
        // the division in each tick fail.
        duration = Integer.parseInt(CoolEnt04.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar empty toward the opposite end as time runs out.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Multiplied in int before becoming a long; a 20-second rest gives 20000 ms.
        long millisUntilFinished = duration * 1000;

        ImageView pause = v.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag changes here; timeRemaining already holds the last ticked value
                // for continue.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String snpause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(snpause);
                }
            }
        });
        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags first means a timer still ticking cancels itself rather than
                // finishing and loading M3 over M2.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }
                loadFragment(new M2());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Announces the current exercise and jumps to M3, skipping the remaining rest.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                loadFragment(new M3());

            }
        });

        ImageView weiter = v.findViewById(R.id.continuar);
        weiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh timer is built from timeRemaining; the previous one has already stopped
                // itself after seeing the pause flag.
                if (sharedPref.getBoolean("voz", true)) {
                    String snweiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(snweiter);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long remainingMillis = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millis) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millis / 1000));
                            // Percent of rest left: duration 20 with 5000 ms remaining gives 5000
                            // / 200 = 25.
                            int progress = (int) (millis / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millis;
                        } else {
                            cancel();
                        }
                    }

                    // Unlike the first timer, this finish loads M3 without the whistle or the
                    // spoken exercise name.
                    @Override
                    public void onFinish() {

                        loadFragment(new M3());
                    }
                };
                countDownTimer.start();
            }
        });
        // The first countdown, started immediately from the full duration.
        CountDownTimer countDownTimer = new CountDownTimer(millisUntilFinished, 100) {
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
                // The whistle uses the "pito" preference and the voice uses "voz", both on unless
                // turned off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                // Cleared so the bar is empty before the next fragment is shown, since the last
                // tick can leave it above 0.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        };
        countDownTimer.start();

        return v;
    }
    /**
     * Resumes the animation only; the countdown waits for continue.
     */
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

    /**
     * Leaving the foreground sets isPaused, so the countdown stops on its next tick.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps f into content_main; commit queues the transaction, and getActivity must be non-null
     * at that point.
     */
    public void loadFragment(Fragment f) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, f);
        transaction.commit();
    }
}
