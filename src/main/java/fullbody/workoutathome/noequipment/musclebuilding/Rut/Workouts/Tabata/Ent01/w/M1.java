/*
 * Runs the timed screen for the exercise stored in Tabata01Act's first entries, reading its name,
 * description, GIF and video from Tabata01Act's static fields. It counts down
 * Tabata01Act.timeSerie seconds and shows whole seconds and a progress bar; when the count runs
 * out or the right button is pressed, it replaces itself in content_main with a P2. The countdown
 * and the buttons share isPaused, isCanceled and timeRemaining. A pause only sets a flag that the
 * running timer sees on its next 100 ms tick, and a resume starts a fresh timer from the last
 * recorded timeRemaining. Whistle and spoken cues depend on the "pito" and "voz" default
 * preferences, both treated as on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent01.Tabata01Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent01.p.P2;

public class M1 extends Fragment {

    String ejercicio;
    String desc;
    String video;
    String gif;
    /**
     * Name spoken after the pause cue when moving on, taken from Tabata01Act.ejercicio02.
     */
    String ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Exercise length in whole seconds; it also sets the divisor for the progress value, so it
     * must be positive.
     */
    private int duration;
    /**
     * Set by the pause, left, right and info buttons and by onPause; a running timer checks it on
     * each tick and cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the right button; the resume button clears it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that updated the display; resume builds its timer from
     * this value, so it stays 0 until a tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata, container, false);

        // These static fields are read once, when the view is built, so Tabata01Act must have
        // filled them before this fragment is created.
        ejercicio = Tabata01Act.ejercicio01;
        desc = Tabata01Act.desc01;
        gif = Tabata01Act.gif01;
        video = Tabata01Act.video01;
        ejercicioNext = Tabata01Act.ejercicio02;

        TextView description = view.findViewById(R.id.titulo);
        description.setText(ejercicio);

        // Initialize the GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);

        String Url = gif;

        // Load the GIF using Glide
        Glide.with(this).load(Url).into(gifImageView);

        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // The icon row is shared by every exercise screen, so this marks only this exercise's
        // slot, ejer1, by swapping its image and setting its height to 100 pixels.
        ImageView imageView1 = view.findViewById(R.id.ejer1);
        imageView1.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams1 = imageView1.getLayoutParams();
        layoutParams1.height = 100;

        // Call details
        LinearLayout infoLayout = view.findViewById(R.id.info);
        // Opening the details pauses the count first; onPause runs too once the new activity
        // covers this one, and the count stays stopped until the resume button is pressed.
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Get the SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException when timeSerie is null or not a whole
        // number.
        duration = Integer.parseInt(Tabata01Act.timeSerie);

        // Resume
        ImageView ivStart = view.findViewById(R.id.continuar);
        ivStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Resume does not restart the earlier timer; it builds a new one from
                // timeRemaining, e.g. a pause at 12340 ms recorded means the new count runs from
                // 12340 ms down in 100 ms ticks.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Nothing stops a timer directly; this check on the next tick cancels it,
                        // so the display freezes at its last value and timeRemaining keeps that
                        // value.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Update the TextView with the remaining time
                            textView.setText("" + String.valueOf(millisUntilFinished / 1000));

                            // Update the progressBar depending on the remaining time
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // The value set here is the share of the duration left, in percent:
                            // with a duration of 20 the divisor is 200, so 15000 ms left gives 75.
                            // The text above truncates to whole seconds, so 19950 ms shows 19.
                            progressBar.setProgress(progress);

                            // Only ticks that update the display are recorded, so a later resume
                            // continues from what the user last saw.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // Check "voz"
                boolean voz = sharedPref.getBoolean("voz", true);
                // The preference is read on every click, so a change in the settings applies
                // without rebuilding the screen.
                if (voz) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }
            }
        });

        // Pause
        ImageView ivPause = view.findViewById(R.id.pausa);
        // Only flags the pause; the running timer notices it on its next tick.
        ivPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // Check "voz"
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }
                isPaused = true;
            }
        });

        // Left button: pause
        ImageView ivLeft = view.findViewById(R.id.left);
        // With no earlier exercise to go back to, this button does the same as the pause button.
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                // Check "voz"
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }
                isPaused = true;

            }
        });

        // Reproducir next video
        ImageView ivRight = view.findViewById(R.id.right);
        // Setting both flags makes the still-running timer cancel on its next tick instead of
        // going on to onCountdownFinish.
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Go to next screen
                isPaused = true;
                isCanceled = true; // setting the flag to true

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String toSpeak = getResources().getString(R.string.pausa);
                    String toSpeak2 = ejercicioNext;
                    // The pause cue and the next name are joined with no separator before they are
                    // queued for speech.
                    ttsManager.initQueue(toSpeak + toSpeak2);
                }
                loadFragment(new P2());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree turn makes the bar drain from the opposite end as the progress value falls.
        progressBar.setRotation(179 + 1);
        textView = view.findViewById(R.id.timer);

        // The speech manager is set up here, after the listeners; none of them can run before the
        // view is returned and shown.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Set the duration of the timer in milliseconds
        long timerDuration = duration * 1000;

        // Start the countdown timer
        new CountDownTimer(timerDuration, 100) {
            // This first countdown starts as soon as the view is built and lasts duration * 1000
            // ms, e.g. 20000 ms for a timeSerie of 20, with the same tick handling as the resume
            // timer.
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Update the TextView with the remaining time
                    textView.setText("" + String.valueOf(millisUntilFinished / 1000));

                    // Update the progressBar depending on the remaining time
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; after onPause, the count waits for the resume button.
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
        // Flagging a pause here halts the count whenever the fragment leaves the foreground.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Runs from either timer's onFinish. It empties the bar, whistles and announces the next
        // exercise as the preferences allow, and then replaces this screen with a P2. The sound
        // and speech come before the swap because getContext and getResources need the fragment to
        // still be attached.
        progressBar.setProgress(0);

        // Check if the "pito" setting is enabled and play the whistle sound
        boolean pito = sharedPref.getBoolean("pito", true);
        if (pito) {
            SoundPool.playWhistle(getContext());
        }
        // Check if the "voz" setting is enabled and speak the text
        boolean voz = sharedPref.getBoolean("voz", true);
        if (voz) {
            String toSpeak = getResources().getString(R.string.pausa);
            String toSpeak2 = ejercicioNext;
            ttsManager.initQueue(toSpeak + toSpeak2);
        }
        loadFragment(new P2());
    }

    // Load the fragment
    public void loadFragment(Fragment fragment) {
        //Gets the fragment manager
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        //Start fragment transaction
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        //Replace the view with the new fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit schedules the replacement rather than running it at once, and getActivity must be
        // non-null here, so this works only while the fragment is attached.
        fragmentTransaction.commit(); // Commit the changes
    }

}
