/*
 * Runs the rest countdown before the day's third exercise, using Dia28's 03 fields and
 * Dia28.timePause. A timer begins in onCreateView and writes the seconds, progress and
 * timeRemaining on each tick while neither isPaused nor isCanceled is set. Pausing, opening the
 * info screen, leaving through an arrow, or onPause raise those flags so the next tick cancels.
 * Continue lowers them and starts another timer from timeRemaining. Navigation always replaces the
 * content_main container through loadFragment.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.exercise.ExerciseTimerFragment2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.exercise.ExerciseTimerFragment3;

/**
 * Rest screen shown before exercise 3 of this day. It counts down Dia28.timePause seconds, then
 * replaces itself in content_main with ExerciseTimerFragment3. The arrows jump back to
 * ExerciseTimerFragment2 or forward to ExerciseTimerFragment3.
 */
public class P3 extends Fragment {

    /**
     * Started in onStart and by continue. Stopped in onStop, onPause, the pause button and the
     * info handler.
     */
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds, reused as the divisor scale for progress.
     */
    private int duration;
    private TextView textView;
    /**
     * Shared by both timers' onTick. Any set flag makes the running timer cancel itself. Only
     * continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Raised with isPaused only by the arrow buttons, just before this fragment is swapped out.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time recorded by an unpaused tick. It is the start value for the resumed
     * timer and is 0 before any tick.
     */
    private long timeRemaining = 0;

    String ejercicioName;
    /**
     * Name of exercise 2, spoken only when the back arrow is used.
     */
    String ejercicio0Name;

    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The 02 name feeds only the back announcement. The 03 fields fill this screen and the
        // detail intent.
        ejercicio0Name = Dia28.ejercicio02;
        ejercicioName = Dia28.ejercicio03;
        ejercicioDesc = Dia28.desc03;
        ejercicioGif = Dia28.gif03;
        ejercicioVideo = Dia28.video03;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the ejer3 indicator with the red-tinted exercise icon and a 100-pixel layout
        // height.
        ImageView ejer3 = view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        final ViewGroup.LayoutParams params = ejer3.getLayoutParams();
        final int pixelsHeight = 100;
        params.height = pixelsHeight;

        // Final locals captured by the info listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Pauses the countdown before opening the detail activity with the titulo, desc, gif and
        // video extras. Returning does not clear isPaused, so the user must press continue.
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

        // "voz" gates spoken cues and "pito" gates the whistle. Both are treated as on when
        // absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Must be a positive integer string. Non-numeric text throws in parseInt, and zero would
        // throw on the division in onTick.
        duration = Integer.parseInt(Dia28.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar empties in the reverse direction.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // int product widened to long. For example, 20 seconds gives 20000 ms at 100 ms per tick.
        long millisInFuture = duration * 1000;
        long countDownInterval = 100;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Pausing leaves isCanceled clear and freezes the display at the last tick, which
                // continue then resumes from.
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
                // Raising both flags makes the current timer cancel on its next tick instead of
                // writing to views after the replace.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String atras = ejercicio0Name;
                    ttsManager.initQueue(atras);
                }

                loadFragment(new ExerciseTimerFragment2());
            }
        });

        ImageView adelante = view.findViewById(R.id.right);
        adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Announces exercise 3 and loads its timer at once, skipping the remaining rest.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String adelante = ejercicioName;
                    ttsManager.initQueue(adelante);
                }

                loadFragment(new ExerciseTimerFragment3());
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

                // Every press starts another timer. Running ones are stopped only through the
                // shared flags.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // This resumed timer's onFinish goes to ExerciseTimerFragment3 without the whistle
                // or voice cue.
                new CountDownTimer(timeRemaining, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share in percent. With duration 20 and 5000 ms left: 5000
                            // / (20 * 10) = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new ExerciseTimerFragment3());
                    }
                }.start();

            }
        });

        // Initial countdown, started as soon as the view is created.
        new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Seconds are truncated, so 4900 ms shows "4".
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

                    // The whistle and the spoken exercise name come only from this first timer's
                    // finish.
                    if (sharedPref.getBoolean("pito", true)) {
                        SoundPool.playWhistle(getContext());
                    }
                    if (sharedPref.getBoolean("voz", true)) {
                        String ejercicioAct = ejercicioName;
                        ttsManager.initQueue(ejercicioAct);
                    }

                // Clears the bar, because the final tick can leave a value above 0. For example,
                // 300 ms left over 5 s gives 300 / 50 = 6.
                progressBar.setProgress(0);
                loadFragment(new ExerciseTimerFragment3());

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here. A countdown stopped in onPause stays stopped until continue.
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
        // Halts the countdown through the flag whenever the fragment loses the foreground.
        isPaused = true;
    }

    /**
     * Needs an attached activity for getActivity(). commit queues the replace rather than applying
     * it immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
