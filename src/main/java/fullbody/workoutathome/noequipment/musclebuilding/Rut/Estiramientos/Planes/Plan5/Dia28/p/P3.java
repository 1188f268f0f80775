/*
 * Drives the rest pause between Dia28ExerciseFragment2 and Dia28ExerciseFragment3. It displays the
 * next exercise's title and animated GIF, and counts Dia28.timePause seconds down on a text label
 * and a rotated progress bar. Listeners never hold a reference to a timer. Instead, every timer
 * polls the shared isPaused and isCanceled flags each tick, and records its position in
 * timeRemaining for the continue button to resume from. Whichever timer finishes, or whichever
 * arrow is tapped, the screen leaves through loadFragment, which replaces content_main.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.exercises.Dia28ExerciseFragment2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.exercises.Dia28ExerciseFragment3;

/**
 * Rest screen shown before the third exercise of Dia28. It counts down Dia28.timePause seconds,
 * then loads Dia28ExerciseFragment3. The left arrow returns to Dia28ExerciseFragment2 and the right
 * arrow skips ahead to Dia28ExerciseFragment3.
 */
public class P3 extends Fragment {

    /**
     * The animation is controlled from the lifecycle callbacks and from the info and pause
     * listeners.
     */
    private GifImageView gifImageView;

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Parsed once from Dia28.timePause; it sets both the timer length and the progress scale.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Checked on every tick of whichever timer is running; setting either one stops that timer at
     * its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran; this is the starting point for a resumed
     * countdown.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name names the exercise the left arrow returns to; the rest describe the one
     * coming next.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState

    ) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Values come from Dia28's static fields and are read fresh for every new view.
        ejercicio0Name = Dia28.ejercicio02;
        ejercicioName = Dia28.ejercicio03;
        ejercicioDesc = Dia28.desc03;
        ejercicioGif = Dia28.gif03;
        ejercicioVideo = Dia28.video03;
        TextView tituloPausa = view.findViewById(R.id.titulo);
        tituloPausa.setText(ejercicioName);

        // Get a reference to the GifImageView widget
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // Load the GIF using Glide
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);


        // Highlights the third step indicator with a red tint and a fixed 100-pixel height.
        ImageView ejer3 = view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        ejer3.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejer3.getLayoutParams();
        // The height change needs no setLayoutParams call because the view has not been laid out
        // yet.
        layoutParams.height = 100;

        // Copied to final locals so the anonymous click listener can use them.
        final String title = ejercicioName;
        final String description = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl = ejercicioVideo;

        LinearLayout ejercicioInfo;
        ejercicioInfo = view.findViewById(R.id.info);
        ejercicioInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing here means the countdown stays frozen after the detail screen closes,
                // until continuar is tapped.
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
        // A non-numeric timePause makes parseInt throw NumberFormatException while the view is
        // being created.
        duration = Integer.parseInt(Dia28.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree rotation mirrors the bar, so it empties toward the opposite side as the
        // rest runs out.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // The int product is widened only after multiplying; for example 45 seconds becomes 45000
        // ms.
        long durationInMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only a flag is set; the live timer notices it on its next tick, about 100 ms
                // later at most, and cancels itself.
                isPaused = true;

                // Voice prompts are on by default; only a stored false for "voz" silences them.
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
                // Both flags are set before the swap so this timer will not later load
                // Dia28ExerciseFragment3 over Dia28ExerciseFragment2.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new Dia28ExerciseFragment2());
            }
        });

        // Jumps ahead to the third exercise without waiting, speaking its name when voice is on.
        ImageView derecha = view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new Dia28ExerciseFragment3());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pauseText);
                }
                gifImageView.startAnimation();
                // Clearing the flags first matters: left set, they would make the new timer cancel
                // on its first tick.
                isPaused = false;
                isCanceled = false;

                // Resumes from the last ticked value rather than from the full rest length.
                long millisInFuture = timeRemaining;
                long countDownInterval = 100;
                // This is the helper CountDownTimer, not the platform one, written with its full
                // name because this file does not import it.
                new fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer(millisInFuture, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The progress value is the percentage of rest remaining: with
                            // duration 20, 5000 ms gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                        }
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this one finishes with no whistle, no voice
                        // prompt and no progress reset.
                        loadFragment(new Dia28ExerciseFragment3());
                    }
                }.start();
            }
        });

        long millisInFuture = durationInMillis;
        long countDownInterval = 100;
        // Starts immediately at view creation, with a tick interval of 100 ms, and runs the full
        // rest length.
        new fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A cancelled timer is abandoned for good; resuming always creates a new one.
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                } else {
                    // The seconds label truncates, so 9999 ms shows 9, and 0 is shown for the
                    // final second.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                }
                // Skipped on cancelling ticks, so timeRemaining keeps the value the user last saw.
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // The whistle is on by default; a stored false for "pito" disables it.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Clears any small value the final tick left on the bar before the screen changes.
                progressBar.setProgress(0);
                loadFragment(new Dia28ExerciseFragment3());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes here; the countdown needs continuar.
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
        // Backgrounding the app stops the countdown through the same flag as the pause button.
        isPaused = true;
    }

    /**
     * Swaps content_main to the given fragment and removes this one. It needs an attached
     * activity, and commit runs the swap later on the main thread.
     */
    public void loadFragment(Fragment newFragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, newFragment);
        transaction.commit();
    }
}
