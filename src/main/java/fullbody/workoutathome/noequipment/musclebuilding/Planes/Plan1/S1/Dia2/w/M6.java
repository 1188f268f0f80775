/*
 * Runs the timed screen for the sixth exercise of the day-two routine. onCreateView reads that
 * exercise's data and the seventh exercise's name from static fields of Dia02ActTime, shows them,
 * and starts a countdown of timeSerie seconds. The timers, buttons and lifecycle methods
 * coordinate through isPaused, isCanceled and timeRemaining: each tick checks the flags and may
 * cancel its own timer, and continuar starts a new timer from the saved time. When the countdown
 * ends, or an arrow is pressed, loadFragment puts P6 or P7 into content_main, with an optional
 * whistle and voice cue.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M6 extends Fragment {

    private GifImageView gifImageView;
    /**
     * Copied from Dia02ActTime in onCreateView; ejercicioNext only appears in spoken cues.
     */
    String ejercicio, gif, desc, video, ejercicioNext;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Length of the set in seconds. It is multiplied by 1000 to start the timer and divides the
     * remaining milliseconds for progress, so 0 would leave that divisor at zero.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * isPaused is set by pause, the info panel, both arrows and onPause; isCanceled is set only by
     * the arrows. Both are reset by continuar.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on each handled tick; continuar starts its new timer from this value.
     */
    private long timeRemaining = 0;

    public M6() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Static reads: the screen shows whatever Dia02ActTime holds when the view is created.
        ejercicio = Dia02ActTime.ejercicio06;
        desc = Dia02ActTime.desc06;
        gif = Dia02ActTime.gif06;
        video = Dia02ActTime.video06;
        ejercicioNext = Dia02ActTime.ejercicio07;

        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide loads the GIF asynchronously into the view.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // The info listener captures these copies of the values just read.
        final String titu = ejercicio, des = desc, g = gif, v = video;

        ImageView imageView = view.findViewById(R.id.ejer6);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Sets the height in pixels on the layout params before attachment, so it takes effect at
        // the first layout.
        imageView.getLayoutParams().height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Stopping the GIF and setting isPaused makes the countdown cancel on its next
                // tick while the detail screen is open. Only continuar restarts it.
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
        // NumberFormatException is thrown if timeSerie is not an integer string. For example, "40"
        // gives 40 seconds, that is, a 40,000 ms timer.
        duration = Integer.parseInt(Dia02ActTime.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled= false;
                // Restarts from timeRemaining, not from the full set. Clearing the flags first
                // lets this timer's ticks through.
                new fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // The flags are checked only at ticks, so a pause or an arrow press stops
                        // the countdown one tick later.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Seconds are shown truncated, so 39,900 ms displays "39". With a
                            // duration of 40 the divisor is 400, so 20,000 ms gives progress 50
                            // and 40,000 ms gives 100.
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
                // The voice cue is skipped only when "voz" is stored as false.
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
                // Stops this instance's timer at its next tick before the fragment is replaced, so
                // it does not keep counting.
                isPaused = true;
                isCanceled = true; // Cancel countdown
                // The cue is the pausa string with this exercise's name appended directly; the
                // target is P6.
                if(sharedPref.getBoolean("voz", true)) {
                    final String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text + ejercicio);
                }

                loadFragment(new P6());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Cancel countdown
                // Announces the seventh exercise's name and goes to P7, the same as when the
                // countdown finishes.
                if(sharedPref.getBoolean("voz", true)) {
                    final String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text + ejercicioNext);
                }

                loadFragment(new P7());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar empties from the opposite side as progress drops from
        // 100 to 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Created before the first timer starts, because onCountdownFinish speaks through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The initial countdown for the full set. It is started last because its callbacks use
        // progressBar, textView and ttsManager.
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
        // Only the animation restarts here; a paused countdown stays paused until continuar.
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
        // Pauses the countdown through the shared flag when the fragment leaves the foreground.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Zeroed directly because the last tick can leave a small value. For example, 450 ms with
        // a duration of 40 gives 1.
        progressBar.setProgress(0);
        // The whistle plays when "pito" is unset or true, then the voice cue plays, then the
        // fragment moves to P7.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz", true)) {
            final String text = getResources().getString(R.string.pausa);
            ttsManager.initQueue(text + ejercicioNext);
        }
        loadFragment(new P7());
    }

    /**
     * Swaps a new fragment into content_main; getActivity() has to be non-null. Nothing is added
     * to the back stack, so back does not return here.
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
