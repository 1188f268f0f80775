/*
 * Runs the eighth exercise of the Ent17 routine. It reads the ejercicio08, desc08, gif08 and
 * video08 statics of Ent17Activity, and ejercicio09 is the name spoken when moving on.
 * onCreateView starts one CountDownTimer for timeSerie seconds; the resume button starts a fresh
 * one from timeRemaining. Pausing works through the isPaused and isCanceled flags, which each tick
 * reads before it either updates the screen or cancels its own timer. Voice cues and the whistle
 * follow the "voz" and "pito" preferences, which are read from the default SharedPreferences at
 * each event, so a change in settings applies at the next event.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.Ent17Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent17.pause.ExercisePauseFragment3;

/**
 * Timed exercise screen for the eighth step of the Ent17 routine. When the countdown ends it goes
 * to ExercisePauseFragment3. The left arrow goes back to P8 and the right arrow skips to ExercisePauseFragment3.
 */
public class M8 extends Fragment {

    /**
     * Filled from Ent17Activity in onCreateView; ejercicio is spoken by the back arrow and
     * ejercicioNext by the forward arrow and the finish.
     */
    String ejercicio, desc, gif, video,ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds per exercise, taken from timeSerie. A value of 0 would make the progress division in
     * each tick divide by zero.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, both arrows and onPause; a timer notices it at its next tick, not at
     * once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds left at the last unpaused tick and stays 0 until the first tick runs.
     * Resume starts its new timer from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These statics are read once, so Ent17Activity must set them before this fragment is
        // created.
        ejercicio = Ent17Activity.ejercicio08;
        desc = Ent17Activity.desc08;
        gif = Ent17Activity.gif08;
        video = Ent17Activity.video08;
        ejercicioNext = Ent17Activity.ejercicio09;

        TextView titulo2 = view.findViewById(R.id.titulo);
        titulo2.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF asynchronously from the gif string; the animation is then started
        // and stopped by the lifecycle methods and the buttons.
        Glide.with(this).load(gif).into(gifImageView);

        // These values are fixed when the view is created; the info listener sends them to the
        // detail screen.
        String t = ejercicio;
        String d = desc;
        String g = gif;
        String v = video;

        // Apply the Custom Image
        ImageView imageView = view.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // A layout param height is in pixels, so this fixes the image at 100 px regardless of
        // density.
        imageView.getLayoutParams().height = 100;

        LinearLayout contdetalles = view.findViewById(R.id.info);
        contdetalles.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {

                // Stopping the GIF and setting isPaused before the detail screen opens means the
                // exercise does not keep counting while it is covered.
                gifImageView.stopAnimation();
                isPaused = true;

                // The extras use the keys titulo, desc, gif and video, which DetailActCls
                // receives.
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",t);
                i.putExtra("desc",d);
                i.putExtra("gif",g);
                i.putExtra("video",v);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());

        // parseInt throws NumberFormatException if timeSerie is not a whole number.
        duration = Integer.parseInt(Ent17Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both flags are cleared so that ticks of the timer started below update the
                // views.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Uses the saved remaining time: a pause with 8700 ms left gives a new 8700 ms
                // countdown.
                long time_in_future = timeRemaining;

                // A tick every 100 ms keeps the seconds text current, and a pause stops the timer
                // within about one tick.
                new CountDownTimer(time_in_future, 100) {
                    public void onTick(long millisUntilDone) {
                        if (!isPaused && !isCanceled) {
                            // UpDate ui with countdown value.
                            textView.setText(String.valueOf(millisUntilDone / 1000));
                            // The full duration maps to 100. For duration 20, 20000 ms gives 20000
                            // / 200 = 100, and 5000 ms gives 25.
                            int progressValue = (int) (millisUntilDone / (duration * 10));
                            progressBar.setProgress(progressValue);

                            timeRemaining = millisUntilDone;

                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // "voz" defaults to true; on resume it speaks the sn_weiter string.
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String utteranceId = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(utteranceId);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the GIF stops at once; the timer keeps running until its next tick sees
                // isPaused.
                gifImageView.stopAnimation();

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String utteranceId = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(utteranceId);
                }
                // The next tick reads this flag and cancels the running timer, and timeRemaining
                // keeps its last value for resume.
                isPaused = true;
            }
        });

        ImageView left2 = view.findViewById(R.id.left);
        left2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                isPaused = true;
                // isCanceled keeps any live timer from reaching onCountdownFinish and loading ExercisePauseFragment3 a
                // second time after this navigation.
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    // Speaks the pausa string joined directly with the current exercise's name.
                    String utteranceId = getResources().getString(R.string.pausa);
                    String e = ejercicio;
                    ttsManager.initQueue(utteranceId + e);
                }

                Fragment fragment = new P8();
                loadFragment(fragment);
            }
        });

        ImageView right2 = view.findViewById(R.id.right);
        right2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Both flags stop the running timer at its next tick, so it no longer changes this
                // screen after the replace.
                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String utteranceId = getResources().getString(R.string.pausa);
                    // Moving forward speaks the pausa string followed by the next exercise's name,
                    // the same cue as a finished countdown.
                    String e = ejercicioNext;
                    ttsManager.initQueue(utteranceId + e);
                }

                Fragment fragment = new ExercisePauseFragment3();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar so it drains from the other side as progress
        // falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // declaring tts manager
        ttsManager = new TTSManager();
        // The TTS manager is initialised before the first timer starts, so onCountdownFinish can
        // use it.
        ttsManager.init(this.getContext());

        // The product is computed as an int before widening to long; duration 40 gives 40000 ms.
        long time_in_future = duration * 1000;

        // This timer covers the full duration. Resumed timers repeat its tick and finish logic.
        new CountDownTimer(time_in_future, 100) {

            public void onTick(long millisUntilDone) {

                if (!isPaused && !isCanceled) {
                    // UpDate ui with countdown value.
                    textView.setText(String.valueOf(millisUntilDone / 1000));
                    int progressValue = (int) (millisUntilDone / (duration * 10));
                    progressBar.setProgress(progressValue);

                    // This saves the point where resume will continue if the next tick finds the
                    // fragment paused.
                    timeRemaining = millisUntilDone;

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
        // Restarts the GIF whenever the fragment becomes visible; the countdown does not restart
        // unless resume is pressed.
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
        // Leaving the foreground pauses the countdown through the same flag as the pause button,
        // but gives no voice cue.
        isPaused = true;
    }

    /**
     * This is reached only from a timer that counted to zero while neither flag was set. It ends
     * by showing ExercisePauseFragment3.
     */
    private void onCountdownFinish() {

        // Clears the bar, since the last tick may have left a value above 0.
        progressBar.setProgress(0);

        // The "pito" preference, which defaults to true, sounds a whistle through the SoundPool
        // helper.
        boolean pito = sharedPref.getBoolean("pito", true);
        if (pito) {
            SoundPool.playWhistle(this.getContext());
        }

        boolean voz = sharedPref.getBoolean("voz", true);
        if (voz) {
            String utteranceId = getResources().getString(R.string.pausa);
            String e = ejercicioNext;
            ttsManager.initQueue(utteranceId + e);
        }

        Fragment fragment = new ExercisePauseFragment3();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the content of content_main in the host activity; this needs an attached
        // fragment, because getActivity() must be non-null.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
