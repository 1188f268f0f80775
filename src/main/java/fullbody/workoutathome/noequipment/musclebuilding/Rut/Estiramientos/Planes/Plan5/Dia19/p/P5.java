/*
 * Runs a pausable rest countdown before the exercise in Dia19's fifth slot. Buttons and lifecycle
 * callbacks only flip isPaused and isCanceled; each timer reads those flags on every tick and
 * calls cancel() on itself, so a stop takes effect one tick late. Ticks record the time left in
 * timeRemaining, and continuar uses it to start a replacement timer. Only the first timer's
 * onFinish whistles and announces the exercise before moving on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.exercises.ExerciseFragment5;

/**
 * Pause screen shown before the fifth exercise of day 19: counts down the rest from
 * Dia19.timePause, then swaps itself for ExerciseFragment5. The left and right buttons go to M4 or
 * ExerciseFragment5 at once.
 */
public class P5 extends Fragment {

    /**
     * ejercicio0Name is the fourth exercise's name, spoken only by the left button; the rest
     * describe the fifth.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Written on each tick that does not cancel; this is the point continuar resumes from.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read from static fields of Dia19 each time the view is created.
        ejercicio0Name = Dia19.ejercicio04;
        ejercicioName = Dia19.ejercicio05;
        ejercicioDesc = Dia19.desc05;
        ejercicioGif = Dia19.gif05;
        ejercicioVideo = Dia19.video05;

        TextView titleView = (TextView) view.findViewById(R.id.titulo);
        titleView.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // The ejer5 icon gets ic_ejercicios tinted with color_rojo_dark through SRC_IN, plus a
        // fixed height of 100 pixels set before layout.
        ImageView exer = view.findViewById(R.id.ejer5);
        exer.setImageResource(R.drawable.ic_ejercicios);
        exer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        exer.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Captured by the info listener and passed to DetailActCls as the titulo, desc, gif and
        // video extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Stops the countdown while the detail screen is open. Coming back does not
                // restart it; continuar does.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Whole seconds of rest. A timePause of "20" yields 20 and a totalTime of 20000 ms, and
        // any text parseInt rejects throws NumberFormatException here.
        duration = Integer.parseInt(Dia19.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar shrinks toward the opposite end from its default.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // The TTSManager is set up once here and is used by every announcement below.
        ttsManager.init(getContext());

        long totalTime = duration * 1000;

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing only sets the flag. The timer notices on its next tick and stops, and
                // the last stored timeRemaining is kept.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString
                            (R.string.sn_pause);
                    ttsManager.initQueue(message);
                }
            }
        });

        ImageView anterior = view.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Cancelling keeps the live countdown from later loading ExerciseFragment5 on top
                // of M4.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The left button names the previous exercise, not the one this pause comes
                    // before.
                    String message = ejercicio0Name;
                    ttsManager.initQueue(message);
                }
                loadFragment(new M4());
            }
        });

        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Prevents the old timer's onFinish from replacing ExerciseFragment5 a second time.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String message = ejercicioName;
                    ttsManager.initQueue(message);
                }
                loadFragment(new ExerciseFragment5());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString
                            (R.string.sn_weiter);
                    ttsManager.initQueue(message);
                }
                gifImageView.startAnimation();
                // Flags are reset first so that the replacement timer's first tick does not cancel
                // it.
                isPaused = false;
                isCanceled = false;

                // A copy of the field for the constructor; the ticks keep updating the field
                // itself through P5.this.
                long timeRemaining = P5.this.timeRemaining;

                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same scale as the first timer: with duration 20, 7500 ms left gives
                            // 7500 / 200 = 37, and the text shows 7.
                            int i = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(i);
                            P5.this.timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Reaching zero after a resume goes straight to ExerciseFragment5, with no
                        // whistle or announcement.
                        loadFragment(new ExerciseFragment5());
                    }
                }.start();
            }
        });

        // Started right away with the full totalTime. It is the only timer until continuar is
        // pressed.
        new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int i = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(i);
                    P5.this.timeRemaining = millisUntilFinished;
                }

            }

            @Override
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle plays only while the "pito" preference is on, which is its
                    // default.
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String message = ejercicioName;
                    ttsManager.initQueue(message);
                }
                // Zeroed so the bar ends empty, whatever the last tick showed.
                progressBar.setProgress(0);
                loadFragment(new ExerciseFragment5());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts just the gif; the countdown is resumed only by continuar.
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
        // Leaving the foreground, for example when DetailActCls opens, stops the countdown the
        // same way the pause button does.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces content_main in the host activity. getActivity() must not be null, so callers
        // must run while the fragment is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
