/*
 * Runs the timed rest screen that comes before the next exercise. It reads that exercise's name,
 * description, GIF and video from static fields of Dia06ActTime, shows the GIF and a countdown,
 * and then replaces itself with an M10 fragment. The buttons and timers share three fields.
 * Setting isPaused or isCanceled makes the running CountDownTimer cancel itself on its next tick,
 * and timeRemaining keeps the last tick's milliseconds so Continue can restart from there. The
 * lifecycle overrides only start and stop the GIF, except onPause, which also pauses the
 * countdown.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6.exercise.M9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P10 extends Fragment{
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds, parsed from Dia06ActTime.timePause; both timers use it to
     * scale the progress value.
     */
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name announced when the left arrow switches back to M9.
     */
    String ejercicio0Name;
    /**
     * Each tick of whichever countdown is running checks both flags; setting either one makes that
     * timer cancel itself within about 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick; Continue starts its new countdown from this value, so a
     * pause resumes where it stopped.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Only the first value belongs to the left button's announcement; the other four describe
        // the exercise that this pause leads into.
        ejercicio0Name = Dia06ActTime.ejercicio09;
        ejercicioName = Dia06ActTime.ejercicio10;
        ejercicioDesc = Dia06ActTime.desc10;
        ejercicioGif = Dia06ActTime.gif10;
        ejercicioVideo = Dia06ActTime.video10;

        TextView titulo1 = (TextView) view.findViewById(R.id.titulo);
        titulo1.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejercicio10 = (ImageView) view.findViewById(R.id.ejer10);
        ejercicio10.setImageResource(R.drawable.ic_ejercicios);
        // The icon is tinted red and given a height of 100, which layout params read as pixels.
        ejercicio10.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicio10.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout dialogInfo = view.findViewById(R.id.info);
        dialogInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Opening the detail screen stops the GIF and pauses the countdown; the user
                // resumes with Continue.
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


        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Holds the "voz" switch for spoken cues and the "pito" switch for the whistle; both are
        // read with true as default, so cues stay on unless turned off.
        sharedPref =   PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia06ActTime.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated by 180 degrees, the bar drains from the opposite side as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        //defined the voice service

        ttsManager = new TTSManager();

        // Initialised here before any listener or timer can call initQueue.
        ttsManager.init(getContext());

        //timer

        long totalDuration = duration * 1000;

        //STOP PAUSE
        ImageView btnStop = (ImageView) view.findViewById(R.id.pausa);
        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                // The running timer sees this flag and cancels on its next tick, leaving
                // timeRemaining at the last shown value.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)){
                    String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }
            }
        });

        //PREV CHANGE EXERCISE PAUSE
        ImageView next = (ImageView) view.findViewById(R.id.left);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Both flags are set before the swap, so the running countdown stops at its next
                // tick rather than going on to its own onFinish.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String msg = ejercicio0Name;
                    ttsManager.initQueue(msg);
                }

                // Unlike the right arrow, this moves to M9 and announces ejercicio0Name instead of
                // this exercise's name.
                Fragment nextFragment = new M9();
                loadFragment(nextFragment);

            }
        });

        //NEXT CHANGE EXERCISE PAUSE
        ImageView prev = (ImageView) view.findViewById(R.id.right);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                isPaused = true;
                // Same stop as the left arrow, but it skips the rest and loads M10 straight away.
                isCanceled = true;


                if (sharedPref.getBoolean("voz", true)){
                    String msg =  ejercicioName;
                    ttsManager.initQueue(msg);
                }

                Fragment nextFragment = new M10();
                loadFragment(nextFragment);

            }
        });

        //CONTINUE
        ImageView btn4 = (ImageView) view.findViewById(R.id.continuar);
        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (sharedPref.getBoolean("voz", true)){
                    String msg = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msg);
                }

                gifImageView.startAnimation();

                // Clearing both flags lets the new timer tick; any earlier timer that saw a flag
                // set has already cancelled itself.
                isPaused = false;
                isCanceled = false;

                long remainingDuration = timeRemaining;

                // Restarts from timeRemaining with the same 100 ms tick; when it finishes it only
                // loads M10, without the whistle or spoken name of the first timer.
                new CountDownTimer(remainingDuration, 100) {
                    public void onTick(long millisUntilFinished) {

                        if(isPaused || isCanceled) {
                            cancel();
                        }
                        else {
                            // Integer division shows whole seconds, so 15999 ms reads as 15.
                            textView.setText("" + millisUntilFinished / 1000);
                            // With duration 30, the start gives 30000 / 300 = 100 and 15000 ms
                            // left gives 50, so the value runs from 100 down toward 0 over the
                            // rest.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;

                        }

                    }

                    public void onFinish() {
                        Fragment exercise = new M10();
                        loadFragment(exercise);
                    }

                }.start();


            }
        });


        // The first countdown starts as soon as the view is built, ticking every 100 ms over
        // duration seconds.
        new CountDownTimer(totalDuration, 100) {
            public void onTick(long millisUntilFinished) {

                if(isPaused || isCanceled) {
                    cancel();
                }
                else {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;

                }

            }

            public void onFinish() {

                //sound
                if (sharedPref.getBoolean("pito", true)){
                    // Whistle first, then the spoken name of the exercise that comes next, each
                    // behind its own preference.
                    SoundPool.playWhistle(getContext());
                }

                //voice
                if (sharedPref.getBoolean("voz", true)){
                    String msg = ejercicioName;
                    ttsManager.initQueue(msg);
                }


                // Zeroes the bar, since the last tick can leave a small value behind.
                progressBar.setProgress(0);

                Fragment exercise = new M10();
                loadFragment(exercise);

            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only the GIF restarts here; the countdown waits for Continue.
        gifImageView.startAnimation(); // Resume GIF animation when fragment becomes visible
    }

    @Override
    public void onStop() {
        super.onStop();

        gifImageView.stopAnimation(); // Pause GIF animation when fragment is not visible
    }

    @Override
    public void onPause() {
        super.onPause();

        gifImageView.stopAnimation(); // Pause GIF animation when fragment is not visible
        // Leaving the foreground also pauses the countdown, so coming back shows a stopped timer
        // until Continue is pressed.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever sits in the activity's content_main container; every navigation in
        // this fragment, from buttons or timers, goes through here.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
