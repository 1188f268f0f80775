package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.M5_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.p.P9;

/**
 * Exercise screen for the eighth exercise of M5_3Activity; on finish or the right button it moves
 * to the rest screen P9.
 */
public class M8 extends Fragment {

    private GifImageView gifImageView;
    /**
     * Field names keep the 01/02 pattern, but they hold exercise 08 and its successor 09.
     */
    String ejercicio01, desc01, gif01, video01, ejercicio02;
    private TTSManager ttsManager = null;
    private int duration; // timer duration
    private TextView textView;  // TextView to display the timer
    private ProgressBar progressBar;  // ProgressBar to visually represent the timer

    // Variables to handle pause/resume logic
    private boolean isPaused = false;
    /**
     * Set when leaving through either arrow so the old timer cancels itself instead of firing
     * onCountdownFinish.
     */
    private boolean isCanceled = false;

    private SharedPreferences sharedPref;  // To read user preferences
    /**
     * Updated only on active ticks; a continue before the first tick starts a zero-length timer
     * that finishes at once.
     */
    private long timeRemaining = 0;  // Track remaining time when paused

    /**
     * Reads exercise 08 and the name of 09 from static fields of M5_3Activity, so those must be
     * filled before this fragment is created. The countdown starts as soon as the view is built.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio01 = M5_3Activity.ejercicio08;
        desc01 = M5_3Activity.desc08;
        gif01 = M5_3Activity.gif08;
        video01 = M5_3Activity.video08;
        ejercicio02 = M5_3Activity.ejercicio09;

        // Set the title of the current exercise
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio01);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif01).into(gifImageView);

        ImageView image = view.findViewById(R.id.ejer8);
        image.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        // Pixels, not dp, so the size varies by screen density.
        layoutParams.height = 100;
        LinearLayout info = view.findViewById(R.id.info);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening details pauses; the timer cancels itself on its next tick and needs
                // continue to restart.
                isPaused = true;  // Pause the timer while viewing details

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        // timeSerie is whole seconds; a non-numeric string throws NumberFormatException here.
        duration = Integer.parseInt(M5_3Activity.timeSerie);

        // Continue button to resume the timer
        ImageView continuar = view.findViewById(R.id.continuar);
        // Each press builds a new CountDownTimer, because a cancelled one is not restarted. It
        // runs from timeRemaining, not from the full duration.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Restart the countdown
                new CountDownTimer(timeRemaining, 100) {  // Use remaining time
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pausing never cancels a timer directly. Each timer checks the flags at
                        // its next tick, up to 100 ms later, and cancels itself there.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scale is 0..100: duration 20 gives 20000 / 200 = 100 and 5000 / 200
                            // = 25. duration 0 divides by zero.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;  // Store remaining time
                        } else {
                            cancel();  // Stop the timer if paused
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Handle when the timer finishes
                        onCountdownFinish();
                    }
                }.start();

                // Voice notification if enabled
                if (sharedPref.getBoolean("voz", true)) {
                    // The cue is queued after the timer has started, so it plays while the
                    // countdown is already running.
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

        // Pause button to pause the timer
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Voice notification if enabled
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }

                isPaused = true;  // Pause the timer
            }
        });

        // Left button to go to the pause screen of the current exercise
        ImageView left = view.findViewById(R.id.left);
        // Stepping back announces this exercise's own name and shows P8.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                // Handle voice notification if enabled
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);
                    textToSpeak += ejercicio01;  // Pause message with the current exercise
                    ttsManager.initQueue(textToSpeak);
                }

                // Transition to pause fragment when navigating
                loadFragment(new P8());
            }
        });

        // Right button to go to the pause screen of the next exercise
        ImageView right = view.findViewById(R.id.right);
        // Stepping forward announces the next exercise and shows P9, the same target and cue as a
        // finished countdown.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                // Handle voice notification if enabled
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);
                    textToSpeak += ejercicio02;  // Pause message with next exercise
                    ttsManager.initQueue(textToSpeak);
                }

                // Transition to the pause fragment of the next exercise
                loadFragment(new P9());
            }
        });

        // progressBar and textView must be set before the first timer below starts, because its
        // onTick writes to both.
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is flipped so it drains in the opposite direction.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Every use of ttsManager is in a click or timer handler, and none of them can run before
        // this line.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Initialize and start the countdown timer
        new CountDownTimer(duration * 1000, 100) {
            // Ticks every 100 ms over duration * 1000 ms, for example 30000 ms for a timeSerie of
            // 30.
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;  // Store remaining time for resuming
                } else {
                    cancel();  // Stop the timer if paused
                }
            }

            @Override
            public void onFinish() {
                // Automatically transition to the next page when the timer finishes
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    /**
     * The GIF restarts on every start, but after onPause the countdown stays stopped until
     * continue is pressed.
     */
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
        // Any lifecycle pause stops the countdown; it does not resume by itself in onStart.
        isPaused = true;  // Pause the timer when the fragment is paused
    }

    // Handle what happens when the countdown finishes
    private void onCountdownFinish() {
        // The bar is cleared here because onFinish can also come from a zero-length resumed timer
        // that never ticked.
        progressBar.setProgress(0);

        // Play whistle sound if enabled
        if (sharedPref.getBoolean("pito", true)) {
            // The "pito" and "voz" preferences both default to on when they are not set.
            SoundPool.playWhistle(getContext());  // Play whistle sound
        }

        // Handle voice notification for pause
        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.pausa);
            textToSpeak += ejercicio02;
            ttsManager.initQueue(textToSpeak);
        }

        // Same destination as the right button, so finishing and skipping forward lead to the same
        // screen.
        loadFragment(new P9());  // Transition to the pause fragment of the next exercise
    }

    // Helper method to load the next fragment
    public void loadFragment(Fragment fragment) {
        // This throws if the fragment is detached (null activity) or if the activity state was
        // already saved when commit runs.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit is asynchronous, so the new fragment appears only after this handler returns.
        fragmentTransaction.commit();
    }
}
