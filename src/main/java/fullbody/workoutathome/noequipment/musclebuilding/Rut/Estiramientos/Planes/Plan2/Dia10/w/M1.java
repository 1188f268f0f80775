/*
 * Runs the first timed step of the Dia10 stretching sequence. Exercise 01's data is copied from
 * static Dia10 fields, and a countdown of Dia10.timeSerie seconds starts. Each tick either updates
 * the label, the progress bar and timeRemaining, or cancels itself when isPaused or isCanceled is
 * set. continuar starts a new timer from timeRemaining, and finishing or pressing right loads P2.
 * left does not navigate: like pausa, it stops the GIF, speaks the pause prompt and sets isPaused.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia10.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia10.p.P2;

public class M1 extends Fragment {
    /**
     * Step length in seconds. Ticks divide the remaining milliseconds by duration * 10 to get a 0
     * to 100 percentage.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Shared by all timers here. Each timer checks the flags on every tick and cancels itself once
     * either is true; continuar clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The last value stored by a tick, which continuar resumes from. It is 0 until the first tick
     * runs.
     */
    private long timeRemaining = 0;
    String ejercicio,ejercicioNext,desc,gif, video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia10.ejercicio01;
        desc = Dia10.desc01;
        gif = Dia10.gif01;
        video = Dia10.video01;
        // Used only for the spoken announcement when moving on to P2.
        ejercicioNext = Dia10.ejercicio02;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // These final copies are captured by the info listener and sent as the detail screen's
        // extras.
        final String titulo = ejercicio;
        final String descripcion = desc;
        final String gifPath = gif;
        final String videoPath = video;

        ImageView equipImage = view.findViewById(R.id.ejer1);
        equipImage.setImageResource(R.drawable.ic_tool_8);
        // Highlights this step's icon (ejer1); the height is in pixels.
        equipImage.getLayoutParams().height = 100;
        equipImage.getLayoutParams().height = 100;

        view.findViewById(R.id.info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // The countdown stays paused after returning from the details until continuar is
                // pressed.
                isPaused = true;

                Intent fullscreenIntent = new Intent(getContext(), DetailActCls.class);
                fullscreenIntent.putExtra("titulo", titulo);
                fullscreenIntent.putExtra("desc",descripcion);
                fullscreenIntent.putExtra("gif",gifPath);
                fullscreenIntent.putExtra("video",videoPath);
                startActivity(fullscreenIntent);
            }
        });

        // The voz and pito switches read as true when never set. Integer.parseInt throws
        // NumberFormatException unless Dia10.timeSerie is a whole number.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        duration = Integer.parseInt(Dia10.timeSerie);

        view.findViewById(R.id.continuar).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Restarts from the last saved remaining time rather than from the full duration.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused&&!isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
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
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }

        });

        view.findViewById(R.id.pausa).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Only sets the flag; the running timer cancels on its next tick, keeping
                // timeRemaining for continuar.
                isPaused = true;
            }
        });

        view.findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Behaves like pausa: it pauses without setting isCanceled and loads no fragment.
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        view.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Both flags stop the running timer before the screen is replaced by P2.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    text += ejercicioNext;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P2());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Flips the bar so it drains toward the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Must exist before any prompt plays, since the field starts as null and every voice path
        // calls initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // This local shadows the field and holds milliseconds, so the tick below must use
        // M1.this.duration to get seconds.
        long duration = this.duration * 1000;
        new CountDownTimer(duration, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With 30 s and 15000 ms left, progress is 15000 / 300 = 50. Using the local
                    // millisecond value instead would make the bar read near 0.
                    int progress = (int) (millisUntilFinished / (M1.this.duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }

            }
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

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

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown; only continuar starts it again.
        isPaused = true;
    }

    /**
     * Runs from onFinish of whichever timer ran out. It zeroes the bar, plays the whistle and
     * speaks the next exercise when each is enabled, then loads P2.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            text += ejercicioNext;
            ttsManager.initQueue(text);
        }
        loadFragment(new P2());
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the content_main fragment without a back stack entry, so Back does not return
        // here.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
