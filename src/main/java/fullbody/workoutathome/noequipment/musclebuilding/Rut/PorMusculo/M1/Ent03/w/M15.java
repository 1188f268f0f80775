/*
 * Drives the timed screen for the fifteenth exercise, the last one this routine shows. It loads
 * that exercise's text, gif and video from M1_3Activity's static fields, starts a countdown of
 * timeSerie seconds at once, and lets pause, info and onPause stop it through the isPaused flag,
 * which the timer checks on each tick. Continue restarts from the stored timeRemaining, the left
 * arrow reloads a new P15, and the right arrow is hidden. When the countdown ends, the screen
 * shows and optionally speaks the end text, then hands content_main to a new MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.M1_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.p.P15;

/**
 * Holds its own pause state and remaining time, so each newly created instance counts the full
 * duration again.
 */
public class M15 extends Fragment {
    private TTSManager ttsManager = null;
    /**
     * No next-exercise name is kept here, because the finish step announces the end text instead.
     */
    String ejercicio,desc,gif,video;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Checked by each tick of the active timer; once true, that timer cancels itself, so pause
     * takes effect within about 100 ms.
     */
    private boolean isPaused = false;
    private int duration; // duration of the countdown in seconds
    /**
     * Only the left arrow raises it, keeping the old timer from updating views after the swap;
     * continue resets it.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last active tick, which continue feeds to its new timer; it
     * is 0 until the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Read once when the view is created, so the screen keeps these values for its lifetime.
        ejercicio = M1_3Activity.ejercicio15;
        desc = M1_3Activity.desc15;
        gif = M1_3Activity.gif15;
        video = M1_3Activity.video15;
        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif asynchronously; the lifecycle methods and buttons control playback.
        Glide.with(this).load(gif).into(gifImageView);
        // These copies go into the detail intent as its four extras.
        String title = ejercicio;
        String description = desc;
        String gifUrl = gif;
        String videoUrl = video;

        // cambiar icono de implemento a usar
        ImageView tool =   view.findViewById(R.id.ejer15);
        tool.setImageResource(R.drawable.ic_tool_8);
        int hei = 100; // icon height
        // Fixes the icon at 100 pixels tall by editing its layout params before layout.
        tool.getLayoutParams().height = hei;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown pauses while the detail screen is shown and does not restart by
                // itself afterwards.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",title);
                intent.putExtra("desc", description);
                intent.putExtra("gif",gifUrl);
                intent.putExtra("video",videoUrl);
                startActivity(intent);
            }
        });
        // Cues consult "voz" and "pito" at the moment they fire, treating a missing key as true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timeString = M1_3Activity.timeSerie;
        // Parsed as whole seconds; text that is not an integer throws NumberFormatException here.
        duration = Integer.parseInt(timeString);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Continues from the last saved value: with duration 45 and 12300 ms saved, the
                // new timer's first tick shows 12 and progress 12300 / 450 = 27.
                long millisUntilFinished = timeRemaining;
                new CountDownTimer(millisUntilFinished, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A later pause or arrow press cancels this timer the same way as the
                        // first one.
                        if (!isPaused && !isCanceled) {
                            // update the TextView
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // update the ProgressBar
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            // The progress value is the percentage of the full duration still
                            // left, truncated by integer division.
                            progressBar.setProgress(progress);
                            // Saved only on active ticks, so the value survives a cancel
                            // unchanged.
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    // The resume cue plays only when voice is enabled, after the timer has
                    // started.
                    ttsManager.initQueue(text);
                }
            }
        });


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                // Raising the flag makes the running timer cancel on its next tick, keeping
                // timeRemaining for continue.
                isPaused = true;
            }

        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags go up so the old timer cancels rather than running on after P15
                // replaces this screen.
                isCanceled = true;
                // TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String speak = ejercicio;
                    ttsManager.initQueue(text+speak);
                }
                // Reloads the previous exercise's screen as a new P15, announcing this exercise's
                // own name.
                loadFragment(new P15());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Hidden because no later exercise screen follows; the only way forward is the countdown
        // reaching zero.
        right.setVisibility(View.GONE);

        // rotation in progressbar
        progressBar = view.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the bar empties from the opposite end as progress falls.
        progressBar.setRotation(180);
        // Get the TextView
        textView = view.findViewById(R.id.timer);

        // initialize TTS
        ttsManager = new TTSManager();
        // ttsManager, progressBar and textView all exist before the timer below starts, since its
        // callbacks and the button handlers use them.
        ttsManager.init(getContext()); // initialize TTSManager

        // Create and start a new CountDownTimer for duration seconds
        new CountDownTimer(duration *1000, 100) {
            // Called at the 100 ms interval; the seconds label truncates, so 44900 ms shows 44.
            @Override
            public void onTick(long millisUntilFinished) {
                // Inactive ticks skip the view updates and only cancel, freezing the display at
                // the paused value.
                if (!isPaused && !isCanceled) {
                    // update the TextView
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // update the ProgressBar
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Reached only when the countdown runs out without a pause or arrow press.
                onCountdownFinish();

            }
        }.start();


        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // The gif restarts on each return to view, but the timer restarts only through continue.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Going into the background pauses the count through the shared flag.
        isPaused = true;
    }
    /**
     * Unlike the earlier screens, this finish step writes the end text to the timer label and
     * stops the gif before whistling, speaking the end text and loading MFinal.
     */
    private void onCountdownFinish() {
        // reset progress Bar
        progressBar.setProgress(0);
        textView.setText(R.string.end); // Set text in TextView
        gifImageView.stopAnimation(); // stop gif
        // PITO
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        // TTS
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.end);
            ttsManager.initQueue(text);
        }
        // load next fragment
        loadFragment(new MFinal());
    }
    /**
     * Puts the given fragment into content_main of the host activity; it needs the fragment to be
     * attached, because getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment)
    {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content_main container with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit queues the transaction to run asynchronously on the main thread.
        fragmentTransaction.commit(); // save the changes
    }

}
