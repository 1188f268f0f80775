/*
 * Runs the timed rest screen shown before the exercise held in Dia03ActTime's 07 fields. It shows
 * that exercise's name and animation and counts down Dia03ActTime.timePause seconds, then swaps
 * itself for M7 in content_main. The button handlers and both countdown timers coordinate only
 * through the isPaused, isCanceled and timeRemaining fields. Raising a flag makes the running
 * timer cancel itself on its next tick, and continue starts a new timer from the saved
 * timeRemaining. The "voz" and "pito" preferences, which default to on, gate the spoken cues and
 * the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

//Pause
public class P7 extends Fragment {

    /**
     * One instance, initialised in onCreateView, queues all spoken cues for this screen.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds from Dia03ActTime.timePause; also the divisor that maps
     * remaining time to 0..100 progress.
     */
    private int duration;
    /**
     * Raised by the pause, info, left and right buttons and by onPause; only continue clears it. A
     * running timer that sees it raised cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right buttons, together with isPaused; cleared only by continue.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time, in milliseconds, recorded by an unpaused tick; continue starts its
     * timer from this. It is 0 until such a tick runs, so an early continue passes 0 as the timer
     * length.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;
    /**
     * ejercicio0Name is the ejercicio06 name spoken by the left button; the other four describe
     * the upcoming exercise from the 07 fields.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Copied once from Dia03ActTime's static fields; reassigning those fields later does not
        // change this screen.
        ejercicio0Name = Dia03ActTime.ejercicio06;
        ejercicioName =  Dia03ActTime.ejercicio07;
        ejercicioDesc =  Dia03ActTime.desc07;
        ejercicioGif =  Dia03ActTime.gif07;
        ejercicioVideo =  Dia03ActTime.video07;

        TextView ejer = (TextView) view.findViewById(R.id.titulo);
        ejer.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the animation once; after that, only the buttons and onStart/onStop start
        // and stop it.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejerciciosIcono = (ImageView) view.findViewById(R.id.ejer7);
        ejerciciosIcono.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer7 icon with color_rojo_dark; the height of 100 set on its LayoutParams is
        // in pixels, not dp.
        ejerciciosIcono.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams1 = ejerciciosIcono.getLayoutParams();
        layoutParams1.height = 100;

        // Final locals so the anonymous info listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing DetailActCls pauses the countdown; onPause raises isPaused too, so only
                // continue restarts it after returning.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);

            }});

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Absent "voz" or "pito" keys read as true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException for a non-integer timePause.
        duration = Integer.parseInt(Dia03ActTime.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Mirrored by the 180-degree rotation, so the bar drains toward the opposite side.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, timePause "45" gives duration 45 and 45000 ms here.
        final long millisecondsDuration = duration * 1000;

        ImageView pausar = (ImageView) view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Raising the flag is enough: the running timer cancels on its next tick, and
                // timeRemaining keeps the value continue will use.
                isPaused = true;

                if(sharedPref.getBoolean("voz", true))
                {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView izquierda = (ImageView) view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags go up so the running timer stops once M6 replaces this screen; the
                // spoken text is the ejercicio06 name.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true))
                {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M6());
            }
        });
        ImageView derecha = (ImageView) view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the remaining rest: it stops the timer and speaks the upcoming name, with
                // no whistle, then loads M7.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true))
                {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M7());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Resume path: it speaks sn_weiter, restarts the animation and clears both flags,
                // then starts counting from timeRemaining, not from the full duration.
                if(sharedPref.getBoolean("voz", true))
                {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Ticks like the first timer, but on finishing it only loads M7, with no whistle
                // or spoken name.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Evaluated every tick: once a flag is raised, this tick cancels the timer
                        // without touching timeRemaining.
                        if (!isPaused && !isCanceled) {
                            long secondsRemaining = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(secondsRemaining));
                            // Calculate the progress percentage out of 100 and update the progress bar
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            // Stored so that a later continue resumes from here.
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Pause the timer
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M7());
                    }
                };
                timer.start();

            }
        });

        // Create a countdown timer that counts down from millisecondsDuration to 0, ticking every 100 ms
        new CountDownTimer(millisecondsDuration, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) { // Only update the UI if not paused and not canceled
                    // Calculate the number of seconds remaining
                    long secondsRemaining = millisUntilFinished / 1000;
                    // Integer division truncates, so 44900 ms shows as 44.
                    textView.setText(String.valueOf(secondsRemaining));

                    // Calculate the progress percentage out of 100 and update the progress bar
                    int progress = (int) ((millisUntilFinished) / (duration * 10)) ;
                    // With duration 45 and 9000 ms left, progress is 9000 / 450 = 20; with 45000
                    // ms it is 100.
                    progressBar.setProgress(progress);
                    // Updated only on unpaused ticks, here and in the continue timer, so it
                    // matches the last time shown.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Pause the timer
                }
            }

            @Override
            public void onFinish() {
                // The whistle sounds only on this finish path, not on the continue timer's finish
                // or on either skip button.
                if(sharedPref.getBoolean("pito", true))
                { SoundPool.playWhistle(getContext()); }

                if(sharedPref.getBoolean("voz", true))
                {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // When the countdown is finished, reset the progress bar and move on to the exercise
                progressBar.setProgress(0);
                // Same target as the right button and the continue timer's finish.
                loadFragment(new M7());
            }

        }.start();

        return view;
    }

    // Override the onStart() method to start the gifimageview when the fragment becomes visible
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation on becoming visible, for example after DetailActCls; isPaused
        // stays raised, so the countdown waits for continue.
        gifImageView.startAnimation();
    }

    // Override the onStop() method to stop the gifimageview when the fragment is no longer visible
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown until continue is pressed.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        // Puts the given fragment in place of whatever occupies content_main; commit() schedules
        // the change rather than running it immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
