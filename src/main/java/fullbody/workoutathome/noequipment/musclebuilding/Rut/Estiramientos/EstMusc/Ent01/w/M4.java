/*
 * Presents one timed step of a stretching sequence built from the 04 fields of EstMusc01. It shows
 * the step's title and GIF and runs a countdown of EstMusc01.timeSerie seconds. When the count
 * ends it whistles, may speak exercise 05's name and loads P5. The isPaused, isCanceled and
 * timeRemaining fields link the timers to the buttons and lifecycle callbacks. Setting a flag
 * makes the current timer cancel at its next tick, and Continue creates a fresh timer from the
 * last saved milliseconds. The back button loads P4 and the next button loads P5.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent01.p.P5;

public class M4 extends Fragment {

    private ProgressBar progressBar;
    /**
     * Step length in seconds, from timeSerie. It gives the first delay in milliseconds and the
     * divisor for progress.
     */
    private int duration;
    String ejercicio, desc, gif, ejercicioNext, video;
    private GifImageView gifImageView;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick. When it is true, the running timer cancels instead of drawing.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The last remaining time that was drawn, in milliseconds. It is 0 until a tick updates the
     * screen, and Continue resumes from it.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = EstMusc01.ejercicio04;
        desc = EstMusc01.desc04;
        gif = EstMusc01.gif04;
        video = EstMusc01.video04;
        // Exercise 05's name, which is announced on finishing or when next is pressed.
        ejercicioNext = EstMusc01.ejercicio05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String titu = ejercicio, des = desc, g = gif, v = video;
        ImageView pseImage = view.findViewById(R.id.ejer4);
        pseImage.setImageResource(R.drawable.ic_tool_8);
        // The 100 is pixels, because LayoutParams height is not density-scaled.
        pseImage.getLayoutParams().height = 100;

        LinearLayout detailLayout = view.findViewById(R.id.info);
        detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                gifImageView.stopAnimation();
                // Showing the detail screen pauses the count until Continue is pressed.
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

        // A timeSerie that is not an integer makes parseInt throw NumberFormatException here.
        duration = Integer.parseInt(EstMusc01.timeSerie);

        ImageView continuarBtn = view.findViewById(R.id.continuar);
        continuarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // For example, pausing after 10.5 s of a 40 s step leaves 29500 ms to resume from.
                long delay = timeRemaining;

                CountDownTimer countDownTimer = new CountDownTimer(delay, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The flags were just cleared above, so this new timer keeps updating
                        // until the next pause or navigation.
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

                // Spoken unless the "voz" preference is false.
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
                // The running timer sees this flag on its next tick and cancels, so the saved time
                // stays at the last drawn value.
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
                // Back reloads P4 and speaks the pausa string plus this step's own name.
                loadFragment(new P4());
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
                // Next loads P5, the same target used when the countdown finishes.
                loadFragment(new P5());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The half-turn rotation flips the direction in which the bar drains.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Created after the listeners, which is fine because they read ttsManager only on clicks
        // after onCreateView returns.
        ttsManager.init(getContext());

        long delay = duration * 1000;

        CountDownTimer countDownTimer = new CountDownTimer(delay, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining share in percent. With duration 40 the divisor is 400, so 20000 ms
                    // gives 50.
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
        // Starts counting immediately, so the step runs without pressing Continue.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes. The count waits for Continue while isPaused is still true.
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
        // Backgrounding pauses the count exactly as the Pause button does.
        isPaused = true;
    }

    /**
     * Fired by onFinish of either timer. It zeroes the bar, whistles unless "pito" is false, may
     * speak the pausa string plus exercise 05, then opens P5.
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
        Fragment newFragment = new P5();
        loadFragment(newFragment);
    }

    /**
     * Swaps the fragment in content_main with no back-stack entry. The fragment must be attached
     * so that getActivity() returns an activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
