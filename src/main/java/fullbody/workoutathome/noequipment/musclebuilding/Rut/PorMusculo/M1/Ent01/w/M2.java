/*
 * Runs one timed exercise screen: onCreateView fills the shared layout with the 02 set of exercise
 * fields read from static members of M1_1Activity, then starts a countdown of timeSerie seconds.
 * Both timer instances write their remaining time into timeRemaining and cancel themselves on the
 * first tick that finds isPaused or isCanceled set, so pausing, leaving the screen and navigating
 * all stop the count through these flags rather than through a timer reference. The continuar
 * button starts a fresh timer from timeRemaining. A finished countdown or the right arrow replaces
 * this fragment with P3 through loadFragment; the left arrow replaces it with P2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent01.w;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent01.M1_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent01.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent01.p.P3;

public class M2 extends Fragment {

    /**
     * Copied from M1_1Activity in onCreateView; ejercicioNext is only used for the spoken text
     * when moving forward.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Assigned in onCreateView only after the click listeners are registered, which works because
     * the handlers run on later clicks and the first timer is started after it is created.
     */
    private TTSManager ttsManager = null;

    /**
     * Shared by both timers and the lifecycle callbacks: while either flag is true, the running
     * timer cancels itself on its next tick instead of updating the screen.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, and cleared together with isPaused by continuar.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time in milliseconds seen by a running tick; a resumed timer restarts from
     * here, and the value stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Receive Data
        ejercicio = M1_1Activity.ejercicio02;
        // Read once when the view is created; later changes to these static fields do not reach
        // this screen.
        desc = M1_1Activity.desc02;
        gif = M1_1Activity.gif02;
        video = M1_1Activity.video02;
        ejercicioNext = M1_1Activity.ejercicio03;

        // Set Name of the Exercise
        TextView name = view.findViewById(R.id.titulo);
        name.setText(ejercicio);

        // Set GIF image
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView); // Load the GIF using Glide

        // Set Items Needed
        ImageView ms = view.findViewById(R.id.ejer2);
        ms.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ms.getLayoutParams();
        // Changes the existing LayoutParams object in place, so the new height takes effect when
        // the view is next laid out.
        params.height = 100; // Set height to 100 pixels

        // Open detail Activity
        LinearLayout detail = view.findViewById(R.id.info);
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Stops the countdown on its next tick while the detail screen is open; only
                // continuar starts it again.
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // The exercise data is passed as extras under the keys titulo, desc, gif and
                // video.
                intent.putExtra("titulo", ejercicio);
                intent.putExtra("desc",desc);
                intent.putExtra("gif",gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        // Configure shared preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duration (seconds)
        duration = Integer.parseInt(M1_1Activity.timeSerie);

        // Start the timer and GIF animation
        ImageView continuar = view.findViewById(R.id.continuar);
        // Clears both flags and starts a new timer from timeRemaining, so counting goes on where
        // the last tick left off; for example, from 12400 ms the display shows 12.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused=false;
                isCanceled=false;

                // Start the timer from the time remaining
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Same tick logic as the main timer below, so a later pause, navigation or
                        // onPause ends this instance too.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Save the remaining time
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancel the timer
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // The voice preference defaults to true when the key has never been written.
                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    String msg = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msg);
                }
            }
        });

        // Pause the timer and GIF animation
        ImageView pausa = view.findViewById(R.id.pausa);
        // Only sets the flag; the timer stops on its next tick, and timeRemaining keeps the value
        // from the last running tick.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }
                isPaused = true;
            }
        });

        // Navigation
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop the running timer on its next tick
                isPaused = true;
                // Both flags are set before the fragment is replaced, so the old timer cancels
                // itself instead of writing to views that are gone.
                isCanceled = true;

                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    // Announce the exercise
                    String msg = getResources().getString(R.string.pausa);
                    String ex = ejercicio;
                    // The spoken text is the pausa string followed directly by the exercise name,
                    // with no separator added here.
                    ttsManager.initQueue(msg + ex);
                }
                // Leaves without finishing the count, and no whistle is played on this path.
                loadFragment(new P2());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop the running timer on its next tick
                isPaused = true;
                isCanceled = true;

                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    // Announce the next exercise
                    String msg = getResources().getString(R.string.pausa);
                    String ex = ejercicioNext;
                    ttsManager.initQueue(msg + ex);
                }
                // Same destination and announcement as a finished countdown.
                loadFragment(new P3());
            }
        });

        // Set the TimerProgressBar and TextView
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is drawn turned by 180 degrees, so as progress falls from 100 toward 0 the fill
        // runs from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Initialize TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Initialize the CountDownTimer
        long timeInMillis = duration * 1000;
        // Ticks every 100 ms; progressBar and textView are assigned above, before start, since
        // every tick writes to them.
        CountDownTimer countDownTimer = new CountDownTimer(timeInMillis, 100) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds left, rounded down: 29950 ms shows 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage of the full set: millisUntilFinished divided by duration*10. With
                    // duration 30 the divisor is 300, so 30000 ms gives 100 and 15000 ms gives 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Save the remaining time
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancel the timer
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // Counting begins when the view is created, not when it becomes visible.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        // Only the GIF restarts here; a countdown stopped by isPaused stays stopped until
        // continuar is pressed.
        super.onStart();
        // Start the GIF animation when the view is visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the GIF animation when the view is hidden
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stop the GIF animation if it's running
        gifImageView.stopAnimation();
        // The running timer cancels itself on its next tick, so the count does not continue while
        // the fragment is paused.
        isPaused = true;
    }

    // Handle countdown finished
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // The whistle preference, like the voice one, defaults to true.
        boolean pito = sharedPref.getBoolean("pito", true);
        if (pito) {
            // Play the whistle sound
            SoundPool.playWhistle(getContext());
        }

        boolean sound = sharedPref.getBoolean("voz", true);
        if (sound) {
            // Announce the next exercise
            String msg = getResources().getString(R.string.pausa);
            String ex = ejercicioNext;
            ttsManager.initQueue(msg + ex);
        }
        // Every finish ends with this replacement, whatever the preferences say.
        loadFragment(new P3());
    }

    // Change Fragment
    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached to an activity; the new fragment takes the place of
        // this one in its content_main container.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
