/*
 * Runs the timed step for the fourth exercise, reading names, media and the series length from
 * static fields of Time05Act. onCreateView binds the views and handlers, then starts a countdown
 * of timeSerie seconds. That countdown updates the timer text, the progress bar and timeRemaining
 * on each 100 ms tick. Pause, info and onPause set isPaused, which makes the running timer cancel
 * itself. Continue clears the flags and builds a new timer from timeRemaining. Every exit replaces
 * this fragment in content_main through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent05.Time05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent05.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent05.pause.ExercisePauseFragment5;

/**
 * Timed step for the fourth exercise of the Time05Act routine. Back goes to P4, while forward or
 * finishing goes to ExercisePauseFragment5.
 */
public class M4 extends Fragment {

    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Snapshot of Time05Act's fourth exercise, taken in onCreateView. ejercicioNext is the fifth
     * name, used only in spoken cues.
     */
    String ejercicio, desc, gif, video;
    String ejercicioNext;
    /**
     * Seconds per series. It sets the first start time, duration * 1000 ms, and the divisor that
     * scales progress.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Shared by the click handlers, onPause and every timer built in this fragment. No timer
     * resets these flags itself; only continue clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by an unpaused tick, in milliseconds. Continue restarts from this
     * value, which is 0 before the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {



        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);

        // Fixed indices tie this fragment to slot 04 of Time05Act, with 05 as the announced next
        // exercise.
        ejercicio = Time05Act.ejercicio04;
        desc = Time05Act.desc04;
        gif = Time05Act.gif04;
        video = Time05Act.video04;
        ejercicioNext = Time05Act.ejercicio05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        final ImageView[] background = new ImageView[1];

        // Highlights this step's ejer4 image with ic_tool_8 and sets its height to 100 px.
        background[0] = view.findViewById(R.id.ejer4);
        Glide.with(this).load(gif).into(gifImageView);
        background[0].setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = background[0].getLayoutParams();
        int height = 100; // height in pixels
        params.height = height;


        // Captured by the info listener, which needs effectively final locals.
        String titulo1 = ejercicio;
        String desc1 = desc;
        String gif1 = gif;
        String video1 = video;

        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The detail screen opens with the countdown paused. After returning, only
                // continue restarts it, because onStart just resumes the GIF.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo1);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // NumberFormatException here stops onCreateView before any timer exists when timeSerie
        // holds no integer.
        duration = Integer.parseInt(Time05Act.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // Picks up where the last tick left off. Flags are cleared first, so the new timer
                // runs until the next pause or until it finishes.
                long startTime = timeRemaining;
                CountDownTimer timer = new CountDownTimer(startTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Update the timer view, etc.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Integer math on a 0 to 100 scale: with duration 45, divisor 450,
                            // 45000 ms gives 100 and 9000 ms gives 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Store the remaining time
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // Spoken unless the voz preference is false. Its default is true, so speech is on
                // for a fresh install.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn);
                }

            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags keeps the old timer from finishing and loading ExercisePauseFragment5 after this
                // fragment has been replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.pausa);
                    String ejercicio1 = ejercicio;
                    // The back arrow speaks the pausa text plus this step's own exercise name.
                    ttsManager.initQueue(sn+ejercicio1);
                }

                loadFragment(new P4());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.pausa);
                    String ejercicio2 = ejercicioNext;
                    // Announces ejercicio05 after the pausa text before moving forward.
                    ttsManager.initQueue(sn+ejercicio2);
                }

                // Forward skips the rest of this countdown and goes straight to the pause screen
                // that follows this exercise.
                loadFragment(new ExercisePauseFragment5());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotation by 180 degrees flips the bar's fill direction as progress drops.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Created here rather than in a field initializer because init needs a Context, which
        // getContext() supplies once the fragment is attached.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // 30 seconds becomes 30000 ms, and the timer ticks every 100 ms.
        long startTime = duration * 1000;
        // All three views and the speech helper are assigned before start(), since onTick and
        // onCountdownFinish use them.
        CountDownTimer timer = new CountDownTimer(startTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused|| isCanceled) {
                    cancel();
                } else {
                    // Update the timer view, etc.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Store the remaining time
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on first display and on return from another activity. It resumes only the GIF, not
        // the countdown.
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
        // A paused timer cancels itself on its next tick. timeRemaining keeps the position for
        // continue.
        isPaused = true;

    }

    /**
     * Reached only when a countdown ends unpaused. It plays the whistle if "pito" is set (default
     * on), speaks the next exercise name, and advances to ExercisePauseFragment5.
     */
    private void onCountdownFinish() {
        // Clears the bar, because the final tick may have left a nonzero value.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String sn = getResources().getString(R.string.pausa);
            String ejercicio1 = ejercicioNext;
            // The spoken text is the pausa string followed directly by the next exercise name,
            // with nothing inserted between them.
            ttsManager.initQueue(sn+ejercicio1);
        }


        loadFragment(new ExercisePauseFragment5());
    }


    /**
     * Swaps content_main to the given fragment without a back stack entry. getActivity() must be
     * non-null, so the fragment has to be attached when this runs.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
