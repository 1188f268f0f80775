/*
 * Runs one timed exercise of a HIIT workout. It takes the exercise name, description, animation
 * and video from static fields of Hiit05Act, plays the animation and counts down the set length
 * read from Hiit05Act.timeSerie. The isPaused and isCanceled flags are shared by both timers and
 * every button: a running timer checks them on each 100 ms tick and cancels itself once either is
 * set. The last remaining time stays in timeRemaining, and the resume button restarts from it.
 * When a timer runs out or the user skips forward, the fragment replaces itself with
 * NextExerciseFragment in content_main; the back arrow loads P9 instead.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent05.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent05.Hiit05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent05.pause.NextExerciseFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent05.p.P9;

public class M9 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last counted tick. It is written only while neither flag is set, so
     * it freezes at the moment of a pause, and it is 0 until the first tick.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * Copied from Hiit05Act in onCreateView; ejercicioNext comes from ejercicio15 and is the name
     * spoken when leaving for NextExerciseFragment.
     */
    String ejercicio;String desc;String gif;String video;String ejercicioNext;
    private SharedPreferences sharedPref;
    /**
     * Set length in whole seconds; both the countdown total and the progress divisor derive from
     * it.
     */
    private int duration;

    public M9() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);
        ejercicio = Hiit05Act.ejercicio09;
        desc = Hiit05Act.desc09;
        gif = Hiit05Act.gif09;
        video = Hiit05Act.video09;
        ejercicioNext = Hiit05Act.ejercicio15;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String title = ejercicio;
        String description = desc;
        String gifUrl = gif;
        String videoUrl = video;

        ImageView ejer9 = view.findViewById(R.id.ejer9);
        ejer9.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels and is set before the first layout pass, so no extra layout
        // request is needed.
        ejer9.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing before the detail screen opens stops the set from running on while it is
                // shown; on return the user resumes with the continuar button.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Must run before either timer uses duration; Integer.parseInt throws
        // NumberFormatException if timeSerie is not a plain integer.
        duration = Integer.parseInt(Hiit05Act.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Restarts from the value the last tick saved, e.g. a 30 s set paused at 12400 ms
                // resumes with 12400 ms and shows 12.
                long time = timeRemaining;
                new CountDownTimer(time, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Each tick rechecks the shared flags, so a pause set by any button or by
                        // onPause stops this timer within about 100 ms.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percentage of the set still left, e.g. duration 30 makes
                            // the divisor 300, so 30000 ms shows 100 and 15000 ms shows 50.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)){
                    String btn_txt = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(btn_txt);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)){
                    String btn_txt = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(btn_txt);
                }
                // Only the flag is set here; the running timer notices it on its next tick and
                // cancels itself.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so the current timer cannot reach onFinish and load NextExerciseFragment after
                // this navigation.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String btn_txt = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(btn_txt+ejercicio);
                }
                loadFragment(new P9());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Skipping forward speaks the same cue and opens the same screen as a natural
                // finish, but without the whistle.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String btn_txt = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(btn_txt+ejercicioNext);
                }
                loadFragment(new NextExerciseFragment());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees draws the bar mirrored, so the fill shrinks toward the opposite
        // end as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        //Text to speech
        ttsManager = new TTSManager();
        // Assigned after the listeners are registered but before the view is returned, so every
        // click handler finds ttsManager set.
        ttsManager.init(this.getContext());
        // Converts seconds to milliseconds, e.g. timeSerie "45" gives 45000.
        long timeHiit = (duration*1000);

        //crono
        new CountDownTimer(timeHiit, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled){
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            @Override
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
        // Leaving the screen stops the countdown on its next tick; onStart restarts only the
        // animation, and the timer waits for continuar.
        isPaused = true;
    }

    /**
     * Runs only when a timer reaches zero without being paused or canceled. It plays the optional
     * whistle, announces the next exercise and moves on to NextExerciseFragment.
     */
    private void onCountdownFinish() {
        // Clears whatever small value the last tick left on the bar.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)){
            // The whistle plays only while the "pito" preference is on; it defaults to true.
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)){
            String btn_txt = getResources().getString(R.string.pausa);
            ttsManager.initQueue(btn_txt+ejercicioNext);
        }
        loadFragment(new NextExerciseFragment());
    }

    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transition = getActivity().getSupportFragmentManager().beginTransaction();
        transition.replace(R.id.content_main, fragment);
        transition.commit();
    }
}
