/*
 * Shows a timed rest screen before an exercise. The exercise name, description, gif, video and
 * rest length all come from static fields on Dia28. onCreateView fills the shared layout, wires
 * the buttons and starts a CountDownTimer whose ticks update the timer text, the progress bar and
 * timeRemaining. Pausing only raises a flag, so the running timer cancels itself on its next tick,
 * and continuar later starts a fresh timer from timeRemaining. When a timer finishes, or when left
 * or right is tapped, loadFragment swaps M12 or M11 into the activity's content_main container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.w.M12;

public class P12 extends Fragment {
    /**
     * Holds Dia28's index-11 name, which is spoken when left returns to M11.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Read by every tick of every timer this fragment starts: if either flag is true, that timer
     * cancels itself instead of updating the screen.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while neither flag was set. It becomes the
     * length of the timer started by continuar.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The index-11 name feeds the left button, and the index-12 fields describe the exercise
        // shown here.
        ejercicio0Name = Dia28.ejercicio11;
        ejercicioName = Dia28.ejercicio12;
        ejercicioDesc = Dia28.desc12;
        ejercicioGif = Dia28.gif12;
        ejercicioVideo = Dia28.video12;

        ((TextView) v.findViewById(R.id.titulo)).setText(ejercicioName);
        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the ejer12 slot in the shared layout with a red-tinted icon.
        ImageView ejerImage = v.findViewById(R.id.ejer12);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark),PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejerImage.getLayoutParams();
        // Mutates the params object in place. The view has not been laid out yet, so its first
        // layout already uses this 100-pixel height.
        layoutParams.height = 100;

        // Final copies let the anonymous listener below capture the values read at creation time.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v2 = ejercicioVideo;

        final LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details screen also pauses the countdown, and onPause repeats this
                // when the new activity covers the fragment.
                gifImageView.stopAnimation();
                isPaused = true;
                // The braces form a plain nested block, and i is assigned exactly once inside it.
                Intent i; {
                    i = new Intent(getContext(), DetailActCls.class);
                }
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v2);
                startActivity(i);
            }
        });

        TextView pause = v.findViewById(R.id.textPausa);
        pause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timePause = Dia28.timePause;
        // The value is read as whole seconds. parseInt throws NumberFormatException if timePause
        // is not a decimal integer.
        duration = Integer.parseInt(timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // Turns the bar around so that it drains from the opposite end as progress falls.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives duration 30 and 30000 ms.
        long durationMs = duration * 1000;

        final ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown stops within one 100 ms tick, when onTick sees isPaused and
                // cancels.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String txtSpeech2 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(txtSpeech2);
                }
            }
        });

        final ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the still-running timer cancel on its next tick.
                // Without this, its onFinish could later load M12 over M11.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M11());
            }
        });

        final ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M12());

            }
        });

        final ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String txtSpeech2 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(txtSpeech2);
                }

                // Both flags are cleared before the new timer starts, or its first tick would
                // cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last recorded tick. If the screen showed 12 with 12340 ms left,
                // the new timer runs 12340 ms. If no tick ran before the pause, this is still 0.
                long durationMs2 = timeRemaining;

                new CountDownTimer(durationMs2, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percentage of the rest still left: with duration 30, 15000
                            // / 300 = 50, and at the start 30000 / 300 = 100.
                            int t = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(t);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {

                        // A finish after resuming moves straight on, with no whistle and no
                        // speech.
                        loadFragment(new M12());

                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built and ticks every 100 ms.
        new CountDownTimer(durationMs, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int t = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(t);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // Both "pito" and "voz" default to true when unset, so the whistle and the spoken
                // name play unless turned off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Empties the bar, since the last tick leaves a small positive value.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here. The countdown stays stopped until continuar is tapped.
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
        // Any departure from the screen, including opening the details activity, marks the
        // countdown paused so its next tick cancels it.
        gifImageView.stopAnimation();
        isPaused = true;
    }


    /**
     * replace removes whatever fragment occupies content_main, and commit schedules the change
     * instead of running it immediately.
     */
    public void loadFragment(Fragment nextFragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.content_main, nextFragment);
        ft.commit();

    }
}
