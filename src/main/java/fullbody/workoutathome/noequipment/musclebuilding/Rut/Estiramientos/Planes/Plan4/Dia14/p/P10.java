/*
 * Runs a rest countdown whose parts share state through fields. A CountDownTimer ticks every 100
 * ms. Each tick stores the remaining milliseconds in timeRemaining and redraws the seconds label
 * and the progress bar. On every tick the timer reads isPaused and isCanceled and cancels itself
 * if either is set. The pause button, the info panel and onPause only set isPaused, so the screen
 * stays put, and continuar starts a fresh timer from timeRemaining. Only the arrows and the
 * timers' onFinish leave the screen, all through loadFragment. Spoken prompts and the whistle go
 * through TTSManager and SoundPool and depend on the voz and pito preferences, both on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14.exercise.ExerciseFragment10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14.exercise.M9;

/**
 * Rest screen shown before exercise 10 of Dia14. It counts down Dia14.timePause seconds, then
 * replaces itself with ExerciseFragment10. The user can pause, resume, open details, or jump to M9
 * or ExerciseFragment10.
 */
public class P10 extends Fragment {
    /**
     * Rest length in whole seconds, parsed from Dia14.timePause in onCreateView. It sets the first
     * timer's length and the divisor that scales the progress bar.
     */
    private int duration;

    /**
     * Filled from Dia14's static fields in onCreateView. ejercicioName and the description, GIF
     * and video belong to exercise 10. ejercicio0Name holds exercise 9 and is spoken only by the
     * left arrow.
     */
    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;

    private GifImageView gifImageView;
    /**
     * Set by pause, info, both arrows and onPause, and cleared only by continuar. A running timer
     * checks it on every tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows and cleared by continuar. Inside onTick it has the same effect as
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick of whichever timer ran, and the starting point for
     * continuar. It stays 0 until the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia14.ejercicio09;
        ejercicioName = Dia14.ejercicio10;
        ejercicioDesc = Dia14.desc10;
        ejercicioGif = Dia14.gif10;
        ejercicioVideo = Dia14.video10;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the exercise GIF into the view. After that, its animation is started and
        // stopped through startAnimation and stopAnimation by the buttons and lifecycle methods
        // below.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView descrip = view.findViewById(R.id.ejer10);
        descrip.setImageResource(R.drawable.ic_ejercicios);
        descrip.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // LayoutParams height is in pixels, not dp.
        descrip.getLayoutParams().height = 100;

        // Local copies so the anonymous listener can capture them. They carry exercise 10's values
        // as extras to DetailActCls.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // stop gif animation
                gifImageView.stopAnimation();
                // set paused flag to true
                isPaused = true;

                // Opening the detail screen pauses the countdown. When the user comes back,
                // onStart restarts the GIF, but the timer waits for continuar.
                Intent newActivityIntent = new Intent(getContext(), DetailActCls.class);
                newActivityIntent.putExtra("titulo", titu);
                newActivityIntent.putExtra("desc", des);
                newActivityIntent.putExtra("gif", g);
                newActivityIntent.putExtra("video", v);
                startActivity(newActivityIntent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // voz and pito are read with getBoolean at the moment each prompt is due, so a change to
        // those settings applies to the next prompt.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(Dia14.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The bar's value falls as time runs out, and the rotation draws it from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // A new TTSManager is set up each time the view is created, and every spoken prompt below
        // queues its text on it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int arithmetic and then widened. For example, a timePause of 30 gives 30000
        // ms.
        long startTime = duration * 1000;

        final ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // stop gif animation
                gifImageView.stopAnimation();
                // set paused flag to true
                isPaused = true;

                // Pause only stops the GIF and speaks. The timer sees isPaused on its next tick
                // and cancels, so timeRemaining keeps the value from the tick before.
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
                // isCanceled, like isPaused, makes the running timer cancel itself on its next
                // tick, so it cannot load ExerciseFragment10 after this screen is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String next = ejercicio0Name;
                    ttsManager.initQueue(next);
                }
                // Goes back to M9 and announces ejercicio0Name, which is exercise 9.
                loadFragment(new M9());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the countdown and opens exercise 10 at once, announcing its
                // name.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String next = ejercicioName;
                    ttsManager.initQueue(next);
                }
                loadFragment(new ExerciseFragment10());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // start gif animation
                gifImageView.startAnimation();

                // set paused flag to false
                isPaused = false;
                isCanceled = false;

                // Resumes from the last ticked value. If the user paused with 12400 ms left, the
                // new timer runs 12400 ms and the label starts at 12.
                long startTime = timeRemaining;

                // This resumed timer's onFinish only loads ExerciseFragment10. Unlike the first
                // timer, it plays no whistle, speaks no name and does not zero the bar.
                new CountDownTimer(startTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division truncates, so 2999 ms shows as 2.
                            String sec = String.valueOf(millisUntilFinished / 1000);
                            textView.setText(String.valueOf(sec));

                            // Scales the remaining time against the full rest. With duration 30
                            // the divisor is 300, so 30000 ms gives 100 and 15000 ms gives 50.
                            long time = millisUntilFinished / (duration * 10);
                            int progress = (int) time;
                            progressBar.setProgress(progress);

                            // update time remaining
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        loadFragment(new ExerciseFragment10());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built and covers the whole rest.
        new CountDownTimer(startTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    String sec = String.valueOf(millisUntilFinished / 1000);
                    textView.setText(String.valueOf(sec));

                    long time = millisUntilFinished / (duration * 10);
                    int progress = (int) time;
                    progressBar.setProgress(progress);

                    // update time remaining
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // pito
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String next = ejercicioName;
                    ttsManager.initQueue(next);
                }
                progressBar.setProgress(0);
                loadFragment(new ExerciseFragment10());
            }
        }.start();

        return view;
    }

    // When the fragment is started, start the GIF animation
    @Override
    public void onStart() {
        super.onStart();

        // Runs on first display and again when the screen becomes visible after the detail screen
        // or the background. Only the GIF restarts here, and the countdown still needs continuar.
        gifImageView.startAnimation();
    }

    // When the fragment is stopped, stop the animation
    @Override
    public void onStop() {
        super.onStop();

        gifImageView.stopAnimation();
    }

    /**
     * Leaving the screen, for example opening DetailActCls or sending the app to the background,
     * sets isPaused. The countdown then stops instead of finishing while hidden.
     */
    @Override
    public void onPause() {
        super.onPause();

        // Stop the GIF animation
        gifImageView.stopAnimation();

        // Set the paused flag to true
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main, so the activity must still be attached. No back stack
     * entry is added.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
