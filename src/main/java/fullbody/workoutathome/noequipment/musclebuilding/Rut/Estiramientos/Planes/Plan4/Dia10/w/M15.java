/*
 * Shows the timed screen for Dia10's exercise 15, which has no following exercise: title, GIF and
 * a Dia10.timeSerie-second countdown shown as seconds and a rotated bar. The right button is
 * hidden, and when time runs out the screen shows and speaks the end text and hands over to
 * MFinal. As on the other exercise screens, pause and navigation only raise flags that the running
 * timer checks on each tick and then cancels itself. timeRemaining lets continuar start a new
 * timer from the last displayed point.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.exercises.MFinal;

/**
 * Holds no next-exercise name because this screen ends the sequence.
 */
public class M15 extends Fragment
{
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Seconds for this exercise. It also scales remaining milliseconds into a progress value.
     */
    private int duration;
    String ejercicio;
    String desc;
    String gif;
    String video;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;

    /**
     * Checked on every tick. True makes the timer cancel itself without touching the views.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left button. continuar clears it.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time seen while running. It starts at 0 and only ticks change it.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read from Dia10's static exercise-15 fields, which must be populated first.
        ejercicio = Dia10.ejercicio15;
        desc = Dia10.desc15;
        gif = Dia10.gif15;
        video = Dia10.video15;

        TextView tvTitulo = view.findViewById(R.id.titulo);
        tvTitulo.setText(ejercicio);

        // The local shadows the field but holds the same view object.
        GifImageView gifImageView = view.findViewById(R.id.gifImageView);
        this.gifImageView = gifImageView;
        Glide.with(this).load(gif).into(gifImageView);

        // These are captured for the info click and sent to DetailActCls as intent extras.
        final String titulo = ejercicio;
        final String textDesc = desc;
        final String gif = this.gif;
        final String video = this.video;

        ImageView ejercicioImage = view.findViewById(R.id.ejer15);
        ejercicioImage.setImageResource(R.drawable.ic_tool_8);
        // The height of 100 is in pixels.
        ejercicioImage.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // Viewing the details pauses the count until continuar is pressed.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", textDesc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must be a non-zero integer string because it divides the remaining time below.
        duration = Integer.parseInt(Dia10.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared so the replacement timer can drive the display.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resume the countdown from the time left when it was paused
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20 the divisor is 200: 20000 ms gives 100, 10000 ms
                            // gives 50.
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

                // Speech is on unless "voz" has been stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String say = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(say);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String say = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(say);
                }

                // The running timer stops at its next tick, about 100 ms later, and timeRemaining
                // keeps the last shown value.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags make the running timer cancel itself before this screen is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String say = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(say);
                }
                // Returns to P15 with the current exercise announced.
                M15.this.loadFragment(new P15());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Hidden because exercise 15 has no next screen to skip to. Finishing the countdown is the
        // way forward.
        right.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar empties from the flipped side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        // Listeners reach ttsManager only on click, after this initialisation.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // 20 seconds becomes 20000 ms. The multiplication happens in int.
        long initialDuration = duration * 1000;

        // Full-length timer with 100 ms ticks. Displayed seconds are truncated, so 19999 ms shows
        // 19.
        CountDownTimer countDownTimer = new CountDownTimer(initialDuration, 100) {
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
        // The field was assigned in onCreateView, which precedes onStart.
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
        // The count stays paused when the screen returns, until continuar is pressed.
        isPaused = true;
    }

    /**
     * Unlike the earlier exercises, the end replaces the timer digits with the end string and
     * freezes the GIF before the whistle and spoken end cue, then loads MFinal.
     */
    private void onCountdownFinish()
    {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String say = getResources().getString(R.string.end);
            ttsManager.initQueue(say);
        }

        loadFragment(new MFinal());
    }

    /**
     * Needs an attached fragment for getActivity(). The swap in R.id.content_main is applied
     * asynchronously after commit.
     */
    public void loadFragment(Fragment fragment)
    {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
