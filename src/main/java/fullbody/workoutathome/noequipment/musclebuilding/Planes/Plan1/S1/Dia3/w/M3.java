/*
 * Shows the third exercise of a timed workout day. It copies the exercise's name, description, GIF
 * and video from static fields of Dia03ActTime, shows the title and animated GIF, and runs a
 * countdown of timeSerie seconds that updates the timer text and a progress bar. The pause button,
 * the info panel and onPause set isPaused, which makes the running timer cancel itself on its next
 * tick; continuar starts a new timer from the last saved timeRemaining. When the countdown ends,
 * or the right arrow is pressed, it announces the next exercise and replaces itself with P4; the
 * left arrow replaces it with P3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * The click handlers and the anonymous timers talk only through the fields below: two flags that
 * stop ticking, and timeRemaining for resuming.
 */
public class M3 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set to true by pause, info, onPause and both arrows, and cleared only by continuar; while it
     * is true, any running timer cancels itself at its next onTick.
     */
    private boolean isPaused = false;
    /**
     * Set to true only by the arrow buttons and cleared by continuar; it stops the timer in the
     * same way isPaused does.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left, as of the last tick that ran while unpaused; it stays 0 until that first
     * tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // Read from static fields each time the view is built, so whatever Dia03ActTime holds at
        // that moment is used; index 03 is this exercise and 04 is the one announced as next.
        ejercicio = Dia03ActTime.ejercicio03;
        desc = Dia03ActTime.desc03;
        gif = Dia03ActTime.gif03;
        video = Dia03ActTime.video03;
        ejercicioNext = Dia03ActTime.ejercicio04;

        TextView tv = (TextView) view.findViewById(R.id.titulo);
        tv.setText(ejercicio);
        GifImageView myImageView;
        myImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // The field keeps this view so the lifecycle methods and click handlers can start and stop
        // its animation.
        Glide.with(this)
                .load(gif)
                .into(myImageView);
        this.gifImageView = myImageView;

        // Final copies that the anonymous info listener can capture.
        final String titu =ejercicio;
        final String des= desc;
        final String g= gif;
        final String v=video;

        ImageView myImage;
        myImage = (ImageView) view.findViewById(R.id.ejer3);
        myImage.setImageResource(R.drawable.ic_tool_8);
        // The height of 100 is in pixels and is written straight into the view's existing layout
        // params.
        myImage.getLayoutParams().height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen also pauses the exercise: the GIF stops, and isPaused
                // makes the timer cancel on its next tick, so it does not keep counting behind the
                // new activity.
                M3.this.gifImageView.stopAnimation();
                M3.this.isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        // Each handler calls getBoolean when it runs, so a change to "voz" or "pito" applies to
        // the next event; both count as on when unset.
        this.sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Seconds per exercise. parseInt throws NumberFormatException if timeSerie is not a
        // decimal integer, and then no view is created.
        this.duration = Integer.parseInt(Dia03ActTime.timeSerie);

        ImageView imageView7 = (ImageView) view.findViewById(R.id.continuar);
        imageView7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it at once. Any earlier timer that already saw a flag set has
                // cancelled itself.
                M3.this.gifImageView.startAnimation();
                M3.this.isPaused = false;
                M3.this.isCanceled = false;
                long t = timeRemaining;
                // resume the countdown from the remaining time
                new CountDownTimer(t, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the whole exercise, using integer
                            // division. With duration 40 the divisor is 400, so 40000 ms gives
                            // 100, 10000 gives 25 and 399 gives 0.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            // Saved on every running tick so that continuar can restart from here,
                            // at most about one 100 ms interval behind.
                            M3.this.timeRemaining = millisUntilFinished;
                        } else {
                            // A pause or cancel takes effect at this timer's next tick, not at the
                            // click itself.
                            this.cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The spoken cue plays only when the "voz" preference is on.
                if (M3.this.sharedPref.getBoolean("voz", true)) {
                    String vuelta = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(vuelta);
                }
            }
        });

        ImageView imageView8 = (ImageView) view.findViewById(R.id.pausa);
        imageView8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                M3.this.gifImageView.stopAnimation();
                if (M3.this.sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                // timeRemaining keeps the value from the last running tick, which continuar later
                // reads.
                M3.this.isPaused = true; // Set the flag to true to cancel the timer
            }
        });

        ImageView imageViewLeft = (ImageView) view.findViewById(R.id.left);
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags make the running timer cancel itself on its next tick rather than
                // keep counting after this fragment is replaced.
                M3.this.isPaused = true;
                M3.this.isCanceled = true; // Set the flag to true to cancel the timer

                    if (M3.this.sharedPref.getBoolean("voz", true)) {
                        String pausa = getResources().getString(R.string.pausa);
                        // Speaks the pausa string followed by this exercise's own name while
                        // stepping back to P3.
                        ttsManager.initQueue(pausa + ejercicio);
                    }

                loadFragment(new P3());

            }
        });

        ImageView imageViewRight = (ImageView) view.findViewById(R.id.right);
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                M3.this.isPaused = true;
                M3.this.isCanceled = true; // Set the flag to true to cancel the timer

                    if (M3.this.sharedPref.getBoolean("voz", true)) {
                        String pausa = getResources().getString(R.string.pausa);
                        // Announces the following exercise, the same cue onCountdownFinish gives,
                        // before jumping ahead to P4.
                        ttsManager.initQueue(pausa + ejercicioNext);
                    }

                loadFragment(new P4());

            }
        });

        this.progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees mirrors it, so a falling progress value empties it from the
        // opposite end.
        this.progressBar.setRotation(180);
        // These views and the TTS manager must be assigned before the timer below starts, because
        // onTick and onCountdownFinish use them.
        this.textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total exercise time in milliseconds
        long segmentDuration = duration * 1000;

        // Starts the first countdown as soon as the view is built, ticking every 100 ms. For
        // example, timeSerie "40" gives 40000 ms; the product is computed as an int before it is
        // widened to long.
        new CountDownTimer(segmentDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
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
        // Restarts only the GIF. After onPause the countdown stays halted until continuar is
        // pressed.
        this.gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.gifImageView.stopAnimation();
        // Leaving the screen stops the countdown through the same flag the pause button uses.
        this.isPaused = true; // Set the flag to true to cancel the timer
    }

    private void onCountdownFinish() {
        // Clears the bar, then plays the whistle if "pito" is on and speaks the next exercise if
        // "voz" is on, before moving on to P4.
        progressBar.setProgress(0);

        if (this.sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (this.sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pausa + ejercicioNext);
        }

        loadFragment(new P4());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is used directly, so this must run while the fragment is attached. replace
        // removes this fragment from content_main, which brings it through onPause and onStop.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit(); // save the changes
    }
}
