/*
 * Runs one timed step of a cool-down sequence. It reads the eighth exercise's name, description,
 * GIF and video from static fields of CoolEnt01, shows the GIF, and counts down
 * CoolEnt01.timeSerie seconds on a text label and a reversed progress bar. The countdown started
 * in onCreateView and any countdown restarted by the continue button share the isPaused,
 * isCanceled and timeRemaining fields. A timer cancels itself on its next tick once either flag is
 * set, and timeRemaining records where it stopped. When the count runs out, or the user steps
 * forward, the step optionally whistles and queues the next exercise's name for speech, then
 * replaces itself with P9; stepping back loads P8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.coolDownFragments;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.CoolEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.p.P9;

public class M8 extends Fragment {

    /**
     * Text for the current step, plus the next step's name, which the forward button and the
     * finish handler announce.
     */
    String ejercicio,desc,gif,video,ejercicioNext;
    /**
     * Step length in whole seconds; it also sets the divisor for the progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the info button, the pause button, both navigation buttons and onPause; every running
     * timer checks it on each tick and cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving this step for P8 or P9, and cleared again by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the screen; continue restarts from this
     * value, and it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v= inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The CoolEnt01 static fields must be filled before this view is created; the 08 fields
        // describe this step, and ejercicio09 names the next one.
        ejercicio = CoolEnt01.ejercicio08;
        desc = CoolEnt01.desc08;
        gif = CoolEnt01.gif08;
        video = CoolEnt01.video08;
        ejercicioNext = CoolEnt01.ejercicio09;
        TextView tcounter = v.findViewById(R.id.titulo);
        tcounter.setText(ejercicio);
        gifImageView = v.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the gif value into the view bound to this fragment's lifecycle.
        Glide
                .with(this)
                .load(gif)
                .into(gifImageView);
        // Local copies captured by the info button's listener and passed on as Intent extras.
        String title = ejercicio;
        String description = desc;
        String gifUrl = gif;
        String videoUrl = video;
        // Sets this step's ejer8 icon and writes a height of 100 pixels into its layout params,
        // which applies on the next layout pass.
        ImageView mImageView = v.findViewById(R.id.ejer8);
        mImageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = mImageView.getLayoutParams();
        params.height = 100;
        LinearLayout infoBt = v.findViewById(R.id.info);
        infoBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the GIF and pauses the timer before the detail screen opens, so the count
                // does not run while the user reads; continue resumes it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detail = new Intent(getContext(), DetailActCls.class);
                detail.putExtra("titulo", title);
                detail.putExtra("desc", description);
                detail.putExtra("gif", gifUrl);
                detail.putExtra("video", videoUrl);
                startActivity(detail);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timeSerie holds a plain decimal
        // integer, and duration must be above zero because the progress divisor is built from it.
        duration = Integer.parseInt(CoolEnt01.timeSerie);
        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last tick instead of the full duration. For example, a pause
                // with 12400 ms left restarts as a 12.4-second count.
                long countDownTime = timeRemaining;
                new CountDownTimer(countDownTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // Pause or cancel the timer
                            cancel();
                        } else {
                            // Update UI with the remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a share of the step. With duration 30 the divisor
                            // is 300, so 30000 ms left gives 100, 15000 ms gives 50 and 299 ms
                            // gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Handle the countdown finish
                        onCountdownFinish();
                    }
                }.start();
                // Spoken cues play unless the "voz" preference is false; the same default-true
                // check guards every voice prompt in this step.
                if (sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The running timer sees this on its next 100 ms tick and cancels, and
                // timeRemaining keeps its last value for continue.
                isPaused = true;
            }
        });

        ImageView MenuFrag = v.findViewById(R.id.left);
        MenuFrag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the current timer cancels itself on its next tick instead
                // of continuing to tick after this step is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.pausa);
                    String exercise = ejercicio;
                    // The R.string.pausa text is joined directly to this exercise's name, with no
                    // separator added here.
                    ttsManager.initQueue(text + exercise);
                }
                // Goes back to the previous step's screen.
                loadFragment(new P8());
            }
        });

        ImageView EditarMenu = v.findViewById(R.id.right);
        EditarMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.pausa);
                    String exercise = ejercicioNext;
                    ttsManager.initQueue(text + exercise);
                }
                // Forward navigation uses the same announcement and destination as a finished
                // countdown.
                loadFragment(new P9());
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // Turned half a round so the bar, whose value falls as time runs out, drains from the
        // opposite end.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);
        // Created before the first timer starts, because both the finish handler and the buttons
        // call initQueue on this manager.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Set the duration of the countdown timer (in milliseconds)
        long countDownTime = duration * 1000;
        // Ticks every 100 ms with the same handlers as the continue button's timer, so both timers
        // report through the shared fields.
        CountDownTimer countDownTimer = new CountDownTimer(countDownTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // Pause or cancel the timer
                    cancel();
                } else {
                    // Update UI with the remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Handle the countdown finish
                onCountdownFinish();
            }
        };

        // Start the countdown timer
        countDownTimer.start();
        return v;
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
        // Leaving the foreground pauses the countdown through the shared flag, so it ends on its
        // next tick.
        isPaused = true;
    }

    /**
     * Clears the bar because the last 100 ms tick can leave it above 0. It then whistles unless
     * "pito" is false, queues the next exercise name, and replaces this step with P9.
     */
    private void onCountdownFinish() {
        // Handle the countdown finish event
        progressBar.setProgress(0);
        boolean preferenceValue = sharedPref.getBoolean("pito",true);
        if (preferenceValue) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz",true)){
            String text = getResources().getString(R.string.pausa);
            String exercise = ejercicioNext;
            ttsManager.initQueue(text + exercise);
        }
        loadFragment(new P9());
    }

    /**
     * Replaces whatever fills content_main without adding to the back stack, so Back does not
     * return to this step; getActivity() must be non-null, so the fragment must still be attached.
     */
    public void loadFragment(Fragment f) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, f);
        transaction.commit();
    }
}
