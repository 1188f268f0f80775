/*
 * Runs one timed exercise screen: onCreateView fills the shared layout with the 04 set of exercise
 * fields read from static members of M1_1Activity, then starts a countdown of timeSerie seconds.
 * Both timers write their remaining time into timeRemaining and cancel themselves on the first
 * tick that sees isPaused or isCanceled, so the pause button, onPause and the arrows stop the
 * count only through these flags. The continuar button starts a fresh timer from timeRemaining. A
 * finished countdown or the right arrow makes loadFragment show P5; the left arrow shows P4.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent01.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent01.p.P5;

public class M4 extends Fragment {

    /**
     * Taken from M1_1Activity in onCreateView; ejercicioNext is used only in the spoken text for
     * going forward.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Assigned after the listeners are set up; the handlers run on later clicks and the main timer
     * starts after this assignment, so both see the instance.
     */
    private TTSManager ttsManager = null;

    /**
     * Checked on every tick of both timers: while either flag is true, the running timer cancels
     * itself and leaves the screen unchanged.
     */
    private boolean isPaused = false;
    /**
     * Only the arrow buttons set it; continuar resets it along with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last running tick; continuar starts its timer from this value,
     * which stays 0 until the first tick.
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
        ejercicio = M1_1Activity.ejercicio04;
        // Read once, when the view is built; later changes to these static fields are not picked
        // up.
        desc = M1_1Activity.desc04;
        gif = M1_1Activity.gif04;
        video = M1_1Activity.video04;
        ejercicioNext = M1_1Activity.ejercicio05;

        // Set Name of the Exercise
        TextView name = view.findViewById(R.id.titulo);
        name.setText(ejercicio);

        // Set GIF image
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView); // Load the GIF using Glide

        // Set Items Needed
        ImageView ms = view.findViewById(R.id.ejer4);
        ms.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ms.getLayoutParams();
        // Edits the existing LayoutParams object in place, which takes effect at the next layout
        // pass.
        params.height = 100; // Set height to 100 pixels

        // Open detail Activity
        LinearLayout detail = view.findViewById(R.id.info);
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Stops the countdown on its next tick while the detail screen is open; continuar
                // restarts it.
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // The exercise data travels as extras named titulo, desc, gif and video.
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
        // Clears both flags and starts a new timer from timeRemaining; from 20700 ms, for example,
        // the display shows 20 and counting continues.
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
                        // Mirrors the main timer's tick, so the same flags can stop this instance.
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

                // Voice is on by default when the preference has never been stored.
                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    String msg = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msg);
                }
            }
        });

        // Pause the timer and GIF animation
        ImageView pausa = view.findViewById(R.id.pausa);
        // Only sets the flag; the timer stops on its next tick and timeRemaining keeps the last
        // running value.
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
                // Set before the fragment is replaced, so the old timer cancels itself instead of
                // writing to views that are gone.
                isCanceled = true;

                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    // Announce the exercise
                    String msg = getResources().getString(R.string.pausa);
                    String ex = ejercicio;
                    // The pausa string and the exercise name are joined directly, with no
                    // separator added here.
                    ttsManager.initQueue(msg + ex);
                }
                // Leaves without finishing the count; no whistle on this path.
                loadFragment(new P4());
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
                loadFragment(new P5());
            }
        });

        // Set the TimerProgressBar and TextView
        progressBar = view.findViewById(R.id.progressBar);
        // Drawn turned by 180 degrees, so the fill runs from the opposite end as progress
        // decreases.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Initialize TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Initialize the CountDownTimer
        long timeInMillis = duration * 1000;
        // Ticks every 100 ms; progressBar and textView are assigned above, since every tick
        // updates them.
        CountDownTimer countDownTimer = new CountDownTimer(timeInMillis, 100) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division rounds down: 59900 ms shows 59.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage of the set: with duration 60 the divisor is 600, so 60000 ms
                    // gives 100 and 30000 ms gives 50.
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
        // Counting begins at view creation, not when the fragment is shown.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        // Restarts only the GIF; a countdown stopped by isPaused stays stopped until continuar is
        // pressed.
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

        // Whistle preference, which defaults to true like the voice one.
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
        // Every finish ends here, whatever the preferences.
        loadFragment(new P5());
    }

    // Change Fragment
    public void loadFragment(Fragment fragment) {
        // Requires an attached activity; this fragment is replaced inside its content_main
        // container.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
