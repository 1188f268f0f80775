/*
 * Runs the 15th and last timed exercise of the sequence. It reads title, description, GIF and
 * video from static fields of M07Act, shows the GIF, and counts down M07Act.timeSerie seconds on a
 * label and a progress bar. The pause, continue and info controls share isPaused, isCanceled and
 * timeRemaining with the timers in the same way as the earlier steps; a timer cancels itself on
 * the first tick after a flag is set. The right button is hidden, the left one goes to P15, and a
 * finished countdown shows and speaks the end string, then switches content_main to MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.M07Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.exercise.MFinal;

public class M15 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Seconds per set from M07Act.timeSerie; it sets the start time and scales the progress
     * percent.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, the info panel and onPause; a running timer cancels itself on its next tick
     * once this is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left button; continue resets it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the display; continue resumes from it.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * There is no next-exercise field, because nothing follows this step.
     */
    String ejercicio, desc, gif, video;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Static M07Act fields, which must be set before this view is created.
        ejercicio = M07Act.ejercicio15;
        desc = M07Act.desc15;
        gif = M07Act.gif15;
        video = M07Act.video15;
        TextView title = (TextView) view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Captured by the info listener below.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView instruct = (ImageView) view.findViewById(R.id.ejer15);
        instruct.setImageResource(R.drawable.ic_tool_8);
        // Height in pixels, so the icon's physical size varies with screen density.
        instruct.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // The countdown stays paused while the detail screen is open.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });
        // Set up shared preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Needs whole-number text, or parseInt throws NumberFormatException.
        duration = Integer.parseInt(M07Act.timeSerie);

        // Set up the continue button
        ImageView continueButton = (ImageView) view.findViewById(R.id.continuar);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags must be false before starting, or the first tick would cancel the new
                // timer.
                isCanceled = false;
                long timerValue = timeRemaining;
                // The new timer runs only the time left; it shares state with the first timer
                // through the fields.
                new CountDownTimer(timerValue, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Truncated seconds: 2,300 ms shows as 2.
                            textView.setText("" + (millisUntilFinished / 1000));
                            // Equals millis * 100 / (duration * 1000); duration 40 with 10,000 ms
                            // left gives 10000 / 400 = 25 percent.
                            int percent = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(percent);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // This timer ends here for good; each resume creates another.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Retrieve the text-to-speech message
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_weiter);
                    // Spoken only when "voz" is true or unset.
                    ttsManager.initQueue(message);
                }
            }
        });

        // Set up the pause button
        ImageView pauseButton = (ImageView) view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop the GIF animation
                gifImageView.stopAnimation();

                // Retrieve the text-to-speech message
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(message);
                }

                // Applied on the next tick, which stops the timer and keeps timeRemaining.
                isPaused = true;
            }
        });

        // Set up the left navigation button; this is the last exercise, so the right one is hidden
        ImageView leftButton = (ImageView) view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Stops the running timer at its next tick, so onCountdownFinish does not fire
                // after leaving.
                isCanceled = true;
                // Retrieve the text-to-speech message
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.pausa);
                    String ejercicioName = ejercicio;
                    // Names this exercise after the pause string.
                    ttsManager.initQueue(message + ejercicioName);
                }
                // Replaces this fragment with a new P15.
                loadFragment(new P15());
            }
        });
        ImageView rightButton = (ImageView) view.findViewById(R.id.right);
        rightButton.setVisibility(View.GONE);

        // Set up the progress bar and timer textview
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Mirrored so the falling percent empties from the opposite end.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        // Set up the text-to-speech manager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start the countdown
        long timerValue = duration * 1000;

        // Counting begins as soon as the view is built; ticks need textView and progressBar, set
        // above.
        new CountDownTimer(timerValue, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText("" + (millisUntilFinished / 1000));
                    int percent = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(percent);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown is not resumed.
        gifImageView.startAnimation();
    }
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
        // Leaving the screen pauses the countdown until continue is pressed.
        isPaused = true;
    }
    private void onCountdownFinish() {
        int percent = 0;
        // Zeroed directly, because the last tick may leave a small value.
        progressBar.setProgress(percent);
        // Puts the end string in place of the seconds count.
        textView.setText(R.string.end);
        // Stops the GIF before the switch to MFinal.
        gifImageView.stopAnimation();

        // Play the whistle
        if (sharedPref.getBoolean("pito", true)) {
            // Whistle unless "pito" is saved as false.
            SoundPool.playWhistle(getContext());
        }

        // Retrieve the text-to-speech message
        if (sharedPref.getBoolean("voz", true)) {
            String message = getResources().getString(R.string.end);
            // Speaks only the end string, as there is no next exercise to name.
            ttsManager.initQueue(message);
        }

        // A finished countdown here always leads to MFinal.
        loadFragment(new MFinal());
    }
    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this runs only while the fragment is attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        int navHostFragmentId = R.id.content_main;
        // Replaces the content_main fragment without a back-stack entry, so Back does not return
        // here.
        fragmentTransaction.replace(navHostFragmentId, fragment);
        fragmentTransaction.commit();
    }
}
