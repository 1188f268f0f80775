/*
 * Runs one timed exercise of the Ent01 routine using exercise 5's data from static fields of
 * Ent01Activity, with the GIF shown through Glide and a countdown ticking every 100 ms. The fields
 * isPaused, isCanceled and timeRemaining are shared by every timer and handler: handlers only set
 * the flags, and a running timer cancels itself on its next tick, keeping the last remaining time.
 * The continue button starts a new timer from that saved time. The arrows and the finished
 * countdown leave the screen through loadFragment, with optional whistle and spoken cues read from
 * default preferences.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.pause.Ent01PauseFragment5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.pause.Ent01PauseFragment6;

public class M5 extends Fragment {
    /**
     * Copied from Ent01Activity statics in onCreateView; ejercicioNext only feeds the spoken cues
     * of the right arrow and of onCountdownFinish.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, which replace this screen; the continue button clears it
     * together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds as of the last tick that was not cancelled; the continue button
     * restarts from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Exercise 5 of the Ent01 routine: counts down from Ent01Activity.timeSerie seconds, then
        // opens Ent01PauseFragment6.
        ejercicio = Ent01Activity.ejercicio05;
        desc = Ent01Activity.desc05;
        gif = Ent01Activity.gif05;
        video = Ent01Activity.video05;
        ejercicioNext = Ent01Activity.ejercicio06;

        TextView textView1 = view.findViewById(R.id.titulo);
        textView1.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide puts the gif string into the view; playback is then switched by startAnimation and
        // stopAnimation from the lifecycle methods and the buttons.
        Glide.with(this).load(gif).into(gifImageView);

        String titulo = ejercicio;
        String desc2 = desc;
        String gif = this.gif;
        String video = this.video;

        ImageView tool = view.findViewById(R.id.ejer5);
        tool.setImageResource(R.drawable.ic_tool_8);
        // Height is set in pixels on the layout params before the view is first laid out, so that
        // layout pass uses it.
        tool.getLayoutParams().height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                // DetailActCls receives the exercise under the keys titulo, desc, gif and video,
                // taken from the locals captured above.
                i.putExtra("titulo", titulo);
                i.putExtra("desc", desc2);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Example: timeSerie "30" gives duration 30, so the first timer runs 30 000 ms; a
        // non-integer value makes parseInt throw NumberFormatException.
        duration = Integer.parseInt(Ent01Activity.timeSerie);

        ImageView imageView = view.findViewById(R.id.continuar);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would see them and cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long timeRemaining = M5.this.timeRemaining;
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division shows whole seconds, so 12 400 ms reads 12.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Hundredths of the full set left: duration 20 gives a divisor of 200,
                            // so 20 000 ms maps to 100 and 5 000 ms to 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            M5.this.timeRemaining = millisUntilFinished;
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
                    // With "voz" on, sn_weiter is spoken as the set resumes.
                    ttsManager.initQueue(textoWeiter);
                }
            }
        });

        ImageView stop = view.findViewById(R.id.pausa);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the GIF, the cue and the flag change here; the timer sees the flag and
                // cancels itself on its next tick.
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
                // Canceling stops the current timer at its next tick, so it does not also load Ent01PauseFragment6
                // after this replacement.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true )){
                    // Spoken cue is R.string.pausa joined directly to this exercise's name.
                    ttsManager.initQueue(getResources().getString(R.string.pausa) + ejercicio);
                }

                // Back to Ent01PauseFragment5, the screen before this exercise.
                Fragment newFragment = new Ent01PauseFragment5();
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
                // Forward to Ent01PauseFragment6, the same target the finished countdown uses.
                Fragment newFragment = new Ent01PauseFragment6();
                loadFragment(newFragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the falling progress value drains the bar from the other side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Set up here, after the listeners exist but before onCreateView returns, so every click
        // handler finds a ready ttsManager.
        ttsManager.init(getContext());
        long millisInFuture = duration * 1000;
        // The first timer starts with the view; its tick body is the same as the continue
        // button's, so both keep timeRemaining current.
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
        // Restarts the GIF only; after onPause the countdown waits for the continue button.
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
        // Any move away from the screen stops the countdown on the next tick, exactly as the pause
        // button does.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Called only from a timer's onFinish; the bar is cleared because the last tick can leave
        // a value above 0 for short sets.
        progressBar.setProgress(0);

        // Determinar si se debe usar sound
        if (sharedPref.getBoolean("pito", true )) {
            SoundPool.playWhistle(getContext());
        }

        // Determinar si se debe usar el TTS
        if (sharedPref.getBoolean("voz", true)) {
            String preNext = getResources().getString(R.string.pausa);
            // The finishing cue names the following exercise, the same as the right arrow.
            ttsManager.initQueue(preNext + ejercicioNext);
        }

        Fragment newFragment = new Ent01PauseFragment6();
        loadFragment(newFragment);
    }

    // Método para cargar el fragmento
    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in R.id.content_main with the given fragment; commit queues the
        // transaction instead of running it immediately.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
