/*
 * Runs a rest countdown between exercises, taking every value from static fields of Time06Act: the
 * name, description, gif and video of exercise 15, the name of exercise 07, and the pause length.
 * Two timers share the isPaused and isCanceled flags and the timeRemaining field. A tick that sees
 * either flag set cancels its own timer, and the continue button starts a new timer from the
 * milliseconds the last running tick left behind. Spoken cues play when the default preference
 * "voz" is on. Only the first timer plays the whistle, and only when "pito" is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent06.Time06Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent06.fragments.TimedExerciseFragment15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent06.fragments.M7;

/**
 * Rest screen shown before exercise 15. It counts down Time06Act.timePause seconds and then moves
 * on to TimedExerciseFragment15. The left button goes back to M7, and the right button skips straight to TimedExerciseFragment15.
 */
public class P15 extends Fragment {
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    private TextView textView;
    /**
     * Pause length in seconds, taken from Time06Act.timePause. Both timers derive their progress
     * divisor from it.
     */
    private int duration;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;

    /**
     * These are set by the pause, info, left and right buttons and by onPause, and cleared only by
     * continuar. Both timers read them on every tick.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran with neither flag set. Continuar restarts the
     * countdown from this value.
     */
    private long timeRemaining = 0;

    String ejercicio0Name, ejercicioName, ejercicioDesc;
    String ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata_pause, container, false);

        // Exercise 07's name is spoken when the left button returns to M7.
        ejercicio0Name = Time06Act.ejercicio07;
        ejercicioName = Time06Act.ejercicio15;
        ejercicioDesc = Time06Act.desc15;
        ejercicioGif = Time06Act.gif15;
        ejercicioVideo = Time06Act.video15;

        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = rootView.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_ejercicios);

        // SRC_IN keeps the icon's shape but paints it entirely in color_rojo_dark.
        imageView.setColorFilter(ContextCompat.getColor(getContext(),
                R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);

        // Layout params heights are in pixels, so this is 100 px rather than 100 dp.
        imageView.getLayoutParams().height = 100;

        // These local copies let the info click listener capture the values as effectively final.
        String titu = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown. It resumes only when continuar
                // is tapped after returning.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must hold a whole number of seconds, because Integer.parseInt throws
        // NumberFormatException for any other text.
        duration = Integer.parseInt(Time06Act.timePause);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotating the bar half a turn makes its fill shrink from the opposite end as progress
        // falls from 100 toward 0.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "10" gives 10 000 ms.
        long timerLength = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here. Its next tick sees isPaused and cancels itself.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting isCanceled as well makes the still-running timer cancel itself on its
                // next tick, rather than counting on after M7 replaces this screen.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String rev = ejercicio0Name;
                    ttsManager.initQueue(rev);
                }
                loadFragment(new M7());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }
                loadFragment(new TimedExerciseFragment15());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }

                // Both flags are cleared before the new timer starts, otherwise its first tick
                // would cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // This local shadows the duration field, which is why the progress formula below
                // refers to P15.this.duration.
                long duration = timeRemaining;

                CountDownTimer countDownTimer = new CountDownTimer(duration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // duration*10 equals timerLength/100, so progress matches the first
                            // timer's scale. For example, with 10 s and 4 300 ms left, 4300/100
                            // gives 43.
                            int progress = (int) (millisUntilFinished / (P15.this.duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When the resumed countdown ends, it goes straight to TimedExerciseFragment15 without the
                        // whistle or the spoken name that the first timer plays.
                        loadFragment(new TimedExerciseFragment15());
                    }
                };
                countDownTimer.start();
            }
        });

        // This timer starts as soon as the view is created. Its progress runs from 100 down to 0
        // as millisUntilFinished falls.
        CountDownTimer countDownTimer = new CountDownTimer(timerLength, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Integer division into a percentage: with a timerLength of 10 000 the divisor
                    // is 100, so 7 500 ms left gives 75.
                    int progress = (int) (millisUntilFinished / (timerLength / 100));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Reproducir el sonido si esta activado
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                // Reproducir una frase si esta activado
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }

                // Clears the bar, because the last tick can leave a small nonzero value.
                progressBar.setProgress(0);
                loadFragment(new TimedExerciseFragment15());
            }
        };
        countDownTimer.start();

        return rootView;
    }

    /**
     * Only the gif restarts here. A countdown paused by onPause stays paused until continuar is
     * tapped.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the screen pauses the countdown through the flag, so a timer still running in the
     * background cancels itself at its next tick.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main without adding to the back stack, so Back does not
     * return to this rest screen.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
