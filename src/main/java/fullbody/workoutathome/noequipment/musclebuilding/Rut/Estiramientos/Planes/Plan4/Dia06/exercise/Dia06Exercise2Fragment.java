/*
 * Runs one timed step of a workout day. It reads the step's name, description, GIF and video from
 * static fields on Dia06, plays the GIF, and drives a seconds label and a rotated progress bar
 * from a CountDownTimer. The continue, pause, info, left and right controls share three fields
 * with every timer: isPaused, isCanceled and timeRemaining. Each tick reads the two flags and
 * saves the time left, so a new timer can resume from it. Voice prompts go through TTSManager and
 * a whistle through SoundPool, each behind a preference that defaults to on. Left, right and
 * countdown finish each leave through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.p.P3;

/**
 * One timed exercise screen of the Dia06 sequence: shows exercise 02 from Dia06, counts down
 * Dia06.timeSerie seconds, then replaces itself in content_main with P3.
 */
public class Dia06Exercise2Fragment extends Fragment {
    /**
     * Shared by the lifecycle callbacks and the click handlers: onStart plays it, while onStop,
     * onPause, the pause button and the info panel stop it.
     */
    private GifImageView gifImageView;
    /**
     * Assigned near the end of onCreateView, before the first timer starts; the click handlers and
     * onCountdownFinish read it, so any timer start must come after that assignment.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Step length in whole seconds, also used in the progress divisor duration*10, so it must be
     * nonzero.
     */
    private int duration;
    private SharedPreferences sharedPref;
    String ejercicio, desc, gif, video, ejercicioNext;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by the continue button, so
     * after returning from another screen the countdown stays halted until continue is tapped.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right; like isPaused, it makes a live timer cancel itself on its next
     * tick instead of updating views.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; the continue button builds a new
     * timer from this value, and it stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Slot 02 supplies this step's own data; ejercicioNext (slot 03) is only spoken in the
        // transition prompts.
        ejercicio = Dia06.ejercicio02;
        desc = Dia06.desc02;
        gif = Dia06.gif02;
        video = Dia06.video02;
        ejercicioNext = Dia06.ejercicio03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this) // Pass the current fragment as context
                .load(gif) // URL of the GIF
                .into(gifImageView); // ImageView to display the GIF



        // Effectively final locals that the anonymous info listener can capture, holding the
        // values as they were when the view was built.
        String titleText = ejercicio;
        String descText = desc;
        String gifUrl = gif;
        String videoUrl = video;

        // Marks the ejer2 slot of the shared layout with ic_tool_8 and edits its existing layout
        // params object in place, so the 100 px height applies when the view is first laid out.
        ImageView exer2=view.findViewById(R.id.ejer2);
        exer2.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = exer2.getLayoutParams();
        layoutParams.height = 100; // Set the desired height in pixels





        LinearLayout ll = view.findViewById(R.id.info);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop the animation
                gifImageView.stopAnimation();
                // Pauses before leaving for the detail screen; onPause sets the flag again, and
                // nothing clears it on return, so the countdown resumes only through continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);

            }
        });


        // Holds the "voz" (voice prompts) and "pito" (whistle) switches; both are read with
        // default true, so they are on unless stored as false.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());



        // Integer.parseInt throws NumberFormatException unless timeSerie is decimal integer text;
        // for example "30" gives 30 seconds.
        duration = Integer.parseInt(Dia06.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a new timer from timeRemaining rather than reusing the old one, which
                // cancelled itself after seeing a flag set; clearing both flags first lets the new
                // timer's ticks update the views.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resume or start the countdown
                long remaining = Dia06Exercise2Fragment.this.timeRemaining;
                // Start the countdown timer
                new CountDownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The flags are checked once per tick, so a pause or navigation only takes
                        // effect at the next tick; the else branch cancels and leaves
                        // timeRemaining at the last value written.
                        if (!isPaused&&!isCanceled) {
                            // Update UI with the remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update the progress
                            int progress = (int) (millisUntilFinished / (duration*10));
                            // Integer division scales the time left to 0–100: with duration 30 the
                            // divisor is 300, so 30000 ms gives 100 and 14950 ms gives 49.
                            progressBar.setProgress(progress);

                            // Save the remaining time
                            timeRemaining = millisUntilFinished;
                        }
                        else {
                            // Timer is paused, cancel the current countdown
                            cancel();

                        }
                    }

                    @Override
                    public void onFinish() {
                        // Countdown finished, handle completion here
                        onCountdownFinish();
                    }
                }.start();
                // Play sound
                if (sharedPref.getBoolean("voz",true)) {
                    // Spoken only when "voz" is on; the text comes from the sn_weiter resource.
                    String whatToSay = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(whatToSay);
                }

            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)) {
                    // Play sound
                    String whatToSay = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(whatToSay);
                }

                // The running timer notices this on its next tick and cancels itself; the value it
                // saved last is where continue will resume.
                isPaused = true; // Paused

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before navigating, so a timer still ticking stops touching
                // this fragment's views; the prompt is the pausa string joined directly to this
                // step's own name, then P2 replaces this screen.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    // Play sound
                    String whatToSay = getResources().getString(R.string.pausa);
                    String whatToSay2 = ejercicio;
                    ttsManager.initQueue(whatToSay+whatToSay2);
                }
                loadFragment(new P2());

            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as left, but the prompt names the next step and the target is P3, the same
                // screen that countdown completion opens.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    // Play sound
                    String whatToSay = getResources().getString(R.string.pausa);
                    String whatToSay2 = ejercicioNext;
                    ttsManager.initQueue(whatToSay+whatToSay2);
                }
                loadFragment(new P3());
            }
        });

        // These views must be assigned before the initial timer below starts, because onTick
        // writes to them.
        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn, so the bar is drawn mirrored and empties toward the opposite end as
        // progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);



        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Computed in int and then widened; 30 seconds gives 30000.
        long durationInMillis = duration * 1000; // Convert to milliseconds
        // Start the countdown timer
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused&&!isCanceled) {
                    // Update UI with the remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update the progress
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);

                    // Save the remaining time
                    timeRemaining = millisUntilFinished;
                }
                else {
                    // Timer is paused, cancel the current countdown
                    cancel();

                }
            }

            @Override
            public void onFinish() {
                // Countdown finished, handle completion here
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        // Resumes only the GIF; isPaused is left as it is, so the countdown is not restarted here.
        super.onStart();
        // Start the animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the animation
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Stop the animation
        gifImageView.stopAnimation();
        // Leaving the foreground halts the countdown at its next tick.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Sets the bar to empty explicitly instead of relying on the value from the last tick.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito",true)) {
            // Play sound
            SoundPool.playWhistle(getContext()); // Play the sound
        }


        if (sharedPref.getBoolean("voz",true)) {
            // Play sound
            String whatToSay = getResources().getString(R.string.pausa);
            String whatToSay2 = ejercicioNext;
            ttsManager.initQueue(whatToSay+whatToSay2);
        }
        // Runs after the whistle and prompt have been queued, so the sound is requested before
        // this screen is replaced.
        loadFragment(new P3());
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the content_main contents without adding to the back stack, so Back does not
        // return here; the fragment must still be attached, since getActivity() is used, and
        // commit() schedules the change rather than applying it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
