/*
 * Runs one timed exercise step of a day's plan. It displays the exercise stored in Dia02's 04
 * slots and counts down Dia02.timeSerie seconds with a numeric label and a progress bar. The first
 * timer, every play-started timer, the buttons and the lifecycle callbacks all share isPaused,
 * isCanceled and timeRemaining; a timer that sees either flag set on a tick cancels itself. When
 * the count ends, onCountdownFinish sounds the whistle and speaks as preferences allow, then swaps
 * in P5. The left and right buttons jump to P4 or P5 without waiting.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.p.P5;

public class M4 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;// Text to speech
    private SharedPreferences sharedPref;
    /**
     * Stops the countdown on the next tick when true; pause, info, navigation and onPause set it,
     * and play clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the navigation buttons, so a timer left ticking does not update views after the
     * swap.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the last unpaused tick; play builds its timer from this, so 31500
     * resumes at 31.5 s.
     */
    private long timeRemaining = 0;
    /**
     * Seconds per step from Dia02.timeSerie; also used to scale the progress percentage.
     */
    private int duration;
    String ejercicio,desc,gif,video,ejercicioNext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Takes the 04 slots of Dia02 and the 05 name as the exercise that follows.
        ejercicio = Dia02.ejercicio04;
        desc = Dia02.desc04;
        gif = Dia02.gif04;
        video = Dia02.video04;
        ejercicioNext = Dia02.ejercicio05;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Load the image using Glide
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Copies taken at view creation for the detail screen's extras.
        final String titulo = ejercicio;
        final String descrip = desc;
        final String image = gif;
        final String videoFile = video;

        // Flags this step's slot ejer4 with ic_tool_8 and a 100-pixel height on the params already
        // attached to the view.
        ImageView imageProgress = view.findViewById(R.id.ejer4);
        imageProgress.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageProgress.getLayoutParams();
        params.height = 100;

        LinearLayout infoCircle = view.findViewById(R.id.info);
        infoCircle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Showing details pauses the animation and the countdown until play is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo);
                i.putExtra("desc", descrip);
                i.putExtra("gif", image);
                i.putExtra("video", videoFile);
                startActivity(i);

            }
        });


        // The "voz" and "pito" preferences both count as enabled when absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timeSerie makes parseInt throw NumberFormatException.
        duration = Integer.parseInt(Dia02.timeSerie);


        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continues from the saved timeRemaining with a new timer; the old one stopped
                // itself on the tick after pausing.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {

                        // Running ticks update the views; otherwise this timer cancels itself.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // With duration 45, 9000 ms left gives 9000 / 450 = 20 percent.
                            int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressPercentage);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();


                if (sharedPref.getBoolean("voz", true)) {
                    String vozString = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(vozString);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag alone halts counting on the next tick, leaving timeRemaining at the
                // last shown value.
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String vozString = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(vozString);
                }
                isPaused = true;


            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags go up first so the old timer stops before this fragment is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String nextExercise = getResources().getString(R.string.pausa);

                    // Speaks the pausa string immediately followed by the current exercise name.
                    String exerciseName = ejercicio;
                    ttsManager.initQueue(nextExercise+exerciseName);
                }
                // Replaces this fragment with a new P4.
                loadFragment(new P4());
            }
        });

        ImageView rigth = view.findViewById(R.id.right);
        rigth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String nextExercise = getResources().getString(R.string.pausa);

                    // Speaks the next exercise's name, the same cue used when the count ends.
                    String exerciseName = ejercicioNext;
                    ttsManager.initQueue(nextExercise+exerciseName);
                }
                loadFragment(new P5());
            }
        });

        // Reference the ProgressBar and TextView
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar shrink toward the far side as the value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Init speak
        ttsManager = new TTSManager();
        // Set up before the view is returned, so later initQueue calls from clicks and timers find
        // an instance.
        ttsManager.init(getContext());

        // Create a CountDownTimer for the set duration
        new CountDownTimer(duration * 1000, 100) { // Convert duration to milliseconds

            // Counts from duration * 1000 ms at a 100 ms interval; 44950 ms displays as 44 because
            // of truncation.
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    // Update the TextView with the remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calculate the progress percentage and update the ProgressBar
                    int progressPercentage = (int) (millisUntilFinished / (duration * 10)); // milliseconds / (duration * 1000) * 100
                    progressBar.setProgress(progressPercentage);

                    // Written only while running, so it is where play resumes after a pause.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }


            }

            public void onFinish() {
                // When the timer finishes, update the UI
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation resumes on start, but the countdown stays paused until play.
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
        // Going off screen pauses the countdown as well as the animation.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // When the timer finishes, update the UI
        progressBar.setProgress(0);


        // The whistle and the spoken cue are gated by separate preferences.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String nextExercise = getResources().getString(R.string.pausa);
            String exerciseName = ejercicioNext;
            ttsManager.initQueue(nextExercise+exerciseName);
        }

        // The end of the count leads to P5, the same target as the right button.
        loadFragment(new P5());
    }

    public void loadFragment(Fragment fragment) {

        // Requires an attached fragment, since getActivity() provides the manager; replaces the
        // fragment in content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // replacing the fragment
        transaction.replace(R.id.content_main, fragment);
        // commit schedules the change to run later rather than synchronously.
        transaction.commit();

    }


}
