/*
 * Runs a timed screen for one exercise of the day: it reads the name, description, GIF and video
 * from Dia05's static fields, counts down Dia05.timeSerie seconds, then replaces itself with
 * StretchPauseFragment5. Each timer checks isPaused and isCanceled on every 100 ms tick and
 * cancels itself when either is set, while timeRemaining keeps the last shown tick so the continue
 * button can start a fresh timer from that point. The pause button, the info panel and onPause set
 * only isPaused; the left and right buttons also set isCanceled before loadFragment swaps the
 * screen. Voice cues need the "voz" preference and the whistle needs "pito", and both default to
 * true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia05.w;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia05.pause.StretchPauseFragment4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia05.pause.StretchPauseFragment5;

/**
 * Timed screen for the fourth exercise. It goes back to StretchPauseFragment4 or forward to
 * StretchPauseFragment5. The countdown's state
 * is held in isPaused, isCanceled and timeRemaining.
 */
public class M4 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Assigned near the end of onCreateView, after the listeners that use it are registered but
     * before the view is returned, so it is set by the time any click arrives.
     */
    private TTSManager ttsManager = null;
    /**
     * Setting this does not stop a timer at once; the timer stops itself on its next tick, within
     * 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Only ticks that pass the flag check update this, so it keeps the value of the last displayed
     * tick; it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0; // Store the remaining time
    private GifImageView gifImageView;
    /**
     * Filled from Dia05 in onCreateView; ejercicioNext holds the following exercise's name, used
     * only in spoken cues.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia05.ejercicio04;
        desc = Dia05.desc04;
        gif = Dia05.gif04;
        video = Dia05.video04;
        ejercicioNext = Dia05.ejercicio05;
        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Local copies that the detail listener captures, holding the values as they are when the
        // view is created.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejer4 = view.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer4.getLayoutParams();
        // The layout params object is changed in place before the first layout, so the 100-pixel
        // height applies when the view is measured.
        params.height = 100;

        LinearLayout layoutDetail = view.findViewById(R.id.info);
        layoutDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown; coming back does not resume it,
                // because onStart restarts only the GIF and the continue button must be pressed.
                isPaused = true; // Set the paused flag
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds per exercise. A value that is not a whole number makes parseInt throw, and 0
        // would make the divisor duration*10 in onTick zero.
        duration = Integer.parseInt(Dia05.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false; // Resume the timer
                isCanceled = false; // Reset the cancel flag
                // Continue or resume the timer
                long remainingTime = timeRemaining;

                // Resumes from the saved tick rather than from the full duration: if the screen
                // was paused at 12400 ms, this timer counts down from 12400.
                CountDownTimer countdownTimer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Cancel the timer if paused or canceled
                            return;
                        }
                        // Whole seconds, rounded down: 12400 ms shows 12.
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Calculate the progress as a percentage
                        int progress = (int) ((millisUntilFinished / (duration*10)));
                        // Integer division: with duration 30 the divisor is 300, so 30000 ms gives
                        // 100, 15000 gives 50 and 299 gives 0.
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished; // Update the remaining time
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish(); // Handle timer completion
                    }
                };
                countdownTimer.start();

                // The cue is queued after the timer starts, and an unset "voz" counts as true.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The spoken cue comes before the flag is set, but the timer only stops on its
                // next tick either way.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                isPaused = true; // Pause the timer
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the screen is replaced, so the running timer cancels
                // on its next tick instead of reaching onCountdownFinish.
                isPaused = true; // Pause the timer
                isCanceled = true; // Cancel the timer

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.pausa);
                    // The current exercise name is appended directly to the pause string, and no
                    // separator is added here.
                    String nom = ejercicio;
                    ttsManager.initQueue(sn_pause + nom);

                }

                // Going back reloads the pause screen that came before this exercise.
                StretchPauseFragment4 firstFragment = new StretchPauseFragment4();
                loadFragment(firstFragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same ordering as the left button, so a finishing timer cannot load
                // StretchPauseFragment5 a second
                // time.
                isPaused = true; // Pause the timer
                isCanceled = true; // Cancel the timer
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.pausa);
                    String nom = ejercicioNext;
                    ttsManager.initQueue(sn_pause + nom);
                }
                StretchPauseFragment5 secondFragment = new StretchPauseFragment5();
                loadFragment(secondFragment);
            }
        });

        // Initialize the ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // The rotation flips the bar, so its fill shrinks from the other side as progress falls.
        progressBar.setRotation(180); // Set the rotation angle to 180 degrees

        // Initialize the TextView for time
        textView = view.findViewById(R.id.timer);

        // Initialize and start the timer
        ttsManager = new TTSManager();
        // Must run before the first timer or any button can queue speech.
        ttsManager.init(getContext());
        // The multiplication is done in int and then widened to long: 45 seconds gives 45000.
        long millisFuture = duration * 1000; // Convert seconds to milliseconds
        // The first timer runs the full duration; any later timers come from the continue button.
        CountDownTimer countdownTimer = new CountDownTimer(millisFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancel the timer if paused or canceled
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // Calculate the progress as a percentage
                int progress = (int) ((millisUntilFinished / (duration*10)));
                // The bar falls from about 100 toward 0 as time passes.
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished; // Update the remaining time
            }

            @Override
            public void onFinish() {
                // Both the first timer and any resumed timer end in the same handler.
                onCountdownFinish(); // Handle timer completion
            }
        };
        countdownTimer.start();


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
        // Leaving the screen stops the countdown until the user presses continue, since onStart
        // does not clear this flag.
        isPaused = true;  // Set paused state when the fragment is paused
    }

    private void onCountdownFinish() {

        // Clears the bar, plays the whistle and voice cue if enabled, then always moves forward to
        // StretchPauseFragment5.
        progressBar.setProgress(0);
        // Handle what happens when the countdown finishes
        if (sharedPref.getBoolean("pito", true)) {
            // Plays only when "pito" is true, which is also the default.
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String sn_pause = getResources().getString(R.string.pausa);
            String nom = ejercicioNext;
            // Names the next exercise, so this cue matches the one the right button gives.
            ttsManager.initQueue(sn_pause + nom);
        }

        // When the countdown ends, the screen always moves forward, whatever the settings.
        StretchPauseFragment5 thirdFragment = new StretchPauseFragment5();
        loadFragment(thirdFragment);

    }
    /**
     * Replaces the contents of R.id.content_main without adding a back stack entry, so the system
     * back button does not return here. The commit is applied asynchronously, and getActivity()
     * must return an attached activity when this is called.
     */
    public void loadFragment(Fragment fragment) {

        // Get the FragmentManager using getSupportFragmentManager
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        // Begin a fragment transaction
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Replace the fragment in the container
        fragmentTransaction.replace(R.id.content_main, fragment);

        // Commit the transaction
        fragmentTransaction.commit();
    }
}
