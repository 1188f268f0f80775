/*
 * Runs one timed step of a stretching sequence using the 02 fields of EstMusc01. It shows that
 * step's title and GIF, counts down EstMusc01.timeSerie seconds on a progress bar and a seconds
 * label, then whistles, may speak the next name and swaps in P3. The timers, the buttons and the
 * lifecycle callbacks share isPaused, isCanceled and timeRemaining. Pausing only sets a flag, and
 * the running timer cancels itself on its next tick. Continue then starts a new timer from the
 * saved time. The back and next buttons stop the timer the same way and replace this fragment with
 * P2 or P3.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.p.P3;

public class M2 extends Fragment {

    private ProgressBar progressBar;
    /**
     * Length of the step in seconds. It sets both the first delay (duration * 1000 ms) and the
     * divisor of the progress formula.
     */
    private int duration;
    String ejercicio, desc, gif, ejercicioNext, video;
    private GifImageView gifImageView;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * A timer that sees this true at a tick cancels itself instead of updating the screen.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the screen. Continue restarts from this
     * value, and it is 0 until the first such tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = EstMusc01.ejercicio02;
        desc = EstMusc01.desc02;
        gif = EstMusc01.gif02;
        video = EstMusc01.video02;
        // The name of exercise 03, which is spoken when this step finishes or when next is
        // pressed.
        ejercicioNext = EstMusc01.ejercicio03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String titu = ejercicio, des = desc, g = gif, v = video;
        ImageView pseImage = view.findViewById(R.id.ejer2);
        pseImage.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in pixels, so this view is 100 px tall whatever the screen
        // density.
        pseImage.getLayoutParams().height = 100;

        LinearLayout detailLayout = view.findViewById(R.id.info);
        detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Opening the detail screen pauses the countdown, and only Continue resumes it.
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

        // Throws NumberFormatException if timeSerie is not an integer string. This happens before
        // any timer exists.
        duration = Integer.parseInt(EstMusc01.timeSerie);

        ImageView continuarBtn = view.findViewById(R.id.continuar);
        continuarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved value. For example, pausing 17.6 s into a 30 s step
                // leaves 12400 ms.
                long delay = timeRemaining;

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

                // Speech runs unless the "voz" preference is stored as false.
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
                // Only the flag changes here. The active timer sees it on its next 100 ms tick and
                // cancels itself, so timeRemaining keeps the last shown value.
                isPaused = true;
            }
        });

        ImageView backBtn = view.findViewById(R.id.left);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are raised before navigating, so the old timer stops at its next
                // tick.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nextEx = getResources().getString(R.string.pausa);
                    String currentEx = ejercicio;
                    ttsManager.initQueue(nextEx + currentEx);
                }
                // Back reloads P2 and speaks the pausa string followed by this step's own name.
                loadFragment(new P2());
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
                loadFragment(new P3());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The half-turn rotation makes the bar shrink toward the opposite end as the progress
        // value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // The listeners above use ttsManager, but they only run on clicks after this method
        // returns, so it is set by then.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long delay = duration * 1000;

        CountDownTimer countDownTimer = new CountDownTimer(delay, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The percentage of the step still left. With duration 30 the divisor is 300,
                    // so 15000 ms gives 50 and 30000 ms gives 100.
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
        // The countdown starts as soon as the view is built, with no need to press Continue.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. isPaused is left as it is, so a paused countdown waits for
        // Continue.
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
        // Leaving the foreground pauses the countdown the same way the Pause button does.
        isPaused = true;
    }

    /**
     * Called from onFinish of either timer. It empties the bar, whistles unless "pito" is false,
     * may speak the next name, then moves on to P3.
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
        Fragment newFragment = new P3();
        loadFragment(newFragment);
    }

    /**
     * Replaces whatever is in content_main without adding to the back stack. getActivity() must
     * not be null, so this works only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
