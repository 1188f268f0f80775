/*
 * Runs the ninth timed stretch of the CoolEnt10 cool-down: the exercise's name, description, GIF
 * and video come from CoolEnt10's static fields, a countdown runs for CoolEnt10.timeSerie seconds,
 * and P10 replaces this fragment when the countdown ends. The click handlers, the lifecycle
 * callbacks and the timers share the flags isPaused and isCanceled. Setting either one makes the
 * running timer cancel itself on its next tick. timeRemaining holds the last ticked value, which
 * the continue button uses to start a new timer. The left button goes back to P9 and the right one
 * forward to P10, each first speaking a prompt when the "voz" preference is on.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.p.P9;

public class M9 extends Fragment {
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Filled in onCreateView from CoolEnt10's ninth-exercise fields; ejercicioNext is the tenth
     * exercise's name, used in the spoken prompt when moving forward.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    /**
     * Stretch length in seconds, parsed from CoolEnt10.timeSerie; Integer.parseInt throws during
     * view creation if that string is not a number.
     */
    private int duration;
    /**
     * Checked on every tick; raising it is the only way the running timer is stopped, because no
     * field keeps a reference to the timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded by the last unpaused tick; it is 0 until a tick runs, and
     * the continue button resumes from it.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio= CoolEnt10.ejercicio09;
        desc= CoolEnt10.desc09;
        gif= CoolEnt10.gif09;
        video= CoolEnt10.video09;
        ejercicioNext= CoolEnt10.ejercicio10;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Copies captured by the detail listener and passed to DetailActCls as the "titulo",
        // "desc", "gif" and "video" extras.
        String titu=ejercicio;
        String des=desc;
        String g=gif;
        String v=video;

        // Highlights this exercise's slot (ejer9) in the step-icon row at a height of 100 pixels,
        // changing the existing layout params before layout happens.
        ImageView spark6 = view.findViewById(R.id.ejer9);
        spark6.setImageResource(R.drawable.ic_tool_8);
        int desiredHeight = 100;
        ViewGroup.LayoutParams params = spark6.getLayoutParams();
        params.height = desiredHeight;

        LinearLayout irDetalle =view.findViewById(R.id.info);
        irDetalle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going to the detail screen stops the GIF and pauses the timer, so the countdown
                // waits for the continue button when the user comes back.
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
                            // Remaining time as a percentage of the whole stretch: with duration
                            // 20 the divisor is 200, so 10000 ms left gives 50 and 199 ms left
                            // gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Written on each live tick so that pausing leaves the value for the
                            // next resume.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Spoken only when "voz" is on (default true); ttsManager is set later in
                // onCreateView, but no click can reach this handler before then.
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

                // Pausing only raises the flag; the timer notices it on its next tick, cancels
                // itself and keeps its last timeRemaining.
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

                Fragment nextFragment = new P9();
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
                Fragment nextFragment = new P10();
                loadFragment(nextFragment);
            }
        });
        // Initialize the ProgressBar and TextView
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar empty toward the opposite side as progress drops
        // to 0.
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
        // When the fragment is paused by the system, the flag stops the timer, so the stretch does
        // not finish in the background and must be resumed with the continue button.
        isPaused = true;

    }
    /**
     * Shared end step for both timers: it resets the progress to 0, whistles if "pito" is on,
     * speaks the next exercise's name if "voz" is on, and then shows P10.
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
        Fragment nextFragment = new P10();
        loadFragment(nextFragment);
    }
    /**
     * Replaces whatever is in the activity's content_main container with the given fragment; it
     * requires the fragment to be attached, since getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
