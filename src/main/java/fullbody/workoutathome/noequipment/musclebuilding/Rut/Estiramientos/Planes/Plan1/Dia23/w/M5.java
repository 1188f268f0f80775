/*
 * Runs one timed exercise screen. onCreateView reads the fifth exercise's title, description, GIF
 * and video from static fields on Dia23. It then wires the info, continue, pause, left and right
 * controls and starts a countdown sized from Dia23.timeSerie. Pausing works through flags instead
 * of a kept timer reference: isPaused and isCanceled are read on every 100 ms tick, and the timer
 * cancels itself once either is set. timeRemaining keeps the last ticked value so continue can
 * start a fresh timer from there. The timer's end and both navigation buttons leave through
 * loadFragment, which swaps the screen in content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.pause.PauseFiveFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.p.P6;

/**
 * One timed exercise screen of the Dia23 sequence. It shows exercise 05, counts down
 * Dia23.timeSerie seconds, then replaces itself with P6. The left and right buttons go to
 * PauseFiveFragment and
 * P6.
 */
public class M5 extends Fragment {private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;

    /**
     * Set by the info panel, the pause button, both navigation buttons and onPause, and cleared
     * only by continue. A running timer that sees it true on a tick cancels itself.
     */
    private boolean isPaused=false;
    /**
     * Set only by the two navigation buttons and cleared by continue. The tick checks treat it
     * exactly like isPaused, because both are ORed together.
     */
    private boolean isCanceled=false;
    /**
     * Milliseconds left as of the last unpaused tick. Whichever timer is live writes it, and
     * continue reads it as the length of its new timer. It stays 0 until the first tick has run.
     */
    private long timeRemaining=0;
    String ejercicio,desc,gif,video;
    String ejercicioNext;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The current screen uses the Dia23 fields numbered 05, while ejercicioNext takes 06 so
        // the voice prompt can name the exercise that comes after this one.
        ejercicio=Dia23.ejercicio05;
        desc=Dia23.desc05;
        gif=Dia23.gif05;
        video=Dia23.video05;
        ejercicioNext=Dia23.ejercicio06;

