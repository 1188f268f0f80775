/*
 * Runs one timed step of an exercise sequence. It reads the sixth exercise's title, description,
 * animation and video from static fields of M3_3Activity, displays them, and counts down the set
 * length taken from M3_3Activity.timeSerie. The countdown started with the view and any countdown
 * started by the continue button share the isPaused, isCanceled and timeRemaining fields. Pausing
 * is done by setting flags that whichever timer is running checks on its next tick. On timeout, or
 * a tap on left or right, an optional voice cue is queued and P7 (forward) or P6 (back) replaces
 * this fragment in content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.M3_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.p.P7;

public class M6 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Set length in seconds, parsed from M3_3Activity.timeSerie; it drives both the total
     * countdown and the progress scaling.
     */
    private int duration;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    /**
     * Set by the pause, details and navigation buttons and by onPause; a tick that finds it true
     * cancels its own timer rather than updating the view.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, which leave the screen; the pause button keeps it
     * false, and continue clears both flags.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; the continue button builds its new timer from
     * this value.
     */
    private long timeRemaining = 0;
    /**
     * Assigned near the end of onCreateView; the click listeners that use it can only fire after
     * the view is returned, so it is ready by then.
     */
    private TTSManager ttsManager = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = M3_3Activity.ejercicio06;
        desc = M3_3Activity.desc06;
        gif = M3_3Activity.gif06;
        video = M3_3Activity.video06;
        // Title of the following exercise, spoken when moving forward, while ejercicio is spoken
        // when going back.
        ejercicioNext = M3_3Activity.ejercicio07;

        //Pasar tittle ...
        TextView eje = view.findViewById(R.id.titulo);
        eje.setText(ejercicio);

        // Gif image
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Intent to DetailActCls
        String titu = ejercicio;
        String des = desc;
        String gf = gif;
        String vi = video;

        ImageView imageView6 = view.findViewById(R.id.ejer6);
        // Marks this step's indicator with an icon and sets its layout height to 100 pixels.
        imageView6.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams imgClassInfo = imageView6.getLayoutParams();
        int pixel ;
        pixel = 100;
        imgClassInfo.height = pixel;

        //Details
        LinearLayout detail = view.findViewById(R.id.info);
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details stops the animation and sets isPaused, so the running timer
                // cancels on its next tick; continue resumes it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gf);
                intent.putExtra("video", vi);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException when timeSerie is not a plain integer
        // string.
        duration = Integer.parseInt(M3_3Activity.timeSerie);  // Seconds
        // timer
        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The previous timer cancelled itself on seeing the pause flag, so a new one
                // starts from the time saved at its last unpaused tick.
                long timeRemaining2 = timeRemaining;

                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining2, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Displays whole seconds, truncated: 7999 ms shows 7.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int maxProgressValue = duration * 10;
                            // Milliseconds divided by duration * 10 is the percentage of the set
                            // still left; with a 20 s set, 5000 / 200 = 25.
                            int progressValue = (int) (millisUntilFinished / maxProgressValue);
                            progressBar.setProgress(progressValue);
                            timeRemaining = millisUntilFinished; // update remaining time
                        } else {
                            // A cancelled timer is not restarted here; resuming needs the continue
                            // button to create another.
                            cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                // The "voz" preference, true when unset, controls every spoken cue in this
                // fragment.
                if (sharedPref.getBoolean("voz", true)) {
                    String timText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(timText);
                }
            }
        });

        // Pausa!
        ImageView img10 = view.findViewById(R.id.pausa);
        img10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String timText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(timText);
                }
                // Only isPaused is set, so the timer cancels on its next tick while timeRemaining
                // holds the value that continue resumes from.
                isPaused = true;
            }
        });

        // Left
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the running timer cancels on its next tick instead of
                // continuing after this fragment is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String timText = getResources().getString(R.string.pausa);
                    // Going back announces the current exercise's title after the pausa string.
                    timText = timText + ejercicio;
                    ttsManager.initQueue(timText);
                }
                loadFragment(new P6());
            }
        });

        // Right
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String timText = getResources().getString(R.string.pausa);
                    // Going forward announces the next exercise, the same cue that is spoken when
                    // the timer ends.
                    timText = timText + ejercicioNext;
                    ttsManager.initQueue(timText);
                }
                loadFragment(new P7());
            }
        });


        //TIMER Section:
        progressBar = view.findViewById(R.id.progressBar);
        // Turns the bar 180 degrees, so it fills from the end opposite to its default one.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Initialised before the first timer starts, since onFinish speaks through it.
        ttsManager.init(getContext());

        // The product is computed in int and then widened to long; a 20 s set gives 20000 ms.
        long millisInFuture = duration * 1000;
        // First countdown of the set, started as soon as the view is built; its tick logic matches
        // the continue button's timer.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int maxProgressValue = duration * 10;
                    int progressValue = (int) (millisUntilFinished / maxProgressValue);
                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished; // update remaining time
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();
        return view;
    }

    /**
     * Only the animation restarts here; isPaused keeps the value onPause set, so the countdown
     * waits for continue.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Start the GIF animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the GIF animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause the GIF animation
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown, because the next tick sees the flag and cancels
        // the timer.
        isPaused = true;
    }



    /**
     * Runs when a timer reaches zero. It clears the progress, plays the whistle if "pito" is on
     * (true when unset), announces the next exercise if "voz" is on, and replaces this fragment
     * with P7.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String timText = getResources().getString(R.string.pausa);
            timText = timText + ejercicioNext;
            ttsManager.initQueue(timText);
        }
        loadFragment(new P7());
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in the hosting activity's content_main container; getActivity() must
        // not be null, so call this only while attached.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit schedules the replacement to run on the main thread later rather than applying it
        // at once.
        fragmentTransaction.commit();
    }
}
