/*
 * Runs the rest countdown shown before exercise 14 of Dia25. It reads the exercise name,
 * description, gif and video from static fields of Dia25, and the pause length in seconds from
 * Dia25.timePause. onCreateView starts a CountDownTimer that ticks every 100 ms to redraw the
 * seconds and the progress bar; when it finishes it whistles, speaks the exercise name and swaps
 * in M14. Buttons and lifecycle callbacks never stop a timer themselves: they set isPaused or
 * isCanceled, and the running timer reads those flags on its next tick and cancels itself.
 * Continue then builds a fresh timer from timeRemaining, the last value a tick saved.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.w.M14;

public class P14 extends Fragment {
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;

    // Control variable for CountDownTimer
    private boolean isPaused = false;
    /**
     * Set together with isPaused by the left and right buttons; continue clears both, so a resumed
     * timer keeps running until one of them is set again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that was not cancelled; it stays 0 until the first tick
     * runs, and continue starts its new timer from this value.
     */
    private long timeRemaining = 0;
    /**
     * Name of the previous exercise (ejercicio13), spoken when the left button goes back to M13.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia25.ejercicio13;
        ejercicioName = Dia25.ejercicio14;
        ejercicioDesc = Dia25.desc14;
        ejercicioGif = Dia25.gif14;
        ejercicioVideo = Dia25.video14;

        TextView tittle = view.findViewById(R.id.titulo);
        tittle.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif from the Dia25.gif14 string; starting and stopping the animation is
        // left to onStart, onStop, onPause and the buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // change de color of the exercise icon
        ImageView icon = view.findViewById(R.id.ejer14);
        // Highlights the icon for step 14: SRC_IN keeps the icon's shape but paints it entirely in
        // color_rojo_dark, and its layout height is set to 100 pixels.
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        icon.getLayoutParams().height = 100;

        // Final copies captured by the click listener, so the intent carries the values read when
        // the view was created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout infoexe = view.findViewById(R.id.info);
        infoexe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Opening the detail screen pauses the rest as well: the gif stops and the timer
                // cancels itself on its next tick, leaving timeRemaining for continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent info = new Intent(getContext(), DetailActCls.class);
                info.putExtra("titulo", titu);
                info.putExtra("desc", des);
                info.putExtra("gif", g);
                info.putExtra("video", v);
                startActivity(info);
            }
        });

        TextView text = view.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);


        // Get shared preference
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia25.timePause must hold a decimal integer string, otherwise Integer.parseInt throws
        // NumberFormatException and no view is returned.
        duration = Integer.parseInt(Dia25.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The bar is drawn rotated by 180 degrees while its progress falls toward 0.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a timePause of "20" gives 20000 ms for the first timer.
        final long durationMillis = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop the CountDownTimer
                gifImageView.stopAnimation();
                // Only sets the flag: the running timer cancels itself within one 100 ms tick, and
                // timeRemaining keeps the last value shown. "voz" defaults to true, so the pause
                // message is spoken unless that preference is false.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes any running timer cancel itself on its next tick.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise before going back to it.
                    String ejercicio = ejercicio0Name;
                    ttsManager.initQueue(ejercicio);
                }
                loadFragment(new M13());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Skipping ahead speaks the upcoming exercise, the same words the first
                    // timer's onFinish would say.
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }
                loadFragment(new M14());
            }
        });

        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer is built, because a timer created
                // while either is set would cancel itself on its first tick.
                isPaused = false;
                isCanceled = false;
                long remainTime = timeRemaining;
                // Resume the countdown from the saved remaining time
                CountDownTimer timerRestExercise = new CountDownTimer(remainTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Update the progress bar and time remaining
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same percentage as the first timer: with duration 20 and 7400 ms
                            // left, 7400 / 200 = 37.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;// save the time remaining to resume timer after pause
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, the resumed one goes straight to M14 with no
                        // whistle or spoken name.
                        loadFragment(new M14());
                    }
                };
                timerRestExercise.start();

            }
        });

        //Save reference to ExerciseTimer
        CountDownTimer timerExercise = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Update the progress bar and time remaining
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Dividing by duration * 10 turns milliseconds into a percent of
                    // durationMillis: duration 20 with 15000 ms left gives 15000 / 200 = 75, and
                    // the text above shows 15 because integer division drops the fraction.
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;// save the time remaining to resume timer after pause
                }
            }

            @Override
            public void onFinish() {
                // Play whistle and announce the exercise
                if (sharedPref.getBoolean("pito", true)) {
                    // "pito" and "voz" both default to true, so the whistle and the spoken name
                    // play unless a preference is set to false.
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }

                // Navigate to the exercise fragment
                progressBar.setProgress(0);
                // Empties the bar before the view is replaced.
                loadFragment(new M14());
            }
        };
        timerExercise.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; isPaused is not cleared here, so a countdown stopped by onPause
        // stays stopped until continue is pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the gif while the fragment is not visible; the timer flags are handled in onPause.
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown the same way the pause button does, without
        // the spoken message.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment sits in content_main with the given one. getActivity() is
     * dereferenced, so the fragment must be attached, and commit() schedules the swap rather than
     * running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
