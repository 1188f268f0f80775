/*
 * Runs a rest countdown after M1 and before Dia28ExerciseFragment2. It shows the upcoming
 * exercise's name and GIF while Dia28.timePause seconds count down on a label and a progress bar.
 * onCreateView wires every control and starts the first timer. The click listeners and the running
 * timer talk only through the shared isPaused, isCanceled and timeRemaining fields: pausing just
 * sets a flag that the timer reads on its next tick, and continuing starts a fresh timer from
 * timeRemaining. A finished timer or an arrow press calls loadFragment to swap content_main to
 * another screen.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.exercises.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.exercises.Dia28ExerciseFragment2;

/**
 * Rest screen shown before the second exercise of Dia28, counting down Dia28.timePause seconds and
 * then moving on to Dia28ExerciseFragment2; the arrows jump back to M1 or ahead to
 * Dia28ExerciseFragment2.
 */
public class P2 extends Fragment {

    /**
     * Started in onStart and stopped by onStop, onPause, the info panel and the pause button.
     */
    private GifImageView gifImageView;

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds; it is also the base of the progress divisor in both timers.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Every timer tick reads isPaused and isCanceled and cancels itself if either is true.
     * timeRemaining keeps the last ticked value so that continuar can resume from it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    /**
     * ejercicio0Name is the previous exercise, spoken by the left arrow; the other four describe
     * the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState

    ) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read from Dia28's static fields each time the view is created.
        ejercicio0Name = Dia28.ejercicio01;
        ejercicioName = Dia28.ejercicio02;
        ejercicioDesc = Dia28.desc02;
        ejercicioGif = Dia28.gif02;
        ejercicioVideo = Dia28.video02;
        TextView tituloPausa = view.findViewById(R.id.titulo);
        tituloPausa.setText(ejercicioName);

        // Get a reference to the GifImageView widget
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // Load the GIF using Glide
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);


        // Marks the second step icon with the tinted exercise drawable; the height of 100 is in
        // pixels.
        ImageView ejer2 = view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejer2.getLayoutParams();
        // Editing the params object in place is enough here because the view has not been laid out
        // yet.
        layoutParams.height = 100;

        // Final copies are kept so the anonymous listener below can capture them.
        final String title = ejercicioName;
        final String description = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl = ejercicioVideo;

        LinearLayout ejercicioInfo;
        ejercicioInfo = view.findViewById(R.id.info);
        ejercicioInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown by flag. Nothing clears the flag
                // on return, so the rest stays frozen until continuar is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title); // Add the title extra
                intent.putExtra("desc", description); // Add the description extra
                intent.putExtra("gif", gifUrl); // Add the gif URL extra
                intent.putExtra("video", videoUrl); // Add the video extra

                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must hold a decimal integer, otherwise parseInt throws NumberFormatException
        // and the view is never created.
        duration = Integer.parseInt(Dia28.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the filled part shrinks from the opposite end to a normal bar.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // duration * 1000 is computed as an int before widening to long; a 30-second rest gives
        // 30000 ms.
        long durationInMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The running timer is not stopped here. It cancels itself on its next tick, so
                // the countdown may still move by up to one 100 ms interval.
                isPaused = true;

                // "voz" defaults to true, so spoken prompts stay on unless that preference is
                // stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pauseText);
                }
            }
        });

        ImageView izquierda = view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Flags are set before the swap so this fragment's timer cancels on its next tick
                // and cannot load Dia28ExerciseFragment2 on top of M1.
                loadFragment(new M1());
            }
        });

        // Skips the rest of the countdown and goes straight to the exercise, announcing its name
        // first.
        ImageView derecha = view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new Dia28ExerciseFragment2());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pauseText);
                }
                // Both flags must be cleared before the new timer starts, otherwise its first tick
                // would cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long millisInFuture = timeRemaining;
                long countDownInterval = 100;
                // A new timer is built on each resume because a cancelled timer is never
                // restarted.
                new CountDownTimer(millisInFuture, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The progress value is a percentage of the rest left: with duration
                            // 30, 15000 ms gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                        }
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // On this resumed path the next exercise loads with no whistle, no
                        // announcement and no progress reset.
                        loadFragment(new Dia28ExerciseFragment2());
                    }
                }.start();
            }
        });

        long millisInFuture = durationInMillis;
        long countDownInterval = 100;
        // The first countdown starts as soon as the view is built, with a tick interval of 100 ms.
        new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                } else {
                    // Integer division truncates, so 29950 ms shows 29 and the label reads 0
                    // throughout the last second.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                }
                // Updated only on ticks that run, so after a pause it holds the last value that
                // was shown.
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // "pito" defaults to true, so the whistle plays unless that preference is stored
                // as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Empties the bar, since the last tick can leave a small nonzero value.
                progressBar.setProgress(0);
                loadFragment(new Dia28ExerciseFragment2());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown paused by onPause stays paused.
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
        // Leaving the screen freezes the countdown through the same flag the pause button uses.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main, so this fragment is removed. getActivity() must be
     * non-null, and commit only schedules the swap on the main thread rather than running it at
     * once.
     */
    public void loadFragment(Fragment newFragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(fullbody.workoutathome.noequipment.musclebuilding.R.id.content_main, newFragment);
        transaction.commit();
    }
}
