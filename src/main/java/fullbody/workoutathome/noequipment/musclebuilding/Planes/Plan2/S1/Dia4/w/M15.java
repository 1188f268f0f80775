/*
 * Runs the last timed exercise step of a workout day, with values read from the Dia04ActTime
 * fields numbered 15. The creation-time timer and any resume timer share the isPaused, isCanceled
 * and timeRemaining fields with the listeners and onPause. A set flag makes the live timer cancel
 * itself on its next tick, keeping the remaining milliseconds for continue. The right arrow is
 * hidden and the left arrow loads P15. When the countdown ends, the step shows and speaks the end
 * string, stops the animation and loads MFinal through loadFragment into content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.workout.MFinal;

public class M15 extends Fragment {
    /**
     * No next-step name is kept here, because nothing follows this step except the final screen.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Only continue clears this. Pause, info, the left arrow and onPause set it.
     */
    private boolean isPaused = false;
    /**
     * Only the left arrow sets this flag, and continue resets it.
     */
    private boolean isCanceled = false;
    /**
     * Updated only by ticks that run with both flags clear, and starts at 0.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante cuando se pausa
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once when the view is built, so later changes to Dia04ActTime do not update this
        // screen.
        ejercicio = Dia04ActTime.ejercicio15;
        desc = Dia04ActTime.desc15;
        gif = Dia04ActTime.gif15;
        video = Dia04ActTime.video15;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Loaded asynchronously by Glide, and playback starts in onStart.
        Glide.with(this).load(gif).into(gifImageView);
        // Captured at creation for the info listener's intent extras.
        final String    title = ejercicio;
        final String    description = desc;
        final String    gifUrl = gif;
        final String    videoUrl = video;
        // Sets the icon of the layout's ejer15 view and a height of 100 pixels in its current
        // layout params.
        ImageView stepIcon = view.findViewById(R.id.ejer15);
        stepIcon.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = stepIcon.getLayoutParams();
        layoutParams.height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown pauses before the details open and stays paused after return until
                // continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });




        //Load Settings
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Seconds, converted to milliseconds below. parseInt throws NumberFormatException for a
        // non-numeric timeSerie.
        duration = Integer.parseInt(Dia04ActTime.timeSerie);
        ImageView startTextView = view.findViewById(R.id.continuar);
        startTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resuming builds a new timer from timeRemaining, because the old one cancelled
                // itself on a flagged tick.
                gifImageView.startAnimation();
                // Resume the timer logic here with the updated remaining time
                isPaused = false;
                isCanceled = false;
                // Retrieve the remaining time
                long remainingTime = timeRemaining;
                // This timer has the same tick body as the initial one, with ticks 100 ms apart.
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The divisor is one hundredth of the total milliseconds, giving 0 to
                            // 100. For example, with duration 20 and 5000 ms left, 5000 / 200 =
                            // 25.
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValue);

                            // Update timeRemaining with the current timeLeft
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Stop the timer if paused or canceled
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Spoken unless "voz" is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speech);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speech);
                }
                // The timer stops on its next tick, and timeRemaining keeps the last live value.
                isPaused = true; // Set the flag to indicate that the timer is paused
            }
        });
        ImageView left = view.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set so the running timer cancels itself and cannot reach
                // onCountdownFinish after leaving.
                isPaused = true; // Pausar el temporizador
                isCanceled = true; // Cancelar el temporizador

                if (sharedPref.getBoolean("voz", true)) {
                    // The pausa text is followed directly by the current name.
                    String text =getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(text);
                }

                // Cargar el nuevo fragmento
                Fragment newFragment = new P15();
                // The left arrow loads P15 and speaks this step's name.
                loadFragment(newFragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Hidden because this step has no next step to skip to. Reaching MFinal requires the
        // countdown to finish.
        right.setVisibility(View.GONE);
        // Initialize the views
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Invierte el sentido del progreso
        textView = view.findViewById(R.id.timer);
        // Created before the first timer starts, so it exists before any tick, onFinish or click
        // uses it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Starts the full countdown after the views it updates have been assigned.
        long totalDuration = duration * 1000;
        new CountDownTimer(totalDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);

                    // Update timeRemaining with the current timeLeft
                    timeRemaining = millisUntilFinished;
                } else {
                    // Stop the timer if paused or canceled
                    cancel();
                }
            }
            public void onFinish() {
                // This runs only if no tick saw a flag before the time ran out.
                onCountdownFinish();
            }
        }.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // The view is already set by onCreateView. The animation resumes on return, but the
        // countdown does not.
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
        // Backgrounding pauses the countdown, and only continue restarts it.
        isPaused = true; // Set the flag to indicate that the timer is paused
    }

    private void onCountdownFinish() {
        // Besides emptying the bar, this shows the end text in the timer view in place of a
        // seconds count.
        progressBar.setProgress(0);
        textView.setText(R.string.end);

        // The animation is stopped here because this step's onStop may not have run yet when the
        // final fragment is requested.
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        // The spoken text is the end string alone, with no exercise name appended.
        if (sharedPref.getBoolean("voz", true)) {
            String speech =getResources().getString(R.string.end);
            ttsManager.initQueue(speech);
        }
        // After the last step the flow goes to MFinal, not to another step.
        Fragment newFragment = new MFinal();
        loadFragment(newFragment);
    }

    /**
     * Replaces content_main in the host activity with the given fragment and commits
     * asynchronously. The fragment must still be attached, because getActivity() is used without a
     * check.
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
