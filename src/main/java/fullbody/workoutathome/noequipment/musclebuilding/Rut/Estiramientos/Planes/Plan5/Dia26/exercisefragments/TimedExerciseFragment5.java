/*
 * Shows one exercise taken from the static fields of Dia26 and runs a countdown whose length in
 * seconds is parsed from Dia26.timeSerie. All timers and click handlers share three fields:
 * isPaused, isCanceled and timeRemaining. Pausing only raises a flag, and a running timer cancels
 * itself on its next tick once it sees that flag. The continue button then starts a fresh timer
 * from the saved timeRemaining. Speech goes through a single TTSManager and is gated by the "voz"
 * preference, the closing whistle is gated by "pito", and every way off this screen replaces the
 * fragment through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.exercisefragments;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.p.P6;

/**
 * Timed screen for the fifth exercise of Dia26. It counts down Dia26.timeSerie seconds, then moves
 * on to P6. The left button goes back to P5 and the right
 * button skips ahead to P6.
 */
public class TimedExerciseFragment5 extends Fragment {

    /**
     * Created and initialised near the end of onCreateView, before the first timer starts; every
     * spoken cue, including the one in onCountdownFinish, goes through it.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Full exercise length in seconds; the progress formula divides by duration * 10, so it has to
     * stay above zero.
     */
    private int duration;
    /**
     * Raised by pause, info, navigation and onPause; a running timer that sees it true cancels
     * itself instead of updating the screen.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right buttons just before leaving, and cleared again by
     * continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the screen; continue restarts the countdown
     * from this value, which stays 0 until a tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    /**
     * Filled from Dia26 in onCreateView; ejercicioNext is the name spoken when moving forward.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // Read once at creation, so later changes to Dia26 reach this screen only when it is
        // recreated.
        ejercicio = Dia26.ejercicio05;
        desc = Dia26.desc05;
        gif = Dia26.gif05;
        video = Dia26.video05;
        ejercicioNext = Dia26.ejercicio06;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = root.findViewById(R.id.gifImageView);

        // Glide loads the gif into the view asynchronously; onStart then starts its animation.
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies captured by the info listener, holding the values as they were when the
        // view was built.
        String title = ejercicio;
        String description = desc;
        String gifUrl = gif;
        String videoUrl = video;


        // Gives view ejer5 a new image and a fixed height of 100, in LayoutParams pixels, before
        // the view is first laid out.
        ImageView ejer = root.findViewById(R.id.ejer5);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ejer.getLayoutParams().height = 100;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening the details screen pauses the countdown: the timer cancels itself on its
                // next tick, and the user resumes with the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Integer.parseInt throws NumberFormatException unless timeSerie holds a decimal integer;
        // "30" gives 30 seconds.
        duration = Integer.parseInt(Dia26.timeSerie);

        ImageView imageBtn = root.findViewById(R.id.continuar);
        imageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Resumes by clearing both flags and building a new timer for the saved
                // timeRemaining milliseconds, ticking every 100 ms; the paused timer is not
                // reused.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long seconds = timeRemaining;
                CountDownTimer myCountDownTimer = new CountDownTimer(seconds, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Same tick logic as the first timer, except that this timer's total comes
                        // from timeRemaining and not from duration.
                        if (!isPaused && !isCanceled) {
                            // Actualizar el TextView
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar el ProgressBar
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            // The divisor still uses the full duration, so the bar picks up at the
                            // fraction reached before the pause.
                            progressBar.setProgress(progressValue);
                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // cancelar el temporizador si se canceló la actividad o se pausó
                            this.cancel();
                        }
                    }

                    public void onFinish() {
                        // Reaching zero hands off to onCountdownFinish, which moves on to P6.
                        onCountdownFinish();
                    }
                };
                myCountDownTimer.start();

                // "voz" defaults to true, so speech stays on unless the preference was saved as
                // false.
                if (sharedPref.getBoolean("voz", true)) {

                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);

                }

            }
        });


        ImageView imageBtn_pausa = root.findViewById(R.id.pausa);
        imageBtn_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pause only stops the animation and raises isPaused; timeRemaining keeps the last
                // shown value for continue.
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {

                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);

                }
                isPaused = true;
            }
        });


        ImageView imageBtnLeft = root.findViewById(R.id.left);
        imageBtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags go up before the fragment is replaced, so the running timer cancels
                // itself at its next tick rather than keep updating this screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // Going back announces the current exercise, ejercicio, after the pausa
                    // string, not the next one.
                    String nursiguiente = ejercicio;
                    ttsManager.initQueue(pausa + nursiguiente);
                }
                Fragment fragment = new P5();
                loadFragment(fragment);
            }
        });


        ImageView imageBtnRight = root.findViewById(R.id.right);
        imageBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // Skipping forward announces ejercicioNext, as onCountdownFinish does, but
                    // plays no whistle.
                    String nursiguiente = ejercicioNext;
                    ttsManager.initQueue(pausa + nursiguiente);
                }
                Fragment fragment = new P6();
                loadFragment(fragment);
            }
        });


        progressBar = root.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the fill drains from the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // Inicialización del TextToSpeech
        ttsManager = new TTSManager();
        // Must run before the timer below starts, because its onFinish speaks through ttsManager;
        // the listeners above fire only after onCreateView returns, so they also see it set.
        ttsManager.init(getContext());


        // Computed in int and then widened; 30 seconds gives 30000 ms.
        long seconds = duration * 1000;
        // The first countdown starts as soon as the view is built, ticking every 100 ms, without
        // waiting for onStart.
        CountDownTimer myCountDownTimer = new CountDownTimer(seconds, 100) {
            public void onTick(long millisUntilFinished) {
                // The shown seconds truncate, so 29950 ms left shows 29.
                if (!isPaused && !isCanceled) {
                    // Actualizar el TextView
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar el ProgressBar
                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    // With duration 30 the divisor is 300: 30000 ms left gives 100, 15000 gives 50
                    // and 299 gives 0; a duration of 0 would divide by zero here.
                    progressBar.setProgress(progressValue);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;

                } else {
                    // cancelar el temporizador si se canceló la actividad o se pausó
                    this.cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        myCountDownTimer.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Animation follows visibility; it is stopped again in onStop and onPause.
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
        // Leaving the screen pauses the countdown, and no onResume restarts it, so the user
        // presses continue on return.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Empties the bar, since the last tick can leave a small nonzero value.
        progressBar.setProgress(0);

        // "pito" defaults to true, like "voz".
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String nursiguiente = ejercicioNext;
            ttsManager.initQueue(pausa + nursiguiente);
        }
        Fragment fragment = new P6();
        loadFragment(fragment);
    }


    /**
     * Replaces whatever fills content_main in the host activity, without adding to the back stack;
     * getActivity() requires this fragment to still be attached.
     */
    public void loadFragment(Fragment fragment) {
        // Cargar el nuevo fragmento
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
