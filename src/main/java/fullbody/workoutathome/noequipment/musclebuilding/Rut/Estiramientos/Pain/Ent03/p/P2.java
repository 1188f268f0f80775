/*
 * Runs the rest countdown before the second exercise of the PainEnt03 sequence. The exercise's
 * name, description, gif and video, and the pause length, come from static fields of PainEnt03.
 * onCreateView builds the view, wires the buttons and starts a countdown whose 100 ms ticks check
 * the shared isPaused and isCanceled flags and store timeRemaining. The continue button resumes
 * with a fresh timer from that stored value. When a countdown ends, or an arrow is tapped,
 * loadFragment swaps the fragment in R.id.content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.PainEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.exercisetimer.ExerciseTimerFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.w.M2;

/**
 * Rest screen shown before the second exercise: counts down the pause, then replaces itself with
 * M2; the left arrow goes back to ExerciseTimerFragment and the right arrow skips ahead to M2.
 */
public class P2 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds, parsed from PainEnt03.timePause; both timers also use it as
     * the base of the progress percentage.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and arrow buttons and by onPause; a running countdown only sees it on
     * its next tick, and then cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, which leave this screen; continue clears it together with
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick, so continue can restart from here instead of from the
     * full rest.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is the previous exercise, spoken by the left arrow; the other four describe
     * the exercise that follows this rest.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Read at view creation: the 01 name is the exercise just done and the 02 fields are the
        // next one.
        ejercicio0Name = PainEnt03.ejercicio01;
        ejercicioName = PainEnt03.ejercicio02;
        ejercicioDesc = PainEnt03.desc02;
        ejercicioGif = PainEnt03.gif02;
        ejercicioVideo = PainEnt03.video02;
        //exTitle
        TextView titu = (TextView) rootView.findViewById(R.id.titulo);
        titu.setText(ejercicioName);
        //Gif animation
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        //icono
        ImageView eje2 = rootView.findViewById(R.id.ejer2);
        // This file recolours ejer2 and P3 recolours ejer3, so the highlighted icon follows the
        // position in the sequence; the height of 100 is in pixels.
        eje2.setImageResource(R.drawable.ic_ejercicios);
        eje2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        eje2.getLayoutParams().height = 100;
        // Final copies so the anonymous click listener can capture them.
        final String titu1 = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen also pauses the countdown; coming back does not
                // restart it, so the user must tap continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu1);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        TextView pausa = (TextView) rootView.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);
        // Obtain the SharedPreferences object
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Retrieve the pause duration
        duration = Integer.parseInt(PainEnt03.timePause);
        // Initialize progress bar and timer display
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, which flips the direction in which the shrinking progress is drawn.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        // TTS setup
        ttsManager = new TTSManager();
        // Initialised before any listener or timer callback calls initQueue.
        ttsManager.init(getContext());
        long duration2;
        // Seconds to milliseconds: a timePause of 30 gives 30000 ms.
        duration2 =  duration * 1000;
        rootView.findViewById(R.id.pausa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pause only raises the flag; timeRemaining keeps the last ticked value for
                // continue.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pauseText);
                }
            }
        });
        rootView.findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so this screen's countdown cancels itself at its next tick
                // once the screen is left.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise's name, matching the screen this arrow returns
                    // to.
                    String anterior = ejercicio0Name;
                    ttsManager.initQueue(anterior);}
                loadFragment(new ExerciseTimerFragment());             }
        });
        rootView.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the upcoming exercise's name, the same one the first timer announces
                    // when it finishes, then skips the rest of the pause.
                    String anterior = ejercicioName;
                    ttsManager.initQueue(anterior);}
                loadFragment(new M2());             }
        });
        rootView.findViewById(R.id.continuar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }
                gifImageView.startAnimation();
                // Both flags are cleared, then a new timer starts from timeRemaining rather than
                // the full duration.
                isPaused = false;
                isCanceled = false;
                long duration3 = timeRemaining;
                new CountDownTimer(duration3, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            // Calculate the progress percentage
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this finish goes to M2 without the whistle or
                        // the spoken name.
                        loadFragment(new M2());
                    }
                }.start();
            }
        });
        // Create CountDownTimer
        new CountDownTimer(duration2, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A pause or arrow tap made between ticks takes effect here, by cancelling this
                // timer.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds truncate, so 29999 ms shows 29.
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));
                    // Calculate the progress percentage
                    int progress = (int) (millisUntilFinished / (duration * 10 ));
                    progressBar.setProgress(progress);
                    // Stored on every tick so a later continue resumes from this point.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Whistle and voice each default to on when their preference key is unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejerName = ejercicioName;
                    ttsManager.initQueue(ejerName);
                }
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();
        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // The gif restarts whenever the fragment becomes visible again, but the countdown does
        // not.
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
        // The Fragment is partially hidden
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        // Goes through getActivity(), so the fragment must still be attached; the replacement is
        // committed without a back-stack entry.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
