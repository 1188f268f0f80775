/*
 * Runs a rest countdown between two exercises of a day routine, then swaps itself for the next
 * exercise screen. onCreateView reads the exercise data and rest length from static fields of
 * Dia02ActTime, wires the buttons and starts a CountDownTimer that ticks every 100 ms. Timers and
 * buttons share isPaused, isCanceled and timeRemaining: a button sets a flag, the running timer
 * cancels itself on its next tick, and the continue button starts a fresh timer from the saved
 * time. Navigation goes back to M8 or forward to M9, both through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.exercise.M9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P9 extends Fragment{

    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds; also the divisor base that turns remaining milliseconds into a
     * 0 to 100 progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name holds the previous exercise's name, spoken on stepping back; the rest
     * describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc,ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    /**
     * The timers read these flags on each tick rather than being cancelled directly, so a stop
     * lands within one 100 ms tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining milliseconds seen by a running timer; continue restarts from here.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Previous exercise is number 08 and the one being prepared for is 09.
        ejercicio0Name = Dia02ActTime.ejercicio08;
        ejercicioName = Dia02ActTime.ejercicio09;
        ejercicioDesc = Dia02ActTime.desc09;
        ejercicioGif = Dia02ActTime.gif09;
        ejercicioVideo = Dia02ActTime.video09;

        TextView rep = v.findViewById(R.id.titulo);
        rep.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView icon = v.findViewById(R.id.ejer9);
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = icon.getLayoutParams();
        params.height = 100;

        // Final copies so the anonymous click listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v1 = ejercicioVideo;
        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Viewing details pauses the countdown; after returning it resumes only through
                // continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc",  des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v1);
                startActivity(intent);}
        });


        TextView textPause = v.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(Dia02ActTime.timePause);
        // Initialize views with id
        progressBar = v.findViewById(R.id.progressBar);
        // A 180 degree rotation flips the direction in which the bar drains.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        // Initialize TTS Manager
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // Example: a rest of 20 seconds gives 20000 ms.
        long TOTAL_DURATION = duration * 1000;
        ImageView btn_pause = v.findViewById(R.id.pausa);
        btn_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech runs unless the "voz" preference is false; it defaults to on.
                if(sharedPref.getBoolean("voz", true)){
                    String textSay = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textSay);
                }
            }
        });

        ImageView btn_left = v.findViewById(R.id.left);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled makes the running timer cancel on its next tick, so its onFinish
                // cannot load M9 over the chosen fragment.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    // Stepping back announces the previous exercise.
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragment = new M8();
                loadFragment(fragment);
            }
        });

        ImageView btn_right = v.findViewById(R.id.right);
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment = new M9();
                loadFragment(fragment);
            }
        });

        ImageView btn_continuar = v.findViewById(R.id.continuar);
        btn_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)){
                    String textSay = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textSay);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts from the saved timeRemaining, not the full rest, and obeys the same
                // shared flags as the first timer.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining ms over duration*10 is the percentage of the rest still
                            // left.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        Fragment fragment = new M9();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Started on each view creation; runs only while both flags are false and otherwise
        // cancels itself.
        new CountDownTimer(TOTAL_DURATION,100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Example: duration 20 and 5000 ms left gives 5000 / 200 = 25.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() { /* this will be executed when the countdown reaches zero */
                // Whistle plays unless the "pito" preference is false.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // The final tick may stop above zero, so the bar is emptied before switching.
                progressBar.setProgress(0);
                Fragment fragment = new M9();
                loadFragment(fragment);
            }
        }.start();


    return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the countdown waits for continue.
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
        // Sets the shared flag so a running timer cancels itself and cannot replace the fragment
        // while the screen is away.
        isPaused = true;
    }

    /**
     * Swaps the content_main container without a back stack entry; requires an attached activity,
     * as getActivity() is dereferenced directly.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
