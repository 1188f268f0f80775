/*
 * Runs the timed screen for exercise 14, whose title, description, GIF and video come from static
 * fields of PainEnt02, with a countdown of PainEnt02.timeSerie seconds shown on a label and a
 * progress bar. The timers, the pause and continue buttons, the info panel and onPause share
 * isPaused, isCanceled and timeRemaining: a raised flag makes the running timer cancel itself at
 * its next tick, and continue starts a new one from the saved milliseconds. When the count ends or
 * the next arrow is pressed, the screen moves on to P15; the previous arrow swaps in P14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.PainEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.p.P15;

public class M14 extends Fragment {
    private GifImageView gifImageView;
    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Stop flag checked on every tick of whichever timer is running; only the continue button
     * resets it to false.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the two arrow buttons, so that leaving the screen stops a timer that would
     * otherwise still reach onCountdownFinish.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time written by an unpaused tick, in milliseconds; it is 0 before any tick,
     * and continue uses it as the new timer's length.
     */
    private long timeRemaining = 0;
    /**
     * Length of the exercise in seconds, from PainEnt02.timeSerie, reused in the progress
     * arithmetic.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Values are copied from PainEnt02's static fields when the view is created; later changes
        // to those fields do not reach this screen until it is rebuilt.
        ejercicio = PainEnt02.ejercicio14;
        desc = PainEnt02.desc14;
        gif = PainEnt02.gif14;
        video = PainEnt02.video14;
        // Exercise 15's name, announced whenever this screen moves forward.
        ejercicioNext = PainEnt02.ejercicio15;
        TextView title = vista.findViewById(R.id.titulo);
        title.setText(ejercicio);
        gifImageView = vista.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        ///DEFINE VARIABLES FINALES PARA USAR EN EL LISTENER
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView img = vista.findViewById(R.id.ejer14);
        img.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = img.getLayoutParams();
        // Resizes the exercise icon to 100 pixels high through its layout params before the view
        // is first laid out.
        params.height = 100;


        LinearLayout info = vista.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The info panel pauses both the GIF and the countdown before opening the detail
                // activity with the exercise's title, description, GIF and video as extras.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        // Both "voz" and "pito" fall back to true when unset; Integer.parseInt below throws
        // NumberFormatException if timeSerie does not hold an integer.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        ///pongar aqui tiempo de cada ejercicio
        duration = Integer.parseInt(PainEnt02.timeSerie);

        ///CONTINUAR
        ImageView image = vista.findViewById(R.id.continuar);
        // Continue resumes from timeRemaining. It clears both flags first so the new timer's ticks
        // are not cancelled at once, then speaks the resume phrase when voice is enabled.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Handle continue button click event here
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Check if the timer is paused or canceled
                        if (isPaused || isCanceled) {
                            // Cancelling from inside onTick is how every pause in this screen
                            // takes effect, within one 100 ms tick of the flag being set.
                            cancel();
                        } else {
                            // Update the UI
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Update the progress bar
                            int percent = (int) (millisUntilFinished / (duration * 10));
                            // Example with duration 40: duration * 10 is 400, so 20000 ms left
                            // gives 50 and 36000 ms gives 90, the time left as a percentage of the
                            // whole.
                            progressBar.setProgress(percent);
                            // Save the time remaining
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The voice check runs after the new timer has already started, so turning speech
                // off never delays the count.
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voz);
                }
            }
        });
        //PAUSA
        ImageView pause = vista.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the animation at once, while the count stops at the timer's next tick once
                // isPaused is set below.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voz);
                }
                isPaused = true;
            }
        });
        //ANTERIOR
        ImageView left = vista.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags before loadFragment keeps the outgoing timer from finishing
                // later and loading a second fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.pausa);
                    String arg = ejercicio;
                    // Speaks this exercise's own name after the pausa string, then swaps in P14.
                    ttsManager.initQueue(voz + arg);
                }
                loadFragment(new P14());
            }
        });
        ///SIGUIENTE
        ImageView right = vista.findViewById(R.id.right);
        // Skips ahead the same way onCountdownFinish does: it speaks exercise 15's name and loads
        // P15, but first stops the timer through the flags.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.pausa);
                    String arg = ejercicioNext;
                    ttsManager.initQueue(voz + arg);
                }
                loadFragment(new P15());
            }
        });


        progressBar = vista.findViewById(R.id.progressBar);
        // The bar is turned by 180 degrees, so a falling percent drains it from the mirrored side.
        progressBar.setRotation(180);
        textView = vista.findViewById(R.id.timer);
        // Built before the first timer starts, because onCountdownFinish and the handlers call
        // initQueue on it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // A timeSerie of "45" gives duration2 = 45000 ms for the first countdown.
        long duration2 = duration * 1000;
        new CountDownTimer(duration2, 100) { // 1000 milliseconds = 1 second
            @Override
            public void onTick(long millisUntilFinished) {
                // Check if the timer is paused or canceled
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Update the UI
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Update the progress bar
                    int percent = (int) (millisUntilFinished / (duration * 10));
                    // The label uses integer division of the same value, so 44999 ms reads 44 and
                    // the final second reads 0.
                    progressBar.setProgress(percent);
                    // Save the time remaining
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return vista;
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
        // Moving away pauses the countdown too; onStart restarts the GIF but not the timer, so
        // continue is needed to resume.
        isPaused = true;
    }

    /**
     * End of a full countdown: clears the bar, whistles and speaks exercise 15's name when those
     * switches are on, then loads P15.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        ///Modo Pito
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        ///Modo Voz
        if (sharedPref.getBoolean("voz", true)) {
            String voz = getResources().getString(R.string.pausa);
            String arg = ejercicioNext;
            ttsManager.initQueue(voz + arg);
        }
        loadFragment(new P15());
    }

    /**
     * Swaps the given fragment into R.id.content_main through the host activity's support fragment
     * manager; it relies on getActivity() while the fragment is attached.
     */
    public void loadFragment(Fragment repFragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, repFragment);
        transaction.commit();
    }

}
