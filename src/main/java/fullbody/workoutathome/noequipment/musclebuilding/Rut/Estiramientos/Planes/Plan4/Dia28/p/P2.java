/*
 * Runs the rest countdown before the day's second exercise. It reads that exercise's name,
 * description, gif and video, and the rest length, from static fields on Dia28. onCreateView
 * starts one timer at once. The pause, info, arrow and onPause paths stop it only by setting
 * isPaused or isCanceled, which each tick checks before touching the screen. The continue button
 * clears both flags and starts a fresh timer from timeRemaining. Every exit goes through
 * loadFragment, which swaps whatever sits in content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.exercise.ExerciseTimerFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.exercise.ExerciseTimerFragment2;

/**
 * Rest screen shown before exercise 2 of this day. It counts down Dia28.timePause seconds, then
 * replaces itself in content_main with ExerciseTimerFragment2. The arrows jump back to
 * ExerciseTimerFragment or forward to ExerciseTimerFragment2.
 */
public class P2 extends Fragment {

    /**
     * Animation starts in onStart and the continue handler. It stops in onStop, onPause, the pause
     * button and the info panel.
     */
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds. It also scales the progress value in every tick.
     */
    private int duration;
    private TextView textView;
    /**
     * Checked by every tick of both timers. It is set by pause, info, the arrows and onPause, and
     * cleared only by the continue button.
     */
    private boolean isPaused = false;
    /**
     * Set only together with isPaused by the arrow buttons, just before the screen is replaced. It
     * is cleared again by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused. The resumed timer starts from it, so
     * it stays 0 until the first such tick.
     */
    private long timeRemaining = 0;

    String ejercicioName;
    /**
     * Name of exercise 1, used only as the spoken cue when going back.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 01 supplies only the back announcement. The 02 fields describe the exercise
        // this pause leads into.
        ejercicio0Name = Dia28.ejercicio01;
        ejercicioName = Dia28.ejercicio02;
        ejercicioDesc = Dia28.desc02;
        ejercicioGif = Dia28.gif02;
        ejercicioVideo = Dia28.video02;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the ejer2 indicator with a red-tinted icon and sets its layout height to 100
        // pixels.
        ImageView ejer2 = view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        final ViewGroup.LayoutParams params = ejer2.getLayoutParams();
        final int pixelsHeight = 100;
        params.height = pixelsHeight;

        // Final copies so the anonymous listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown first. The timer then stays stopped on
        // return until continue is pressed, because no lifecycle method clears isPaused.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // The "voz" key gates every spoken cue and "pito" gates the whistle. Both read as true
        // when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia28.timePause must parse as a positive integer. parseInt throws on non-numeric text,
        // and 0 would make the integer division in onTick throw.
        duration = Integer.parseInt(Dia28.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Flipped so the bar drains in the opposite direction to its default fill.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int arithmetic before widening to long. A rest of 30 gives 30000 ms, ticked
        // every 100 ms.
        long millisInFuture = duration * 1000;
        long countDownInterval = 100;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Sets only isPaused, so the next tick cancels that timer. The displayed time and
                // timeRemaining keep the last ticked value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(message);
                }
            }
        });

        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised so the running timer cancels itself on its next tick
                // instead of updating the view after the replace.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String atras = ejercicio0Name;
                    ttsManager.initQueue(atras);
                }

                loadFragment(new ExerciseTimerFragment());
            }
        });

        ImageView adelante = view.findViewById(R.id.right);
        adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping forward announces exercise 2 by name and loads its timer straight away.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String adelante = ejercicioName;
                    ttsManager.initQueue(adelante);
                }

                loadFragment(new ExerciseTimerFragment2());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(message);
                }

                // Pressing continue starts a new timer each time. Ticks only stop through the
                // flags, not through a stored timer reference.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last ticked value. Its onFinish skips the whistle and voice and
                // goes straight to ExerciseTimerFragment2.
                new CountDownTimer(timeRemaining, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the rest still left. With duration 30 and 15000 ms
                            // remaining: 15000 / (30 * 10) = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new ExerciseTimerFragment2());
                    }
                }.start();

            }
        });

        // Initial countdown, started as soon as the view is built.
        new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 7500 ms shows "7".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {

                    // Only this first timer plays the whistle and speaks the next exercise's name
                    // on finishing.
                    if (sharedPref.getBoolean("pito", true)) {
                        SoundPool.playWhistle(getContext());
                    }
                    if (sharedPref.getBoolean("voz", true)) {
                        String ejercicioAct = ejercicioName;
                        ttsManager.initQueue(ejercicioAct);
                    }

                // Empties the bar, since the last tick can leave a small positive value. For
                // example, 100 ms over 30 s gives 100 / 300 = 0, but 100 ms over 5 s gives 2.
                progressBar.setProgress(0);
                loadFragment(new ExerciseTimerFragment2());

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif. isPaused is left as it was, so a countdown halted in onPause
        // resumes only through continue.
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
        // Leaving the screen halts the countdown through the flag, so its ticks stop updating
        // views.
        isPaused = true;
    }

    /**
     * Uses getActivity(), so it must run while the fragment is attached. commit schedules the
     * replace instead of running it immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
