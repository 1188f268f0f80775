/*
 * Runs the timed screen for Dia27's third exercise. It copies that exercise's name, description,
 * GIF and video, and the fourth exercise's name, from Dia27 statics, then counts down
 * Integer.parseInt(Dia27.timeSerie) seconds on a number and a reversed progress bar. A running
 * timer reads the isPaused and isCanceled flags at each tick and cancels itself once either is
 * set. Pause, info, onPause and the arrows set those flags, and the continue arrow clears them and
 * starts a new timer from timeRemaining. Reaching zero and the right arrow both lead to
 * ExercisePauseFragment4 through loadFragment; the left arrow leads to P3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.exercisescreens;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.pause.ExercisePauseFragment4;

/**
 * Timer screen for the third exercise of Dia27. When the countdown ends it goes to
 * ExercisePauseFragment4. The left arrow goes back to P3.
 */
public class ExerciseTimer3Fragment extends Fragment {


    /**
     * Its animation is started by onStart and the continue arrow, and stopped by pause, info,
     * onPause and onStop.
     */
    private GifImageView gifImageView;

    String ejercicio;
    String desc;
    String gif;
    /**
     * The name spoken by the right arrow and at zero, to announce what comes next.
     */
    String ejercicioNext;

    String video;
    /**
     * Built after the click listeners that use it; clicks arrive only after onCreateView returns,
     * so it is set before any use.
     */
    private TTSManager ttsManager = null;
    /**
     * Any setter of this flag makes the running timer cancel at its next tick; only the continue
     * arrow clears it.
     */
    private boolean isPaused = false;
    /**
     * Raised by the two arrows just before they replace the fragment, so the abandoned timer stops
     * updating views.
     */
    private boolean isCanceled = false;
    /**
     * Holds the last running tick's millisUntilFinished and is the start value of any resumed
     * timer.
     */
    private long timeRemaining = 0;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Seconds to count; it is also the base of the progress divisor.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The Dia27 statics are read at each view creation; later changes to them do not reach a
        // view already built.
        ejercicio= Dia27.ejercicio03;
        desc= Dia27.desc03;
        gif= Dia27.gif03;
        video = Dia27.video03;
        ejercicioNext = Dia27.ejercicio04;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final locals captured by the info listener, with the values read above.
        final String titulo2 = ejercicio;
        final String desc2 = desc;
        final String gif2 = gif;
        final String video2 = video;

        ImageView ejer3 = view.findViewById(R.id.ejer3);
        // Marks the third slot of the exercise row as the current one; the height is in pixels.
        ejer3.setImageResource(R.drawable.ic_tool_8);
        ejer3.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pauses before DetailActCls opens, so the countdown stands still while the detail
                // screen is shown.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo2);
                i.putExtra("desc", desc2);
                i.putExtra("gif", gif2);
                i.putExtra("video", video2);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-integer timeSerie makes Integer.parseInt throw NumberFormatException here.
        duration = Integer.parseInt(Dia27.timeSerie);

        ImageView arrow = view.findViewById(R.id.continuar);
        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                // resume the timer from the remaining time
                isPaused = false;
                isCanceled = false;
                // Resumes from the saved value: after a pause at 8,700 ms, the new timer counts
                // down from 8,700 ms.
                long startTime = timeRemaining;
                CountDownTimer timer = new CountDownTimer(startTime, 100) { // ticks every 100 milliseconds
                    public void onTick(long millisUntilFinished) {
                        // If pause or an arrow has raised a flag, this tick cancels the timer
                        // instead of updating, which is the only stop path.
                        if (!isPaused && !isCanceled) {
                            // Update the TextView to show the remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update the ProgressBar to reflect the remaining time
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // The division above turns milliseconds into 0 to 100: with timeSerie
                            // "20" the divisor is 200, so 20,000 ms gives 100 and 5,000 ms gives
                            // 25.
                            progressBar.setProgress(progress);

                            // Update the timeRemaining variable
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // Zero goes to the same screen as the right arrow, with the optional
                        // whistle added.
                        onCountdownFinish();
                    }
                };
                timer.start();

                // Speech is on by default, because "voz" is read with default true.
                if (sharedPref.getBoolean("voz", true)) {
                    // voice
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // voice
                if (sharedPref.getBoolean("voz", true)) {
                    // voice
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // With both flags up, the running timer cancels at its next tick instead of
                // writing to views that are being replaced.
                isCanceled = true;
                // voz pausa eje
                if (sharedPref.getBoolean("voz", true)) {
                    // voice
                    String texto = getResources().getString(R.string.pausa);
                    // The pausa string followed by this exercise's name; the right arrow uses the
                    // next exercise's name instead.
                    texto = texto + ejercicio;
                    ttsManager.initQueue(texto);
                }

                // Back to P3.
                loadFragment(new P3());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // voz pausa eje
                if (sharedPref.getBoolean("voz", true)) {
                    // voice
                    String texto = getResources().getString(R.string.pausa);
                    texto = texto + ejercicioNext;
                    ttsManager.initQueue(texto);
                }

                loadFragment(new ExercisePauseFragment4());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar empties toward the other side as progress falls from 100 to 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed as int, for example 20 × 1000 = 20,000 ms; this timer starts while the view is
        // still being built.
        long startTime = duration * 1000; // milliseconds
        CountDownTimer timer = new CountDownTimer(startTime, 100) { // ticks every 100 milliseconds
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update the TextView to show the remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update the ProgressBar to reflect the remaining time
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);

                    // Update the timeRemaining variable
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        // The timer reference is dropped; the flags are the only handle left to stop it.
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation restarts here even if the countdown is paused.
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
        // Any pause of the fragment, DetailActCls included, stops the countdown until the continue
        // arrow is pressed.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Cleared explicitly, since the final tick can leave a value above zero.
        progressBar.setProgress(0);

        // whistle
        if (sharedPref.getBoolean("pito", true)) {
            // The whistle preference "pito" defaults to true.
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            // voz pausa next
            String texto = getResources().getString(R.string.pausa);
            texto = texto + ejercicioNext;
            ttsManager.initQueue(texto);
        }

        // The same destination as the right arrow.
        loadFragment(new ExercisePauseFragment4());
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment, because getActivity() is dereferenced. The replace is not
        // added to the back stack, so Back skips this timer.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
