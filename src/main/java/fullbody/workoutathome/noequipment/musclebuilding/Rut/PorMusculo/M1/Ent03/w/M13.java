/*
 * Runs one timed exercise screen. It reads the thirteenth exercise's title, description, gif and
 * video from static fields of M1_3Activity, shows the animation and counts down the seconds held
 * in M1_3Activity.timeSerie. Pause, info and onPause only set isPaused or isCanceled; the running
 * timer reads those flags on its next tick and cancels itself, leaving the last time left in
 * timeRemaining, which the continue button uses to start a fresh timer. When a timer finishes, or
 * an arrow is pressed, a new P13 or P14 replaces this fragment in content_main, with optional
 * whistle and spoken cues.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.p.P14;

/**
 * Each instance keeps its own flags and remaining time, so a newly loaded instance starts a full
 * countdown from duration.
 */
public class M13 extends Fragment {
    private TTSManager ttsManager = null;
    /**
     * Filled in onCreateView from M1_3Activity; ejercicioNext is only used in speech, as the name
     * announced before moving on.
     */
    String ejercicio,desc,gif,video,ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info and onPause; a running timer checks it on every tick and cancels itself
     * once it is true, so the count stops within about one 100 ms tick.
     */
    private boolean isPaused = false;
    private int duration; // duration of the countdown in seconds
    /**
     * Set by the arrow buttons so a timer left running cannot keep updating views after the
     * fragment is replaced; only continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while active; it starts at 0 and is the value
     * continue resumes from.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The static fields are read when the view is created, so later changes on M1_3Activity
        // reach this screen only when the view is built again.
        ejercicio = M1_3Activity.ejercicio13;
        desc = M1_3Activity.desc13;
        gif = M1_3Activity.gif13;
        video = M1_3Activity.video13;
        ejercicioNext = M1_3Activity.ejercicio14;
        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif asynchronously into the view; playback is started and stopped
        // separately with startAnimation and stopAnimation.
        Glide.with(this).load(gif).into(gifImageView);
        // These copies are what the info listener puts into the detail intent.
        String title = ejercicio;
        String description = desc;
        String gifUrl = gif;
        String videoUrl = video;

        // cambiar icono de implemento a usar
        ImageView tool =   view.findViewById(R.id.ejer13);
        tool.setImageResource(R.drawable.ic_tool_8);
        // The height goes straight into the layout params as 100 pixels, before the first layout
        // pass.
        int hei = 100; // icon height
        tool.getLayoutParams().height = hei;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing before leaving makes the timer cancel on its next tick while the detail
                // screen is open; on return the user must press continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",title);
                intent.putExtra("desc", description);
                intent.putExtra("gif",gifUrl);
                intent.putExtra("video",videoUrl);
                startActivity(intent);
            }
        });
        // Read at click and finish time: "voz" gates spoken cues and "pito" gates the whistle, and
        // both count as true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timeString = M1_3Activity.timeSerie;
        // The series length is whole seconds stored as text; a non-numeric value makes parseInt
        // throw NumberFormatException before the view is returned.
        duration = Integer.parseInt(timeString);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the time stored by the last active tick: pausing at 17400 ms starts
                // a new 17400 ms timer, and because the progress formula still divides by the full
                // duration, the bar carries on from where it stopped.
                long millisUntilFinished = timeRemaining;
                new CountDownTimer(millisUntilFinished, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Same guard as the first timer, so a later pause or arrow press cancels
                        // this timer as well.
                        if (!isPaused && !isCanceled) {
                            // update the TextView
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // update the ProgressBar
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            // Progress is the time left as hundredths of the full duration: with
                            // duration 30, 30000 / 300 gives 100 and 15000 / 300 gives 50, and
                            // integer division truncates.
                            progressBar.setProgress(progress);
                            // Stored only while active, so after a cancel it holds the value that
                            // was on screen when the user paused.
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
                    // The spoken cue is queued after the resumed timer has already started.
                    String text = getResources().getString(R.string.sn_weiter);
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

                // The timer sees this flag on its next tick and cancels, keeping timeRemaining for
                // continue.
                isPaused = true;
            }

        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the current timer cancels on its next tick rather than
                // running on after the replacement.
                isPaused = true;
                isCanceled = true;
                // TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String speak = ejercicio;
                    ttsManager.initQueue(text+speak);
                }
                // A new P13 replaces this screen, and the cue speaks this exercise's own name.
                loadFragment(new P13());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String speak = ejercicioNext;
                    ttsManager.initQueue(text+speak);
                }
                // Same outcome as a finished countdown: the cue names ejercicioNext and a new P14
                // replaces the screen.
                loadFragment(new P14());
            }
        });

        // rotation in progressbar
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees, so a falling progress value drains it from the opposite
        // end.
        progressBar.setRotation(180);
        // Get the TextView
        textView = view.findViewById(R.id.timer);

        // initialize TTS
        ttsManager = new TTSManager();
        // ttsManager, progressBar and textView are all assigned before the timer below starts,
        // because its callbacks and the click handlers use them.
        ttsManager.init(getContext()); // initialize TTSManager

        // Create and start a new CountDownTimer for duration seconds
        new CountDownTimer(duration *1000, 100) {
            // Each active tick shows whole seconds left, truncated: 29950 ms shows 29, and the
            // last second shows 0.
            @Override
            public void onTick(long millisUntilFinished) {
                // Once paused or canceled, the tick calls cancel() without touching the views, so
                // the last shown second and bar position stay put.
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
                // Reached only if no pause, info tap or arrow press cancelled the timer first.
                onCountdownFinish();

            }
        }.start();


        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // The gif resumes each time the fragment becomes visible, but the countdown stays stopped
        // until continue is pressed if onPause set isPaused.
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
        // Leaving the screen pauses the countdown through the shared flag, so it does not keep
        // running in the background.
        isPaused = true;
    }
    /**
     * Called from either timer's onFinish. It empties the bar, plays the whistle if "pito" is on,
     * speaks the pause text followed by the next exercise name if "voz" is on, then moves to P14.
     */
    private void onCountdownFinish() {
        // reset progress Bar
        progressBar.setProgress(0);
        // PITO
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        // TTS
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String speak = ejercicioNext;
            ttsManager.initQueue(text+speak);
        }
        // load next fragment
        loadFragment(new P14());
    }
    /**
     * Swaps the given fragment into content_main of the host activity; getActivity() is
     * dereferenced, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment)
    {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content_main container with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit schedules the replacement on the main thread instead of running it at once.
        fragmentTransaction.commit(); // save the changes
    }

}
