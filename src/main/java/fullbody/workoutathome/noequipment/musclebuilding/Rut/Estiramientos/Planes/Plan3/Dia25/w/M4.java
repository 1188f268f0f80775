/*
 * Runs a countdown screen built from the 04 fields of Dia25, with ejercicio05 as the name
 * announced when leaving forward. State is shared through fields: isPaused and isCanceled are set
 * by the buttons and lifecycle, and every timer reads them on each tick and cancels itself once
 * either is set. timeRemaining carries the last live value from a cancelled timer to the new one
 * that continue creates. Speech and the whistle depend on the "voz" and "pito" preferences. Every
 * exit replaces content_main through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.w;

import android.content.Context;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.pause.ExercisePauseFragment4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.pause.ExercisePauseFragment5;

/**
 * Shows one timed exercise of Dia25 from the fourth slots, with the fifth slot announced as the
 * next exercise. When the countdown ends, or the forward button is pressed, it moves on to
 * ExercisePauseFragment5; the
 * back button goes to ExercisePauseFragment4.
 */
public class M4 extends Fragment {

    /**
     * ejercicio is spoken on back; ejercicioNext is spoken on forward and at the end of the
     * countdown.
     */
    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Seconds parsed from Dia25.timeSerie. Each tick divides by duration * 10, so zero is not a
     * usable value.
     */
    private int duration;

    /**
     * Info, pause, onPause, back and forward all set this flag. Only continue clears it, and live
     * timers check it on each tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only by back and forward. It stops timers exactly as isPaused does, and continue
     * resets both.
     */
    private boolean isCanceled = false;
    /**
     * Written on each tick that ran with both flags clear. It is the length of the next timer that
     * continue starts, and is 0 if no tick ran before a pause.
     */
    private long timeRemaining = 0;


    public M4() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These values are taken from static fields once, when the view is created.
        ejercicio=Dia25.ejercicio04;
        desc=Dia25.desc04;
        gif=Dia25.gif04;
        video=Dia25.video04;
        ejercicioNext=Dia25.ejercicio05;

        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        //Titulo

        final String titu= ejercicio;
        // Final copies for capture by the info listener.
        final String des= desc;
        final String gifVid= gif;
        final String videoVid= video;


        ImageView tool = view.findViewById(R.id.ejer4);
        tool.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = tool.getLayoutParams();
        // Adjusts the held params object before layout, giving the ejer4 icon a height of 100
        // pixels.
        params.height = 100;

        final LinearLayout descon =(LinearLayout) view.findViewById(R.id.info);
        descon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen opens with both the GIF and the timer paused. Continue is
                // needed afterwards, since nothing resumes the timer on return.
                gifImageView.stopAnimation();
                isPaused=true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc",des);
                i.putExtra("gif",gifVid);
                i.putExtra("video",videoVid);

                startActivity(i);
            }
        });


        // Unset "voz" and "pito" read as true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // If timeSerie is not an integer string, parseInt throws before any timer is started.
        duration = Integer.parseInt(Dia25.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming always creates a fresh timer, because the previous one stopped itself
                // when a flag was set.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Restart the timer from the remaining time
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled ) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The value gives the percentage of time remaining. With duration 20
                            // the divisor is 200, so 20000 ms gives 100 and 5000 ms gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if(sharedPref.getBoolean("voz", true) ) {
                    final String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }

            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The animation halts now, while the timer halts on its next tick, leaving
                // timeRemaining at the previous tick's value.
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true) ) {
                    final String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                isPaused = true;
            }
        });

        ImageView atras = (ImageView) view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags make the live timer cancel itself on its next tick rather than keep
                // updating after the replacement.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true) ) {
                    final String pausa = getResources().getString(R.string.pausa);

                    // The current exercise name is appended straight after the pausa string, with
                    // no separator added.
                    ttsManager.initQueue(pausa+ ejercicio);
                }
                Fragment loadFragment = new ExercisePauseFragment4();
                loadFragment(loadFragment);
            }
        });

        ImageView sig = (ImageView) view.findViewById(R.id.right);
        sig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true) ) {
                    final String pausa = getResources().getString(R.string.pausa);

                    // Same announcement as at the end of the countdown, but without the whistle or
                    // resetting the bar.
                    ttsManager.initQueue(pausa+ ejercicioNext);
                }
                Fragment loadFragment = new ExercisePauseFragment5();
                loadFragment(loadFragment);
            }
        });

        // onTick uses both views, so they are looked up before the first timer starts below.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated by 180 degrees so the bar drains toward its other end.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // The listeners attached earlier only touch ttsManager on click, so it can be created
        // here.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Create a Timer object and set the duration to the desired value in milliseconds
        // the countdown interval in milliseconds

        // convert seconds to milliseconds
        CountDownTimer timer = new CountDownTimer(duration * 1000, 100)
        {
            // This method will be called every interval until the timer finishes
            public void onTick(long millisUntilFinished) {
                // Initial run is duration * 1000 ms with a 100 ms interval. Whole seconds come
                // from integer division, so 4500 ms shows 4.
                if (!isPaused && !isCanceled ) {
                    // Update the text view with the remaining time in seconds
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Update the progress bar with the remaining progress
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Save the remaining time
                    timeRemaining = millisUntilFinished;
                } else {
                    // Stopping from within onTick is final for this timer instance; continue
                    // builds another.
                    cancel();
                }
            }
            // This method will be called when the timer finishes
            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();


        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts just the GIF. A countdown halted by onPause waits for continue.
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
        // Pausing the fragment also stops the countdown, through the flag, on the next tick.
        isPaused = true;
    }

    /**
     * The order here is: zero the bar, whistle unless "pito" is false, announce the next exercise,
     * then show ExercisePauseFragment5.
     */
    private void onCountdownFinish() {
        // Called only from onFinish, so the countdown ran to zero without being cancelled.
        progressBar.setProgress(0);

        if(sharedPref.getBoolean("pito", true) ) {
            final Context context = getContext();
            SoundPool.playWhistle(context);
        }

        if(sharedPref.getBoolean("voz", true) ) {
            final String pausa = getResources().getString(R.string.pausa);

            ttsManager.initQueue(pausa+ ejercicioNext);
        }

        Fragment loadFragment = new ExercisePauseFragment5();
        loadFragment(loadFragment);
    }


    public void loadFragment(Fragment fragment) {
     // Depends on getActivity() being non-null, so the fragment has to be attached, including when
     // a timer callback triggers this.
     FragmentManager fm = getActivity().getSupportFragmentManager();
     FragmentTransaction ft = fm.beginTransaction();
     // Swaps out the content of content_main without adding a back-stack entry.
     ft.replace(R.id.content_main, fragment);
     ft.commit();
    }
}
