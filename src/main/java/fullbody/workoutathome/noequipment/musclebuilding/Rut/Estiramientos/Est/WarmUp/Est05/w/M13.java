/*
 * Runs one timed exercise screen of a warm-up sequence. It reads the exercise's name, description,
 * GIF and video from static fields of WaEnt05 and counts down WaEnt05.timeSerie seconds.
 * onCreateView wires the buttons and starts a countdown. Each tick cancels itself once isPaused or
 * isCanceled is set; otherwise it updates the seconds label and progress bar and records
 * timeRemaining. Resuming starts a fresh countdown from timeRemaining. On finish,
 * onCountdownFinish whistles, announces the next exercise and swaps in a P14 through loadFragment,
 * while the left and right buttons swap in P13 or P14 directly.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.p.P14;

public class M13 extends Fragment {

    /**
     * Shared by the lifecycle callbacks and click handlers so the animation can be started and
     * stopped together with the timer.
     */
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;

    /**
     * Countdown length in seconds, parsed in onCreateView; it also scales the progress percentage
     * computed in onTick.
     */
    private int duration;
    String ejercicio, desc, gif, video;
    String ejercicioNext;
    /**
     * Created near the end of onCreateView, after the listeners are attached; the listeners read
     * this field only when clicked, by which time it holds the initialised instance.
     */
    private TTSManager ttsManager = null;

    /**
     * Polled by every running countdown's onTick; setting it true stops the timer on its next
     * tick, not at once.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused by the navigation buttons; either flag alone makes onTick cancel,
     * and continuar clears both.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continuar resumes from here, so it can trail
     * the real remaining time by up to one 100 ms interval.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = WaEnt05.ejercicio13;
        desc = WaEnt05.desc13;
        gif = WaEnt05.gif13;
        video = WaEnt05.video13;

        // Spoken by the right button and by onCountdownFinish before moving on.
        ejercicioNext = WaEnt05.ejercicio14;

        TextView textView1 = rootView.findViewById(R.id.titulo);
        textView1.setText(ejercicio);

        this.gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the gif value asynchronously into the view.
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies so the anonymous click listener can capture them.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView ejercicio13 = rootView.findViewById(R.id.ejer13);
        ejercicio13.setImageResource(R.drawable.ic_tool_8);
        // Layout heights are in pixels, so this fixes the indicator at 100 px; the change applies
        // on the first layout pass, which has not yet run during inflation.
        ejercicio13.getLayoutParams().height = 100;

        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stop the progressBar and timer
                gifImageView.stopAnimation();
                // Halts the countdown on its next tick so it does not run out while the detail
                // activity is open; the user resumes with continuar.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                // DetailActCls receives the exercise data under these four keys.
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);

                // start new activity to display extra information
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a decimal integer,
        // which would abort view creation.
        duration = Integer.parseInt(WaEnt05.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are cleared before the new timer's first tick; otherwise that tick
                // would cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Start progressBar and timer
                long millisInFuture = timeRemaining;
                long countDownInterval = 100;
                // A new timer, because the old one cancelled itself in onTick; for example, paused
                // with 12,340 ms left, this one counts down from 12,340.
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
                            // total is duration*10, so this yields the percentage left: with
                            // duration 30, total is 300, and 15,000 ms left gives 50 while 30,000
                            // gives 100.
                            int progress = (int) (millisUntilFinished / total);
                            // Update progress bar
                            progressBar.setProgress(progress);
                            // Stored only on unpaused ticks so a later resume continues from the
                            // last value shown.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Voice prompts default to on when the "voz" preference has never been set.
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
                // Only the flag changes; the running timer sees it on its next 100 ms tick and
                // cancels itself.
                isPaused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Raising both flags before replacing the fragment makes the still-scheduled timer
                // cancel on its next tick instead of reaching onFinish and loading a second
                // fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    //Ausgabe der Ankündigung per Sprachausgabe
                    String announcement = getResources().getString(R.string.pausa);
                    String announcement2 = ejercicio;
                    // The two strings are concatenated with no separator added here.
                    ttsManager.initQueue(announcement + announcement2);
                }

                // Going back announces this exercise's own name and shows a P13.
                Fragment newFragment = new P13();
                loadFragment(newFragment);
            }
        });

        ImageView right = rootView.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    //Ausgabe der Ankündigung per Sprachausgabe
                    String announcement = getResources().getString(R.string.pausa);
                    String announcement2 = ejercicioNext;
                    ttsManager.initQueue(announcement + announcement2);
                }

                // Same destination as a normal finish, but without the whistle.
                Fragment newFragment = new P14();
                loadFragment(newFragment);
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it draw from the opposite side, so it shrinks from
        // there as the percentage falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Must be initialised before any announcement; the earliest one comes from a click or the
        // timer's end, both after this point.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start progressBar and timer
        long millisInFuture = duration * 1000;
        long countDownInterval = 100;
        // Started only after progressBar and textView are assigned, since onTick writes to both;
        // duration*1000 is computed in int and then widened, so 30 gives 30,000 ms.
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
        // Restarts the GIF whenever the fragment becomes visible again; the countdown is not
        // resumed here and waits for continuar.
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
        // Leaving the foreground pauses the countdown so it does not finish and switch fragments
        // in the background.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Empties the bar, since the last onTick may have left a value above zero.
        progressBar.setProgress(0);

        // The whistle defaults to on when "pito" has never been set.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            //Ausgabe der Ankündigung per Sprachausgabe
            String announcement = getResources().getString(R.string.pausa);
            String announcement2 = ejercicioNext;
            ttsManager.initQueue(announcement + announcement2);
        }

        // Load the next exercise pause fragment
        Fragment newFragment = new P14();
        loadFragment(newFragment);
    }

    /**
     * Replaces whatever occupies R.id.content_main in the hosting activity; it calls
     * getActivity(), so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment
        );
        // commit schedules the transaction on the main thread; the swap happens after this method
        // returns.
        fragmentTransaction.commit();
    }
}
