/*
 * Runs the timed screen for the exercise stored in Tabata01Act's entries numbered 15, reading its
 * name, description, GIF and video from Tabata01Act's static fields. A timer ticking every 100 ms
 * checks isPaused and isCanceled and records timeRemaining, and a resume press builds a new timer
 * from that value. Unlike the screens with a next button, it hides the right button and its left
 * button swaps in a P15. When the count runs out it shows and speaks the end text, stops the GIF
 * and loads MFinal. Whistle and voice cues depend on the "pito" and "voz" preferences, which count
 * as on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent01.Tabata01Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent01.p.P15;

public class M15 extends Fragment {

    String ejercicio;
    String desc;
    String video;
    String gif;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Exercise length in seconds, parsed from Tabata01Act.timeSerie; it must be positive because
     * each tick divides by duration * 10.
     */
    private int duration;
    /**
     * Set by pause, left, info and onPause; every running timer cancels itself on the first tick
     * that sees it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left button; the resume button clears it.
     */
    private boolean isCanceled = false;
    /**
     * Last displayed remaining time in milliseconds, and the starting point of the next resume; it
     * is 0 until the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata, container, false);

        // Read once when the view is built, so Tabata01Act must hold these values before this
        // fragment is created.
        ejercicio = Tabata01Act.ejercicio15;
        desc = Tabata01Act.desc15;
        gif = Tabata01Act.gif15;
        video = Tabata01Act.video15;

        TextView description = view.findViewById(R.id.titulo);
        description.setText(ejercicio);

        // Initialize the GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);

        String Url = gif;

        // Load the GIF using Glide
        Glide.with(this).load(Url).into(gifImageView);

        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // Marks this exercise's own slot, ejer15, in the icon row that the shared layout holds,
        // with a new image and a height of 100 pixels.
        ImageView imageView15 = view.findViewById(R.id.ejer15);
        imageView15.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams10 = imageView15.getLayoutParams();
        layoutParams10.height = 100;

        // Call details
        LinearLayout infoLayout = view.findViewById(R.id.info);
        // The count is paused before the detail activity opens, and it does not restart when the
        // user comes back until resume is pressed.
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Get the SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        duration = Integer.parseInt(Tabata01Act.timeSerie);

        // Resume
        ImageView ivStart = view.findViewById(R.id.continuar);
        ivStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // A new timer from the recorded time, e.g. 8200 ms left at the pause gives a count
                // from 8200 ms to 0.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Pausing or leaving only sets flags, so this tick check is what stops the
                        // count; the display keeps its last value.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Update the TextView with the remaining time
                            textView.setText("" + String.valueOf(millisUntilFinished / 1000));

                            // Update the progressBar depending on the remaining time
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // The value set here is the percent of the duration left: with a
                            // duration of 30 the divisor is 300, so 9000 ms left gives 30. The
                            // text shows truncated seconds, so 9000 ms shows 9.
                            progressBar.setProgress(progress);

                            // Recording only displayed ticks makes resume continue from the value
                            // on screen.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // Check "voz"
                boolean voz = sharedPref.getBoolean("voz", true);
                // The voice preference is read on each press, so settings changes apply at once.
                if (voz) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }
            }
        });

        // Pause
        ImageView ivPause = view.findViewById(R.id.pausa);
        // The timer keeps running until its next tick sees isPaused.
        ivPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // Check "voz"
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }
                isPaused = true;
            }
        });

        // Reproducir anterior video
        ImageView ivLeft = view.findViewById(R.id.left);
        // Both flags are set so the running timer stops before this screen is replaced by a P15.
        // The spoken name is this screen's own ejercicio, the only exercise name it holds.
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Go to previous screen
                isPaused = true;
                isCanceled = true; // setting the flag to true

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String toSpeak = getResources().getString(R.string.pausa);
                    String toSpeak2 = ejercicio;
                    ttsManager.initQueue(toSpeak + toSpeak2);
                }
                loadFragment(new P15());
            }
        });

        // Last exercise: no next button
        ImageView ivRight = view.findViewById(R.id.right);
        // GONE takes the button out of the layout, so from here only the countdown's end moves the
        // routine on.
        ivRight.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it empty toward the other side as the progress value
        // falls.
        progressBar.setRotation(179 + 1);
        textView = view.findViewById(R.id.timer);

        // Created before the view is returned, so it exists before any click or timer callback can
        // use it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Set the duration of the timer in milliseconds
        long timerDuration = duration * 1000;

        // Start the countdown timer
        new CountDownTimer(timerDuration, 100) {
            // Starts counting as soon as the view is built, for duration * 1000 ms, e.g. 30000 ms
            // for a timeSerie of 30.
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Update the TextView with the remaining time
                    textView.setText("" + String.valueOf(millisUntilFinished / 1000));

                    // Update the progressBar depending on the remaining time
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the count stays stopped until resume is pressed.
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
        // Leaving the foreground pauses the count as well as the GIF.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Ends the routine instead of announcing a next exercise. It writes the end string over
        // the timer text, stops the GIF, whistles and speaks that string as the preferences allow,
        // and then replaces the screen with MFinal.
        progressBar.setProgress(0);

        // Change the TextView text
        textView.setText(R.string.end);

        // Stop the GIF animation
        gifImageView.stopAnimation();

        // Check if the "pito" setting is enabled and play the whistle sound
        boolean pito = sharedPref.getBoolean("pito", true);
        if (pito) {
            SoundPool.playWhistle(getContext());
        }
        // Check if the "voz" setting is enabled and speak the text
        boolean voz = sharedPref.getBoolean("voz", true);
        if (voz) {
            String toSpeak = getResources().getString(R.string.end);
            ttsManager.initQueue(toSpeak);
        }
        loadFragment(new MFinal());
    }

    // Load the fragment
    public void loadFragment(Fragment fragment) {
        //Gets the fragment manager
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        //Start fragment transaction
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        //Replace the view with the new fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // The replacement is committed to run later, not at once, and getActivity above must be
        // non-null, so this needs the fragment to be attached.
        fragmentTransaction.commit(); // Commit the changes
    }

}
