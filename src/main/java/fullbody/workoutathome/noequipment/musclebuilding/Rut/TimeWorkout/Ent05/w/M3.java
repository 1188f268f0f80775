/*
 * Runs one timed exercise step with a countdown, an animated GIF and spoken cues, taking the
 * exercise data and the series length from static fields of Time05Act. onCreateView wires the
 * controls and starts a countdown of timeSerie seconds. Pause, info and onPause only set isPaused.
 * The running timer checks that flag on each tick and cancels itself, while timeRemaining keeps
 * the milliseconds still left. Continue starts a fresh timer from timeRemaining. A finished
 * countdown or the forward arrow replaces this fragment with P4 through loadFragment, and the back
 * arrow replaces it with P3.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent05.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent05.p.P4;

public class M3 extends Fragment {

    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Copied from Time05Act when the view is created, so the handlers below keep using the values
     * that were current at that moment.
     */
    String ejercicio, desc, gif, video;
    String ejercicioNext;
    /**
     * Series length in seconds, parsed from Time05Act.timeSerie. Both the first start time and the
     * progress scale are derived from it.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Checked by every running timer on each tick. Once this flag or isCanceled is true, the timer
     * cancels itself, so a pause takes effect within about one 100 ms tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick, and the point continue restarts from. It
     * stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {



        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);

        // Exercise data is read by fixed index: 03 for this step and 04 for the name announced as
        // the next exercise.
        ejercicio = Time05Act.ejercicio03;
        desc = Time05Act.desc03;
        gif = Time05Act.gif03;
        video = Time05Act.video03;
        ejercicioNext = Time05Act.ejercicio04;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        final ImageView[] background = new ImageView[1];

        // Marks this step's ejer3 image with the ic_tool_8 drawable and a height of 100 px.
        background[0] = view.findViewById(R.id.ejer3);
        Glide.with(this).load(gif).into(gifImageView);
        background[0].setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = background[0].getLayoutParams();
        int height = 100; // height in pixels
        params.height = height;


        // Effectively final copies, so the anonymous click listener below can capture them.
        String titulo1 = ejercicio;
        String desc1 = desc;
        String gif1 = gif;
        String video1 = video;

        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown. It resumes only when continue is
                // pressed, because onStart restarts the animation but not the timer.
                gifImageView.stopAnimation();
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
        // Throws NumberFormatException if timeSerie is not a whole number, and onCreateView then
        // fails before any timer starts.
        duration = Integer.parseInt(Time05Act.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the value stored by the last tick. The new timer reads the same
                // isPaused and isCanceled flags, which were just cleared, so it keeps running.
                long startTime = timeRemaining;
                CountDownTimer timer = new CountDownTimer(startTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Update the timer view, etc.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the time left to a 0 to 100 scale. With duration 30, 30000 ms
                            // gives 30000 / 300 = 100, and 15000 ms gives 50.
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

                // Voice cues play unless the voz preference has been set to false.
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
                // Both flags make the running timer cancel itself at its next tick, instead of
                // later finishing and loading P4 over P3.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.pausa);
                    String ejercicio1 = ejercicio;
                    // Speaks the pausa text followed by this step's own exercise name.
                    ttsManager.initQueue(sn+ejercicio1);
                }

                loadFragment(new P3());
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
                    // The forward arrow announces ejercicio04, the next exercise, after the pausa
                    // text.
                    ttsManager.initQueue(sn+ejercicio2);
                }

                loadFragment(new P4());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Flips the bar, so it empties from the other side as the progress value falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Created after the listeners are set, which works because clicks are only delivered after
        // onCreateView has returned the view.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // First run of the countdown, with duration converted from seconds to milliseconds: 30
        // gives 30000.
        long startTime = duration * 1000;
        // Started only after progressBar, textView and ttsManager are assigned, because its ticks
        // and onCountdownFinish use all three.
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
        // Runs on first display and again on return from the detail screen. It restarts only the
        // GIF, so a paused countdown waits for continue.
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
        // Leaving the foreground stops the countdown at its next tick. timeRemaining keeps the
        // position for continue.
        isPaused = true;

    }

    private void onCountdownFinish() {
        // Forces the bar empty, since the value from the last tick need not be zero.
        progressBar.setProgress(0);
        // The whistle plays unless the pito preference has been set to false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String sn = getResources().getString(R.string.pausa);
            // Announces the next exercise because the step that follows is P4.
            String ejercicio1 = ejercicioNext;
            ttsManager.initQueue(sn+ejercicio1);
        }

        loadFragment(new P4());
    }


    /**
     * Replaces whatever is in content_main with the given fragment. The call needs the fragment to
     * be attached because it uses getActivity(). No back stack entry is added, so system back does
     * not return to this step.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
