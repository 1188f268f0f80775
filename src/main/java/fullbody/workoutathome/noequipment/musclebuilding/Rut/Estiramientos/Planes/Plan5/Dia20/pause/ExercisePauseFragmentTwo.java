/*
 * Runs the rest countdown before exercise 2 of Dia20. onCreateView pulls exercise data from static
 * Dia20 fields, sets up the buttons and starts a timer. The timer's ticks refresh the seconds text
 * and progress bar, and its finish whistles, speaks the exercise name and swaps in M2. isPaused,
 * isCanceled and timeRemaining are shared between the tick handlers and the click listeners. Any
 * pause-like action sets a flag that makes the live timer cancel itself on its next tick, and
 * continue builds a new timer from the last saved remaining time. All navigation replaces the
 * content_main container through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.exercise.ExerciseFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.w.M2;

/**
 * Rest screen shown before exercise 2 of Dia20; it counts down Dia20.timePause seconds and then
 * opens M2 unless the user pauses, skips or goes back.
 */
public class ExercisePauseFragmentTwo extends Fragment {
    /**
     * Read from static Dia20 fields on every view creation; ejercicio0Name is the first exercise's
     * name, spoken only by the back button.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds from Dia20.timePause, reused as the base of the progress divisor.
     */
    private int duration;
    /**
     * Raised by pause, info, back, skip and onPause and tested on every tick; only the continue
     * button lowers it again.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time recorded by an unpaused tick, in milliseconds; 0 until the first tick
     * runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia20.ejercicio01;
        ejercicioName = Dia20.ejercicio02;
        ejercicioDesc = Dia20.desc02;
        ejercicioGif = Dia20.gif02;
        ejercicioVideo = Dia20.video02;

        final TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer2ImageView = view.findViewById(R.id.ejer2);
        ejer2ImageView.setImageResource(R.drawable.ic_ejercicios);
        ejer2ImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Marks the second step indicator with a dark red tint and a height of 100 pixels.
        ejer2ImageView.getLayoutParams().height=100;

        // Final snapshots for the listener, so the extras carry the values present when the view
        // was built.
        final String titulo1 = ejercicioName;
        final String desc1 = ejercicioDesc;
        final String gif1 = ejercicioGif;
        final String video1 = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Showing details halts the countdown; coming back does not restart it, only
                // continue does.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo1);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });

        final TextView textViewPausa = view.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause throws NumberFormatException; "15" yields duration 15 and a
        // 15000 ms timer.
        duration = Integer.parseInt(Dia20.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties toward the other side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is calculated as int before being widened to long.
        long time = (duration * 1000);

        final ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Sets the flag only; the next tick cancels the timer and timeRemaining keeps its
                // last displayed value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String stringPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(stringPausa);
                }

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // With both flags set, the running timer cancels itself on its next tick rather
                // than reaching its own M2 swap.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String uno = ejercicio0Name;
                    ttsManager.initQueue(uno);
                }
                // Back leads to a new ExerciseFragment after speaking the first exercise's name.
                ExerciseFragment exerciseTimerFragmentTwo = new ExerciseFragment();
                loadFragment(exerciseTimerFragmentTwo);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Skip announces the exercise and opens M2 immediately, with no whistle, unlike
                // the natural finish.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String dos = ejercicioName;
                    ttsManager.initQueue(dos);
                }
                M2 exerciseTimerFragmentThree = new M2();
                loadFragment(exerciseTimerFragmentThree);
            }
        });

        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String stringWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(stringWeiter);
                }

                // Resetting both flags lets the new timer's ticks refresh the screen.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Picks up where the last tick left off; a 15 s rest paused at 9.2 s left restarts
                // with about 9200 ms.
                long continueTime = timeRemaining;

                new CountDownTimer(continueTime, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Aquí puedes actualizar la UI con el tiempo restante
                        if (isPaused || isCanceled) {
                            cancel(); // Pausa la cuenta atrás
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Uses the full duration, as the first timer does, so the bar resumes
                            // from the same level.
                            int progresoRestante = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progresoRestante);
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    // This finish skips the whistle, the spoken name and the bar reset that the
                    // first timer's finish performs, and just loads M2.
                    @Override
                    public void onFinish() {
                        // Aquí puedes realizar acciones después de que la cuenta atrás haya terminado
                        M2 exerciseTimerFragment = new M2();
                        loadFragment(exerciseTimerFragment);
                    }
                }.start();
            }
        });

        // First countdown, started when the view is created, with ticks requested every 100 ms.
        new CountDownTimer(time, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // Since cancel() is called inside onTick, a pause only stops the timer on the
                    // tick after the flag changes.
                    cancel(); // Pausa la cuenta atrás
                } else {
                    // Seconds are truncated, so 8999 ms displays 8.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Percentage still to wait: with duration 15, 9000 ms left gives 9000 / 150 =
                    // 60, rounded down by integer division.
                    int progresoRestante = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progresoRestante);
                    timeRemaining = millisUntilFinished;
                }
            }

            // When the rest runs out, it whistles if "pito" is enabled and speaks the exercise if
            // "voz" is enabled, both defaulting to true, then clears the bar and loads M2.
            @Override
            public void onFinish() {
                // Aquí puedes realizar acciones después de que la cuenta atrás haya terminado

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String uno = ejercicioName;
                    ttsManager.initQueue(uno);
                }
                progressBar.setProgress(0);
                M2 exerciseTimerFragment = new M2();
                loadFragment(exerciseTimerFragment);
            }
        }.start();
        return view;
    }

    @Override
    public void onStart () {
        super.onStart();
        // Animation resumes on becoming visible, but isPaused is left alone, so the countdown
        // stays stopped.
        gifImageView.startAnimation();
    }
    @Override
    public void onStop () {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Going to the background pauses the countdown until continue is pressed.
        isPaused = true;

    }

    public void loadFragment(Fragment fragment){
        // getActivity() must be non-null here; replace swaps this fragment out of content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
