/*
 * Runs the timed screen for the last exercise, slot 15 of Dia03ActTime, and has no next exercise.
 * It reads the slot's data from static fields, shows the title and GIF, and starts a
 * timeSerie-second countdown at view creation. As in the earlier slots, isPaused, isCanceled and
 * timeRemaining link the timers to the pause, back and continuar buttons and to onPause. When the
 * countdown ends, it shows and speaks the end string and replaces the container with MFinal. Back
 * replaces it with P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.exercise.MFinal;

public class M15 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private int duration; // Duration of the countdown in seconds
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false; // Flag to track if app is paused
    private boolean isCanceled = false; // Flag to track if countdown is canceled
    /**
     * Starts at 0 and is written on each unpaused tick. continuar uses it as the new timer's
     * length.
     */
    private long timeRemaining = 0; // Time remaining for countdown when paused/canceled
    String ejercicio, desc, gif, video;
    //The last exercise

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ///GIF
        ejercicio = Dia03ActTime.ejercicio15;
        desc = Dia03ActTime.desc15;
        gif = Dia03ActTime.gif15;
        video = Dia03ActTime.video15;

        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        ///INFO GIF
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ///IMAGE Equipment
        ImageView imageViewToChange = view.findViewById(R.id.ejer15);
        imageViewToChange.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageViewToChange.getLayoutParams();
        params.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation(); // Stop the GIF animation
                // Setting isPaused here stops the countdown at its next tick. Only continuar
                // clears it, since onStart only restarts the GIF.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Accessing shared preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Countdown duration in seconds
        duration = Integer.parseInt(Dia03ActTime.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The flags are cleared first so this timer is not cancelled by its own first
                // tick. A remainder of 5300 ms gives a 5300 ms timer.
                long delay = timeRemaining;
                new CountDownTimer(delay, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20 the divisor is 200, so 20000 ms gives 100 and 4000
                            // ms gives 20.
                            int currentProgress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(currentProgress);
                            timeRemaining = millisUntilFinished; // Store remaining time
                        } else {
                            // The timer ends itself here once a flag is set, since the buttons and
                            // onPause never call cancel directly.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String orden = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(orden);
                }
            }
        });

        // Pausing exercise/countdown
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation(); // Pause the GIF animation
                if (sharedPref.getBoolean("voz", true)) {
                    String orden = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(orden);
                }
                isPaused = true;
            }
        });

        // Moving back to the pause page of this exercise
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // pausa exe countdown
                // The flags stop the old timer on its next tick, so it does not finish after this
                // fragment has been replaced.
                isCanceled = true; // cancele exe countdown
                // Voice and Pantalla
                if (sharedPref.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.pausa);
                    String txt2 = ejercicio;
                    String text = txt + txt2;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P15());
            }
        });

        // Next exercise -- None
        ImageView right = view.findViewById(R.id.right);
        // GONE removes the button from layout. No listener is attached because this slot has no
        // following exercise.
        right.setVisibility(View.GONE);

        //ProgressBar and Start Exercise
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // 1) Starting exercise/countdown
        long millisInFuture = duration * 1000;
        new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int currentProgress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(currentProgress);
                    timeRemaining = millisUntilFinished; // Store remaining time
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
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
        // A paused fragment leaves the countdown stopped at its next tick, keeping timeRemaining
        // for continuar.
        isPaused = true;
    }

    /**
     * Reached from either timer's onFinish. Unlike the earlier slots, it also sets the end text
     * and stops the GIF before playWhistle ("pito") and speech ("voz"), both on by default.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            // Speaks only the end string, with no exercise name appended.
            String txt = getResources().getString(R.string.end);
            ttsManager.initQueue(txt);
        }
        loadFragment(new MFinal());
    }

    /**
     * The fragment must still be attached, because getActivity() is dereferenced directly.
     * commit() schedules the replacement of content_main.
     */
    public void loadFragment(Fragment fragment) {
        // Create the transaction
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replace whatever is in the content_main view with this fragment
        transaction.replace(R.id.content_main, fragment);
        // Commit the transaction
        transaction.commit();
    }
}
