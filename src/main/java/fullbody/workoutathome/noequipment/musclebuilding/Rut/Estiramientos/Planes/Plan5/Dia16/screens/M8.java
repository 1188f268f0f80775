/*
 * Runs one timed exercise screen of the Dia16 stretching sequence. It reads the eighth exercise's
 * name, description, GIF and video from Dia16's static fields, shows them, and counts down
 * Dia16.timeSerie seconds with a 100 ms tick. The isPaused and isCanceled flags are shared by
 * every timer and click handler. A tick that finds either flag set cancels its own timer, while
 * timeRemaining keeps the last ticked value so Continue can start a fresh timer from there. A
 * finished count or the right arrow loads a new P9, and the left arrow loads a new P8, each
 * through loadFragment. Spoken cues play only when the "voz" preference is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.screens;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.p.P9;

public class M8 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * Created near the end of onCreateView, after the click listeners are attached; the listeners
     * read this field only when clicked, so they see the initialized instance.
     */
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the latest unpaused tick. It starts at 0 and becomes the starting value
     * of the timer that Continue builds.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * Filled from Dia16's 08 fields; ejercicioNext holds the 09 name that is spoken when
     * advancing.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia16.ejercicio08;
        desc = Dia16.desc08;
        gif = Dia16.gif08;
        video = Dia16.video08;
        ejercicioNext = Dia16.ejercicio09;


        TextView tittle = rootView.findViewById(R.id.titulo);
        tittle.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Local copies, so the anonymous info listener captures the values read here.
        String titu=ejercicio;
        String des=desc;
        String g=gif;
        String v=video;

        ImageView iconoHerramientas = rootView.findViewById(R.id.ejer8);
        iconoHerramientas.setImageResource(R.drawable.ic_tool_8);
        // Height in pixels, written into the inflated view's layout params.
        iconoHerramientas.getLayoutParams().height = 100;

        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                            // Opening the details stops the GIF and sets isPaused,
                                            // so the next tick cancels the countdown; the user
                                            // resumes with Continue.
                                            gifImageView.stopAnimation();
                                            isPaused=true;
                                            Intent intent = new Intent(getContext(), DetailActCls.class);
                                            intent.putExtra("titulo", titu);
                                            intent.putExtra("desc", des);
                                            intent.putExtra("gif", g);
                                            intent.putExtra("video", v);
                                            startActivity(intent);
                                        }
                                        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must parse as a whole number of seconds. A non-numeric value throws
        // NumberFormatException here, and zero would make the progress division below divide by
        // zero.
        duration = Integer.parseInt(Dia16.timeSerie);

        ImageView buttonContinue = rootView.findViewById(R.id.continuar);
        buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Restarts from timeRemaining rather than from the full duration. For example,
                // after a pause with 12,400 ms left, this timer counts down from 12,400.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates, so 14,999 ms displays as 14.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is one percent of the duration in milliseconds, so
                            // progress runs from 100 down to 0. With duration 30 and 15,000 ms
                            // left, 15000 / 300 gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // In a paused or cancelled state this timer stops at its next tick,
                            // and timeRemaining keeps the previous tick's value.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView buttonPause = rootView.findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(text);
                }
                // Only the flag is set here; the running timer notices it on its next tick, up to
                // 100 ms later.
                isPaused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes any running timer cancel itself on its next tick
                // instead of updating this screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.pausa);
                    String ej = ejercicio;

                    // Speaks the pausa string followed by the current exercise's name.
                    ttsManager.initQueue(text+ej);
                }

                // Replaces this screen with a new P8.
                loadFragment(new P8());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.pausa);
                    String ej = ejercicioNext;

                    ttsManager.initQueue(text+ej);
                }
                // Advances to a new P9, the same target as a finished countdown.
                loadFragment(new P9());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so that the falling progress value drains the bar from the other
        // end.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Initial countdown over the full duration; with duration 30 it starts at 30,000 ms and
        // begins as soon as the view is built.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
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

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the GIF; the countdown stays paused until Continue is pressed.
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
        // Leaving the screen pauses the countdown through the flag, so the next tick cancels the
        // timer.
        isPaused = true;
    }

    /**
     * Resets the bar, plays the whistle when "pito" is on (default true), announces the next
     * exercise when "voz" is on, then moves to P9.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)){
            String text = getResources().getString(R.string.pausa);
            String ej = ejercicioNext;

            ttsManager.initQueue(text+ej);
        }
        loadFragment(new P9());
    }

    /**
     * Swaps the given fragment into R.id.content_main. The fragment must be attached, since
     * getActivity() is used without a check.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
