/*
 * Runs the rest countdown with three pieces of shared state: isPaused, isCanceled and
 * timeRemaining. A timer started in onCreateView ticks every 100 ms. While both flags are clear it
 * updates the seconds label and the progress bar, and it cancels itself on the first tick where
 * either flag is set. Pause, info and onPause set isPaused, the arrows set both flags before
 * swapping fragments, and continue clears them and starts a new timer from timeRemaining. Exercise
 * data and the pause length come from static fields of Ent04Activity, and the "voz" and "pito"
 * preferences decide whether the spoken cues and the whistle play.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.p;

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

import androidx.core.content.ContextCompat;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.Ent04Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.w.M9;

/**
 * Rest screen shown before exercise 10 of this routine. It counts down the pause set in
 * Ent04Activity, then replaces itself with M10. Back goes to M9, forward skips straight to M10.
 */
public class P10 extends Fragment  {

    /**
     * Created and initialised in onCreateView; it queues the pause, continue and exercise-name
     * cues.
     */
    private TTSManager ttsManager = null;

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds, parsed from Ent04Activity.timePause. It also sets the divisor
     * that turns remaining milliseconds into a progress value from 100 down to 0.
     */
    private int duration;
    /**
     * Name of the exercise before this rest. It is spoken when the user steps back to M9.
     */
    String ejercicio0Name;
    /**
     * Data for exercise 10, copied from Ent04Activity's static fields each time the view is
     * created.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Set by pause, info, the arrows and onPause; each running timer reads it on every tick and
     * cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, together with isPaused, just before this screen is replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran with both flags clear; the continue button
     * restarts from this value. It stays 0 until a tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Ent04Activity.ejercicio09;
        ejercicioName = Ent04Activity.ejercicio10;
        ejercicioDesc = Ent04Activity.desc10;
        ejercicioGif = Ent04Activity.gif10;
        ejercicioVideo = Ent04Activity.video10;

        TextView getEj = view.findViewById(R.id.titulo);
        getEj.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the exercise GIF; onStart, onStop and onPause start and stop its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView logoimageview6 = view.findViewById(R.id.ejer10);
        logoimageview6.setImageResource(R.drawable.ic_ejercicios);
        logoimageview6.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // Only the exercise-10 marker is highlighted, so the row of markers shows where the user
        // is in the routine.
        ViewGroup.LayoutParams mm = logoimageview6.getLayoutParams();
        mm.height = 100;

        // Local copies are captured by the info listener and sent as extras to DetailActCls.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Stops the GIF and the countdown before opening the detail screen; only the
                // continue button restarts the countdown.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView tPausa = view.findViewById(R.id.textPausa);
        tPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must be a decimal integer string of seconds, or parseInt throws. For example
        // "20" gives duration 20 and a first timer of 20000 ms.
        duration = Integer.parseInt(Ent04Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn, so the bar fills from the opposite end of the track.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long millisInFuture = duration * 1000;
        // Tick length shared by the first timer and the resumed one.
        long countDownInterval = 100;

        ImageView leftimageview = view.findViewById(R.id.pausa);
        leftimageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause button: stops the GIF and the countdown, and speaks the pause cue when
                // "voz" is on or missing.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView leftimageviewx2 = view.findViewById(R.id.left);
        leftimageviewx2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags make the running timer cancel on its next tick, so it never reaches
                // onFinish and loads M10 over M9.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M9());
            }
        });

        ImageView rightimageview2 = view.findViewById(R.id.right);
        rightimageview2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause. The flags stop the timer, so its onFinish does not
                // load a second M10.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M10());
            }
        });

        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                // Clears both flags so the new timer's ticks run; the earlier timer cancelled
                // itself on the first tick after the pause.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last recorded remaining time. For example, a pause with 8300 ms
                // left starts an 8300 ms timer.
                final long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, countDownInterval) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: with duration 20, 10000 ms left gives 10000 / 200 = 50, and
                            // 2000 ms left gives 10.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When this resumed timer ends it goes straight to M10. It plays no
                        // whistle and speaks no exercise name, unlike the first timer.
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        new CountDownTimer(millisInFuture, countDownInterval) {

            public void onTick(long millisUntilFinished) {
                // The flags are checked on every tick; cancelling here is how pause and navigation
                // stop this timer.
                if (!isPaused && !isCanceled) {
                    // El temporizador continúa
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // El temporizador se detiene
                    cancel();
                }
            }

            public void onFinish() {
                // When the full pause ends, the whistle plays if "pito" is on or missing, and then
                // the next exercise's name is spoken if "voz" allows it.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                progressBar.setProgress(0);
                // Empties the bar, then swaps in M10 through loadFragment.
                loadFragment(new M10());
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
        // Setting isPaused here stops the countdown when the fragment leaves the foreground. It
        // does not resume on return; the continue button restarts it.
        isPaused = true;

    }

    public void loadFragment(Fragment fragment){
        // Replaces whatever sits in R.id.content_main of the host activity. getActivity() must be
        // non-null, so this works only while the fragment is attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
