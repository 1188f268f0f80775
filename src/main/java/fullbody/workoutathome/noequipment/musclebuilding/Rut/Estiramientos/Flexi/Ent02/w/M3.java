package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent02.FlexEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent02.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent02.p.P4;

/**
 * One timed exercise screen of the Ent02 flexibility routine. It shows exercise 03 from FlexEnt02
 * and counts down FlexEnt02.timeSerie seconds. When the countdown ends, or the user presses next,
 * it moves to P4. Pressing back goes to P3.
 */
public class M3 extends Fragment {


    private GifImageView gifImageView;

    private SharedPreferences sharedPref;

    private TextView textView;

    private int duration;

    private ProgressBar progressBar;

    private TTSManager ttsManager = null;

    /**
     * The two flags are polled on each timer tick. Setting either one stops the running timer on
     * its next tick, within about 100 ms. isPaused is cleared only by the resume button.
     * isCanceled marks that this screen is being left.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false; // Flag to track cancellation of the timer
    /**
     * Holds the last millisUntilFinished seen by a tick. Resume starts a new timer from this
     * value, so a pause loses up to one 100 ms tick.
     */
    private long timeRemaining = 0; // Variable to store the time remaining

    String ejercicio;
    String desc;
    String gif, video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Each of these screens reads its own slot from FlexEnt02. ejercicioNext must be the title
        // of the screen that P4 and the finish path lead to, because it is spoken on leaving.
        ejercicio = FlexEnt02.ejercicio03;
        desc = FlexEnt02.desc03;
        gif = FlexEnt02.gif03;
        video = FlexEnt02.video03;
        ejercicioNext = FlexEnt02.ejercicio04;


        TextView tv = (TextView) view.findViewById(R.id.titulo);
        tv.setText(ejercicio);
        // load gif image
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String titu, des, g, v;
        // These locals are never reassigned, so the anonymous click listener below can capture
        // them.
        titu = ejercicio;
        des = desc;
        g = gif;
        v =video;


        // mark the current exercise in the progress row
        ImageView ejer3 = (ImageView) view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels, not dp, so the marker size varies with screen density.
        ejer3.getLayoutParams().height = 100;

        LinearLayout button = (LinearLayout) view.findViewById(R.id.info);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                gifImageView.stopAnimation();
                // Leaving for the detail screen pauses the countdown. It stays paused on return
                // until the user presses resume.
                isPaused = true;
                Intent mainActivity = new Intent(getContext(), DetailActCls.class);
                mainActivity.putExtra("titulo", titu); // Pass the title to the next activity
                mainActivity.putExtra("desc", des); // Pass the description to the next activity
                mainActivity.putExtra("gif", g); // Pass the GIF to the next activity
                mainActivity.putExtra("video", v); // Pass the video to the next activity
                startActivity(mainActivity);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // time Serie
        duration = Integer.parseInt(FlexEnt02.timeSerie);
        // resume button
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set the paused state to false
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Reset the canceled flag
                // Create a new CountDownTimer with the remaining time
                // Resume the timer with the time remaining
                long milliseconds = timeRemaining;
                // Starts a fresh timer instead of resuming the old one, which already cancelled
                // itself. Pressing resume again while running starts a second timer, and both then
                // tick and update the same views.
                new CountDownTimer(milliseconds, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Check if paused or canceled before updating the timer
                        if (!isPaused && !isCanceled) {
                            // Update the timer TextView and ProgressBar
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the remaining time to 0..100. The full length is duration*1000
                            // ms, so dividing by duration*10 gives a percentage. Example: duration
                            // 30 with 15000 ms left gives 15000/300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Update time remaining
                        } else {
                            // Cancel the timer if paused or canceled
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Handle timer completion
                        onCountdownFinish();
                    }
                }.start();
                // Both "voz" and "pito" default to true when the preference was never set.
                if (sharedPref.getBoolean("voz", true)) {
                    String text1 = getResources().getString(R.string.sn_weiter);
                    String text = text1;
                    // ttsManager is assigned further down in onCreateView. Clicks are only
                    // delivered after onCreateView returns, so it is set by then.
                    ttsManager.initQueue(text);
                }
            }
        });
        // pause button
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text2 = getResources().getString(R.string.sn_pause);
                    String text = text2;
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });
        // Setting up the go back button
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isCanceled before replacing the fragment makes the old timer cancel on
                // its next tick. Otherwise it would run to onFinish and navigate a second time.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text1 = getResources().getString(R.string.pausa);
                    String text = text1 + ejercicio; // Append exercise name
                    ttsManager.initQueue(text);
                }
                loadFragment(new P3());
            }
        });
        // Setting up the go next button
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text1 = getResources().getString(R.string.pausa);
                    String text = text1 + ejercicioNext; // Append exercise name
                    ttsManager.initQueue(text);
                }
                loadFragment(new P4());
            }
        });
        progressBar = view.findViewById(R.id.progressBar);
        // Rotate the progress bar by 180 degrees
        progressBar.setRotation(180);
        // Initialize the TextView for displaying the timer value
        textView = view.findViewById(R.id.timer);
        // text to speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Timer
        int time = duration;
        // time*1000 is computed in int and only then widened to long.
        long milliseconds = time * 1000;
        new CountDownTimer(milliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Check if paused or canceled before updating the timer
                if (!isPaused && !isCanceled) {
                    // Update the timer TextView and ProgressBar
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Update time remaining
                } else {
                    // Cancel the timer if paused or canceled
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Handle timer completion
                onCountdownFinish();
            }
        }.start();


        return view;
    }
    // start the gif animation
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }
    // stop the gif animation
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    // while pause anywhere
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Backgrounding the screen pauses the countdown the same way the pause button does, but
        // without speech.
        isPaused = true;
    }
    // timer operation
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text1 = getResources().getString(R.string.pausa);
            String text = text1 + ejercicioNext; // Append exercise name
            ttsManager.initQueue(text);
        }
        // Finishing advances to the same next screen as the right button.
        loadFragment(new P4());
    }
    // replace the current fragment
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
