/*
 * Drives the countdown screen for the fourteenth exercise of a workout. It reads this exercise's
 * details and the next exercise's name from static fields of Ent10Activity, shows the title and
 * GIF, and ticks a countdown of timeSerie seconds every 100 ms. The timers share isPaused,
 * isCanceled and timeRemaining with the button handlers: a set flag makes the ticking timer cancel
 * itself, and continue starts a new timer from the saved time. Navigation goes through
 * loadFragment: left shows P14, while right or the end of the countdown shows P15. Voice and
 * whistle cues depend on the voz and pito preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10.Ent10Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent10.p.P15;

public class M14 extends Fragment {

    /**
     * GIF preview; runs from onStart and continue, halted by pause, onStop, onPause and the info
     * panel.
     */
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    /**
     * Whole seconds per exercise from timeSerie; sets the first timer's length and the progress
     * scale.
     */
    private int duration;
    /**
     * Read on every tick; while true, the ticking timer cancels itself, and only continue resets
     * it.
     */
    private boolean isPaused = false;
    /**
     * Raised by navigation so the old timer stops updating this screen once it is replaced.
     */
    private boolean isCanceled = false;
    private TextView textView;
    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;
    /**
     * Time left at the last active tick, used as the length of the timer continue creates; 0
     * before the first tick.
     */
    private long timeRemaining = 0;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Copies the data for exercise 14 and the name of exercise 15 once, at view creation.
        ejercicio = Ent10Activity.ejercicio14;
        desc = Ent10Activity.desc14;
        gif = Ent10Activity.gif14;
        video = Ent10Activity.video14;
        ejercicioNext = Ent10Activity.ejercicio15;

        TextView titleText = view.findViewById(R.id.titulo);
        titleText.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Captured by the info listener and sent as intent extras.
        String title = ejercicio;
        String desc1 = desc;
        String gif1 = gif;
        String video1 = video;

        // Puts ic_tool_8 on the ejer14 view with a 100-pixel height, applied when the view is
        // first laid out.
        ImageView imageViewCandle = view.findViewById(R.id.ejer14);
        imageViewCandle.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams1 = imageViewCandle.getLayoutParams();
        layoutParams1.height = 100;

        LinearLayout description = view.findViewById(R.id.info);
        description.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the details after pausing; the countdown stays paused after returning
                // until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                // Sent under the extra keys titulo, desc, gif and video.
                Intent intent1 = new Intent(getContext(), DetailActCls.class);
                intent1.putExtra("titulo", title);
                intent1.putExtra("desc", desc1);
                intent1.putExtra("gif",gif1);
                intent1.putExtra("video", video1);
                startActivity(intent1);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timeSerie makes parseInt throw NumberFormatException.
        duration =Integer.parseInt(Ent10Activity.timeSerie);

        ImageView change = view.findViewById(R.id.continuar);
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets both flags before the new timer starts, so its first tick is not
                // cancelled.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Create a new CountDownTimer with the remaining time
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100){
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Same checks as the initial timer, so pause and navigation stop a resumed
                        // timer too.
                        if (!isPaused && !isCanceled) {
                            // Update the TextView with the remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update the progress bar
                            int progress = (int) (millisUntilFinished / (duration *10));
                            // Progress runs from 100 toward 0. With duration 45, 45000 ms / 450
                            // gives 100 and 9000 ms gives 20.
                            progressBar.setProgress(progress);

                            // Save the remaining time
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Reached on the first tick after pause or navigation; the saved
                            // timeRemaining is left as it was.
                            cancel();

                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();

                    }
                };
                countDownTimer.start();

                // The sn_weiter cue plays when voz is true or unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn);
                }
            }
        });

        ImageView cambio = view.findViewById(R.id.pausa);
        cambio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn);
                }
                // Stops the timer on its next tick, at most one 100 ms step later.
                isPaused = true;
            }
        });

        ImageView cambioLeft = view.findViewById(R.id.left);
        cambioLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Both flags make the running timer cancel itself on its next tick instead of
                // drawing on a replaced fragment.
                isPaused = true;
                isCanceled = true;

                // Spoken text is the pausa string directly joined to this exercise's name.
                if (sharedPref.getBoolean("voz", true)) {
                    // Get the string resources
                    String sn = getResources().getString(R.string.pausa);

                    // Concatenate the strings
                    String concatenatedString = sn+ejercicio;

                    // Play the concatenated string
                    ttsManager.initQueue(concatenatedString);
                }

                // Load the fragment
                loadFragment(new P14());
            }
        });

        ImageView cambioRigth = view.findViewById(R.id.right);
        cambioRigth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // Same stop sequence as the left button, but it announces exercise 15 and shows
                // P15.
                isPaused = true;
                isCanceled = true;

                // Voice cue only when voz is on or absent.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.pausa);


                    // Concatenate the strings
                    String concatenatedString = sn+ejercicioNext;

                    // Play the concatenated string
                    ttsManager.initQueue(concatenatedString);
                }

                // Load the fragment
                loadFragment(new P15());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the shrinking value drains the bar mirrored.
        progressBar.setRotation(180);


        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Ready before the first timer starts, so onCountdownFinish can use it.
        ttsManager.init(getContext());

        // Set up the CountDownTimer
        long exerciseTimeInMillis = duration * 1000; // Convert to milliseconds
        // First timer covers the whole exercise, for example 45000 ms when timeSerie is 45.
        CountDownTimer countDownTimer = new CountDownTimer(exerciseTimeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A set flag makes the timer cancel instead of updating, so only unpaused time
                // reaches timeRemaining.
                if (!isPaused && !isCanceled) {
                    // Update the TextView with the remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update the progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // The label above truncates to whole seconds, so 8999 ms shows 8.
                    progressBar.setProgress(progress);

                    // Save the remaining time
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();

                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();

            }

        };
        // Counting starts as soon as the view is built, before onStart runs.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        // Runs on each visible start even when the countdown is paused.
        super.onStart();
        // Restart the GIF animation when the fragment is visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the GIF animation when the fragment is no longer visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Also pauses the countdown, so leaving the app needs continue afterwards.
        gifImageView.stopAnimation();
        isPaused = true;
    }


    /**
     * Runs on a timer's onFinish. It zeroes the bar, plays the optional whistle, speaks the next
     * exercise's name if enabled, then shows P15.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // Reproduce the whistle sound if enabled.
        if (sharedPref.getBoolean("pito", true)) {
            // Whistle plays unless pito is false.
            SoundPool.playWhistle(getContext());
        }

        // Reproduce the voice message if enabled.
        if (sharedPref.getBoolean("voz", true)) {
            // Get the string resources
            String sn = getResources().getString(R.string.pausa);

            // Concatenate the strings
            String concatenatedString = sn+ejercicioNext;

            // Play the concatenated string
            ttsManager.initQueue(concatenatedString);
        }

        // Moves to P15 regardless of which sound preferences are on.
        loadFragment(new P15());
    }

    /**
     * Swaps the fragment in the activity's content_main. getActivity() is null after detach, and
     * commit applies the change later.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
