/*
 * Runs one timed exercise of the M2 routine from the entries numbered 12 in M2_1Activity's static
 * fields, plus the name numbered 13 for the next exercise. It shows the title and GIF and counts
 * down the set. On finish, or when an arrow is tapped, it replaces itself in content_main with P12
 * or P13. A 100 ms tick callback reads the shared isPaused and isCanceled flags and saves the time
 * left in timeRemaining. Pausing therefore just sets a flag, and continuing starts a fresh timer
 * from the saved value. The "voz" and "pito" default preferences, on when unset, gate the voice
 * cues and whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.M2_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.p.P13;

/**
 * The fields below hold all timer state, and onCreateView always starts a full-length countdown,
 * so a recreated view begins the set anew.
 */
public class M12 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Seconds per set from M2_1Activity.timeSerie; multiplied by 1000 for the timer and by 10 for
     * the progress divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, the arrows and onPause; each timer polls it per tick and cancels itself,
     * so stopping waits for the next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows; continuar resets it with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the most recent unpaused tick; continuar restarts from it, and it is 0
     * before any such tick.
     */
    private long timeRemaining = 0;

    /**
     * Filled in onCreateView; ejercicioNext is announced by the right arrow and at finish.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The 12 and 13 suffixes choose this fragment's slot; M10 and M11 differ only in these
        // indices, the ejer marker id and the P screens they load.
        ejercicio = M2_1Activity.ejercicio12;
        desc = M2_1Activity.desc12;
        gif = M2_1Activity.gif12;
        video = M2_1Activity.video12;
        ejercicioNext = M2_1Activity.ejercicio13;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the GIF into this view, which the buttons and lifecycle methods start and
        // stop.
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies used by the info listener below.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // Only the ejer12 marker gets the ic_tool_8 icon and a 100-pixel height, set before
        // attachment so the first layout applies it.
        ImageView ej = (ImageView) view.findViewById(R.id.ejer12);

        ej.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams layoutParams = ej.getLayoutParams();

        layoutParams.height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                // The countdown is paused while details are open and remains paused on return
                // until continuar, because nothing clears isPaused.
                gifImageView.stopAnimation();
                isPaused = true;

                // Values go to DetailActCls under the keys titulo, desc, gif and video.
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });



        // Each tap and the finish read the preferences afresh, so toggling voz or pito applies at
        // once.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // NumberFormatException for a non-integer timeSerie; "20" gives a 20-second set.
        duration = Integer.parseInt(M2_1Activity.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With both flags cleared, the timer started here keeps running until it ends or a
                // flag is set.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Reset the flag to false when starting a new countdown

                long timeToStart = timeRemaining; // Start from the current time remaining

                // Same tick logic as the first countdown, seeded with timeRemaining; for example,
                // 5600 ms left resumes at 5600.
                new CountDownTimer(timeToStart, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // Cancel the CountDownTimer if paused or canceled
                            this.cancel();
                        } else {
                            // Update the progress bar and text view
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress descends from 100: for duration 20 the divisor is 200, so
                            // 20000 ms gives 100, 10000 gives 50 and 199 gives 0 by truncation.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Update the time remaining
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The resume cue is queued after the timer has started.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn);
                }
            }
        });



        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if(sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn);
                }

                // Just the flag; the timer stops on its next tick, leaving timeRemaining at its
                // last value.
                isPaused = true;
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags are set first so the running timer cancels on its next tick rather than
                // updating a screen that is being replaced.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.pausa);
                    // The pausa string and the current name are joined without a separator.
                    ttsManager.initQueue(sn+ejercicio);
                }

                Fragment fragment;
                // Left goes to P12; right and the normal finish both go to P13.
                fragment = new P12();
                loadFragment(fragment);
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.pausa);
                    // The right arrow speaks the next exercise, the same cue as at finish.
                    ttsManager.initQueue(sn+ejercicioNext);
                }


                Fragment fragment;
                fragment = new P13();
                loadFragment(fragment);
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar shrinks toward the opposite side as progress drops.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Built before onCreateView returns and before the first timer starts, so it is ready for
        // any tap or tick.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start the countdown
        new CountDownTimer(duration * 1000, 100) {
            // First countdown of duration*1000 ms, for example 20000 for 20 seconds, ticking every
            // 100 ms and sharing the flags and timeRemaining with resumed timers.
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // Cancel the CountDownTimer if paused or canceled
                    this.cancel();
                } else {
                    // Update the progress bar and text view
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Update the time remaining
                    timeRemaining = millisUntilFinished;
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
        // Only the GIF restarts; a paused countdown still needs continuar.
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
        // Leaving the foreground pauses the countdown through the shared flag.
        isPaused = true;
    }

    /**
     * Runs from either timer's onFinish. It zeroes the bar and plays the whistle and voice cue as
     * the preferences allow. It then loads P13, the same target as the right arrow.
     */
    private void onCountdownFinish() {
        // Reset the progress bar
        progressBar.setProgress(0);

        // Play the whistle
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz", true)) {
            String sn = getResources().getString(R.string.pausa);
            ttsManager.initQueue(sn+ejercicioNext);
        }

        Fragment fragment;
        fragment = new P13();
        loadFragment(fragment);
    }


    /**
     * Puts the given fragment into the host's content_main container. It requires an attached
     * fragment, since getActivity() is dereferenced. commit schedules the change rather than
     * performing it immediately.
     */
    public void loadFragment(Fragment fragment) {
        // Load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
