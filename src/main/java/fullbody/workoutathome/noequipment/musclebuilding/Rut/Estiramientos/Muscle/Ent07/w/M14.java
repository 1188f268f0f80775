/*
 * Runs the 14th timed exercise of the sequence. It takes title, description, GIF, video and the
 * next exercise's name from static fields of M07Act, shows the GIF, and counts down
 * M07Act.timeSerie seconds on a label and a progress bar. Every timer and button shares isPaused,
 * isCanceled and timeRemaining: a timer stops itself on the first tick after a flag is set, and
 * continue starts a new timer from the stored time. At the end of the countdown, or on the left or
 * right button, content_main is switched to P14 or P15, with whistle and speech gated by the
 * "pito" and "voz" preferences.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.p.P15;

public class M14 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Seconds per set, read from M07Act.timeSerie; used for the starting time and as the divisor
     * in the progress percent.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, the info panel and onPause; the next tick of any running timer then cancels
     * that timer.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the navigation buttons and cleared by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the display; continue starts its new timer
     * from here.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Filled from M07Act in onCreateView; ejercicioNext names the 15th exercise for the forward
     * announcement.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // M07Act's static fields must already hold data when this view is created.
        ejercicio = M07Act.ejercicio14;
        desc = M07Act.desc14;
        gif = M07Act.gif14;
        video = M07Act.video14;
        ejercicioNext = M07Act.ejercicio15;
        TextView title = (TextView) view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Copies captured by the info listener below.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView instruct = (ImageView) view.findViewById(R.id.ejer14);
        instruct.setImageResource(R.drawable.ic_tool_8);
        // This height is in raw pixels, so the icon's size on screen depends on screen density.
        instruct.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // The pause keeps the countdown still while DetailActCls is open; after returning,
                // continue resumes it.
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
        // Throws NumberFormatException unless timeSerie is whole-number text.
        duration = Integer.parseInt(M07Act.timeSerie);

        // Set up the continue button
        ImageView continueButton = (ImageView) view.findViewById(R.id.continuar);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                // Clearing both flags first keeps the new timer's first tick from cancelling it.
                isCanceled = false;
                long timerValue = timeRemaining;
                // A new timer for only the remaining time; it is linked to the earlier timers only
                // through the shared flags and timeRemaining.
                new CountDownTimer(timerValue, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Seconds are truncated: 9,999 ms shows as 9.
                            textView.setText("" + (millisUntilFinished / 1000));
                            // Same as millis * 100 / (duration * 1000); with duration 20 and 5,000
                            // ms left, 5000 / 200 = 25 percent.
                            int percent = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(percent);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelled timers are never restarted; resuming makes a new one.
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
                    // Spoken only if "voz" is true or was never saved.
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

                // The timer stops on its next tick, which keeps timeRemaining at the last shown
                // value.
                isPaused = true;
            }
        });

        // Set up the left and right navigation buttons
        ImageView leftButton = (ImageView) view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags stop the running timer at its next tick, so it cannot reach
                // onCountdownFinish after this switch.
                isCanceled = true;
                // Retrieve the text-to-speech message
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.pausa);
                    String ejercicioName = ejercicio;
                    // Backward navigation names the current exercise.
                    ttsManager.initQueue(message + ejercicioName);
                }
                // Replaces this fragment with a new P14.
                loadFragment(new P14());
            }
        });
        ImageView rightButton = (ImageView) view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // Retrieve the text-to-speech message
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.pausa);
                    String ejercicioName = ejercicioNext;
                    // Forward navigation names the next exercise, as the automatic advance does.
                    ttsManager.initQueue(message + ejercicioName);
                }
                loadFragment(new P15());
            }
        });

        // Set up the progress bar and timer textview
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Mirrored so the falling percent drains from the opposite end.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        // Set up the text-to-speech manager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start the countdown
        long timerValue = duration * 1000;

        // Starts counting as soon as the view is built; ticks use textView and progressBar,
        // assigned above.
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
        // Only the GIF restarts on becoming visible; the countdown stays as it was.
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
        // Any trip away from the screen pauses the countdown until continue is pressed.
        isPaused = true;
    }
    private void onCountdownFinish() {
        int percent = 0;
        // Zeroed directly, since the final tick may have left a small value.
        progressBar.setProgress(percent);

        // Play the whistle
        if (sharedPref.getBoolean("pito", true)) {
            // Whistle unless "pito" is saved as false.
            SoundPool.playWhistle(getContext());
        }

        // Retrieve the text-to-speech message
        if (sharedPref.getBoolean("voz", true)) {
            String message = getResources().getString(R.string.pausa);
            String ejercicioName = ejercicioNext;
            ttsManager.initQueue(message + ejercicioName);
        }

        // Automatic advance goes to P15, the same target as the right button.
        loadFragment(new P15());
    }
    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment, because getActivity() must be non-null.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        int navHostFragmentId = R.id.content_main;
        // Swaps the content_main fragment without a back-stack entry, so Back does not return
        // here.
        fragmentTransaction.replace(navHostFragmentId, fragment);
        fragmentTransaction.commit();
    }
}
