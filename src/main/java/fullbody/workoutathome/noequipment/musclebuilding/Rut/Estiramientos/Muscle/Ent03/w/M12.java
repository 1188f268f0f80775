/*
 * Presents the exercise held in the M03Act fields numbered 12 as a countdown screen and hands off
 * to a new P13 when the countdown ends. The view shows the title and Glide-loaded GIF; a
 * CountDownTimer of timeSerie seconds drives the remaining-seconds label and a rotated progress
 * bar. The isPaused and isCanceled flags are shared between the controls, onPause and the tick
 * handlers, and a running timer cancels itself on the next tick after either flag is set. Continue
 * starts a new timer from the saved timeRemaining. Left reloads a new P12 and right jumps to a new
 * P13, with spoken cues gated by the "voz" preference.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.M03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.p.P13;

public class M12 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Series duration in seconds; any change to it also changes the progress scaling in the tick
     * handlers.
     */
    private int duration;
    private SharedPreferences sharedPref;
    String ejercicio,desc,gif,video;
    String ejercicioNext;
    private TTSManager ttsManager = null;
    /**
     * Checked on each 100 ms tick; once set, the running timer cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only when navigating away; continue resets it.
     */
    private boolean isCanceled = false;

    /**
     * Holds the milliseconds left at the last unpaused tick, used as the length of the next timer
     * started by continue.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The exercise being run reads the fields numbered 12, and ejercicioNext reads the field
        // numbered 13 for the end-of-count announcement.
        ejercicio = M03Act.ejercicio12;
        desc = M03Act.desc12;
        gif = M03Act.gif12;
        video = M03Act.video12;

        ejercicioNext = M03Act.ejercicio13;
        TextView t = view.findViewById(R.id.titulo);
        t.setText(ejercicio);




        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        // These locals freeze the exercise data for the info listener, which sends them to
        // DetailActCls.
        String title = ejercicio;
        String desc1 = desc;
        String gif1 = gif;
        String video1 = video;

        // Marks the ejer12 indicator with the new icon and a 100-pixel height.
        ImageView ejer = (ImageView) view.findViewById(R.id.ejer12);
        ejer.setImageResource(R.drawable.ic_tool_8); // set new image here
        ejer.getLayoutParams().height = 100; // set new height here

        // Handle touch event here
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                // The info tap pauses first, so the count is still stopped when the detail
                // activity returns; continue resumes it.
                gifImageView.stopAnimation();

                // Pause the countdown timer
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);

                startActivity(intent);
            }
        });



        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must be a valid positive integer string; otherwise parsing fails or the tick
        // division hits a zero divisor.
        duration = Integer.parseInt(M03Act.timeSerie);

        ImageView cont = (ImageView)view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Resume the GIF animation
                gifImageView.startAnimation();

                // Clearing both flags lets the new timer's ticks pass the check instead of
                // cancelling straight away.
                isPaused = false;
                isCanceled = false;

                // Restart the countdown timer
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress in hundredths of the full time: duration 60 with 45000 ms
                            // left gives 45000 / 600 = 75.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            // Updating only while unpaused means a pause freezes the resume point
                            // at the last live tick.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The flags are the only handle on this timer, so it cancels itself
                            // here.
                            cancel();
                        }
                    }
                    public void onFinish() {
                        // Call the onCountdownFinish() method
                        onCountdownFinish();
                    }
                }.start();


                // Voice cues are skipped only if "voz" has been saved as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(s);
                }

            }
        });

        // Find the pause button in the layout file
        ImageView pauseButton = (ImageView)view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stop the GIF animation
                gifImageView.stopAnimation();

                // Announces the pause, then raises the flag that stops the timer on its next tick.
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(s);
                }

                // Pause the countdown timer
                isPaused = true;
            }
        });




        ImageView left = (ImageView)view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags stop the running timer before the fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.pausa);
                    String s1= ejercicio;
                    // No separator is added between the pause text and the name.
                    ttsManager.initQueue(s+s1);
                }

                // Left reloads a new P12.
                loadFragment(new P12());
            }
        });


        // Right jumps to a new P13 without waiting for the count to finish.
        ImageView right = (ImageView)view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.pausa);
                    String s1 = ejercicioNext;
                    ttsManager.initQueue(s+s1);
                }

                loadFragment(new P13());
            }
        });



        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated by 180 degrees so the falling progress value empties the bar from the far side.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Initialised before the first timer starts; the listeners that use it can only fire after
        // onCreateView returns.
        ttsManager.init(getContext());

        // A timeSerie of 45 would give 45000 ms at 100 ms per tick.
        int millisInFuture = duration * 1000;
        int countDownInterval = 100;

        // The count starts while the view is still being built.
        new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                // Call the onCountdownFinish() method
                onCountdownFinish();
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        // Restarts only the GIF after the fragment becomes visible again; the count keeps whatever
        // flag state it had.
        super.onStart();
        // Start the GIF animation
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        // Stop the GIF animation
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        // Setting isPaused here means the count stays stopped until the user presses continue.
        super.onPause();
        // Pause the GIF animation
        gifImageView.stopAnimation();
        // Pause the countdown timer
        isPaused = true;
    }




    /**
     * Reached when a timer runs to its end without a flag stopping it.
     */
    private void onCountdownFinish() {
        // Reset the progress bar to 0
        progressBar.setProgress(0);

        // The whistle is on by default, read from "pito" with a default of true.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            // Speaks the pause text followed directly by the next exercise name.
            String s1 = getResources().getString(R.string.pausa);
            String s2 = ejercicioNext;
            ttsManager.initQueue(s1+s2);
        }

        // Advances to a new P13, matching the right button.
        loadFragment(new P13());
    }




    /**
     * Replaces the contents of R.id.content_main in the host activity; it must run while the
     * fragment is attached to an activity.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // The change is applied asynchronously once the transaction is committed.
        fragmentTransaction.commit(); // save the changes
    }



}
