/*
 * Runs one timed exercise screen: it shows the second exercise's name and animated GIF and counts
 * down from a length in seconds read from Dia27.timeSerie. Each tick updates the seconds label and
 * a progress bar. When the count ends it can whistle and speak the next exercise's name, then
 * swaps in a new P3 fragment. Pause, continue, info, back and next buttons share the isPaused,
 * isCanceled and timeRemaining fields with whichever timer is running. Each timer checks the two
 * flags on every tick and stops itself once either is set, and continue starts a fresh timer from
 * the saved time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.p.P3;

public class M2 extends Fragment {

    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Length of the exercise in whole seconds. It sets the first timer's length (duration * 1000
     * ms) and is also the divisor in the progress formula.
     */
    private int duration;
    private GifImageView gifImageView;

    /**
     * Set by the pause, info, back and next buttons and by onPause, and cleared only by continue.
     * A running timer stops itself on its first tick after this becomes true.
     */
    private boolean isPaused = false;

    /**
     * Set only by back and next, which leave this screen, and cleared again by continue.
     */
    private boolean isCanceled = false; // Tracks whether the timer is canceled

    /**
     * Written on every tick that runs, so after a pause it holds the last shown time. Continue
     * uses it as the new timer's length.
     */
    private long timeRemaining = 0; // Time remaining in milliseconds

    String ejercicio,ejercicioNext;
    String desc;
    String gif;
    String video;

    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio,container,false);
        // Read the exercise data from the day's static fields
        ejercicio = Dia27.ejercicio02;
        desc = Dia27.desc02;
        gif = Dia27.gif02;
        video = Dia27.video02;
        // The next exercise's name is read here so that finishing and the next button can announce
        // it.
        ejercicioNext = Dia27.ejercicio03;
        TextView name = view.findViewById(R.id.titulo);
        name.setText(ejercicio);
        gifImageView= view.findViewById(R.id.gifImageView);
        // Glide only loads the GIF into the view. Playback is started and stopped separately
        // through startAnimation and stopAnimation.
        Glide.with(this).load(gif).into(gifImageView);

        // These final locals capture the values as they are at this point, for the info listener
        // to send.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView img = view.findViewById(R.id.ejer2);
        // Only ejer2 gets this icon and the height of 100 below. M3 and M4 apply the same change
        // to ejer3 and ejer4.
        img.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = img.getLayoutParams();
        params.height = 100;

        LinearLayout info =  view.findViewById(R.id.info);

        // Stops the GIF and pauses the count before opening DetailActCls with four extras keyed
        // titulo, desc, gif and video.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        // Preferences are read again at each event, so changing the voz or pito switches affects
        // the next announcement or whistle without rebuilding the screen.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Integer.parseInt throws NumberFormatException if timeSerie is not integer text. For
        // example, "30" gives a 30 s count of 30000 ms.
        duration = Integer.parseInt(Dia27.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);

        // Clears both flags first, so the new timer's ticks are not stopped at once, and then
        // builds a new timer of timeRemaining ms. If no tick has run yet, timeRemaining is still 0
        // and the new timer has zero length.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false; // Resume the timer
                isCanceled = false; // Reset the cancel flag

                // Re-initialize the countdown timer with the remaining time
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The progress runs from 100 down to 0 over the count. With duration
                            // 30 the divisor is 300, so 30000 ms gives 100, 15000 ms gives 50 and
                            // 299 ms gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Update remaining time
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancel the timer if paused or canceled
                        }
                    }

                    public void onFinish() {
                        // Code to execute when the timer finishes
                        onCountdownFinish();
                    }
                }.start();

                // The voz switch defaults to true, so spoken prompts are on unless the user turned
                // them off.
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(s);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        // Sets only isPaused, so timeRemaining keeps the last ticked value and continue can resume
        // from it.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(s);
                }

                isPaused = true;
            }
        });

        ImageView back = view.findViewById(R.id.left);
        // Sets both flags so the running timer stops on its next tick and cannot call
        // onCountdownFinish. It then announces the pausa string joined to the current exercise's
        // name and shows a new P2.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.pausa);
                    String s1 = ejercicio;
                    ttsManager.initQueue(s+s1);
                }
                loadFragment(new P2());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        // Stops the timer the same way as back, announces the next exercise and shows a new P3,
        // the same target that finishing the count loads.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.pausa);
                    String s1 = ejercicioNext;
                    ttsManager.initQueue(s+s1);
                }
                loadFragment(new P3());
            }
        });


        // Get a reference to the ProgressBar and set the rotation angle

        progressBar = view.findViewById(R.id.progressBar);

        // Turning the bar by 180 degrees mirrors the direction in which it drains.
        progressBar.setRotation(180);

        // Get a reference to the TextView

        textView = view.findViewById(R.id.timer);

        // The button listeners above use ttsManager. This assignment still comes first, because
        // clicks are only delivered after onCreateView returns.
        ttsManager = new TTSManager();

        ttsManager.init(getContext());

        // Initialize the countdown timer with the desired duration

        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division drops the fraction, so 14900 ms shows as 14.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Update remaining time
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancel the timer if paused or canceled
                }
            }
            public void onFinish() {
                // Code to execute when the timer finishes
                onCountdownFinish();
            }
        }.start();

        return view;
    }


    public void onStart() {
        super.onStart();
        // This resumes only the animation. The count restarts only when continue is pressed.
        gifImageView.startAnimation(); // Start the GIF animation when the fragment becomes visible
    }

    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Stop the GIF animation when the fragment is no longer visible
    }

    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Stop the GIF animation when the fragment is paused
        // Leaving the screen also pauses the count, so the timer stops on its next tick and the
        // user must press continue on return.
        isPaused = true;
    }

    /**
     * Runs only when a timer ends with no flag set, because a flagged timer stops itself on a tick
     * first.
     */
    private void onCountdownFinish() {
        // Ensure the progress bar is updated to 0
        progressBar.setProgress(0);

        // The pito switch defaults to true, so the whistle plays unless it has been turned off.
        if (sharedPref.getBoolean("pito", true)) {
            // Play the whistle sound

            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String s = getResources().getString(R.string.pausa);
            String s1 = ejercicioNext;
            ttsManager.initQueue(s+s1);
        }

        // Moves on to the same fragment the next button shows.
        loadFragment(new P3());
    }

    /**
     * Replaces whatever is in content_main with the given fragment. It requires the fragment to be
     * attached, because getActivity() returns null otherwise.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit() schedules the change, so it runs after the current callback returns rather than
        // at once.
        transaction.commit();
    }
}
