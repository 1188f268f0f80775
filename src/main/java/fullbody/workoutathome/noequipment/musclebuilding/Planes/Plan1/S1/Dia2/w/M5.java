/*
 * Runs the timed screen for the fifth exercise of the day-two routine. onCreateView reads that
 * exercise's name, description, GIF and video, plus the next exercise's name, from static fields
 * of Dia02ActTime, shows them, and starts a countdown of timeSerie seconds. The countdown, the
 * buttons and the lifecycle callbacks share the isPaused, isCanceled and timeRemaining fields: a
 * running timer checks the flags on each tick and cancels itself, and continuar starts a new timer
 * from the saved remaining time. When the countdown ends, or an arrow is pressed, loadFragment
 * puts P5 or P6 into the activity's content_main container, with an optional whistle and spoken
 * cue.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M5 extends Fragment {

    private GifImageView gifImageView;
    /**
     * Filled from Dia02ActTime in onCreateView; ejercicioNext is never shown on screen and is only
     * used in spoken cues.
     */
    String ejercicio, gif, desc, video, ejercicioNext;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Length of the set in seconds. The timers multiply it by 1000 to get milliseconds, and the
     * progress formula divides by it, so a value of 0 would make that divisor zero.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * isPaused is set by pause, the info panel, both arrows and onPause; isCanceled is set only by
     * the arrows. continuar clears both, and a running timer stops at the first tick where either
     * is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that was handled, which is the starting point of the
     * timer that continuar creates.
     */
    private long timeRemaining = 0;

    public M5() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These are static fields read at view creation, so this screen shows whatever
        // Dia02ActTime holds at that moment.
        ejercicio = Dia02ActTime.ejercicio05;
        desc = Dia02ActTime.desc05;
        gif = Dia02ActTime.gif05;
        video = Dia02ActTime.video05;
        ejercicioNext = Dia02ActTime.ejercicio06;

        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide loads the gif string into the view asynchronously, so the animation may appear
        // after the view is returned.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // The info listener captures these copies of the values read above.
        final String titu = ejercicio, des = desc, g = gif, v = video;

        ImageView imageView = view.findViewById(R.id.ejer5);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels and is set on the existing layout params; it applies at the
        // first layout pass because the view is not attached yet.
        imageView.getLayoutParams().height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Opening the detail screen freezes the GIF and sets isPaused, so the countdown
                // cancels itself on its next tick and only continuar resumes it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timeSerie is not a plain integer. For example,
        // "30" gives a duration of 30 and a first timer of 30,000 ms.
        duration = Integer.parseInt(Dia02ActTime.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining, not from the full duration. Both flags are cleared
                // before start, so this timer's ticks pass the check.
                new fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // The flags are read only here, so a pause takes effect at the next tick,
                        // not at the moment of the click.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // The seconds shown are truncated, so 29,950 ms displays "29".
                            // Progress is the percentage left: with a duration of 30 the divisor
                            // is 300, so 15,000 ms gives 50 and 30,000 ms gives 100.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The spoken cue plays unless the "voz" preference is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    final String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    final String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are set before the transaction, so this instance's timer stops at its
                // next tick instead of counting on after the screen is replaced.
                isPaused = true;
                isCanceled = true; // Cancel countdown
                if(sharedPref.getBoolean("voz", true)) {
                    final String text = getResources().getString(R.string.pausa);
                    // Speaks the pausa string with this exercise's name appended directly, then
                    // returns to P5.
                    ttsManager.initQueue(text + ejercicio);
                }

                loadFragment(new P5());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Cancel countdown
                if(sharedPref.getBoolean("voz", true)) {
                    final String text = getResources().getString(R.string.pausa);
                    // Uses the same cue and target as the finish path: pausa plus the next
                    // exercise's name, then P6.
                    ttsManager.initQueue(text + ejercicioNext);
                }

                loadFragment(new P6());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned half a turn, so it drains from the opposite side as progress falls
        // from 100 to 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // onCountdownFinish speaks through ttsManager, so it is created before the first timer
        // starts. The listeners only use it after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first run of the set starts only after progressBar, textView and ttsManager are
        // assigned, because its callbacks use all three.
        new fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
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
        // Restarts only the GIF; a countdown stopped by isPaused stays stopped until continuar is
        // pressed.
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
        // Leaving the foreground pauses the countdown through the shared flag, and nothing here
        // resumes it.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The bar is zeroed directly because the last tick can leave a small value. For example,
        // 350 ms left with a duration of 30 gives 1.
        progressBar.setProgress(0);
        // Whistles when "pito" is unset or true, then speaks the next-exercise cue, then moves to
        // P6, the same target as the right arrow.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz", true)) {
            final String text = getResources().getString(R.string.pausa);
            ttsManager.initQueue(text + ejercicioNext);
        }
        loadFragment(new P6());
    }

    /**
     * Replaces the contents of content_main with a new fragment instance, which needs
     * getActivity() to be non-null. The transaction is not added to the back stack, so back does
     * not return to this screen.
     */
    public void loadFragment(Fragment fragment) {
        // get the activity's FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();

        // begin a FragmentTransaction to replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        // replace the container's content with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
