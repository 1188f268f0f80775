/*
 * Runs the rest countdown shown before exercise 15 of Dia25, taking its name, description, gif and
 * video from static Dia25 fields and the pause length in seconds from Dia25.timePause. A
 * CountDownTimer ticking every 100 ms updates the seconds text and the progress bar, then
 * whistles, speaks the name and swaps in M15 when it ends. Pause, info, the arrows and onPause
 * only set isPaused or isCanceled; the running timer notices on its next tick and cancels itself.
 * Continue starts a replacement timer from timeRemaining, the value saved by the last uncancelled
 * tick.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.w.M15;

public class P15 extends Fragment {
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;

    // Control variable for CountDownTimer
    private boolean isPaused = false;
    /**
     * Raised with isPaused when either arrow leaves this screen; only continue lowers it again.
     */
    private boolean isCanceled = false;
    /**
     * Last millisecond count a live tick saw; it is 0 before the first tick, and continue builds
     * its timer from it.
     */
    private long timeRemaining = 0;
    /**
     * Name of exercise 14, spoken when the left button returns to M14.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia25.ejercicio14;
        ejercicioName = Dia25.ejercicio15;
        ejercicioDesc = Dia25.desc15;
        ejercicioGif = Dia25.gif15;
        ejercicioVideo = Dia25.video15;

        TextView tittle = view.findViewById(R.id.titulo);
        tittle.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills the view from the Dia25.gif15 string, while the lifecycle methods and
        // buttons start and stop the animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // change de color of the exercise icon
        ImageView icon = view.findViewById(R.id.ejer15);
        // Marks step 15 as current: the icon is repainted solid color_rojo_dark through SRC_IN and
        // given a 100 pixel layout height.
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        icon.getLayoutParams().height = 100;

        // Captured by the listener below, so the detail screen receives the values loaded in
        // onCreateView.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout infoexe = view.findViewById(R.id.info);
        infoexe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
               // Viewing details halts the gif and flags the pause, so the countdown cancels on
               // its next tick and timeRemaining holds its place.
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
        // Integer.parseInt throws NumberFormatException if timePause is not a decimal integer, and
        // then onCreateView returns no view.
        duration = Integer.parseInt(Dia25.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated by 180 degrees, so the bar is drawn flipped as its value drops toward 0.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // A timePause of "30", for example, gives the first timer 30000 ms.
        final long durationMillis = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop the CountDownTimer
                gifImageView.stopAnimation();
                // The flag alone stops the countdown, at most one 100 ms tick later. The sn_pause
                // message is spoken while "voz" is true, its default.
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
                // With both flags set, any timer still running cancels on its next tick.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise's name as the view goes back to it.
                    String ejercicio = ejercicio0Name;
                    ttsManager.initQueue(ejercicio);
                }

                loadFragment(new M14());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    // Speaks the exercise being skipped to, matching what the first timer's
                    // onFinish announces.
                    ttsManager.initQueue(ejercicio);
                }

                loadFragment(new M15());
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
                // Both flags must be false before the new timer is built, or it would cancel on
                // its first tick.
                isPaused = false;
                isCanceled = false;
                long remainTime = timeRemaining;
                // Resume the countdown from the saved remaining time
                CountDownTimer timerRestExercise = new CountDownTimer(remainTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused|| isCanceled) {
                            cancel();
                        } else {
                            // Update the progress bar and time remaining
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share in percent: duration 30 with 12300 ms left gives
                            // 12300 / 300 = 41.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;// save the time remaining to resume timer after pause
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The resumed timer moves to M15 directly, without the whistle and spoken
                        // name of the first timer.
                        loadFragment(new M15());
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
                    // Milliseconds divided by duration * 10 give a percent of durationMillis:
                    // duration 30 with 21000 ms left gives 70, while the text above shows 21 as
                    // whole seconds rounded down.
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;// save the time remaining to resume timer after pause
                }
            }

            @Override
            public void onFinish() {
                // Play whistle and announce the exercise
                if (sharedPref.getBoolean("pito", true)) {
                    // Both "pito" and "voz" default to true, so whistle and voice are on unless a
                    // preference turns them off.
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }

                // Navigate to the exercise fragment
                progressBar.setProgress(0);
                // Clears the bar, then replaces this view.
                loadFragment(new M15());
            }
        };
        timerExercise.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the gif; isPaused stays true after onPause, so the countdown waits for
        // continue.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Halts the gif while hidden; the countdown flags are set in onPause.
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Pauses the countdown on leaving the foreground, as the pause button does but with no
        // spoken message.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main. This needs an attached fragment because
     * getActivity() is dereferenced, and commit() only schedules the replacement.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
