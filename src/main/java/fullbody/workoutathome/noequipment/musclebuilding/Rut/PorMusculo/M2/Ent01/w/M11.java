/*
 * Runs one timed exercise of the M2 routine using the entries numbered 11 in M2_1Activity's static
 * fields, plus the name numbered 12 for the next exercise. It shows the title and GIF and runs a
 * countdown. On finish, or when an arrow is tapped, it replaces itself in content_main with P11 or
 * P12. A 100 ms tick callback polls the shared isPaused and isCanceled flags and records the time
 * left in timeRemaining. So pause only sets a flag, and resume starts a new timer from the
 * recorded value. Voice cues and the whistle follow the "voz" and "pito" default preferences, both
 * on when unset.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.p.P12;

/**
 * Timer state lives in the fields below, and onCreateView always starts a full-length countdown,
 * so a recreated view restarts the set from duration.
 */
public class M11 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Set length in seconds from M2_1Activity.timeSerie; it is multiplied by 1000 for the timer
     * and by 10 for the progress divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, the arrows and onPause; a running timer checks it only on its next tick
     * and cancels itself there.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through an arrow; continuar clears it along with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continuar resumes from here, and it is 0 until
     * such a tick has run.
     */
    private long timeRemaining = 0;

    /**
     * Filled in onCreateView; ejercicioNext is the name spoken by the right arrow and at finish.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The 11 and 12 suffixes select this fragment's slot; M10 and M12 differ only in these
        // indices, the ejer marker id and the P screens they load.
        ejercicio = M2_1Activity.ejercicio11;
        desc = M2_1Activity.desc11;
        gif = M2_1Activity.gif11;
        video = M2_1Activity.video11;
        ejercicioNext = M2_1Activity.ejercicio12;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the GIF into this view, which the lifecycle methods and buttons start and
        // stop.
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies captured by the info listener below.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // Only this fragment's marker, ejer11, gets the ic_tool_8 icon and a height of 100 pixels;
        // set before attachment, so the first layout uses it.
        ImageView ej = (ImageView) view.findViewById(R.id.ejer11);

        ej.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams layoutParams = ej.getLayoutParams();

        layoutParams.height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                // Details pause the animation and countdown, and the countdown stays paused after
                // returning until continuar, since nothing clears isPaused on resume.
                gifImageView.stopAnimation();
                isPaused = true;

                // DetailActCls gets the values under the keys titulo, desc, gif and video.
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });



        // Preferences are read on every tap and at finish, so changes to voz or pito apply
        // immediately.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // NumberFormatException if timeSerie is not an integer string; "45" would give a 45-second
        // set.
        duration = Integer.parseInt(M2_1Activity.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both flags lets the new timer run until it finishes or a flag is set
                // again.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Reset the flag to false when starting a new countdown

                long timeToStart = timeRemaining; // Start from the current time remaining

                // Same tick logic as the initial countdown, but it starts from timeRemaining; for
                // example, 8300 ms left resumes at 8300.
                new CountDownTimer(timeToStart, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // Cancel the CountDownTimer if paused or canceled
                            this.cancel();
                        } else {
                            // Update the progress bar and text view
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress runs from 100 down: with duration 45 the divisor is 450, so
                            // 45000 ms gives 100, 22500 gives 50 and 449 gives 0 after truncation.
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

                // The resume cue is queued once the timer is running.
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

                // Only the flag changes; the timer cancels itself on its next tick, and
                // timeRemaining keeps its last stored value.
                isPaused = true;
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set first so the running timer cancels itself on its next tick
                // rather than keep updating a screen being replaced.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.pausa);
                    // The pausa string and current exercise name are concatenated with no
                    // separator.
                    ttsManager.initQueue(sn+ejercicio);
                }

                Fragment fragment;
                // Left goes to P11; right and the normal finish both go to P12.
                fragment = new P11();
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
                    // The right arrow speaks the next exercise's name, matching the finish cue.
                    ttsManager.initQueue(sn+ejercicioNext);
                }


                Fragment fragment;
                fragment = new P12();
                loadFragment(fragment);
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties toward the opposite end as progress drops.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Created before onCreateView returns and before the first timer starts, so taps and ticks
        // always find it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start the countdown
        new CountDownTimer(duration * 1000, 100) {
            // Initial countdown of duration*1000 ms, for example 45000 for 45 seconds, ticking
            // every 100 ms and sharing the flags and timeRemaining with resumed timers.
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
        // Restarts only the GIF; a paused countdown waits for continuar.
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
     * Called from either timer's onFinish. It clears the bar and plays the whistle and voice cue
     * per the preferences. It then loads P12, the same target as the right arrow.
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
        fragment = new P12();
        loadFragment(fragment);
    }


    /**
     * Replaces whatever is in the host's content_main with the given fragment. getActivity() must
     * be non-null, so the fragment has to be attached. commit only schedules the swap.
     */
    public void loadFragment(Fragment fragment) {
        // Load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
