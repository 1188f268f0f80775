/*
 * Runs one timed stretch of the CoolEnt10 cool-down: it reads the exercise's name, description,
 * GIF and video from CoolEnt10's static fields, shows them with a countdown, and moves on to P9
 * when the countdown ends. The click handlers, the lifecycle callbacks and the timers share two
 * flags. Setting isPaused or isCanceled makes the running timer cancel itself on its next tick.
 * timeRemaining keeps the last ticked value so the continue button can start a fresh timer from
 * there. The left and right buttons jump to P8 or P9, first speaking a prompt when the "voz"
 * preference is on (it defaults to true).
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.stretchfragments;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.CoolEnt10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.p.P9;

public class M8 extends Fragment {
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set in onCreateView from CoolEnt10's eighth-exercise fields; ejercicioNext holds the ninth
     * exercise's name, which is spoken before moving forward.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    /**
     * Length of one stretch in seconds, parsed from CoolEnt10.timeSerie; a non-numeric value makes
     * Integer.parseInt throw while the view is being created.
     */
    private int duration;
    /**
     * Read on every timer tick; setting it true is how pausing works, since no field holds the
     * timer so it could be cancelled directly.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; the continue button starts its new timer
     * from this value, which stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio= CoolEnt10.ejercicio08;
        desc= CoolEnt10.desc08;
        gif= CoolEnt10.gif08;
        video= CoolEnt10.video08;
        ejercicioNext= CoolEnt10.ejercicio09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Local copies captured by the detail listener below, which hands them to DetailActCls as
        // the "titulo", "desc", "gif" and "video" extras.
        String titu=ejercicio;
        String des=desc;
        String g=gif;
        String v=video;

        // Marks this exercise's slot (ejer8) in the row of step icons and sets its height to 100
        // pixels; the params object is changed in place before the first layout pass.
        ImageView spark6 = view.findViewById(R.id.ejer8);
        spark6.setImageResource(R.drawable.ic_tool_8);
        int desiredHeight = 100;
        ViewGroup.LayoutParams params = spark6.getLayoutParams();
        params.height = desiredHeight;


        LinearLayout irDetalle =view.findViewById(R.id.info);
        irDetalle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the exercise: the GIF stops and the flag makes
                // the running timer cancel on its next tick, so the user resumes with the continue
                // button after returning.
                gifImageView.stopAnimation();
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);

                startActivity(intent);
            }
        });

        // Obtener la preferencia SharedPreference
        sharedPref =  PreferenceManager.getDefaultSharedPreferences(getContext());
        // Obtener el tiempo intervalo de la clase CoolEnt10
        duration = Integer.parseInt(CoolEnt10.timeSerie);
        // Find the ImageView and set the OnClickListener
        ImageView imageView = view.findViewById(R.id.continuar);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Resume the animation of the GifImageView
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resume the countdown timer
                long millisInFuture = timeRemaining;
               new CountDownTimer(millisInFuture, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // Cancel the countdown timer if the exercise is paused or the fragment is replaced
                            cancel();
                        } else {
                            // Update the timer text and progress bar
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Turns the remaining time into a percentage of the full stretch: with
                            // duration 30 the divisor is 300, so 15000 ms left gives progress 50
                            // and 300 ms left gives 1.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Saved on each tick so that a later pause leaves behind the value the
                            // continue button needs.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The continue prompt is spoken only when "voz" is on. ttsManager is assigned
                // further down in onCreateView, but clicks can arrive only after the view has been
                // returned.
                if (sharedPref.getBoolean( "voz",true)) {
                    String speakText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speakText);
                }
            }
        });

        // Find the ImageView and set the OnClickListener
        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pause the countdown timer
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean( "voz",true)) {
                    String speakText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speakText);
                }

                // Only the flag changes here; the timer stops at its next tick and leaves its last
                // value in timeRemaining.
                isPaused = true;
            }
        });

        // Find the ImageView and set the OnClickListener
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause the exercise
                isPaused = true;
                // Set the isCanceled flag to true when the fragment is replaced
                isCanceled = true;

                if (sharedPref.getBoolean( "voz",true)) {
                    String speakText = getResources().getString(R.string.pausa)+ejercicio;
                    ttsManager.initQueue(speakText);
                }

                Fragment nextFragment = new P8();
                loadFragment(nextFragment);
            }
        });

        // Find the ImageView and set the OnClickListener
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause the exercise
                isPaused = true;
                // Set the isCanceled flag to true when the fragment is replaced
                isCanceled = true;
                if (sharedPref.getBoolean( "voz",true)) {
                    String speakText = getResources().getString(R.string.pausa)+ejercicioNext;
                    ttsManager.initQueue(speakText);
                }

                Fragment nextFragment = new P9();
                loadFragment(nextFragment);
            }
        });

        // Initialize the ProgressBar and TextView
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it shrink toward the opposite side as progress falls
        // toward 0.
        progressBar.setRotation(180);
        // Initialize the textView field
        textView = view.findViewById(R.id.timer);
        // Initialize the TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Create a CountDownTimer that lasts for the configured duration
        long millisInFuture = duration * 1000;
        new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // Cancel the countdown timer if the exercise is paused or the fragment is replaced
                    cancel();
                } else {
                    // Update the timer text and progress bar
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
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
        // Start the animation of the GifImageView
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the animation of the GifImageView
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Stop the animation of the GifImageView
        gifImageView.stopAnimation();
        // Leaving the app or covering the fragment sets the pause flag, so the timer stops and
        // waits for the continue button instead of running out unseen.
        isPaused = true;

    }
    /**
     * Called from either timer's onFinish: it sets the progress to 0, plays the whistle if "pito"
     * is on (it defaults to true), announces the next exercise if "voz" is on, then replaces this
     * fragment with P9.
     */
    private void onCountdownFinish() {
        // Update the progress bar to show that the timer has finished
        progressBar.setProgress(0);
        // Play the whistle sound if it is enabled
        if (sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz",true)) {
            String speakText = getResources().getString(R.string.pausa)+ejercicioNext;
            ttsManager.initQueue(speakText);
        }
        Fragment nextFragment = new P9();
        loadFragment(nextFragment);
    }

    /**
     * Swaps the fragment shown in the host activity's content_main container; getActivity() must
     * be non-null, so this works only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
