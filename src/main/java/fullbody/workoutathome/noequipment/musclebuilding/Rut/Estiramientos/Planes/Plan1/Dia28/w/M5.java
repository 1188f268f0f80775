/*
 * Runs one timed exercise screen of this day plan. onCreateView reads the fifth exercise's name,
 * description, gif and video, plus the shared series length, from Dia28, shows them and starts a
 * countdown at once. Every tick of that countdown, and of any later restart, checks the isPaused
 * and isCanceled fields, so the pause, info and arrow controls and onPause stop it only by setting
 * those flags. timeRemaining keeps the last ticked value, and continuar starts a fresh timer from
 * it. When time runs out, or on the right arrow, P6 replaces this fragment; the left arrow loads
 * P5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.p.P6;

public class M5 extends Fragment  {

    /**
     * Looked up after the listeners are wired but before the first timer starts, so every tick
     * finds it set.
     */
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Series length in seconds, parsed from Dia28.timeSerie. It gives the total time
     * (duration*1000 ms) and the divisor that turns ticks into progress.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set true by pause, info, onPause and both arrows. A live timer reads it on its next tick and
     * cancels itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false; // Flag de cancelación
    /**
     * Milliseconds left as of the last tick that ran unpaused. Continuar restarts from this value,
     * and it stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;

    String ejercicio;
    String desc;
    String gif;
    String video ;
    private com.felipecsl.gifimageview.library.GifImageView gifImageView;
    String ejercicioNext;

    public M5() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio,container,false);

        // Index 05 is this screen's exercise; 06 is the name announced when moving on to P6.
        ejercicio = Dia28.ejercicio05;
        desc = Dia28.desc05;
        gif = Dia28.gif05;
        video = Dia28.video05;
        ejercicioNext = Dia28.ejercicio06;

        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif source into the GifImageView; onStart then starts its animation.
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies read once here and captured by the info listener below.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView imageView = view.findViewById(R.id.ejer5);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Layout params height is in pixels and is set before the view is first laid out.
        imageView.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the details pauses the countdown through isPaused, so after returning the user
        // resumes with continuar.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        String durationString = Dia28.timeSerie;

        // Throws NumberFormatException if timeSerie is not a whole number, so the view is never
        // built and no timer starts.
        duration = Integer.parseInt(durationString);

        ImageView imageViewContinuar = view.findViewById(R.id.continuar);
        imageViewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Both flags are cleared before the new timer starts; otherwise it would cancel
                // itself on its first tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Resetear la cancelación
                long tiempoInicial = timeRemaining;
                // Restarts from the saved time with 100 ms ticks. For example, paused at 12400 ms,
                // it counts down from 12400 and first shows 12.
                new CountDownTimer(tiempoInicial, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division shows whole seconds: 12400 / 1000 = 12.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // For a 30 s series the divisor is 300: 30000/300 = 100 at the start,
                            // 15000/300 = 50 halfway, then down to 0.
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
                }.start();

                // Voice prompts default to on when "voz" has never been stored.
                if(sharedPref.getBoolean("voz", true)){
                    String recipientName = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(recipientName );
                }
            }
        });

        ImageView imageViewPausa = view.findViewById(R.id.pausa);
        imageViewPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)){
                    String recipientName = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(recipientName );
                }
                // The running timer is not stopped here. It cancels on its next tick when it reads
                // this flag, so timeRemaining keeps its last value.
                isPaused = true;
            }
        });

        ImageView imageViewLeft = view.findViewById(R.id.left);
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the running timer cancel on its next tick rather than
                // reaching onFinish after this screen is replaced.
                isPaused = true;
                isCanceled = true; // Cancelar el temporizador

                if(sharedPref.getBoolean("voz",true)){

                    String recipientName = getResources().getString(R.string.pausa);
                    String sound = ejercicio;
                    // Speaks the pausa string followed directly by this exercise's name, with no
                    // separator added.
                    ttsManager.initQueue(recipientName + sound);
                }

                loadFragment(new P5());
            }
        });

        ImageView imageViewRight = view.findViewById(R.id.right);
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same move as a finished countdown, but with no whistle and no bar reset.
                isPaused = true;
                isCanceled = true; // Cancelar el temporizador

                if(sharedPref.getBoolean("voz",true)){

                    String recipientName = getResources().getString(R.string.pausa);
                    String sound = ejercicioNext;
                    ttsManager.initQueue(recipientName  + sound);
                }

                loadFragment(new P6());
            }
        });

        // Inicializar el ProgressBar y el TextView
        progressBar =  view.findViewById(R.id.progressBar);

        // Rotated 180 degrees so the bar is drawn mirrored while its value falls from 100 toward
        // 0.
        progressBar.setRotation(180);

        textView =  view.findViewById(R.id.timer);

        // The listeners reach ttsManager only on a click, after onCreateView has returned, so
        // creating it here is early enough.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total time in milliseconds, for example 30 s gives 30000.
        long a = duration*1000;

        long totalTime = a;

        // The first countdown starts as soon as the view is built, with ticks requested every 100
        // ms.
        CountDownTimer countDownTimer = new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Stops this timer object only; the value last saved in timeRemaining stays
                    // for continuar.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Reached only when a timer runs to its end without being cancelled.
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Animation starts each time the fragment is started and is stopped again in onStop.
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
        // Leaving the screen pauses the countdown, and nothing restarts it when the screen comes
        // back, so the user must press continuar.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Clears the bar, whistles when "pito" is on (default true), announces the next exercise
        // when "voz" is on, then shows P6.
        progressBar.setProgress(0);

        if(sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz",true)){

            String recipientName = getResources().getString(R.string.pausa);
            String sound = ejercicioNext;
            ttsManager.initQueue(recipientName + sound);
        }

        loadFragment(new P6());


    }


    /**
     * Replaces the fragment in content_main with the given one. The transaction is not added to
     * the back stack, so Back does not return here.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


}
