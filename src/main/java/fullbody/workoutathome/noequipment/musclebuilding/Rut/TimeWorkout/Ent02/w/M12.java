/*
 * Drives the slot-12 exercise with the shared countdown pattern. One timer starts when the view is
 * created, and every tick checks isPaused and isCanceled and cancels its timer when either is set.
 * timeRemaining keeps the last shown value for the continue button. Pause, the info panel and
 * onPause raise isPaused, while the arrows raise both flags before switching fragments. Voice cues
 * depend on the "voz" preference and the end whistle on "pito".
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.Time02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.pause.ExerciseTwelvePauseFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.pause.ExerciseThirteenPauseFragment;

/**
 * Timed screen for the twelfth exercise. When the countdown ends it whistles, announces exercise
 * thirteen and moves to ExerciseThirteenPauseFragment.
 */
public class M12 extends Fragment {
    /**
     * Copied from Time02Act in onCreateView; the strings captured for the info panel are fixed at
     * that point.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    /**
     * Seconds per series; both the first timer's length and the progress divisor come from it.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Set true by pause, info, the arrows and onPause. Ticks of any timer started here cancel when
     * this flag or isCanceled is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the remaining ms from the latest tick that was not flagged; it stays 0 until one has
     * run.
     */
    private long timeRemaining = 0; // Stores remaining time for resuming

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Reads the slot-12 statics once, so Time02Act has to fill them before this view is
        // created.
        ejercicio = Time02Act.ejercicio12;
        desc = Time02Act.desc12;
        gif = Time02Act.gif12;
        video = Time02Act.video12;
        ejercicioNext = Time02Act.ejercicio13;

        TextView nombreEjercicio = view.findViewById(R.id.titulo);
        nombreEjercicio.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Assign values to final variables for use in onClick
        String title = ejercicio;
        String description = desc;
        String gifUrl = gif;
        String videoUrl = video;

        ImageView imagegejer = view.findViewById(R.id.ejer12);
        // Only ejer12 among the layout's icons gets ic_tool_8 and a height of 100 pixels here.
        imagegejer.setImageResource(R.drawable.ic_tool_8);
        // Intermediate step to get the LayoutParams
        ViewGroup.LayoutParams params = imagegejer.getLayoutParams();
        params.height = 100;
        LinearLayout layoutInfo = view.findViewById(R.id.info);
        // Opening details halts the animation and, at the next tick, the countdown; after
        // returning, the countdown stays stopped until continue is pressed.
        layoutInfo.setOnClickListener(v -> {
            gifImageView.stopAnimation();
            isPaused = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", title);
            intent.putExtra("desc", description);
            intent.putExtra("gif", gifUrl);
            intent.putExtra("video", videoUrl);
            startActivity(intent);
        });
        // Preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //temporizador
        duration = Integer.parseInt(Time02Act.timeSerie);

        // Continue clears both flags and starts a fresh timer from timeRemaining, then queues the
        // sn_weiter cue if "voz" is on.
        ImageView boton = view.findViewById(R.id.continuar);
        boton.setOnClickListener(view1 -> {
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;

            CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                @Override
                public void onTick(long timeLeft) {
                    if (isPaused || isCanceled) {
                        cancel();
                    } else {
                        // Actualizar el texto con el tiempo restante
                        textView.setText(String.valueOf(timeLeft / 1000));
                        // Example: duration 20 with 5000 ms left gives 5000 / 200 = 25, one
                        // quarter of the total expressed out of 100.
                        int progress = (int) (timeLeft / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = timeLeft;
                    }
                }

                @Override
                public void onFinish() {
                    onCountdownFinish();
                }
            };

            countDownTimer.start();
            if (sharedPref.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(text);
            }
        });


        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(view12 -> {
            gifImageView.stopAnimation();
            if (sharedPref.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(text);
            }
            // The flag is set after the cue is queued; the timer itself stops at its next tick.
            isPaused = true;
        });


        ImageView izquierda = view.findViewById(R.id.left);
        izquierda.setOnClickListener(view13 -> {
            // Raising both flags before replacing the fragment keeps the old timer from later
            // firing onFinish and loading ExerciseThirteenPauseFragment.
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                // The pausa string is joined straight onto the exercise name, with no space added
                // here.
                String text = getResources().getString(R.string.pausa) + ejercicio;
                ttsManager.initQueue(text);
            }
            // Left goes back to ExerciseTwelvePauseFragment for this same exercise and speaks its name.
            loadFragment(new ExerciseTwelvePauseFragment());
        });


        ImageView derecha = view.findViewById(R.id.right);
        derecha.setOnClickListener(view14 -> {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.pausa) + ejercicioNext;
                ttsManager.initQueue(text);
            }
            // Right advances to ExerciseThirteenPauseFragment early and speaks the next exercise.
            loadFragment(new ExerciseThirteenPauseFragment());
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar's fill runs from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Text-to-speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds become ms as an int product widened to long: 20 gives 20000.
        long countDownMilliseconds = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(countDownMilliseconds, 100) {
            @Override
            public void onTick(long timeLeft) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Actualizar el texto con el tiempo restante
                    textView.setText(String.valueOf(timeLeft / 1000));
                    int progress = (int) (timeLeft / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = timeLeft;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        // This first timer starts during onCreateView, so counting begins before the fragment is
        // visible.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the gif; after any pause the countdown needs continue.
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
        // Marks the countdown paused whenever the fragment is paused; onStart does not undo this.
        isPaused = true;
    }

    /**
     * Invoked from onFinish of either timer. The bar is set to 0 because the final tick can leave
     * it above zero. The optional cue names ejercicioNext before ExerciseThirteenPauseFragment
     * replaces this screen.
     */
    private void onCountdownFinish() {
        // Act on timer end
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(text);
        }
        loadFragment(new ExerciseThirteenPauseFragment());
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the given fragment into content_main of the host activity. This needs a non-null
        // getActivity(), and commit() queues the change.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
