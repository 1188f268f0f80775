/*
 * Runs one timed step of a workout: onCreateView copies the sixth exercise's name, description,
 * GIF and video from static fields of Dia15, shows them, and starts a countdown of Dia15.timeSerie
 * seconds. The countdown, the continue button and the pause, arrow and info handlers share the
 * isPaused and isCanceled flags and the timeRemaining field. Each tick checks the flags and
 * cancels its own timer, and continue builds a new timer from the last saved time. When time runs
 * out, or an arrow is tapped, loadFragment puts P6 or P7 into content_main, with voice and whistle
 * cues controlled by default shared preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia15.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia15.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia15.p.P7;

public class M6 extends Fragment {
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Filled from Dia15 in onCreateView; ejercicioNext is the seventh step's name, spoken when
     * moving forward.
     */
    String video, ejercicio, desc,ejercicioNext;
    String gif;
    private GifImageView gifImageView;
    /**
     * Every tick of whichever timer is running reads both flags, so setting either one stops that
     * timer at its next tick rather than at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a tick; continue restarts the countdown from here, so a
     * pause keeps the time left as of the most recent tick.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia15.ejercicio06;
        desc = Dia15.desc06;
        gif = Dia15.gif06;
        video = Dia15.video06 ;
        ejercicioNext = Dia15.ejercicio07;
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the gif string into the view; playback is then started and
        // stopped through GifImageView in onStart, onStop and the buttons.
        Glide.with(this).load(gif).into(gifImageView);

        // Values taken at view creation; the info listener sends these copies rather than reading
        // the fields again.
        final String title = ejercicio;
        final String descText = desc;
        final String gifUrl = gif;
        final String videoUrl = video;
        ImageView tool = rootView.findViewById(R.id.ejer6);
        // Marks this step's slot (ejer6) with the ic_tool_8 drawable and sets its height to 100
        // pixels.
        tool.setImageResource(R.drawable.ic_tool_8);
        tool.getLayoutParams().height = 100;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown through isPaused; the user
                // resumes with the continue button on return.
                gifImageView.stopAnimation();
                isPaused = true;
                // DetailActCls receives the four values under the keys titulo, desc, gif and
                // video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie holds a count of seconds as text; parseInt throws NumberFormatException if it
        // is not a plain integer.
        duration = Integer.parseInt(Dia15.timeSerie);
        ImageView imageView = rootView.findViewById(R.id.continuar);
        // Set the OnClickListener
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Clearing both flags lets the new timer's ticks run; a timer that already
                // cancelled itself stays stopped.
                isPaused = false;
                isCanceled = false;

                // Create a new CountDownTimer instance with the remaining time
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Check if the timer is paused or canceled
                        if (isPaused || isCanceled) {
                            cancel();
                            return; // Exit onTick if paused or canceled
                        }
                        // Update UI with remaining time
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Calculate progress percentage relative to the duration
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        // With duration 20 the divisor is 200, so 20,000 ms gives 100 and 5,000 ms
                        // gives 25: progress runs from 100 down to 0 as the percentage of time
                        // left.
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished; // Update timeRemaining
                    }

                    @Override
                    public void onFinish() {
                        // Handle the end of the countdown
                        onCountdownFinish();
                    }
                }.start();

                // Speak "Next" using TTSManager
                if (sharedPref.getBoolean("voz", true)) {
                    // Spoken only when the voz preference is on; it counts as on when never set.
                    String tts = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(tts);
                }
            }
        });

        ImageView engranaje = rootView.findViewById(R.id.pausa);
        engranaje.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the arrows, pause sets only isPaused, so continue can pick up from
                // timeRemaining.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String tts = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(tts);
                }
                isPaused = true;
            }
        });

        ImageView leftArrow = rootView.findViewById(R.id.left);
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause the timer logic
                isPaused = true;
                // Setting isCanceled as well makes the running timer cancel itself at its next
                // tick rather than reach onCountdownFinish, which loads P7.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The R.string.pausa text is joined with the current exercise's name.
                    String tts = getResources().getString(R.string.pausa)+ejercicio;
                    ttsManager.initQueue(tts);
                }
                // Handle left arrow click (switch to previous fragment)
                loadFragment(new P6());
            }
        });

        ImageView rightArrow = rootView.findViewById(R.id.right);
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause the timer logic
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String tts = getResources().getString(R.string.pausa)+ejercicioNext;
                    ttsManager.initQueue(tts);
                }
                // Handle right arrow click (switch to next fragment)
                loadFragment(new P7());
            }
        });
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, which flips the side the bar fills from.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Created before onCreateView returns, so it exists before any of the listeners above can
        // be clicked.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Start the countdown timer
        long timeInMilliseconds = duration * 1000; // Convert duration to milliseconds
        // duration seconds times 1000; for example, 20 gives 20,000 ms, with ticks requested every
        // 100 ms.
        new CountDownTimer(timeInMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Check if the timer is paused or canceled
                if (isPaused || isCanceled) {
                    cancel();
                    return; // Exit onTick if paused or canceled
                }
                // Update UI with remaining time
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // Calculate progress percentage relative to the duration
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished; // Update timeRemaining
            }

            @Override
            public void onFinish() {
                // Handle the end of the countdown
                onCountdownFinish();
            }
        }.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a timer stopped by onPause stays stopped until continue is
        // pressed.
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
        // A running timer cancels itself at its next tick, and timeRemaining keeps the time left
        // for resuming.
        isPaused = true;
    }
    /**
     * Reached from onFinish of either timer: zeroes the bar, whistles if pito is on (default
     * true), announces the next exercise if voz is on, then moves on to P7.
     */
    private void onCountdownFinish() {
        // Reset the progress bar to 0 when countdown finishes
        progressBar.setProgress(0);

        // Whistle, if the countdown has finished
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Speak "Next" using TTSManager
        if (sharedPref.getBoolean("voz", true)) {
            String tts = getResources().getString(R.string.pausa)+ejercicioNext;
            ttsManager.initQueue(tts);
        }
        loadFragment(new P7());
    }

    /**
     * Replaces whatever content_main holds with the given fragment through the host activity's
     * support fragment manager; the fragment must be attached, because getActivity() supplies that
     * manager.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
