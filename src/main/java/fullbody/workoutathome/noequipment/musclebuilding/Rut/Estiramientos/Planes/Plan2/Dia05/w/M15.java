/*
 * Runs the last timed step of this workout sequence, for exercise 15. It reads that exercise's
 * data from static fields of Dia05, shows the title and GIF, and counts down Dia05.timeSerie
 * seconds on a label and a progress bar. Two timers and all buttons share isPaused, isCanceled and
 * timeRemaining: pausing makes the live timer cancel itself on its next tick, and continuar
 * resumes from the saved time. There is no next exercise, so the right arrow is hidden and a
 * finished countdown shows the end text and moves to MFinal; the left arrow moves to P15.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.exercise.MFinal;

public class M15 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    String ejercicio;
    String desc;
    String gif;
    String video;
    private TTSManager ttsManager;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Both timers test this flag at every tick and cancel themselves once it is true.
     */
    private boolean isPaused;
    /**
     * Set only by the left arrow, so a timer still running after navigation stops on its next
     * tick. Continuar clears it.
     */
    private boolean isCanceled;
    /**
     * The resume point for continuar, taken from the last live tick. It is 0 before the first
     * tick.
     */
    private long timeRemaining;

    /**
     * Android recreates fragments through this no-argument constructor. Speech stays unset until
     * onCreateView.
     */
    public M15() {
        this.ttsManager = null;
        isPaused = false;
        isCanceled = false;
        timeRemaining = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Dia05's static fields must already hold exercise 15's data when the view is created.
        // Unlike the earlier steps, no next exercise name is read.
        ejercicio = Dia05.ejercicio15;
        desc = Dia05.desc15;
        gif = Dia05.gif15;
        video = Dia05.video15;
        ((TextView)view.findViewById(R.id.titulo)).setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide puts the gif source into the view, and the lifecycle methods below start and stop
        // its animation.
        Glide.with(this).load(gif).into(gifImageView);
        // These are final copies so that the anonymous info listener can pass them to the detail
        // screen.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView iv = view.findViewById(R.id.ejer15);
        iv.setImageResource(R.drawable.ic_tool_8);
        // The 100 is in pixels and is applied before the first layout pass.
        iv.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            // Opening the details pauses the step, and onPause keeps it paused, so the countdown
            // resumes only through continuar.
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
        // timeSerie must be a positive integer string: parseInt throws otherwise, and the ticks
        // divide by duration * 10.
        duration = Integer.parseInt(Dia05.timeSerie);

        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            // The previous timer has already cancelled itself, so resuming creates a new one from
            // timeRemaining after clearing both flags.
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long tiempo = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(tiempo, 100) {
                    public void onTick(long millisUntilFinished) {
                        // This gives the percentage of time left: with duration 45, 45000 ms gives
                        // 45000 / 450 = 100, and 9000 ms gives 20.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar la progressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            // Pauses and navigation act only at a tick, so the timer stops within
                            // one 100 ms interval.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // Spoken cues default to on while the voz preference is unset.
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
                // Only the flag is set; the last value in timeRemaining becomes the resume point.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags stop the live timer so that it cannot run onCountdownFinish once P15
                // has replaced this fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa + ejercicio);
                }
                P15 fragment = new P15();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // This is the final step, so there is nothing to skip ahead to and the right arrow is
        // removed from the layout.
        right.setVisibility(View.GONE);
        // Invertir el progreso de la progressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Mirroring the bar makes it empty from the opposite side as progress falls from 100.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // The speech manager exists before the timer starts and before any listener can fire.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The int product is widened to long; 45 seconds gives 45000 ms.
        long millisInFuture = duration * 1000; // Convertir a milisegundos
        long countDownInterval = 100;

        // This timer runs the full step. Resumes start their own timers from timeRemaining.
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
        // Only the animation restarts. The countdown waits for continuar.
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
        // Leaving the foreground pauses the countdown, for example while DetailActCls is open.
        isPaused = true;
    }

    /**
     * Both timers' onFinish reach this. Instead of announcing a next exercise, it shows and
     * optionally speaks the end string, stops the GIF, whistles if pito is on, and swaps in
     * MFinal.
     */
    private void onCountdownFinish() {
        // Restablecer la progressBar
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String end = getResources().getString(R.string.end);
            ttsManager.initQueue(end);
        }
        loadFragment(new MFinal());
    }

    /**
     * Replaces the contents of content_main. It depends on getActivity, so the fragment must be
     * attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
