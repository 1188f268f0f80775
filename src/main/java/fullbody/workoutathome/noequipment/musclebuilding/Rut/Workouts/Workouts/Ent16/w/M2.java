/*
 * Runs the second timed exercise of the Ent16 workout. It takes the current and next exercise data
 * from Ent16Activity's static fields, shows the title and GIF, and counts down timeSerie seconds
 * on a label and a rotated progress bar. Every timer and every button shares the isPaused and
 * isCanceled flags. A ticking timer cancels itself as soon as either is set, and timeRemaining
 * keeps what is left so Continue can launch a new timer from that point. Back leads to P2. Forward
 * and the timer's natural end both lead to P3, optionally announcing the next exercise by name.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.Ent16Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.p.P3;

public class M2 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Raised by Pause, Details, Back, Forward and onPause, and lowered only by Continue; a running
     * timer stops at its next tick once it is raised.
     */
    private boolean isPaused = false;
    /**
     * Raised by Back and Forward so that a timer still alive after the fragment swap stops
     * ticking.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by an unpaused tick, in milliseconds; it is 0 until the first tick,
     * so Continue pressed before then starts a zero-length timer.
     */
    private long timeRemaining = 0;

    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Ent16Activity must have filled these static fields before this fragment's view is
        // created.
        ejercicio = Ent16Activity.ejercicio02;
        desc= Ent16Activity.desc02;
        gif=Ent16Activity.gif02;
        video= Ent16Activity.video02;
        // Name of the following exercise, used only in the spoken announcement on Forward and on
        // finishing.
        ejercicioNext = Ent16Activity.ejercicio03;

        TextView titulo =view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF source; playback is started and stopped separately through
        // startAnimation and stopAnimation.
        Glide.with(this).load(gif).into(gifImageView);

        // Snapshots taken at view creation, read by the Details listener.
        String titleText = ejercicio;
        String descText = desc;
        String gifUrl = gif;
        String videoUrl = video;

        ImageView imgV = view.findViewById(R.id.ejer2);
        imgV.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imgV.getLayoutParams();
        // A pixel height set on the params object before the first layout, so it applies when the
        // view is first measured.
        layoutParams.height = 100;

        LinearLayout btnDetails = view.findViewById(R.id.info);
        btnDetails.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Showing details pauses the exercise: the timer cancels itself on its next tick,
                // and Continue is needed after coming back.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // Get the shared preferences for the current context
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Exercise length in whole seconds. parseInt throws NumberFormatException on non-numeric
        // text, and the tick formula divides by duration * 10, so zero is not allowed.
        duration = Integer.parseInt(Ent16Activity.timeSerie);

        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The previous timer has cancelled itself, so resuming means building a new one
                // from timeRemaining.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && ! isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the exercise still left. For example, with duration 40
                            // and 10000 ms remaining, 10000 / 400 = 25. This fits the ProgressBar
                            // default max of 100 unless the layout changes it.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The flags are polled every 100 ms tick, which bounds how long a
                            // pause takes to stop the count.
                            cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        final ImageView btnPausa = view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text1 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text1);
                }

                isPaused = true;
            }
        });

        ImageView btnBack = view.findViewById(R.id.left);
        btnBack.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String eje = ejercicio;
                    // String resource and exercise name are joined with no separator.
                    ttsManager.initQueue(text + eje);
                }

                // Go back to the pause screen of this exercise
                loadFragment(new P2());
            }
        });

        ImageView btnForward = view.findViewById(R.id.right);
        btnForward.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Skipping forward stops the current countdown before P3 replaces this fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String eje = ejercicioNext;
                    // Announces the upcoming exercise, the same announcement onCountdownFinish
                    // makes.
                    ttsManager.initQueue(text + eje);
                }

                // Navigate to the next fragment
                loadFragment(new P3());
            }
        });

        // Initialize progress bar and text view
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating 180 degrees reverses the direction the bar fills on screen.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Text to Speech
        ttsManager = new TTSManager();
        // Created after the listeners are registered. No click can arrive before onCreateView
        // returns, so the handlers always find it set.
        ttsManager.init(getContext());

        // Seconds to milliseconds: 40 becomes 40000, ticking every 100 ms.
        final long totalTimeInMillis = duration * 1000;
        new CountDownTimer(totalTimeInMillis, 100) {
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

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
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
        // Leaving the screen halts the countdown. onStart restarts the GIF later, but the count
        // waits for Continue.
        isPaused = true;
    }

    /**
     * Runs when either timer reaches zero. It empties the bar, optionally whistles and announces
     * the next exercise, then moves to P3. Unlike Pause, it leaves the GIF animation and timer
     * label untouched.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String eje = ejercicioNext;
            ttsManager.initQueue(text + eje);
        }
        loadFragment(new P3());
    }

    /**
     * Puts the given fragment into R.id.content_main in place of this one. It needs an attached
     * activity, and commit only queues the transaction, so the swap happens after the current
     * callback.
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
