/*
 * Turns Dia09's 04 fields into a running exercise view. onCreateView copies them into fields,
 * fills the title and gif, wires five click listeners and starts the first CountDownTimer.
 * isPaused, isCanceled and timeRemaining are the state the listeners and timers share: a tick with
 * either flag set cancels its timer, and otherwise it writes the seconds label, progress and
 * timeRemaining. Continue builds a new timer from timeRemaining, and a finished timer hands off to
 * onCountdownFinish. sharedPref and ttsManager are read at click time and are assigned within
 * onCreateView, before the view can be shown and clicked.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.pause.ExercisePauseFragment4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.pause.ExercisePauseFragment5;

/**
 * Timed screen for the fourth exercise of Dia09. It counts down Dia09.timeSerie seconds, then
 * moves on to ExercisePauseFragment5. The left button goes to ExercisePauseFragment4 and the right
 * button goes to ExercisePauseFragment5.
 */
public class M4 extends Fragment {

    /**
     * Filled from Dia09's 04 fields; ejercicioNext holds the 05 name used by the forward prompt.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Seconds in one run, parsed once from Dia09.timeSerie.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * isCanceled is set only when leaving by the left or right button, while isPaused is also set
     * by pausa, info and onPause.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Updated only by uncancelled ticks. It starts at 0, so continue before the first tick has no
     * time to count.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflator.inflate(R.layout.fragment_clase_ejercicio, container,
                false);

        ejercicio = Dia09.ejercicio04;
        desc = Dia09.desc04;
        gif = Dia09.gif04;
        video = Dia09.video04;
        ejercicioNext = Dia09.ejercicio05;

        TextView titu = rootView.findViewById(R.id.titulo);
        titu.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final locals that the info listener captures for the intent extras.
        final String titulo = ejercicio;
        final String descrip = desc;
        final String gifview = gif;
        final String videoview = video;

        ImageView ejer4 = rootView.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_tool_8);
        // Height in pixels, set before the first layout so it applies without a relayout call.
        ejer4.getLayoutParams().height = 100;

        ((LinearLayout) rootView.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Halts the countdown on its next tick while the detail activity is up.
                isPaused = true;
                Intent anotherActivityIntent = new Intent(getContext(), DetailActCls.class);
                // The extras titulo, desc, gif and video carry this exercise's values to
                // DetailActCls.
                anotherActivityIntent.putExtra("titulo", titulo);
                anotherActivityIntent.putExtra("desc", descrip);
                anotherActivityIntent.putExtra("gif", gifview);
                anotherActivityIntent.putExtra("video", videoview);
                startActivity(anotherActivityIntent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Parsing fails with NumberFormatException for a non-integer timeSerie, and both timers
        // depend on this value.
        duration = Integer.parseInt(Dia09.timeSerie);

        ((ImageView) rootView.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes by building a new timer from timeRemaining: 7300 ms saved shows 7 at the
                // first tick.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            // With duration 20 the divisor is 200, so 5000 ms left gives progress
                            // 25, a quarter of the run.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // sn_weiter is queued only when voz is on, which it is by default.
                boolean silen = sharedPref.getBoolean("voz", true);
                if (silen) {
                    String msg = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msg);
                }
            }
        });

        ((ImageView) rootView.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gif and the timer stop together, so the picture and the count stay in step.
                gifImageView.stopAnimation();
                boolean silen = sharedPref.getBoolean("voz", true);
                if (silen) {
                    String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }
                // The running timer cancels at its next tick, and continue picks up from
                // timeRemaining.
                isPaused = true;
            }
        });

        ((ImageView) rootView.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Stopping updates first keeps the old timer from touching this view after it is
                // replaced.
                isCanceled = true;
                boolean si = sharedPref.getBoolean("voz", true);
                if (si) {
                    String msg = getResources().getString(R.string.pausa);
                    // Going back appends the current exercise name to the pausa text.
                    msg += ejercicio;
                    ttsManager.initQueue(msg);
                }
                Fragment myFragment = new ExercisePauseFragment4();
                loadFragment(myFragment);
            }
        });

        ((ImageView) rootView.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean si = sharedPref.getBoolean("voz", true);
                if (si) {
                    String msg = getResources().getString(R.string.pausa);
                    // Going forward appends the next exercise name instead.
                    msg += ejercicioNext;
                    ttsManager.initQueue(msg);
                }
                Fragment myFragment = new ExercisePauseFragment5();
                loadFragment(myFragment);
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees, the bar drains from the opposite end as the value drops.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Set up once here; every prompt in this fragment is queued through it.
        ttsManager.init(getContext());

        // Started last, after textView and progressBar exist; duration * 1000 is computed in int.
        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Truncating division: 5999 ms left shows 5.
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif only; a stopped countdown stays stopped.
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
        // The timer cancels on its next tick when the fragment pauses, and nothing resumes it
        // automatically.
        isPaused = true;
    }

    /**
     * Runs when a timer reaches zero without being cancelled. "pito" controls the whistle and
     * defaults to on. The spoken prompt names the next exercise before ExercisePauseFragment5
     * replaces this fragment.
     */
    private void onCountdownFinish() {
        // Zeroes the bar, since the last tick's integer division may have left it above 0.
        progressBar.setProgress(0);
        boolean silen = sharedPref.getBoolean("pito", true);
        if (silen) {
            SoundPool.playWhistle(getContext());
        }
        boolean si = sharedPref.getBoolean("voz", true);
        if (si) {
            String msg = getResources().getString(R.string.pausa);
            msg += ejercicioNext;
            ttsManager.initQueue(msg);
        }
        Fragment myFragment = new ExercisePauseFragment5();
        loadFragment(myFragment);
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is null after detach, and commit after the host saves its state throws
        // IllegalStateException.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Whatever is in content_main, this fragment included, is removed and the new one is
        // added.
        transaction.replace(R.id.content_main, fragment);
        // The commit is scheduled, so the swap happens after this call returns.
        transaction.commit();
    }
}
