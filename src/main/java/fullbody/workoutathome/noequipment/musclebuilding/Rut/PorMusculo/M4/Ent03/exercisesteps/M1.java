/*
 * Runs the first exercise of the session. It shows exercise 01 from the static fields of
 * M4_3Activity and counts down timeSerie seconds in 100 ms ticks, updating a number and a progress
 * bar. When the countdown ends, or when the user skips, it replaces itself with the rest fragment
 * P2. Pausing only sets isPaused or isCanceled, and the running timer cancels itself on its next
 * tick. timeRemaining keeps the last tick's value, so the continue button can start a fresh timer
 * from that point. The voice cues from TTSManager and the whistle depend on the "voz" and "pito"
 * preferences, both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.exercisesteps;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.M4_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.p.P2;

public class M1 extends Fragment {
    /**
     * The series length in seconds, parsed from M4_3Activity.timeSerie; it is also the divisor
     * base for the progress value.
     */
    private int duration;
    String ejercicio;
    String desc;
    String gif;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    String ejercicioNext;
    String video;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Read by whichever timer is running on each tick; true makes it cancel itself while
     * timeRemaining keeps the position.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick. It stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = M4_3Activity.ejercicio01;
        desc = M4_3Activity.desc01;
        gif = M4_3Activity.gif01;
        video = M4_3Activity.video01;
        // The next exercise's name is spoken when this step hands over to the rest fragment.
        ejercicioNext = M4_3Activity.ejercicio02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // The click listener captures these locals, so the extras hold the values as they were
        // when the view was created.
        String title = ejercicio;
        String description = desc;
        String gifUrl = gif;
        String videoUrl = video;

        ImageView ejer1 = view.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params1 = ejer1.getLayoutParams();
        // Height is in pixels. It is set before the first layout pass, so no extra layout request
        // is needed.
        params1.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown, and on return the user must press
                // continue to resume.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());




        // parseInt throws if timeSerie is not a plain integer string, which would stop the
        // fragment from being created.
        duration = Integer.parseInt(M4_3Activity.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A cancelled timer is not resumed. Instead a new one starts from the last
                // recorded timeRemaining, ticking every 100 ms like the first.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The result runs from 100 down to 0. With duration 30 the divisor is
                            // 300, so 15000 ms left gives a progress of 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(message);

                }
            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(message);

                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(message);

                }
                isPaused = true;
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are set so the running timer stops on its next tick and cannot also
                // fire onFinish and load a second P2.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.pausa);
                    String messagetwo = ejercicioNext;
                    ttsManager.initQueue(message + messagetwo);

                }
                P2 pause = new P2();
                loadFragment(pause);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so it drains from the opposite side as the
        // progress value falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);


        // The click handlers above use ttsManager, but they can only run after onCreateView
        // returns, so it is set by then.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // With timeSerie "30" this is 30000 ms; the timer ticks every 100 ms, and each tick
        // updates the seconds text and the bar.
        long millisInFuture = duration * 1000;
        long countDownInterval = 100;

        new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the full duration
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation is started and stopped alongside the fragment's visibility.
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
        // Leaving the screen pauses the countdown too, and it only resumes when continue is
        // pressed.
        isPaused = true;
    }

    /**
     * Called from the onFinish of whichever timer reached zero. It empties the bar, plays the
     * optional whistle and the optional announcement of the next exercise, and then moves to P2.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());

        }
        if (sharedPref.getBoolean("voz", true)) {
            String message = getResources().getString(R.string.pausa);
            String messagetwo = ejercicioNext;
            ttsManager.initQueue(message + messagetwo);

        }
        P2 pauseFragment = new P2();
        loadFragment(pauseFragment);
    }



    public void loadFragment(androidx.fragment.app.Fragment fragment) {
        // getActivity must be non-null, so this only works while the fragment is attached. The
        // replacement is not added to the back stack.
        androidx.fragment.app.FragmentManager fm = getActivity().getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }


}
