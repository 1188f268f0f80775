/*
 * Runs one timed exercise of the Ent01 routine. It reads exercise 4's name, description, GIF and
 * video from static fields of Ent01Activity, shows the GIF through Glide and counts down on a 100
 * ms tick. Timers are never stopped from outside: the buttons and onPause only set isPaused or
 * isCanceled, and a running timer cancels itself on its next tick, leaving timeRemaining at its
 * last value. The continue button builds a new timer from that value. When a countdown ends,
 * onCountdownFinish gives the whistle and voice cues and replaces this fragment in
 * R.id.content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.Ent01Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.pause.ExercisePauseFragmentFour;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.pause.Ent01PauseFragment5;

public class M4 extends Fragment {
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Set length in whole seconds, parsed from Ent01Activity.timeSerie; a value that is not an
     * integer makes Integer.parseInt throw NumberFormatException out of onCreateView.
     */
    private int duration;
    /**
     * Shared stop flag checked on every tick of whichever timer is running; once this or
     * isCanceled is true the timer calls cancel on itself and updates nothing more.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that was not cancelled, written by both timers and read
     * by the continue button; it stays 0 until such a tick runs.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Exercise 4 of the Ent01 routine: a timed exercise screen that counts down from
        // Ent01Activity.timeSerie seconds and then moves on to Ent01PauseFragment5.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Ent01Activity.ejercicio04;
        desc = Ent01Activity.desc04;
        gif = Ent01Activity.gif04;
        video = Ent01Activity.video04;
        ejercicioNext = Ent01Activity.ejercicio05;

       TextView textView1 = view.findViewById(R.id.titulo);
        textView1.setText(ejercicio);


        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies for the info handler below, since an anonymous class captures only
        // effectively final locals; the local gif and video shadow the fields of the same names.
        String titulo = ejercicio;
        String desc2 = desc;
        String gif = this.gif;
        String video = this.video;

        ImageView tool = view.findViewById(R.id.ejer4);
        tool.setImageResource(R.drawable.ic_tool_8);
        tool.getLayoutParams().height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the set: the GIF stops at once and the flag
                // makes the timer cancel itself on its next tick.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo);
                i.putExtra("desc", desc2);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        // Preference "voz" switches the spoken cues and "pito" the whistle; getBoolean with a
        // default of true treats a key never written as on.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(Ent01Activity.timeSerie);

        ImageView imageView = view.findViewById(R.id.continuar);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the saved time, not the full set: with 12 400 ms saved the new
                // timer runs 12 400 ms and keeps updating the field, so a later pause can resume
                // again.
                long timeRemaining = M4.this.timeRemaining;
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of the set still to run, in hundredths: with duration 30 the
                            // divisor is 300, so 30 000 ms gives 100 and 12 400 ms gives 41.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            M4.this.timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // Determinar si se debe usar el TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String textoWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoWeiter);
                }
            }
        });

        ImageView stop = view.findViewById(R.id.pausa);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing stops the GIF, speaks sn_pause if enabled and sets the flag; the timer
                // itself stops only on its next tick, and timeRemaining keeps the last shown
                // value.
                gifImageView.stopAnimation();

                // Determinar si se debe usar el TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String textoPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoPause);
                }

                // Cambiar la variable de control para pausar el CountDownTimer
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the running timer cancels itself on its next tick rather
                // than running on and calling onCountdownFinish after this screen has been
                // replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true )){
                    // The cue is R.string.pausa followed directly by the exercise name, with no
                    // separator added.
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicio);
                }

                // Goes back to ExercisePauseFragmentFour, the screen before this exercise.
                Fragment newFragment = new ExercisePauseFragmentFour();
                loadFragment(newFragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true )){
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicioNext);
                }
                // Skips forward to Ent01PauseFragment5, the same screen the countdown reaches when it ends.
                Fragment newFragment = new Ent01PauseFragment5();
                loadFragment(newFragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a circle so the bar, whose value falls as time runs out, drains in the
        // opposite direction.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Created after the listeners are attached but still inside onCreateView, so no click can
        // find ttsManager null.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        long millisInFuture = duration * 1000;
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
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
        // Only the GIF restarts here; a countdown stopped by onPause stays stopped until the
        // continue button is pressed.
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
        // Leaving the screen, for example for DetailActCls, stops the countdown through the same
        // flag the pause button sets.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Reached from a timer's onFinish; the bar is set to 0 because the last tick may have left
        // a small value, as with duration 5 where 100 ms still gives 2.
        progressBar.setProgress(0);

        // Determinar si se debe usar sound
        if (sharedPref.getBoolean("pito", true )) {
            SoundPool.playWhistle(getContext());
        }

        // Determinar si se debe usar el TTS
        if (sharedPref.getBoolean("voz", true)) {
            String preNext = getResources().getString(R.string.pausa);
            ttsManager.initQueue(preNext + ejercicioNext);
        }

        Fragment newFragment = new Ent01PauseFragment5();
        loadFragment(newFragment);
    }

    // Método para cargar el fragmento
    public void loadFragment(Fragment fragment) {
        // Uses the host activity's support fragment manager; replace removes this fragment from
        // R.id.content_main and commit schedules the change rather than running it at once.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
