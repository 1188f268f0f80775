/*
 * Drives the eighth exercise screen of the Dia20 day, taking the title, description, GIF and video
 * from Dia20's static 08 fields and the next exercise's name from ejercicio09. A CountDownTimer
 * started in onCreateView writes the seconds label, the progress bar and timeRemaining on each
 * tick while neither isPaused nor isCanceled is set; once either is set, the timer cancels itself
 * on its next tick. The pausa, info, arrow and lifecycle handlers only set these flags. The
 * continuar handler starts a fresh timer from timeRemaining. Finishing and both arrows hand
 * control to loadFragment, which swaps content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.pause.ExercisePauseFragment8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.pause.ExercisePauseFragment9;

/**
 * One timed exercise screen of the day's sequence: shows the eighth exercise, counts down the
 * series time, then moves on to ExercisePauseFragment9; the left arrow reloads
 * ExercisePauseFragment8 and the right arrow skips to ExercisePauseFragment9.
 */
public class M8 extends Fragment {
    /**
     * Plays the exercise animation; the info, pausa and continuar handlers and the lifecycle
     * callbacks start and stop it.
     */
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Default preferences read for the "voz" and "pito" flags; a missing key counts as on for
     * both.
     */
    private SharedPreferences sharedPref;
    /**
     * Stays null until near the end of onCreateView; the click handlers that call it can only fire
     * after that assignment.
     */
    private TTSManager ttsManager = null;
    /**
     * Series length in seconds, parsed from Dia20.timeSerie; also the base of the progress
     * divisor.
     */
    private int duration;
    /**
     * Either flag makes the next onTick cancel its own timer; only continuar clears both, and only
     * the arrows set isCanceled.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last active tick; continuar starts its new timer from this
     * value, which is still 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    /**
     * Filled from Dia20 in onCreateView; ejercicioNext is the name spoken by the right arrow and
     * by onCountdownFinish.
     */
    String ejercicio, desc, gif, video,ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia20.ejercicio08;
        desc = Dia20.desc08;
        gif = Dia20.gif08;
        video = Dia20.video08;
        ejercicioNext = Dia20.ejercicio09;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Local copies captured by the info click handler to fill the detail Intent extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejerImage = view.findViewById(R.id.ejer8);
        ejerImage.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejerImage.getLayoutParams();
        // Mutates the existing LayoutParams object in place rather than calling setLayoutParams;
        // the value is in pixels.
        params.height = 100; // Altura del icono del ejercicio actual

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown through isPaused, so after returning the
        // user must tap continuar to resume it.
        info.setOnClickListener(v1 -> {
            gifImageView.stopAnimation();
            isPaused = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", titu);
            intent.putExtra("desc", des);
            intent.putExtra("gif", g);
            intent.putExtra("video", v);
            startActivity(intent);
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not an integer string.
        duration = Integer.parseInt(Dia20.timeSerie); // Tiempo del contador en segundos

        ImageView continuar = view.findViewById(R.id.continuar);
        // Resumes by creating a new timer, because the old one has already cancelled itself on a
        // tick after the pause.
        continuar.setOnClickListener(v1 -> {
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;

            long remaining = timeRemaining;

            // Same tick and finish logic as the initial timer, with a tick requested every 100 ms.
            new CountDownTimer(remaining, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        // Integer division truncates the label: 14999 ms shows "14".
                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        // Yields the percent of the series still left: with duration 30 the
                        // divisor is 300, so 15000 ms left gives 50.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);

                        timeRemaining = millisUntilFinished;  // Guardar el tiempo restante
                    } else {
                        // Si el contador está en pausa o fue cancelado, detener el contador
                        cancel();
                    }
                }

                @Override
                public void onFinish() {
                    M8.this.onCountdownFinish();
                }
            }.start();

            // Voice cues are on unless "voz" is stored as false.
            if (sharedPref.getBoolean("voz", true)) {
                String prueba = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(prueba);
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        // Only raises the flag; the running timer stops at its next tick, and timeRemaining keeps
        // the value from the tick before.
        pausa.setOnClickListener(v1 -> {
            gifImageView.stopAnimation();
            if (sharedPref.getBoolean("voz", true)) {
                String prueba = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(prueba);
            }
            isPaused = true;
        });

        ImageView left = view.findViewById(R.id.left);
        // Returns to this exercise's pause screen and speaks its own name; the flags make this
        // fragment's timer cancel itself on its next tick.
        left.setOnClickListener(v1 -> {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                String prueba = getResources().getString(R.string.pausa) + ejercicio;
                ttsManager.initQueue(prueba);
            }
            loadFragment(new ExercisePauseFragment8());
        });

        ImageView right = view.findViewById(R.id.right);
        // Skips to the pause screen before the ninth exercise, speaking that exercise's name.
        right.setOnClickListener(v1 -> {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                String prueba = getResources().getString(R.string.pausa) + ejercicioNext;
                ttsManager.initQueue(prueba);
            }
            loadFragment(new ExercisePauseFragment9());
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Flips the bar so it shrinks toward the opposite end as progress falls.
        progressBar.setRotation(180);  // Rotar la barra de progreso 180 grados

        textView = view.findViewById(R.id.timer); // Encuentra el TextView
        // Assigned here, after the listeners that use it are registered; they fire only once the
        // view is shown, by which time the field is set.
        ttsManager = new TTSManager(); // Inicializar el administrador TTS
        ttsManager.init(getContext());

        // The first run covers the full series, e.g. 30 s gives 30000 ms.
        long timeInMilliseconds = duration * 1000;
        new CountDownTimer(timeInMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;  // Guardar el tiempo restante
                } else {
                    // Si el contador está en pausa o fue cancelado, detener el contador
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                M8.this.onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the screen is visible again, but the countdown stays paused until
        // continuar is tapped.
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
        // Leaving the screen pauses the countdown through the same flag that the pausa button
        // sets.
        isPaused = true;
    }

    /**
     * Ends the exercise: zeroes the bar, plays the whistle unless "pito" is false, announces the
     * next exercise and opens ExercisePauseFragment9.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);  // Asegurarse de que la barra de progreso esté en cero al final
        if (sharedPref.getBoolean("pito", true)) {
            // Reproducir el silbato
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String prueba = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(prueba);
        }
        // Navegar al siguiente fragmento
        loadFragment(new ExercisePauseFragment9());
    }

    /**
     * Replaces whatever is in content_main with the given fragment; commit() schedules the change
     * rather than applying it at once, so code after a call still runs on this fragment.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
