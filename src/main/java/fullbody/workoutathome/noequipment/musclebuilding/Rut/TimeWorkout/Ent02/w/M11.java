/*
 * Runs the countdown for Time02Act's slot-11 exercise with the same flag-driven flow as its
 * neighbours: ticks cancel themselves once isPaused or isCanceled is set, and timeRemaining lets
 * continue rebuild a timer from the last shown value. The countdown starts when the view is built,
 * and onPause stops it until continue is pressed. The left arrow reloads P11, while the right
 * arrow and the natural end both lead to ExerciseTwelvePauseFragment.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.pause.ExerciseTwelvePauseFragment;

/**
 * Timed screen for the eleventh exercise. When the countdown ends it whistles, announces exercise
 * twelve and swaps in ExerciseTwelvePauseFragment.
 */
public class M11 extends Fragment {
    /**
     * ejercicio labels the screen and the left-arrow speech; ejercicioNext is spoken on the right
     * arrow and at the end.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Checked by every tick of every timer here; either flag being true makes that timer cancel
     * itself. Only continue clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Saved on each tick that passes the flag check; it stays 0 until the first such tick.
     */
    private long timeRemaining = 0; // Stores remaining time for resuming

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The static slot-11 values are read once, so Time02Act must have set them before this
        // view is created.
        ejercicio = Time02Act.ejercicio11;
        desc = Time02Act.desc11;
        gif = Time02Act.gif11;
        video = Time02Act.video11;
        ejercicioNext = Time02Act.ejercicio12;

        TextView nombreEjercicio = view.findViewById(R.id.titulo);
        nombreEjercicio.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Assign values to final variables for use in onClick
        String title = ejercicio;
        String description = desc;
        String gifUrl = gif;
        String videoUrl = video;

        ImageView imagegejer = view.findViewById(R.id.ejer11);
        imagegejer.setImageResource(R.drawable.ic_tool_8);
        // Intermediate step to get the LayoutParams
        ViewGroup.LayoutParams params = imagegejer.getLayoutParams();
        params.height = 100;
        LinearLayout layoutInfo = view.findViewById(R.id.info);
        // The detail screen gets the four captured values under the keys titulo, desc, gif and
        // video. The countdown halts at its next tick and stays halted after returning.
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

        ImageView boton = view.findViewById(R.id.continuar);
        boton.setOnClickListener(view1 -> {
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;

            // Built from timeRemaining, so a pause after a tick that reported 12300 ms resumes
            // with a 12300 ms timer.
            CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                @Override
                public void onTick(long timeLeft) {
                    if (isPaused || isCanceled) {
                        cancel();
                    } else {
                        // Actualizar el texto con el tiempo restante
                        textView.setText(String.valueOf(timeLeft / 1000));
                        // duration * 10 is one hundredth of the total in ms: with duration 45,
                        // 9000 ms left gives 9000 / 450 = 20.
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
            // Only the flag changes here; the running timer cancels itself at its next tick.
            isPaused = true;
        });


        ImageView izquierda = view.findViewById(R.id.left);
        izquierda.setOnClickListener(view13 -> {
            // Setting the flags first keeps the old timer from reaching onFinish and loading ExerciseTwelvePauseFragment
            // after the user has navigated.
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.pausa) + ejercicio;
                ttsManager.initQueue(text);
            }
            // Left replaces the screen with P11 after speaking this exercise's own name.
            loadFragment(new P11());
        });


        ImageView derecha = view.findViewById(R.id.right);
        derecha.setOnClickListener(view14 -> {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                String text = getResources().getString(R.string.pausa) + ejercicioNext;
                ttsManager.initQueue(text);
            }
            // Right jumps straight to ExerciseTwelvePauseFragment and speaks the next exercise name.
            loadFragment(new ExerciseTwelvePauseFragment());
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation reverses the bar's direction, so the fill recedes from the
        // opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Text-to-speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts duration from seconds to ms, e.g. 45 becomes 45000; the multiplication is done
        // as int and then widened.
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

        // Starting here makes the countdown begin on view creation, without waiting for any
        // button.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; after onPause the countdown stays stopped until continue is
        // pressed.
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
        // Leaving the foreground sets isPaused, so the countdown cancels at its next tick.
        isPaused = true;
    }

    /**
     * Reached through onFinish of either timer. Zeroing the bar covers a last tick that left a
     * small value. The whistle and the speech each follow their own preference, which defaults to
     * true.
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
        loadFragment(new ExerciseTwelvePauseFragment());
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the content_main container of the host activity. getActivity() returns null
        // after detachment, and commit() only schedules the change.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
