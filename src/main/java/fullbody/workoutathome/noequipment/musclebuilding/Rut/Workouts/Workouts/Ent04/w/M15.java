/*
 * Runs the timed screen for exercise 15 of the Ent04 workout, using the title, description, gif
 * and video held in static fields of Ent04Activity. A countdown of timeSerie seconds ticks every
 * 100 ms and refreshes a seconds label and a progress bar. Pause, info, the left button and
 * onPause stop it through the shared isPaused and isCanceled flags, which every running timer
 * checks on each tick. Continue builds a fresh timer from the saved timeRemaining. When a timer
 * runs out, onCountdownFinish announces the end and swaps in MFinal through loadFragment; the left
 * button swaps in P15, and the right button is hidden.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.Ent04Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.exercise.MFinal;

public class M15 extends Fragment {

    /**
     * Shared by the lifecycle callbacks, the listeners and onCountdownFinish, which all start or
     * stop its animation.
     */
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Assigned in onCreateView after the listeners are attached but before any of them can fire;
     * every spoken cue goes through it.
     */
    private TTSManager ttsManager = null;
    /**
     * Filled from Ent04Activity statics each time the view is created; gif is the source handed to
     * Glide.
     */
    String ejercicio, gif, video, desc;
    /**
     * Set by pause, info, left and onPause; the next tick of a running timer sees it and calls
     * cancel() instead of updating the display.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left button, together with isPaused; continue clears both.
     */
    private boolean isCanceled=false;
    /**
     * Exercise length in seconds; it also scales the progress value in each tick.
     */
    private int duration;
    /**
     * Milliseconds left as of the last tick that updated the display, and the starting point for
     * continue. It stays 0 until the first such tick, so continue pressed before then builds a 0
     * ms timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once per view creation, so later changes to these statics are not seen until the
        // view is rebuilt.
        ejercicio=Ent04Activity.ejercicio15;
        desc=Ent04Activity.desc15;
        gif=Ent04Activity.gif15;
        video=Ent04Activity.video15;

        // cargar todo info ejercicio

        TextView textview = (TextView) rootView.findViewById(R.id.titulo);
        textview.setText(ejercicio);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif).into(gifImageView);

        // Final copies for the info listener, so the detail screen gets the values read here.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // Marks R.id.ejer15 with ic_tool_8 and a height of 100 px; the params object is changed in
        // place before the first layout.
        ImageView imageView = (ImageView) rootView.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = 100;

        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.info);
        // Stops the gif and pauses the timer without setting isCanceled; after returning, the user
        // resumes with continue.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // DetailActCls receives the four values under the keys titulo, desc, gif and
                // video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Holds the "voz" and "pito" switches that gate the spoken cues and the whistle; both read
        // as true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // timeSerie must hold a decimal integer, or Integer.parseInt throws NumberFormatException.
        duration = Integer.parseInt(Ent04Activity.timeSerie);

        ImageView startImageView = rootView.findViewById(R.id.continuar);
        startImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Iniciar la animación del GIF
                gifImageView.startAnimation();
                // Both flags are cleared first, or the new timer would cancel itself on its first
                // tick.
                isPaused = false;
                isCanceled=false;
                // Resumes from the last displayed tick: paused at 12400 ms with duration 30, the
                // new timer starts at 12400 ms and the bar shows 12400 / 300 = 41.
                long timeTotal = timeRemaining;
                // A new timer object is made on each continue; its tick and finish logic match the
                // first timer built below.
                new CountDownTimer(timeTotal, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Whole seconds, truncated: 12400 ms shows 12.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share as 0 to 100: with duration 30, 15000 ms gives 15000
                            // / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        }
                    }

                    @Override
                    public void onFinish() {
                        // Same exit path as the first timer.
                        onCountdownFinish();
                    }
                }.start();

                // Speaks R.string.sn_weiter only when "voz" is on.
                if (sharedPref.getBoolean("voz", true)) {
                    String tts1 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(tts1);
                }
            }
        });

        ImageView stopImageView = rootView.findViewById(R.id.pausa);
        stopImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener la animación del GIF
                gifImageView.stopAnimation();

                // Cue is queued before the flag is set; the timer stops at its next tick, up to
                // 100 ms later.
                if (sharedPref.getBoolean("voz", true)) {
                    String tts1 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(tts1);
                }

                isPaused = true;
            }
        });

        ImageView leftImageView = rootView.findViewById(R.id.left);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags make the running timer cancel on its next tick instead of counting on
                // while this screen is replaced.
                isPaused = true;
                isCanceled=true;


                if (sharedPref.getBoolean("voz", true)) {
                    String tts1 = getResources().getString(R.string.pausa);
                    String tts2 = ejercicio;
                    // R.string.pausa and the exercise name are joined with no separator into one
                    // utterance.
                    ttsManager.initQueue(tts1 + tts2);
                }
                // Left replaces this screen with P15.
                Fragment fragment = new P15();
                loadFragment(fragment);
            }
        });

        ImageView RightImageView = rootView.findViewById(R.id.right);
        // Hidden, so this fragment leaves only by the left button or by a timer reaching
        // onCountdownFinish.
        RightImageView.setVisibility(View.GONE); // Ocultar el ImageView

        // Rotate the ProgressBar by 180 degrees
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotating 180 degrees mirrors the bar, so it fills from the opposite end.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);
        // Must exist before the first timer starts, since onCountdownFinish may speak through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Seconds to milliseconds: duration 30 gives 30000 ms, which is 300 ticks of 100 ms.
        long timeTotal = duration * 1000;
        // Starts while the view is built, so the exercise runs without pressing continue;
        // textView, progressBar and ttsManager are assigned above because its callbacks use them.
        CountDownTimer countDownTimer = new CountDownTimer(timeTotal, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                    if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
               onCountdownFinish();
            }

        };
        countDownTimer.start();

        // Return the inflated layout for the fragment
        return rootView;

    }


    @Override
    public void onStart() {
        super.onStart();
        // Animation restarts whenever the fragment is visible, even while the timer is paused.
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
        // Leaving the screen pauses the countdown; it resumes only through continue.
        isPaused = true;
    }

    /**
     * Resets the bar, shows the end label, stops the gif, plays the optional whistle and end cue,
     * then loads MFinal.
     */
    private void onCountdownFinish() {
        // Timer is finished
        progressBar.setProgress(0);
        // The label shows R.string.end instead of a number.
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        // "pito" counts as on when never set.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String tts1 = getResources().getString(R.string.end);
            ttsManager.initQueue(tts1);
        }
        Fragment fragment = new MFinal();
        loadFragment(fragment);
    }

    /**
     * Replaces whatever R.id.content_main of the host activity holds; with no back-stack entry,
     * Back does not return here, and commit() is applied asynchronously.
     */
    public void loadFragment(Fragment fragment) {

        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // Replace Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // Save the changes
        fragmentTransaction.commit();
    }

}
