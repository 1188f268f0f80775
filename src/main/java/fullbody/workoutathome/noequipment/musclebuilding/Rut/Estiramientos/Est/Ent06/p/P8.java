/*
 * Runs a timed rest before the exercise stored in WEnt06.ejercicio08, showing its title, GIF, a
 * seconds counter and a progress bar. onCreateView reads the exercise data and WEnt06.timePause,
 * wires the buttons, and starts a countdown whose ticks update the shared timeRemaining while
 * isPaused and isCanceled are both false. Pause, info and onPause set isPaused, so the running
 * timer cancels itself on its next tick. Continue clears both flags and starts a fresh timer from
 * timeRemaining. Back loads M7; next, or the end of either timer, loads M8 through loadFragment,
 * with speech and a whistle controlled by the "voz" and "pito" preferences.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent06.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent06.w.M8;

/**
 * A simple {@link Fragment} subclass.
 */
public class P8 extends Fragment {

    /**
     * Copied from static WEnt06 fields in onCreateView; ejercicio0Name holds WEnt06.ejercicio07
     * and is spoken only by the back button.
     */
    String ejercicioName, ejercicioGif, ejercicioDesc, ejercicioVideo, ejercicio0Name;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds. It sets the timer length (times 1000) and the progress divisor
     * (times 10).
     */
    private int duration;
    /**
     * Both flags are read on every timer tick, and a tick that finds either one true cancels its
     * timer. Setting them is how the listeners and onPause stop a countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished written by a running tick, and the starting point for the timer
     * that Continue creates. It stays 0 until the first tick and keeps its last value once a timer
     * cancels.
     */
    private long timeRemaining = 0;
    private TextView textView;

    public P8() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = WEnt06.ejercicio07;
        ejercicioName = WEnt06.ejercicio08;
        ejercicioDesc = WEnt06.desc08;
        ejercicioGif = WEnt06.gif08;
        ejercicioVideo = WEnt06.video08;

        TextView tituloView = view.findViewById(R.id.titulo);
        tituloView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads ejercicioGif into gifImageView; starting and stopping the animation is left
        // to the lifecycle methods and the listeners.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ic_ejer = view.findViewById(R.id.ejer8);
        ic_ejer.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and paints it in color_rojo_dark. The height of 100 is in
        // pixels and takes effect at the first layout of this newly inflated view.
        ic_ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ic_ejer.getLayoutParams().height = 100;

        // Final locals captured by the anonymous info listener, holding the values present at this
        // point.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info= view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the detail screen stops the GIF and pauses the countdown. When the user
                // comes back, onStart restarts the GIF, but isPaused stays true, so the countdown
                // waits for Continue.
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

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string, and view creation then fails.
        duration = Integer.parseInt(WEnt06.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree turn mirrors the bar, so the falling progress value shrinks from the other
        // end.
        progressBar.setRotation(180); // Rotate the ProgressBar if needed

        // Initialize TextView
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // One TTSManager, set up here, is shared by every listener and by the first timer's
        // onFinish.
        ttsManager.init(getContext());

        // Converts seconds to milliseconds. For example, a timePause of "20" gives 20000.
        final long scaledDuration= duration * 1000;

        final ImageView pausaButton = view.findViewById(R.id.pausa);
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Pause only sets the flag. The running timer notices on its next tick and
                // cancels, which leaves timeRemaining ready for Continue.
                isPaused = true;
                // "voz" defaults to true, so speech plays unless the preference has been stored as
                // false.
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
                // Both flags are set before navigating, so the old timer cancels on its next tick
                // and does not load a fragment later.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Load the sound to be spoken
                    String utteranceId = ejercicio0Name;
                    ttsManager.initQueue(utteranceId);
                }
                loadFragment(new M7());
            }
        });

        final ImageView nextButton = view.findViewById(R.id.right);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Same cancel-then-navigate order as back, but it speaks this exercise's name and
                // loads M8.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Load the sound to be spoken
                    String utteranceId = ejercicioName;
                    ttsManager.initQueue(utteranceId);
                }
                loadFragment(new M8());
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
                // Continue restarts the GIF and clears both flags before building a new timer, so
                // the new timer's ticks pass the flag check.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining. For example, a pause at 12400 ms left resumes from
                // 12400. Its ticks keep updating timeRemaining, so a second pause and Continue
                // resume from the newer value.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales time left to 0–100. With duration 20, 12400 / 200 gives 62.
                            // Because the time left never exceeds duration*1000, the result stays
                            // at or below 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Save the remaining time
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancel the timer if paused or canceled
                        }
                    }

                    // Unlike the first timer's onFinish, this one plays no whistle, speaks nothing
                    // and leaves the progress bar as it is before loading M8.
                    @Override
                    public void onFinish() {
                        // Load your fragment here
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        // Countdown timer with updated duration
        new CountDownTimer(scaledDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 12999 ms shows as 12.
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
                // "pito" also defaults to true. The whistle is triggered before the exercise name
                // is queued for speech.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // Load the sound to be spoken
                    String utteranceId = ejercicioName;
                    ttsManager.initQueue(utteranceId);
                }

                // Clears whatever value the last tick left before M8 replaces this fragment.
                progressBar.setProgress(0); // Set the progress to zero
                // Load your Fragment here
                loadFragment(new M8());
            }
        }.start();

        return view;
    }

    /**
     * Replaces the content of R.id.content_main in the host activity. getActivity() is non-null
     * only while this fragment is attached. No back-stack entry is added, so system back does not
     * return to this screen.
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
        // Runs each time the fragment becomes visible, including after returning from the detail
        // screen. It restarts only the GIF, not the countdown.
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
        // Leaving the screen halts the countdown at its next tick. Nothing clears this flag except
        // Continue.
        isPaused = true;
    }
}
