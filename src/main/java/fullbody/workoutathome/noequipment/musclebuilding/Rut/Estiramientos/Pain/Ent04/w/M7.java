/*
 * Runs one timed exercise screen of a stretching routine: it shows the seventh exercise's title
 * and GIF from PainEnt04, counts down PainEnt04.timeSerie seconds on a progress bar and a seconds
 * label, and when the count ends it whistles, speaks an announcement and replaces itself with P8.
 * The timers and click handlers coordinate only through isPaused, isCanceled and timeRemaining. A
 * tick cancels its own timer when a flag is set, and continuing builds a fresh timer from the
 * saved remainder. The left and right buttons end the countdown and load P7 or P8, while the info
 * area opens DetailActCls.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent04.PainEnt04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent04.pause.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent04.p.P8;

public class M7 extends Fragment {

    private SharedPreferences sharedPref;
    //Voz
    private TTSManager ttsManager = null;

    /**
     * Set by the pause button, the info area, the left and right buttons and onPause; each tick of
     * a running timer checks it and cancels that timer when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons before the screen is replaced; the continue button
     * resets it.
     */
    private boolean isCanceled = false;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Exercise length in seconds; it also scales the progress value.
     */
    private int duration;

    private GifImageView gifImageView;

    /**
     * Read from the seventh-exercise fields of PainEnt04; ejercicioNext names the eighth exercise
     * for the forward announcement.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    public M7() {}

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = PainEnt04.ejercicio07;
        desc = PainEnt04.desc07;
        gif = PainEnt04.gif07;
        video = PainEnt04.video07;
        ejercicioNext = PainEnt04.ejercicio08;


        // Widgets
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final locals, so the info listener can pass them as intent extras.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        // Puts the ic_tool_8 drawable on the ejer7 view and sets its height to 100 pixels.
        final ImageView ejer = view.findViewById(R.id.ejer7);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ejer.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown until the continue button is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Whole seconds as text, e.g. "20" means a 20-second countdown; any other text makes
        // parseInt throw NumberFormatException.
        duration = Integer.parseInt(PainEnt04.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Continue Animation
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continues from the saved remainder, e.g. 5000 ms left at the pause gives a new
                // 5000 ms timer.
                final long millisUntilFinished = timeRemaining;
                new CountDownTimer(millisUntilFinished, 100) {
                    int max = duration;
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With max 20, 20000 / 200 = 100 at the start and 5000 / 200 = 25 with
                            // five seconds left, so the value falls from 100 to 0.
                            int value = (int) (millisUntilFinished / (max * 10));
                            progressBar.setProgress(value);
                            timeRemaining = millisUntilFinished;
                        }
                        else {
                            // A timer that sees a flag stops itself, and the last saved
                            // timeRemaining is kept for resuming.
                            cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Continue Voice
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(message);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                // Pause Voice
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(message);
                }
                // Takes effect at the running timer's next tick.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the countdown before the fragment is replaced.
                isPaused = true;
                isCanceled = true;

                // Announce the break and the current exercise
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String eje = ejercicio;
                    // The two strings are joined with no separator; any spacing has to come from
                    // the pausa resource.
                    String message = pausa + eje;
                    ttsManager.initQueue(message);
                }

                // Back goes to P7 and names the current exercise.
                loadFragment(new P7());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                // Announce the break and the next exercise
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String eje = ejercicioNext;
                    String message = pausa + eje;
                    ttsManager.initQueue(message);
                }
                // Forward goes to P8, the same screen that is shown when the countdown ends.
                loadFragment(new P8());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar empties toward the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Ready before the first timer starts; only clicked listeners and onCountdownFinish use
        // it.
        ttsManager.init(getContext());

        // Computed in int and widened, e.g. 20 becomes 20000 ms, with a 100 ms tick interval.
        final long millisUntilFinished = duration * 1000;
        new CountDownTimer(millisUntilFinished, 100) {
            int max = duration;
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int value = (int) (millisUntilFinished / (max * 10));
                    progressBar.setProgress(value);
                    timeRemaining = millisUntilFinished;
                }
                else {
                    cancel();
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    public void onStart(){
        super.onStart();

        // Resumes only the GIF, never the timer.
        gifImageView.startAnimation();
    }

    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Pausing the fragment stops the countdown at its next tick; only the continue button
        // resumes it.
        isPaused = true;

    }


    /**
     * Last remaining milliseconds from an unpaused tick; it is 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    /**
     * Reached from either timer's onFinish: it clears the bar, whistles when pito is on (default
     * on), announces the eighth exercise and loads P8.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Finish Voice
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String eje = ejercicioNext;
            String message = pausa + eje;
            ttsManager.initQueue(message);
        }
        loadFragment(new P8());
    }


    /**
     * Replaces content_main with the given fragment; getActivity() requires the fragment to be
     * attached, and commit schedules the change rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
