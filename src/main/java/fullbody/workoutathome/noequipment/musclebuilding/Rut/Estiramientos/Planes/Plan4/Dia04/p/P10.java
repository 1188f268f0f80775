/*
 * Counts down the rest before the next exercise and then opens it, using static fields on Dia04
 * for the exercise's name, description, GIF, video and the pause length. No callback cancels the
 * running CountDownTimer directly. The pause, info, left and right controls and onPause set the
 * isPaused or isCanceled flags, and the timer cancels itself when its next tick sees them. The
 * continue control clears both flags and starts a fresh timer from timeRemaining, which every tick
 * updates. Spoken prompts and the closing whistle follow the "voz" and "pito" preferences, both on
 * by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.exercise.ExerciseFragment10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.w.M9;

/**
 * Rest screen shown before exercise 10 of this day: counts down the pause taken from
 * Dia04.timePause, then replaces itself with ExerciseFragment10. Left goes back to M9, right skips
 * straight to
 * ExerciseFragment10.
 */
public class P10 extends Fragment {
    /**
     * Shows the whole seconds left in the pause.
     */
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Pause length in seconds, parsed from Dia04.timePause; it also scales the progress value on
     * each tick.
     */
    private int duration;
    /**
     * ejercicio0Name holds the previous exercise's name, spoken by the left control; the other
     * four describe the exercise that follows this pause.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Every tick of either timer reads isPaused and isCanceled, and setting one makes the running
     * timer cancel itself on its next tick; only the continue control clears them.
     */
    private boolean isPaused;
    private boolean isCanceled;
    /**
     * Milliseconds left as of the last tick that ran; it stays 0 until the first tick, and the
     * continue control restarts the countdown from it.
     */
    private long timeRemaining;

    /**
     * The framework recreates fragments through this public no-argument constructor, so both flags
     * start cleared and no time is recorded.
     */
    public P10() {
        // Initialize variables
        isPaused = false;
        isCanceled = false;
        timeRemaining = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Dia04's static fields must already hold this day's data; they are read once per view
        // creation.
        ejercicio0Name  = Dia04.ejercicio09;
        ejercicioName   = Dia04.ejercicio10;
        ejercicioDesc   = Dia04.desc10;
        ejercicioGif    = Dia04.gif10;
        ejercicioVideo  = Dia04.video10;

        TextView mEjercicio = rootView.findViewById(R.id.titulo);
        mEjercicio.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide only loads the GIF here; onStart, onStop, onPause and the controls start and stop
        // its animation.
        Glide
                .with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Mostrar próximo ejercicio
        ImageView imageView = rootView.findViewById(R.id.ejer10);

        // Marks exercise 10's slot in the day's row with a red-tinted icon; the height of 100 is
        // in pixels, not dp.
        imageView.setImageResource(R.drawable.ic_ejercicios);
        int colorDisable = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imageView.setColorFilter(colorDisable, PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // Final copies, so the anonymous click listener below can capture them.
        final String titu    = ejercicioName;
        final String des     = ejercicioDesc;
        final String gif     = ejercicioGif;
        final String video   = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen sets isPaused, so the countdown stops on its next tick
                // and stays stopped after returning until the continue control is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException unless timePause is a plain integer string; for
        // example, "30" gives 30.
        duration = Integer.parseInt(Dia04.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned half a circle, so the bar drains from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Every initQueue call below speaks through this engine.
        ttsManager.init(getContext());


        // Total pause in milliseconds: with timePause "30", this is 30 * 1000 = 30000.
        final long NUM10 = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop GIF animation
                gifImageView.stopAnimation();
                // The timer keeps its last timeRemaining value, which the continue control resumes
                // from.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the running timer cancels on its next tick instead of
                // counting on after this fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise, the one the user goes back to.
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M9());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the next exercise before skipping straight to it.
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new ExerciseFragment10());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }

                // Continue GIF animation
                gifImageView.startAnimation();
                // Clearing both flags lets the new timer tick; the earlier timer cancelled itself
                // when it saw a flag set.
                isPaused = false;
                isCanceled = false;

                // Continue countdown from time remaining
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        if (isPaused || isCanceled) {
                            cancel(); // Stop timer
                            return;
                        }

                        textView.setText(String.valueOf(l / 1000));
                        // Uses the same percentage formula as the first timer, so the bar
                        // continues from where it stopped.
                        int progress = (int) (l / (duration * 10));
                        progressBar.setProgress(progress);

                        // Guardar el tiempo restante
                        timeRemaining = l;
                    }

                    @Override
                    public void onFinish() {
                        // A countdown finished after a resume goes straight to exercise 10, with
                        // no whistle, no spoken name and no bar reset.
                        loadFragment(new ExerciseFragment10());
                    }
                };
                timer.start();
            }
        });

        // The first countdown starts as soon as the view is built and ticks every 100 ms.
        CountDownTimer timer = new CountDownTimer(NUM10, 100) {
            @Override
            public void onTick(long l) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                // Integer division rounds down to whole seconds: l = 14999 shows "14".
                textView.setText(String.valueOf(l / 1000));
                // Gives the percentage of the pause still left: with duration 30 the divisor is
                // 300, so l = 30000 gives 100 and l = 15000 gives 50.
                int progress = (int) (l / (duration * 10));
                progressBar.setProgress(progress);

                // Guardar el tiempo restante
                timeRemaining = l;
            }

            @Override
            public void onFinish() {
                // The whistle plays first, then the next exercise's name is queued, and only then
                // is the fragment switched.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar, since the last tick can leave it a little above 0.
                progressBar.setProgress(0);
                loadFragment(new ExerciseFragment10());
            }
        };
        timer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown resumes only through the continue control.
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
        // Stop GIF animation when fragment is paused
        gifImageView.stopAnimation();
        // Setting isPaused makes the countdown stop on its next tick once the screen is left.
        isPaused = true;
    }

    /**
     * Replaces whatever fills content_main in the host activity. The fragment must be attached, or
     * getActivity() returns null, and commit() must run before the activity saves its state, since
     * it throws IllegalStateException after that.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
