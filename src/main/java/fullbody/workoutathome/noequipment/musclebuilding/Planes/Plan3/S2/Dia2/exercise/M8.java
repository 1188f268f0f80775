/*
 * Runs one timed exercise step as a fragment. It shows the eighth exercise's name and GIF, read
 * from static fields of Dia02ActTime, and counts down timeSerie seconds with a progress bar and
 * spoken cues. When the countdown ends it replaces itself in R.id.content_main with a new P9. The
 * isPaused, isCanceled and timeRemaining fields are shared by the first countdown and by every
 * countdown the resume button creates. Pausing or leaving makes the ticking timer cancel itself,
 * and resuming starts a fresh timer from timeRemaining. The left and right arrows leave early for
 * P8 or P9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.p.P9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M8 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Length of one set in seconds, parsed from Dia02ActTime.timeSerie. It is also the divisor
     * that turns the remaining milliseconds into the progress value.
     */
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick by whichever countdown is running. When true, that timer cancels
     * itself at its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused when an arrow leaves the step. Only the resume button clears both
     * flags again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, and the start value of each resumed countdown.
     * It stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Loads the eighth exercise's data, plus the ninth exercise's name, which is spoken when
        // moving on.
        ejercicio = Dia02ActTime.ejercicio08;
        desc = Dia02ActTime.desc08;
        gif = Dia02ActTime.gif08;
        video = Dia02ActTime.video08;
        ejercicioNext = Dia02ActTime.ejercicio09;
        TextView name = (TextView) view.findViewById(R.id.titulo);
        name.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif string into the view. The lifecycle methods and buttons below start
        // and stop its animation.
        Glide.with(this).load(gif).into(gifImageView);

        // These locals are copies taken now, and they are what the info listener passes to the
        // detail screen.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView imageViewE = view.findViewById(R.id.ejer8);
        imageViewE.setImageResource(R.drawable.ic_tool_8);
        // Layout params heights are in pixels, so this is 100 px whatever the screen density.
        imageViewE.getLayoutParams().height = 100;

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen pauses the countdown: the next tick sees isPaused and
                // cancels. Only the resume button restarts it.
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timeSerie = Dia02ActTime.timeSerie;
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, so
        // building the view would fail.
        duration = Integer.parseInt(timeSerie);

        ImageView img = view.findViewById(R.id.continuar);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resuming builds a new timer from timeRemaining, because the old timer canceled
                // itself on its paused tick.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining milliseconds divided by duration*10 gives a percentage.
                            // With duration 30, 30000 ms gives 100, 15000 ms gives 50, and 299 ms
                            // gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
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
                countDownTimer.start();
                // "voz" reads as true when it was never stored, so voice cues are on unless turned
                // off.
                if (sharedPref.getBoolean("voz", true)) {
                    String sound = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sound);
                }
            }
        });

        ImageView img2 = view.findViewById(R.id.pausa);
        img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sound = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sound);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before leaving, so the running countdown cancels at its
                // next tick rather than going on to onCountdownFinish after the step is gone.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sound = getResources().getString(R.string.pausa);
                    String exercise = ejercicio;
                    // Speaks the pausa string followed by this exercise's own name, not the next
                    // one's.
                    ttsManager.initQueue(sound + exercise);
                }
                loadFragment(new P8());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping forward does what onCountdownFinish does, except it plays no whistle
                // and does not reset the bar.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sound = getResources().getString(R.string.pausa);
                    String exercise = ejercicioNext;
                    ttsManager.initQueue(sound + exercise);
                }
                loadFragment(new P9());
            }
        });

        //Progerss bar
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // A 180-degree rotation flips the bar, so its fill shrinks from the opposite end as
        // progress drops.
        progressBar.setRotation(180);

        //temporizador
        textView = view.findViewById(R.id.timer);
        // The TTS manager is created after the listeners are set but before the timer starts.
        // Every click and onCountdownFinish can therefore call it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The first countdown covers the whole set in milliseconds and ticks every 100 ms; 30
        // seconds gives 30000.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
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
        countDownTimer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. The countdown waits for the resume button.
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
        // Leaving the screen, for example for the detail activity, stops the countdown at its next
        // tick.
        isPaused = true;
    }

    /**
     * Runs when a countdown ends unpaused. It empties the bar, plays the optional whistle and
     * voice cue, and moves to a new P9.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // "pito" also reads as true when it was never stored.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String sound = getResources().getString(R.string.pausa);
            String exercise = ejercicioNext;
            ttsManager.initQueue(sound + exercise);
        }
        loadFragment(new P9());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() returns null once the fragment is detached, so this needs the fragment
        // still attached when it runs.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
