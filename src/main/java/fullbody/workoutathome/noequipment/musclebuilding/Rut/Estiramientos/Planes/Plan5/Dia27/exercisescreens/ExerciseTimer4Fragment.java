/*
 * Drives Dia27's fourth-exercise timer: it reads exercise 04's name, text, GIF and video and
 * exercise 05's name from Dia27 statics, and counts down Integer.parseInt(Dia27.timeSerie) seconds
 * on a number and a rotated progress bar. The isPaused and isCanceled flags are the shared state:
 * pause, info, onPause and both arrows set them, and each tick of a running timer cancels itself
 * once it sees either. The continue arrow clears them and starts a new timer from timeRemaining.
 * The left arrow goes to ExercisePauseFragment4; the right arrow and reaching zero go to
 * ExercisePauseFragment5, each through loadFragment with optional speech, plus a whistle at zero.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.pause.ExercisePauseFragment4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.pause.ExercisePauseFragment5;

public class ExerciseTimer4Fragment extends Fragment {


    /**
     * Its animation is started by onStart and the continue arrow, and stopped by pause, info,
     * onPause and onStop.
     */
    private GifImageView gifImageView;
    String ejercicio;
    String desc;
    String gif;

    String video;
    /**
     * Spoken by the right arrow and at zero, announcing the following exercise.
     */
    String ejercicioNext;
    /**
     * Assigned only after the listeners are attached; they run on clicks, after onCreateView
     * returns, so it is non-null when used.
     */
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, the arrows and onPause; a running timer cancels at its next tick.
     * Cleared only by the continue arrow.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the two arrows as they leave the screen.
     */
    private boolean isCanceled = false;
    /**
     * The time a resumed timer starts from, kept current by each running tick.
     */
    private long timeRemaining = 0;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Seconds in the countdown; also used to scale the progress value.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // These statics are read when the view is built; changes made later do not show in this
        // view.
        ejercicio= Dia27.ejercicio04;
        desc= Dia27.desc04;
        gif= Dia27.gif04;
        video = Dia27.video04;
        ejercicioNext = Dia27.ejercicio05;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);


        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final locals captured by the info listener, holding the values read above.
        final String titulo2 = ejercicio;
        final String desc2 = desc;
        final String gif2 = gif;
        final String video2 = video;

        ImageView ejer4 = view.findViewById(R.id.ejer4);
        // Highlights the fourth slot of the exercise row; the height value is in pixels.
        ejer4.setImageResource(R.drawable.ic_tool_8);
        ejer4.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pauses so that opening DetailActCls does not let the countdown finish in the
                // background.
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

        // Integer.parseInt throws NumberFormatException if timeSerie does not hold an integer.
        duration = Integer.parseInt(Dia27.timeSerie);

        ImageView arrow = view.findViewById(R.id.continuar);
        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                // resume the timer from the remaining time
                isPaused = false;
                isCanceled = false;
                // A resumed timer starts at the saved remainder: paused at 4,300 ms, it continues
                // from 4,300 ms.
                long startTime = timeRemaining;
                CountDownTimer timer = new CountDownTimer(startTime, 100) { // ticks every 100 milliseconds
                    public void onTick(long millisUntilFinished) {
                        // A raised flag makes this tick cancel the timer instead of updating; the
                        // flags are the only stop path.
                        if (!isPaused && !isCanceled) {
                            // Update the TextView to show the remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update the ProgressBar to reflect the remaining time
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // The division above yields 0 to 100: with timeSerie "40" the divisor
                            // is 400, so 40,000 ms gives 100 and 10,000 ms gives 25.
                            progressBar.setProgress(progress);

                            // Update the timeRemaining variable
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // Zero leads to the same screen as the right arrow, adding the optional
                        // whistle.
                        onCountdownFinish();
                    }
                };
                timer.start();

                // Reading "voz" with default true keeps speech on unless it was stored as false.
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
                // Both flags stop the running timer at its next tick, before it can touch views of
                // a replaced fragment.
                isCanceled = true;
                // voz pausa eje
                if (sharedPref.getBoolean("voz", true)) {
                    // voice
                    String texto = getResources().getString(R.string.pausa);
                    // Announces this exercise's name; the right arrow announces the next
                    // exercise's name instead.
                    texto = texto + ejercicio;
                    ttsManager.initQueue(texto);
                }
                loadFragment(new ExercisePauseFragment4());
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
                loadFragment(new ExercisePauseFragment5());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the other side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // An int product, for example 40 × 1000 = 40,000 ms; counting starts while the view is
        // being built.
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
        // No field keeps this timer; it stops only through the flags.
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation restarts here whether or not the countdown is paused.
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
        // Pausing the fragment, DetailActCls included, holds the countdown until the continue
        // arrow is pressed.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Zeroed here because the last tick may have left a nonzero value.
        progressBar.setProgress(0);

        // whistle
        if (sharedPref.getBoolean("pito", true)) {
            // The whistle is on unless "pito" was stored as false.
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            // voz pausa next
            String texto = getResources().getString(R.string.pausa);
            texto = texto + ejercicioNext;
            ttsManager.initQueue(texto);
        }

        // The same target as the right arrow.
        loadFragment(new ExercisePauseFragment5());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is dereferenced, so the fragment must be attached. The replace skips
        // addToBackStack, so Back does not return here.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
