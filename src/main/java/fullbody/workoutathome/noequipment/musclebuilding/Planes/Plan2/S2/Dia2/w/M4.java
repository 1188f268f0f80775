/*
 * Controls the timed screen for the fourth exercise in Dia02ActTime. It shows that exercise's
 * title and GIF and ticks a countdown every 100 ms, updating whole seconds and a 0 to 100 progress
 * value. Pausing does not stop a timer directly: it sets isPaused, and the timer cancels itself on
 * its next tick, leaving timeRemaining for the resume button to start a fresh timer from. Leaving
 * by button sets isCanceled too, speaks a cue if voice is on, and replaces the fragment in
 * content_main. The finish path does the same after an optional whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.pause.ExercisePauseFourFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.pause.ExercisePauseFiveFragment;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Exercise screen for the fourth exercise of Dia02ActTime. It advances to ExercisePauseFiveFragment and goes back to ExercisePauseFourFragment.
 */
public class M4 extends Fragment {


    /**
     * Built just before the first timer starts; click handlers and onCountdownFinish use it only
     * after onCreateView has returned.
     */
    private TTSManager ttsManager = null;

    private ProgressBar progressBar;
    /**
     * Whole seconds per set, parsed once from Dia02ActTime.timeSerie and reused as the progress
     * divisor.
     */
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Read on every timer tick; once true, that tick cancels the timer without touching the label,
     * bar or timeRemaining.
     */
    private boolean isPaused = false;
    /**
     * Raised only when a navigation button leaves the screen; cleared by resume along with
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Holds the remaining time from the last tick that ran unpaused, which is where resume picks
     * up.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante
    private GifImageView gifImageView;
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia02ActTime.ejercicio04;
        desc = Dia02ActTime.desc04;
        gif = Dia02ActTime.gif04;
        video = Dia02ActTime.video04;

        // The next exercise's name, spoken when the right button is pressed or the count runs out.
        ejercicioNext = Dia02ActTime.ejercicio05;

        TextView tvTitle = view.findViewById(R.id.titulo);
        tvTitle.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Captured by the info listener, so the detail screen receives the values read in this
        // call.
        String titu = ejercicio;
        String des = desc;
        String gifUrl = gif;
        String videoUrl = video;

        ImageView tool = view.findViewById(R.id.ejer4);
        tool.setImageResource(R.drawable.ic_tool_8);
        // Modifies the height on the existing params object; it applies when the view is next laid
        // out.
        tool.getLayoutParams().height = 100; // ESTABLECER ALTURA EN PX

        LinearLayout noInfo = view.findViewById(R.id.info);
        noInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown halts while the detail screen is up. onStart restarts the GIF on
                // return, but the user must press resume for the timer.
                isPaused = true;

                Intent detailIntent = new Intent(getContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", titu);
                detailIntent.putExtra("desc", des);
                detailIntent.putExtra("gif", gifUrl);
                detailIntent.putExtra("video", videoUrl);
                startActivity(detailIntent);
            }
        });

        // Loaded before any listener can fire, since the handlers and onCountdownFinish read "voz"
        // or "pito" from it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException if timeSerie holds anything but an integer.
        duration = Integer.parseInt(Dia02ActTime.timeSerie);

        ImageView resume = view.findViewById(R.id.continuar);
        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Continues from the stored value. For example, pausing at 21700 ms resumes a
                // 21700 ms timer that first shows 21.
                long durationMillis = timeRemaining; // Usar el tiempo restante en lugar de la duración original
                new CountDownTimer(durationMillis, 100) { // Contador de tiempo con intervalo de 100ms
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            // Remaining millis divided by duration * 10 gives a 0 to 100 value.
                            // With duration 40, 40000 ms gives 100 and 10000 ms gives 25.
                            int timeProgress = (int) (millisUntilFinished / (duration * 10)); // Ajustar el progreso
                            progressBar.setProgress(timeProgress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            // The first tick after either flag is set stops the timer here, so
                            // pause or exit takes effect within one 100 ms interval.
                            cancel(); // Detener el contador
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The voice cue for resuming plays because "voz" defaults to true unless the user
                // disabled it.
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_weiter);
                    String message = pauseText;
                    ttsManager.initQueue(message);
                }
            }
        });

        ImageView stop = view.findViewById(R.id.pausa);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_pause);
                    String message = pauseText;
                    ttsManager.initQueue(message);
                }
                // The running timer picks this up on its next tick and stops.
                isPaused = true;
            }
        });

        ImageView start = view.findViewById(R.id.left);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With both flags set, the current timer cancels at its next tick rather than
                // counting on after this fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    // Announces the current exercise, while the right button and the finish path
                    // announce the next one.
                    String message = pauseText + ejercicio;
                    ttsManager.initQueue(message);
                }
                loadFragment(new ExercisePauseFourFragment());
            }
        });

        ImageView end = view.findViewById(R.id.right);
        end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa);
                    String message = pauseText + ejercicioNext;
                    ttsManager.initQueue(message);
                }
                loadFragment(new ExercisePauseFiveFragment());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees, the bar empties from the opposite end as the progress value falls.
        progressBar.setRotation(180); // Girar la barra 180 grados
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timeSerie of "30" gives 30000 ms, counted in 100 ms ticks.
        long durationMillis = duration * 1000; // Convertir duración a milisegundos
        // Starts immediately from the full duration. Every later timer is created by resume from
        // timeRemaining.
        new CountDownTimer(durationMillis, 100) { // Contador de tiempo con intervalo de 100ms
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));
                    int timeProgress = (int) (millisUntilFinished / (duration * 10)); // Ajustar el progreso
                    progressBar.setProgress(timeProgress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    cancel(); // Detener el contador
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts the GIF each time the fragment becomes visible, including on return from the
        // detail screen; the countdown is not restarted.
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
        // Putting the app in the background stops the countdown at its next tick, and only resume
        // restarts it.
        isPaused = true;
    }

    /**
     * Plays the whistle, then announces the next exercise, then replaces this fragment with ExercisePauseFiveFragment.
     * Both preferences default to on.
     */
    private void onCountdownFinish() {
        // Sets the bar to empty, since the last tick may have left a small nonzero value.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pauseText = getResources().getString(R.string.pausa);
            String message = pauseText + ejercicioNext;
            ttsManager.initQueue(message);
        }

        loadFragment(new ExercisePauseFiveFragment());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() returns null once the fragment is detached, so this only works while it is
        // attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // replace swaps out everything in content_main, so this fragment and its views are
        // removed.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
