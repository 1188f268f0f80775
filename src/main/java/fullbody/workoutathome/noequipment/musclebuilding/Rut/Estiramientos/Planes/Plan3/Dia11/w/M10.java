/*
 * Runs the tenth timed exercise of Dia11 as a fragment. It shows the title and animated GIF,
 * counts down Dia11.timeSerie seconds on a label and a progress bar, then hands over to the P11
 * fragment. The CountDownTimer callbacks read the shared isPaused and isCanceled flags and record
 * timeRemaining, so pause, resume and navigation work by setting fields rather than by holding a
 * timer. Voice prompts go through TTSManager and the whistle through SoundPool, gated by the "voz"
 * and "pito" preferences, which default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.p.P11;

public class M10 extends Fragment {
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    /**
     * Exercise length in whole seconds, parsed from Dia11.timeSerie; it also sets the progress
     * divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Raised by pause, info, onPause and navigation; a running timer checks it on its next tick
     * and cancels itself, so stopping takes effect within about 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick; Continue restarts from here, and it stays 0 until the
     * first tick has run.
     */
    private long timeRemaining = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Loads the tenth exercise's data and the eleventh's name from static fields on Dia11;
        // ejercicioNext is what prompts announce when moving forward.
        this.ejercicio = Dia11.ejercicio10;
        this.desc = Dia11.desc10;
        this.gif = Dia11.gif10;
        this.video = Dia11.video10;
        this.ejercicioNext = Dia11.ejercicio11;
        ((TextView) view.findViewById(R.id.titulo)).setText(this.ejercicio);
        this.gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with((Fragment) this).load(this.gif).into(this.gifImageView);
        // Final copies so the anonymous click listener below can capture them.
        final String finalTitulo = this.ejercicio;
        final String finalDesc = this.desc;
        final String finalGif = this.gif;
        final String finalVideo = this.video;
        ImageView img4 = ((ImageView) view.findViewById(R.id.ejer10));
        img4.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams.height is in pixels, so this marker gets a fixed 100 px height whatever the
        // screen density.
        img4.getLayoutParams().height = 100;
        ((LinearLayout) view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opening the detail screen pauses both animation and countdown; coming back does
                // not resume, the user must press Continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalTitulo);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);
            }
        });
        this.sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timeSerie holds a plain integer.
        this.duration = Integer.parseInt(Dia11.timeSerie);

        // Boton Continuar comienza el CountDownTimer
        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // Resumes from the last tick, e.g. pausing at 12300 ms starts a new 12300 ms
                // timer. Both flags are cleared first, otherwise the new timer would cancel itself
                // on its first tick.
                long millisInFuture = timeRemaining;
                long countDownInterval = 100; // Actualizar cada 100 ms
                CountDownTimer timer = new CountDownTimer(millisInFuture, countDownInterval) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Dividing by duration*10 gives the share left as a percentage: with
                        // duration 30 the divisor is 300, so 30000 ms gives 100 and 12300 ms gives
                        // 41.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        // PAUSAR Ejercicios
        ((ImageView) view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        // IR a la Pausa Atrás
        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Stops the running timer before the fragment is replaced; going back to P10, the
                // prompt names this exercise itself.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String textNext = ejercicio;
                    ttsManager.initQueue(text + textNext);
                }
                loadFragment(new P10());
            }
        });

        // IR a la Pausa Adelante
        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Like going back, but the prompt names the next exercise and P11 is loaded, the
                // same target the countdown reaches on its own.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String textNext = ejercicioNext;
                    ttsManager.initQueue(text + textNext);
                }
                loadFragment(new P11());
            }
        });

        this.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains from the opposite end as the value shrinks.
        this.progressBar.setRotation(180);
        this.textView = (TextView) view.findViewById(R.id.timer);
        this.ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first run uses the full duration; progressBar and textView are assigned above
        // because onTick writes to them from the first tick.
        long millisInFuture = this.duration * 1000;
        long countDownInterval = 100;
        CountDownTimer timer = new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel(); // Cancel the timer if it is paused or canceled
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            }
            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();
        return view;
    }

    public void onStart() {
        super.onStart();
        this.gifImageView.startAnimation();

    }

    public void onStop() {
        super.onStop();
        this.gifImageView.stopAnimation();
    }

    public void onPause() {
        super.onPause();
        this.gifImageView.stopAnimation();
        // Leaving the foreground also pauses the countdown, and onStart restarts only the
        // animation.
        this.isPaused = true;
    }

    /**
     * Reached from onFinish of either timer; the bar is zeroed since the last tick may leave a
     * small value, then whistle and prompt play before moving to P11.
     */
    private void onCountdownFinish() {
        this.progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String textNext = ejercicioNext;
            ttsManager.initQueue(text + textNext);
        }
        //Automatisch zur nächsten SeriePause weiter.
        loadFragment(new P11());
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever sits in the activity's content_main container; getActivity() is
        // dereferenced, so this must run while the fragment is attached.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
