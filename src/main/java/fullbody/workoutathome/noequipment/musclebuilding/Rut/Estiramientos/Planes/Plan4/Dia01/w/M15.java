/*
 * Runs one timed series for the exercise held in the Dia01 fields ending in 15. It shows the name
 * and gif, counts down Dia01.timeSerie seconds, and at the end whistles, speaks, shows the end
 * text and replaces itself with MFinal. The buttons, the tick callbacks and onPause share
 * isPaused, isCanceled and timeRemaining. Raising a flag makes the live timer cancel itself on its
 * next tick, and continue starts a fresh timer from the last remaining time recorded. Back leads
 * to P15, and the skip button is hidden.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.workout.MFinal;

public class M15 extends Fragment {
   /**
    * Filled from Dia01 in onCreateView. All four go to the detail screen, and ejercicio is also
    * spoken on back.
    */
   String ejercicio,desc,gif,video;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private int duration;
    /**
     * Raised by pause, the detail link, back and onPause, and lowered only by continue. A running
     * timer checks it on every tick and cancels itself rather than being stopped from outside.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that was not cancelled, which continue uses as the new
     * timer's length. It stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio= fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.Dia01.ejercicio15;
        desc= fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.Dia01.desc15;
        gif= Dia01.gif15;
        video= fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.Dia01.video15;

        TextView tit=(TextView) view.findViewById(R.id.titulo);
        tit.setText(ejercicio);
        gifImageView =  (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Effectively final copies for the click listener below, so the intent carries the values
        // read when the view was created.
        String titu=ejercicio; String des=desc; String g=gif; String v=video;
        ImageView ejer=(ImageView) view.findViewById(R.id.ejer15);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ejer.getLayoutParams().height=100;
        LinearLayout detail = (LinearLayout) view.findViewById(R.id.info);
        // Opening the details pauses the series first. Nothing resumes it on return, so the user
        // has to press continue.
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        // Both 'voz' (speech) and 'pito' (whistle) are read with true as the default, so a missing
        // key leaves the cue on. The parse of Dia01.timeSerie below throws NumberFormatException
        // on non-numeric text.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Series duration in seconds, shared by the whole day
        duration = Integer.parseInt(Dia01.timeSerie);

        //CONTINUAR
        ImageView continuar =(ImageView) view.findViewById(R.id.continuar);
        // Resumes by building a new timer from timeRemaining. For example, paused with 12400 ms
        // recorded, the new timer runs from 12400 ms. Time between the last tick and the pause is
        // not subtracted.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Whole seconds, rounded down: 12400 ms shows 12.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a share of the full series out of 100. With
                            // duration 30 the divisor is 300, so 12400 ms gives 41 and 30000 ms
                            // gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }                    }  });

        //PAUSA
        ImageView pausa =(ImageView) view.findViewById(R.id.pausa);
        // Pausing only raises the flag. The timer notices at its next tick and cancels, leaving
        // timeRemaining at the value from the tick before.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
                isPaused = true;
            }  });

        //BACK
        ImageView back =(ImageView) view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags go up before the fragment is replaced, so the still-running timer
                // cancels on its next tick instead of reaching onFinish and loading MFinal over
                // P15.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicio);
                }
                loadFragment(new P15());
            }  });

        //NEXT
        ImageView next =(ImageView) view.findViewById(R.id.right);
        // Hidden, so the only way to MFinal is reaching the end of a countdown.
        next.setVisibility(View.GONE);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);  // rotate the progress bar 180 degrees so it starts from the right
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Starts the first series timer. It is created only after progressBar and textView are
        // assigned because its onTick writes to both. With duration 30 it is given 30000 ms.
        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return  view;
    }



    @Override
    public void onStart() {
        super.onStart();
        // The gif restarts on every onStart regardless of isPaused, while the countdown stays
        // stopped until continue is pressed.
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
        isPaused = true;
    }
    /**
     * Called only from the onFinish of the two timers. It clears the bar, shows the end text and
     * stops the gif, then plays the enabled cues before switching to MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        //fin
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            ttsManager.initQueue(getResources().getString(R.string.end));
        }

        loadFragment(new MFinal());
    }
    /**
     * Swaps the fragment in R.id.content_main for the given one without a back-stack entry, so
     * system back does not return to this series. getActivity() is used directly, so the fragment
     * must be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
