/*
 * Runs one timed step of a workout sequence for exercise 14. It reads that exercise's data from
 * static fields of Dia05, shows the title and GIF, and counts down Dia05.timeSerie seconds on a
 * label and a progress bar. Two timers and all buttons share isPaused, isCanceled and
 * timeRemaining: pause and info make the live timer cancel itself on its next tick, and continuar
 * resumes with a new timer from the saved time. The left arrow moves to P14; the right arrow and
 * the end of the countdown move to P15, each with optional whistle and spoken cues.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.p.P15;

public class M14 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private TTSManager ttsManager;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Checked at the start of every tick of both timers; once it is true, that timer cancels
     * itself instead of updating the screen.
     */
    private boolean isPaused;
    /**
     * Only the arrow buttons set this flag, so a leftover timer stops after navigation. Continuar
     * resets it.
     */
    private boolean isCanceled;
    /**
     * The last remaining time in milliseconds seen by a live tick, used as the start of the
     * resumed timer. It is 0 before any tick.
     */
    private long timeRemaining;

    /**
     * The no-argument constructor lets Android recreate the fragment. The speech manager stays
     * null until onCreateView builds it.
     */
    public M14() {
        this.ttsManager = null;
        isPaused = false;
        isCanceled = false;
        timeRemaining = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Dia05's static fields must be filled before this view is created. The name of exercise
        // 15 is used only in the spoken cue on leaving.
        ejercicio = Dia05.ejercicio14;
        desc = Dia05.desc14;
        gif = Dia05.gif14;
        video = Dia05.video14;
        ejercicioNext = Dia05.ejercicio15;
        ((TextView)view.findViewById(R.id.titulo)).setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif source into the view; onStart and onStop control its animation
        // afterwards.
        Glide.with(this).load(gif).into(gifImageView);
        // These copies are final so that the anonymous info listener can capture them as extras.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView iv = view.findViewById(R.id.ejer14);
        iv.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels; it is set before the first layout, so the view is measured at
        // 100 px.
        iv.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            // Opening the detail screen pauses the step: the live timer cancels itself on its next
            // tick, and onPause keeps it paused until continuar.
            public void onClick(View clicked) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must parse as a positive integer number of seconds, because parseInt throws
        // otherwise and the ticks divide by duration * 10.
        duration = Integer.parseInt(Dia05.timeSerie);

        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            // A cancelled timer cannot be reused here, so a new one starts from timeRemaining with
            // both flags cleared.
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long tiempo = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(tiempo, 100) {
                    public void onTick(long millisUntilFinished) {
                        // This is the remaining percentage: with duration 20, 20000 ms gives 20000
                        // / 200 = 100, and 5000 ms gives 25.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar la progressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            // The flags only act at a tick, so a pause or arrow press stops the
                            // timer within one 100 ms interval.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // Speech defaults to on when the voz preference has never been stored.
                if (sharedPref.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                // Only the flag changes here; timeRemaining keeps the value the last live tick
                // wrote.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Setting both flags stops whichever timer is live, so it cannot reach
                // onCountdownFinish after the fragment has been replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa + ejercicio);
                }
                // Swaps in P14 and speaks the current exercise's name.
                P14 fragment = new P14();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa + ejercicioNext);
                }
                // Swaps in P15, the same target as a finished countdown, and speaks the next
                // exercise's name.
                P15 fragment = new P15();
                loadFragment(fragment);
            }
        });

        // Invertir el progreso de la progressBar
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar, so it empties from the opposite side as
        // progress drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // The speech manager is built before the timer starts and before any click can reach it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds are multiplied as an int and then widened to long; 20 seconds gives 20000 ms.
        long millisInFuture = duration * 1000; // Convertir a milisegundos
        long countDownInterval = 100;

        // This timer covers the full step. Each resume builds a separate timer from timeRemaining.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar la progressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. The countdown remains paused until continuar is pressed.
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
        // The countdown stops whenever the fragment leaves the foreground, for example while
        // DetailActCls is shown.
        isPaused = true;
    }

    /**
     * Shared by both timers' onFinish. It resets the bar, plays the whistle if pito is on,
     * announces the next exercise if voz is on, and moves to P15.
     */
    private void onCountdownFinish() {
        // Restablecer la progressBar
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pausa + ejercicioNext);
        }
        P15 exercisePauseFragment = new P15();
        loadFragment(exercisePauseFragment);
    }

    /**
     * Replaces the contents of content_main. The fragment must still be attached, because
     * getActivity is dereferenced directly.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
