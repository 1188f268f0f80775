/*
 * Runs the timed screen for exercise 12 of Dia24. It loads the exercise's title and GIF, then
 * starts a countdown whose ticks update a seconds readout, a percentage bar and the saved
 * remaining time. Pause, info and onPause stop the timer by setting isPaused, which the timer
 * checks on each 100 ms tick; continue starts a new timer from timeRemaining. The back and forward
 * buttons also set isCanceled before replacing the screen. A countdown that ends runs
 * onCountdownFinish, which may whistle and speak before swapping in P13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.exercise;

import android.content.Context;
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.p.P13;

/**
 * Timed screen for exercise 12 of Dia24. It counts down Dia24.timeSerie seconds, then hands over
 * to P13.
 */
public class ExerciseTimerFragment12 extends Fragment {
    /**
     * Seconds per set from Dia24.timeSerie; it sets the first timer's length and scales the
     * progress percentage.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Set by pause, info, onPause and both navigation buttons; any tick that sees it true cancels
     * its timer.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back and forward buttons just before leaving; continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * The last live tick's millisUntilFinished, up to 100 ms stale; continue resumes from it, and
     * it is 0 before any tick.
     */
    private long timeRemaining = 0;
    String ejercicio,gif,desc,video,ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Exercise 12's data and exercise 13's name are read once from static fields of Dia24.
        ejercicio = Dia24.ejercicio12;
        desc = Dia24.desc12;
        gif = Dia24.gif12;
        video = Dia24.video12;
        ejercicioNext = Dia24.ejercicio13;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Copies for the info listener, fixed when the view is created.
        String titu=ejercicio;
        String des = desc;
        String g = gif;
        String v=video;
        // Marks this exercise's slot, ejer12, with the ic_tool_8 icon.
        ImageView bloch = view.findViewById(R.id.ejer12);bloch.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = bloch.getLayoutParams();
        // Sets the height in pixels on the params object the view holds, before the first layout.
        params.height=100;
        LinearLayout lay = view.findViewById(R.id.info);
        // The info panel pauses the countdown before opening DetailActCls; only continue resumes
        // it afterwards.
        lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View unUso) {
                gifImageView.stopAnimation();
                isPaused = true;

                Context c = getContext();
                // Hands the title, description, GIF and video to DetailActCls under the keys
                // "titulo", "desc", "gif" and "video".
                Intent exerciseActivity = new Intent(c, DetailActCls.class);
                exerciseActivity.putExtra("titulo",titu);
                exerciseActivity.putExtra("desc",des);
                exerciseActivity.putExtra("gif",g);
                exerciseActivity.putExtra("video",v);

                startActivity(exerciseActivity);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String sss = Dia24.timeSerie;
        // Integer.parseInt throws NumberFormatException unless timeSerie is a plain integer; "20"
        // gives a 20000 ms first timer.
        duration = Integer.parseInt(sss);


        ImageView bot = view.findViewById(R.id.continuar);
        // Continue resumes by creating a new timer over timeRemaining rather than reusing the
        // earlier one.
        bot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags must be false before the start, or the new timer's first tick would
                // cancel it.
                isCanceled = false;

                long milis = timeRemaining;
                new CountDownTimer(milis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Integer percentage of the set left. Example: duration 20 with 5000
                            // ms left gives 5000 / 200 = 25.
                            int progress = (int) ((millisUntilFinished / (duration * 10 ))); // Calculate progress percentage
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Update remaining time
                        } else {
                            // This is where a pause or navigation actually stops the timer, one
                            // tick after the flag changes.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Cues are spoken unless the "voz" preference is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String wei = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(wei);
                }
            }
        });

        ImageView boto = view.findViewById(R.id.pausa);
        boto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pause only sets the flag; the timer keeps the remaining time from its last live
                // tick.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String wei = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(wei);
                }
                isPaused = true; // Pause the countdown
            }
        });
        ImageView b1 = view.findViewById(R.id.left);
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Setting both flags makes the running timer cancel on its next tick instead of
                // going on to onCountdownFinish.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    // pausa is concatenated straight onto the exercise name, with no separator
                    // added here.
                    String fra = pausa + ejer;
                    ttsManager.initQueue(fra);
                }
                // Back reloads P12, the screen numbered like this exercise, and announces the
                // current exercise.
                loadFragment(new P12());

            }
        });

        ImageView b2 = view.findViewById(R.id.right);
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejer = ejercicioNext;
                    String fra = pausa + ejer;

                    ttsManager.initQueue(fra);
                }
                // Forward ends the set early and loads P13, where the finished countdown also
                // goes, announcing exercise 13.
                loadFragment(new P13());

            }
        });

        // Looked up before the first timer starts, because its ticks write to both views.
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar, which falls from 100 to 0, drains from the opposite
        // end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Initialize TTS Manager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

//        ************************************* COUNTDOWN *********************************************
        long milis = duration * 1000;
        new CountDownTimer(milis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished / (duration * 10 ))); // Calculate progress percentage
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Update remaining time
                } else {
                    cancel();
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
        // Resumes only the GIF; the countdown waits for continue.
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
        // Leaving the foreground, including for DetailActCls, pauses the countdown until continue
        // is pressed.
        isPaused = true;
    }

    /**
     * Runs when a countdown ends uncancelled. It plays the whistle and the announcement when
     * "pito" and "voz" are on; both default to true. It then goes to P13.
     */
    private void onCountdownFinish() {
        // An empty bar marks the finished set before the next screen loads.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String ejer = ejercicioNext;
            String fra = pausa+ejer;

            // The phrase joins pausa and the next exercise's name.
            ttsManager.initQueue(fra);
        }
        loadFragment(new P13());
    }


    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content with the new fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
