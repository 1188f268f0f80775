/*
 * Runs one exercise step of a routine whose data sits in static fields of M7_5Activity. It shows
 * the exercise name and animation, runs a countdown, and speaks prompts through TTSManager when
 * the "voz" preference allows. The countdown is a chain of timers that share isPaused, isCanceled
 * and timeRemaining: each tick records the time left, a set flag makes the running timer cancel
 * itself, and the continue button starts a fresh timer from the saved time. Leaving the step, by
 * either arrow or by the countdown ending, replaces this fragment in content_main through
 * loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05.M7_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05.p.P9;

/**
 * One timed exercise screen of the M7_5Activity routine, showing exercise 9. It counts down
 * M7_5Activity.timeSerie seconds and then hands over to the P10 screen.
 */
public class M9 extends Fragment {

    /**
     * Exercise length in whole seconds, parsed from timeSerie. It sets the first timer's length in
     * milliseconds and is the divisor that turns the time left into a progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * The pause and cancel flags are only read inside onTick, so setting either one stops the
     * countdown at the timer's next tick rather than at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused. Continue restarts from this value,
     * and it stays 0 until the first such tick has run.
     */
    private long timeRemaining = 0;
    String ejercicio, desc, gif, video, ejercicioNext;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
    {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = M7_5Activity.ejercicio09;
        desc = M7_5Activity.desc09;
        gif = M7_5Activity.gif09;
        video = M7_5Activity.video09;

        ejercicioNext = M7_5Activity.ejercicio10;

        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // tools
        ImageView previewImageView = view.findViewById(R.id.ejer9);
        // Highlights the ninth marker in the row of step markers by swapping its icon and setting
        // its height to 100 pixels.
        previewImageView.setImageResource(R.drawable.ic_tool_8);
        previewImageView.getLayoutParams().height = 100;

        // Detailed descr
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        LinearLayout infoLinear = (LinearLayout) view.findViewById(R.id.info);
        infoLinear.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View clickedView)
            {
                gifImageView.stopAnimation();
                // Pausing here stops the countdown while DetailActCls is shown. Coming back does
                // not clear the flag, so the user must tap continue to resume.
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
        // Integer.parseInt throws NumberFormatException unless timeSerie is a plain integer
        // string, so that value must hold whole seconds, such as "30".
        duration = Integer.parseInt(M7_5Activity.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would see a flag still set and cancel it straight away.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100)
                {
                    public void onTick(long millisUntilFinished)
                    {
                        if (!isPaused && !isCanceled)
                        {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is one hundredth of the exercise in milliseconds, so
                            // the result is the percent of time left. For example, with 30 seconds
                            // and 15000 ms left, 15000 / 300 gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else
                        {
                            cancel();
                        }
                    }


                    public void onFinish()
                    {
                        onCountdownFinish();
                    }
                }.start();
                // The "voz" preference defaults to true, so prompts are spoken unless the user has
                // turned them off.
                if (sharedPref.getBoolean("voz", true))
                {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true))
                {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {

                // Setting both flags stops the running timer at its next tick, so it does not run
                // on after this screen has been replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true))
                {
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text + ejercicio);
                }
                // Goes back to the P9 screen that comes before this exercise.
                loadFragment(new P9());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true))
                {
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text + ejercicioNext);
                }
                // Skips ahead to the P10 screen without waiting for the countdown.
                loadFragment(new P10());
            }
        });

        // These views are looked up after the listeners are attached. That works because the
        // listeners and the ticks only read the fields when they run, which is after this point.
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain from the opposite end as the progress value
        // falls toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);



        // The TTS helper is created before the first timer starts. Every prompt in the listeners
        // and in onCountdownFinish goes through this one instance.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar el temporizador
        new CountDownTimer(duration * 1000, 100)
        {
            // This is the first timer, sized at duration * 1000 milliseconds. Its tick uses the
            // same flag check and progress formula as the timer that continue creates.
            public void onTick(long millisUntilFinished)
            {
                if (!isPaused && !isCanceled)
                {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else
                {
                    cancel();
                }
            }

            public void onFinish()
            {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    public void onStart() 
    {
        super.onStart();
        // Only the animation restarts when the fragment becomes visible again. The countdown stays
        // stopped if isPaused was set.
        gifImageView.startAnimation();
    }

    public void onStop() 
    {
        super.onStop();
        gifImageView.stopAnimation();
    }

    public void onPause() 
    {
        super.onPause();
        gifImageView.stopAnimation();
        // Only the flag is set here, so a step interrupted by leaving the app resumes only when
        // the user taps continue.
        isPaused = true;
    }

    private void onCountdownFinish()
    {
        // La cuenta regresiva terminó
        progressBar.setProgress(0);

        // The whistle and the spoken next-exercise name each have their own preference, "pito" and
        // "voz", and both default to true.
        if (sharedPref.getBoolean("pito", true))
            SoundPool.playWhistle(getContext()); // pito
        if (sharedPref.getBoolean("voz", true))
        {
            String text = getResources().getString(R.string.pausa);
            ttsManager.initQueue(text + ejercicioNext);
        }
        // Finishing always moves forward to P10, the same target as the right arrow.
        loadFragment(new P10()); // Pase para el descanso
    }

    /**
     * replace swaps out whatever is in content_main. No addToBackStack call is made, so the back
     * button does not return to this step.
     */
    public void loadFragment(Fragment fragment)
    {
        // Cambiar de fragmento
        FragmentTransaction transaction = (getActivity()).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
