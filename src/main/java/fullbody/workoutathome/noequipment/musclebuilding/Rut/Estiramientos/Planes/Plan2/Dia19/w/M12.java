/*
 * Runs one timed exercise screen: it shows exercise 12 of Dia19 with its title and animated GIF,
 * counts down Dia19.timeSerie seconds on a progress bar and a seconds label, then moves on to P13.
 * The flags isPaused and isCanceled are shared by the button listeners, onPause and every
 * CountDownTimer started here. A timer is never stopped from outside; it checks the flags on each
 * tick and cancels itself. timeRemaining keeps the last ticked value, so the continue button can
 * start a fresh timer from where the previous one stopped. Spoken cues and the whistle depend on
 * the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.p.P13;

public class M12 extends Fragment {


    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Filled from Dia19's static fields for slot 12 in onCreateView; gif is also loaded into the
     * GIF view, while desc and video are only passed on to DetailActCls.
     */
    String ejercicio, desc, gif, video;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, navigation and onPause, and cleared only by continue; once it is true, a
     * running timer cancels itself on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, so that a timer left behind cannot later call
     * onCountdownFinish and navigate a second time.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick of whichever timer is running; it is 0 until the first
     * tick arrives.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    /**
     * Exercise length in whole seconds, taken from Dia19.timeSerie.
     */
    private int duration;
    private GifImageView gifImageView;
    String ejercicioNext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container,false);


        ejercicio = Dia19.ejercicio12;
        desc = Dia19.desc12;
        gif = Dia19.gif12;
        video = Dia19.video12;
        ejercicioNext=Dia19.ejercicio13;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads asynchronously, so the image may appear after the countdown has already
        // begun.
        Glide.with(this).load(gif).into(gifImageView);


        //INFO DETALLE



        final String titu=ejercicio;
        final String des=desc;
        final String gifUrl=gif;
        final String videoUrl=video;

        ImageView ejer12 = view.findViewById(R.id.ejer12);
        ejer12.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels and is set on the layout params before any layout pass, so it
        // takes effect when the view is first measured.
        ejer12.getLayoutParams().height=100;



        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the exercise: the GIF stops and the flag makes
                // the running timer cancel itself; the user resumes with continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });



        // Every getBoolean on these preferences defaults to true, so a cue plays until its key is
        // stored as false.
        sharedPref =  PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException unless timeSerie is a plain integer string; for
        // example "20" gives 20 seconds.
        duration = Integer.parseInt(Dia19.timeSerie);



        //BOTONES

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the saved value: after a pause at 6100 ms left, the new timer runs
                // for 6100 ms, not the full duration.
                long timeRemainingMillis = timeRemaining;

                new CountDownTimer(timeRemainingMillis, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Check if the timer is paused or canceled
                        if (isPaused || isCanceled) {
                            cancel(); // Stop the timer when paused or canceled
                        } else {
                            // Convert milliseconds to seconds and display
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));

                            // Calculate the progress for the progress bar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // progress is the percentage of the full duration still left: with
                            // duration 20 the divisor is 200, so 6100 ms left gives 30. The
                            // seconds label truncates, so 6100 ms shows 6.
                            progressBar.setProgress(progress);

                            // Save the remaining time
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The resume cue is spoken only when "voz" is true or unset.
                if(sharedPref.getBoolean("voz",true)) {
                    String comienza = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(comienza);
                }
            }
        });


        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz",true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                // Only the flag changes here; the timer stops at its next tick, and timeRemaining
                // keeps the value that continue will use.
                isPaused = true;
            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Both flags are raised before P12 loads, so the current timer cancels instead of
                // finishing and jumping to P13 later.
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String pauseText=pause+ejercicio;
                    // The spoken text is the pausa string followed directly by this exercise's
                    // name, with no separator added.
                    ttsManager.initQueue(pauseText);

                }
                loadFragment( new P12());
            }
        });


        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String pauseText=pause+ejercicioNext;
                    ttsManager.initQueue(pauseText);

                }
                // Moving forward announces exercise 13 and loads P13, the same target that
                // onCountdownFinish uses.
                loadFragment( new P13());
            }
        });



        // The bar and the label must be found before the first timer starts below, because every
        // tick writes to them.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn from the opposite end as it empties.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        // The listeners only read ttsManager when clicked, so creating it after they are attached
        // is enough; onCountdownFinish also depends on it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());




        // Seconds to milliseconds; for example 20 becomes 20000.
        long millisInFuture = duration * 1000;

        // The first countdown starts as soon as the view is created. It ticks every 100 ms and
        // calls onCountdownFinish when it runs out.
        new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Check if the timer is paused or canceled
                if (isPaused || isCanceled) {
                    cancel(); // Stop the timer when paused or canceled
                } else {
                    // Convert milliseconds to seconds and display
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));

                    // Calculate the progress for the progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10 ));
                    progressBar.setProgress(progress);

                    // Save the remaining time
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();


        return  view;

    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; the countdown stays paused until continue is pressed.
        gifImageView.startAnimation(); // Start GIF animation when the view is visible
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Stop GIF animation when the view is not visible
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Stop GIF animation when the view is paused
        // Leaving the screen pauses the countdown through the shared flag, so the user has to
        // press continue on return.
        isPaused = true;
    }



    private void onCountdownFinish() {
        // The bar is cleared here because the last tick can leave it above zero; for example, 300
        // ms left with duration 20 leaves it at 1.
        progressBar.setProgress(0);
        if(sharedPref.getBoolean("pito",true)) {
            // The whistle plays only when "pito" is true or unset.
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz",true)) {

            String pause = getResources().getString(R.string.pausa);
            String pauseText=pause+ejercicioNext;
            ttsManager.initQueue(pauseText);

        }

        // The automatic advance goes to P13, the same screen the right button opens.
        loadFragment(new P13());
    }




    public void loadFragment(Fragment newFragment) {
        // The fragment must still be attached, since getActivity() is dereferenced; replace swaps
        // content_main's fragment for the new one, and commit schedules that change rather than
        // running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, newFragment); // Replace the current fragment
        transaction.commit(); // Commit the transaction
    }

}
