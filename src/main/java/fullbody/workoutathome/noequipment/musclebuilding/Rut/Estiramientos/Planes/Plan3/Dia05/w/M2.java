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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia05.pause.ExercisePause2Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia05.pause.ExercisePause3Fragment;

/**
 * One timed exercise screen in the day's sequence. It shows the second exercise and steps back to
 * ExercisePause2Fragment or forward to ExercisePause3Fragment. The countdown's running state lives
 * in isPaused, isCanceled and
 * timeRemaining.
 */
public class M2 extends Fragment {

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
     * Reads the exercise data from the static fields on Dia05, wires the controls and starts a
     * countdown of timeSerie seconds straight away.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The 02 fields name this screen's exercise; the 03 name is only used when announcing the
        // next step.
        ejercicio = Dia05.ejercicio02;
        desc = Dia05.desc02;
        gif = Dia05.gif02;
        video = Dia05.video02;
        ejercicioNext = Dia05.ejercicio03;
        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Local copies so the detail click listener can read fixed values when it builds the
        // Intent.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejer2 = view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer2.getLayoutParams();
        // Measured in pixels. The params are changed before the first layout pass, so the new
        // height applies without a requestLayout call.
        params.height = 100;

        LinearLayout layoutDetail = view.findViewById(R.id.info);
        layoutDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Stops the countdown while the detail activity covers this screen. The user
                // resumes it with continuar.
                isPaused = true; // Set the paused flag
                    Intent intent = new Intent(getContext(), DetailActCls.class);
                    intent.putExtra("titulo",titu);
                    intent.putExtra("desc",des);
                    intent.putExtra("gif",g);
                    intent.putExtra("video",v);
                    startActivity(intent);
            }
        });

        // The "voz" and "pito" keys read from these preferences default to true when never set, so
        // voice and whistle are on by default.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be a plain integer string of seconds, or parseInt throws
        // NumberFormatException and the view is never built.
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

                // Resuming builds a new timer from the last tick's remaining time. The old timer
                // has already stopped itself on the first tick after the pause flag was set.
                CountDownTimer countdownTimer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The timer is never stopped from outside. Each timer checks the flags on
                        // its next tick, so it can run up to 100 ms after a pause.
                        if (isPaused || isCanceled) {
                            cancel(); // Cancel the timer if paused or canceled
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Calculate the progress as a percentage
                        int progress = (int) ((millisUntilFinished / (duration*10)));
                        // Integer division. For duration 30 the divisor is 300, so 30000 ms gives
                        // 100, 15000 ms gives 50 and the bar falls toward 0.
                        progressBar.setProgress(progress);
                        // This value is where continuar resumes from, so it must be updated on
                        // every tick that does not cancel.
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
                // Both flags are set before the fragment is replaced, so the running timer cancels
                // itself instead of finishing and loading ExercisePause3Fragment from a detached
                // fragment.
                isPaused = true; // Pause the timer
                isCanceled = true; // Cancel the timer

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.pausa);
                    String nom = ejercicio;
                    ttsManager.initQueue(sn_pause + nom);

                }

                ExercisePause2Fragment firstFragment = new ExercisePause2Fragment();
                loadFragment(firstFragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before navigating for the same reason as the back button: a timer still
                // running would later call onCountdownFinish.
                isPaused = true; // Pause the timer
                isCanceled = true; // Cancel the timer
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.pausa);
                    String nom = ejercicioNext;
                    ttsManager.initQueue(sn_pause + nom);
                }
                ExercisePause3Fragment secondFragment = new ExercisePause3Fragment();
                loadFragment(secondFragment);
            }
        });

        // Initialize the ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar makes it drain from the other end as progress falls from 100 to 0.
        progressBar.setRotation(180); // Set the rotation angle to 180 degrees

        // Initialize the TextView for time
        textView = view.findViewById(R.id.timer);

        // Initialize and start the timer
        ttsManager = new TTSManager();
        // ttsManager is created here, after the listeners are wired. Voice calls work only because
        // clicks cannot arrive before onCreateView returns.
        ttsManager.init(getContext());
        // For example, a timeSerie of 30 gives 30000 ms, ticking every 100 ms.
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
        // Leaving the screen stops the countdown on its next tick. onStart restarts only the gif,
        // so the timer waits for continuar.
        isPaused = true;  // Set paused state when the fragment is paused
    }

    private void onCountdownFinish() {

        // Finishing always clears the bar, then whistles and speaks the next name if those
        // settings allow, then moves forward to ExercisePause3Fragment.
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

        ExercisePause3Fragment thirdFragment = new ExercisePause3Fragment();
        loadFragment(thirdFragment);

    }
    /**
     * Replaces the content_main container with no back stack entry, so back navigation does not
     * return to this screen. This needs an attached activity.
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
