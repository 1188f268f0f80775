/*
 * Fourth exercise screen of the Dia25 routine. It fills its title, animation and info extras from
 * slot 04 of Dia25 and counts down Dia25.timeSerie seconds, showing whole seconds and a percentage
 * bar. Pause, info, back, next and onPause set flags that the running timer checks on every tick.
 * Continue clears the pause flags and starts a new timer from timeRemaining, the time recorded at
 * the last unpaused tick. Leaving by next or by a finished countdown announces slot 05 and shows
 * PauseExerciseFragment5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.pause.PauseExerciseFragment4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.pause.PauseExerciseFragment5;

/**
 * One timed exercise screen: shows the fourth exercise of Dia25, counts down Dia25.timeSerie
 * seconds, then moves on to PauseExerciseFragment5. Pausing is done with flags, not by holding a
 * timer reference.
 */
public class M4 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    /**
     * Null until onCreateView builds it. The click handlers run only after that, when they read
     * it.
     */
    private TTSManager ttsManager = null;
    /**
     * The single switch every timer checks on each tick; true stops it. Continue is the only place
     * that sets it false.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused when leaving, so a timer still running cancels itself rather than
     * touching this screen.
     */
    private boolean isCanceled = false;
    /**
     * Starts at 0 and follows the countdown while it runs unpaused; continue reads it to size the
     * next timer.
     */
    private long timeRemaining = 0;

    String ejercicio, desc, gif, video;

    String ejercicioNext;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Static Dia25 data is read each time the view is created; slot 05 supplies only the name
        // of the next exercise.
        ejercicio  = Dia25.ejercicio04;
        desc = Dia25.desc04;
        gif = Dia25.gif04;
        video = Dia25.video04;

        ejercicioNext = Dia25.ejercicio05;
        TextView tituloTextView = rootView.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        // Copies for the info listener to capture, fixed to the values present when the view was
        // built.
        String titu = ejercicio;
        String des = desc;
        String gifUrl = gif;
        String videoUrl = video;

        ImageView imageView = rootView.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // The height is a pixel count, so the icon's size varies with the device's screen density.
        imageView.getLayoutParams().height = 100;

        LinearLayout infoLayout = rootView.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The countdown pauses while the detail screen is open and stays paused after
                // returning until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

// Obtener el tiempo en segundos desde la variable estática
        duration = Integer.parseInt(Dia25.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The last recorded time left, which is also the exact duration of the new timer.
                long remainingTime = timeRemaining;

                // Each press creates its own timer of remainingTime ms at 100 ms ticks; its tick
                // logic matches the initial timer.
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();



                // Spoken only when "voz" is on; the preference defaults to true.
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(message);
                }

            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(message);
                }
                // The timer reacts on its next tick by cancelling itself, leaving the label and
                // bar showing the last values.
                isPaused = true;
            }
        });

        ImageView atras = rootView.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before the announcement and the fragment swap, so the timer
                // stops whatever continue did earlier.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.pausa);
                    String msgSpecial = ejercicio;
                    ttsManager.initQueue(message + msgSpecial);
                }

                // Back goes to PauseExerciseFragment4, the screen before this exercise.
                loadFragment(new PauseExerciseFragment4());
            }
        });

        ImageView next = rootView.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.pausa);
                    String msgSpecial = ejercicioNext;
                    ttsManager.initQueue(message + msgSpecial);
                }
                // Next skips the rest of the countdown and goes where a finished countdown goes.
                loadFragment(new PauseExerciseFragment5());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar drain toward the opposite side as progress falls.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        // Built after the listeners are attached, which is fine because none of them can fire
        // before the view is shown.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. 20 gives 20000. If timeSerie is not a whole number,
        // Integer.parseInt above throws NumberFormatException.
        long millisInFuture = duration * 1000;

        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Rounded down to whole seconds: 19999 ms shows "19" and the final second
                    // shows "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage of time left: with duration 20 the divisor is 200, so 20000 ms
                    // gives 100, 10000 gives 50 and 150 gives 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                } else {
                    // Stopping from inside the tick is the only way to halt this timer, since no
                    // reference to it is kept.
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts just the animation; the countdown remains paused if onPause or a button set
        // isPaused.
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
        // Moving off screen pauses the countdown; coming back requires continue.
        isPaused = true;
    }

    /**
     * Runs at the end of either timer. The bar is cleared, then the whistle and the spoken prompt
     * follow their own preferences.
     */
    private void onCountdownFinish() {

        // The last tick may leave a small non-zero value, so the bar is forced to empty.
        progressBar.setProgress(0);

        // The "pito" preference defaults to true.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext()); // Llama al método para reproducir el pito
        }

        if (sharedPref.getBoolean("voz", true)) {
            String message = getResources().getString(R.string.pausa);
            String msgSpecial = ejercicioNext;
            // The prompt and the next exercise's name are joined with no separator.
            ttsManager.initQueue(message + msgSpecial);
        }

        // A finished countdown leads to PauseExerciseFragment5, the same as pressing next.
        loadFragment(new PauseExerciseFragment5());
    }


    /**
     * Replaces the fragment in content_main without a back-stack entry. getActivity() has to be
     * non-null, which requires the fragment to be attached.
     */
    public void loadFragment(Fragment fragmet) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragmet);
        fragmentTransaction.commit();
    }

}
