/*
 * Counts down the sixth exercise of the Dia07 routine, showing its title and looping GIF and
 * keeping the seventh exercise's name for spoken cues. Every timer started here shares the
 * isPaused and isCanceled flags with the click handlers and lifecycle callbacks. Once either flag
 * is set, the running timer cancels itself on its next 100 ms tick, and timeRemaining records
 * where it stopped so the resume button can start a fresh timer. Completion goes through
 * onCountdownFinish to P7, the right arrow jumps to P7 early and the left arrow returns to P6,
 * each swap made by loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.p.P7;

public class M6 extends Fragment {
    /**
     * Seconds per series from Dia07.timeSerie. It is used both for the first timer's span and as
     * the progress divisor, so zero is not a workable value.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * When true, the current timer cancels itself on its next tick. Only the resume button clears
     * it again.
     */
    private boolean isPaused = false;
    /**
     * Set only by the two arrow buttons before the fragment is swapped out, and cleared again by
     * resume.
     */
    private boolean isCanceled = false;
    /**
     * Last countdown value seen while running. It is the start point for any timer the resume
     * button creates.
     */
    private long timeRemaining = 0;

    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio,container, false);


        // Reads the sixth exercise's data from Dia07's static fields, which must already be
        // populated.
        ejercicio = Dia07.ejercicio06;
        desc = Dia07.desc06;
        gif = Dia07.gif06;
        video = Dia07.video06;
        ejercicioNext = Dia07.ejercicio07;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        // Marks the sixth progress indicator in the layout. The height, in pixels, takes effect at
        // the first layout because the view is not attached yet.
        ImageView img = (ImageView) view.findViewById(R.id.ejer6);
        img.setImageResource(R.drawable.ic_tool_8);
        img.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The details activity covers this screen. Stopping the GIF and setting isPaused
                // here means the timer halts within a tick and waits for an explicit resume.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent goInfo = new Intent(getContext(), DetailActCls.class);

                goInfo.putExtra("titulo", ejercicio);
                goInfo.putExtra("desc", desc);
                goInfo.putExtra("gif", gif);
                goInfo.putExtra("video", video);
                startActivity(goInfo);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not an integer string.
        duration = Integer.parseInt(Dia07.timeSerie);

        ImageView exerciseResume = view.findViewById(R.id.continuar);
        exerciseResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The previous timer ended itself when the flag was set, so resuming needs a new
                // instance seeded from timeRemaining.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long second = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(second));
                            // Converts remaining milliseconds to a percent of the series. For
                            // example, with duration 40, 10000 ms left gives 10000 / 400 = 25.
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

                // The spoken "continue" cue plays only when the "voz" preference is on, which is
                // the default.
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });

        ImageView exercisePause = view.findViewById(R.id.pausa);
        exercisePause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                // The flag is set after the cue is queued. Either order works, since the timer
                // checks the flag only on its next tick.
                isPaused = true;
            }
        });

        ImageView rigth = view.findViewById(R.id.left);
        rigth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the countdown first keeps the old timer from ticking on after P6 takes
                // over the container.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pause + ejercicio);
                }

                loadFragment(new P6());
            }
        });

        ImageView nextExercise = view.findViewById(R.id.right);
        nextExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pause + ejercicioNext);
                }

                // Skipping ahead goes to the same screen that completion would load.
                loadFragment(new P7());
            }
        });

        // All three are set before the first timer is started below, because its ticks and
        // onCountdownFinish rely on them.
        progressBar = view.findViewById(R.id.progressBar);
        // A 180 degree rotation makes the bar shrink from the opposite end as progress drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Starts the full-length countdown, for example 40 s becomes 40000 ms in 100 ms ticks.
        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    long sec = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(sec));
                    int progress = (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else{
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
        // Putting the fragment in the background pauses the countdown too. onStart later restarts
        // the GIF but leaves the timer waiting for resume.
        isPaused = true;
    }

    /**
     * Called from a timer's onFinish. It empties the bar, plays the whistle if "pito" is on,
     * announces the next exercise if "voz" is on (both default to true), then loads P7.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pause + ejercicioNext);
        }

        loadFragment(new P7());
    }

    /**
     * Replaces whatever occupies content_main without a back stack entry. getActivity() must be
     * non-null, so this needs the fragment to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
