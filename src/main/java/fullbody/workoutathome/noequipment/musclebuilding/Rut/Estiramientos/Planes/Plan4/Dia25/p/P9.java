/*
 * Shows the timed rest screen before another exercise of the Dia25 routine and leads on to M9 when
 * the countdown runs out. Exercise text, GIF and video come from static fields of Dia25. A first
 * countdown starts in onCreateView and ticks every 100 ms, writing the seconds left, a progress
 * value and timeRemaining. Listeners for pause, info, back, skip and continue share the isPaused
 * and isCanceled flags with the timers: any timer that sees a flag set cancels itself. Continue
 * launches a new timer from timeRemaining. Voice cues depend on the "voz" preference and the
 * closing whistle on "pito".
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.screens.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.screens.M9;

public class P9 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    String ejercicio0Name;
    String ejercicioName;
    private GifImageView gifImageView;
    String ejercicioDesc,ejercicioGif,ejercicioVideo;

    private TTSManager ttsManager = null;

    /**
     * Checked by every timer on each tick; true makes the timer cancel itself, and only the
     * continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused when an arrow leaves the screen, so no timer goes on to onFinish
     * and loads a screen over the new one.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time in milliseconds written by a tick, used as the length of the timer that
     * continue starts. Until a tick has run it is 0.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is Dia25.ejercicio08, the name announced when the left arrow returns to
        // M8.
        ejercicio0Name = Dia25.ejercicio08;
        ejercicioName = Dia25.ejercicio09;
        ejercicioDesc = Dia25.desc09;
        ejercicioGif = Dia25.gif09;
        ejercicioVideo = Dia25.video09;

        TextView textViewTitulo = rootView.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicioName);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // The GIF from ejercicioGif is loaded by Glide; onStart, onStop, onPause and the buttons
        // control whether it animates.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = rootView.findViewById(R.id.ejer9);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // The ninth step icon (ejer9) is tinted red and given a height of 100 pixels to mark this
        // position in the routine.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        LinearLayout linearLayout = rootView.findViewById(R.id.info);


        // Final locals so the anonymous click listener below can read them.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Viewing the exercise details pauses the countdown, which stays paused after
                // returning until continue is pressed.
                isPaused = true;
                Intent int9 = new Intent(getContext(), DetailActCls.class);
                int9.putExtra("titulo", titulo);
                int9.putExtra("desc", desc);
                int9.putExtra("gif", gif);
                int9.putExtra("video", video);
                startActivity(int9);
            }
        });


        TextView textViewPausaTitulo = rootView.findViewById(R.id.textPausa);
        textViewPausaTitulo.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The rest length in whole seconds, parsed from Dia25.timePause; a non-numeric value
        // throws NumberFormatException here.
        duration = Integer.parseInt(Dia25.timePause);
        progressBar =  rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties from the other end as time runs down.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "15" gives 15000 ms.
        final long durationMillis = duration * 1000;

        ImageView imageViewPausa = rootView.findViewById(R.id.pausa);
        imageViewPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice is on by default because getBoolean falls back to true when "voz" has
                // never been set.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView imageViewLeft = rootView.findViewById(R.id.left);
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Raising both flags first stops the active timer on its next tick, so it cannot
                // later replace the screen loaded below.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Back navigation goes to M8, announcing the previous exercise.
                loadFragment(new M8());

            }
        });

        ImageView imageViewRight = rootView.findViewById(R.id.right);
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Skipping ends the rest early and opens M9, the same screen reached when the
                // countdown finishes.
                loadFragment(new M9());
            }
        });

        ImageView imageViewContinuar = rootView.findViewById(R.id.continuar);
        imageViewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                // The flags must be false before the new timer starts, or its first tick would
                // cancel it.
                isPaused = false;
                isCanceled = false;
                // Runs only for the time still left, not the full duration. Its onFinish goes to
                // M9 directly, without the whistle or the exercise name that the first timer's
                // onFinish adds.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if(isPaused || isCanceled) {
                            cancel();
                        }else{
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the remaining milliseconds to 0 to 100 of the full rest: with
                            // duration 20 and 5000 ms left, 5000 / (20 * 10) = 25.
                            int progress = (int) (millisUntilFinished/(duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M9());
                    }
                }.start();
            }
        });


        // The first countdown, started right away and covering the full durationMillis.
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled) {
                    cancel();
                }else{
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished/(duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // A whistle marks the end of the rest unless the "pito" preference, default true,
                // is off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Sets the bar to empty, because the final tick may not have reached zero.
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts when the fragment becomes visible; the countdown stays as it was.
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
        // Pausing the fragment also pauses the countdown, which needs the continue button to
        // resume.
        isPaused = true;
    }


    public void loadFragment(Fragment fragment) {
        // Puts the given fragment in content_main in place of this one; commit queues the
        // transaction instead of running it immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
