/*
 * Runs the rest countdown shown before exercise 14 of this day's routine. It shows that exercise's
 * name and animation, then counts down the configured pause. When the countdown ends it plays the
 * optional whistle and voice cue and swaps in fragment M14. The buttons share two flags with the
 * countdown. Pause, the info button and onPause set isPaused, so the next tick cancels the timer
 * and leaves its last reading in timeRemaining. Continue clears the flags and starts a new timer
 * from that reading, while left and right leave early for M13 or M14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P14 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * The pause and cancel flags are checked on every tick, so setting either one ends whichever
     * timer is running on its next tick rather than at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the last remaining milliseconds seen by a tick; the continue button starts its new
     * timer from this value, and it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    /**
     * The pause length in whole seconds; it scales both the timer length and the progress
     * calculation.
     */
    private int duration;
    private GifImageView gifImageView;

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {
        final View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds the previous exercise's name, spoken when the left button goes back
        // to M13, while the other four fields describe exercise 14.
        ejercicio0Name = Dia03ActTime.ejercicio13;
        ejercicioName = Dia03ActTime.ejercicio14;
        ejercicioDesc = Dia03ActTime.desc14;
        ejercicioGif = Dia03ActTime.gif14;
        ejercicioVideo = Dia03ActTime.video14;

        TextView ejercicioNameTextView = v.findViewById(R.id.titulo);
        ejercicioNameTextView.setText(ejercicioName);
        gifImageView = v.findViewById(R.id.gifImageView);
        // Glide loads the animation from the path or URL held in gif14 into the view that onStart,
        // onStop and the buttons later start and stop.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = v.findViewById(R.id.ejer14);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        // SRC_IN keeps only the drawable's shape and fills it with the dark red color.
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = 100; // height in pixels

        // These final locals are the values read here, and the info listener passes them on as
        // extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v2= ejercicioVideo;

        LinearLayout infoButton = v.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // Opening the detail screen also pauses the countdown, so the user has to press
                // continue when they return.
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v2);
                startActivity(i);
            }
        });

        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        long audioOpt = 1000;
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string, and the progress formula later divides by duration * 10, so the value must be
        // above zero.
        duration = Integer.parseInt(Dia03ActTime.timePause); //time in seg

        progressBar = v.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it shrink toward the opposite end as the count falls.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The total is duration seconds in milliseconds, with a tick interval of 100 ms; for a 30
        // second pause that is 30000 ms.
        final CountDownTimer cdt = new CountDownTimer(duration * audioOpt, 100) {
            //1000 is a ratio of miliseconds and seconds, while previous definition is in seconds
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    // Integer division shows whole seconds left, so 14900 ms reads as 14.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining milliseconds divided by duration * 10 gives a percentage. With
                    // duration 30, 15000 ms left gives 15000 / 300 = 50, and a full 30000 ms gives
                    // 100.
                    int progress = (int) (millisUntilFinished / (long) (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Save the remaining time
                } else {
                    // A paused or canceled fragment cancels this timer from inside its own tick,
                    // which is how the pause button stops the count.
                    cancel();
                }
            }

            public void onFinish() {

                // Both cue preferences default to true when they have never been set, so the
                // whistle and voice play unless the user turned them off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String msgd = ejercicioName;
                    ttsManager.initQueue(msgd);
                }

                progressBar.setProgress(0);
                // Only this natural end of the first timer plays the whistle; a timer started from
                // continue goes straight to M14 without it.
                loadFragment(new M14());
            }
        };
        cdt.start();

        ImageView btnP = v.findViewById(R.id.pausa);
        btnP.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Pause the timer

                gifImageView.stopAnimation();
                // The timer is not stopped here; its next tick sees the flag and cancels itself,
                // and timeRemaining keeps the value from the tick before.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String msgd = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msgd);
                }
            }
        });

        // Find the "Left" and "Right" ImageViews and set their click listeners
        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true; // Stop the current timer
                // isCanceled is set along with isPaused so a running timer cancels on its next
                // tick and does not also replace the fragment once this fragment has been swapped
                // out.
                isCanceled = true; // Set the flag to true to stop the current callbacks

                if (sharedPref.getBoolean("voz", true)) {
                    String msgd = ejercicio0Name;
                    ttsManager.initQueue(msgd);
                }
                // Load the "Left" fragment
                M13 fragment = new M13();
                loadFragment(fragment);
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true; // Stop the current timer
                isCanceled = true; // Set the flag to true to stop the current callbacks

                if (sharedPref.getBoolean("voz", true)) {
                    String msgd = ejercicioName;
                    ttsManager.initQueue(msgd);
                }
                // Load the "Right" fragment
                M14 fragment = new M14();
                loadFragment(fragment);
            }
        });

        ImageView btnC = v.findViewById(R.id.continuar);
        btnC.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Resume the remaining time

                if (sharedPref.getBoolean("voz", true)) {
                    String msgd = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msgd);
                }

                gifImageView.startAnimation();

                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once.
                isPaused = false; // Resume the current timer
                isCanceled = false; // Set the flag to false to allow the callbacks to continue

                // The new timer runs only for the saved remaining time, but progress still divides
                // by the full duration. With duration 30 and 12000 ms saved, the bar resumes at
                // 12000 / 300 = 40 rather than restarting at 100.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the progress bar
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (long) (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Save the remaining time
                        } else {
                            cancel(); // Cancel the timer if paused or canceled
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Load the "Right" fragment
                        M14 fragment = new M14();
                        // Unlike the first timer, this end skips the whistle and voice cues and
                        // only replaces the fragment.
                        loadFragment(fragment);
                    }
                };
                timer.start();
            }
        });

        return v;
    }

    // METHODS (onStart, onStop, onPause)

    @Override
    public void onStart() {
        super.onStart();
        // The animation is started on each return to the visible state; the countdown itself is
        // not resumed here.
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
        // Leaving the screen pauses the countdown through the shared flag, and it only resumes
        // when the continue button is pressed.
        isPaused = true;
    }

    /**
     * Replaces whatever sits in the activity's content_main container with the given fragment;
     * getActivity() must still return the host, so this needs the fragment to be attached.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // replace the content container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

}
