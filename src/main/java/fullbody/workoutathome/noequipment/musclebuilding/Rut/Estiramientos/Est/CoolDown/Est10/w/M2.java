/*
 * Runs one timed step of a cool-down stretch sequence. It shows the exercise held in CoolEnt10's
 * fields ending in 02, plays its GIF and counts down CoolEnt10.timeSerie seconds. onCreateView
 * wires the buttons and starts the first CountDownTimer. Every timer reads the shared isPaused and
 * isCanceled flags on each tick and stops itself when either is set, so pause, info, back, forward
 * and onPause all work by setting a flag, and continue starts a fresh timer from timeRemaining.
 * When a countdown reaches zero, or forward is pressed, the fragment is replaced by a new P3; back
 * replaces it with a new P2.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.p.P3;


public class M2 extends Fragment {
    /**
     * Exercise data copied from CoolEnt10 in onCreateView; ejercicioNext is used only in the
     * spoken cues that name the following exercise.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Length of one countdown in seconds, parsed from CoolEnt10.timeSerie. It is also the divisor
     * that turns the remaining milliseconds into a 0 to 100 progress value.
     */
    private int duration;



    private GifImageView gifImageView;


    private SharedPreferences sharedPref;


    /**
     * Assigned near the end of onCreateView, after the listeners are attached. No click can reach
     * a listener before onCreateView returns and the view is shown.
     */
    private TTSManager ttsManager = null;

    /**
     * Set by pause, info, back, forward and onPause. A running timer checks it on every tick and
     * cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by back and forward, which leave this step; continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while unpaused; continue restarts from this
     * value. It stays 0 until a tick has run, so pressing continue before then starts a
     * zero-length timer.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        ejercicio = CoolEnt10.ejercicio02;

        desc = CoolEnt10.desc02;

        gif  = CoolEnt10.gif02;

        video  = CoolEnt10.video02;

        ejercicioNext = CoolEnt10.ejercicio03;


        TextView titulo = view.findViewById(R.id.titulo);

        titulo.setText(ejercicio);

        /**
         * loadgif
         */
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies let the anonymous listener capture these values.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        ImageView ejerImage = (ImageView) view.findViewById(R.id.ejer2);
        ejerImage.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in pixels, so this is 100 px at any screen density. The view has
        // not been laid out yet, so its first layout uses this height.
        ejerImage.getLayoutParams().height = 100;
        LinearLayout infoCard = (LinearLayout) view.findViewById(R.id.info);
        infoCard.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();

                // Opening the detail screen pauses the countdown. It is not resumed on return;
                // only continue restarts it, although onStart restarts the GIF.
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

        // timeSerie must be an integer string. Otherwise parseInt throws NumberFormatException and
        // the view is never created.
        duration = Integer.parseInt(CoolEnt10.timeSerie);



        ImageView continuarButton = (ImageView) view.findViewById(R.id.continuar);

        continuarButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // A new timer is needed because the previous one cancelled itself on seeing the
                // flag. It resumes from the last saved remaining time.
                long time = timeRemaining;

                new CountDownTimer(time, 100) {


                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The flags are read every 100 ms tick, so a pause takes effect at the
                        // next tick. The cancelled timer leaves timeRemaining at its last running
                        // value.
                        if (!isPaused && !isCanceled) {
                            // Whole seconds, truncated: 29950 ms shows "29".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Update the progress of the ProgressBar
                            int progress = (int)(millisUntilFinished / (duration * 10));
                            // Remaining milliseconds over duration*10 gives the percentage left.
                            // For example, with duration 30 and 15000 ms left, 15000 / 300 = 50.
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
                // getBoolean defaults to true, so the cue is spoken unless "voz" has been stored
                // as false.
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
                    // Speaks the pausa text followed directly by the current exercise name, with
                    // no separator added.
                    ttsManager.initQueue(text+ejercicio);
                }

                // The old timer still holds this fragment's flags, and isCanceled makes it stop at
                // its next tick after the replacement.
                loadFragment(new P2());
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

                loadFragment(new P3());
            }
        });









        // Get references to the ProgressBar and TextView
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar fills from the opposite end and is drawn upside down.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());




        // Create a CountDownTimer that runs for the configured duration
        long countDownTotal = (duration * 1000);



        // The first countdown covers duration seconds in milliseconds and ticks every 100 ms. It
        // is started last, after every view and the TTS manager its callbacks use are set.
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
        // Restarts only the GIF when the fragment becomes visible again; the countdown stays
        // paused until continue is pressed.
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
        // Any pause of the host, such as leaving the app, stops the timer at its next tick.
        isPaused = true;
    }

    /**
     * Shared end of a step, reached from onFinish of whichever timer counts down to zero. The cues
     * are queued first, then the fragment is replaced.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0); // Reset the progress bar

        // Whistle and voice depend on the preferences

        if(sharedPref.getBoolean("pito", true)) {
            // "pito" also defaults to true, so the whistle plays unless it has been turned off.
            SoundPool.playWhistle(getContext());

        }

        if(sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            ttsManager.initQueue(text+ejercicioNext);
        }

        // Same destination as the forward button.
        loadFragment(new P3());
    }




    /**
     * Replaces whatever is in the host activity's content_main container with the given fragment.
     * getActivity must be non-null, so call it only while attached. commit runs asynchronously,
     * and without a back stack entry this fragment is removed, not kept.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction =  getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
