/*
 * Counts down a rest period of Dia06.timePause seconds before exercise 02, showing its name and
 * animated GIF, then swaps M2 into content_main. The click listeners and the two countdown timers
 * share state through fields. The pause, info, left and right handlers raise isPaused or
 * isCanceled, and a running timer checks those flags on each tick and cancels itself. Continuar
 * clears both flags and starts a fresh timer from the saved timeRemaining. Spoken cues go through
 * TTSManager only when the "voz" preference is on, and the end whistle only when "pito" is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.exerciseTimer.ExerciseFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.w.M2;

/**
 * Pause screen shown before the second exercise of the day; left goes back to ExerciseFragment,
 * right or timer
 * end goes on to M2.
 */
public class P2 extends Fragment {


    /**
     * Holds exercise 01's name, which left announces, plus exercise 02's name, description, GIF
     * and video, all copied from Dia06's static fields in onCreateView.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif,
            ejercicioVideo;

    private GifImageView gifImageView;

    private TextView textView;
    private ProgressBar progressBar;

    /**
     * Rest length in whole seconds; it sets the first timer's length and is also the base of the
     * progress divisor on every tick.
     */
    private int duration;


    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by continuar; timers are never
     * cancelled directly but stop on the next tick that sees it.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, which also leave the screen, so a timer that is still running
     * stops itself on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran; it stays 0 until the first tick and is the
     * length of the timer that continuar creates.
     */
    private long timeRemaining = 0;

    private SharedPreferences sharedPref;

    /**
     * Builds the screen, wires every control and starts the first countdown at once, so the rest
     * period starts when the view is created.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Copied each time the view is created, so these reflect Dia06's static values at that
        // moment.
        ejercicio0Name = Dia06.ejercicio01;
        ejercicioName = Dia06.ejercicio02;
        ejercicioDesc = Dia06.desc02;
        ejercicioGif = Dia06.gif02;
        ejercicioVideo = Dia06.video02;


        TextView title = rootView.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the ejer2 indicator and sets its height through its layout params, where 100 means
        // 100 pixels.
        ImageView igif = rootView.findViewById(R.id.ejer2);
        igif.setImageResource(R.drawable.ic_ejercicios);
        igif.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        igif.getLayoutParams().height = 100;

        // These final locals let the anonymous info listener capture the values current at view
        // creation.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        // handle click
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details stops the GIF and pauses the countdown; coming back from
                // DetailActCls does not resume it, only continuar does.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });


        TextView pText = rootView.findViewById(R.id.textPausa);
        pText.setText(R.string.preparate);

        // PREFERENCES
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // get countdown duration from the day's pause setting
        duration = Integer.parseInt(Dia06.timePause);

        // match progressbar with timer
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar, whose progress falls as time runs out, drains from the
        // other side.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // TIMER
        final long timerParam = duration * 1000;

        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause only sets the flag; the remaining time is already in timeRemaining, and
                // the timer stops itself within one 100 ms tick.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(str);
                }
            }
        });

        // LEFT
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags go up before the replacement so the active timer cancels itself; the
                // name spoken here is exercise 01's.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new ExerciseFragment());

            }
        });

        // RIGHT
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the countdown: it stops the timer through the flags, announces
                // exercise 02 and shows M2 at once.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M2());

            }
        });

        // CONTINUAR
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(str);
                }

                // Clearing both flags before the new timer starts lets its ticks run, while the
                // timer that was stopped stays cancelled.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved time; for example, if pause came with 12,400 ms left, the
                // new timer runs for 12,400 ms.
                long timerParam = timeRemaining;

                // start timing
                CountDownTimer timer;
                timer = new CountDownTimer(timerParam, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the percent of the rest period still left: with duration
                            // 30, 12,000 ms left gives 12000 / 300 = 40.
                            int state = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(state);

                            timeRemaining = millisUntilFinished; // save remaining time

                        }
                    }

                    // At this end the code goes straight to M2, with no whistle, spoken name or
                    // progress reset.
                    public void onFinish() {
                        // end stopwatch
                        loadFragment(new M2());
                    }
                };
                timer.start();
            }
        });

        // start timing
        CountDownTimer timer2 = new CountDownTimer(timerParam, 100) {
            // Ticks every 100 ms over duration * 1000 ms; the label truncates to whole seconds, so
            // 29,950 ms reads "29".
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int state = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(state);

                    // save remaining time
                    timeRemaining = millisUntilFinished;
                }
            }

            // Plays the whistle and announces exercise 02 only if their preferences are on; both
            // default to on when unset.
            public void onFinish() {
                // end stopwatch
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar, because the last tick can leave a value above zero: with
                // duration 1, a tick at 90 ms leaves 90 / 10 = 9.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        };
        timer2.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF when the fragment becomes visible again; the countdown stays
        // stopped until continuar.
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
        // Flags the countdown as paused when the fragment leaves the foreground, so it stops on
        // its next tick.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main without adding to the back stack; because it goes
     * through getActivity(), the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
