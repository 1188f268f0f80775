/*
 * Runs the timed rest screen that comes before the next exercise. It reads that exercise's name,
 * description, GIF and video from Dia06ActTime, shows the GIF and a countdown, and then swaps
 * itself for an M11 fragment. Buttons and timers coordinate through shared fields. isPaused and
 * isCanceled make a running CountDownTimer cancel on its next tick, and timeRemaining stores the
 * milliseconds left, so Continue resumes from there. onStart and onStop only toggle the GIF, while
 * onPause also halts the countdown.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P11 extends Fragment {
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds from Dia06ActTime.timePause; it scales the progress value in
     * both timers.
     */
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name announced when the left arrow moves back to M10.
     */
    String ejercicio0Name;
    /**
     * Both are checked on every tick; either one being true makes the active countdown cancel
     * itself within about 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last tick's milliseconds; Continue starts its fresh countdown from here, so pausing keeps
     * the remaining time.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The first value is used only for the left button's announcement; the rest describe the
        // exercise that follows this pause.
        ejercicio0Name = Dia06ActTime.ejercicio10;
        ejercicioName = Dia06ActTime.ejercicio11;
        ejercicioDesc = Dia06ActTime.desc11;
        ejercicioGif = Dia06ActTime.gif11;
        ejercicioVideo = Dia06ActTime.video11;

        TextView titulo1 = (TextView) view.findViewById(R.id.titulo);
        titulo1.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejercicio10 = (ImageView) view.findViewById(R.id.ejer11);
        ejercicio10.setImageResource(R.drawable.ic_ejercicios);
        // Tints the R.id.ejer11 icon red and sets its height to 100, a pixel value for layout
        // params.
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
                // Opening details stops the GIF and the countdown; Continue restarts both.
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

        // Default preferences supply "voz" for spoken cues and "pito" for the whistle, each read
        // with true as default.
        sharedPref =   PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException when timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia06ActTime.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar empty from the opposite end as progress drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        //defined the voice service

        ttsManager = new TTSManager();

        // Must be ready before any listener or timer queues speech.
        ttsManager.init(getContext());

        //timer

        long totalDuration = duration * 1000;

        //STOP PAUSE
        ImageView btnStop = (ImageView) view.findViewById(R.id.pausa);
        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                // The running timer notices this flag on its next tick and cancels, keeping
                // timeRemaining at the last displayed value.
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
                // Setting both flags before replacing the fragment stops the running timer at its
                // next tick instead of letting it reach onFinish.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String msg = ejercicio0Name;
                    ttsManager.initQueue(msg);
                }

                // The left arrow goes back to M10 and speaks ejercicio0Name, not the upcoming
                // exercise's name.
                Fragment nextFragment = new M10();
                loadFragment(nextFragment);

            }
        });

        //NEXT CHANGE EXERCISE PAUSE
        ImageView prev = (ImageView) view.findViewById(R.id.right);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                isPaused = true;
                // Same stop as the left arrow, but it skips the rest and jumps to M11.
                isCanceled = true;


                if (sharedPref.getBoolean("voz", true)){
                    String msg =  ejercicioName;
                    ttsManager.initQueue(msg);
                }

                Fragment nextFragment = new M11();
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

                // Cleared so the new timer's ticks proceed; an older timer that already saw a flag
                // has cancelled itself.
                isPaused = false;
                isCanceled = false;

                long remainingDuration = timeRemaining;

                // Continues from timeRemaining at a 100 ms tick; its finish just loads M11, with
                // no whistle or spoken name.
                new CountDownTimer(remainingDuration, 100) {
                    public void onTick(long millisUntilFinished) {

                        if(isPaused || isCanceled) {
                            cancel();
                        }
                        else {
                            // Whole seconds by integer division, so 4999 ms shows as 4.
                            textView.setText("" + millisUntilFinished / 1000);
                            // For duration 20, the start gives 20000 / 200 = 100 and 5000 ms left
                            // gives 25, so the value falls from 100 toward 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;

                        }

                    }

                    public void onFinish() {
                        Fragment exercise = new M11();
                        loadFragment(exercise);
                    }

                }.start();


            }
        });


        // Starts right after the view is built and counts down duration seconds in 100 ms ticks.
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
                    // Whistle, then the upcoming exercise's name, each gated by its own
                    // preference.
                    SoundPool.playWhistle(getContext());
                }

                //voice
                if (sharedPref.getBoolean("voz", true)){
                    String msg = ejercicioName;
                    ttsManager.initQueue(msg);
                }


                // Clears the bar, since the final tick may leave a small leftover value.
                progressBar.setProgress(0);

                Fragment exercise = new M11();
                loadFragment(exercise);

            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarting only the GIF here leaves the countdown stopped until Continue is pressed.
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
        // Backgrounding pauses the countdown too, so the rest does not run out while the screen is
        // hidden.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the host activity's content_main container; both arrows and both timers navigate
        // through this method.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
