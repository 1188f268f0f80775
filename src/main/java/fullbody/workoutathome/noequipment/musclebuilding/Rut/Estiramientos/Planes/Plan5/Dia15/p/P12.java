/*
 * Runs the rest countdown shown before the exercise whose data Dia15 keeps in ejercicio12, desc12,
 * gif12 and video12: it shows that exercise's name and GIF, counts down Dia15.timePause seconds on
 * a label and a progress bar, then swaps in M12. The buttons and info panel never hold the timer
 * itself; they only set the shared isPaused, isCanceled and timeRemaining fields, which every
 * timer reads on each 100 ms tick. Pause stops the timer at its next tick, continue starts a new
 * timer from the saved remaining time, and left or right cancel it and jump to M11 or M12. Spoken
 * cues play only while the "voz" preference is on, which is its default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.w.M12;

public class P12 extends Fragment {
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Set by pause, the info panel, navigation and onPause; a timer that reads it as true cancels
     * itself on its next tick, not at the moment of the click.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, so a running timer stops instead of later firing
     * onFinish and replacing the screen the user moved to.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran; it stays 0 until the first tick, and continue
     * restarts from it.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    /**
     * Name of the exercise before this rest, spoken when the left button returns to it.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    public P12() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Previous and next exercise data of this day
        ejercicio0Name = Dia15.ejercicio11;
        ejercicioName = Dia15.ejercicio12;
        ejercicioDesc = Dia15.desc12;
        ejercicioGif = Dia15.gif12;
        ejercicioVideo = Dia15.video12;

        TextView ejercicioTextView = view.findViewById(R.id.titulo);
        ejercicioTextView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif) // Load the URL of the GIF
                .into(gifImageView);

        // Round ImageView (drawable) with a specific color filter
        ImageView round = view.findViewById(R.id.ejer12);
        round.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and paints all of its visible pixels in the dark red
        // color.
        round.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Set a fixed height for the round ImageView
        ViewGroup.LayoutParams params = round.getLayoutParams();
        // The value is in pixels, not dp, and is written into the existing params object, so it
        // applies when the view is first laid out.
        params.height = 100;
        // Declare variables as effectively final
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        // Set OnClickListener on the entire info LinearLayout
        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Stop animation when the info layout is clicked
                gifImageView.stopAnimation();
                // Pausing first keeps the rest from running out and loading M12 while the detail
                // screen is open.
                isPaused = true;
                // Create an Intent to start DetailActCls
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Put the exercise name, description, GIF and video as extras
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                // Start DetailActCls
                startActivity(intent);
            }
        });

        // Set initial text for the TextView
        TextView textView2 = view.findViewById(R.id.textPausa);
        textView2.setText(R.string.preparate);

        // Load user preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Get the pause duration of this day
        duration = Integer.parseInt(Dia15.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar shrinks from the opposite side as the progress value
        // falls.
        progressBar.setRotation(180f);

        // Initialize the TextView
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration is whole seconds parsed from Dia15.timePause, so 30 becomes 30000 ms here; a
        // non-numeric string has already thrown NumberFormatException above.
        long durationMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag changes; the running timer cancels on its next tick and
                // timeRemaining keeps its last value for continue.
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });


        ImageView l = view.findViewById(R.id.left);
        l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags stop the current timer so it cannot call loadFragment(new M12())
                // after the user has gone to M11.
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String phrase = ejercicio0Name;
                    ttsManager.initQueue(phrase);
                }

                loadFragment(new M11());
            }
        });

        ImageView r = view.findViewById(R.id.right);
        r.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String phrase = ejercicioName;
                    ttsManager.initQueue(phrase);
                }

                // Skips the rest of the pause and shows M12, the same screen the timer loads when
                // it ends.
                loadFragment(new M12());
            }
        });

        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                // Clearing both flags lets the new timer's ticks update the views again.
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining instead of the full duration, so a rest paused with
                // 12400 ms left continues from 12400 ms.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the remaining time to 0–100 of the full rest: with duration
                            // 30 the divisor is 300, so 12400 ms left gives 41.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed rest moves on without the whistle or spoken name that the
                        // first timer's onFinish gives.
                        loadFragment(new M12());
                    }
                };
                countDownTimer.start();
            }
        });
        // The first countdown starts as soon as the view is built and covers the whole rest in 100
        // ms ticks.
        CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled) {
                    cancel();
                } else {
                    // Update the TextView every tick
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update the progress bar every tick
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Saved on every tick so continue picks up within one 100 ms interval of where
                    // the pause happened.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Play a whistle sound when the countdown finishes
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    String phrase = ejercicioName;
                    ttsManager.initQueue(phrase);
                }

                // Sets the bar to empty, since the last tick can leave a small value such as 3
                // (900 ms left with duration 30).
                progressBar.setProgress(0);
                // M12 loads whether or not the whistle and voice preferences are on.
                loadFragment(new M12());
            }
        };

        // Start the timer
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown stopped by onPause stays stopped until continue
        // is pressed.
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
        // Leaving the screen, for the detail activity or the background, freezes the countdown at
        // its next tick so the rest cannot end unseen.
        isPaused = true;
    }

    public void loadFragment(Fragment fm) {
        // getActivity() is null once the fragment is detached, so this must run while it is
        // attached; replace removes this fragment from content_main and commit schedules the
        // change.
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_main, fm);
        transaction.commit();
    }

}
