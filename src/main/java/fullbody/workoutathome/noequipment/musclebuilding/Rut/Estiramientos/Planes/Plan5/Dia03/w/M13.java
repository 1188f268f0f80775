/*
 * Shows exercise 13 of the Dia03 routine as a timed screen. It reads that slot's name, text,
 * animation and video from static Dia03 fields, plays the animation, and counts down
 * Dia03.timeSerie seconds on the timer text and progress bar. Pause, the info panel and onPause
 * only raise isPaused. The running timer notices the flag at its next tick and cancels itself, and
 * the resume button starts a new timer from timeRemaining. When the count ends, or an arrow is
 * pressed, it may speak or whistle and then swaps in P13 or P14 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.w;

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
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.p.P14;

public class M13 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Length of one set in whole seconds, parsed from Dia03.timeSerie. It is also the base of the
     * progress divisor in every onTick.
     */
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Raised by pause, info, onPause and both arrows, and read in every onTick to stop the current
     * timer. Only the resume button clears it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows before leaving this screen. Like isPaused, it makes the next tick
     * cancel the timer.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last tick that ran unpaused; resume restarts from here. It stays 0
     * until the first such tick.
     */
    private long timeRemaining = 0;

    String ejercicio, desc, gif, video, ejercicioNext;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The Dia03 values are read once, when the view is built, so later changes to those fields
        // are not seen here.
        ejercicio = Dia03.ejercicio13;
        desc = Dia03.desc13;
        gif = Dia03.gif13;
        video = Dia03.video13;
        ejercicioNext = Dia03.ejercicio14;
        TextView ejercicioTextView = view.findViewById(R.id.titulo);
        ejercicioTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide is bound to this fragment, so the load follows the fragment's lifecycle.
        Glide.with(this).load(gif).into(gifImageView);

        // Copied into locals so the info listener captures the values as they are at this point.
        String title = ejercicio;
        String descText = desc;
        String gifUrl = gif;
        String videoUrl = video;

        ImageView infoImageView = view.findViewById(R.id.ejer13);
        infoImageView.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in pixels, so this is 100 px on any screen density. The view is
        // not attached yet, so the change applies at its first layout.
        int desiredHeight = 100; // Set the desired height here
        ViewGroup.LayoutParams layoutParams = infoImageView.getLayoutParams();
        layoutParams.height = desiredHeight;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses both the animation and the timer. Nothing
                // restarts them on return, so the user has to press resume.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", descText);
                i.putExtra("gif", gifUrl);
                i.putExtra("video", videoUrl);
                startActivity(i);

            }
        });
        // The default preferences hold the "voz" and "pito" switches, and every read here treats
        // an unset switch as on.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timeSerie is not plain integer text, which
        // aborts view creation.
        duration = Integer.parseInt(Dia03.timeSerie);
        ImageView resumeButton = view.findViewById(R.id.continuar);
        resumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                // Both flags are cleared before the new timer starts, otherwise its first tick
                // would cancel it at once.
                isPaused = false;
                isCanceled = false;
                // Starts from timeRemaining rather than duration, so the count continues from the
                // last recorded tick.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            long secondsRemaining = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(secondsRemaining));
                            // Gives the share of time left in percent. With duration 30 the
                            // divisor is 300, so 15000 ms gives 50 and 29950 ms gives 99.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                countDownTimer.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned further down in onCreateView. Clicks only arrive
                    // after that method returns, so it is set by then.
                    ttsManager.initQueue(voz);
                }

            }
        });

        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voz);
                }

                // The timer is not cancelled directly here; its next onTick sees the flag and
                // calls cancel().
                isPaused = true;
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before leaving, so the timer still running here stops
                // instead of later calling onCountdownFinish and loading another fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.pausa);
                    // The pausa string is followed directly by this exercise's name, with no
                    // separator added here.
                    voz = voz+ejercicio;
                    ttsManager.initQueue(voz);
                }
                // Back leads to P13, while the forward arrow and the end of the count both lead to
                // P14.
                Fragment nextFragment = new P13();
                loadFragment(nextFragment);
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.pausa);
                    voz = voz+ejercicioNext;
                    ttsManager.initQueue(voz);
                }
                Fragment nextFragment = new P14();
                loadFragment(nextFragment);
            }
        });
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees, the bar drains from the opposite side as the progress value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed in int and then widened to long; for example, 30 becomes 30000
        // ms.
        long totalDuration = duration * 1000; // Convert duration to milliseconds
        CountDownTimer countDownTimer = new CountDownTimer(totalDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pausing works by polling: the flags are checked only here, so a pause takes
                // effect at the next tick.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 29950 ms shows as 29.
                    long secondsRemaining = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(secondsRemaining));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Saved on every unpaused tick so resume can pick up from the latest value.
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation when the screen becomes visible; the timer stays as it was.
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
        // Going to the background also pauses the countdown. There is no onResume override, so
        // only the resume button restarts it.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Zeroes the bar, since the last tick may have left a value above 0.
        progressBar.setProgress(0);
        // Cuenta átras terminada aquí
        if (sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String voz = getResources().getString(R.string.pausa);
            voz = voz+ejercicioNext;
            ttsManager.initQueue(voz);
        }
        // Moves on to P14 whether or not any sound is enabled.
        Fragment nextFragment = new P14();
        loadFragment(nextFragment);
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is dereferenced, so this must run only while the fragment is attached.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // replace removes this fragment from content_main, and commit schedules the change rather
        // than running it at once.
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }


}
