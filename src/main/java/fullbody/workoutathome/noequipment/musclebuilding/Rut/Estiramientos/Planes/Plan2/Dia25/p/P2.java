/*
 * Runs a rest countdown before the next exercise using Dia25's static data, drawing a seconds
 * label and a progress bar and speaking cues through TTSManager when the "voz" preference allows
 * it. No timer is ever stopped directly. Instead, each tick checks the shared isPaused and
 * isCanceled flags and cancels itself, while timeRemaining keeps the last ticked value so the
 * continue button can start a fresh timer from there. Pause, info and the lifecycle pause only set
 * flags, the previous/next buttons set both flags before swapping fragments, and every finishing
 * timer hands control on through loadFragment.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.timerfragments.ExerciseTimerFragment2;

/**
 * Countdown screen shown before the second exercise of Dia25. It counts down Dia25.timePause
 * seconds and then replaces itself with ExerciseTimerFragment2. The previous/next buttons jump
 * straight to M1 or ExerciseTimerFragment2.
 */
public class P2 extends Fragment {

    /**
     * Started in onStart and stopped in onStop, onPause and the pause and info handlers, so its
     * animation follows both the lifecycle and the pause state.
     */
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds taken from Dia25.timePause; Integer.parseInt throws
     * NumberFormatException if that string is not a plain integer, and the view is then never
     * built.
     */
    private int duration;
    /**
     * Read on every timer tick; once it is true, the running timer cancels itself on its next
     * tick, within about 100 ms, and timeRemaining keeps the last value shown.
     */
    private boolean isPaused = false;
    /**
     * Raised together with isPaused when navigating away, so that no timer of this fragment keeps
     * writing to the views behind the replacement; only continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last accepted tick; it starts at 0 and is the start value of the
     * timer built by continue.
     */
    private long timeRemaining = 0;

    /**
     * Name of the preceding exercise, spoken when the user goes back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // All screen data comes from Dia25's static fields, so this screen shows exercise 02 and
        // announces exercise 01 as the previous one.
        ejercicio0Name = Dia25.ejercicio01;
        ejercicioName = Dia25.ejercicio02;
        ejercicioDesc = Dia25.desc02;
        ejercicioGif = Dia25.gif02;
        ejercicioVideo = Dia25.video02;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide only loads the image into the view; starting and stopping the animation is left to
        // the calls elsewhere in this class.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        // Highlights the ejer2 indicator by tinting it dark red and setting its height to 100
        // pixels.
        ImageView ejer = view.findViewById(R.id.ejer2);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Final copies let the anonymous listener read the values as they stood when the view was
        // built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown, and it stays paused after
                // returning until continue is tapped, because nothing clears isPaused on resume.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(Dia25.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated by 180 degrees so the bar drains in the opposite direction to its default fill.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Example: timePause "20" gives duration 20 and 20000 ms. The product is computed in int
        // and only then widened to long.
        long totalTimeInMillis = duration * 1000;
        ImageView a30 = view.findViewById(R.id.pausa);
        a30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pause only raises the flag, and the timer notices it on its next tick; "voz",
                // which defaults to true, decides whether the pause cue is spoken.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });
        ImageView l30 = view.findViewById(R.id.left);
        l30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags make the running timer cancel on its next tick instead of running on
                // behind the replacement fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Going back opens M1 after announcing the previous exercise's name.
                loadFragment(new M1());
            }
        });
        ImageView r30 = view.findViewById(R.id.right);
        r30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Skips the rest of the countdown and opens ExerciseTimerFragment2 at once.
                loadFragment(new ExerciseTimerFragment2());
            }
        });
        ImageView c30 = view.findViewById(R.id.continuar);
        c30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                // Clearing both flags lets the new timer's ticks go through; the cancelled timer
                // itself is not restarted.
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining with the same 100 ms interval. Its onFinish only
                // loads the next fragment, with no whistle, no spoken name and no progress reset.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division truncates, so 2999 ms shows "2".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of rest left: with duration 20 the divisor is 200, so 15000
                            // ms left gives 75 and the full 20000 gives 100.
                            int increment = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(increment);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new ExerciseTimerFragment2());
                    }
                };
                countDownTimer.start();
            }
        });
        // Initial countdown for the whole rest period, started as soon as the view is created.
        CountDownTimer countDownTimer = new CountDownTimer(totalTimeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int increment = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(increment);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // "pito" and "voz" default to true when never set, so by default the whistle plays
                // and the next exercise's name is spoken.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Empties the bar before the screen is replaced.
                progressBar.setProgress(0);
                loadFragment(new ExerciseTimerFragment2());
            }
        };
        countDownTimer.start();

        return view;
    }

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

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown through the flag, and returning does not
        // resume it by itself.
        isPaused = true;
    }

    /**
     * Swaps the host activity's R.id.content_main container to the given fragment. getActivity()
     * is null once the fragment is detached, so this must run while attached, and commit()
     * schedules the change rather than applying it immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
