/*
 * Runs the timed screen for exercise slot 13 of Dia03ActTime. It reads that slot's name,
 * description, GIF and video from static fields, shows the title and GIF, and starts a countdown
 * of timeSerie seconds once the view is built. The timers, the buttons and onPause share the
 * isPaused, isCanceled and timeRemaining fields. Setting either flag makes the running timer
 * cancel itself on its next tick, and continuar starts a new timer from the last stored remaining
 * time. A finished countdown or the next button replaces the container with P14, and the back
 * button replaces it with P13.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M13 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private int duration; // Duration of the countdown in seconds
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false; // Flag to track if app is paused
    private boolean isCanceled = false; // Flag to track if countdown is canceled
    /**
     * Written on every unpaused tick and read by continuar; it stays 0 until the first tick has
     * run.
     */
    private long timeRemaining = 0; // Time remaining for countdown when paused/canceled
    String ejercicio, desc, gif, video, ejercicioNext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ///GIF
        ejercicio = Dia03ActTime.ejercicio13;
        desc = Dia03ActTime.desc13;
        gif = Dia03ActTime.gif13;
        video = Dia03ActTime.video13;
        ejercicioNext = Dia03ActTime.ejercicio14;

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
        ImageView imageViewToChange = view.findViewById(R.id.ejer13);
        imageViewToChange.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageViewToChange.getLayoutParams();
        params.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Opening the detail screen stops the GIF and sets isPaused, so the countdown
                // cancels on its next tick. It resumes only through continuar, because onStart
                // restarts the GIF but leaves isPaused set.
                gifImageView.stopAnimation(); // Stop the GIF animation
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
                // Both flags are cleared first so the new timer's ticks are not cancelled. Its
                // length is the remaining time from the last tick: paused at 12400 ms left, the
                // new timer runs 12400 ms and shows 12.
                long delay = timeRemaining;
                new CountDownTimer(delay, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The value falls from 100 to 0: remaining ms divided by duration*10.
                            // With duration 30 the divisor is 300, so 30000 ms gives 100 and 15000
                            // ms gives 50.
                            int currentProgress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(currentProgress);
                            timeRemaining = millisUntilFinished; // Store remaining time
                        } else {
                            // Stopping always happens from inside the timer. Pause, back, next and
                            // onPause only flip flags, and the timer ends itself at its next tick.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String orden = getResources().getString(R.string.sn_weiter);
                    // ttsManager is created further down in onCreateView. Clicks only arrive after
                    // the view is returned, so it is set by the time this runs.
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
                // Both flags are set before the replace so the running timer cancels itself on its
                // next tick instead of carrying on after this fragment is gone.
                isPaused = true; // pausa exe countdown
                isCanceled = true; // cancele exe countdown
                // Voice and Pantalla
                if (sharedPref.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.pausa);
                    String txt2 = ejercicio;
                    // The pausa string and the exercise name are joined with no separator.
                    String text = txt + txt2;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P13());
            }
        });

        // Moving to the pause page of the next exercise
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // pausa exe countdown
                isCanceled = true; // cancele exe countdown
                // Voice and Pantalla
                if (sharedPref.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.pausa);
                    String txt2 = ejercicioNext;
                    String text = txt + txt2;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P14());
            }
        });

        //ProgressBar and STartExercise
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the fill is drawn from the opposite end as the value falls.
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
        // Only the GIF restarts here. The countdown stays stopped while isPaused is set.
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
        isPaused = true;
    }

    /**
     * Reached from either timer's onFinish. It clears the bar, calls playWhistle when "pito" is
     * true, and speaks the next name when "voz" is true. Both preferences default to true when
     * unset.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String txt = getResources().getString(R.string.pausa);
            String txt2 = ejercicioNext;
            String text = txt + txt2;
            ttsManager.initQueue(text);
        }
        loadFragment(new P14());
    }

    /**
     * The fragment must be attached, because getActivity() is dereferenced directly. commit()
     * schedules the replacement of content_main rather than running it at once.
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
