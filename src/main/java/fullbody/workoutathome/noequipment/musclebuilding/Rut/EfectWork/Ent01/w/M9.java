/*
 * Runs one timed exercise step of a workout screen. It shows exercise 09's title and animated GIF
 * from static fields of Ent01Act and counts down the set length parsed from Ent01Act.timeSerie.
 * When the count ends it puts P10 in its place in the host activity's content_main container.
 * Pausing relies on the shared isPaused and isCanceled flags: each tick checks them and cancels
 * its own timer, while timeRemaining keeps the last value for resume to start a new timer from.
 * The left and right buttons halt the count the same way and load P9 or P10 straight away, with
 * voice cues and the end whistle gated by the "voz" and "pito" preferences, both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.Ent01Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.p.P9;

public class M9 extends Fragment {

    private TextView textView;
    /**
     * Set length in seconds, parsed in onCreateView and reused as the progress percentage base.
     */
    private int duration;

    /**
     * Raised by the pause button, the info panel and onPause; the running timer notices it on its
     * next tick and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right buttons, alongside isPaused; resume clears both.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; resume starts from it, so it is 0 before the
     * first tick.
     */
    private long timeRemaining = 0;

    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;


    private GifImageView gifImageView;

    /**
     * Exercise data copied from Ent01Act: slot 09 for this screen, plus exercise 10's name for the
     * cue spoken before moving on.
     */
    String ejercicio, desc, gif, video, ejercicioNext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Ent01Act.ejercicio09;
        desc = Ent01Act.desc09;
        gif = Ent01Act.gif09;
        video = Ent01Act.video09;

        ejercicioNext = Ent01Act.ejercicio10;

        TextView titleTextView = view.findViewById(R.id.titulo);
        titleTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide only loads the GIF; its playback is toggled separately by the lifecycle callbacks
        // and the buttons.
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies of the exercise data, captured by the info click listener below.
        String title = ejercicio;
        String description = desc;
        String gifPath = gif;
        String videoPath = video;

        ImageView backGroundImageView = view.findViewById(R.id.ejer9);
        backGroundImageView.setImageResource(R.drawable.ic_tool_8);

        int height = 100;
        // LayoutParams height is in raw pixels, not dp.
        backGroundImageView.getLayoutParams().height = height;

        LinearLayout info = view.findViewById(R.id.info);
        // Pauses before opening the detail screen, so the set cannot end while that screen is in
        // front; resume is needed afterwards.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent detailActCls = new Intent(getContext(), DetailActCls.class);
                detailActCls.putExtra("titulo", title);
                detailActCls.putExtra("desc", description);
                detailActCls.putExtra("gif", gifPath);
                detailActCls.putExtra("video", videoPath);
                startActivity(detailActCls);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timeSerie is not a plain integer string.
        duration = Integer.parseInt(Ent01Act.timeSerie);

        ImageView btnResumeButton = view.findViewById(R.id.continuar);
        // The old timer cancelled itself on pause, so resume starts a new one from timeRemaining.
        // Example: a 20-second set paused at 8 300 ms left resumes with an 8 300 ms timer whose
        // ticks still divide by 200, so the bar picks up at 41.
        btnResumeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // percentage of the set duration still left
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The timer is never stored, so cancelling itself on a flagged tick is
                            // how any pause or skip takes effect.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }

            }
        });

        ImageView btnPauseButton = view.findViewById(R.id.pausa);
        btnPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pause only sets the flag; the next tick stops the timer, and timeRemaining holds
                // the value from the tick before.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);

                }
                isPaused = true;
            }
        });

        ImageView btnLeftButton = view.findViewById(R.id.left);
        btnLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are set so the running timer cancels itself rather than counting on
                // after this fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // Speaks the pausa string with this exercise's own name, unlike the right
                    // button and the end of the set, which name exercise 10.
                    ttsManager.initQueue(pausa + ejercicio);
                }

                Fragment fragment = new P9();
                loadFragment(fragment);

            }
        });

        ImageView btnRightButton = view.findViewById(R.id.right);
        btnRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa + ejercicioNext);
                }

                // Same outcome as onCountdownFinish, without the whistle.
                Fragment fragment = new P10();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the fill is drawn from the opposite end as the percentage drops.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Created before the first timer starts, since onCountdownFinish uses it when that timer
        // ends.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Int multiplication widened to long; 20 seconds gives 20 000 ms.
        long durationInMillis = duration * 1000;
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Example with duration 20: 20 000 ms left gives 20 000 / 200 = 100, 5 000
                    // gives 25, and under 200 ms gives 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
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
        // Only the GIF restarts here; the count stays paused from onPause until resume is pressed.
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
        // Any time the fragment is paused, including when the detail activity opens, the count
        // stops through the shared flag.
        isPaused = true;
    }

    /**
     * Ends the set: zeroes the bar, whistles if "pito" is on, speaks the pausa string plus
     * exercise 10's name if "voz" is on, then loads P10.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pausa + ejercicioNext);
        }

        Fragment fragment = new P10();
        loadFragment(fragment);
    }

    /**
     * Puts the given fragment in content_main without a back stack entry, so Back does not return
     * here; it needs this fragment still attached, or getActivity() returns null.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
