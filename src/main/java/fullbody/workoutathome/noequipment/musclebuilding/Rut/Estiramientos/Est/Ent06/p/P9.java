/*
 * Runs a timed rest before the exercise stored in WEnt06.ejercicio09: the title, GIF, a seconds
 * label and a progress bar are shown while a countdown runs. onCreateView loads the exercise
 * fields and WEnt06.timePause, attaches listeners, and starts the first timer. Each tick writes
 * timeRemaining while isPaused and isCanceled are false, and cancels the timer otherwise. Pausing
 * through the button, the info panel or onPause freezes timeRemaining, and Continue starts a new
 * timer from it. Back goes to M8 and next or timer completion goes to M9 via loadFragment, with
 * voice output through TTSManager and a whistle gated by the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent06.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent06.WEnt06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent06.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent06.w.M9;

/**
 * A simple {@link Fragment} subclass.
 */
public class P9 extends Fragment {

    /**
     * Set in onCreateView from static WEnt06 fields. ejercicio0Name holds WEnt06.ejercicio08 and
     * is spoken only when the back button loads M8.
     */
    String ejercicioName, ejercicioGif, ejercicioDesc, ejercicioVideo, ejercicio0Name;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Seconds parsed from WEnt06.timePause. Multiplied by 1000 it gives the timer length, and
     * multiplied by 10 it gives the divisor that maps time left onto 0–100.
     */
    private int duration;
    /**
     * Checked by every tick of every timer this fragment starts. As soon as either is true, that
     * tick cancels its timer instead of updating the display.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the most recent millisUntilFinished. Continue resumes from it, so if Continue is
     * pressed before any tick the new timer starts from 0.
     */
    private long timeRemaining = 0;
    private TextView textView;

    public P9() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = WEnt06.ejercicio08;
        ejercicioName = WEnt06.ejercicio09;
        ejercicioDesc = WEnt06.desc09;
        ejercicioGif = WEnt06.gif09;
        ejercicioVideo = WEnt06.video09;

        TextView tituloView = view.findViewById(R.id.titulo);
        tituloView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide puts ejercicioGif into gifImageView. The animation itself is started and stopped
        // separately in onStart, onStop, onPause and the listeners.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ic_ejer = view.findViewById(R.id.ejer9);
        ic_ejer.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's outline and fills it with color_rojo_dark. The height value of
        // 100 is in pixels and applies at the view's first layout.
        ic_ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ic_ejer.getLayoutParams().height = 100;

        // Final locals the anonymous info listener captures, holding the values read from WEnt06
        // just above.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info= view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stops the GIF and pauses the countdown before opening the detail screen. onStart
                // later restarts the GIF, but the countdown waits for Continue because isPaused is
                // still true.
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

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        // Shared Preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A timePause that is not a plain integer string makes parseInt throw
        // NumberFormatException here.
        duration = Integer.parseInt(WEnt06.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar, so the shrinking progress value recedes from
        // the opposite end.
        progressBar.setRotation(180); // Rotate the ProgressBar if needed

        // Initialize TextView
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Created once per view. All listeners and the first timer's onFinish queue speech through
        // this same instance.
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives 30000 ms.
        final long scaledDuration= duration * 1000;

        final ImageView pausaButton = view.findViewById(R.id.pausa);
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Only the flag changes here. The running timer cancels on its next tick, and
                // timeRemaining keeps the value needed by Continue.
                isPaused = true;
                // getBoolean returns true when "voz" was never stored, so speech is on by default.
                if (sharedPref.getBoolean("voz", true)) {
                    // Load the sound to be spoken
                    String utteranceId = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(utteranceId);
                }
            }
        });

        final ImageView backButton = view.findViewById(R.id.left);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags are raised first so the old timer cancels on its next tick rather than
                // loading M9 later on top of M8.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Load the sound to be spoken
                    String utteranceId = ejercicio0Name;
                    ttsManager.initQueue(utteranceId);
                }
                loadFragment(new M8());
            }
        });

        final ImageView nextButton = view.findViewById(R.id.right);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Same order as back, but it announces this exercise and loads M9.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Load the sound to be spoken
                    String utteranceId = ejercicioName;
                    ttsManager.initQueue(utteranceId);
                }
                loadFragment(new M9());
            }
        });

// Continue
        ImageView continueButton = view.findViewById(R.id.continuar);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue with the remaining time
                if (sharedPref.getBoolean("voz", true)) {
                    // Load the sound to be spoken
                    String utteranceId = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(utteranceId);
                }
                // Clearing both flags before the new timer starts lets its ticks pass the flag
                // check.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved time. For example, 21700 ms left after a pause resumes at
                // 21700, and later ticks keep overwriting timeRemaining for any further pause.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps time left onto 0–100. With duration 30, 21700 / 300 gives 72.
                            // Time left never exceeds duration*1000, so the value cannot pass 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Save the remaining time
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancel the timer if paused or canceled
                        }
                    }

                    // This finish handler loads M9 directly, without the whistle, the speech or
                    // the progress reset that the first timer performs.
                    @Override
                    public void onFinish() {
                        // Load your Fragment here
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        // Countdown timer with updated duration
        new CountDownTimer(scaledDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Shown seconds are truncated, so 21700 ms displays as 21.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Save the remaining time
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancel the timer if paused or canceled
                }
            }

            @Override
            public void onFinish() {
                // "pito" defaults to true. The whistle comes before the exercise name is queued
                // for speech.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // Load the sound to be spoken
                    String utteranceId = ejercicioName;
                    ttsManager.initQueue(utteranceId);
                }

                // Resets whatever value the last tick left before M9 takes over the container.
                progressBar.setProgress(0); // Set the progress to zero
                // Load your Fragment here
                loadFragment(new M9());
            }
        }.start();

        return view;
    }

    /**
     * Swaps the given fragment into R.id.content_main of the host activity without adding a
     * back-stack entry. getActivity() is non-null only while this fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Called on every return to the foreground. It resumes only the GIF animation, not the
        // countdown.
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
        // Halts the countdown at its next tick when the screen is left. Only Continue clears this
        // flag.
        isPaused = true;
    }
}
