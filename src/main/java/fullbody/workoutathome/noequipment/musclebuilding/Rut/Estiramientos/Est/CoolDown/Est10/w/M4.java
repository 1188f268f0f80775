/*
 * Runs one timed step of a cool-down stretch sequence for the exercise in CoolEnt10's fields
 * ending in 04, showing its title and GIF and counting down CoolEnt10.timeSerie seconds with a
 * text readout and progress bar. onCreateView attaches the button handlers and starts the first
 * timer. Each timer shares the isPaused and isCanceled flags and the saved timeRemaining with the
 * handlers: setting a flag makes the running timer cancel itself at its next tick, and continue
 * builds a new timer from the saved time. Reaching zero or pressing forward replaces the fragment
 * with a new P5; back replaces it with a new P4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.CoolEnt10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.p.P5;

public class M4 extends Fragment {
    /**
     * Read from CoolEnt10 in onCreateView; ejercicioNext is spoken when moving to the following
     * step.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds per countdown. It sets both the first timer's length and the progress scale.
     */
    private int duration;



    private GifImageView gifImageView;


    private SharedPreferences sharedPref;


    /**
     * Assigned late in onCreateView. It is usable by every handler, because none can run before
     * the view is returned.
     */
    private TTSManager ttsManager = null;

    /**
     * Checked by every timer tick; once true, the timer cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Distinguishes leaving the step from a plain pause. Continue resets it.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by a running tick, and the starting point for continue. It is 0
     * before any tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        ejercicio = CoolEnt10.ejercicio04;

        desc = CoolEnt10.desc04;

        gif  = CoolEnt10.gif04;

        video  = CoolEnt10.video04;

        ejercicioNext = CoolEnt10.ejercicio05;

        TextView titulo = view.findViewById(R.id.titulo);

        titulo.setText(ejercicio);

        /**
         * loadgif
         */
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final locals that the info listener can capture.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        ImageView ejerImage = (ImageView) view.findViewById(R.id.ejer4);
        ejerImage.setImageResource(R.drawable.ic_tool_8);
        // Sets the height in pixels before the first layout.
        ejerImage.getLayoutParams().height = 100;
        LinearLayout infoCard = (LinearLayout) view.findViewById(R.id.info);
        infoCard.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View clickedView) {
                // Stops the animation while the detail screen is shown.
                gifImageView.stopAnimation();
                // pause the timer
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);

                // Add the exercise data to the intent
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timeSerie is not an integer string.
        duration = Integer.parseInt(CoolEnt10.timeSerie);



        ImageView continuarButton = (ImageView) view.findViewById(R.id.continuar);

        continuarButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();

                // initiate the timer to go back to where it was
                isPaused = false;
                isCanceled = false;

                // Starts from the saved value, because the paused timer has cancelled itself and
                // cannot be restarted.
                long time = timeRemaining;

                new CountDownTimer(time, 100) {


                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The tick checks the flags before touching the views, so a cancelled
                        // timer makes no further updates.
                        if (!isPaused && !isCanceled) {
                            // Truncated whole seconds: 12900 ms shows "12".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Update the progress of the ProgressBar
                            int progress = (int)(millisUntilFinished / (duration * 10));
                            // With duration 45 and 9000 ms left, 9000 / 450 = 20 percent.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                        else {
                            cancel(); // Cancel the current timer
                        }

                    }

                    @Override
                    public void onFinish() {

                        onCountdownFinish();
                    }
                }.start();
                // The "voz" preference defaults to true.
                if(sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }







            }
        });

        ImageView pausarButton = (ImageView) view.findViewById(R.id.pausa);



        pausarButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if(sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                // Set the pause flag to true
                isPaused = true;

            }
        });



        ImageView backwardsButton = (ImageView) view.findViewById(R.id.left);

        backwardsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Set the pause flag to true and the cancel flag to true

                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // Names the current exercise after the pausa text, with nothing between them.
                    ttsManager.initQueue(text+ejercicio);
                }

                // The flags set above make the old timer stop once it ticks after the replacement.
                loadFragment(new P4());
            }
        });



        // do same with forward button
        ImageView forwardsButton = (ImageView) view.findViewById(R.id.right);

        forwardsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Set the pause flag to true
                isPaused = true;
                // set CAncel flag to true
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text+ejercicioNext);
                }
                // Matches the destination used when the countdown finishes.
                loadFragment(new P5());

            }
        });








        // Get references to the ProgressBar and TextView
        progressBar = view.findViewById(R.id.progressBar);
        // Flipped half a turn, so the bar fills from the opposite end.
        progressBar.setRotation(180f);

        textView = view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        // Ready before the first timer starts, since the finish path speaks through it.
        ttsManager.init(getContext());




        // Create a CountDownTimer that runs for the configured duration
        long countDownTotal = (duration * 1000);



        // First countdown: duration*1000 ms ticking every 100 ms. It starts after the views it
        // updates have been found.
        new CountDownTimer(countDownTotal, 100) {


            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update the TextView to show the remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update the progress of the ProgressBar
                    int progress = (int)(millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    //SAVE THE TIMer for pause and resume
                    timeRemaining = millisUntilFinished;
                }
                else {
                    cancel(); // Cancel the current timer
                }

            }

            @Override
            public void onFinish() {
                // Countdown is complete
                onCountdownFinish();
            }
        }.start();





        return view;
    }



    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only; the countdown resumes only through continue.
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
        // A pause of the host stops the timer at its next tick.
        isPaused = true;
    }

    /**
     * End of the step, called from onFinish of whichever timer reaches zero. It clears the bar,
     * queues the optional whistle and voice cues, and then replaces the fragment.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0); // Reset the progress bar

        // Whistle and voice depend on the preferences

        if(sharedPref.getBoolean("pito", true)) {
            // The whistle plays unless "pito" has been stored as false.
            SoundPool.playWhistle(getContext());

        }
        if(sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            ttsManager.initQueue(text+ejercicioNext);
        }
        // The same step that forward leads to.
        loadFragment(new P5());
    }




    /**
     * Swaps the host activity's content_main content for the given fragment. getActivity must be
     * non-null. The commit runs asynchronously, and this fragment is removed because nothing is
     * added to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction =  getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
