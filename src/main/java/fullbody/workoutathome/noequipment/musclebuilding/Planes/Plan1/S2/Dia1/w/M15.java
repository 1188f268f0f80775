/*
 * Runs the last timed exercise of the day, exercise 15, with its name, description, GIF and video
 * read from Dia01ActTime. As with the other exercise screens, a countdown starts when the view is
 * built, and the buttons and onPause steer it through the shared isPaused, isCanceled and
 * timeRemaining fields that each tick reads. There is no following exercise, so the next button is
 * hidden and only the previous button navigates, back to P15. When the countdown ends, the screen
 * shows and speaks the end string, plays the whistle if enabled, and replaces itself with MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1.exercise.MFinal;

public class M15 extends Fragment {

    /**
     * Exercise-15 data from Dia01ActTime; with no next exercise there is no ejercicioNext field.
     */
    String ejercicio, desc, gif, video;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Set duration in seconds, parsed from Dia01ActTime.timeSerie and used for the timer length
     * and the progress divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Checked by every tick; a timer cancels itself once either flag is set by a button or by
     * onPause.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Last unpaused millisecond count, the starting point for the timer the start button creates.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        this.ejercicio = Dia01ActTime.ejercicio15;
        this.desc = Dia01ActTime.desc15;
        this.gif = Dia01ActTime.gif15;
        this.video = Dia01ActTime.video15;

        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(this.ejercicio);

        gifImageView = v.findViewById(R.id.gifImageView);

        Glide.with(this)//must be an Activity or Fragment
                .load(this.gif)
                .into(gifImageView);

        // Captured by the info listener; they equal the fields as read above.
        String titu = this.ejercicio;
        String des = this.desc;
        String g = this.gif;
        String vi = this.video;

        ImageView ejer = (ImageView) v.findViewById(R.id.ejer15);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // Pixel height, so the icon's physical size varies with screen density.
        ejer.getLayoutParams().height = 100;


        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The detail activity is opened with the exercise paused, and the remaining time
                // is kept for resuming.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);

                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", vi);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt requires timeSerie to be a decimal integer and throws
        // NumberFormatException otherwise.
        duration = Integer.parseInt(Dia01ActTime.timeSerie);

        //start button
        ImageView cont = (ImageView) v.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();

                // Cleared before the new timer starts, since a tick that saw either flag would
                // cancel it immediately.
                isPaused = false;
                isCanceled = false;

                // Start the countdown with the remaining time
                final long timeToCount = timeRemaining;

                // Resumes from timeRemaining; for example, paused at 5,700 ms left, this timer
                // runs 5,700 ms and then finishes the workout through onCountdownFinish.
                CountDownTimer countDownTimer = new CountDownTimer(timeToCount, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // If the countdown has been paused or canceled, cancel the timer
                            cancel();
                        } else {
                            // Update the TextView to show the current time remaining

                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Gives a 0–100 figure: with duration 20 the divisor is 200, so 20,000
                            // ms gives 100 and 5,000 ms gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Update the remaining time
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                // Start the countdown
                countDownTimer.start();

                // Speech is gated by the "voz" preference, which defaults to true.
                if (sharedPref.getBoolean("voz", true)) {
                    String contin = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(contin);
                }


            }
        });

        //pause button
        ImageView pause = (ImageView) v.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                // Stops the countdown at its next tick; timeRemaining keeps the last value shown
                // so start can resume.
                isPaused = true;
            }
        });

        //Previous Button
        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancels the countdown, speaks the pausa string plus this exercise's name and
                // returns to P15.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String exe = ejercicio;
                    ttsManager.initQueue(pause + exe);
                }
                loadFragment(new P15());
            }
        });

        //Next Button
        ImageView right = v.findViewById(R.id.right);
        // As the final exercise there is nowhere to advance to, so the next button is removed from
        // the layout instead of wired.
        right.setVisibility(View.GONE);


        // Set up the progress bar
        progressBar = v.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the bar empties from the opposite side as the value drops.
        progressBar.setRotation(180);


        textView = v.findViewById(R.id.timer);

        // Assigned before any handler or timer callback can speak through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Starts the full-length countdown as soon as the view is created; timeSerie "20" gives
        // 20,000 ms.
        final CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // If the countdown has been paused or canceled, cancel the timer
                    cancel();
                } else {
                    // Update the TextView to show the current time remaining

                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Update the remaining time
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };

        // Start the countdown
        countDownTimer.start();


        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts; the countdown stays paused after onPause until the start button
        // is pressed.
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
        // The running timer cancels on its next tick while the fragment is in the background.
        isPaused = true;
    }

    /**
     * End of the workout, reached from either timer's onFinish: the bar is zeroed, the end string
     * replaces the seconds shown, and the GIF stops.
     */
    private void onCountdownFinish() {
        // Reset the progress bar to zero when the countdown is finished
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        // Speaks the end string alone, since there is no next exercise to announce.
        if (sharedPref.getBoolean("voz", true)) {
            String end = getResources().getString(R.string.end);
            ttsManager.initQueue(end);
        }
        // Moves to MFinal instead of another exercise screen.
        loadFragment(new MFinal());

    }

    /**
     * Replaces the content of the activity's content_main container and commits without adding to
     * the back stack; getActivity() is dereferenced, so the fragment must be attached.
     */
    public void loadFragment(Fragment fragment) {
        // Get the fragment manager
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        // Start a new fragment transaction
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Replace the current fragment with the new one
        transaction.replace(R.id.content_main, fragment);

        // Add the transaction to the queue
        transaction.commit();
    }

}
