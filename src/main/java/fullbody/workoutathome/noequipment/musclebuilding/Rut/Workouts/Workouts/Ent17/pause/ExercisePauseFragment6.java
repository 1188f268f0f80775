/*
 * Runs the rest period between the fifth and sixth exercises of the Ent17 routine: it shows the
 * coming exercise's title and GIF, counts down Ent17Activity.timePause seconds on a progress bar
 * and a seconds label, and then swaps in M6. onCreateView sets up every control and starts the
 * countdown. Timers and click handlers share isPaused, isCanceled and timeRemaining: a flag set by
 * any control makes the running timer cancel itself on its next tick, and continuar resumes by
 * starting a new timer from the saved remaining time. Left returns to M5, right jumps to M6, and
 * the "voz" and "pito" preferences control speech and the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.Ent17Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.w.M6;

/**
 * Rest screen shown before the sixth exercise of the Ent17 routine. It counts down
 * Ent17Activity.timePause seconds and then replaces itself with M6.
 */
public class ExercisePauseFragment6 extends Fragment {

    private ProgressBar progressBar;
    /**
     * Pause length in seconds, parsed from Ent17Activity.timePause; the timer length and the
     * progress divisor both come from it.
     */
    private int duration;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised by pausa, info, left, right and onPause and lowered only by continuar; a timer seeing
     * it raised on a tick cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Raised only by left and right, so a still-running timer stops touching the screen once the
     * user has navigated away.
     */
    private boolean isCanceled = false;

    /**
     * Remaining milliseconds as of the last unpaused tick, used by continuar as the new timer's
     * length. Before the first tick it is 0, so continuar then starts a timer that finishes
     * immediately.
     */
    private long timeRemaining = 0;

    /**
     * Previous exercise's name, announced when left returns to it.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container,
                false);

        // Reads the routine data from static fields of Ent17Activity, which must already be set
        // when this view is built.
        ejercicio0Name = Ent17Activity.ejercicio05;
        ejercicioName = Ent17Activity.ejercicio06;
        ejercicioDesc = Ent17Activity.desc06;
        ejercicioGif = Ent17Activity.gif06;
        ejercicioVideo = Ent17Activity.video06;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        Glide
                .with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks the R.id.ejer6 view with a new image and a dark red tint; the 100-pixel height set
        // on its existing LayoutParams takes effect at layout.
        ImageView ejercicio6 = rootView.findViewById(R.id.ejer6);

        ejercicio6.setImageResource(R.drawable.ic_ejercicios);
        ejercicio6.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = ejercicio6.getLayoutParams();
        params.height = 100;

        // Final copies so the anonymous click listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen is opened with the countdown paused, and it is not resumed on
                // return unless continuar is pressed.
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

        TextView textpausa = rootView.findViewById(R.id.textPausa);
        textpausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timer = Ent17Activity.timePause;
        // A non-numeric timePause makes parseInt throw NumberFormatException here.
        duration = Integer.parseInt(timer);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar empty toward the opposite side as its value drops.
        progressBar.setRotation(180f);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "20" gives 20000 ms.
        final long segundos = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" defaults to true, so speech is on unless the preference was turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    String wn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(wn);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the running timer cancel on its next tick, so it cannot
                // later load M6 on top of M5.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String wn = ejercicio0Name;
                    ttsManager.initQueue(wn);
                }
                // Returns to the fifth exercise.
                loadFragment(new M5());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String wn = ejercicioName;
                    ttsManager.initQueue(wn);
                }
                // Ends the pause early and opens the sixth exercise directly.
                loadFragment(new M6());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String wn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(wn);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long timeLeft = timeRemaining;
                // Each press of continuar starts its own timer, because the previous one cancelled
                // itself on its first tick while paused. Several presses can each end in a load of
                // M6.
                new CountDownTimer(timeLeft, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Matches the first timer's scale: with duration 20 the divisor is
                            // 200, so 5000 ms left gives 25.
                            int current = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(current);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // This path loads M6 with no whistle and no spoken name, unlike the first
                    // timer.
                    public void onFinish() {
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        // The 100 ms interval means a pause flag is seen within a tenth of a second, and the label
        // and bar update on those ticks.
        CountDownTimer cd = new CountDownTimer(segundos, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds by integer division, so 1500 ms shows "1" and the final second
                    // shows "0".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // progress is the percentage of the pause still left
                    int current = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(current);
                    // Written only while unpaused, so it keeps the value from the last tick before
                    // a pause.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Whistle plays when "pito" is true, its default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String wn = ejercicioName;
                    ttsManager.initQueue(wn);
                }
                // Sets the bar to empty, because the last tick may leave a small value.
                progressBar.setProgress(0);
                loadFragment(new M6());

            }
        };
        cd.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Animation runs only between onStart and onStop.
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
        // Leaving the screen pauses the countdown, and nothing but continuar resumes it.
        isPaused = true;
    }

    /**
     * Puts the given fragment into R.id.content_main in place of this one. It needs an attached
     * activity, since getActivity() is dereferenced, and commit() runs the transaction
     * asynchronously.
     */
    public void loadFragment(Fragment fragment) {

        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
