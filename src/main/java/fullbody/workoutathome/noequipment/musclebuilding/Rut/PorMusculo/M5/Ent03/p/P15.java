package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.p;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.M5_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.w.M15;

public class P15 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is the previous entry's name, spoken when going back. The other four describe
     * the current entry and are passed on to the detail screen.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds, parsed once in onCreateView. It is also the base of the
     * progress percentage.
     */
    private int duration;

    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and navigation handlers and by onPause, and cleared only by the
     * continue button. A timer that sees it set on a tick cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only when switching to another fragment, so a timer still ticking after the swap stops
     * instead of updating this view.
     */
    private boolean isCanceled = false;

    /**
     * Last millisUntilFinished recorded on a tick while neither flag was set. It stays 0 until the
     * first such tick.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
    
        // These values are read once here. Later changes to the activity's static fields do not
        // reach this fragment.
        ejercicio0Name = M5_3Activity.ejercicio14;
        ejercicioName = M5_3Activity.ejercicio15;
        ejercicioDesc = M5_3Activity.desc15;
        ejercicioGif = M5_3Activity.gif15;
        ejercicioVideo = M5_3Activity.video15;

        TextView tv = v.findViewById(R.id.titulo);
        tv.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        // Use Glide to load the GIF
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // The icon for this entry in the shared layout, ejer15, is tinted red and fixed at a
        // height of 100 pixels.
        ImageView ejer = v.findViewById(R.id.ejer15);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Local copies for the info listener to capture, which fixes the extras to the values held
        // when the view was built.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v2 = ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown, and nothing here resumes it on
                // return. Counting starts again only through the continue button.
                gifImageView.stopAnimation();
                // Set isPaused to true
                isPaused = true;
                // Create an intent to start the new activity
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Pass the data as extras to the intent
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v2);
                // Start the activity with the intent
                startActivity(intent);
            }
        });


        tv = v.findViewById(R.id.textPausa);
        tv.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must parse as an integer, or parseInt throws NumberFormatException and no view
        // is returned. For example, "30" gives a 30-second pause.
        duration = Integer.parseInt(M5_3Activity.timePause);


        progressBar = v.findViewById(R.id.progressBar);

        // A half-turn rotation so the bar appears to empty from the opposite end as the progress
        // value falls.
        progressBar.setRotation(180);


        textView = v.findViewById(R.id.timer);

        // Initialize TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Countdown length in milliseconds: 30 seconds gives 30000. The product is computed in int
        // and then widened to long.
        long d = duration * 1000;


        ImageView iv = v.findViewById(R.id.pausa);

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag is set here. The running timer sees it on its next tick and
                // cancels, and timeRemaining keeps the last value shown.
                gifImageView.stopAnimation();
                // Pause the countdown timer
                isPaused = true;

                // Voice prompts count as on when the "voz" preference has never been stored.
                if (sharedPref.getBoolean("voz", true)) {
                    String tts = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(tts);
                }

            }
        });

        iv = v.findViewById(R.id.left);

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set the isPaused variable to true
                isPaused = true;
                // isCanceled is set too, so this fragment's timer stops instead of counting on
                // after M14 replaces it. The previous entry's name is spoken before the swap.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicio0Name);
                }

                // Go back to the previous exercise
                loadFragment(new M14());
            }
        });


        iv = v.findViewById(R.id.right);

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set the isPaused variable to true
                isPaused = true;
                // Mirrors going back, but it announces the current entry and moves on to M15
                // without waiting for the countdown.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Skip ahead to the next exercise
                loadFragment(new M15());
            }
        });

        ImageView button = v.findViewById(R.id.continuar);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called when the button is clicked

                if (sharedPref.getBoolean("voz", true)) {
                    String tts = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(tts);
                }

                gifImageView.startAnimation();

                // Resume the countdown timer
                isPaused = false;
                // Both flags are cleared before the new timer starts. Otherwise the new timer's
                // first tick would cancel it.
                isCanceled = false;

                // Update the time remaining and create a new countdown timer
                long timeRemaining1 = timeRemaining;

                // A new timer is needed because the old one cancelled itself. This one resumes
                // from timeRemaining, not the full length, and its onFinish loads M15 without the
                // whistle or spoken name that the first timer gives.
                new CountDownTimer(timeRemaining1, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Update TextView with the remaining time
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Update the time remaining
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Pausing again cancels this timer in turn, so each pause-and-continue
                            // cycle hands over to a newly created timer.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Load the next exercise
                        loadFragment(new M15());
                    }
                }.start();
            }

        });


        // First countdown over the full pause length, started as soon as the view is built.
        new CountDownTimer(d, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Update TextView with the remaining time
                if (!isPaused && !isCanceled) {
                    // Integer division shows whole seconds, so 14999 ms left is shown as 14.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // millisUntilFinished / (duration * 10) is the percentage left. With a
                    // 30-second pause and 15000 ms left, 15000 / 300 = 50. A duration of 0 would
                    // make this divide by zero.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Update the time remaining
                    timeRemaining = millisUntilFinished;
                } else {
                    // The timer cancels itself from inside its callback because no reference to it
                    // is kept elsewhere.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Check if whistle sound is enabled
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle plays when "pito" is on or unset. The upcoming entry's name is
                    // then spoken if voice is on, and the bar is cleared before the swap.
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true))

                    ttsManager.initQueue(ejercicioName);

                // Update UI or perform actions when the countdown finishes
                progressBar.setProgress(0);
                // Load the next exercise
                loadFragment(new M15());
            }
        }.start();

        return v;
    }


    @Override
    public void onStart() {
        // gifImageView is assigned in onCreateView, which runs before onStart. The animation is
        // stopped again in onPause and onStop, so it runs only while the fragment is in front.
        super.onStart();
        // Start the animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stop the animation
        gifImageView.stopAnimation();

        // Leaving the foreground pauses the countdown through the same flag the pause button uses.
        // It is not resumed automatically when the fragment returns.
        isPaused = true;
    }

    /**
     * Replaces whatever fills content_main in the host activity with the given fragment, without
     * adding to the back stack. getActivity() is dereferenced, so this may only run while the
     * fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // Replace the current fragment with the given one
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
