/*
 * Runs one timed exercise screen for the twelfth exercise held by Dia06ActTime. It shows the name
 * and gif and counts Dia06ActTime.timeSerie seconds down on a label and a reversed progress bar.
 * onCreateView attaches the button listeners and starts the initial timer. The listeners and
 * timers communicate through isPaused, isCanceled and timeRemaining: a set flag cancels the
 * running timer at its next tick, and continuar starts another from the saved remainder. On
 * completion, or on the left or right button, it may whistle and speak through TTSManager, then
 * replaces itself with P12 or P13 in R.id.content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M12 extends Fragment {

    /**
     * Loaded from Dia06ActTime's exercise 12 statics; ejercicioNext carries exercise 13's name,
     * spoken on moving ahead.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;

    private boolean isPaused = false;
    /**
     * A set flag makes the running timer cancel at its next tick; clearing both is done only by
     * continuar.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved by each unpaused tick. It begins at 0 and sets the length of
     * the timer continuar creates.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        String titu;
        String des;
        String g;
        String v;

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Depends on Dia06ActTime having filled these static fields before this screen appears.
        ejercicio = Dia06ActTime.ejercicio12;
        desc = Dia06ActTime.desc12;
        gif = Dia06ActTime.gif12;
        video = Dia06ActTime.video12;
        ejercicioNext = Dia06ActTime.ejercicio13;
        TextView ejer = view.findViewById(R.id.titulo);
        ejer.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Captured copies that the info listener sends to DetailActCls as extras.
        titu = ejercicio;
        des = desc;
        g = gif;
        v = video;

        ImageView img = view.findViewById(R.id.ejer12);
        img.setImageResource(R.drawable.ic_tool_8);

        // Edits the icon's current params, so a 100 pixel height takes effect at the first layout.
        ViewGroup.LayoutParams meParams = img.getLayoutParams();
        meParams.height = 100;

        LinearLayout li = view.findViewById(R.id.info);
        li.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing here lets the timer cancel itself while timeRemaining stays available
                // for continuar.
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        duration = Integer.parseInt(Dia06ActTime.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new timer runs for timeRemaining: 5600 ms left at the pause means a 5600 ms
                // countdown.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long remainingTime = timeRemaining; // Initialize with remaining time

                CountDownTimer timer = new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scaling by the full duration keeps the resumed bar at the level it
                            // had when paused.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Update the remaining time
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                timer.start();

                // Spoken only if the "voz" preference is true or was never stored.
                if (sharedPref.getBoolean("voz", true)) {
                    String dict = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(dict);
                }
            }
        });


        ImageView pausa = view.findViewById(R.id.pausa);
        // Stops nothing immediately; the timer cancels itself at its next 100 ms tick after
        // isPaused is set.
        pausa.setOnClickListener(view1 -> {
            gifImageView.stopAnimation();
            //Pausa
            if (sharedPref.getBoolean("voz", true)) {
                String pauseText = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(pauseText);
            }
            isPaused = true;


        });


        ImageView izquierda = view.findViewById(R.id.left);
        izquierda.setOnClickListener(view12 -> {

            // Both flags are set so the countdown stops at its next tick instead of finishing
            // after P12 has replaced this fragment.
            isPaused = true;
            isCanceled = true;

            //Previous
            if (sharedPref.getBoolean("voz", true)) {
                String prev = getResources().getString(R.string.pausa);
                ttsManager.initQueue(prev + ejercicio);
            }
            loadFragment(new P12());

        });

        ImageView derecha = view.findViewById(R.id.right);
        derecha.setOnClickListener(view13 -> {

            isPaused = true;
            isCanceled = true;

            //next
            if (sharedPref.getBoolean("voz", true)) {
                String next = getResources().getString(R.string.pausa);
                ttsManager.initQueue(next + ejercicioNext);
            }
            loadFragment(new P13());

        });


        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar empties from the opposite side as progress falls.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);
        // Created after the listeners that call it are attached; clicks can only arrive once
        // onCreateView has returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A timeSerie of "20" gives 20000 ms here.
        long countDownMillis = duration * 1000; // Convert seconds to milliseconds

        // Create a CountDownTimer with countdown interval of 100ms and countdown duration based on the duration in seconds
        CountDownTimer timer = new CountDownTimer(countDownMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // Update the TextView
                    // With duration 20 the divisor is 200, so 20000 ms left gives 100, 10000 gives
                    // 50, and the bar falls toward 0.
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Calculate progress based on time remaining
                    progressBar.setProgress(progress); // Update the ProgressBar
                    timeRemaining = millisUntilFinished; // Update the remaining time
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };

        // Start the countdown timer
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The gif restarts, but a paused countdown stays paused until continuar is pressed.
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
        // Any move to the background, including opening DetailActCls, halts the countdown at its
        // next tick.
        isPaused = true;
    }



    /**
     * Runs from a timer's onFinish: it zeroes the bar, whistles unless "pito" is stored false,
     * announces exercise 13 and shows P13.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String dict = getResources().getString(R.string.pausa);
            ttsManager.initQueue(dict + ejercicioNext);
        }
        loadFragment(new P13());

    }

    /**
     * Replaces the fragment held in R.id.content_main without adding a back stack entry; commit
     * only schedules the change.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }


}
