/*
 * Runs the tenth exercise of this day's timed workout as a full-screen fragment. It reads the
 * name, description, GIF and video from static fields of Dia02ActTime, plays the GIF with Glide,
 * and counts down Dia02ActTime.timeSerie seconds in 100 ms ticks. The isPaused and isCanceled
 * flags are shared by every button and timer: a running timer checks them on each tick and cancels
 * itself, while timeRemaining keeps the last tick so Continue can start a fresh timer from there.
 * When time runs out it whistles and speaks, gated by the "pito" and "voz" preferences, then swaps
 * in P11; the arrow buttons swap in P10 or P11 by hand.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M10 extends Fragment {
    // FIELD ===================================================================================
    private SharedPreferences sharedPref;

    /**
     * Stays null until near the end of onCreateView; the click handlers and onCountdownFinish only
     * use it after that point.
     */
    private TTSManager ttsManager = null;

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private int duration;
    String ejercicio, desc, gif, video, ejercicioNext;
    /**
     * Set by pause, info, the arrow buttons and onPause; each running timer reads it on every tick
     * and cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Only the arrow buttons set this, so a timer still running after navigation cancels itself
     * instead of reaching onFinish and loading a second fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; Continue starts its new timer from this
     * value rather than from the full duration.
     */
    private long timeRemaining = 0;


    // METHOD =========================================================================================
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The 10 fields describe this exercise, and the 11 name is the one announced when moving
        // on.
        ejercicio = Dia02ActTime.ejercicio10;
        desc = Dia02ActTime.desc10;
        gif = Dia02ActTime.gif10;
        video = Dia02ActTime.video10;
        ejercicioNext = Dia02ActTime.ejercicio11;

        TextView exerciseNameTextView = rootView.findViewById(R.id.titulo);
        exerciseNameTextView.setText(ejercicio);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // Glide loads the GIF reference from Dia02ActTime.gif10 into the GifImageView, and onStart
        // starts its animation.
        Glide.with(this).load(gif).into(gifImageView);
        // Final copies are needed because the anonymous click listener below captures them.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;


        ImageView elemento10 = (ImageView) rootView.findViewById(R.id.ejer10);
        // Marks the ejer10 view, the one matching this fragment's index, with the ic_tool_8 icon
        // and a height of 100 pixels.
        elemento10.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = elemento10.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen counts as a pause, so the running timer stops on its
                // next tick and Continue resumes from timeRemaining.
                isPaused = true;

                Intent info = new Intent(getContext(), DetailActCls.class);
                info.putExtra("titulo", titu);
                info.putExtra("desc", des);
                info.putExtra("gif", g);
                info.putExtra("video", v);
                startActivity(info);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must hold a whole number, or Integer.parseInt throws NumberFormatException
        // before the view is returned. It must also be nonzero, because it is the divisor in every
        // tick's progress value.
        duration = Integer.parseInt(Dia02ActTime.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resumes a paused exercise: both flags are cleared and a new timer starts from
                // timeRemaining, because the earlier timer has already cancelled itself.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long millisInFuture = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division shows whole seconds left; for example 14,900 ms
                            // displays as 14.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the remaining time to a value running from 100 down to 0.
                            // With duration 30 the divisor is 300, so 30,000 ms gives 100 and
                            // 15,000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // The "voz" preference defaults to true, so speech is on unless it was turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    String myText1 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(myText1);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String myText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(myText);
                }
                isPaused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before navigating, so this fragment's timer cancels on its
                // next tick and never fires onCountdownFinish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String myText = getResources().getString(R.string.pausa);
                    // Announces this exercise's own name before going back to P10.
                    String parte2 = ejercicio;
                    ttsManager.initQueue(myText + parte2);
                }
                loadFragment(new P10());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips ahead to P11 and announces the next exercise, the same result as letting
                // the countdown finish but without the whistle.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String myText1 = getResources().getString(R.string.pausa);
                    String parte21 = ejercicioNext;
                    ttsManager.initQueue(myText1 + parte21);
                }
                loadFragment(new P11());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating 180 degrees makes the bar draw from the opposite side, so it shrinks from that
        // side as progress falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Created before the first timer starts, because onCountdownFinish speaks through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The first run uses the full duration; 30 seconds becomes 30,000 ms.
        long millisInFuture = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Cancelling from inside the tick means a pause takes effect within one 100 ms
                // interval, with timeRemaining holding the value written just before.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();


        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Leaving the screen pauses the countdown the way the pause button does, but without
        // speech; Continue resumes it.
        isPaused = true;
    }

    /**
     * The bar is cleared to 0, the whistle and the spoken next name are started, and only then is
     * this fragment replaced by P11.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);


        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String myText = getResources().getString(R.string.pausa);
            String parte2 = ejercicioNext;
            ttsManager.initQueue(myText + parte2);
        }

        loadFragment(new P11());


    }


    /**
     * Replaces whatever fills content_main in the host activity with the given fragment.
     * getActivity() must be non-null, so this works only while the fragment is attached, and
     * commit() schedules the change rather than applying it at once.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
