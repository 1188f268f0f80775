/*
 * Runs the seventh timed stretch step. onCreateView reads the EstMusc02 fields ending in 07 for
 * this step's title, description, animation and video, shows them, and starts a countdown with 100
 * ms ticks. Timers, buttons and lifecycle callbacks share state only through isPaused, isCanceled
 * and timeRemaining. Pausing sets a flag, the active timer cancels itself on its next tick, and
 * start launches a new timer from the stored milliseconds. The left arrow shows P7, and the right
 * arrow or the end of the countdown shows P8, with speech and a whistle depending on the "voz" and
 * "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.EstMusc02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent02.p.P8;

/**
 * One timed stretch step of the EstMusc02 routine, the seventh. It counts down EstMusc02.timeSerie
 * seconds, then moves on to P8. Left goes back to P7 and
 * right skips ahead to P8.
 */
public class ExerciseFragment7 extends Fragment {

    /**
     * Whole seconds for this stretch, from EstMusc02.timeSerie. It sets the first timer's length
     * and is the progress divisor.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Set by pause, info, onPause and both arrows. Each active timer checks these per tick and
     * cancels itself, so no timer reference is needed.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the most recent tick, used by start to resume. It remains 0 until the
     * first tick.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicioNext;
    String ejercicio,desc,gif,video;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This step reads the fields ending in 07, and ejercicio08 is the name announced when
        // moving forward.
        ejercicio = EstMusc02.ejercicio07;
        desc = EstMusc02.desc07;
        gif = EstMusc02.gif07;
        video = EstMusc02.video07;
        ejercicioNext = EstMusc02.ejercicio08;

        // Set title
        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        // Animation
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies captured by the info listener, fixed at the time the view was built.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // Gives this step's ejer7 view in the shared layout the ic_tool_8 icon and a 100-pixel
        // height, marking the current step.
        ImageView ejer7 = view.findViewById(R.id.ejer7);
        ejer7.setImageResource(R.drawable.ic_tool_8);
        ejer7.getLayoutParams().height = 100;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {

                // The countdown is paused by flag while details are open, and it stays paused
                // after returning until start is tapped.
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


        this.sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());

        // Integer.parseInt throws NumberFormatException when timeSerie is not a plain integer, so
        // the view cannot be built.
        this.duration = Integer.parseInt(EstMusc02.timeSerie);

        ImageView start = view.findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags are cleared first, because a set flag would make the new timer cancel
                // itself on its first tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Shadows the duration field, which is why onTick refers to
                // ExerciseFragment7.this.duration for the seconds value.
                long duration = timeRemaining;

                new CountDownTimer(duration, 100){
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Percentage of time remaining: millis / (seconds * 10) = millis * 100 /
                        // (seconds * 1000). With 20 s and 5000 ms left, this is 5000 / 200 = 25.
                        int progress = (int) (millisUntilFinished / (ExerciseFragment7.this.duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Announced unless the voz preference has been saved as false.
                if(sharedPref.getBoolean("voz", true)){
                    String loQueue = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(loQueue);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)){
                    String lo = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(lo);
                }

                // The active timer stops itself on its next tick, and timeRemaining keeps its last
                // value for resuming.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags go up before the switch, so a live timer cancels rather than later
                // calling onFinish and loading another fragment.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    String lo = getResources().getString(R.string.pausa);
                    // Going back speaks the current exercise's name, while the forward paths speak
                    // the next one.
                    String loE = ejercicio;
                    ttsManager.initQueue(lo + loE);
                }

                loadFragment(new P7());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    String lo = getResources().getString(R.string.pausa);
                    String loE = ejercicioNext;
                    ttsManager.initQueue(lo + loE);
                }

                loadFragment(new P8());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties from the other end as progress decreases.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Ready before the view is returned, and so before any listener can run.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Calculated as int and then widened to long; 20 s becomes 20000 ms.
        long millisInFuture = this.duration * 1000;


        // Start the countdown timer automatically when the view is created
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // duration is the field here, giving the same percentage as the resume timer.
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // On returning, only the animation resumes; the countdown does not restart until start is
        // tapped.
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
        // Halts a running timer once the fragment is no longer in the foreground, for example
        // under DetailActCls. timeRemaining keeps the resume point.
        isPaused = true;
    }


    /**
     * Runs from either timer's onFinish. It sets the bar to 0, as the last tick may leave it
     * higher. It then whistles unless pito is false, announces the next exercise, and moves on to
     * P8.
     */
    private void onCountdownFinish() {
        // Countdown finished, update progress bar
        progressBar.setProgress(0);

        if(sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz", true)){
            String lo = getResources().getString(R.string.pausa);
            String loE = ejercicioNext;
            ttsManager.initQueue(lo + loE);
        }

        loadFragment(new P8());
    }



    /**
     * Puts the new fragment into content_main without a back-stack entry, and the FragmentManager
     * applies the commit asynchronously. getActivity() is used directly, so the fragment has to be
     * attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
