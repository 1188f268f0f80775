/*
 * Runs one timed stretch of a day's routine. onCreateView reads the fourth exercise's name,
 * description, GIF and video from static fields of Dia01, shows them, and starts a countdown of
 * Dia01.timeSerie seconds that updates a seconds label and a progress bar every 100 ms. Pausing
 * works through the shared isPaused and isCanceled flags: on each tick a timer checks them and
 * cancels itself, leaving the last remaining time in timeRemaining so the resume button can start
 * a fresh timer from there. When a countdown finishes, onCountdownFinish may whistle and speak the
 * next exercise, then replaces this fragment with P5. The arrow buttons jump to
 * PauseExerciseFragment4 or P5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.workout;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.pause.PauseExerciseFragment4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.p.P5;

public class StretchExerciseFragment4 extends Fragment {
    /**
     * Hold the current exercise's texts and media paths plus the next exercise's name, filled from
     * Dia01 in onCreateView and read by the click handlers and onCountdownFinish.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    /**
     * Length of one set in seconds, parsed from Dia01.timeSerie; also the base for the progress
     * percentage.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and arrow buttons and by onPause; any running timer reads it on each
     * tick and cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, so a timer still running stops on its next tick after the
     * replace; Continuar clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last active tick; Continuar starts its new timer from this
     * value, so it is 0 until a tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflar el diseño para este fragmento
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Index 04 picks this fragment's exercise, and index 05 supplies the name announced when
        // moving on.
        ejercicio = Dia01.ejercicio04;
        desc = Dia01.desc04;
        gif = Dia01.gif04;
        video = Dia01.video04;
        ejercicioNext = Dia01.ejercicio05;
        TextView textoEjercicio = view.findViewById(R.id.titulo);
        textoEjercicio.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // These locals capture the values as they are now for the info listener, which passes them
        // as extras to DetailActCls.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        // Marks this exercise's slot in the shared layout; the height is set in pixels through the
        // layout params.
        ImageView ejer4 = view.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_tool_8);
        ejer4.getLayoutParams().height = 100;
        LinearLayout llinfo = view.findViewById(R.id.info);
        llinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Opening the detail screen stops the animation and pauses the countdown through
                // the flag.
                gifImageView.stopAnimation();
                isPaused = true;
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, so
        // view creation fails on such a value.
        duration = Integer.parseInt(Dia01.timeSerie);
        ImageView Continuar = view.findViewById(R.id.continuar);
        Continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resuming builds a new timer from timeRemaining instead of restarting the old
                // one, which cancelled itself when it saw the pause flag.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long seconds = (millisUntilFinished / 1000);
                            textView.setText(String.valueOf(seconds));
                            // Same percentage as the first timer, still measured against the full
                            // duration, so a resumed bar continues from where it stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Stored only on active ticks, so the value kept after a pause is the
                            // last one shown.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The pause takes effect here on the next tick, up to 100 ms after the
                            // flag is set, not in the button handler itself.
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // Speak the "Weiter" command if voice is enabled.
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voz);
                }
            }
        });

        ImageView Pausa = view.findViewById(R.id.pausa);
        Pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voz);
                }
                // Only the flag is set; the running timer notices it on its next tick, and
                // timeRemaining keeps its value for Continuar.
                isPaused = true;
            }
        });
        ImageView Left = view.findViewById(R.id.left);
        Left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before the replace so the running timer cancels itself
                // instead of updating this fragment's views.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String ejercicioActual = ejercicio;
                    // The pausa string is joined directly to the exercise name, with no separator
                    // added here.
                    ttsManager.initQueue(pause+ejercicioActual);
                }
                // Going left leads to PauseExerciseFragment4, while Right and a finished countdown
                // both lead to P5.
                loadFragment(new PauseExerciseFragment4());
            }
        });
        ImageView Right = view.findViewById(R.id.right);
        Right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    // Right announces the next exercise, the same text onCountdownFinish speaks,
                    // since both load P5.
                    String ejercicioActual = ejercicioNext;
                    ttsManager.initQueue(pause+ejercicioActual);
                }
                loadFragment(new P5());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated by 180 degrees so the falling progress value shrinks the bar from the opposite
        // end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Initialize helper.TTSManager
        ttsManager = new TTSManager();
        // Created before any click can arrive, because every handler above calls ttsManager and
        // clicks only come after onCreateView returns.
        ttsManager.init(getContext());

        // Create countdown timer instance with the final duration and interval.
        long millisInFuture = duration * 1000; // Solo una vez
        // This first timer has to start after progressBar and textView are assigned above, because
        // its onTick writes to both.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 29999 ms left shows 29.
                    long seconds = (millisUntilFinished / 1000);
                    textView.setText(String.valueOf(seconds));
                    // Progress counts down from 100: for duration 30, duration * 10 is 300, so
                    // 30000 ms left gives 100 and 15000 ms gives 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizamos timeRemaining
                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts on return; the countdown stays paused until Continuar is pressed,
        // because onPause left isPaused true.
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
        // Leaving the screen in any way pauses the countdown through the flag.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // onFinish is not a tick, so without this the bar would keep the last tick's value.
        progressBar.setProgress(0);

        // Play whistle sound if enabled
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Speak the next exercise name if voice is enabled
        if (sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);
            String ejercicioSiguiente = ejercicioNext;
            ttsManager.initQueue(pause+ejercicioSiguiente);
        }

        // Load the next fragment after the timer completes.
        loadFragment(new P5());
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity() is null otherwise; commit
        // schedules the replace of content_main rather than running it at once.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
