/*
 * Runs one timed exercise screen for a workout day. It reads the second exercise's name,
 * description, animation and video from Dia02ActTime, plays the animation, and counts the set time
 * down on a label and a progress bar. The isPaused and isCanceled flags are shared by the first
 * timer, any timer restarted by continuar, and every button handler, and each tick checks them
 * before updating views. Every exit (left, right or the countdown ending) goes through
 * loadFragment, which swaps P2 or P3 into content_main. Spoken cues and the whistle follow the
 * "voz" and "pito" preferences, both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M2 extends Fragment {

    /**
     * ejercicio is this exercise's name and ejercicioNext is the name announced when moving
     * forward; all five are copied from Dia02ActTime statics in onCreateView.
     */
    String ejercicio, desc, gif,video, ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * A button never stops a timer directly; the running timer sees one of these flags on its next
     * tick and calls cancel() itself.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick, which continuar restarts from; it stays 0
     * until the first tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Set length in seconds, parsed from Dia02ActTime.timeSerie, and also the divisor that scales
     * the remaining time to a 0–100 progress value.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia02ActTime.ejercicio02;
        desc = Dia02ActTime.desc02;
        gif = Dia02ActTime.gif02;
        video = Dia02ActTime.video02;
        ejercicioNext = Dia02ActTime.ejercicio03;

        TextView title = rootView.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide only loads the gif into the view; starting and stopping it is done through
        // gifImageView in the handlers and lifecycle methods.
        Glide.with(this).load(gif).into(gifImageView);

        // Copy the final values to a local variable
        final String intentShow = ejercicio;
        final String intentDesc = desc;
        final String intentGif = gif;
        final String intentVideo = video;

        ImageView equipo = rootView.findViewById(R.id.ejer2);
        equipo.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels and is set on the layout params before the view is first laid
        // out, so it applies on the first layout pass.
        equipo.getLayoutParams().height = 100;

        LinearLayout infoDetail = rootView.findViewById(R.id.info);
        infoDetail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pauses the countdown while the detail screen is open; coming back does not clear
                // the flag, so the user must tap continuar to resume.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", intentShow);
                intent.putExtra("desc", intentDesc);
                intent.putExtra("gif", intentGif);
                intent.putExtra("video", intentVideo);

                startActivity(intent);
            }
        });

        // get a reference to the SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());

        // Integer.parseInt throws NumberFormatException unless timeSerie holds a plain whole
        // number, for example "30" for a 30-second set.
        duration = Integer.parseInt(Dia02ActTime.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the saved timeRemaining rather than the full duration, so a set
                // paused with 12400 ms left resumes at 12400 ms. The flags are cleared first so
                // the new timer's first tick is not cancelled at once.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates, so 29950 ms shows as 29.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the remaining time to a percentage: with duration 30 the
                            // divisor is 300, so 30000 ms gives 100 and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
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

                // The preference is read on every tap, so a change takes effect at once; the
                // default true keeps speech on when the key was never saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String messageToRead = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(messageToRead);
                }
            }
        });


        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String messageToRead =getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(messageToRead);
                }

                // The pause takes effect on the running timer's next tick, and timeRemaining keeps
                // the last value that timer recorded.
                isPaused = true;

            }
        });

        ImageView leftButton = rootView.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // stop the countdown timer
                isPaused = true;
                // Both flags are set before the swap so that a timer still ticking cancels itself
                // instead of updating the views of a replaced fragment.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the pausa string with this exercise's name appended directly, with no
                    // separator between them.
                    String messageToRead =getResources().getString(R.string.pausa)+ejercicio;
                    ttsManager.initQueue(messageToRead);
                }

                loadFragment(new P2());
            }
        });

        ImageView rigthButton = rootView.findViewById(R.id.right);
        rigthButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // stop the countdown timer
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the next exercise, the same message onCountdownFinish speaks when
                    // the set ends normally.
                    String messageToRead =getResources().getString(R.string.pausa)+ejercicioNext;
                    ttsManager.initQueue(messageToRead);
                }

                loadFragment(new P3());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the falling progress value empties the bar from the opposite end.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        // Created after the listeners are attached but before the view is returned, so it exists
        // before any tap can reach initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // duration * 1000 converts seconds to milliseconds in int arithmetic, and the 100 ms
        // interval updates the label and bar about ten times a second.
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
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

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation whenever the fragment becomes visible again, for example after
        // returning from the detail screen; the countdown stays paused.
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
        // Marks the countdown paused when the fragment leaves the foreground, so the timer stops
        // on its next tick instead of running in the background.
        isPaused = true;
    }

    /**
     * Called when a timer reaches zero. It empties the bar, plays the whistle and speaks the next
     * exercise if those preferences allow, then moves to P3 exactly as the right button does.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(this.getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String messageToRead =getResources().getString(R.string.pausa)+ejercicioNext;
            ttsManager.initQueue(messageToRead);
        }

        loadFragment(new P3());
    }

    /**
     * All three exits use this method. It needs getActivity() to be non-null, so it works only
     * while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
