/*
 * Runs one timed exercise of the M2 routine using the entries numbered 10 in M2_1Activity's static
 * fields, plus the name numbered 11 for the next exercise. It shows the title and GIF and runs a
 * countdown. On finish, or when an arrow is tapped, it replaces itself in the content_main
 * container with P10 or P11. The countdown is a 100 ms tick callback that polls the shared
 * isPaused and isCanceled flags and records what is left in timeRemaining. So pausing only sets a
 * flag, and resuming starts a fresh timer from the recorded value. Spoken cues and the whistle
 * depend on the "voz" and "pito" default preferences, both on when unset.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.p.P11;

/**
 * All timer state lives in the fields below, and onCreateView always starts a full-length
 * countdown, so a recreated view begins the set again from duration.
 */
public class M10 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Set length in seconds, parsed from M2_1Activity.timeSerie; it is multiplied by 1000 for the
     * timer and by 10 to form the progress divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, both arrows and onPause; a running timer only sees it on its next tick
     * and cancels itself there, so stopping is not immediate.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through an arrow; continuar clears it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; continuar restarts from this value, and it
     * stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;

    /**
     * Filled in onCreateView from the activity's static data; ejercicioNext is the name spoken by
     * the right arrow and by onCountdownFinish.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The 10 and 11 suffixes tie this fragment to its slot; M11 and M12 differ only in these
        // indices, the ejer marker id and the P screens they load.
        ejercicio = M2_1Activity.ejercicio10;
        desc = M2_1Activity.desc10;
        gif = M2_1Activity.gif10;
        video = M2_1Activity.video10;
        ejercicioNext = M2_1Activity.ejercicio11;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the GIF source into this view, and the start and stop animation calls
        // elsewhere all act on it.
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies for the info listener below, holding the values just read.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // Only this fragment's own marker, ejer10, gets the ic_tool_8 icon and a height of 100
        // pixels; the params are changed before the view is attached, so the first layout pass
        // uses them.
        ImageView ej = (ImageView) view.findViewById(R.id.ejer10);

        ej.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams layoutParams = ej.getLayoutParams();

        layoutParams.height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                // Opening details pauses both the animation and the countdown, and nothing clears
                // isPaused on return, so the set stays paused until continuar is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                // DetailActCls receives the four values under the keys titulo, desc, gif and
                // video.
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });



        // The preferences are read again on every tap and at finish, so changing voz or pito takes
        // effect at once.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timeSerie is not an integer string; for example, "30"
        // gives a 30-second set.
        duration = Integer.parseInt(M2_1Activity.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming clears both flags, so the timer started here runs until it finishes or
                // a flag is set again.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Reset the flag to false when starting a new countdown

                long timeToStart = timeRemaining; // Start from the current time remaining

                // Same tick body as the initial countdown, but seeded with timeRemaining; for
                // example, 12400 ms left resumes at 12400.
                new CountDownTimer(timeToStart, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // Cancel the CountDownTimer if paused or canceled
                            this.cancel();
                        } else {
                            // Update the progress bar and text view
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress falls from 100 toward 0: with duration 30 the divisor is
                            // 300, so 30000 ms left gives 100, 15000 gives 50 and 299 gives 0 by
                            // integer truncation.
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

                // The resume cue is queued after the new timer has been started.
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

                // Only the flag is set; the timer cancels itself on its next tick, and
                // timeRemaining keeps the last value it stored.
                isPaused = true;
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating so the running timer cancels itself on its
                // next tick instead of driving a screen being replaced.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.pausa);
                    // The pausa string and the current exercise name are joined with no separator.
                    ttsManager.initQueue(sn+ejercicio);
                }

                Fragment fragment;
                // The left arrow goes to P10; the right arrow and the normal finish both go to
                // P11.
                fragment = new P10();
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
                    // The right arrow announces the next exercise, the same cue onCountdownFinish
                    // gives.
                    ttsManager.initQueue(sn+ejercicioNext);
                }


                Fragment fragment;
                fragment = new P11();
                loadFragment(fragment);
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar shrinks toward the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Created before onCreateView returns and before the first timer starts, so it exists
        // before any tap or tick uses it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start the countdown
        new CountDownTimer(duration * 1000, 100) {
            // Initial countdown of duration*1000 ms, for example 30000 for a 30-second set,
            // ticking every 100 ms and sharing the flags and timeRemaining with any resumed timer.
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
        // Restarts only the GIF; if isPaused was set, the countdown stays stopped until continuar.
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
        // Leaving the foreground also pauses the countdown through the shared flag.
        isPaused = true;
    }

    /**
     * Reached from either timer's onFinish. It resets the bar and plays the whistle and voice cue
     * as the preferences allow. It then moves to P11, the same target as the right arrow.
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
        fragment = new P11();
        loadFragment(fragment);
    }


    /**
     * Swaps the given screen into the host's content_main container. It needs the fragment to be
     * attached, since getActivity() is dereferenced. commit schedules the swap rather than
     * performing it at once.
     */
    public void loadFragment(Fragment fragment) {
        // Load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
