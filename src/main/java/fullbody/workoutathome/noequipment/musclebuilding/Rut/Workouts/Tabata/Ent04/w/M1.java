/*
 * Shows one timed exercise from the Tabata04Act sequence: its title and looping animation, a
 * countdown and a progress bar. onCreateView reads the exercise data from static fields on
 * Tabata04Act, wires the buttons and starts a countdown of timeSerie seconds. Every click handler
 * and every timer reads and writes the shared isPaused, isCanceled and timeRemaining fields. A
 * timer that sees either flag set cancels itself on its next tick. When the countdown ends, or the
 * user taps right, the fragment optionally whistles and announces the next exercise, then replaces
 * itself with P2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent04.w;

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
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent04.Tabata04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent04.p.P2;

public class M1 extends Fragment {

    private GifImageView gifImageView;

    private TextView textView;
    /**
     * Exercise data copied from Tabata04Act on creation. ejercicioNext is only used to build the
     * spoken announcement before moving on.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, left, right and onPause. Any running timer checks it on each tick, so
     * setting it stops the countdown within about 100 ms.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving for another fragment. It stops the timer the same way isPaused does,
     * and continuar clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last live tick. continuar starts a new timer from this value.
     */
    private long timeRemaining = 0;
    /**
     * Length of the exercise in seconds, parsed from Tabata04Act.timeSerie.
     */
    private int duration;

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata, container, false);

        // These static fields must already hold this exercise's values when the fragment is
        // created, because they are read only once here.
        ejercicio = Tabata04Act.ejercicio01;
        desc = Tabata04Act.desc01;
        gif = Tabata04Act.gif01;
        video = Tabata04Act.video01;

        ejercicioNext = Tabata04Act.ejercicio02;

        TextView tituloEjercicio = view.findViewById(R.id.titulo);
        tituloEjercicio.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Effectively final local copies, so the anonymous info listener can capture them. The
        // local gif shadows the field of the same name.
        String titulo = ejercicio;
        String desc01 = desc;
        String gif = this.gif;
        String video = this.video;

        ImageView ejer1 = view.findViewById(R.id.ejer1);
        // Marks the ejer1 position in the exercise strip. The height is set in raw pixels.
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ejer1.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing here stops the timer while DetailActCls is open. On return the countdown
                // stays stopped until continuar is tapped.
                isPaused = true;

                Intent intent = new Intent(getContext(),DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException during view creation if timeSerie is not a plain integer.
        duration = Integer.parseInt(Tabata04Act.timeSerie);

        ImageView playPauseButton = view.findViewById(R.id.continuar);
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // resume from where the previous timer stopped
                long timeToRun = timeRemaining;

                // Each tap builds a fresh timer that ticks every 100 ms. The old timer has already
                // cancelled itself once it saw the pause flag.
                CountDownTimer countDownTimer = new CountDownTimer(timeToRun, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // The "voz" preference defaults to true, so speech is on unless it was stored as
                // false.
                if(sharedPref.getBoolean("voz", true)) {
                    String stringToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(stringToSpeak);}
            }
        });

        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)) {
                    String stringToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(stringToSpeak);}

                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // In this fragment the left button behaves exactly like pause.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)) {
                    String stringToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(stringToSpeak);}

                isPaused = true;
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the replacement, so the live timer cancels on its next
                // tick instead of running on against the replaced view.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String string = getResources().getString(R.string.pausa);
                    String stringToSpeak = string + ejercicioNext;
                    ttsManager.initQueue(stringToSpeak);}

                loadFragment(new P2());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating 180 degrees flips the side from which the bar empties as the remaining time
        // falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Assigned after the click listeners that use it. Clicks are delivered only after
        // onCreateView returns, so the field is set by then.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The duration in seconds converted to milliseconds, for example 20 s gives 20000 ms.
        long timeToRun = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(timeToRun, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the full duration
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Example with duration 20: the divisor is 200, so 20000 ms gives 100 and 9950
                    // ms gives 49, because of integer division.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // The countdown starts as soon as the view is built, before onStart runs.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation. A countdown stopped by onPause stays stopped until
        // continuar is tapped.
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
        // Leaving the foreground flags a pause, so the timer stops at its next tick.
        isPaused = true;
    }

    /**
     * Runs from the timer's onFinish. "pito" and "voz" both default to true, so the whistle and
     * the announcement play unless they were turned off.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if(sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getContext());

        if(sharedPref.getBoolean("voz", true)) {
            String string = getResources().getString(R.string.pausa);
            String stringToSpeak = string + ejercicioNext;
            ttsManager.initQueue(stringToSpeak);
        }
        loadFragment(new P2());
    }

    /**
     * Swaps the fragment in the host activity's content_main container. commit schedules the swap
     * rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
