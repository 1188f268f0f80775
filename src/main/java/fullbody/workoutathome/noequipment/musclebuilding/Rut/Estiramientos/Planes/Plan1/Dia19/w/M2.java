/*
 * Runs one timed exercise screen of the Dia19 set. It reads the second exercise's name,
 * description, GIF and video from static fields of Dia19, shows them, and counts down
 * Dia19.timeSerie seconds on a progress bar and a timer text. The pause, info and lifecycle
 * handlers do not cancel the timer themselves; they set flags that the timer checks on its next
 * tick, and it then cancels itself while timeRemaining keeps the time left for the resume button.
 * When a countdown ends, or an arrow is pressed, the fragment speaks a cue if enabled and replaces
 * itself in content_main with P2 or P3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia19.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia19.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia19.p.P3;

public class M2 extends Fragment {
    /**
     * Exercise data copied from Dia19 in onCreateView; ejercicioNext is only used in spoken cues
     * before moving on.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    /**
     * Length of one countdown in seconds, parsed from Dia19.timeSerie; it also sets the scale for
     * the progress percentage.
     */
    private int duration;
    private GifImageView gifImageView;
    // on below line we are creating
    // a variable for our progress bar and textview.
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Created near the end of onCreateView, after the click listeners are registered; this works
     * because those listeners only run on later clicks.
     */
    private TTSManager ttsManager = null;
    /**
     * isPaused holds the countdown until continuar clears it, and isCanceled is set when leaving
     * through an arrow; either one makes a running timer cancel itself on its next onTick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused, and continuar starts a new timer
     * from this value. It stays 0 until the first tick, so resuming before any tick creates a 0 ms
     * timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Slot 02 of the Dia19 fields is this screen's exercise, and slot 03 is the one that
        // follows.
        ejercicio = Dia19.ejercicio02;
        desc = Dia19.desc02;
        gif = Dia19.gif02;
        video = Dia19.video02;
        ejercicioNext = Dia19.ejercicio03;

        // Show the exercise title
        TextView tituloView = root.findViewById(R.id.titulo);
        tituloView.setText(ejercicio);
        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the gif string into the GifImageView; onStart and onStop then
        // start and stop its animation.
        Glide.with(this)
                .load(gif) // gif url
                .into(gifImageView);

        // Local copies captured by the info click listener

        String titulo = ejercicio;
        String desc1 = desc;
        String gif1 = gif;
        String video1 = video;

        ImageView imageView = (ImageView) root.findViewById(R.id.ejer2);
        // Puts the ic_tool_8 icon on this exercise's slot (ejer2). LayoutParams height is in
        // pixels, so 100 means 100 px on any screen density.
        imageView.setImageResource(R.drawable.ic_tool_8); // Set the resource
        imageView.getLayoutParams().height = (100); // Set the height here
        LinearLayout layout = (LinearLayout) root.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop the gif
                gifImageView.stopAnimation();
                // Setting isPaused makes the running timer cancel on its next tick, so the
                // countdown does not advance while the detail screen is open; continuar must be
                // pressed to resume.
                isPaused = true;
                // Launch the new activity
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Pass the exercise details to the intent
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });
        // Retrieve the App Data
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, which
        // would abort onCreateView.
        duration = Integer.parseInt(Dia19.timeSerie);
        // Set an OnClickListener on the button
            ImageView continuar = root.findViewById(R.id.continuar);
            continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resume clears both flags first so that the new timer's ticks are not
                    // cancelled at once. It then starts a fresh 100 ms timer from timeRemaining,
                    // because the cancelled timer is not restarted.
                    gifImageView.startAnimation();
                    isPaused = false;
                    isCanceled = false;

                    // Start the CountDownTimer with the timeRemaining
                    new CountDownTimer(timeRemaining, 100) {
                        public void onTick(long millisUntilFinished) {
                            if (!isPaused && !isCanceled) {
                                long secondsRemaining = millisUntilFinished / 1000;
                                textView.setText(String.valueOf(secondsRemaining));
                                // Same progress formula as the first timer. With duration 30,
                                // 15000 ms left gives 15000 / 300 = 50, that is, half the time
                                // left.
                                int progress = (int) (millisUntilFinished / (duration * 10));
                                progressBar.setProgress(progress);
                                timeRemaining = millisUntilFinished;
                            } else {
                                // Cancel the countdown timer
                                cancel();
                            }
                        }

                        public void onFinish() {
                            // Move on to the next pause after the countdown finishes
                            onCountdownFinish();
                        }
                    }.start();
                    // Voice cues are on by default when the voz preference has never been saved.
                    if(sharedPref.getBoolean("voz",true)) {
                        String str = getResources().getString(R.string.sn_weiter);
                        ttsManager.initQueue(str);
                    }
                }
            });

        // Set an OnClickListener on the button
        ImageView pausar = root.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz",true)) {
                    String str = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(str);
                }
                // The timer is not cancelled here. Its next onTick sees isPaused and cancels,
                // which leaves timeRemaining at the last shown value.
                isPaused = true;
            }
        });

        ImageView prev = root.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the running timer stops at its next tick rather than
                // running on after this screen is replaced.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String name = ejercicio;
                    // The announcement names this fragment's own exercise, ejercicio, while the
                    // navigation goes back to P2.
                    ttsManager.initQueue(pausa + name);
                }
                loadFragment(new P2());
            }
        });

        ImageView next = root.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping ahead is like finishing early without the whistle: it announces the
                // next exercise and loads P3 directly.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String name = ejercicioNext;
                    ttsManager.initQueue(pausa + name);
                }
                loadFragment(new P3());
            }
        });

        // initializing our variables for our progress bar and text view.
        progressBar = root.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it draw from the opposite end, so a falling progress
        // value shrinks it from the other side.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Converts seconds to milliseconds; for example, 30 gives 30000.
        long millisInFuture = duration * 1000; // Duration in milliseconds

        // Create a new CountDownTimer instance
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // This is called every 100 milliseconds
                    long secondsRemaining = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(secondsRemaining));
                    // Dividing by duration * 10 turns the milliseconds left into a percent of the
                    // full duration. For example, duration 30 with 9000 ms left gives 9000 / 300 =
                    // 30.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Saved on each live tick so that a later resume continues from here.
                    // secondsRemaining truncates, so 2999 ms is shown as 2.
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancel the countdown timer
                    cancel();
                }
            }

            public void onFinish() {
                // Move on to the next pause after the countdown finishes
                onCountdownFinish();
            }
        };

        // Start the CountDownTimer
        countDownTimer.start();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF animation whenever the fragment becomes visible; this does not resume
        // the countdown.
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
        // Leaving the screen pauses the countdown through the flag. Nothing clears the flag on
        // return, so continuar is needed to resume.
        isPaused = true;
    }

    /**
     * Called from onFinish of either timer. It empties the bar, plays the whistle if the pito
     * preference is on (default true), and speaks the pause cue plus the next exercise's name if
     * voz is on. It then replaces this fragment with P3.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if(sharedPref.getBoolean("pito",true)){
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz",true)) {
            String pausa = getResources().getString(R.string.pausa);
            String name = ejercicioNext;
            ttsManager.initQueue(pausa + name);
        }// Create a new Fragment instance
        P3 fragment = new P3();

        // Begin a new FragmentTransaction
        loadFragment(fragment);

    }

    /**
     * Swaps the fragment shown in content_main of the hosting activity. It needs the fragment to
     * be attached, because getActivity() is used to reach the fragment manager.
     */
    public void loadFragment(Fragment fragment) {
        // Begin a new FragmentTransaction
        FragmentTransaction fragmentManager = getActivity().getSupportFragmentManager().beginTransaction();

        // Replace the contents of content_main with the new Fragment
        fragmentManager.replace(R.id.content_main, fragment);

        // Commit the FragmentTransaction
        fragmentManager.commit();
    }
}
