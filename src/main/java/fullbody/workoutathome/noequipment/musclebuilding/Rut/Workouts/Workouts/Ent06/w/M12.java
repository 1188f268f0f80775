/*
 * Runs one timed exercise step. It shows the exercise held in Ent06Activity's ejercicio12, desc12,
 * gif12 and video12 fields and counts down the seconds given in Ent06Activity.timeSerie. Each
 * timer tick updates the seconds text, the progress bar and timeRemaining; a tick that finds
 * isPaused or isCanceled set stops the timer instead. The continue button starts a new timer from
 * timeRemaining. When a countdown ends, onCountdownFinish whistles and speaks the next exercise
 * name if the "pito" and "voz" preferences allow, then replaces this fragment with P13. The left
 * and right arrows replace it with P12 or P13 directly.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.Ent06Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.p.P13;

public class M12 extends Fragment {

    String ejercicio,desc,gif,video,ejercicioNext;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * The click listeners, onPause and every timer's onTick all share these two flags. Once either
     * one is true, the next tick cancels the running timer, so setting a flag is how the countdown
     * is stopped.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private int duration ;
    /**
     * Milliseconds left as of the last running tick. The continue button starts its new timer from
     * this value, so a resumed step picks up where the display froze.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Ent06Activity.ejercicio12;
        desc = Ent06Activity.desc12;
        gif= Ent06Activity.gif12;
        video= Ent06Activity.video12;
        ejercicioNext = Ent06Activity.ejercicio13;

        TextView muscle= v.findViewById(R.id.titulo);
        muscle.setText(ejercicio);
        gifImageView =  v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // These final copies are captured by the info-card listener and passed to DetailActCls as
        // the "titulo", "desc", "gif" and "video" extras.
        final String titu =ejercicio;
        final String des =desc;
        final String g =gif;
        final String vid =video;
        ImageView inst = v.findViewById(R.id.ejer12);
        inst.setImageResource(R.drawable.ic_tool_8);
        inst.getLayoutParams().height = 100;
        // Get references to the views in the card
        LinearLayout ejercicioLayout = v.findViewById(R.id.info);
// Set a click listener on the ejercicioLayout
        ejercicioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open the exercise details when the card is clicked
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown through the shared flag, so
                // continue must be pressed on return to resume.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", vid);
                startActivity(intent);

            }
        });

        // Get a reference to the SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is null or not a whole
        // number, so the view cannot be built without a numeric duration.
        duration = Integer.parseInt(Ent06Activity.timeSerie);

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining rather than the full duration. Both flags are cleared
                // first so that the new timer's ticks do not cancel it at once. For example, if
                // the step was paused with 12400 ms left, the new timer runs from 12400 ms.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percentage of the full step still left. For a 30 s step
                            // the divisor is 300, so 15000 ms left gives 50 and 30000 ms gives
                            // 100.
                            progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                            timeRemaining = millisUntilFinished;

                        } else {
                            // The countdown is stopped
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                if (sharedPref.getBoolean("voz", true)) {

                    String Text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(Text);
                }
            }
        });

        // Get references to the images
        ImageView continuar2 = v.findViewById(R.id.pausa);

        // Set a click listener on the pause image
        continuar2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String Text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(Text);
                }
                // The running timer cancels itself on its next 100 ms tick, leaving timeRemaining
                // at the last value shown.
                isPaused = true;
            }
        });
        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before the fragment is replaced, so the old timer cancels
                // itself on its next tick instead of reaching onFinish and loading another
                // fragment.
                isCanceled = true; // Set isCanceled to true to cancel the countdown
                if (sharedPref.getBoolean("voz", true)) {
                    String Text = getResources().getString(R.string.pausa);
                    Text +=ejercicio;
                    ttsManager.initQueue(Text);
                }

                loadFragment(new P12());
            }
        });
        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Set isCanceled to true to cancel the countdown
                if (sharedPref.getBoolean("voz", true)) {
                    String Text = getResources().getString(R.string.pausa);
                    Text +=ejercicioNext;
                    ttsManager.initQueue(Text);
                }

                loadFragment(new P13());
            }
        });
        progressBar = v.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

// Calculate the countdown time in milliseconds

        int countdownTime = duration * 1000;

        // Starts the first countdown for the full duration with 100 ms ticks. A timeSerie of "30"
        // gives 30000 ms, and the seconds text truncates, so 29999 ms shows 29.
        CountDownTimer timer = new CountDownTimer(countdownTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                    timeRemaining = millisUntilFinished;

                } else {
                    // The countdown is stopped
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };

        timer.start();
        return v;



    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a timer stopped through onPause stays stopped until continue
        // is pressed.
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
        // Leaving the screen pauses the countdown through the shared flag, so the next tick
        // cancels the timer.
        isPaused = true;
    }

    /**
     * Called from onFinish of whichever timer reaches zero. It empties the bar before the optional
     * whistle and speech, then moves on to P13.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // Check if the "pito" preference is true
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        // Check if the "voz" preference is true
        if (sharedPref.getBoolean("voz", true)) {
            String Text = getResources().getString(R.string.pausa);
            Text +=ejercicioNext;
            ttsManager.initQueue(Text);
        }
        // Move to the next exercise

        loadFragment(new P13());
    }



    /**
     * Swaps the given fragment into the R.id.content_main container. Because commit schedules the
     * transaction, the swap happens after the current click or timer callback returns.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
