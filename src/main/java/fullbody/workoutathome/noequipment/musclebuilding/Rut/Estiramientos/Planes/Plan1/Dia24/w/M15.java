/*
 * Shows the final exercise of the Dia24 plan, taking entry 15's name, description, gif and video
 * from static Dia24 fields, and counts it down over Dia24.timeSerie seconds. Each timer updates
 * the timer text, the progress bar and timeRemaining every 100 ms, and cancels itself on a tick
 * that sees isPaused or isCanceled. Pause, info, left and onPause set those flags, and continuar
 * clears them and starts a new timer from timeRemaining. There is no next exercise: the right
 * button is hidden. A finished countdown shows and speaks the end text, whistles if "pito" allows,
 * and hands over to MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.exercise.MFinal;

public class M15 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * No next exercise name is kept, since this screen ends the sequence.
     */
    String ejercicio, desc, gif, video;
    /**
     * Set at the end of onCreateView, before any click or timer finish can read it.
     */
    private TTSManager ttsManager = null;
    /**
     * Read by every running timer on each tick; true makes that timer cancel itself. Only
     * continuar sets it back to false.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left button, as P15 replaces this fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, and the start value for the timer continuar
     * creates. It is 0 until that first tick.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * Seconds for this exercise from Dia24.timeSerie; the divisor in the progress calculation
     * depends on it.
     */
    private int duration;

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Get the root view of the fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Load the exercise data and set up the views

        ejercicio = Dia24.ejercicio15;
        desc = Dia24.desc15;
        gif = Dia24.gif15;
        video = Dia24.video15;
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Assign it to a final variable
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;
        final ImageView ejerImageView = rootView.findViewById(R.id.ejer15);
        ejerImageView.setImageResource(R.drawable.ic_tool_8);
        ejerImageView.getLayoutParams().height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        // Stops the gif and pauses the countdown before opening DetailActCls with the exercise
        // extras. Resuming afterwards needs continuar.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Create an Intent to launch the exercise detail screen
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException for a non-integer timeSerie, which aborts view
        // creation.
        duration  = Integer.parseInt(Dia24.timeSerie);

        // Get the continuar button from the rootView
        ImageView continuar = rootView.findViewById(R.id.continuar);

        // Set an OnClickListener for the continuar button
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                String toSpeak;
                // Create a new CountDownTimer with the time remaining and an interval of 100ms
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pausing only sets a flag, so this per-tick check is where the timer
                        // actually stops itself.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Update the timer text and progress bar
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the duration: with duration 40,
                            // 30000 ms left gives 30000 / 400 = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Update the time remaining
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Call the onCountdownFinish method
                        onCountdownFinish();
                    }
                };

                // Start the CountDownTimer
                countDownTimer.start();
                if (sharedPref.getBoolean("voz", true)){
                    toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                String toSpeak;
                if (sharedPref.getBoolean("voz", true)) {
                    toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }
                isPaused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the old timer cancels itself on its next tick after P15
                // takes over.
                isCanceled = true;
                String toSpeak;
                if (sharedPref.getBoolean("voz", true)) {
                    toSpeak = getResources().getString(R.string.pausa);
                    toSpeak += ejercicio;
                    ttsManager.initQueue(toSpeak);
                }
                // Load the fragment
                loadFragment(new P15());

            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        // With right hidden, this screen is left only by going back to P15 or by the countdown
        // ending.
        right.setVisibility(View.GONE);

        progressBar = rootView.findViewById(R.id.progressBar);
        // A 180 degree rotation makes the bar empty from the opposite side as the percentage
        // drops.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Create a new CountDownTimer with the duration and an interval of 100ms
        long millisInFuture = duration * 1000; // Convert seconds to milliseconds
        // Runs the full duration from view creation, for example 40 s as 40000 ms; continuar
        // supplies any later timers.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Update the timer text and progress bar
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Update the time remaining
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Call the onCountdownFinish method
                onCountdownFinish();
            }
        };

        // Start the CountDownTimer
        countDownTimer.start();

        // Return the rootView
        return rootView;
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
        // The flag stops the countdown when the fragment is paused. onStart restarts only the gif,
        // so continuar is needed to go on.
        isPaused = true;
    }

    /**
     * Unlike the earlier screens, this handler sets the end text and stops the gif itself, then
     * speaks the end string rather than a next exercise.
     */
    private void onCountdownFinish() {
        // Set the progress of the progressBar to 0
        progressBar.setProgress(0);

        // Show the end text, stop the animation and play the whistle if enabled
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }
        String toSpeak;
        if (sharedPref.getBoolean("voz", true)) {
            toSpeak = getResources().getString(R.string.end);
            ttsManager.initQueue(toSpeak);
        }
        // Load the fragment
        loadFragment(new MFinal());
    }
    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in content_main without a back stack entry. getActivity() must be
        // non-null, so the fragment must still be attached when the timer finishes.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
