/*
 * Runs one timed exercise step: it copies the eighth exercise's title, description, GIF and video
 * from M2_4Activity's static fields, plays the GIF, and counts down M2_4Activity.timeSerie seconds
 * on a label and a rotated progress bar. The isPaused and isCanceled flags are shared by every
 * handler. Pause, info, the arrows and onPause set them, and the running timer cancels itself on
 * its next tick once either is true. timeRemaining lets the continue button start a new timer
 * where the old one stopped. A finished countdown or the right arrow announces the next exercise
 * and swaps in P9, and the left arrow swaps in P8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.M2_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.p.P9;

public class M8 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Seconds per set; the progress formula divides by duration * 10, so a full set starts the bar
     * value at 100.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick; once true the running timer cancels itself, and only the continue
     * button sets it back to false.
     */
    private boolean isPaused = false;
    /**
     * Set only when an arrow leaves this step, so a timer still ticking skips the view updates and
     * cancels.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; it becomes the length of the timer the continue
     * button creates, and it is 0 until such a tick runs.
     */
    private long timeRemaining = 0;
    /**
     * Copied in onCreateView; ejercicioNext is used only in the spoken prompt before moving to P9.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // M2_4Activity must have set these static fields before this view is built; the 08 fields
        // describe this step and ejercicio09 the one after it.
        ejercicio = M2_4Activity.ejercicio08;
        desc = M2_4Activity.desc08;
        gif = M2_4Activity.gif08;
        video = M2_4Activity.video08;
        ejercicioNext = M2_4Activity.ejercicio09;

        TextView tittle = view.findViewById(R.id.titulo);
        tittle.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the gif value into the view; onStart starts its animation.
        Glide.with(this).load(gif).into(gifImageView);

        // Final locals for the info listener to capture, holding the values read just above.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejerImageView8 = (ImageView) view.findViewById(R.id.ejer8);
        ejerImageView8.setImageResource(R.drawable.ic_tool_8);
        // Height is set in pixels on the layout params before the view is attached, so it takes
        // effect at the first layout.
        ejerImageView8.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View infoView) {

                // Opening details stops the GIF and sets isPaused, so the timer cancels on its
                // next tick and the user resumes with the continue button.
                gifImageView.stopAnimation();
                isPaused = true;

                // The four values travel under the keys titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        // Retrieve sharedPref object
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Retrieve the duration (in seconds) from the activity
        duration = Integer.parseInt(M2_4Activity.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new timer is started because the old one cancelled itself; both flags must be
                // cleared first or the new timer's first tick would cancel it too.
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Resume the countdown timer from where it left off
                long millisInFuture = timeRemaining;

                // Same tick logic as the first timer but sized by timeRemaining: pausing at 12400
                // ms with duration 30 resumes the label at 12400 / 1000 = 12 and the bar at 12400
                // / 300 = 41.
                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished /
                                    (duration * 10)); //(duration * (1000 / 100))
                            progressBar.setProgress(progress);

                            // Save the remaining time so the timer can resume after a pause
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The voz preference, true when unset, gates every spoken prompt here; this one
                // speaks sn_weiter.
                if (sharedPref.getBoolean("voz",true)){

                    String sn = getResources()
                            .getString(R.string.sn_weiter);

                    ttsManager.initQueue(sn);

                }

            }
        });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pausing only sets the flag; the timer sees it within one 100 ms tick, cancels,
                // and keeps the last timeRemaining.
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz",true)){

                    String sn = getResources()
                            .getString(R.string.sn_pause);

                    ttsManager.initQueue(sn);

                }

                isPaused = true;

            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags stop the running timer so it does not keep ticking, or reach
                // onCountdownFinish, after this fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)){

                    String pausa = getResources()
                            .getString(R.string.pausa);

                    String textSpeech =
                            ejercicio;

                    // Going back announces this step's own exercise name, joined directly after
                    // the pausa text, then swaps in P8.
                    ttsManager.initQueue(pausa + textSpeech);

                }

                P8 fragment =
                        new P8();
                loadFragment(fragment);

            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // The right arrow skips the rest of the set and takes the same path as a finished
                // countdown, without the whistle.
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)){

                    String pausa = getResources()
                            .getString(R.string.pausa);

                    String textSpeech =
                            ejercicioNext;

                    ttsManager.initQueue(pausa + textSpeech);
                }

                P9 fragment =
                        new P9();
                loadFragment(fragment);

            }

        });

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180f); // Rotate the ProgressBar 180 degrees
        textView = view.findViewById(R.id.timer);

        // Listeners read ttsManager only when tapped, so creating it here, before the view is
        // returned, is early enough.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // First timer for the whole set at 100 ms ticks: with duration 30 it starts at 30000 ms,
        // so the label shows 30 and the bar 30000 / 300 = 100, falling to 50 at 15000 ms and
        // toward 0 at the end.
        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                // With a flag set the tick cancels without touching the views, so a paused screen
                // keeps its last label and bar value.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished /
                            (duration * 10));  //(duration * (1000 / 100))
                    progressBar.setProgress(progress);

                    // Save the remaining time so the timer can resume after a pause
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

        // Only the GIF restarts here; a countdown stopped by onPause waits for the continue
        // button.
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

        // Leaving the foreground stops the countdown the way the pause button does, but without a
        // spoken prompt.
        isPaused = true;
    }

    /**
     * Called only from the timers' onFinish. It zeroes the bar, whistles if pito is set (true when
     * unset), speaks pausa plus the next exercise name if voz is set, then replaces this fragment
     * with P9.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito",true)){

            SoundPool.playWhistle(getContext());

        }

        if (sharedPref.getBoolean("voz",true)){

            String pausa = getResources()
                    .getString(R.string.pausa);

            String textSpeech =
                    ejercicioNext;

            ttsManager.initQueue(pausa + textSpeech);
        }

        P9 fragment =
                new P9();
        loadFragment(fragment);
    }

    /**
     * Swaps the given fragment into content_main; commit schedules the change, and with no
     * addToBackStack the back button does not return to this step.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

}
