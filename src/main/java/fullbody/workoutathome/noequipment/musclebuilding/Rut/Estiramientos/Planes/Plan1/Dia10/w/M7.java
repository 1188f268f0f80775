/*
 * Runs one timed exercise screen as a Fragment, using the ejercicio07, desc07, gif07 and video07
 * values from Dia10 and the title ejercicio08 for the cue that follows. Creating the view starts a
 * Dia10.timeSerie-second countdown. Each tick writes the seconds left, a percentage progress value
 * and timeRemaining. Reaching zero plays a whistle, queues a voice cue and replaces this screen
 * with a new P8. Pausing, opening info, the arrow buttons and onPause halt the countdown by
 * setting the shared isPaused/isCanceled flags, which every tick reads. Continue launches a new
 * timer from the saved timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.p.P8;

public class M7 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Built in onCreateView after the listeners that use it are set; those listeners fire only on
     * later clicks, so it is assigned by then.
     */
    private TTSManager ttsManager = null;
    String ejercicio, ejercicioNext, desc, video, gif;
    private SharedPreferences sharedPref;
    /**
     * Length of the countdown in seconds, reused to scale milliseconds left into 0..100 for the
     * progress bar.
     */
    private int duration;
    /**
     * Read on each tick of the active timer; a true value in either makes the timer cancel, which
     * is the only stop mechanism used here.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Time left in milliseconds at the most recent tick, 0 before the first one.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View exerciseView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Taken from Dia10's static fields once at view creation; values changed there afterwards
        // are not reflected.
        ejercicio = Dia10.ejercicio07;
        desc = Dia10.desc07;
        gif = Dia10.gif07;
        video = Dia10.video07;
        ejercicioNext = Dia10.ejercicio08;

        gifImageView = exerciseView.findViewById(R.id.gifImageView);

        TextView tv = exerciseView.findViewById(R.id.titulo);
        tv.setText(ejercicio);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies for capture by the info listener, fixed at view creation.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView im = exerciseView.findViewById(R.id.ejer7);
        im.setImageResource(R.drawable.ic_tool_8);
        // Pixel height via LayoutParams, set ahead of the first layout so it applies then.
        im.getLayoutParams().height = 100;

        LinearLayout info = exerciseView.findViewById(R.id.info);
        // Stops the gif and sets isPaused so the countdown cancels on its next tick, then launches
        // DetailActCls with four extras; the countdown waits for continue after returning.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detailIntent = new Intent(getContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", titu);
                detailIntent.putExtra("desc", des);
                detailIntent.putExtra("gif", g);
                detailIntent.putExtra("video", v);
                startActivity(detailIntent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // NumberFormatException results if timeSerie is not integer text; "20" yields 20 seconds.
        duration = Integer.parseInt(Dia10.timeSerie); // Duración en segundos

        ImageView ibCon = exerciseView.findViewById(R.id.continuar);
        ibCon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both flags first matters, since a flag still set would cancel the new
                // timer on its first tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The local takes the field's name, so assignments inside the timer below must go
                // through M7.this.timeRemaining.
                long timeRemaining = M7.this.timeRemaining;
                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            // Percent of the whole duration remaining, because duration * 10
                            // equals duration * 1000 / 100. With duration 20 the divisor is 200:
                            // 20000 ms gives 100, and 5000 ms gives 25. Fractions are truncated.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            M7.this.timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Voice cues default to on while "voz" is not stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });

        ImageView ibPau = exerciseView.findViewById(R.id.pausa);
        ibPau.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timer cancels itself on the next tick, within about 100 ms, keeping
                // timeRemaining at the last tick for resuming.
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                isPaused = true;
            }
        });

        ImageView ibPrev = exerciseView.findViewById(R.id.left);
        ibPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags before moving away makes this screen's countdown cancel on
                // its next tick instead of reaching onCountdownFinish.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // The pausa text and this screen's own title are concatenated directly, with
                    // no separator.
                    ttsManager.initQueue(pausa + ejercicio);
                }

                Fragment nextFragment = new P7();
                loadFragment(nextFragment);
            }
        });

        ImageView ibNext = exerciseView.findViewById(R.id.right);
        ibNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    // Matches the cue queued when the countdown ends: the pausa text plus the next
                    // title.
                    ttsManager.initQueue(pause + ejercicioNext);
                }

                Fragment nextFragment = new P8();// fragmento después del tiempo
                loadFragment(nextFragment);
            }
        });

        // Inicializa el ProgressBar y el TextView
        progressBar = exerciseView.findViewById(R.id.progressBar);
        // Turns the bar by 180 degrees, so its fill runs from the other end.
        progressBar.setRotation(180);
        // Both views are assigned before the first timer starts, since onTick uses them.
        textView = exerciseView.findViewById(R.id.timer);

        // Inicializar TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Configura un contador regresivo de "duration" seg
        new CountDownTimer(duration * 1000, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Truncating division: 19999 ms shows 19, and the last second displays 0.
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Direct field write; nothing shadows it in this timer.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return exerciseView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the gif only; the countdown is left untouched.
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
        // The flag set here halts the countdown whenever the fragment is paused, for example while
        // DetailActCls is in front.
        isPaused = true;
    }
    private void onCountdownFinish() {
        // The final tick need not reach 0. With duration 3, 200 ms left gives 200 / 30 = 6, so the
        // bar is cleared here.
        progressBar.setProgress(0);
        /* Sonidos activados  */
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        /* Voz activada  */
        if (sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pause + ejercicioNext);
        }

        // The end of the countdown goes to P8, matching the right arrow.
        Fragment nextFragment = new P8();// fragmento después del tiempo
        loadFragment(nextFragment);

    }

    /**
     * Replaces the content of R.id.content_main in the host activity with the given fragment.
     * getActivity() is used unchecked, so it must be called only while attached. commit queues the
     * transaction for later execution.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
