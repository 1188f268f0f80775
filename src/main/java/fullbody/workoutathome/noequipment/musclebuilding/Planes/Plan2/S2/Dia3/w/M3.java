/*
 * Shares countdown state among one timer, five click listeners and the lifecycle callbacks. The
 * timer built in onCreateView counts duration * 1000 ms at a 100 ms interval and writes
 * timeRemaining on each tick. Info, pause, back, next and onPause set flags that the timer checks,
 * so it cancels itself on the following tick. Continue clears the flags and builds a new timer
 * from timeRemaining. The right arrow also leads to PauseExerciseFragment4, and every fragment
 * change goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.pause.PauseExerciseFragment4;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * One timed exercise step of the day-3 routine. It shows exercise 03, counts down the shared
 * series time, and then moves on to PauseExerciseFragment4. Back goes to P3.
 */
public class M3 extends Fragment {

    /**
     * ejercicioNext holds the fourth exercise's name and is used only in the spoken prompts for
     * moving forward.
     */
    String ejercicio,desc,gif,video,ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;
    /**
     * Whole seconds per series, from Dia03ActTime.timeSerie. It is used both for the starting
     * milliseconds and as the progress divisor.
     */
    private int duration;
    /**
     * Any running timer reads isPaused and isCanceled on each tick, and either one being true
     * makes it cancel. No reference to the first timer is kept, so these flags are how other code
     * stops it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the latest tick. It is 0 until the first tick runs, and continue
     * builds its new timer from this value.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Copied once from the static fields, which must be set before this fragment's view is
        // created.
        ejercicio = Dia03ActTime.ejercicio03;
        desc = Dia03ActTime.desc03;
        gif = Dia03ActTime.gif03;
        video = Dia03ActTime.video03;
        ejercicioNext = Dia03ActTime.ejercicio04;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        // Initialize your views
        gifImageView =view.findViewById(R.id.gifImageView);
        // Load the GIF using Glide
        Glide.with(this)
                .load(gif).into(gifImageView);

        // Final copies that the info listener passes to DetailActCls under "titulo", "desc", "gif"
        // and "video".
        final String title_act = ejercicio;
        final String desc_act = desc;
        final String gif_act = gif;
        final String video_act = video;

        // This step marks the ejer3 indicator with ic_tool_8 and gives it a layout height of 100
        // pixels.
        ImageView tool = view.findViewById(R.id.ejer3);
        tool.setImageResource(R.drawable.ic_tool_8);
        tool.getLayoutParams().height = 100;

        LinearLayout info_click = view.findViewById(R.id.info);
        info_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen stops the GIF and sets isPaused, so the countdown
                // halts. It stays halted after returning until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",title_act);
                intent.putExtra("desc",desc_act);
                intent.putExtra("gif",gif_act);
                intent.putExtra("video",video_act);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not a decimal integer string, before any
        // timer is made.
        duration = Integer.parseInt(Dia03ActTime.timeSerie);

        // Find and set up the continue button
        ImageView continueImageView = view.findViewById(R.id.continuar);
        continueImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resume the GIF animation
                gifImageView.startAnimation();
                // Both flags are cleared first, because the new timer checks them and would
                // otherwise cancel on its first tick.
                isPaused = false;
                isCanceled = false;

                // If the last tick before a pause recorded 8000 ms, the new timer runs 8 s and
                // then calls onCountdownFinish.
                long timeLeftInMillis = timeRemaining;
                CountDownTimer timer = new CountDownTimer(timeLeftInMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Check if paused or canceled
                        if (isPaused || isCanceled) {
                            // Cancel the timer if paused or canceled
                            cancel();
                            return;
                        }

                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Remaining time divided by duration * 10 gives a percentage. With
                        // duration 40, 40000 ms gives 100 and 10000 ms gives 25, and the integer
                        // division drops any fraction.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);

                        // Update the time remaining
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                timer.start();

                // Queued right after the timer starts, so the spoken prompt plays while the
                // countdown runs.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);

                }
            }
        });

        ImageView pausaImageView = view.findViewById(R.id.pausa);
        pausaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause the GIF animation
                gifImageView.stopAnimation();
                // The spoken prompt comes before the flag is set. The timer then cancels on its
                // next tick, and timeRemaining holds that tick's value.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);

                }
                isPaused = true;
            }
        });

        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags stops the running timer on its next tick, so it no longer
                // counts toward onCountdownFinish after P3 replaces this fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // Going back speaks the current exercise's name, with the pausa text placed
                    // directly in front of it.
                    String example = ejercicio;
                    ttsManager.initQueue(text + example);

                }
                loadFragment(new P3());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String example = ejercicioNext;
                    ttsManager.initQueue(text + example);

                }
                loadFragment(new PauseExerciseFragment4());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The half-turn makes the bar drain from the opposite end as progress decreases.
        progressBar.setRotation(180);

        textView =view.findViewById(R.id.timer);

        // Set up after the listeners, which is fine because they use ttsManager only on later
        // clicks.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Set the countdown time for the timer (in milliseconds)
        long timeInMillis = duration * 1000;

        // Create a new CountDownTimer object
        final CountDownTimer timer = new CountDownTimer(timeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Check if paused or canceled
                if (isPaused || isCanceled) {
                    // Cancel the timer if paused or canceled
                    cancel();
                    return;
                }

                // Update the UI with the remaining time
                textView.setText(String.valueOf(millisUntilFinished / 1000));

                // With duration 40, 20000 ms remaining gives 20000 / 400 = 50.
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);


                // Update the time remaining
                timeRemaining = millisUntilFinished;


            }

            @Override
            public void onFinish() {
                // Handle the completion of the countdown
                onCountdownFinish();
            }
        };

        // Start the countdown timer
        timer.start();
        // The first countdown is already running here. onStart only restarts the GIF, so a
        // countdown stopped by onPause waits for continue.
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Start the GIF animation when the Fragment becomes visible
        gifImageView.startAnimation();

    }


    @Override
    public void onStop() {
        super.onStop();
        // Pause the GIF animation when the Fragment is no longer visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause the GIF animation when the fragment is paused
        gifImageView.stopAnimation();
        // isPaused makes the countdown cancel itself on its next tick while the fragment is in the
        // background.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Progress is cleared because the last tick may not have reached 0.
        progressBar.setProgress(0);

        // The whistle and the voice each play unless their preference ("pito" or "voz") has been
        // stored as false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String example = ejercicioNext;
            ttsManager.initQueue(text + example);

        }
        // Finishing the countdown goes to the same PauseExerciseFragment4 that the right arrow
        // opens.
        Fragment fragment = new PauseExerciseFragment4();
        loadFragment(fragment);
    }

    /**
     * Swaps the fragment in content_main without a back stack entry. getActivity() must be
     * non-null, so this must only run while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
