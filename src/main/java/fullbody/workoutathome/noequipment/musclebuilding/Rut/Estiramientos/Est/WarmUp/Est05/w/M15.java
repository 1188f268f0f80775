/*
 * Shows the last exercise of the WaEnt05 warm-up set, the fifteenth, with a countdown of
 * WaEnt05.timeSerie seconds. A countdown timer polls shared isPaused and isCanceled flags, cancels
 * itself when either is set, and records timeRemaining on every other tick. Continuar resumes by
 * starting a new timer from that value. The right button is hidden since nothing follows; when the
 * countdown ends, onCountdownFinish shows and speaks the end text and replaces the screen with
 * MFinal, while left replaces it with a P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.WaEnt05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.exercise.MFinal;

public class M15 extends Fragment {

    /**
     * The click handlers and lifecycle methods start and stop this view's animation alongside the
     * timer.
     */
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;

    /**
     * Length of the exercise in seconds; also the scale for the progress percentage.
     */
    private int duration;
    String ejercicio, desc, gif, video;
    /**
     * Field rather than local so the click handlers and onCountdownFinish share the instance
     * created in onCreateView.
     */
    private TTSManager ttsManager = null;

    /**
     * True makes the currently running timer cancel on its next tick; it is also set by onPause.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left button, together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Starting point for the timer that continuar creates; it holds the remaining milliseconds
     * from the last unpaused tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio,container, false);
        
        ejercicio    = WaEnt05.ejercicio15;
        desc         = WaEnt05.desc15;
        gif          = WaEnt05.gif15;
        video        = WaEnt05.video15;

        TextView textView1 = rootView.findViewById(R.id.titulo);
        textView1.setText(ejercicio);

        this.gifImageView = rootView.findViewById(R.id.gifImageView);
        // The GIF is loaded asynchronously into gifImageView.
        Glide.with(this).load(gif).into(gifImageView);

        // Captured by the info listener below, which needs final or effectively final locals.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView ejercicio15 = rootView.findViewById(R.id.ejer15);
        ejercicio15.setImageResource(R.drawable.ic_tool_8);
        // Height in pixels, applied when the view is first laid out.
        ejercicio15.getLayoutParams().height = 100;

        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stop the progressBar and timer
                gifImageView.stopAnimation();
                // Pauses the countdown so it does not end and jump to MFinal while the detail
                // activity is showing.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                // The exercise data passes to DetailActCls under these keys.
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);

                // start new activity
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timeSerie is not an integer string.
        duration = Integer.parseInt(WaEnt05.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags must be cleared first; the new timer's onTick would otherwise cancel
                // it straight away.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Start progressBar and timer
                long millisInFuture = timeRemaining;
                long countDownInterval = 100;
                // Resumes from the last recorded position, e.g. 4,500 ms saved means the label
                // restarts at 4.
                new CountDownTimer(millisInFuture, countDownInterval) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Handle pause state of the countdown timer
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // display the remaining seconds
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calculate progress for progress bar
                            int total = duration * 10;
                            // With duration 45, total is 450, so 45,000 ms left gives 100 and
                            // 9,000 gives 20.
                            int progress = (int) (millisUntilFinished / total);
                            // Update progress bar
                            progressBar.setProgress(progress);
                            // Kept only while running, so a pause freezes it at the last shown
                            // time.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Prompts are spoken unless the "voz" preference is explicitly false.
                if (sharedPref.getBoolean("voz", true)) {
                    //Ausgabe der Ankündigung per Sprachausgabe
                    String announcement = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(announcement);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pause the progressBar and the timer
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    //Ausgabe der Ankündigung per Sprachausgabe
                    String announcement = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(announcement);
                }

                // The running timer cancels itself when it next ticks and sees this flag.
                isPaused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Setting both flags keeps the old timer from reaching onFinish, which would
                // otherwise load MFinal after this navigation.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    //Ausgabe der Ankündigung per Sprachausgabe
                    String announcement = getResources().getString(R.string.pausa);
                    String announcement2 = ejercicio;
                    // Announces this exercise's name after the pausa string, with no separator
                    // between them.
                    ttsManager.initQueue(announcement + announcement2);
                }

                Fragment newFragment = new P15();
                loadFragment(newFragment);
            }
        });

        ImageView right = rootView.findViewById(R.id.right);

        // Nothing follows the final exercise, so forward navigation is removed; GONE also frees
        // its layout space.
        right.setVisibility(View.GONE);

        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar empty toward the opposite side.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Created before the first countdown starts, so onCountdownFinish always finds it set.
        ttsManager.init(getContext());

        // Start progressBar and timer
        long millisInFuture = duration * 1000;
        long countDownInterval = 100;
        // Needs progressBar and textView assigned first because onTick writes to both; duration 45
        // gives 45,000 ms in 100 ms steps.
        new CountDownTimer(millisInFuture, countDownInterval) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Handle pause state of the countdown timer
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // display the remaining seconds
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calculate progress for progress bar
                    int total = duration * 10;
                    int progress = (int) (millisUntilFinished / total);
                    // Update progress bar
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes when the fragment is visible again; the timer stays paused
        // until continuar.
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
        // Pausing here keeps the timer from finishing and loading MFinal while the fragment is not
        // in the foreground.
        isPaused = true;
    }

    private void onCountdownFinish() {

        // Empties the bar and replaces the seconds label with the end string.
        progressBar.setProgress(0);
        textView.setText(R.string.end);

        // The GIF is stopped here as well as in onStop, since the fragment swap below does not
        // happen immediately.
        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito", true)) {
            // The whistle is on unless "pito" is explicitly false.
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            //Ausgabe der Ankündigung per Sprachausgabe
            String announcement = getResources().getString(R.string.end);
            // Announces the end text rather than a next exercise, as none follows.
            ttsManager.initQueue(announcement);
        }

        // Ends the sequence by swapping in MFinal instead of another exercise screen.
        Fragment nextFragment = new MFinal();
        loadFragment(nextFragment);
    }

    /**
     * Puts the given fragment into R.id.content_main through the host activity's support
     * FragmentManager; the fragment must still be attached for getActivity() to return it.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment
        );
        // commit queues the transaction; the old fragment stays until it runs on the main thread.
        fragmentTransaction.commit();
    }
}