        TextView titulo=view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Local copies, fixed at view creation, that the info listener below puts into the intent
        // extras.
        String title=ejercicio,descText=desc,gifUrl=gif,videoUrl=video;
        ImageView ej1=view.findViewById(R.id.ejer5);
        // Gives the ejer5 view the ic_tool_8 icon and sets its layout height to 100 pixels; the
        // new height applies at the next layout pass.
        ej1.setImageResource(R.drawable.ic_tool_8);
        ej1.getLayoutParams().height =100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Setting isPaused stops the countdown at its next tick while the detail activity
                // is open. Coming back does not restart it; only the continue button does.
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });
        // get the shared preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Exercise duration in seconds
        duration= Integer.parseInt(Dia23.timeSerie);

        ImageView dssd=view.findViewById(R.id.continuar);
        dssd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Continue playing the GIF
            gifImageView.startAnimation();

            // Mark the pause/resume button to not paused
            isPaused = false;
            // Both flags are cleared before the new timer starts, because its first tick would
            // cancel it if either were still true.
            isCanceled=false;

            // Initialize and start countdown timer with time remaining
            long timeRemaining = M5.this.timeRemaining;

            // A new timer is built from the value the last unpaused tick saved rather than
            // resumed. For example, pausing with 12400 ms left makes this timer 12400 ms long.
            new CountDownTimer(timeRemaining, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // This per-tick check is what turns the pause flags into a stop: the timer
                    // cancels itself within one 100 ms interval of a flag being set.
                    if (isPaused||isCanceled) {
                    cancel();
                } else {
                    // Update the TextView with the remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update the progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // duration * 10 is one percent of the total in milliseconds, so the value is
                    // the percentage still remaining. With duration 30, 15000 / 300 = 50.
                    progressBar.setProgress(progress);
                // Writes through to the field, not the shadowing local, so a later pause and
                // continue picks up from here.
                M5.this.timeRemaining = millisUntilFinished;
                }
                }

                @Override
                public void onFinish() {
                    // Do something when the countdown finishes
                onCountdownFinish();

                }
            }.start();
                // The prompt is spoken only when the voz preference is true or has never been
                // stored.
                if (sharedPref.getBoolean("voz", true)) {
                    String prefix = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(prefix);
                }

        }});

        // The pause button only stops the GIF, speaks and sets isPaused, leaving isCanceled false.
        // The live timer stops at its next tick, and timeRemaining keeps its value for continue.
        ImageView dg=view.findViewById(R.id.pausa);
        dg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause the GIF
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String prefix = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(prefix);
                }
                // Mark the pause/resume button as paused
                isPaused = true;


            }
        });
        // Both flags are set before the swap so the running timer cancels itself on its next tick.
        ImageView sdf=view.findViewById(R.id.left);
        sdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;

                if (sharedPref.getBoolean("voz", true)) {
                    String prefix = getResources().getString(R.string.pausa);
                    // Speaks the pausa string followed by this exercise's own name, while the
                    // right button and the timer's end use the next exercise's name.
                    ttsManager.initQueue(prefix+ejercicio);
                }
                loadFragment(new PauseFiveFragment());
            }
        });
        ImageView fgds=view.findViewById(R.id.right);
        fgds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused=true;
                isCanceled=true;

                if (sharedPref.getBoolean("voz", true)) {
                    String prefix = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(prefix+ejercicioNext);
                }
                // Skipping forward ends the same way a finished countdown does: the same prompt,
                // then P6.
                loadFragment(new P6());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);

        // Turning the bar 180 degrees makes it shrink from the other end as the remaining
        // percentage falls toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // The TTS manager is created before onCreateView returns, so it exists by the time any
        // click listener or timer callback can run.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Start countdown timer
        long millisInFuture = duration * 1000; // convert seconds to milliseconds
        long countDownInterval = 100; // update interval, in milliseconds
        // duration comes from Integer.parseInt of Dia23.timeSerie, which throws
        // NumberFormatException for a non-integer value. duration * 1000 is evaluated as an int
        // and then widened, so 30 seconds gives 30000 ms. This first timer starts as soon as the
        // view is built.
        new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
// Whole seconds are shown rounded down, so 29999 ms displays as 29. Once either flag is set, the
// timer cancels itself here instead of updating anything.
if(!(isPaused||isCanceled)) {
                // Update the text view with the remaining time in seconds
                textView.setText(String.valueOf(millisUntilFinished / 1000));

                // Update the progress bar with the percentage of time remaining
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);

                // This is the value the continue button reads to size its replacement timer.
                timeRemaining = millisUntilFinished;
}else{
    cancel();
}
               }

            @Override
            public void onFinish() {
                // Do something when the countdown finishes
                onCountdownFinish();

            }
        }.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. A countdown stopped through onPause stays stopped until
        // continue is tapped.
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
        // Setting isPaused makes the live timer cancel at its next tick whenever the fragment
        // leaves the foreground.
        isPaused=true;
    }


    /**
     * The bar is reset to 0 because the last tick can leave it above 0; for example, 300 ms left
     * with duration 30 shows 1. The method then plays the whistle, speaks the next exercise and
     * moves on to P6.
     */
    private void onCountdownFinish() {
        // Handle the completion of the countdown timer
        progressBar.setProgress(0);
        // The whistle plays unless the pito preference is stored as false.
        if(sharedPref.getBoolean("pito",true))
            SoundPool.playWhistle(getContext());

        if (sharedPref.getBoolean("voz", true)) {
            String prefix = getResources().getString(R.string.pausa);
            ttsManager.initQueue(prefix+ejercicioNext);
        }
        // Same destination as the right button, so finishing and skipping both lead to P6.
        loadFragment(new P6());
    }

    public void loadFragment(Fragment fragment) {
        // This needs the fragment to be attached, because getActivity() is null once it is
        // detached. The replace is committed without addToBackStack, so Back does not return to
        // this screen, and commit schedules the change rather than applying it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
