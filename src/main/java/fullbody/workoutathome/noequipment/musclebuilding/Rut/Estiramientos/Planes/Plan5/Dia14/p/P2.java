/*
 * Shows a preparation countdown before Dia14's second exercise, reading its name, description, gif
 * and video from static fields of Dia14 and the pause length in seconds from Dia14.timePause. A
 * CountDownTimer started in onCreateView ticks every 100 ms, updating a seconds label and a
 * progress bar, and when it finishes it whistles, speaks the exercise name and swaps in M2. Pause,
 * info, back, skip and onPause never hold a timer reference; they set the shared isPaused and
 * isCanceled flags, and each running timer calls cancel() on its next tick. Continue clears both
 * flags and starts a new timer from timeRemaining, the last value a tick saved.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.exercises.ExerciseStepOneFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.w.M2;

/**
 * Preparation countdown shown before the second exercise of Dia14; back goes to
 * ExerciseStepOneFragment, skip and
 * timeout go to M2.
 */
public class P2 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * ejercicio0Name is the previous exercise, spoken when going back; the other four describe the
     * exercise this screen prepares for.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    /**
     * Every timer tick reads these flags, so setting either one stops the countdown within about
     * 100 ms. timeRemaining stays 0 until the first tick stores a value.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;


    /**
     * Fragment for Preparation Time of the workout
     * Handles different actions applied to the workout such as pause, skip and continue
     **/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia14.ejercicio01;

        ejercicioName = Dia14.ejercicio02;
        ejercicioDesc = Dia14.desc02;
        ejercicioGif = Dia14.gif02;
        ejercicioVideo = Dia14.video02;


        //Display information in the header of the screen
        TextView tituloNextEx = view.findViewById(R.id.titulo);
        tituloNextEx.setText(ejercicioName);


        //Load corresponding gif for the each workout screen
        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide puts the gif into the view, and onStart and the continue button start its
        // animation.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Tints the ejer2 icon red and sets its height to 100; layout params are measured in
        // pixels, not dp.
        ImageView img_ejer2 = view.findViewById(R.id.ejer2);
        img_ejer2.setImageResource(R.drawable.ic_ejercicios);
        img_ejer2.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        img_ejer2.getLayoutParams().height = 100;


        //Implement click on infoEx button
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout infoEx = view.findViewById(R.id.info);
        infoEx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details pauses the countdown. It stays paused after the user comes back
                // until continue is pressed, because onStart restarts only the gif.
                gifImageView.stopAnimation();
                isPaused = true;

                //Open DetailActCls from AConfig
                Intent intent = new Intent(getContext(),DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            }
        });


        //Change text display in the Preparation Time screen
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // The "voz" (speech) and "pito" (whistle) flags both count as on when they have never been
        // set.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause is a string of whole seconds; a value that is not a number throws
        // NumberFormatException here.
        duration = Integer.parseInt(Dia14.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain from the opposite side as the remaining time
        // shrinks.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);



        // A new TTS manager is set up for each created view, and every spoken cue below uses it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // For example, timePause "10" gives 10000 ms. The product is computed as an int and then
        // widened to long.
        long millisInFuture = duration * 1000;


        //Implement click on yellow pause button
        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the flag changes here. The running timer sees it on its next tick and
                // cancels itself, and timeRemaining keeps the last ticked value for continue.
                gifImageView.stopAnimation();;
                isPaused = true;

                //Audio track when showing pause screen
                if (sharedPref.getBoolean("voz", true)) {
                    String snpause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(snpause);
                }
            }
        });


        //Implement click on left arrow button
        ImageView backButton = view.findViewById(R.id.left);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set before the screen is replaced, so the countdown still running
                // stops at its next tick and does not keep going in the background.
                isPaused = true;
                isCanceled = true;

                //Announce the previous exercise
                if (sharedPref.getBoolean("voz", true)) {
                    String next = ejercicio0Name;
                    ttsManager.initQueue(next);
                }

                loadFragment(new ExerciseStepOneFragment());
            }
        });


        //Implement click on right arrow button
        ImageView nextButton = view.findViewById(R.id.right);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Skipping stops this countdown the same way, then moves on to M2 at once without
                // a whistle.
                isPaused = true;
                isCanceled = true;

                //Announce the next exercise
                if (sharedPref.getBoolean("voz", true)) {
                    String next = ejercicioName;
                    ttsManager.initQueue(next);
                }

                loadFragment(new M2());
            }
        });


        //Implement click on green continue button
        ImageView continueButton = view.findViewById(R.id.continuar);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Audio track when clicking continue button
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn);
                }

                // The flags are cleared before the new timer exists, so its first tick is not
                // cancelled.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // This is read once, when the button is pressed. If continue comes before any
                // tick, the value is still 0.
                final long continueRemainingMillis = timeRemaining;

                //Resume the countdown from the remaining time
                new CountDownTimer(continueRemainingMillis, 100) {


                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {

                            // Integer division truncates the display, so 2999 ms shows "2".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same percentage formula as the first countdown; duration stays the
                            // full pause, not the remaining part.
                            progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }

                    }

                    @Override
                    public void onFinish() {

                        //Go to the next exercise screen when finished
                        loadFragment(new M2());

                    }
                }.start();
            }
        });


        //Countdown of the preparation time
        new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // millis / (duration*10) gives the percent of time left. For example, duration
                    // 10 and 7000 ms left gives 7000 / 100 = 70.
                    progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }


            //Go to the next exercise screen when finished
            public void onFinish() {

                //Whistle and announce the next exercise
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle plays only when the "pito" preference is on, and it is
                    // independent of the voice setting.
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String snweiter = ejercicioName;
                    ttsManager.initQueue(snweiter);
                }

                // Empties the bar so the last tick's value is not left on screen while the screen
                // changes.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Each time the fragment becomes visible only the gif animation restarts; the countdown
        // stays as its flags leave it.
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
        // Leaving the screen, for example for DetailActCls or the background, pauses the
        // countdown, and only the continue button resumes it.
        isPaused = true;
    }


    //Fragment transaction method
    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment is in content_main. getActivity() must still return the host,
        // so this needs the fragment attached, and commit() runs the change later, not
        // immediately.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    
}
