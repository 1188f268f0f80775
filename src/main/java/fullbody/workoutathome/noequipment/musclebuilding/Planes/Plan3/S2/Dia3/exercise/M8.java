/*
 * Runs one timed exercise step of a workout day. It shows the eighth exercise's name and GIF from
 * the static fields of Dia03ActTime, and counts down Dia03ActTime.timeSerie seconds on a text view
 * and a progress bar. When the count ends or an arrow button is tapped, it replaces itself in
 * content_main with a P8 or P9 fragment. The countdown is steered through the shared fields
 * isPaused, isCanceled and timeRemaining: every pause source only sets a flag, and the running
 * timer cancels itself on its next tick. The continue button then starts a fresh timer from
 * timeRemaining. Spoken prompts and the end whistle depend on the "voz" and "pito" default
 * preferences, which count as on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.p.P9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M8 extends Fragment{
    private TTSManager ttsManager = null;
    private TextView textView;

    private ProgressBar progressBar;
    /**
     * Exercise texts copied from Dia03ActTime in onCreateView; ejercicioNext is spoken when moving
     * forward or when the count ends.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    /**
     * Length of one set in whole seconds, parsed from Dia03ActTime.timeSerie; Integer.parseInt
     * throws NumberFormatException if that text is not a plain integer.
     */
    private int duration;
    private SharedPreferences sharedPref;

    /**
     * Set by pause, info, the arrow buttons and onPause; a running timer checks it on each tick
     * and cancels itself, so the stop lags by up to one 100 ms tick.
     */
    private boolean isPaused = false;
    private GifImageView gifImageView;
    /**
     * Set only by the arrow buttons so this fragment's timer stops once it is replaced; the
     * continue button clears it again.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left as of the last tick that ran unpaused, which the continue button resumes
     * from; it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia03ActTime.ejercicio08;
        desc = Dia03ActTime.desc08;
        gif = Dia03ActTime.gif08;
        video = Dia03ActTime.video08;
        ejercicioNext = Dia03ActTime.ejercicio09;

        //Para el Titulo
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        //Para el GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF location held in gif into the animated view, whose playback is then
        // started and stopped by the lifecycle methods and buttons.
        Glide.with(this).load(gif).into(gifImageView);

        //para abrir la informacion detallada
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        //Image
        ImageView myImageView = view.findViewById(R.id.ejer8);
        myImageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = myImageView.getLayoutParams();
        // Height set to 100 pixels on the existing layout params before the view's first layout
        // pass.
        layoutParams.height = 100;

        LinearLayout linlaHeaderProgress = (LinearLayout) view.findViewById(R.id.info);
        linlaHeaderProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen also pauses the countdown; the user resumes it with
                // the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });


        //TextoVoz
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Parsed before any timer starts, because both the initial timer length and the progress
        // math use duration.
        duration = Integer.parseInt(Dia03ActTime.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes with a new timer from the saved remaining time, since the old one
                // cancelled itself on a paused tick; for example, pausing with 12400 ms left makes
                // the new timer count from 12400.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the set still left, computed as millisUntilFinished /
                            // (duration * 1000) * 100; with duration 30 and 15000 ms left this
                            // gives 15000 / 300 = 50.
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
                if (sharedPref.getBoolean("voz",true)){
                    String messageStudent = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(messageStudent);
                }
            }
        });
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)){
                    String messageStudent = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(messageStudent);
                }
                isPaused = true;
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced, so the running timer stops
                // on its next tick instead of calling onCountdownFinish later.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    String messageteacher = getResources().getString(R.string.pausa);
                    String eje = ejercicio;
                    // The spoken text is the pausa string directly followed by the current
                    // exercise name, with no separator added here.
                    String Text = messageteacher + eje;
                    ttsManager.initQueue(Text);
                }
                loadFragment(new P8());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    String messageteacher = getResources().getString(R.string.pausa);
                    String eje = ejercicioNext;
                    String Text = messageteacher + eje;
                    ttsManager.initQueue(Text);
                }
                loadFragment(new P9());
            }
        });

        //para el progressbar>
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar, fed a shrinking percentage, is drawn from the opposite
        // side.
        progressBar.setRotation(180);

        // For Timer
        textView = (TextView) view.findViewById(R.id.timer);
        // Created before the first timer starts, because onCountdownFinish and the buttons call
        // initQueue on it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Initial countdown over the full set in 100 ms ticks; its tick body matches the continue
        // button's timer.
        new CountDownTimer(duration*1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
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
        // Only the GIF restarts here; a countdown stopped by onPause stays stopped until continue
        // is pressed.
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
        // Leaving the screen pauses the countdown through the shared flag, and the timer cancels
        // on its next tick.
        isPaused = true;
    }
    /**
     * Runs when a countdown reaches zero without being cancelled: it empties the bar, may whistle
     * and announce the next exercise, and then moves on to P9.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito",true)){
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz",true)){
            String messageteacher = getResources().getString(R.string.pausa);
            String eje = ejercicioNext;
            String Text = messageteacher + eje;
            ttsManager.initQueue(Text);
        }
        loadFragment(new P9());
    }
    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in the host activity's content_main; getActivity() returns null
        // when the fragment is detached, so this needs an attached fragment.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
