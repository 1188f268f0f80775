/*
 * Runs the timed rest before exercise 10 of day 4. It reads the names, media and pause length from
 * Dia04ActTime's static fields, shows them, and starts a countdown that ticks every 100 ms.
 * Timers, buttons and lifecycle callbacks share three fields: isPaused and isCanceled, which a
 * running timer checks on each tick to cancel itself, and timeRemaining, which the timer keeps
 * current so that continuar can start a new timer from where the last one stopped. Every fragment
 * change goes through loadFragment, which swaps the fragment shown in R.id.content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.exercise.ExerciseFragmentNine;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Rest screen shown before exercise 10 of day 4. It counts down the pause, then opens M10; the
 * arrows jump back to ExerciseFragmentNine or ahead to M10.
 */
public class P10 extends Fragment {

    /**
     * Animation is started in onStart and by continuar, and stopped in onStop, onPause and the
     * pause and info buttons.
     */
    private GifImageView gifImageView;
    private TextView textView;

    /**
     * Pause length in whole seconds, parsed from Dia04ActTime.timePause, so that string must hold
     * a plain integer or Integer.parseInt throws NumberFormatException; it is also the base of the
     * progress percentage, so it has to be positive.
     */
    private int duration;
    private ProgressBar progressBar;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Whichever countdown is running reads both flags; once either is true, that timer cancels
     * itself on its next tick, within about 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left in the pause, rewritten on every live tick so that continuar can resume
     * from the last value shown.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds the previous exercise's name, spoken when the left arrow goes back
        // to ExerciseFragmentNine.
        ejercicio0Name = Dia04ActTime.ejercicio09;
        ejercicioName = Dia04ActTime.ejercicio10;
        ejercicioDesc = Dia04ActTime.desc10;
        ejercicioGif = Dia04ActTime.gif10;
        ejercicioVideo = Dia04ActTime.video10;

        // Info exercise
        TextView title = (TextView) root.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        // Glide loads the animation from the path or URL in gif10 and fills the view
        // asynchronously.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer = (ImageView) root.findViewById(R.id.ejer10);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the marker icon's shape and replaces its colours with the dark red, marking
        // exercise 10 as the current one.
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params are in pixels, so this is 100 px whatever the screen density.
        ejer.getLayoutParams().height = 100;

        // Copies captured by the info listener below and passed to DetailActCls as extras.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Halts the countdown before the detail screen opens; when the user comes back, it
                // stays stopped until continuar is pressed.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        final TextView nombre = (TextView) root.findViewById(R.id.textPausa);
        nombre.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Tiempo Duracion
        duration = Integer.parseInt(Dia04ActTime.timePause);

        // Progress
        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        // Turned 180 degrees because the progress value falls as time runs out, so the bar empties
        // from the opposite end.
        progressBar.setRotation(180);
        textView = (TextView) root.findViewById(R.id.timer);

        // Voz
        ttsManager = new TTSManager();
        // The same TTSManager speaks every cue on this screen through initQueue.
        ttsManager.init(getContext());

        // Total pause in milliseconds, for example 30 s gives 30000.
        final long tiempo = duration*1000;

        // Pausa
        final ImageView pausa = (ImageView) root.findViewById(R.id.pausa);
        // Continuar
        final ImageView continuar = (ImageView) root.findViewById(R.id.continuar);

        // Stop Exercise
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // "voz" switches the spoken cues and is read as on when it has never been set;
                // every utterance on this screen checks it.
                if (sharedPref.getBoolean("voz",true)) {
                    String continuarText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(continuarText);
                }
            }
        });

        // Change Exercise
        // Before
        ImageView left = (ImageView) root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Sets isCanceled as well as isPaused, so the running countdown stops on its next
                // tick rather than carrying on after this fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new ExerciseFragmentNine());
            }
        });

        // Go
        ImageView right = (ImageView) root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Skips the rest of the pause and opens the same M10 screen the countdown ends on.
                loadFragment(new M10());
            }
        });

        // Start Exercise
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz",true)) {
                    String continuarText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuarText);
                }

                gifImageView.startAnimation();
                // Clearing both flags lets the new timer's ticks go through instead of cancelling
                // at once.
                isPaused = false;
                isCanceled = false;

                // Starts from the saved timeRemaining rather than tiempo, so pausing with 12400 ms
                // left restarts at 12400 and shows 12.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division shows whole seconds left, so 12900 ms reads 12.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the whole pause: with duration 30
                            // the divisor is 300, so 15000 ms left gives 50 and 3000 ms gives 10.
                            int mSet = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(mSet);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, a resumed timer that finishes plays no whistle
                        // and speaks nothing before moving on.
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // Starts counting as soon as the view is built, without waiting for onStart or for the
        // user.
        new CountDownTimer(tiempo, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int mSet = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(mSet);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // "pito" switches the whistle and, like "voz", is read as on when unset.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz",true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Sets the bar to zero because the value from the last tick may still be above
                // zero.
                progressBar.setProgress(0);

                loadFragment(new M10());
            }
        }.start();

        return root;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment becomes visible again, for example on return from
        // DetailActCls; only the animation restarts, not the countdown.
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
        // Halts the countdown when the fragment leaves the foreground; timeRemaining keeps the
        // last ticked value for continuar.
        isPaused = true;
    }


    // Cargo los demas fragments
    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment fills R.id.content_main; commit() schedules the change rather
        // than applying it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
