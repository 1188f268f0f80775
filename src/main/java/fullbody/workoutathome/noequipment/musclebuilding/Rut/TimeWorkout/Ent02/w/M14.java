/*
 * Runs the timed screen for the fourteenth exercise: onCreateView reads its name, description, GIF
 * and video, and the fifteenth exercise's name, from Time02Act, shows them, and starts a countdown
 * of Time02Act.timeSerie seconds. All timers here share the isPaused and isCanceled flags, which
 * they read on every 100 ms tick. Pause, info and onPause set isPaused, the arrows set both flags
 * before loading another fragment, and play clears both and starts a new timer from timeRemaining.
 * When the countdown runs out, onCountdownFinish plays the whistle and voice cues allowed by the
 * "pito" and "voz" preferences, then loadFragment shows P15; the left arrow shows P14 instead.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.Time02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.p.P15;

public class M14 extends Fragment {
    private GifImageView gifImageView;
    /**
     * Created after every listener is registered in onCreateView; no listener can fire before
     * then.
     */
    private TTSManager ttsManager = null;
    /**
     * Whole seconds parsed from Time02Act.timeSerie; it must be positive, because the progress
     * formula divides by duration * 10.
     */
    private int duration;
    //timer
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Milliseconds remaining at the last unpaused tick; play counts down from this value again,
     * and it stays 0 until such a tick runs.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    //ejercicio
    String ejercicio, desc, gif, video;
    /**
     * Named in the announcements for the right arrow and for the end of the countdown, which both
     * lead to P15.
     */
    String ejercicioNext;
    /**
     * Any running timer checks this on every tick and calls cancel() once it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, which replace this fragment.
     */
    private boolean isCanceled = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Time02Act.ejercicio14;
        desc = Time02Act.desc14;
        gif = Time02Act.gif14;
        video = Time02Act.video14;
        ejercicioNext = Time02Act.ejercicio15;
        //set title
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        // These locals keep the values read when the view was created, and the info listener sends
        // them as extras.
        String titu = ejercicio;
        String des = desc;
        String gifUrl = gif;
        String videoUrl = video;
        ImageView exer = (ImageView) view.findViewById(R.id.ejer14);
        exer.setImageResource(R.drawable.ic_tool_8); // Set the tool icon
        ViewGroup.LayoutParams params = exer.getLayoutParams();
        // This is a pixel value, not density-independent.
        params.height = 100;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is stopped from updating before DetailActCls opens, and onPause keeps
                // it that way until play is pressed on return.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timeSerie that is not a plain integer makes parseInt throw NumberFormatException here.
        duration = Integer.parseInt(Time02Act.timeSerie);

        // Play button
        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                //restart timer
                long millisInFuture = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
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

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                // The "voz" preference gates every spoken cue and defaults to true.
                if (sharedPref.getBoolean("voz", true)) {
                    String speakStop = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speakStop);
                }
            }
        });

        // Pause button
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String speakStop = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speakStop);
                }
                // The running timer stops updating on its next tick, within about 100 ms.
                isPaused = true;
            }
        });

        //left
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set first, so the running timer stops updating before the
                // fragment is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausaText = getResources().getString(R.string.pausa);
                    // The current exercise's name is announced on the way back.
                    String ejercicioText = ejercicio;
                    String message = pausaText + ejercicioText;
                    ttsManager.initQueue(message);
                }
                Fragment selectedFragment = new P14();
                loadFragment(selectedFragment);
            }
        });

        //right
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before P15 replaces this screen, the same order as on the
                // left arrow.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausaText = getResources().getString(R.string.pausa);
                    String ejercicioText = ejercicioNext;
                    String message = pausaText + ejercicioText;
                    ttsManager.initQueue(message);
                }
                Fragment selectedFragment = new P15();
                loadFragment(selectedFragment);
            }
        });

        //timer
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The bar is flipped so that it shrinks toward the opposite side.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The int product is widened to long; 45 seconds gives 45000 ms.
        long millisInFuture = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds left, rounded down: 999 ms shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The bar value is the remaining percentage: for duration 20, 20000 ms gives
                    // 20000 / 200 = 100, and 5000 ms gives 25.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            // Runs only when the countdown completes, never after an arrow press has replaced the
            // screen through loadFragment.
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
        // The GIF animation resumes on return, but the countdown waits for the play button.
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
        // The countdown pauses whenever the fragment is paused, for example while DetailActCls is
        // in front.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The bar is forced to empty, since the last tick can leave it just above zero.
        progressBar.setProgress(0);
        // The whistle plays only when the "pito" preference is on; it defaults to true.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausaText = getResources().getString(R.string.pausa);
            String ejercicioText = ejercicioNext;
            // The pausa string and the next exercise's name are joined with no space added here.
            String message = pausaText + ejercicioText;
            ttsManager.initQueue(message);
        }
        // Finishing this exercise always moves on to P15, the same target as the right arrow.
        Fragment selectedFragment = new P15();
        loadFragment(selectedFragment);
    }

    public void loadFragment(Fragment fragment) {
        // Create a new transaction to
        // modify the fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // This needs an attached fragment, because getActivity() is dereferenced, and it replaces
        // the current content of R.id.content_main.
        transaction.replace(R.id.content_main, fragment);
        // Finally commit your transaction
        transaction.commit();
    }
}
