/*
 * Runs the timed step for the fifth exercise of the M7_1Activity routine. It shows that exercise's
 * title and animated GIF, counts down the series length from M7_1Activity.timeSerie, and then puts
 * P6 in its place in the activity's content_main container. Pausing uses flags rather than holding
 * the timer: when isPaused or isCanceled is set, the next tick cancels the running timer, and the
 * continue button starts a fresh timer from the last timeRemaining. The left and right buttons
 * stop the countdown the same way and jump to P5 or P6. Spoken cues follow the "voz" preference
 * and the end whistle follows "pito", and both are on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.M7_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent01.p.P6;

public class M5 extends Fragment {

    /**
     * These hold the exercise name, description, GIF source and video source for this step, plus
     * the next exercise's name, all read from static fields of M7_1Activity in onCreateView.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Parsed from timeSerie, this is also the base of the progress divisor, so it must be
     * non-zero.
     */
    private int duration; // in seconds
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        /*inflate necessary view and fragment host*/
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Index 05 selects this step's exercise, and index 06 gives the name announced when moving
        // on.
        ejercicio = M7_1Activity.ejercicio05;
        desc = M7_1Activity.desc05;
        gif = M7_1Activity.gif05;
        video = M7_1Activity.video05;
        ejercicioNext = M7_1Activity.ejercicio06;

        TextView exercise = view.findViewById(R.id.titulo);
        exercise.setText(ejercicio);

        /*gif image*/
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the gif value; onStart, onPause and onStop then start and stop
        // its animation.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        ImageView ejercicioNr = view.findViewById(R.id.ejer5);
        ejercicioNr.setImageResource(R.drawable.ic_tool_8);
        // The value is in pixels, because layout params take raw pixel sizes, and it is set before
        // the view is first laid out.
        ejercicioNr.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the details screen pauses the step; the countdown cancels itself on its
                // next tick and resumes only through the continue button.
                isPaused = true;

                Intent myIntent = new Intent(getContext(), DetailActCls.class);

                myIntent.putExtra("titulo", ejercicio);
                myIntent.putExtra("desc", desc);
                myIntent.putExtra("gif", gif);
                myIntent.putExtra("video", video);

                startActivity(myIntent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException if timeSerie is not a whole number.
        duration = Integer.parseInt(M7_1Activity.timeSerie); // Total duration in seconds

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared before the new timer starts, because its first tick would
                // otherwise see them set and cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The timer restarts from the milliseconds stored by the last unpaused tick; if no
                // such tick has run yet, timeRemaining is still 0.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division drops the fraction, so 12,900 ms shows 12. The
                            // progress value is the remaining ms divided by duration*10, so with
                            // duration 30 it falls from 30000/300 = 100 down to 0.
                            textView.setText(String.valueOf(millisUntilFinished / 1000)); // The remaining time in Seconds
                            // Calculate progress percentage
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Set progress to progress bar
                            progressBar.setProgress(progress);

                            // Update the time remaining
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A paused or canceled timer stops itself here, not in the button
                            // handlers, so the stop happens on the tick after the flag is set.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // This is reached only when the timer runs out without being canceled by a
                        // set flag.
                        onCountdownFinish();
                    }
                }.start();

                // Spoken cues play unless "voz" has been stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }

                // Pause leaves timeRemaining untouched, so continue picks up where the last
                // unpaused tick left off.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the running timer cancel itself on its next tick, so it
                // does not also run onCountdownFinish after the fragment is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    // The field is read through M5.this because the local variable of the same
                    // name shadows it.
                    String ejercicio = M5.this.ejercicio;
                    ttsManager.initQueue(pause + ejercicio);
                }
                // Goes back to P5, the fragment shown before this exercise.
                loadFragment(new P5());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String next = ejercicioNext;
                    ttsManager.initQueue(pause + next);
                }
                // Skips ahead to P6 without the whistle that a natural finish plays.
                loadFragment(new P6());
            }
        });

        /*progress bar time*/
        progressBar = view.findViewById(R.id.progressBar);

        // Rotate by 180 degree to make it in anti-clockwise
        progressBar.setRotation(180);

        // progressBar and textView are assigned after the listeners are set up, but they are read
        // only in tick callbacks, which start after this point.
        textView = view.findViewById(R.id.timer);

        /*TTS*/
        ttsManager = new TTSManager();
        // The TTS manager is ready before the first timer starts and before any click can reach an
        // initQueue call.
        ttsManager.init(getContext());

        // This is the first countdown, of duration seconds; for example, timeSerie "30" gives
        // 30000 ms.
        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // The remaining time in Seconds
                    // Calculate progress percentage
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Set progress to progress bar
                    progressBar.setProgress(progress);

                    // Update the time remaining
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible again, including on return from
        // the details screen.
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
        // Leaving the screen pauses the countdown as well, and it does not resume on its own when
        // the fragment comes back.
        isPaused = true;
    }

    /**
     * Every tick callback reads these flags; timeRemaining holds the milliseconds that the last
     * unpaused tick saw.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    /**
     * Ends the exercise: empties the progress bar, whistles and announces the next exercise if
     * enabled, then replaces this fragment with P6.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        /*Whistle*/
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);
            String next = ejercicioNext;
            ttsManager.initQueue(pause + next);
        }

        loadFragment(new P6());
    }

    /**
     * Swaps the given fragment into content_main and commits; getActivity() must not be null, so
     * the fragment has to still be attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
