package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.exercise;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.p.P9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Timed screen for the ninth exercise of day 6. It has the same countdown, GIF and voice behaviour
 * as the previous screen and moves on to P10 when time runs out.
 */
public class M9 extends Fragment {

    String ejercicio;
    String desc;
    String gif;
    String video;

    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    /**
     * Set when leaving through left or right, so that a running timer cancels at its next tick
     * instead of advancing to P10 by itself.
     */
    private boolean isCanceled = false;
    /**
     * The remaining ms from the last tick of a running timer. It is the starting value for the
     * timer that continuar creates.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    private int duration;

    String ejercicioNext;
    private SharedPreferences sharedPref;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia06ActTime.ejercicio09;
        desc = Dia06ActTime.desc09;
        gif = Dia06ActTime.gif09;
        video = Dia06ActTime.video09;
        ejercicioNext = Dia06ActTime.ejercicio10;

        TextView t = view.findViewById(R.id.titulo);
        t.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer9);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Height in pixels, applied at the first layout pass because the view has not been
        // measured yet.
        imageView.getLayoutParams().height = 100;
        // Snapshot of the exercise data at view creation. These are the values the detail screen
        // is given.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Halts the countdown at its next tick while the detail screen is shown. The user
                // resumes with continuar.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        // Obtén la instancia de SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds parsed from text. A value that is not a plain integer throws
        // NumberFormatException here, before any timer exists.
        duration = Integer.parseInt(Dia06ActTime.timeSerie); // set the duration of the second CountDownTimer in seconds

        ImageView go = view.findViewById(R.id.continuar);
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                isPaused = false; // reset the isPaused flag
                isCanceled = false; // reset the isCanceled flag
                // A new timer is built from the time left, not from duration. The earlier,
                // cancelled timer is dropped.
                long totalDuration = timeRemaining; // get the remaining duration of the countdown timer
                CountDownTimer countDownTimer = new CountDownTimer(totalDuration, 100) { // update the progress bar every 100 milliseconds
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) { // check if the countdown timer is paused
                            cancel(); // stop the countdown timer
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000)); // display the remaining time in seconds
                            // Dividing by duration * 10 yields a 0 to 100 scale. With duration 40,
                            // 10000 ms left gives 10000 / 400 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // calculate the progress as a percentage
                            progressBar.setProgress(progress); // update the progress bar
                            timeRemaining = millisUntilFinished; // update the remaining duration
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish(); // call the onCountdownFinish() function
                    }
                };
                countDownTimer.start();

                // text to speech
                if (sharedPref.getBoolean("voz", true)){
                    String dynamicText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(dynamicText);
                }
            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // text to speech
                if (sharedPref.getBoolean("voz", true)){
                    String dynamicText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(dynamicText);
                }
                // Only a flag is set here. The timer cancels at its next tick, and timeRemaining
                // keeps the value to resume from.
                isPaused = true; // set the isPaused flag to true
            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // set the isPaused flag to true
                // Raising both flags first stops the old timer from updating views after P9
                // replaces this fragment.
                isCanceled = true; // set the isCancelad flag to true

                // text to speech
                if (sharedPref.getBoolean("voz", true)){
                    String dynamicTextPart1 = getResources().getString(R.string.pausa);
                    String dynamicTextPart2 = ejercicio;
                    // Concatenated with no space, so any separator must be part of R.string.pausa.
                    String consolidatedText = dynamicTextPart1 + dynamicTextPart2;
                    ttsManager.initQueue(consolidatedText);
                }

                P9 vf = new P9();
                loadFragment(vf);
            }
        });


        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // set the isPaused flag to true
                isCanceled = true; // set the isCancelad flag to true

                // text to speech
                if (sharedPref.getBoolean("voz", true)){
                    String dynamicTextPart1 = getResources().getString(R.string.pausa);
                    String dynamicTextPart2 = ejercicioNext;
                    String consolidatedText = dynamicTextPart1 + dynamicTextPart2;
                    ttsManager.initQueue(consolidatedText);
                }

                P10 re = new P10();
                loadFragment(re);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The half-turn rotation makes the shrinking progress value drain from the opposite end of
        // the bar.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // initialize object for tts
        ttsManager = new TTSManager();
        // Has to exist before the timer starts, because the finish handler and the button handlers
        // all queue speech through it.
        ttsManager.init(getContext());

        // Crea una instancia de CountDownTimer para el segundo temporizador
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) { // update the progress bar every 100 milliseconds
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) { // check if the countdown timer is paused
                    cancel(); // stop the countdown timer
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // display the remaining time in seconds
                    int progress = (int) (millisUntilFinished / (duration * 10)); // calculate the progress as a percentage
                    progressBar.setProgress(progress); // update the progress bar
                    timeRemaining = millisUntilFinished; // update the remaining duration
                }
            }

            public void onFinish() {
                onCountdownFinish(); // call the onCountdownFinish() function
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start the GIF animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the GIF animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Stops the countdown at its next tick when the fragment is no longer in front. Resuming
        // requires continuar.
        isPaused = true; // Set the flag to indicate that the exercise is paused
    }

    /**
     * Reached only when a timer runs out uninterrupted. It whistles, announces the next exercise
     * and shows P10.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0); // reset the progress bar to zero

        // Play whistle sound
        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }

        // text to speech
        if (sharedPref.getBoolean("voz", true)){
            String dynamicTextPart1 = getResources().getString(R.string.pausa);
            String dynamicTextPart2 = ejercicioNext;
            String consolidatedText = dynamicTextPart1 + dynamicTextPart2;
            ttsManager.initQueue(consolidatedText);
        }

        P10 ten = new P10();
        loadFragment(ten);

    }

    /**
     * Replaces the content_main container. This fragment's onPause then runs and sets isPaused.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
