/*
 * Counts down a rest period before exercise 6, fed by Hiit04Act's static exercise data and its
 * timePause setting. The first CountDownTimer starts inside onCreateView, and on each tick it
 * writes the seconds left, a progress value and timeRemaining. Pause, details, back, skip and
 * onPause only raise isPaused or isCanceled, and the timer cancels itself at its next tick.
 * Continue lowers both flags and starts a new timer from timeRemaining. Leaving the screen always
 * goes through loadFragment, toward M6 on skip or finish and toward HiitExerciseFragment05 on
 * back.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent04.Hiit04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent04.fragments.HiitExerciseFragment05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent04.w.M6;

/**
 * Rest screen shown between exercise 5 and exercise 6. Back leads to HiitExerciseFragment05, while skip, continue and
 * the countdown's end all lead to M6.
 */
public class P6 extends Fragment {
    /**
     * Raised by pause, details, back, skip and onPause, and lowered only by continue. A running
     * timer checks it every tick.
     */
    private boolean isPaused = false;
    /**
     * Raised by back and skip together with isPaused, and lowered by continue.
     */
    private boolean isCanceled = false;
    /**
     * Holds the last tick's remaining milliseconds and is the length given to the timer that
     * continue starts. It is 0 before any tick.
     */
    private long timeRemaining = 0;
    /**
     * Seconds of rest parsed from Hiit04Act.timePause.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * ejercicioName comes from Hiit04Act.ejercicio06 and is announced on skip and at the end.
     * ejercicio0Name comes from ejercicio05 and is announced on back.
     */
    String ejercicioName,ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause, container, false);
        // Cargar los ejercicios y workouts
        ejercicio0Name = Hiit04Act.ejercicio05;
        ejercicioName = Hiit04Act.ejercicio06;
        ejercicioDesc = Hiit04Act.desc06;
        ejercicioGif = Hiit04Act.gif06;
        ejercicioVideo = Hiit04Act.video06;
        // Title
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView =  view.findViewById(R.id.gifImageView);
        // Glide loads ejercicioGif into the GIF view, and the lifecycle methods below start and
        // stop the animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView imageViewEj6 = view.findViewById(R.id.ejer6);
        imageViewEj6.setImageResource(R.drawable.ic_ejercicios);
        int colorRojoDark = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        // The ejer6 image shows the exercise icon recoloured by SRC_IN with color_rojo_dark,
        // keeping its shape.
        imageViewEj6.setColorFilter(colorRojoDark, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageViewEj6.getLayoutParams();
        int newHeight = 100;
        // The height in layout params is in pixels, so the image becomes 100 px tall.
        layoutParams.height = newHeight;
        // Details
        final String title = ejercicioName;
        final String desc  = ejercicioDesc;
        final String gif   = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout layout = view.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Showing details pauses the countdown, so the rest does not run out and load M6
                // while the detail screen is open.
                isPaused = true;
                // Exercise data goes to DetailActCls as the extras titulo, desc, gif and video.
                Intent txtActivity = new Intent(getContext(), DetailActCls.class);
                txtActivity.putExtra("titulo", title);
                txtActivity.putExtra("desc", desc);
                txtActivity.putExtra("gif", gif);
                txtActivity.putExtra("video", video);
                startActivity(txtActivity);
            }
        });
        // Pausa
        TextView  textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        // Supplies the voz and pito booleans, both defaulting to true when missing.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timePause that is not a whole number makes parseInt throw NumberFormatException.
        duration = Integer.parseInt(Hiit04Act.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation flips the direction in which the bar drains.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds become milliseconds here; a duration of 45 gives 45000.
        long duration1 = duration * 1000;

        // Pause button
        final ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only isPaused is set, so the timer cancels at its next tick and timeRemaining
                // keeps its last stored value.
                isPaused = true;
                Boolean sound = sharedPref.getBoolean("voz", true);
                if(sound){
                    String soundOn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(soundOn);
                }
            }
        });

        // Attach the back click listener
        final ImageView backButton = view.findViewById(R.id.left);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button was clicked, handle it here
                isPaused = true;
                // The flag makes this screen's timer cancel itself, keeping its onFinish from
                // loading M6 after the jump back to HiitExerciseFragment05.
                isCanceled = true;
                Boolean sound = sharedPref.getBoolean("voz", true);
                if(sound){
                    // The voice says the previous exercise's name, matching the return to HiitExerciseFragment05.
                    String soundOn = ejercicio0Name;
                    ttsManager.initQueue(soundOn);
                }
                HiitExerciseFragment05 fragment  = new HiitExerciseFragment05();
                loadFragment(fragment);
            }
        });
        // Attach the skip click listener
        final ImageView skipButton = view.findViewById(R.id.right);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The skip button was clicked, handle it here
                isPaused = true;
                // Raising this flag as well makes the running timer cancel itself at its next
                // tick, so its onFinish cannot load M6 a second time after this skip.
                isCanceled = true;
                Boolean sound = sharedPref.getBoolean("voz", true);
                if(sound){
                    String soundOn = ejercicioName;
                    ttsManager.initQueue(soundOn);
                }
                M6 fragment  = new M6();
                loadFragment(fragment);
            }
        });
        // Continue button
        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Boolean sound = sharedPref.getBoolean("voz", true);
                if(sound){
                    // sn_weiter is spoken when voz is on or missing.
                    String soundOn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(soundOn);
                }

                gifImageView.startAnimation();
                // Both flags are lowered before the new timer starts, otherwise its first tick
                // would cancel it.
                isPaused = false;
                isCanceled = false;
                // The resumed timer covers only the time left. If the pause came at 8700 ms, it
                // runs 8700 ms and the label starts at 8.
                long remaining = timeRemaining;

                // Resume the timer from the remaining time
                new CountDownTimer(remaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Check if the timer has been paused
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The progress is the remaining share from 100 down to 0. With
                            // duration 20 and 5000 ms left, 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Store the remaining time
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Code to run when the timer finishes
                        M6 fragment = new M6();
                        loadFragment(fragment);
                    }
                }.start();


            }
        });
        // Break time
        new CountDownTimer(duration1, 100) {
            public void onTick(long millisUntilFinished) {
                // Check if the timer has been paused
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds only; 9999 ms left shows 9.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Store the remaining time
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Code to run when the timer finishes
                Boolean whistle = sharedPref.getBoolean("pito", true);
                if(whistle){
                    SoundPool.playWhistle(getContext());
                }

                Boolean sound = sharedPref.getBoolean("voz", true);
                if(sound){
                    String soundOn = ejercicioName;
                    ttsManager.initQueue(soundOn);
                }
                // The bar is emptied before the screen is replaced by M6.
                progressBar.setProgress(0);
                M6 fragment  = new M6();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. A countdown halted by onPause stays halted until continue is
        // pressed.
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
        // Going into the background, e.g. when DetailActCls opens, halts the countdown just as the
        // pause button does.
        isPaused = true;
    }
    /**
     * Swaps the given fragment into R.id.content_main through the host activity's fragment
     * manager. The fragment must be attached, or getActivity() returns null.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
