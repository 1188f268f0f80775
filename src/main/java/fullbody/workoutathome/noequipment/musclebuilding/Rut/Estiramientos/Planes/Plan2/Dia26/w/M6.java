/*
 * Shows the sixth exercise of Dia26 as a timed screen. It takes the exercise's name, description,
 * gif and video from Dia26 static fields, displays the title and gif, and counts Dia26.timeSerie
 * seconds down on a label and a progress bar. The pause button, the info panel and onPause only
 * set isPaused, and the live timer cancels itself at its next tick. continuar later starts a fresh
 * timer from timeRemaining. Reaching zero or tapping right swaps in P7 and left swaps in P6, with
 * a whistle and voice cues that follow the "pito" and "voz" preferences, both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.p.P7;

public class M6 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Seconds per exercise. It gives the first timer's length and scales the progress bar.
     */
    private int duration;
    private TTSManager ttsManager = null;
    String ejercicio,desc,gif,video;
    String ejercicioNext;
    /**
     * Read by every tick of a running timer, which cancels itself when this is true. That is the
     * only path by which the countdown stops.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds stored at the most recent unpaused tick. A resume counts again the
     * time between that tick and the pause.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Exercise data is read from Dia26 statics, which must be populated before this fragment
        // is created. Index 07 supplies only the name announced next.
        ejercicio = Dia26.ejercicio06;
        desc =Dia26.desc06;
        gif = Dia26.gif06;
        video=Dia26.video06;
        ejercicioNext =Dia26.ejercicio07;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifImageView);
        final String title2 = ejercicio;
        final String desc2 = desc;
        final String gif2 = gif;
        final String video2 = video;

        ImageView ejer6 =view.findViewById(R.id.ejer6);
        // Marks the sixth indicator of the shared layout with ic_tool_8 and sets its height to 100
        // pixels.
        ejer6.setImageResource(R.drawable.ic_tool_8);
        ejer6.getLayoutParams().height =  100;

        LinearLayout info=view.findViewById(R.id.info);
        // Opening details sets isPaused, so the timer stops on its next tick and resumes only
        // through continuar once the user comes back.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title2);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timeSerie that is not a plain integer makes Integer.parseInt throw
        // NumberFormatException here; "40" yields 40 seconds.
        duration=Integer.parseInt(Dia26.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A new timer continues from timeRemaining, since the earlier one has canceled
                // itself under the pause flag.
                startTimerCountdown(timeRemaining);

                if (sharedPref.getBoolean("voz", true)){
                    Resources res =getResources();
                    String pausa = res.getString(R.string.sn_weiter);
                    // ttsManager is created later in onCreateView, before the view is returned, so
                    // it exists by the time any click runs.
                    ttsManager.initQueue(pausa);
                }

            }
        });

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)){
                    Resources res =getResources();
                    String pausa = res.getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                isPaused = true;
            }
        });

        ImageView left =view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised so the live timer cancels at its next tick rather than
                // keep running after P6 replaces this fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    Resources res =getResources();
                    String pausa = res.getString(R.string.pausa);
                    String ej =ejercicio;
                    ttsManager.initQueue(pausa + ej);
                }
                loadFragment(new P6());
            }
        });

        ImageView right =view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    Resources res =getResources();
                    String pausa = res.getString(R.string.pausa);
                    String ej =ejercicioNext;
                    ttsManager.initQueue(pausa+ej);
                }
                loadFragment(new P7());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties from the other side as the value drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds: 40 becomes 40000.
        startTimerCountdown(duration * 1000);



        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif animation. A timer stopped by onPause waits for continuar.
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
        // Stop the timer countdown
        isPaused = true;
    }

    /**
     * Each call builds and starts its own timer of initialDuration milliseconds with a tick
     * interval of 100, stopped only via the flags.
     */
    private void startTimerCountdown(long initialDuration) {
        new CountDownTimer(initialDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // duration * 10 is one percent of the total in milliseconds, so the bar goes
                    // from 100 to 0; with duration 40, 20000 ms left gives 20000 / 400 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Update the time remaining
                } else {
                    cancel(); // Cancel the CountDownTimer to stop progress bar animation
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
    }



    /**
     * Runs when a timer completes uncanceled: empties the bar, whistles when "pito" is on, and
     * speaks the pause string plus the next name when "voz" is on.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)){
            Resources res =getResources();
            String pausa = res.getString(R.string.pausa);
            String ej =ejercicioNext;
            ttsManager.initQueue(pausa+ej);
        }
        loadFragment(new P7()); // load the next pause fragment
    }

    /**
     * Swaps the fragment in the activity's content_main container without adding a back stack
     * entry, so Back cannot return here.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
