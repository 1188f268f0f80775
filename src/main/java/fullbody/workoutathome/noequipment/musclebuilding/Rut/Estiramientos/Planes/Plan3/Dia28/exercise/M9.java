/*
 * Runs the ninth exercise of the day as a timed fragment, reading its name, description, GIF and
 * video from static fields on Dia28 and naming exercise ten as the next one. A countdown of
 * Dia28.timeSerie seconds ticks every 100 ms, writing whole seconds to a text view and a 100-to-0
 * percentage to a rotated progress bar. Each timer checks the shared isPaused and isCanceled flags
 * on every tick and cancels itself when either is set; continue builds a new timer from the saved
 * timeRemaining. Finishing or tapping right loads P10, tapping left loads P9, and optional whistle
 * and voice cues depend on default shared preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.p.P9;

public class M9 extends Fragment {

    /**
     * Built late in onCreateView; handlers and onCountdownFinish only use it after that point.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Seconds per run; used both for the first timer's length and as the progress divisor, so zero
     * would make the progress division fail.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * Shared by all timers; any handler that sets it stops the running timer on its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private TextView textView;
    /**
     * Updated only on ticks where neither flag is set; continue starts from it, and it is 0 until
     * the first such tick.
     */
    private long timeRemaining = 0;

    String ejercicio;
    String gif;
    String desc;
    String video;
    String ejercicioNext;




    private ProgressBar progressBar;
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Requires Dia28's static exercise fields to be filled before this fragment is created.
        ejercicio = Dia28.ejercicio09;
        desc = Dia28.desc09;
        gif = Dia28.gif09;
        video = Dia28.video09;
        ejercicioNext = Dia28.ejercicio10;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView =  view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);



        // Copies taken now and captured by the info click listener for the detail intent.
        final String tittle = ejercicio;
        final String descrip = desc;
        final String giff = gif;
        final String videox = video;

        ImageView imagej;
        imagej = view.findViewById(R.id.ejer9);

        imagej.setImageResource(R.drawable.ic_tool_8);
        // Sets a fixed height of 100 pixels on the view's current layout params.
        imagej.getLayoutParams().height = 100;

        LinearLayout contenedorInfo = (LinearLayout) view.findViewById(R.id.info);

        contenedorInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown so it does not run out in the
                // background; the user must tap continue on return.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tittle);
                intent.putExtra("desc", descrip);
                intent.putExtra("gif", giff);
                intent.putExtra("video", videox);

                startActivity(intent);
            }
        });

        // init time in seg
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Fails with NumberFormatException if timeSerie is not a plain integer.
        duration = Integer.parseInt(Dia28.timeSerie);

        // After finishing the countdown resume button

        ImageView mContinuar = (ImageView) view.findViewById(R.id.continuar);
        mContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long millisInFuture = timeRemaining;
                // Fresh timer from timeRemaining; e.g. 8,000 ms left with a 20 s duration shows 8
                // and sets progress 8,000 / 200 = 40.
                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Divides by milliseconds per percent, so a full duration maps to 100
                            // and zero time to 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Save remaining time after it's paused
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A set flag ends this timer on its next tick; the last stored
                            // timeRemaining is kept for resuming.
                            cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Text to speech
                if(sharedPref.getBoolean("voz", true)){
                    String spech = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(spech);
                }
            }
        });

        ImageView mPausa = (ImageView) view.findViewById(R.id.pausa);
        mPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Text to speech
                if(sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                // The countdown is not cancelled directly; it stops on its next tick, within about
                // 100 ms of this flag.
                isPaused = true;


            }
        });

        // Left button
        ImageView mLeft = (ImageView) view.findViewById(R.id.left);
        mLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags keeps the old countdown from finishing later and loading
                // another fragment after this one is gone.
                isCanceled = true;

                // Text to speech
                if(sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.pausa);
                    String nEj = ejercicio;
                    // Speaks the current exercise's name, not the next one.
                    ttsManager.initQueue(text + nEj);
                }

                Fragment fragm;
                fragm = new P9();
                loadFragment(fragm);
            }
        });

        // Right button
        ImageView mRight = (ImageView) view.findViewById(R.id.right);
        mRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                // Text to speech
                if(sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.pausa);
                    String nEj = ejercicioNext;
                    ttsManager.initQueue(text + nEj);
                }

                Fragment fragm;
                fragm = new P10();
                loadFragment(fragm);
            }
        });


        // Timer 9
        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar drain from the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        // Text to speech init
        ttsManager = new TTSManager();
        // Initialised before the first countdown starts, so the finish path can queue speech.
        ttsManager.init(getContext());


        // Set the initial time for the countdown timer
        long millisInFuture = duration * 1000;
        long countDownInterval = 100; // update every 100 ms

        // Starts immediately with duration * 1000 ms, e.g. 45 s gives 45,000 ms.
        new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);

                    // Save remaining time after it's paused
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart(){
        super.onStart();
        // Restarts only the GIF; the timer remains paused until continue.
        gifImageView.startAnimation();

    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();

    }
    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Pausing through the shared flag means the timer stops whenever the fragment leaves the
        // foreground.
        isPaused = true;
    }


    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // The "pito" whistle and "voz" voice preferences both default to true.
        if(sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz", true)){
            String text = getResources().getString(R.string.pausa);
            String nEj = ejercicioNext;
            ttsManager.initQueue(text + nEj);
        }


        Fragment fragm;
        // The finish path moves to P10, the same target as the right arrow.
        fragm = new P10();
        loadFragment(fragm);
    }



    /**
     * Replaces content_main in the host activity; getActivity() must be non-null, so the fragment
     * has to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
