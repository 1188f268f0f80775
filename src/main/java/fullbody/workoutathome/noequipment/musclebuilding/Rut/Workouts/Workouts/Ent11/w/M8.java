/*
 * Drives exercise 08 of the Ent11 routine, reading its title, description, gif and video, plus
 * exercise 09's title, from Ent11Activity static fields. Each countdown checks the shared isPaused
 * and isCanceled flags on every tick and records the time left in timeRemaining. The resume button
 * uses that value to start a replacement timer. The left arrow reloads P8, and every screen change
 * goes through loadFragment. Voice and whistle cues depend on the voz and pito preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.Ent11Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.pause.ExercisePauseFragment2;

/**
 * One exercise step of the Ent11 routine. It shows exercise 08, counts down the shared series
 * time, then replaces itself with ExercisePauseFragment2. Pause, resume, the side arrows and the info screen all stop
 * the running timer through the isPaused and isCanceled flags.
 */
public class M8 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;

    private SharedPreferences sharedPref;

    private GifImageView gifImageView;
    /**
     * Read only inside onTick; when either flag is true, the running timer cancels itself on its
     * next tick.
     */
    private boolean isPaused = false;
    /**
     * Last tick's milliseconds left, kept across pause and used as the length of the next timer.
     * It is 0 before any tick.
     */
    private long timeRemaining = 0;
    private boolean isCanceled = false;

    private TTSManager ttsManager = null;

    /**
     * Seconds per series from Ent11Activity.timeSerie. It must be above zero because onTick
     * divides by duration * 10.
     */
    private int duration;


    String ejercicio;
    String desc;
    String gif;
    String video;

    /**
     * Exercise 09's title, spoken after the pausa string when this step ends or is skipped
     * forward.
     */
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Ent11Activity.ejercicio08;
        desc = Ent11Activity.desc08;
        gif = Ent11Activity.gif08;
        video = Ent11Activity.video08;

        ejercicioNext = Ent11Activity.ejercicio09;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Captured by the info listener, so the detail intent gets the values read in this call.
        String titulo2 = ejercicio;
        String desc2 = desc;
        String gif2 = gif;
        String video2 = video;

        ImageView exercise = (ImageView) view.findViewById(R.id.ejer8);
        exercise.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = exercise.getLayoutParams();
        int heightInDp = 100;
        params.height = heightInDp;


        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);

        // Stops the gif and flags a pause before starting DetailActCls. The timer then cancels on
        // its next tick, and onPause sets the flag again.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // The extras use the keys titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo2);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);

                startActivity(intent);
            }
        });

        // voz and pito are read again at each use, and an absent key reads as true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A value such as "45" gives a 45-second series; a non-numeric value throws
        // NumberFormatException.
        duration = Integer.parseInt(Ent11Activity.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The gif restarts and both flags clear before the replacement timer exists.
                // Otherwise it would cancel itself on its first tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Pausing with 8200 ms left restarts here with an 8200 ms countdown.
                long startTime = timeRemaining;

                new CountDownTimer(startTime, 100) { // adjust the milli seconds here

                    public void onTick(long millisUntilFinished) {


                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        } else {

                            // Shows whole seconds, rounded down.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // progress in percent of the full duration
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            // duration 45 gives a divisor of 450, so 45000 ms shows 100 and 9000
                            // ms shows 20.
                            progressBar.setProgress(progressValue);

                            // Updated on each tick so a pause can resume from the latest value.
                            timeRemaining =   millisUntilFinished;

                        }

                    }


                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The sn_weiter cue is queued after the timer starts, and only when voz is on.
                if (sharedPref.getBoolean("voz", true)) {
                    String weiterStr = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(weiterStr);

                }

            }
        });


        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {

                    String pauseStr = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pauseStr);

                }

                // Only isPaused changes, so timeRemaining is kept and resume can continue from it.
                isPaused = true;
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags stop the timer at its next tick before this step is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pauseStr = getResources().getString(R.string.pausa);
                    // Announces this exercise's name, not the next one, after the pausa string.
                    String next = ejercicio;
                    ttsManager.initQueue(pauseStr+next);

                }

                // Reloads P8 in content_main.
                loadFragment(new P8());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Same stop sequence as the left arrow, then the cue names exercise 09.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pauseStr = getResources().getString(R.string.pausa);
                    String next = ejercicioNext;
                    ttsManager.initQueue(pauseStr+next);

                }

                // Skipping forward goes to the same ExercisePauseFragment2 as a finished
                // countdown.
                loadFragment(new ExercisePauseFragment2());

            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The rotation makes the shrinking value empty the bar from the far end.
        progressBar.setRotation(180);

        // The timer below writes to textView and progressBar, so both are found before it starts.
        textView = (TextView) view.findViewById(R.id.timer);

        // The listeners use this field only when clicked, so creating it after they are set is
        // enough.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // duration in milliseconds; 45 seconds gives 45000.
        long startTime=duration * 1000;

        new CountDownTimer(startTime, 100) { // adjust the milli seconds here

            public void onTick(long millisUntilFinished) {


                if (isPaused || isCanceled) {
                    cancel();
                    return;
                } else {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // progress in percent of the full duration
                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    // Same progress scale as the resume timer, running from 100 at the start
                    // toward 0.
                    progressBar.setProgress(progressValue);

                    // Kept current so pause and resume agree on the time left.
                    timeRemaining = millisUntilFinished;

                }

            }


            public void onFinish() {
                // Called once the countdown ends without having cancelled itself.
                onCountdownFinish();

            }
        }.start();



        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation. The countdown stays stopped until continuar, because
        // onPause set isPaused.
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
        // A pause here makes the running timer cancel itself on its next tick.
        isPaused = true;
    }


    /**
     * This runs when the countdown reaches zero: it clears the bar, plays the whistle and speaks
     * the cues, then moves to ExercisePauseFragment2.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // pito defaults to true, so the whistle plays unless that preference is stored as false.
        if (sharedPref.getBoolean("pito", true)) {

            SoundPool.playWhistle(getContext());

        }

        if (sharedPref.getBoolean("voz", true)) {
            String pauseStr = getResources().getString(R.string.pausa);
            String next = ejercicioNext;
            // The next exercise's name follows the pausa string directly.
            ttsManager.initQueue(pauseStr + next);

        }

        loadFragment(new ExercisePauseFragment2());
    }

    /**
     * Replaces the fragment in the host's content_main. It needs an attached fragment for
     * getActivity(), and commit() only schedules the change.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();

    }

}
