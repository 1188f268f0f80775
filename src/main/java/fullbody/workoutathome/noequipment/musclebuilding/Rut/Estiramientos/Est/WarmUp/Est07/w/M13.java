/*
 * Runs one timed exercise of the warm-up sequence: it reads the thirteenth exercise's title,
 * description, animation and video from static fields of WaEnt07, shows them, and counts down
 * WaEnt07.timeSerie seconds. The click listeners and the countdown share isPaused, isCanceled and
 * timeRemaining: a tick that sees either flag set cancels its own timer, and Continue starts a
 * fresh timer from the last saved remaining time. When the count ends it may whistle and speak the
 * next exercise, then replaces itself in content_main with P14; the back arrow loads P13 and the
 * forward arrow loads P14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est07.w;

import android.annotation.SuppressLint;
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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est07.WaEnt07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est07.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est07.p.P14;

public class M13 extends Fragment {

    private SharedPreferences sharedPref;

    /**
     * Exercise length in seconds, parsed in onCreateView; it also sets the divisor for the
     * progress percentage.
     */
    private int duration;

    private ProgressBar progressBar;

    private TextView textView;

    private GifImageView gifImageView;

    String ejercicio, desc, gif, video, ejercicioNext;

    private TTSManager ttsManager = null;

    /**
     * Shared by every timer started here: a set flag makes the next tick cancel that timer, and
     * timeRemaining keeps the milliseconds from the last live tick for Continue to resume from.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = WaEnt07.ejercicio13;
        desc = WaEnt07.desc13;
        gif = WaEnt07.gif13;
        video = WaEnt07.video13;

        ejercicioNext = WaEnt07.ejercicio14;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = root.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Copies captured by the info listener; they are taken once at view creation, so later
        // changes to the fields never reach the detail screen.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejer13 = root.findViewById(R.id.ejer13);
        ejer13.setImageResource(R.drawable.ic_tool_8);
        // The height is written in pixels, not dp, so the icon's visible size depends on screen
        // density.
        ejer13.getLayoutParams().height = 100;

        LinearLayout layoutInf = root.findViewById(R.id.info);
        layoutInf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stopping the animation and setting isPaused halts the countdown while the detail
                // screen is open; it resumes only through Continue.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });



        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The value is seconds; a non-numeric timeSerie makes parseInt throw and the view is never
        // created.
        duration = Integer.parseInt(WaEnt07.timeSerie);


        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Resumes from the value saved by the last live tick: paused at 12400 ms, the new
                // timer counts 12400 ms down.
                long timeRemainingToResume = timeRemaining;


                new CountDownTimer(timeRemainingToResume, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the full length: with duration 30
                            // the divisor is 300, so 15000 ms left gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancela el temporizador si se pausa
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();

                    }
                }.start();

                // The "voz" preference counts as on when it was never stored.
                if (sharedPref.getBoolean("voz", true)) {
                    // Text to Speak
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });



        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    // Text to Speak
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }

                isPaused = true;
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set so the running timer cancels itself on its next tick instead
                // of writing to views of the replaced fragment.
                isPaused = true;
                isCanceled  = true;

                if (sharedPref.getBoolean("voz", true)) {

                    // Text to Speak
                    String textToSpeak = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(textToSpeak);
                }

                Fragment fragment = new P13();
                loadFragment(fragment);
            }
        });


        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled  = true;

                if (sharedPref.getBoolean("voz", true)) {

                    // Text to Speak
                    String textToSpeak = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(textToSpeak);
                }

                Fragment fragment = new P14();
                loadFragment(fragment);
            }
        });



        // These views must be assigned before the countdown below starts, because every tick
        // writes to them.
        progressBar = root.findViewById(R.id.progressBar);
        // Rotated so the bar runs from the opposite side as it drains.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);

        // inicializando tts manager object
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Computed in int, then widened: 30 seconds gives 30000 ms.
        long millisInFuture = duration * 1000;
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancela el temporizador si se pausa
                }
            }

            public void onFinish() {
                onCountdownFinish();

            }
        }.start();

        return root;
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
     * Only the flag is set; the timer cancels itself on its next tick, and onStart restarts the
     * animation but not the countdown, so the user resumes with Continue.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }



    /**
     * Reached from either timer's onFinish; whistles when "pito" is on (default on), announces the
     * next exercise, then advances to P14.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {

            // Text to Speak
            String textToSpeak = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(textToSpeak);
        }

        Fragment fragment = new P14();
        loadFragment(fragment);

    }


    /**
     * Swaps the content_main container to the given fragment; getActivity() must be non-null, so
     * this fragment has to still be attached.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }


}
