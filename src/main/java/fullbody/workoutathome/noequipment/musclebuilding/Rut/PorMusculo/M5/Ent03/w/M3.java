/*
 * Runs one timed exercise step in the host activity's content_main container, reading this step's
 * name, description, GIF and video, plus the next step's name, from static fields of M5_3Activity.
 * A countdown of timeSerie seconds updates the timer text, the progress bar and timeRemaining on
 * each tick. The pause, info and navigation handlers only set isPaused or isCanceled; the running
 * countdown reads them on its next tick and cancels itself, and resuming starts a new countdown
 * from timeRemaining. When the countdown ends, or the right arrow is pressed, a new P4 is loaded;
 * the left arrow loads a new P3, with optional voice cues and a whistle.
 */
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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.M5_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.p.P4;

public class M3 extends Fragment {
    /**
     * Length of the step in whole seconds, parsed in onCreateView; it also sets the divisor for
     * the progress value.
     */
    private int duration;

    /**
     * Created and initialised in onCreateView, before any handler or finished countdown can speak
     * through it.
     */
    private TTSManager ttsManager = null;

    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Set by pause, info, both arrows and onPause, and cleared only by the continue button;
     * running countdowns poll it on each tick rather than being cancelled directly.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving the step by an arrow; it stops a countdown the same way isPaused does.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick, which the continue button uses to start its
     * new countdown; stays 0 until the first tick.
     */
    private long timeRemaining = 0;

    /**
     * Current step's name, shown as the title and spoken with the cue when the left arrow is
     * pressed.
     */
    String ejercicio;
    String gif;
    String video;
    String desc;
    /**
     * Name of the following step, spoken before moving on by the right arrow or at the end of the
     * countdown.
     */
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
//      init data
        ejercicio = M5_3Activity.ejercicio03;
        // These values come from static fields of M5_3Activity, so they must be filled there
        // before this view is created.
        desc = M5_3Activity.desc03;
        gif = M5_3Activity.gif03;
        video = M5_3Activity.video03;
        ejercicioNext= M5_3Activity.ejercicio04;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Kept in a field because onStart, onStop, onPause and several handlers start and stop its
        // animation.
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // loading gif with Glide
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Local copies for the info listener to capture, since an anonymous class can only capture
        // effectively final locals.
        String finalTitulo = ejercicio;
        String finalDesc = desc;
        String finalGif = gif;
        String finalVideo = video;

        ImageView ejer3 = view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_tool_8);
        // Height is in pixels and is set before the view is first laid out, so the first layout
        // already uses it.
        ejer3.getLayoutParams().height = 100;

        LinearLayout infoBtn = (LinearLayout) view.findViewById(R.id.info);
        infoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown is not cancelled here; it stops itself on its next tick, and
                // returning from the detail screen does not restart it, only the continue button
                // does.
                isPaused = true;

                // Passes this step's title, description, GIF and video to DetailActCls as string
                // extras under these keys.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",finalTitulo);
                intent.putExtra("desc",finalDesc);
                intent.putExtra("gif",finalGif);
                intent.putExtra("video",finalVideo);
                startActivity(intent);
            }
        });

        // Default preferences; "voz" and "pito" both count as enabled when they were never set.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not a plain integer string, which aborts
        // view creation.
        duration = Integer.parseInt(M5_3Activity.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last ticked value, e.g. pausing with 8700 ms left shows 8 and
                // restarts an 8700 ms countdown.
                long resumeTimer = timeRemaining;
                new CountDownTimer(resumeTimer, 100) { // Use a smaller interval for updating the timer
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The flags are read on every tick, so a countdown stops within one 100 ms
                        // interval after a pause or an arrow press.
                        if (isPaused || isCanceled) {
                            cancel(); // Stop the timer if paused or canceled
                        } else {
                            // Update UI with remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update progress bar
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Update progress bar smoothly
                            // The value falls linearly to 0 with the time left: with duration 40,
                            // 40000 / 400 = 100 at the start and 10000 / 400 = 25 with ten seconds
                            // left, so it is the percentage of time remaining.
                            progressBar.setProgress(progress);

                            // Store remaining time
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Timer finished
                        onCountdownFinish();
                    }
                }.start();

                // Announces the resume only when "voz" is on or unset.
                if(sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    String vozOK = sn_weiter;
                    ttsManager.initQueue(vozOK);
                }

            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    String vozOK = pausa;
                    ttsManager.initQueue(vozOK);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the running countdown cancels itself on its next tick
                // instead of running on after this fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // Joins the cue with the current step's name, not the next one.
                    String vozOK = pausa + ejercicio;
                    ttsManager.initQueue(vozOK);
                }

                // Replaces this fragment with a new P3 through loadFragment.
                Fragment fragment = new P3();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // Same spoken cue as onCountdownFinish, using the next step's name.
                    String vozOK = pausa + ejercicioNext;
                    ttsManager.initQueue(vozOK);
                }

                Fragment fragment = new P4();
                loadFragment(fragment);
            }
        });

        // Assigned before the first countdown starts below, because every tick writes to these
        // views.
        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn, so the bar empties toward the opposite end as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created before the countdown starts, so onCountdownFinish can speak even if no button
        // was ever pressed.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Set total time and interval
        long totalTime = duration * 1000;  // duration in milliseconds
        // Also the longest delay before a set flag stops the countdown.
        long interval = 100;  // Update every 100 milliseconds for smooth progress bar update

        // Starts as soon as the view is created; e.g. timeSerie "40" gives a 40000 ms countdown
        // showing 39 after the first tick.
        new CountDownTimer(totalTime, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Stop the timer if paused or canceled
                } else {
                    // Update UI with remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Update progress bar smoothly
                    progressBar.setProgress(progress);

                    // Store remaining time
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Timer finished
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown stays stopped until the continue button is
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
        // Nothing clears this when the fragment resumes, so the timer waits for the continue
        // button.
        isPaused = true;  // Pause timer
    }

    /**
     * Called from the onFinish of either countdown; resets the bar, optionally whistles and
     * speaks, then moves to a new P4.
     */
    private void onCountdownFinish() {
        // Update UI or perform some action when countdown finishes
        progressBar.setProgress(0);
        // Play whistle sound if enabled in preferences
        if (sharedPref.getBoolean("pito", true)) {
            // The whistle plays only when "pito" is on or unset.
            SoundPool.playWhistle(getContext());
        }

        // Speaks the cue joined with the next step's name.
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String vozOK = pausa + ejercicioNext;
            ttsManager.initQueue(vozOK);
        }

        Fragment fragment = new P4();
        loadFragment(fragment);
    }

    /**
     * Swaps the content of the host activity's content_main container for the given fragment; the
     * fragment must be attached, since getActivity() supplies the fragment manager.
     */
    public void loadFragment(Fragment fragment ){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment );
        // commit() schedules the replacement rather than running it at once.
        transaction.commit();
    }
}
