/*
 * Shows a rest countdown before one exercise, with its title, an animated GIF and a seconds
 * counter beside a draining progress bar. A timer started in onCreateView ticks every 100 ms and,
 * when it runs out, may whistle and speak the exercise name, then swaps in an M6 fragment. The
 * click handlers and the timers share isPaused, isCanceled and timeRemaining: pausing or
 * navigating sets a flag so the running timer cancels itself on its next tick, and Continue starts
 * a fresh timer from the remaining time. Spoken cues and the whistle are gated by the "voz" and
 * "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent04.p;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent04.WEnt04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent04.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent04.w.M6;

public class P6 extends Fragment {

    /**
     * Name spoken by the left button; it comes from WEnt04.ejercicio05, while the other four
     * fields come from the 06 entries.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, both navigation buttons and onPause. Every tick checks it and cancels
     * its own timer when it is true, so it is the stop signal for whichever countdown is running.
     */
    private boolean isPaused = false;
    /**
     * Set only by the previous and next buttons and cleared by Continue; like isPaused, it makes
     * the running timer cancel at its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished recorded by a running tick, which Continue resumes from; it stays 0
     * until a first tick has run.
     */
    private long timeRemaining = 0;


    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = WEnt04.ejercicio05;
        ejercicioName = WEnt04.ejercicio06;
        ejercicioDesc = WEnt04.desc06;
        ejercicioGif = WEnt04.gif06;
        ejercicioVideo = WEnt04.video06;

        /* Icon Antes */
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF source named by ejercicioGif. Starting and stopping the animation is
        // done separately through GifImageView in the lifecycle methods and click handlers.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView ejer6 = view.findViewById(R.id.ejer6);
        ejer6.setImageResource(R.drawable.ic_ejercicios);
        ejer6.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // Layout parameter heights are in pixels, so this is 100 px whatever the screen density.
        ejer6.getLayoutParams().height = 100;
        // info
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout children = (LinearLayout) view.findViewById(R.id.info);
        // Opening the detail screen halts the countdown: isPaused makes the running timer cancel
        // on its next tick, and onPause keeps it set while the other activity is in front.
        children.setOnClickListener(new View.OnClickListener() {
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

        /* Text Pause */
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        /* Shared */
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        /* Tiempo segundero */
        duration = Integer.parseInt(WEnt04.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn so the bar, fed the remaining share of time, empties from the
        // opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        /* Voz */
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        /* Progres bar Milisec */
        final long timeInMilliseconds = 1000 * duration;

        /* Pausar */
        ImageView pausa = view.findViewById(R.id.pausa);
        // Only pauses. The timer stops once its next tick sees isPaused, and the time left stays
        // in timeRemaining for Continue.
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String speakText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speakText);
                }
            }
        });
        /* Anterior */
        ImageView prev = view.findViewById(R.id.left);
        // Sets both flags so the running timer stops, announces the previous exercise name, and
        // replaces this fragment with a new M5.
        prev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String speakText = P6.this.ejercicio0Name;
                    ttsManager.initQueue(speakText);
                }
                loadFragment(new M5());
            }
        });
        /* Siguiente */
        ImageView next = view.findViewById(R.id.right);
        // Works like the previous button but announces this exercise and loads M6, skipping what
        // is left of the countdown.
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String speakText = P6.this.ejercicioName;
                    ttsManager.initQueue(speakText);
                }
                loadFragment(new M6());
            }
        });
        /* Continuar */
        ImageView pauseFr = view.findViewById(R.id.continuar);
        // Clears both flags and starts a new timer for timeRemaining ms, so a countdown paused at
        // 4300 ms resumes from 4300.
        pauseFr.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String speakText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speakText);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                final long time = timeRemaining;
                new CountDownTimer(time, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Whole seconds, truncated: 7999 ms left shows as 7.
                            textView.setText("" + millisUntilFinished / 1000);
                            // Remaining share in hundredths. With a duration of 10 and 7500 ms
                            // left, 7500 / (10 * 10) = 75; at the start, 10000 / 100 = 100, so
                            // progress falls from 100 toward 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this path neither whistles nor speaks;
                        // it only moves on to M6.
                        loadFragment(new M6());
                    }
                }.start();
            }
        });
        /* Movimiento del segundero */
        new CountDownTimer(timeInMilliseconds, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Both preferences default to true, so the whistle and the voice are on unless
                // they have been switched off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String speakText = P6.this.ejercicioName;
                    ttsManager.initQueue(speakText);
                }
                // Resets the bar explicitly, because the last tick can leave a small value above
                // zero.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the GIF. isPaused is not cleared here, so a countdown halted by onPause
        // stays halted until Continue is pressed.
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
        // Leaving the screen, for example for the detail activity, stops the countdown at its next
        // tick.
        isPaused = true;
    }

    /**
     * Replaces whatever is in R.id.content_main without adding to the back stack. It goes through
     * getActivity(), so the fragment must still be attached when it runs.
     */
    public void loadFragment(Fragment fragment) {
        // reemplazar el fragmento que detectó el click
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
