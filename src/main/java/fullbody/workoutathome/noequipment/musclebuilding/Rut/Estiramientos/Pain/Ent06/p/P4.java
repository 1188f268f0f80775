/*
 * Runs the rest countdown before the next stretch in the PainEnt06 routine, showing that
 * exercise's name and animated gif while a timer counts down the pause length. Both the first
 * timer and each timer started by the continue button share isPaused, isCanceled and timeRemaining
 * with the button handlers and onPause. Setting either flag makes the next tick call cancel(), and
 * timeRemaining then holds the last recorded time for continue to resume from. The left button
 * moves to M3, while the right button and a finished countdown move to M4, each by replacing the
 * fragment in content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.PainEnt06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent06.w.M4;

public class P4 extends Fragment {

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds, parsed from PainEnt06.timePause; it is used both to build the
     * timer length and to scale the progress bar.
     */
    private int duration;
    /**
     * Set by the pause and info buttons, by left, by right and by onPause; cleared only by
     * continue.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through the left or right button, so any timer still running stops
     * ticking.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen while running; continue starts its new timer from this value.
     */
    private long timeRemaining = 0L;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds PainEnt06.ejercicio03 and is only spoken when the left button
        // returns to M3.
        ejercicio0Name = PainEnt06.ejercicio03;

        // The ejercicio04 fields fill the title and gif here and are passed to the detail screen.
        ejercicioName = PainEnt06.ejercicio04;
        ejercicioDesc = PainEnt06.desc04;
        ejercicioGif = PainEnt06.gif04;
        ejercicioVideo = PainEnt06.video04;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide loads the gif into gifImageView; onStart and the continue button start its
        // animation, and pause, info, onPause and onStop stop it.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejerImg = view.findViewById(R.id.ejer4);
        ejerImg.setImageResource(R.drawable.ic_ejercicios);
        ejerImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params are in pixels, so this fixes the marker at 100 px tall.
        ejerImg.getLayoutParams().height = 100;

        // Final copies let the anonymous click listener below capture the current exercise values.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout dialogo = view.findViewById(R.id.info);
        dialogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, so the pause does not run out
                // while the user reads; continue resumes it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView viewCount = view.findViewById(R.id.textPausa);
        viewCount.setText(R.string.preparate);

        // Duración de la pausa tomada de PainEnt06
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(PainEnt06.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds to milliseconds, e.g. a timePause of "30" gives 30000 ms.
        long duracion = duration * 1000;

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag is set here; the running timer calls cancel() on its next tick,
                // and timeRemaining keeps the value from the tick before.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejPROX = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ejPROX);
                }
            }
        });

        ImageView extender = view.findViewById(R.id.left);
        extender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so the live timer stops at its next tick after this fragment
                // is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejPROX = ejercicio0Name;
                    ttsManager.initQueue(ejPROX);
                }
                M3 fragment = new M3();
                loadFragment(fragment);
            }
        });

        ImageView saltar = view.findViewById(R.id.right);
        saltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Skipping speaks the upcoming exercise and goes straight to M4 without waiting
                // for the countdown.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejPROX = ejercicioName;
                    ttsManager.initQueue(ejPROX);
                }
                M4 fragment = new M4();
                loadFragment(fragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String ejPROX = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ejPROX);
                }
                gifImageView.startAnimation();
                // Flags are cleared before the new timer starts, or its first tick would cancel it
                // at once.
                isPaused = false;
                isCanceled = false;

                long remainingDuration = timeRemaining;

                // The new timer has the same 100 ms tick, but its length is only the time left,
                // e.g. 12400 ms if paused with 12.4 s showing.
                CountDownTimer mCountDownTimer = new CountDownTimer(remainingDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 30 the divisor is 300, so 30000 ms gives 100 and 15000
                            // ms gives 50; the bar falls from 100 toward 0 across the whole pause.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, finishing after a resume moves to M4 with no
                        // whistle and no spoken name.
                        M4 fragment = new M4();
                        loadFragment(fragment);
                    }
                };
                mCountDownTimer.start();
            }
        });


        // First countdown over the full pause, started as soon as the view is built, ticking every
        // 100 ms.
        CountDownTimer mCountDownTimer = new CountDownTimer(duracion, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division drops the fraction, e.g. 29900 ms shows 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The "pito" and "voz" settings both default to true when never saved.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejPROX = ejercicioName;
                    ttsManager.initQueue(ejPROX);
                }
                // Clearing the bar first leaves it empty, since the last tick may have stopped
                // above 0.
                progressBar.setProgress(0);
                M4 fragment = new M4();
                loadFragment(fragment);
            }
        };
        mCountDownTimer.start();
        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Leaving the foreground stops the countdown at its next tick; it does not restart by
        // itself, only through the continue button.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in content_main with the given fragment; the transaction is
        // committed, not added to the back stack.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
