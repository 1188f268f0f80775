/*
 * Counts down a rest pause before the day's second exercise, then replaces itself with
 * Exercise2Fragment. onCreateView reads the exercise data from static fields of Dia12, fills the
 * views, wires five click handlers and starts the first timer. The timers, the handlers and
 * onPause share isPaused, isCanceled and timeRemaining. Setting either flag makes a running timer
 * cancel itself on its next tick, and the continue button clears both flags and starts a new timer
 * from timeRemaining. Speech and the whistle play only while the "voz" and "pito" preferences are
 * on, and both default to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.exercise.Exercise2Fragment;

/**
 * Rest screen shown before the second exercise of this day. A countdown runs, then it moves on to
 * Exercise2Fragment. The two flags and timeRemaining let a paused countdown resume from where it
 * stopped.
 */
public class P2 extends Fragment {
    /**
     * Filled from Dia12 in onCreateView. The last four describe the exercise this pause leads to,
     * and ejercicio0Name is only spoken by the left button.
     */
    String ejercicio0Name,ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Pause length in seconds, parsed from Dia12.timePause. It sets the first timer's length and
     * is also the divisor base for the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Set by the pause button, the info panel and onPause. onStart does not clear it, so only the
     * continue button lets the countdown run again.
     */
    private boolean isPaused = false;
    /**
     * Set just before leaving for another fragment, so a running timer stops at its next tick
     * instead of updating views that are being replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused. The continue button's timer starts
     * from this value, so it stays 0 if continue is pressed before any such tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Dia12.ejercicio01 is announced when the left button loads M1.
        ejercicio0Name = Dia12.ejercicio01;
        ejercicioName = Dia12.ejercicio02;
        ejercicioDesc = Dia12.desc02;
        ejercicioGif = Dia12.gif02;
        ejercicioVideo = Dia12.video02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads from the ejercicioGif string. The lifecycle methods and the buttons start
        // and stop the animation.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer2);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN tints only the opaque pixels of the ejer2 icon with color_rojo_dark. Its height
        // is then set to 100 pixels on the existing layout params.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100;

        // Final locals let the anonymous listener read the values as they were when the view was
        // built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout linear = view.findViewById(R.id.info);
        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the animation and pauses the countdown, then opens DetailActCls with the
                // exercise in the "titulo", "desc", "gif" and "video" extras.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent next = new Intent(getContext(), DetailActCls.class);
                next.putExtra("titulo", titu);
                next.putExtra("desc", des);
                next.putExtra("gif", g);
                next.putExtra("video", v);
                startActivity(next);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless Dia12.timePause holds a plain
        // integer, so it must be set before this screen is built.
        duration = Integer.parseInt(Dia12.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree turn flips the bar, so its fill shrinks toward the other end as the
        // progress value falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // The speech helper must be initialised here, before any handler or timer below calls
        // initQueue.
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives 30000 ms. The product is computed in int and then
        // widened to long.
        final long total_time = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pause button only sets the flag. The running timer sees it on its next tick,
                // 100 ms apart, and cancels itself, keeping timeRemaining at the last shown value.
                gifImageView.stopAnimation();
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
            public void onClick(View view) {
                // Setting both flags makes the current timer cancel itself instead of finishing
                // and loading Exercise2Fragment after the user has gone back to M1.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M1());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest of the pause: the next exercise is announced and loaded at once,
                // without the whistle.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new Exercise2Fragment());
            }
        });
        ImageView restart = view.findViewById(R.id.continuar);
        restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                // Both flags must be false before the new timer starts, or its first tick would
                // cancel it at once.
                isPaused = false;
                isCanceled = false;
                // A new timer starts from the last ticked remaining time, since a cancelled timer
                // cannot be restarted. This one goes straight to Exercise2Fragment without the
                // whistle or speech.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the share of the full pause left, as a percentage. duration*10
                            // ms is one percent of total_time, so with duration 30, 15000 ms left
                            // gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        loadFragment(new Exercise2Fragment());
                    }
                };

                countDownTimer.start();
            }
        });

        CountDownTimer countDownTimer = new CountDownTimer(total_time, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same computation as in the continue timer: for example, with duration 20,
                    // 19900 ms left gives 19900 / 200 = 99.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Once a flag is set, this cancels the timer, and timeRemaining keeps the
                    // value from the previous tick.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the spoken exercise name happen only when this first timer ends
                // on its own, not when the continue timer ends.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // The last tick can leave a small value such as 1 on the bar, so it is cleared
                // before the screen is replaced.
                progressBar.setProgress(0);
                loadFragment(new Exercise2Fragment());
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation whenever the fragment becomes visible again, for example after
        // returning from DetailActCls. The countdown stays paused until continue is pressed.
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
        // Leaving the screen holds the countdown, and the flag stays set when the user comes back.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment){
        // getActivity() must be non-null, so this is only valid while the fragment is attached.
        // The replace is not added to the back stack.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
