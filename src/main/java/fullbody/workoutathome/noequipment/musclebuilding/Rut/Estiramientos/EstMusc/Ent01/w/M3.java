/*
 * Drives one timed step of a stretching sequence from the 03 fields of EstMusc01. It shows that
 * step's title and GIF and counts down EstMusc01.timeSerie seconds. When the count ends it
 * whistles, may speak the next name and replaces itself with P4. Two countdown timers, the
 * Continue, Pause, back and next buttons and onPause share the isPaused, isCanceled and
 * timeRemaining fields. A timer never pauses itself: it cancels at its next tick once a flag is
 * set. Continue then builds a new timer from the saved milliseconds. Back leads to P3 and next to
 * P4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.EstMusc01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.p.P4;

public class M3 extends Fragment {

    private ProgressBar progressBar;
    /**
     * Seconds per step, from EstMusc01.timeSerie. It scales the first delay and the progress
     * percentage.
     */
    private int duration;
    String ejercicio, desc, gif, ejercicioNext, video;
    private GifImageView gifImageView;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    /**
     * Raised only by back and next. Continue clears it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the screen, and 0 before any such tick.
     * Continue starts its new timer from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = EstMusc01.ejercicio03;
        desc = EstMusc01.desc03;
        gif = EstMusc01.gif03;
        video = EstMusc01.video03;
        // Exercise 04's name, which is spoken on finishing or when next is pressed.
        ejercicioNext = EstMusc01.ejercicio04;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String titu = ejercicio, des = desc, g = gif, v = video;
        ImageView pseImage = view.findViewById(R.id.ejer3);
        pseImage.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in pixels, so the ejer3 view is a fixed 100 px tall.
        pseImage.getLayoutParams().height = 100;

        LinearLayout detailLayout = view.findViewById(R.id.info);
        detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                gifImageView.stopAnimation();
                // Viewing the details pauses the count, which Continue later resumes.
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

        // A non-numeric timeSerie throws NumberFormatException here, before any timer is created.
        duration = Integer.parseInt(EstMusc01.timeSerie);

        ImageView continuarBtn = view.findViewById(R.id.continuar);
        continuarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long delay = timeRemaining;

                // The timer that was running cancelled itself when it saw the flags. This one
                // restarts from timeRemaining, for example 8000 ms when paused 22 s into 30 s.
                CountDownTimer countDownTimer = new CountDownTimer(delay, 100) {
                    @Override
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

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // Voice output is on unless the "voz" preference holds false.
                if (sharedPref.getBoolean("voz", true)) {
                    String nextWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(nextWeiter);
                }
            }
        });

        ImageView pausaBtn = view.findViewById(R.id.pausa);
        pausaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String nextPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(nextPause);
                }
                // The countdown stops at its next 100 ms tick, when the active timer sees this
                // flag and cancels.
                isPaused = true;
            }
        });

        ImageView backBtn = view.findViewById(R.id.left);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nextEx = getResources().getString(R.string.pausa);
                    String currentEx = ejercicio;
                    ttsManager.initQueue(nextEx + currentEx);
                }
                // Back reloads P3 and speaks the pausa string with this step's own name.
                loadFragment(new P3());
            }
        });

        ImageView nextBtn = view.findViewById(R.id.right);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nextEx = getResources().getString(R.string.pausa);
                    String currentEx = ejercicioNext;
                    ttsManager.initQueue(nextEx + currentEx);
                }
                // Next goes to P4, the same screen reached when the count ends.
                loadFragment(new P4());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar empties toward the other end as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // The speech helper is built after the listeners are attached. They use it only on later
        // clicks, after onCreateView has returned.
        ttsManager.init(getContext());

        long delay = duration * 1000;

        CountDownTimer countDownTimer = new CountDownTimer(delay, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds, truncated. For example, 14999 ms shows 14.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage of the step remaining. With duration 20 the divisor is 200, so
                    // 5000 ms gives 25.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // The count begins at once when the view is built.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only. A paused count stays paused until Continue.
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
        // Going to the background pauses the count like the Pause button.
        isPaused = true;
    }

    /**
     * Runs when either timer finishes. It empties the bar, whistles unless "pito" is false, may
     * announce exercise 04 after the pausa string, then shows P4.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String nextPause = getResources().getString(R.string.pausa);
            String nextStep = ejercicioNext;
            ttsManager.initQueue(nextPause + nextStep);
        }
        Fragment newFragment = new P4();
        loadFragment(newFragment);
    }

    /**
     * Replaces the content_main fragment with no back-stack entry. It needs an attached activity,
     * because getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
