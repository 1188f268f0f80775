/*
 * Shows a rest countdown before one exercise, with its title, an animated GIF and a seconds
 * counter beside a draining progress bar. A timer started in onCreateView ticks every 100 ms and,
 * when it expires, may whistle and speak the exercise name before replacing itself with an M7
 * fragment. Click handlers and timers share isPaused, isCanceled and timeRemaining: a pause or a
 * navigation click raises a flag the running timer sees on its next tick, and Continue starts a
 * new timer from the saved remaining time. The "voz" and "pito" preferences decide whether voice
 * cues and the whistle play.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent04.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent04.w.M7;

public class P7 extends Fragment {

    /**
     * Name announced by the left button, read from WEnt04.ejercicio06; the remaining fields use
     * the 07 entries.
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
     * Raised by pause, info, navigation and onPause. Each tick cancels its own timer while this is
     * true, so whichever countdown is running stops.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the previous and next buttons and lowered by Continue; it also makes the
     * running timer cancel at its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every active tick so Continue knows where to resume; it is still 0 if no tick has
     * run yet.
     */
    private long timeRemaining = 0;


    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = WEnt04.ejercicio06;
        ejercicioName = WEnt04.ejercicio07;
        ejercicioDesc = WEnt04.desc07;
        ejercicioGif = WEnt04.gif07;
        ejercicioVideo = WEnt04.video07;

        /* Icon Antes */
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF named by ejercicioGif, while GifImageView's start and stop calls
        // elsewhere control whether it animates.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView ejer7 = view.findViewById(R.id.ejer7);
        ejer7.setImageResource(R.drawable.ic_ejercicios);
        ejer7.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // Layout heights are pixel values, so this icon gets 100 px on any density.
        ejer7.getLayoutParams().height = 100;
        // info
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout children = (LinearLayout) view.findViewById(R.id.info);
        // Pauses before launching the detail activity, so the countdown stops at its next tick and
        // stays stopped while that screen covers this one.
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
        // Flipped so the bar, which receives the remaining share of time, drains from the opposite
        // end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        /* Voz */
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        /* Progres bar Milisec */
        final long timeInMilliseconds = 1000 * duration;

        /* Pausar */
        ImageView pausa = view.findViewById(R.id.pausa);
        // Marks the countdown as paused and, if enabled, speaks the pause phrase; the remaining
        // time is already held in timeRemaining.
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
        // Stops the countdown through both flags, speaks the previous exercise name, and loads a
        // new M6.
        prev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String speakText = P7.this.ejercicio0Name;
                    ttsManager.initQueue(speakText);
                }
                loadFragment(new M6());
            }
        });
        /* Siguiente */
        ImageView next = view.findViewById(R.id.right);
        // Stops the countdown the same way, announces this exercise and jumps straight to M7.
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String speakText = P7.this.ejercicioName;
                    ttsManager.initQueue(speakText);
                }
                loadFragment(new M7());
            }
        });
        /* Continuar */
        ImageView pauseFr = view.findViewById(R.id.continuar);
        // Resumes by clearing both flags and running a new timer for timeRemaining ms; after a
        // pause at 6200 ms, the new timer counts down from 6200.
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
                            // Seconds shown are truncated, so 2999 ms displays as 2.
                            textView.setText("" + millisUntilFinished / 1000);
                            // Hundredths of time remaining: with 15 seconds and 9000 ms left, 9000
                            // / 150 = 60; at the start, 15000 / 150 = 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This finish skips the whistle and the voice and goes straight to M7.
                        loadFragment(new M7());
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
                // The whistle and voice preferences both default to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String speakText = P7.this.ejercicioName;
                    ttsManager.initQueue(speakText);
                }
                // Forces the bar to empty, since the final tick may leave a small nonzero
                // progress.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts just the animation and leaves isPaused as it is, so a countdown stopped by
        // onPause waits for Continue.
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
        // A countdown in progress stops at its next tick whenever the fragment is paused.
        isPaused = true;
    }

    /**
     * Replaces the content of R.id.content_main with the given fragment and does not add to the
     * back stack; the call needs an attached activity from getActivity().
     */
    public void loadFragment(Fragment fragment) {
        // reemplazar el fragmento que detectó el click
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
