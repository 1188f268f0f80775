/*
 * Runs the third timed exercise of the Ent16 workout. It pulls the current and next exercise data
 * from Ent16Activity's static fields, displays the title and GIF, and counts timeSerie seconds
 * down on a label and a rotated progress bar. The isPaused and isCanceled flags are read by every
 * timer and written by the buttons and onPause. A timer that sees either one set cancels itself,
 * and timeRemaining holds the last value for Continue to restart from. Back goes to P3. Forward
 * and the end of the countdown go to P4, optionally speaking the next exercise's name.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.Ent16Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.p.P4;

public class M3 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Written true by Pause, Details, Back, Forward and onPause, and false only by Continue; a
     * timer never restarts on its own after it is set.
     */
    private boolean isPaused = false;
    /**
     * Written true by Back and Forward so any timer still ticking after navigation cancels itself.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds at the last unpaused tick. It starts at 0, so Continue before the
     * first tick starts a timer of length 0.
     */
    private long timeRemaining = 0;

    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static fields must be set by Ent16Activity before onCreateView runs.
        ejercicio = Ent16Activity.ejercicio03;
        desc= Ent16Activity.desc03;
        gif=Ent16Activity.gif03;
        video= Ent16Activity.video03;
        // The next exercise's name, spoken on Forward and when the countdown ends.
        ejercicioNext = Ent16Activity.ejercicio04;

        TextView titulo =view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide supplies the frames; when they animate is controlled by startAnimation and
        // stopAnimation elsewhere.
        Glide.with(this).load(gif).into(gifImageView);

        // Values captured at view creation for the Details listener.
        String titleText = ejercicio;
        String descText = desc;
        String gifUrl = gif;
        String videoUrl = video;

        ImageView imgV = view.findViewById(R.id.ejer3);
        imgV.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imgV.getLayoutParams();
        // Pixel height written into the params before the first layout pass, so the view is
        // measured with it.
        layoutParams.height = 100;

        LinearLayout btnDetails = view.findViewById(R.id.info);
        btnDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening details pauses the exercise; the countdown resumes only through
                // Continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // Get the shared preferences for the current context
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Length in whole seconds. Non-integer text makes parseInt throw NumberFormatException,
        // and a zero would make the tick formula divide by zero.
        duration = Integer.parseInt(Ent16Activity.timeSerie);

        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continue creates a new timer from timeRemaining, since the old one cancelled
                // itself when the pause was seen.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share in percent. For example, with duration 20 and 5000
                            // ms left, 5000 / 200 = 25. This matches the ProgressBar default max
                            // of 100 unless the layout sets another.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The flags are read once per 100 ms tick, so stopping lags a pause by
                            // at most one interval.
                            cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        final ImageView btnPausa = view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text1 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text1);
                }

                isPaused = true;
            }
        });

        ImageView btnBack = view.findViewById(R.id.left);
        btnBack.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String eje = ejercicio;
                    // The exercise name follows the resource text directly, with no space added.
                    ttsManager.initQueue(text + eje);
                }

                // Go back to the pause screen of this exercise
                loadFragment(new P3());
            }
        });

        ImageView btnForward = view.findViewById(R.id.right);
        btnForward.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping ahead halts this countdown before P4 takes its place.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String eje = ejercicioNext;
                    ttsManager.initQueue(text + eje);
                }

                // Navigate to the next fragment
                loadFragment(new P4());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // A 180-degree rotation reverses the bar's fill direction on screen.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Text to speech
        ttsManager = new TTSManager();
        // Built after the listeners are attached. Clicks come only after onCreateView returns, so
        // every handler finds it ready.
        ttsManager.init(getContext());

        // Seconds to milliseconds: 20 becomes 20000, counted down in 100 ms steps.
        final long totalTimeInMillis = duration * 1000;
        new CountDownTimer(totalTimeInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && ! isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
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
        // Pausing the fragment pauses the countdown. onStart resumes the GIF, but the timer waits
        // for Continue.
        isPaused = true;
    }

    /**
     * Fired by whichever timer runs out. It clears the bar, optionally whistles and announces the
     * next exercise, then opens P4. It does not stop the GIF or change the timer label.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String eje = ejercicioNext;
            ttsManager.initQueue(text + eje);
        }
        loadFragment(new P4());
    }

    /**
     * Swaps the given fragment into R.id.content_main. It needs an attached activity, and commit
     * only queues the change to run after the current callback.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
