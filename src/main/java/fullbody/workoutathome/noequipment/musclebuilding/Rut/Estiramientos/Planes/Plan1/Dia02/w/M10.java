/*
 * Shows one timed exercise of the day's stretching routine. It reads the name, description, GIF
 * and video from Dia02's static fields at index 10, plays the GIF with Glide and counts down
 * Dia02.timeSerie seconds on a reversed progress bar. The timers and every button share isPaused,
 * isCanceled and timeRemaining: pausing or leaving sets the flags so the running timer cancels
 * itself on its next tick, and continue starts a new timer from the stored remainder. At zero,
 * onCountdownFinish may whistle and speak the next exercise (index 11), then replaces this
 * fragment with P11, while the arrows jump at once to P10 or P11.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.p.P11;

public class M10 extends Fragment {
    /**
     * Exercise length in seconds, parsed from Dia02.timeSerie in onCreateView; parseInt throws
     * NumberFormatException if that string isn't a plain integer. Also the base of the progress
     * divisor.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    //pause&continue
    private boolean isPaused = false;
    /**
     * Set only together with isPaused, by the arrow buttons, and cleared by continue; either flag
     * makes onTick cancel its timer.
     */
    private boolean isCanceled = false; // tracks cancellation
    /**
     * Milliseconds left as of the last tick that ran unpaused; continue restarts from this value,
     * which stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;
    //Details
    String ejercicio,desc,gif,video;
    //nextExercises
    String ejercicioNext;
    //loadGif
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Exercise data is taken by index from Dia02's static fields: 10 for this screen, 11 only
        // for the name announced as next.
        ejercicio = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.Dia02.ejercicio10;
        desc = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.Dia02.desc10;
        gif = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.Dia02.gif10;
        video = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.Dia02.video10;
        ejercicioNext = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.Dia02.ejercicio11;
        //assign Title /Heading
        TextView textViewEjerc = (TextView) view.findViewById(R.id.titulo);
        textViewEjerc.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Loading GIF using Glide
        Glide.with(this)
                .load(gif).into(gifImageView);
        //Ejer
        String titulo = ejercicio;
        String descr = desc;
        String gifx= gif;
        String videox = video;

        //Ejer
        ImageView btnUno = view.findViewById(R.id.ejer10);

        btnUno.setImageResource(R.drawable.ic_tool_8);
        // Writes the height straight into the layout params, in pixels; the view is not laid out
        // yet, so the first layout pass uses it.
        btnUno.getLayoutParams().height = 100;

        LinearLayout shwDetails = view.findViewById(R.id.info);
        shwDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details pauses the clock: the timer cancels on its next tick, and
                // after returning only the continue button restarts it.
                gifImageView.stopAnimation();
                //pause
                isPaused = true;
                // The extras come from the local copies taken when the view was built.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descr);
                intent.putExtra("gif", gifx);
                intent.putExtra("video", videox);
                startActivity(intent);
            }
        });

        //assign preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Get duration from the day's series time
        duration = Integer.parseInt(Dia02.timeSerie);
        // Continue on clickListener
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                //continue
                isPaused = false;
                isCanceled = false;
                // Resume the countdown timer
                long timeToResume = timeRemaining;
                // Starts a new timer from timeRemaining with 100 ms ticks, since the old one
                // cancelled itself when it saw the pause flag.
                new CountDownTimer(timeToResume, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // Percent of time left: with a duration of 30 the divisor is 300, so
                            // 15000 ms left gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Only unpaused ticks save the remainder, so after a pause it holds
                            // the value from the last tick before it.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancel the countdown timer if it's paused or canceled
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // "voz" defaults to true, so speech plays unless that preference has been turned
                // off.
                if (sharedPref.getBoolean("voz", true)) {
                    String saveString = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(saveString);
                }
            }
        });

        //pause On clickListener
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only sets the flag; the running timer notices it on its next tick and cancels
                // itself, leaving timeRemaining as it was.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String saveString = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(saveString);
                }
                //pause
                isPaused = true;
            }
        });

        //go to last screen
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //cancel current screen timer
                isPaused = true;
                // Both flags make the next tick cancel this screen's timer, rather than letting it
                // count on to onCountdownFinish after the fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String saveString = getResources().getString(R.string.pausa);
                    // The left arrow announces this screen's own exercise, not the next one.
                    String nextExcercise = ejercicio;
                    ttsManager.initQueue(saveString + nextExcercise);
                }
                //Go to Pause Fragment
                loadFragment(new P10());
            }
        });

        //go to next screen
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //cancel current screen timer
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String saveString = getResources().getString(R.string.pausa);
                    String nextExcerciseName = ejercicioNext;
                    // The spoken text is the pausa string with the next name appended directly; no
                    // separator is added here.
                    ttsManager.initQueue(saveString + nextExcerciseName);
                }
                //Go to Next Page
                loadFragment(new P11());
            }
        });

        //progress bar, rotated 180 degrees
        progressBar = view.findViewById(R.id.progressBar);
        // The value falls from 100 toward 0, so the rotation makes the bar shrink from the
        // opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        //Init Text to speech
        ttsManager = new TTSManager();
        // Created after the listeners are registered, but clicks can only arrive once the returned
        // view is shown, so they find it set.
        ttsManager.init(getContext());

        // Start countdown
        long millisInFuture = duration * 1000;
        // First run: duration * 1000 ms, ticking every 100 ms; a timeSerie of "30" counts 30000
        // ms.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds left, truncated: 14999 ms shows 14.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancel the countdown timer if it's paused or canceled
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start GIF animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop GIF animation
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the screen, for the details activity or the background, halts the countdown; nothing
     * restarts it until continue is pressed.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Stop GIF animation
        gifImageView.stopAnimation();
        //pause clock
        isPaused = true;
    }

    /**
     * Runs when a timer reaches zero: clears the bar, whistles if "pito" is on (default true),
     * speaks pausa plus the next name if "voz" is on, then moves to P11.
     */
    private void onCountdownFinish() {
        // Reset progress after timer finishes
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            // Play the whistle sound
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String saveString = getResources().getString(R.string.pausa);
            String nextExcercise = ejercicioNext;
            ttsManager.initQueue(saveString+nextExcercise);
        }
        loadFragment(new P11());
    }
    //fragment methods
    public void loadFragment(Fragment fragment) {
        // The fragment must still be attached, because getActivity() is used directly; replace
        // swaps this fragment out of content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
