/*
 * Drives the sixth timed exercise of the day: a countdown of timeSerie seconds with a seconds
 * label, a rotated progress bar and a GIF. The first timer starts in onCreateView, and later
 * timers are created only by the resume control. All of them share the isPaused and isCanceled
 * flags and the timeRemaining value with the click handlers and onPause. Pausing works by raising
 * a flag that the live timer reads on its next tick before cancelling itself. Finishing or
 * navigating away replaces the fragment in content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.pause.ExercisePauseFragment06;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.pause.ExercisePauseFragment07;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Screen for the sixth exercise of the day. Its data is read from the *06 fields of Dia04ActTime,
 * and it links back to ExercisePauseFragment06 and forward to ExercisePauseFragment07.
 */
public class M6 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds per set from Dia04ActTime.timeSerie; used for the first timer's length and in every
     * progress calculation.
     */
    private int duration;

    /**
     * Filled from the *06 statics; ejercicioNext comes from ejercicio07 and is spoken when moving
     * forward.
     */
    String ejercicio, ejercicioNext, desc, video, gif;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Every timer checks this on each tick and cancels itself once it is set.
     */
    private boolean isPaused = false;
    /**
     * Set alongside isPaused when the user leaves by back or next; cleared only when resume is
     * pressed.
     */
    private boolean isCanceled = false;
    /**
     * Last live milliseconds left. Resume starts from it, and it is 0 before any tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia04ActTime.ejercicio06;
        desc = Dia04ActTime.desc06;
        gif = Dia04ActTime.gif06;
        video = Dia04ActTime.video06;
        ejercicioNext = Dia04ActTime.ejercicio07;

        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide puts the GIF from the gif string into the same view whose animation the lifecycle
        // methods and the buttons start and stop.
        Glide.with(this).load(gif).into(gifImageView);

        // The listener below captures these locals, so the detail screen receives the values
        // current when the view was created.
        String finalEjercicio = ejercicio;
        String finalDesc = desc;
        String finalGif = gif;
        String finalVideo = video;

        ImageView imageView = view.findViewById(R.id.ejer6);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // The ejer6 icon is set to 100 pixels high, since layout params heights are in pixels.
        imageView.getLayoutParams().height = 100;

        LinearLayout Activar = view.findViewById(R.id.info);
        Activar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The flag makes the running timer cancel itself, so time is kept while
                // DetailActCls is in front.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalEjercicio);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-integer timeSerie makes parseInt throw NumberFormatException; "45" gives a 45 s
        // countdown.
        duration = Integer.parseInt(Dia04ActTime.timeSerie);

        ImageView Continuar = view.findViewById(R.id.continuar);
        Continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation(); // Reanudar la animación
                isPaused = false;
                isCanceled = false;

                // Resume builds a new timer, because the paused one has already cancelled itself.
                // For example, with 8300 ms saved, the new timer counts down from 8300 ms.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // With duration 45 the divisor is 450, so 45000 ms maps to 100 and
                            // 9000 ms maps to 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            // Si el temporizador está en pausa o ha sido cancelado, detenerlo
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Spoken feedback stays on until the "voz" preference is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView Pausar = view.findViewById(R.id.pausa);
        Pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Only the flag changes; the live timer notices it on its next tick and stops,
                // keeping timeRemaining for resume.
                isPaused = true;
            }
        });

        ImageView Before = view.findViewById(R.id.left);
        Before.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags are set first so the still-running timer cancels on its next tick.
                // Otherwise it could later fire onFinish and load ExercisePauseFragment07.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    // On back the spoken text uses this screen's own exercise name after the pausa
                    // string.
                    String text = pauseText + ejercicio;
                    ttsManager.initQueue(text);
                }

                // Back returns to the rest screen that comes before this exercise.
                Fragment selectedFragment = new ExercisePauseFragment06();
                loadFragment(selectedFragment);
            }
        });

        ImageView Next = view.findViewById(R.id.right);
        Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    String text = pauseText + ejercicioNext;
                    ttsManager.initQueue(text);
                }

                // Skips the rest of the countdown and opens the rest screen ahead of exercise
                // seven.
                loadFragment(new ExercisePauseFragment07());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar shrink toward the other side as progress drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds, for example 45 to 45000; the multiplication is done in
        // int before widening to long.
        long durationMillis = duration * 1000;

        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Shows whole seconds by truncation, so 44999 ms reads "44".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Each live tick stores the time left so a resume can carry on from there.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si el temporizador está en pausa o ha sido cancelado, detenerlo
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Shares the finish handling with any timer started by resume.
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Visibility restarts only the GIF; the countdown waits for the resume control.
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
        // Leaving the foreground pauses the countdown, and only resume starts it again.
        isPaused = true;
    }

    /**
     * Runs at zero. It resets the bar, plays the optional whistle, speaks the next exercise name,
     * and then swaps in ExercisePauseFragment07.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pauseText = getResources().getString(R.string.pausa);
            String text = pauseText + ejercicioNext;
            ttsManager.initQueue(text);
        }
        loadFragment(new ExercisePauseFragment07());
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the fragment in the activity's content_main container; commit schedules the
        // change rather than applying it immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
