/*
 * Runs a timed rest that counts down to exercise 5 and lets the user pause, resume, go back or
 * skip. onCreateView copies the exercise data from static fields of Hiit04Act and reads the rest
 * length in seconds from Hiit04Act.timePause. It then starts a CountDownTimer whose ticks update
 * the seconds label and progress bar and record timeRemaining. Pause, details, back, skip and
 * onPause stop the countdown only indirectly: they set isPaused or isCanceled, and the next tick
 * sees the flag and calls cancel(). Continue clears both flags and starts a fresh timer from
 * timeRemaining. Back, skip and both timers' onFinish leave the screen through loadFragment.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent04.fragments.HiitExerciseFragment04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent04.fragments.HiitExerciseFragment05;

/**
 * Rest screen shown between exercise 4 and exercise 5. Back leads to HiitExerciseFragment04, while skip, continue and
 * the countdown's end all lead to HiitExerciseFragment05.
 */
public class P5 extends Fragment {
    /**
     * Set by pause, details, back, skip and onPause. Any running timer reads it on each tick and
     * cancels itself, and only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by back and skip, which also leave the screen. Each tick checks it together with
     * isPaused, and continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran, which continue uses as the new timer's length.
     * It stays 0 until the first tick stores a value.
     */
    private long timeRemaining = 0;
    /**
     * Rest length in whole seconds, used both for the first timer's length and as the progress
     * divisor.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * ejercicioName holds Hiit04Act.ejercicio05, spoken on skip and when the countdown ends.
     * ejercicio0Name holds Hiit04Act.ejercicio04, spoken on back.
     */
    String ejercicioName,ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause, container, false);
        // Cargar los ejercicios y workouts
        ejercicio0Name = Hiit04Act.ejercicio04;
        ejercicioName = Hiit04Act.ejercicio05;
        ejercicioDesc = Hiit04Act.desc05;
        ejercicioGif = Hiit04Act.gif05;
        ejercicioVideo = Hiit04Act.video05;
        // Title
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView =  view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the string in ejercicioGif, and onStart and onStop then start
        // and stop its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView imageViewEj5 = view.findViewById(R.id.ejer5);
        imageViewEj5.setImageResource(R.drawable.ic_ejercicios);
        // The ejer5 image gets the exercise icon, tinted with color_rojo_dark in SRC_IN mode,
        // which keeps the icon's shape and replaces its colour.
        int colorRojoDark = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imageViewEj5.setColorFilter(colorRojoDark, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageViewEj5.getLayoutParams();
        int newHeight = 100;
        // Layout param heights are in pixels, so this sets the image to 100 px tall.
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
                // Opening the detail screen counts as a pause, so the countdown does not move to
                // HiitExerciseFragment05 while the user reads.
                isPaused = true;
                // DetailActCls receives the exercise data through the extras titulo, desc, gif and
                // video.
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
        // The default shared preferences hold the voz and pito switches read by the listeners and
        // timers. Each one counts as on when it is unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException unless timePause holds a plain whole number.
        duration = Integer.parseInt(Hiit04Act.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it fill and empty from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Timer length in milliseconds, e.g. a timePause of 30 gives 30000.
        long duration1 = duration * 1000;

        // Pause button
        final ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause stops the GIF and sets only isPaused. The timer stops at its next tick, so
                // timeRemaining keeps the last value it stored.
                gifImageView.stopAnimation();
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
                // isCanceled stops this screen's timer before the transaction runs, so its
                // onFinish cannot load HiitExerciseFragment05 a second time.
                isCanceled = true;
                Boolean sound = sharedPref.getBoolean("voz", true);
                if(sound){
                    // Announces the previous exercise, because back returns to HiitExerciseFragment04.
                    String soundOn = ejercicio0Name;
                    ttsManager.initQueue(soundOn);
                }
                HiitExerciseFragment04 fragment  = new HiitExerciseFragment04();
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
                // The timer is cancelled first so it cannot also fire the move to HiitExerciseFragment05.
                isCanceled = true;
                Boolean sound = sharedPref.getBoolean("voz", true);
                if(sound){
                    String soundOn = ejercicioName;
                    ttsManager.initQueue(soundOn);
                }
                HiitExerciseFragment05 fragment  = new HiitExerciseFragment05();
                loadFragment(fragment);
            }
        });
        // Continue button
        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The sn_weiter string is spoken only when voz is on or unset.
                Boolean sound = sharedPref.getBoolean("voz", true);
                if(sound){
                    String soundOn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(soundOn);
                }

                // Both flags must be false before the new timer starts, or its first tick would
                // cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The new timer runs only for what is left. For example, a pause with 12400 ms
                // left resumes with 12400 ms and the label shows 12.
                long remaining = timeRemaining;

                // Resume the timer from the remaining time
                new CountDownTimer(remaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Check if the timer has been paused
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration times 10 turns the remaining milliseconds into
                            // a share running from 100 down to 0. With duration 30, 15000 ms left
                            // gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Store the remaining time
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Code to run when the timer finishes
                        HiitExerciseFragment05 fragment  = new HiitExerciseFragment05();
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
                    // Integer division drops the fraction, so 29950 ms left shows 29.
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
                progressBar.setProgress(0);
                HiitExerciseFragment05 fragment  = new HiitExerciseFragment05();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animation follows the visible lifecycle, but the countdown is not restarted
        // here. After onPause it resumes only through continue.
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
        // Leaving the foreground, e.g. while DetailActCls is shown, halts the countdown the same
        // way the pause button does.
        isPaused = true;
    }
    /**
     * Replaces whatever sits in R.id.content_main of the host activity with the given fragment.
     * getActivity() must be non-null, so this works only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
