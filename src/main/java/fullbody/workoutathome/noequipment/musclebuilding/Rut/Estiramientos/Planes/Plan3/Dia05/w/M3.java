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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia05.pause.ExercisePause3Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia05.pause.StretchPauseFragment4;

/**
 * Timed screen for the third exercise. Its left button reloads ExercisePause3Fragment, and its
 * right button and finish
 * both move to StretchPauseFragment4. The countdown's state is held in isPaused, isCanceled and
 * timeRemaining.
 */
public class M3 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0; // Store the remaining time
    private GifImageView gifImageView;
    String ejercicio, desc, gif, video, ejercicioNext;

    /**
     * Takes the 03 entries from Dia05, wires the controls and starts a countdown of timeSerie
     * seconds at once.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia05.ejercicio03;
        desc = Dia05.desc03;
        gif = Dia05.gif03;
        video = Dia05.video03;
        // The 04 name is only spoken when moving on; it is not shown here.
        ejercicioNext = Dia05.ejercicio04;
        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Fixed copies that the detail click listener places into the Intent extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejer3 = view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer3.getLayoutParams();
        // Measured in pixels. It is set before the first layout, so no requestLayout call is
        // needed.
        params.height = 100;

        LinearLayout layoutDetail = view.findViewById(R.id.info);
        layoutDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Halts the countdown while DetailActCls is in front. It starts again only from
                // continuar.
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
        // A non-numeric timeSerie throws NumberFormatException here. A value of 30 means 30
        // seconds.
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

                // Starts a new timer from the last stored tick. The earlier timer already
                // cancelled itself once it saw the pause flag.
                CountDownTimer countdownTimer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pausing only raises a flag. The timer notices it on its next 100 ms tick
                        // and cancels itself.
                        if (isPaused || isCanceled) {
                            cancel(); // Cancel the timer if paused or canceled
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Calculate the progress as a percentage
                        int progress = (int) ((millisUntilFinished / (duration*10)));
                        // Integer division. With duration 30, 21000 ms / 300 gives 70, so the bar
                        // runs from 100 down to 0.
                        progressBar.setProgress(progress);
                        // continuar resumes from this value. If a tick skipped this update, a
                        // resume would restart from stale time.
                        timeRemaining = millisUntilFinished; // Update the remaining time
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish(); // Handle timer completion
                    }
                };
                countdownTimer.start();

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
                // Flags are set first so the live timer cancels instead of calling
                // onCountdownFinish after this fragment is replaced.
                isPaused = true; // Pause the timer
                isCanceled = true; // Cancel the timer

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.pausa);
                    String nom = ejercicio;
                    ttsManager.initQueue(sn_pause + nom);

                }

                ExercisePause3Fragment firstFragment = new ExercisePause3Fragment();
                loadFragment(firstFragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same order as the left button, so a pending finish cannot load
                // StretchPauseFragment4 a second time.
                isPaused = true; // Pause the timer
                isCanceled = true; // Cancel the timer
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.pausa);
                    String nom = ejercicioNext;
                    ttsManager.initQueue(sn_pause + nom);
                }
                StretchPauseFragment4 secondFragment = new StretchPauseFragment4();
                loadFragment(secondFragment);
            }
        });

        // Initialize the ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar makes it empty from the opposite end as progress falls.
        progressBar.setRotation(180); // Set the rotation angle to 180 degrees

        // Initialize the TextView for time
        textView = view.findViewById(R.id.timer);

        // Initialize and start the timer
        ttsManager = new TTSManager();
        // The listeners use ttsManager, which is only assigned here. That works because no click
        // can run before this method returns.
        ttsManager.init(getContext());
        // For example, a timeSerie of 45 gives 45000 ms.
        long millisFuture = duration * 1000; // Convert seconds to milliseconds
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
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished; // Update the remaining time
            }

            @Override
            public void onFinish() {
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
        // The timer stops on its next tick while the screen is hidden. onStart restarts only the
        // gif animation.
        isPaused = true;  // Set paused state when the fragment is paused
    }

    private void onCountdownFinish() {

        // Resets the bar, plays the whistle and the next-name speech when those settings allow,
        // then advances to StretchPauseFragment4.
        progressBar.setProgress(0);
        // Handle what happens when the countdown finishes
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String sn_pause = getResources().getString(R.string.pausa);
            String nom = ejercicioNext;
            ttsManager.initQueue(sn_pause + nom);
        }

        StretchPauseFragment4 thirdFragment = new StretchPauseFragment4();
        loadFragment(thirdFragment);

    }
    /**
     * Replaces content_main without adding to the back stack. It needs an attached activity.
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
