/*
 * Runs the timed "get ready" pause before exercise eight of day six. It shows that exercise's name
 * and GIF, counts down Dia06ActTime.timePause seconds on a reversed progress bar, then swaps in
 * the M8 fragment. One countdown starts in onCreateView. The pause button, the info panel and
 * onPause set isPaused, so the running timer cancels itself on its next tick and leaves the
 * remaining time in timeRemaining; continuar clears the flags and starts a new timer from that
 * value. Left and right jump straight to M7 or M8, and the "voz" and "pito" preferences gate the
 * spoken cues and the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P8 extends Fragment {

    /**
     * ejercicio0Name holds exercise seven's name, spoken when going back; the other four describe
     * exercise eight and are passed to DetailActCls.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds; also the base of the progress percentage.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    /**
     * Every spoken cue goes through initQueue on this instance, created and initialised in
     * onCreateView.
     */
    private TTSManager ttsManager = null;
    /**
     * Shared by both countdowns: while true, the next tick of a running timer cancels it instead
     * of updating the display. Only continuar clears it.
     */
    private boolean isPaused = false;
    /**
     * Set with isPaused by left and right so a timer still running after navigation stops at its
     * next tick; cleared by continuar.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that updated the display; continuar restarts from this
     * value, which is 0 until the first such tick.
     */
    private long timeRemaining    = 0;


    public P8() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        ejercicio0Name = Dia06ActTime.ejercicio07;
        ejercicioName = Dia06ActTime.ejercicio08;
        ejercicioDesc = Dia06ActTime.desc08;
        ejercicioGif = Dia06ActTime.gif08;
        ejercicioVideo = Dia06ActTime.video08;


        TextView nametext = (TextView)view.findViewById(R.id.titulo);
        nametext.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF into the view; its animation is then started and stopped by the
        // lifecycle methods and the buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView img = view.findViewById(R.id.ejer8);
        img.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape but paints it entirely in color_rojo_dark.
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height= 100;
        // Final copies that the click listener captures, holding the values read at this point.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the detail screen halts the GIF and the countdown; on return nothing
                // restarts the timer except continuar.
                gifImageView.stopAnimation();
                isPaused    = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);

            }
        });

        TextView titlep = view.findViewById(R.id.textPausa);
        titlep.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer, which
        // aborts view creation.
        duration = Integer.parseInt(Dia06ActTime.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn from the opposite end as it drains.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Example: a timePause of 20 gives 20000 ms.
        final long totalMillis = duration * 1000;

        final ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pausing only sets the flag; the running timer notices it on its next tick and
                // cancels itself, so timeRemaining keeps its last stored value.
                gifImageView.stopAnimation();
                isPaused    = true;

                // The "voz" preference defaults to true, so cues are spoken unless the user
                // switched them off.
                if(sharedPref.getBoolean("voz", true)){
                    String speak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speak);
                }

            }

        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised before switching so the running countdown cancels itself
                // at its next tick instead of going on to onFinish and loading M8.
                isPaused    = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String ej0Name = ejercicio0Name;
                    ttsManager.initQueue(ej0Name);
                }
                loadFragment(new M7());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest of the pause, announces exercise eight and loads M8 without the
                // whistle.
                isPaused    = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String ej1Name = ejercicioName;
                    ttsManager.initQueue(ej1Name);
                }
                loadFragment(new M8());

            }
        });

        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(sharedPref.getBoolean("voz", true)){
                    String speak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speak);
                }

                // Resuming restarts the GIF, clears both flags and starts a new timer for the
                // saved remainder.
                gifImageView.startAnimation();
                isPaused    = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The divisor still uses the full duration, so the bar continues from
                            // where it stopped instead of jumping back to 100.
                            int percentage = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(percentage);

                            timeRemaining = millisUntilFinished; // Guarda el tiempo restante

                        } else {
                            this.cancel(); // Cancela el temporizador si se está pausando
                        }
                    }

                    // The resumed countdown loads M8 without the whistle or the spoken name that
                    // the first timer's onFinish gives.
                    public void onFinish() {

                        loadFragment(new M8());

                    }

                }.start();

            }

        });

        // Main countdown, started as soon as the view is built, asking for a tick every 100 ms.
        new CountDownTimer(totalMillis, 100) {

            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // duration*10 is one percent of the total in milliseconds, so the quotient
                    // runs from 100 down to 0; e.g. duration 20 with 5000 ms left gives 5000 / 200
                    // = 25.
                    int percentage = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(percentage);

                    timeRemaining = millisUntilFinished; // Guarda el tiempo restante

                } else {
                    this.cancel(); // Cancela el temporizador si se está pausando
                }
            }

            public void onFinish() {
                // The "pito" preference defaults to true; the whistle marks the end of the pause.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    String ejercicioN = ejercicioName;
                    ttsManager.initQueue(ejercicioN);
                }
                progressBar.setProgress(0);
                loadFragment(new M8());

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF when the fragment becomes visible again; the countdown stays
        // paused until continuar.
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
        // Leaving the foreground, for example for DetailActCls, pauses the countdown as well.
        isPaused      = true;
    }

    /**
     * Puts the given fragment in content_main in place of this one; no back stack entry is added,
     * so Back does not return to this pause, and commit schedules the change rather than applying
     * it at once.
     */
    public void loadFragment(Fragment fragment) {
        // get the activity's FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }


}
