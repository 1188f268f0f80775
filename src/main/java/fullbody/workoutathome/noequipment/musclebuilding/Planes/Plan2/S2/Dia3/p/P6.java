/*
 * Runs the timed rest screen shown before the exercise held in Dia03ActTime's 06 fields. It shows
 * that exercise's name and animation and counts down Dia03ActTime.timePause seconds, then replaces
 * itself in content_main with M6. The countdown timers and every button handler share the
 * isPaused, isCanceled and timeRemaining fields. A pause, info, skip or lifecycle pause raises a
 * flag, the running timer cancels itself on its next tick, and continue starts a fresh timer from
 * the saved timeRemaining. Spoken cues and the whistle are gated by the "voz" and "pito"
 * preferences, which default to on.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

//Pause
public class P6 extends Fragment {

    /**
     * Created and initialised in onCreateView; every spoken cue in this screen is queued through
     * initQueue on this one instance.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds, parsed from Dia03ActTime.timePause; also the divisor that
     * scales progress into the 0..100 range.
     */
    private int duration;
    /**
     * Raised by the pause, info, left and right buttons and by onPause; cleared only by continue.
     * While it or isCanceled is true, any running timer cancels itself on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right buttons, together with isPaused; cleared only by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continue restarts from this value.
     * It stays 0 until the first such tick, so continue pressed before any tick passes 0 as the
     * timer length.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds the ejercicio05 name spoken by the left button; the other four describe
     * the upcoming exercise from the 06 fields.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read once from static fields of Dia03ActTime; later reassignment of those fields does
        // not reach this screen, because Strings are copied by reference here.
        ejercicio0Name = Dia03ActTime.ejercicio05;
        ejercicioName =  Dia03ActTime.ejercicio06;
        ejercicioDesc =  Dia03ActTime.desc06;
        ejercicioGif =  Dia03ActTime.gif06;
        ejercicioVideo =  Dia03ActTime.video06;

        TextView ejer = (TextView) view.findViewById(R.id.titulo);
        ejer.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide fills the GifImageView once; after that, only the buttons and onStart/onStop start
        // and stop its animation.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejerciciosIcono = (ImageView) view.findViewById(R.id.ejer6);
        ejerciciosIcono.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer6 icon with color_rojo_dark; the height of 100 set on its LayoutParams is
        // in raw pixels, not dp.
        ejerciciosIcono.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams1 = ejerciciosIcono.getLayoutParams();
        layoutParams1.height = 100;

        // Final copies so the anonymous info listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening DetailActCls pauses the countdown. Because onPause also raises isPaused,
                // the countdown stays stopped after returning until continue is pressed.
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

        // Missing "voz" or "pito" keys count as true, so speech and whistle are on by default.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Dia03ActTime.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating 180 degrees mirrors the bar, so it empties toward the opposite end as progress
        // falls.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, timePause "30" gives duration 30 and 30000 ms here.
        final long millisecondsDuration = duration * 1000;

        ImageView pausar = (ImageView) view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag is raised; the running timer stops itself on its next tick, and
                // timeRemaining keeps the last value for continue.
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
                // Both flags are raised so the running timer cancels itself once this fragment is
                // replaced with M5; the text spoken is the ejercicio05 name.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true))
                {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M5());
            }
        });
        ImageView derecha = (ImageView) view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest: it stops the timer and speaks the upcoming exercise name,
                // without the whistle, then loads M6.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true))
                {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M6());
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Resume path: it speaks sn_weiter, restarts the animation and clears both flags,
                // then starts a new timer from timeRemaining rather than from the full duration.
                if(sharedPref.getBoolean("voz", true))
                {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Its onTick matches the first timer's, but its onFinish only loads M6, with no
                // whistle or spoken name.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Checked on every tick: the first tick after a flag is raised cancels
                        // this timer and leaves timeRemaining at its earlier value.
                        if (!isPaused && !isCanceled) {
                            long secondsRemaining = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(secondsRemaining));
                            // Calculate the progress percentage out of 100 and update the progress bar
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            // Saving the value here is what lets a later continue resume from this
                            // point.
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Pause the timer
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M6());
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
                    // Integer division truncates, so 2900 ms remaining shows as 2.
                    textView.setText(String.valueOf(secondsRemaining));

                    // Calculate the progress percentage out of 100 and update the progress bar
                    int progress = (int) ((millisUntilFinished) / (duration * 10)) ;
                    // With duration 30 and 15000 ms left, progress is 15000 / 300 = 50; with the
                    // full 30000 ms it is 100.
                    progressBar.setProgress(progress);
                    // timeRemaining changes only on unpaused ticks, here and in the continue
                    // timer, so it holds the last displayed time.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Pause the timer
                }
            }

            @Override
            public void onFinish() {
                // Only this finish path plays the whistle; the continue timer's finish and the
                // skip buttons do not.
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
                loadFragment(new M6());
            }

        }.start();

        return view;
    }

    // Override the onStart() method to start the gifimageview when the fragment becomes visible
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation when the screen becomes visible again, for example after
        // DetailActCls. It does not clear isPaused, so the countdown stays stopped.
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
        // Leaving the screen pauses the countdown; it resumes only through the continue button.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        // Replaces whatever occupies content_main with the given fragment; commit() schedules the
        // change rather than applying it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
