package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.pause.ExercisePause7Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.p.P8;

/**
 * Countdown screen for the seventh exercise of this day; its neighbours are ExercisePause7Fragment
 * before it and P8
 * after it.
 */
public class M7 extends Fragment {

    private ProgressBar progressBar;
    private int duration;
    private TTSManager ttsManager = null;
    private TextView textView; // Display the countdown timer
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Both timers read this flag on each tick, so setting it stops whichever timer is running on
     * its next tick.
     */
    private boolean isPaused = false; // Flag to track if the timer is paused
    private boolean isCanceled = false; // Flag to track if the timer is canceled
    /**
     * Updated only while ticking, so a resume starts from the last tick and not from the moment of
     * the pause.
     */
    private long timeRemaining = 0; // Variable to store the time left in the countdown

    String ejercicio, ejercicioNext, desc, gif, video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Reads the seventh exercise from the shared static fields in Dia14; the next exercise
        // name is used only for the spoken cue.
        ejercicio = Dia14.ejercicio07;
        desc = Dia14.desc07;
        gif = Dia14.gif07;
        video = Dia14.video07;
        ejercicioNext = Dia14.ejercicio08;

        TextView title = (TextView) view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        ImageView ejer7 = (ImageView) view.findViewById(R.id.ejer7);
        ejer7.setImageResource(R.drawable.ic_tool_8);
        // The value is in pixels, so its visible size depends on screen density.
        ejer7.getLayoutParams().height = 100;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // Sets the paused flag so the timer stops while the detail screen is shown; only
                // the continue button restarts it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not an integer. A value of zero makes the
        // progress step divide by zero.
        duration = Integer.parseInt(Dia14.timeSerie); // Duration in seconds

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false; // Resume the timer
                isCanceled = false; // Reset the cancellation flag

                // Resume from the stored remaining time
                long millisUntilFinished = timeRemaining;

                // Start the timer with the remaining time
                CountDownTimer resumedTimer = new CountDownTimer(millisUntilFinished, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calculate the progress as a percentage
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            // Set the progress on the ProgressBar
                            progressBar.setProgress(progress);

                            // Store the remaining time
                            timeRemaining = millisUntilFinished;
                        } else {
                            // If the timer is paused or canceled, stop it
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                resumedTimer.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String wieder = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(wieder);
                }
            }
        });

        // Set a click listener for the pauseButton to pause the timer
        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop the GIF animation
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String pau = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pau);
                }

                isPaused = true; // Pause the timer
            }
        });

        // Left
        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pause the timer
                // The canceled flag keeps the old timer from acting after this fragment has been
                // replaced.
                isCanceled = true; // Set the cancellation flag

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);

                    ttsManager.initQueue(pausa + ejercicio);
                }

                // Go back to the pause before this exercise
                Fragment fragment = new ExercisePause7Fragment();

                loadFragment(fragment);
            }
        });

        //Right
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pause the timer
                isCanceled = true; // Set the cancellation flag

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);

                    ttsManager.initQueue(pausa + ejercicioNext);
                }

                // Skip to the pause before the next exercise
                Fragment fragment = new P8();

                loadFragment(fragment);
            }
        });

        // Initialize the ProgressBar
        progressBar = view.findViewById(R.id.progressBar);

        // Rotate the ProgressBar 180 degrees
        progressBar.setRotation(180);

        // Initialize the TextView
        textView = view.findViewById(R.id.timer);

        // The TTS manager is created after the listeners but before any tap can happen, so the
        // listeners never see it null.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Calculate the countdown duration in milliseconds
        long millisInFuture = duration * 1000;

        // Short interval for a smooth progress bar
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Display the remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calculate the progress as a percentage
                    int progress = (int) (millisUntilFinished / (duration * 10));

                    // Set the progress on the ProgressBar
                    progressBar.setProgress(progress);

                    // Store the remaining time
                    timeRemaining = millisUntilFinished;
                } else {
                    // If the timer is paused or canceled, stop it
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        // Start the countdown
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start the GIF animation
        gifImageView.startAnimation();
    }

    // Stop GIF animation in onStop and onPause
    @Override
    public void onStop() {
        super.onStop();
        // Stop the GIF animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop the GIF animation
        gifImageView.stopAnimation();
        // Leaving the screen pauses the timer. Coming back does not resume it until continue is
        // tapped.
        isPaused = true; // Pause the timer
    }

    /**
     * Runs when either timer ends. It whistles if "pito" is on, speaks the next exercise if "voz"
     * is on, then moves to P8.
     */
    private void onCountdownFinish() {
        // Reset the progress bar to display 0%
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);

            ttsManager.initQueue(pausa + ejercicioNext);
        }
        // Load the next pause fragment after the countdown finishes
        Fragment fragment = new P8();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is null once the fragment is detached, so a late call here throws.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
