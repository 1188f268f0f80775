/*
 * Runs one timed exercise screen. It takes the exercise in Ent01Activity's 08 fields plus the 09
 * exercise name, shows the title and GIF, and counts down timeSerie seconds with a seconds label
 * and a progress bar. The flags isPaused and isCanceled and the saved timeRemaining link the
 * buttons to the timer: a live timer checks the flags on each tick and cancels itself when either
 * is set, and continue builds a new timer from timeRemaining. A finished countdown whistles,
 * announces the next exercise and loads P9; the left and right buttons drop the countdown and load
 * P8 or P9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.Ent01Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.p.P9;

public class M8 extends Fragment {
    /**
     * Filled from Ent01Activity's static fields in onCreateView and read again by the click
     * handlers and onCountdownFinish.
     */
    String desc;
    String ejercicio;
    String ejercicioNext;
    String gif;
    String video;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Any running timer cancels itself on the next tick while this is true. Pause, info, onPause
     * and both navigation buttons set it; only continue resets it.
     */
    private boolean isPaused = false;
    /**
     * Raised only when the left or right button leaves the screen; it stops the live timer the
     * same way isPaused does.
     */
    private boolean isCanceled = false;
    private int duration;
    /**
     * Updated on every active tick and used by continue as the new timer's length; it is 0 until
     * the first tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {


        final View fragmentLayout = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio=Ent01Activity.ejercicio08;
        desc=Ent01Activity.desc08;
        gif=Ent01Activity.gif08;
        video=Ent01Activity.video08;
        ejercicioNext=Ent01Activity.ejercicio09;



        TextView titulo = fragmentLayout.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

       gifImageView = fragmentLayout.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        String title = ejercicio;
        String desc_detail = desc;
        String gif_detail = gif;
        String video_detail = video;


        ImageView img = fragmentLayout.findViewById(R.id.ejer8);
        img.setImageResource(R.drawable.ic_tool_8);
        // Pixel height set before the view is attached, so the first layout pass applies it.
        img.getLayoutParams().height = 100;
        LinearLayout info = fragmentLayout.findViewById(R.id.info);
        // Freezes the GIF and the countdown before opening the detail screen. On return, onStart
        // restarts the GIF, but the timer waits for continue.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc_detail);
                intent.putExtra("gif", gif_detail);
                intent.putExtra("video", video_detail);
                startActivity(intent);
            }
        });


        // Default preferences supply voz for spoken prompts and pito for the whistle, both read as
        // true when absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds per exercise; a non-numeric string throws NumberFormatException here, before any
        // timer starts.
        duration = Integer.parseInt(Ent01Activity.timeSerie);


        ImageView btnContinue = fragmentLayout.findViewById(R.id.continuar);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A fresh 100 ms timer resumes from timeRemaining; the earlier paused timer
                // already cancelled itself on its own tick.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long secondsRemaining = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(secondsRemaining));
                            // For duration 45 and 20000 ms left, the label shows 20 and progress
                            // is 20000 / 450 = 44, a share of the full length.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // remember the remaining time so the countdown can resume after a pause
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }

            }
        });


        // Pausing only sets the flag; the live timer stops on its next tick, and timeRemaining
        // holds the last active value for continue.
        ImageView btnPause = fragmentLayout.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }

                isPaused = true;
            }
        });


        ImageView btnLeft = fragmentLayout.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Setting both flags before the swap keeps the old timer from reaching
                // onCountdownFinish and loading P9 after P8 has been shown.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);
                    String textToSpeak2 = ejercicio;
                    // pausa and the current exercise name are joined directly, without a
                    // separator.
                    String textOk = textToSpeak + textToSpeak2;

                    ttsManager.initQueue(textOk);
                }


                P8 pauseFragment = new fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.p.P8();
                loadFragment(pauseFragment);
            }
        });

        ImageView btnRight = fragmentLayout.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same handling as the left button, but it names the next exercise and goes to P9,
                // the same target a finished countdown uses.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);
                    String textToSpeak2 = ejercicioNext;
                    String textOk = textToSpeak + textToSpeak2;

                    ttsManager.initQueue(textOk);
                }

                P9 pauseFragment = new fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.p.P9();
                loadFragment(pauseFragment);
            }
        });


        progressBar = fragmentLayout.findViewById(R.id.progressBar);
        // The rotation mirrors the bar, so its filled part shrinks from the far side as progress
        // drops.
        progressBar.setRotation(180);


        textView = fragmentLayout.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        int milisegundos = duration * 1000; // Convertir los segundos a milisegundos

        new CountDownTimer(milisegundos, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long secondsRemaining = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(secondsRemaining));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // remember the remaining time so the countdown can resume after a pause
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();





        return fragmentLayout;


    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the screen pauses the countdown. No lifecycle method clears the flag, so only
     * continue restarts timing.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;


    }

    /**
     * Reached only from a timer's onFinish. It zeroes the bar, then plays the whistle and voice
     * prompts independently, then advances.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);


        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }


        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.pausa);
            String textToSpeak2 = ejercicioNext;
            String textOk = textToSpeak + textToSpeak2;

            ttsManager.initQueue(textOk);
        }


        // A finished countdown always moves forward to P9.
        P9 pauseFragment = new fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.p.P9();
        loadFragment(pauseFragment);

    }


    /**
     * Swaps the host's content_main fragment without a back-stack entry. commit is asynchronous,
     * so the replacement happens after the calling handler returns.
     */
    public void loadFragment(Fragment fragment){
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main,fragment); //content_main es mi contenedor principal para mis fragments
        fragmentTransaction.commit();
    }
}
