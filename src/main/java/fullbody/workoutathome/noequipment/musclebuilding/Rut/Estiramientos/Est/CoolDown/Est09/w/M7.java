package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est09.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est09.CoolEnt09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est09.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est09.p.P8;

/**
 * Fragment that shows a timed cool-down exercise with a GIF, voice prompts,
 * pause/resume and previous/next navigation.
 */
public class M7 extends Fragment {

    private int duration;                     // Workout duration in seconds
    String ejercicio, desc, gif, video, ejercicioNext;       // Exercise metadata
    private TextView textView;                // Displays the countdown timer
    private GifImageView gifImageView;        // Views for progress, GIF, and image elements
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;       // Flag indicating timer pause and cancellation state


    private long timeRemaining = 0;            // Stores the remaining time in milliseconds
    private SharedPreferences sharedPref;     // SharedPreferences instance to manage settings

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Retrieve exercise metadata from static variables
        ejercicio = CoolEnt09.ejercicio07;
        desc = CoolEnt09.desc07;
        gif = CoolEnt09.gif07;
        video = CoolEnt09.video07;
        ejercicioNext = CoolEnt09.ejercicio08;
        // Display exercise title
        TextView timerTitle = view.findViewById(R.id.titulo);
        timerTitle.setText(ejercicio);
        // Load exercise GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // Mark the current exercise icon
        ImageView ejer1 = view.findViewById(R.id.ejer7);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParamsIc = ejer1.getLayoutParams();
        layoutParamsIc.height = 100;

        // Open the exercise details
        final LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;                            // Signal the timer to pause
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Load settings
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timeSerie is not a whole number; the value is seconds
        // and is shared by every exercise of this routine.
        duration = Integer.parseInt(CoolEnt09.timeSerie);
        // Start/resume button
        ImageView start = view.findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;// Resume the countdown
                isCanceled = false;
                // Start the countdown timer from the remaining time
                new CountDownTimer(timeRemaining, 100) {
                    // Pausing is cooperative: the timer keeps running until its next tick sees a
                    // flag set and cancels itself, so at most about 100 ms passes before it stops.
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused &&!isCanceled){
                        textView.setText("" + millisUntilFinished / 1000);
                        // Progress counts down from 100 to 0: with duration 30, 30000 ms gives
                        // 30000 / 300 = 100 and 15000 ms gives 50.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        // Update the remaining time
                        timeRemaining = millisUntilFinished;}
                        else{
                            cancel();
                        }

                    }
                    public void onFinish() {
                        // Timer finished Update UI on finish
                        onCountdownFinish();
                    }
                }.start();
                // Announce the resume
                if (sharedPref.getBoolean("voz", true)) {
                    String ok = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ok);
                }
            }
        });

        // Pause button
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stop the GIF animation
                gifImageView.stopAnimation();

                // Announce the pause
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }

                // The timer is not cancelled here.
                isPaused = true;   // The next tick cancels the timer; timeRemaining keeps the last value
            }
        });


        // Previous button
        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the running timer cancels on its next tick and cannot call
                // onCountdownFinish after the fragment is replaced.
                isCanceled = true;  // Treat as final state: no resume
                // Play pause sound/voice
                if (sharedPref.getBoolean("voz", true)) {
                    String breakV = getResources().getString(R.string.pausa);
                    // Speaks the current exercise name, not the next one, before stepping back.
                    ttsManager.initQueue(breakV + ejercicio);
                }
                // Navigate to previous fragment
                loadFragment(new P7());
            }
        });

        // Next button
        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;  // Treat as final state: no resume
                // Play pause sound/voice
                if (sharedPref.getBoolean("voz", true)) {
                    String breakV = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(breakV + ejercicioNext);
                }
                // Navigate to next fragment
                loadFragment(new P8());
            }
        });

        // Setup timer UI elements
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar empties in the opposite direction as the count falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start the countdown timer
        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused &&!isCanceled){
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Update the remaining time
                    timeRemaining = millisUntilFinished;}
                else{
                    cancel();
                }
            }
            public void onFinish() {
                // Timer finished Update UI on finish
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        // Start GIF on fragment start
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        // Stop GIF on fragment stop
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Stop GIF on fragment pause
        super.onPause();
        gifImageView.stopAnimation();

        // Leaving the screen stops the timer through the flag; the start button has to be pressed
        // to go on.
        isPaused = true;
    }
    /**
     * Runs only when a timer reaches zero without being cancelled; it always moves forward to P8.
     */
    private void onCountdownFinish() {
        // Handle countdown completion, update UI, play sound, and navigate to P8
        progressBar.setProgress(0);
        // Play a whistle
        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }
        // Play pause sound/voice
        if (sharedPref.getBoolean("voz", true)) {
            String breakV = getResources().getString(R.string.pausa);
            ttsManager.initQueue(breakV + ejercicioNext);

        }
        loadFragment(new P8());

    }

    /**
     * Replaces whatever fills content_main; the transaction is not added to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }


}
