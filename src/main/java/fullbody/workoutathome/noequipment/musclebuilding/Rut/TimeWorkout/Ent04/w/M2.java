/*
 * Counts down the second exercise for timeSerie seconds, shows its name and GIF, and drives a
 * progress bar from 100 toward 0 percent. The buttons, the lifecycle hooks and the timer ticks
 * share isPaused, isCanceled and timeRemaining. A tick that sees either flag cancels its own
 * timer, and continue starts a new one from the stored time. The voice and whistle cues depend on
 * the "voz" and "pito" preferences, each read with a default of true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent04.Time04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent04.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent04.pause.PauseExerciseThreeFragment;

/**
 * Timed screen for the second exercise of Time04Act. Back returns to rest screen P2, while skip or
 * timeout goes to rest screen PauseExerciseThreeFragment.
 */
public class M2 extends Fragment {

    private ProgressBar progressBar;

    private TextView textView;

    private int duration;

    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, back, skip, info and onPause, and cleared only by continue. Each tick checks
     * it before updating the screen.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick. It starts at 0, so continue pressed before any
     * tick passes 0 to the new timer.
     */
    private long timeRemaining = 0;
    /**
     * ejercicioNext is the third exercise, announced when moving on to PauseExerciseThreeFragment.
     */
    String ejercicio,ejercicioNext;
    String desc,gif,video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle saveInstance) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, group, false);

        // Reads the second exercise's data and the third exercise's name from static fields in
        // Time04Act, which must be set before this view is built.
        ejercicio = Time04Act.ejercicio02;
        desc = Time04Act.desc02;
        gif = Time04Act.gif02;
        video = Time04Act.video02;
        ejercicioNext = Time04Act.ejercicio03;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // The info listener sends these copies, taken now, to DetailActCls.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejer2 = (ImageView) root.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_tool_8);
        // Shows ic_tool_8 in the ejer2 marker and sets its height to 100 pixels.
        ejer2.getLayoutParams().height = 100; 

        LinearLayout info = (LinearLayout)root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pauses the countdown before opening the details. It stays paused after returning
                // until continue is pressed, because onStart restarts only the GIF.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",titu);
                i.putExtra("desc",des);
                i.putExtra("gif",g);
                i.putExtra("video",v);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Whole seconds per exercise. A non-numeric timeSerie makes parseInt throw
        // NumberFormatException before any timer starts.
        duration = Integer.parseInt(Time04Act.timeSerie);

        ImageView continuar = (ImageView)root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A new timer is built on each press, starting from the last stored time. The old
                // timer has already called cancel() on the tick that saw isPaused.
                long currentTime = timeRemaining;
                // ejecutar el resto de la duración del temporizador

                new CountDownTimer(currentTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the full length still left. With duration 45 the
                            // divisor is 450, so 9000 ms left gives 20 and 45000 ms gives 100.
                            int progressValue = (int) (millisUntilFinished / (M2.this.duration * 10));
                            progressBar.setProgress(progressValue);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The "continue" cue is queued only after the timer has started.
                if(sharedPref.getBoolean("voz",true)){
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }

            }
        });
        ImageView pausa = (ImageView)root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation(); //para la gif
                if(sharedPref.getBoolean("voz",true)){
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }

                isPaused = true; // indica que el temporizador se ha pausado
            }
        });

        ImageView left = (ImageView)root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Raising both flags before replacing ensures the running timer cancels rather
                // than also loading PauseExerciseThreeFragment later.
                isPaused = true; // indica que el temporizador se ha pausado
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)){
                    String pause_ph = getResources().getString(R.string.pausa);
                    // Back announces the current exercise, as the pausa string followed directly
                    // by its name.
                    String voz = pause_ph + ejercicio;
                    ttsManager.initQueue(voz);
                }

                loadFragment(new P2());
            }
        });

        ImageView right = (ImageView)root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Skip raises the same two flags as back, but it speaks the third exercise's name
                // and opens PauseExerciseThreeFragment.
                isPaused = true; 
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)){
                    String pause_ph = getResources().getString(R.string.pausa);
                    String voz = pause_ph + ejercicioNext;
                    ttsManager.initQueue(voz);
                }

                loadFragment(new PauseExerciseThreeFragment());
            }
        });

        progressBar = root.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar shrink toward the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // Created before onCreateView returns, so it exists before any listener or tick can queue
        // speech.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // This local variable shadows the seconds field and holds milliseconds. The ticks
        // therefore use M2.this.duration to get the seconds.
        long duration = this.duration * 1000;

        // The first countdown starts as soon as the view is built.
        new CountDownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressValue = (int) (millisUntilFinished / (M2.this.duration * 10));
                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return root;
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
        // Leaving the screen sets isPaused, so the timer cancels on its next tick and the user
        // resumes with continue.
        isPaused = true;
    }

    /**
     * Natural end of the exercise. It resets the bar, plays the optional whistle, announces the
     * third exercise and opens PauseExerciseThreeFragment.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if(sharedPref.getBoolean("pito",true)){
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz",true)){
            String txt_time_ph = getResources().getString(R.string.pausa);
            String voz = txt_time_ph + ejercicioNext;
            ttsManager.initQueue(voz);
        }
        // The timeout reaches the same rest screen as the skip button.
        loadFragment(new PauseExerciseThreeFragment());
    }

    /**
     * Replaces the fragment in content_main without a back-stack entry. This needs the fragment to
     * be attached so that getActivity() is non-null.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
