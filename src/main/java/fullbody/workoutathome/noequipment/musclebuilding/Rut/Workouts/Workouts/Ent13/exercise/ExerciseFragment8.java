/*
 * Runs the eighth exercise's timed set: it takes the name, gif, description and video from
 * Ent13Activity's static fields, shows them, and counts down timeSerie seconds in 100 ms ticks.
 * Each tick writes the remaining whole seconds and a percentage to the text and the progress bar,
 * and saves the time left in timeRemaining. isPaused and isCanceled are shared with every timer,
 * which cancels itself on the first tick that sees either flag, and continue starts a fresh timer
 * from timeRemaining. At the end of the set, or with the right arrow, PausePlayFragment replaces
 * this screen; the left arrow goes to P8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.Ent13Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.pause.PausePlayFragment;

/**
 * Eighth exercise screen; the end of its set and its right arrow both lead to PausePlayFragment.
 */
public class ExerciseFragment8 extends Fragment {
    String ejercicio;
    String desc;
    String gif;
    String video;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;

    /**
     * Seconds per set from Ent13Activity.timeSerie; it sizes the first timer and is the divisor
     * base for progress.
     */
    private int duration;
    /**
     * Read by every timer's onTick; either flag being true makes that tick call cancel() instead
     * of updating the view.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last observed remaining time in milliseconds; continue starts its new timer from this value,
     * which is 0 before the first tick.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    String ejercicioNext;




    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The ninth exercise's name is kept for the announcements made when this set ends and when
        // the right arrow is pressed.
        ejercicio = Ent13Activity.ejercicio08;
        desc =  Ent13Activity.desc08;
        gif =   Ent13Activity.gif08;
        video =  Ent13Activity.video08;
        ejercicioNext = Ent13Activity.ejercicio09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // The info listener passes these copies, made at view creation, to DetailActCls.
        final String tituloTemp = ejercicio;
        final String descTemp = desc;
        final String gifTemp = gif;
        final String videoTemp = video;
        //IMAGE TOOL HEIGHT
        ImageView toolImage = view.findViewById(R.id.ejer8);
        toolImage.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = toolImage.getLayoutParams();
        // This height is in pixels, not dp, and is set on the params object before the first
        // layout uses it.
        params.height= 100;
        LinearLayout infoButton = view.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kode, der ausgeführt wird, wenn das LinearLayout angeklickt wird


                gifImageView.stopAnimation();
                // Opening the details stops the countdown at its next tick, and the set stays
                // paused on return until continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", tituloTemp);
                intent.putExtra("desc", descTemp);
                intent.putExtra("gif", gifTemp);
                intent.putExtra("video", videoTemp);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The parse fails with NumberFormatException on non-numeric text; a value of 0 would make
        // the progress division by duration * 10 throw.
        duration = Integer.parseInt(Ent13Activity.timeSerie);

        ImageView btnContinue = view.findViewById(R.id.continuar);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue the countdown timer

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The old timer has already cancelled itself, so resuming means a new timer for
                // timeRemaining milliseconds, started only after both flags are cleared.
                long millisLeft = timeRemaining;
                new CountDownTimer(millisLeft, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update your UI with the remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Worked example: duration 40 gives a divisor of 400, so 10000 ms left
                            // shows progress 25, a quarter of the set remaining.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancel the countdown timer
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();


                // The "voz" key defaults to true, so the voice cue plays unless the user turned it
                // off.
                if(sharedPref.getBoolean("voz", true)){
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }


            }

        });

        ImageView btnPause = view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause the countdown timer

                gifImageView.stopAnimation();

                if(sharedPref.getBoolean("voz", true)){
                    String weiter = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(weiter);
                }



                // The countdown stops at the timer's next tick, about 100 ms later at most, and
                // timeRemaining keeps the value from the last active tick.
                isPaused = true;
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigate to a new fragment
                isPaused = true;
                // Both flags are set so the running timer cancels on its next tick instead of
                // counting on after the screen is swapped.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String temp1 = getResources().getString(R.string.pausa);
                    String temp2 = ejercicio;
                    // Names the current exercise before P8 is shown.
                    ttsManager.initQueue(temp1 + temp2);
                }
                Fragment newFragment = new P8();
                loadFragment(newFragment);
            }
        });
        ImageView rigth = view.findViewById(R.id.right);
        rigth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigate to a new fragment
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String temp1 = getResources().getString(R.string.pausa);
                    String temp2 = ejercicioNext;
                    // The right arrow names the ninth exercise, the same announcement as at the
                    // end of the set, then moves to PausePlayFragment.
                    ttsManager.initQueue(temp1 + temp2);
                }
                Fragment newFragment = new PausePlayFragment();
                loadFragment(newFragment);
            }
        });


        // These must be assigned before the first countdown below starts, since its ticks write to
        // them; the bar is rotated 180 degrees so it is drawn mirrored.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        //TTS
        ttsManager = new TTSManager();
        // Initialize TTS
        ttsManager.init(getContext());

        // Set the duration of the countdown timer to the desired length in milliseconds
        long millisInFuture = duration * 1000;

        // Start the countdown timer
        new CountDownTimer(millisInFuture, 100) {
            // The initial timer runs duration * 1000 ms, 100 ms per tick; the text shows truncated
            // seconds, e.g. 2999 ms displays 2.
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update your UI with the remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancel the countdown timer
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The initial timer and any timer made by continue both finish here.
                onCountdownFinish();
            }
        }.start();



        return view;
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
        // Going to the background freezes the set at its next tick; onStart only restarts the gif
        // animation.
        isPaused = true;
    }

    /**
     * The bar is forced to 0, since the final tick may have left a small value. The whistle plays
     * unless "pito" is false, then the next exercise is announced before PausePlayFragment takes
     * over.
     */
    private void onCountdownFinish(){
        // To stop the progress at 0 at the finish
        progressBar.setProgress(0);

        // Switch to a new fragment when the countdown timer finishes

        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz", true)){
            String temp1 = getResources().getString(R.string.pausa);
            String temp2 = ejercicioNext;
            ttsManager.initQueue(temp1 + temp2);
        }

        Fragment newFragment = new PausePlayFragment();
        loadFragment(newFragment);


    }


    /**
     * Swaps the host activity's content_main container; it needs an attached fragment, because
     * getActivity() is used directly.
     */
    public void loadFragment(Fragment fragment) {
        // Load the new fragment into the container view
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }



}
