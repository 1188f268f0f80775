/*
 * Runs one timed stretch in a day's sequence. onCreateView reads exercise 13's title, description,
 * GIF and video from static fields of Dia05, shows them, and starts a countdown of Dia05.timeSerie
 * seconds that drives the timer text and the progress bar. The flags isPaused and isCanceled are
 * shared by the button listeners, the lifecycle callbacks and every timer instance: a running
 * timer checks them on each tick and cancels itself once either is set, leaving timeRemaining for
 * the continue button to restart from. When the count ends, or the right arrow is pressed, P14
 * replaces this fragment; the left arrow loads P13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.w;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.p.P14;

public class M13 extends Fragment {
    private GifImageView gifImageView;
    /**
     * Package-private fields holding exercise 13's data, plus the name of exercise 14, which is
     * spoken when moving forward.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private TextView textView;
    /**
     * Length of one set in seconds. It is also the divisor that scales milliseconds to a progress
     * value that starts at 100.
     */
    private int duration;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the info, pause and arrow buttons and by onPause; only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the two arrow buttons, so the old timer stops before the fragment is swapped;
     * continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continue restarts from this value.
     * It stays 0 until the first such tick.
     */
    private long timeRemaining = 0;

    @SuppressLint("MissingInflatedId")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia05.ejercicio13;
        desc = Dia05.desc13;
        gif = Dia05.gif13;
        video = Dia05.video13;
        ejercicioNext = Dia05.ejercicio14;
        TextView text = view.findViewById(R.id.titulo);
        text.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Final copies let the info listener send the values as they are now as Intent extras.
        final String titu = ejercicio, des = desc, g = gif, v = video;
        ImageView ejer = view.findViewById(R.id.ejer13);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in pixels, not dp.
        ejer.getLayoutParams().height = 100;
        LinearLayout button = view.findViewById(R.id.info);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Opening the detail screen pauses the countdown: the running timer cancels on its
                // next tick, and on return the user must press continue, because onStart restarts
                // only the animation.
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, so
        // the view is never returned.
        duration = Integer.parseInt(Dia05.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Worked example: with duration 30 and a pause at 12,400 ms left, the new timer
                // runs 12,400 ms, and its first tick shows 12 and sets progress 41 (12400 / 300).
                long timeToContinue = timeRemaining;
                new CountDownTimer(timeToContinue, 100) {
                    @SuppressLint("SetTextI18n")
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Integer division maps milliseconds left to percent left. Duration 30
                            // gives a divisor of 300, so 30,000 ms shows 100 and 15,000 ms shows
                            // 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelling from inside the tick is how a pause takes effect; the
                            // display stays at the last unpaused tick.
                            cancel();
                        }
                    }
                    @SuppressLint("SetTextI18n")
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The spoken cue is queued after the new timer has already started, and only if
                // the "voz" preference is on (default true).
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the current timer cancel on its next tick instead of
                // reaching onCountdownFinish after this fragment is gone.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Going back announces this exercise's own name, while the right arrow
                    // announces exercise 14.
                    String text = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(text);
                }
                Fragment fragment = new P13();
                loadFragment(fragment);
            }
        });

        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(text);
                }
                Fragment fragment = new P14();
                loadFragment(fragment);
            }
        });

        // These fields must be set before the timer starts, because onTick writes to textView and
        // progressBar and onFinish speaks through ttsManager.
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is drawn rotated half a turn while its value falls from 100 toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds times 1000 gives milliseconds; for example, 30 becomes 30,000.
        new CountDownTimer(duration * 1000, 100) {
            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            @SuppressLint("SetTextI18n")
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes here; a countdown cancelled by onPause stays stopped until
        // continue is pressed.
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
        // Backgrounding the fragment pauses the countdown through the shared flag.
        isPaused = true;
    }

    /**
     * Shared end step for both timers. It empties the bar, plays the whistle if "pito" is on
     * (default true), announces the next exercise if "voz" is on, then loads P14 just as the right
     * arrow does.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa)+ejercicioNext;
            ttsManager.initQueue(text);
        }
        Fragment nextFragment = new P14();
        loadFragment(nextFragment);

    }

    /**
     * Replaces whatever fills content_main without adding a back stack entry, so Back does not
     * return here. getActivity() must be non-null, so the fragment must still be attached when
     * this runs.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
