/*
 * Runs one timed exercise screen of a stretching routine: it shows the fifth exercise's title and
 * GIF from PainEnt04, counts down PainEnt04.timeSerie seconds on a progress bar and a seconds
 * label, and when the count ends it whistles, speaks an announcement and swaps in the P6 screen.
 * The countdown timers and the button listeners share the isPaused, isCanceled and timeRemaining
 * fields. A tick that sees either flag set cancels its own timer, and the continue button starts a
 * fresh timer from the last remaining time a tick saved. The left and right buttons stop the
 * countdown and jump to P5 or P6 through loadFragment, while the info area opens DetailActCls.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent04.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent04.pause.P6;

public class M5 extends Fragment {

    private SharedPreferences sharedPref;
    //Voz
    private TTSManager ttsManager = null;

    /**
     * Set by the pause button, the info area, the left and right buttons and onPause; each tick of
     * a running timer checks it and cancels that timer when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons before the screen is replaced, and cleared again by
     * the continue button.
     */
    private boolean isCanceled = false;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Exercise length in whole seconds; also the base that scales remaining milliseconds to the
     * progress value.
     */
    private int duration;

    private GifImageView gifImageView;

    /**
     * Filled from the fifth-exercise fields of PainEnt04 in onCreateView; ejercicioNext holds the
     * sixth exercise's name, which is spoken when moving forward.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    public M5() {}

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = PainEnt04.ejercicio05;
        desc = PainEnt04.desc05;
        gif = PainEnt04.gif05;
        video = PainEnt04.video05;
        ejercicioNext = PainEnt04.ejercicio06;


        // Widgets
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies so the anonymous info listener can capture the values it sends as intent
        // extras.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        // Gives the ejer5 view the ic_tool_8 drawable and a fixed height of 100, which
        // LayoutParams reads as pixels.
        final ImageView ejer = view.findViewById(R.id.ejer5);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ejer.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Stops the countdown at its next tick; coming back from DetailActCls does not
                // restart it, only the continue button does.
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
        // timeSerie must be whole seconds as text, e.g. "30" gives a 30-second countdown;
        // Integer.parseInt throws NumberFormatException for any other text.
        duration = Integer.parseInt(PainEnt04.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Continue Animation
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the value the last unpaused tick saved, e.g. a pause at 12400 ms
                // left restarts a 12400 ms countdown rather than the full duration.
                final long millisUntilFinished = timeRemaining;
                new CountDownTimer(millisUntilFinished, 100) {
                    int max = duration;
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the time left onto 0 to 100 relative to the full duration: with
                            // max 30, 30000 ms gives 30000 / 300 = 100 and 15000 ms gives 50.
                            int value = (int) (millisUntilFinished / (max * 10));
                            progressBar.setProgress(value);
                            timeRemaining = millisUntilFinished;
                        }
                        else {
                            // A paused or canceled timer stops itself here, so timeRemaining keeps
                            // the value from the last unpaused tick.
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
                // The running timer sees this flag on its next tick and cancels itself there.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the screen is replaced, so the countdown stops instead
                // of running on behind the new screen.
                isPaused = true;
                isCanceled = true;

                // Announce the break and the current exercise
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String eje = ejercicio;
                    // The pausa text and the exercise name are joined with no separator, so any
                    // spacing has to come from the pausa resource.
                    String message = pausa + eje;
                    ttsManager.initQueue(message);
                }

                // Going back leads to P5 and names the current exercise.
                loadFragment(new P5());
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
                // Skipping forward leads to P6, the same screen that is reached when the countdown
                // finishes.
                loadFragment(new P6());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar drains toward the opposite end as the value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created before the first timer starts; the listeners use it only once they are clicked.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is computed as an int and then widened, e.g. 30 becomes 30000 ms, and
        // the timer is given a 100 ms tick interval.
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

        // Restarts only the GIF; the countdown stays stopped until the continue button is pressed.
        gifImageView.startAnimation();
    }

    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen stops the countdown at its next tick; coming back needs the continue
        // button.
        isPaused = true;

    }


    /**
     * Remaining milliseconds saved by the last unpaused tick; it stays 0 until the first tick, so
     * continuing before any tick starts a timer of zero length.
     */
    private long timeRemaining = 0;
    /**
     * Called from the onFinish of either timer: it empties the bar, whistles if the pito
     * preference is on (default on), announces the next exercise and moves to P6.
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
        loadFragment(new P6());
    }


    /**
     * Replaces whatever fills content_main with the given screen; getActivity() needs the fragment
     * to be attached, and commit schedules the swap rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
