/*
 * Runs entry 15, the last exercise of this series, as a timed screen. It reads the entry's title,
 * description, GIF and video from M6_3Activity and counts down timeSerie seconds on a text and a
 * progress bar. Timers, buttons and lifecycle callbacks share isPaused, isCanceled and
 * timeRemaining: a set flag makes the active timer cancel itself at its next 100 ms tick, and
 * continue resumes from the saved remaining time. There is no next exercise, so the right button
 * is hidden. A finished countdown shows and speaks the end text and opens MFinal, while left
 * returns to P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.M6_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent03.exercise.MFinal;

public class M15 extends Fragment {
    /**
     * No next-exercise title is kept, because nothing follows entry 15.
     */
    String gif,desc,video,ejercicio;
    /**
     * Series length in seconds from timeSerie. It serves as a divisor, so it must be above zero.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Tested on each tick of every timer started here; true makes the ticking timer cancel itself.
     */
    private boolean isPaused = false;
    /**
     * Set by the left button alongside isPaused so the timer stops after navigation; continue
     * clears it.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds at the latest tick that ran; continue restarts from here.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = M6_3Activity.ejercicio15;
        desc = M6_3Activity.desc15;
        gif = M6_3Activity.gif15;
        video = M6_3Activity.video15;
        TextView tituloEjercicio = rootView.findViewById(R.id.titulo);
        tituloEjercicio.setText(ejercicio);
        gifImageView =  rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Final copies captured by the info listener.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        ImageView img = rootView.findViewById(R.id.ejer15);
        img.setImageResource(R.drawable.ic_tool_8);
        // A pixel height applied before the first layout pass.
        img.getLayoutParams().height = 100;
        //Detalle del ejercicio
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown is paused while the detail screen is shown; continue resumes it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detail = new Intent(getContext(), DetailActCls.class);
                detail.putExtra("titulo", titu);
                detail.putExtra("desc", des);
                detail.putExtra("gif", g);
                detail.putExtra("video", v);
                startActivity(detail);
            }
        });
        // Must be set before the handlers and onCountdownFinish run, since they read voz and pito
        // from it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // NumberFormatException if timeSerie is not an integer.
        duration = Integer.parseInt(M6_3Activity.timeSerie);
        //Botones
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flags is required, or the new timer cancels on its first tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long timer = timeRemaining; // Start from the remaining time

                new CountDownTimer(timer, 100) { // Start from the remaining time

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // update the UI
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int totalTime = duration * 10; // Divisor mapping remaining milliseconds to a 0-100 progress
                            // With duration 40 the divisor is 400, so 40000 ms gives 100 and 10000
                            // ms gives 25.
                            int newProgress = (int)(millisUntilFinished / totalTime);
                            progressBar.setProgress(newProgress);
                            timeRemaining = millisUntilFinished; // Update the remaining time
                        } else {
                            // The timer cancels itself, since no field holds it.
                            this.cancel();
                        }
                    }

                    public void onFinish() {
                        // Called only when the time runs out without a flag set.
                        onCountdownFinish();
                    }
                }.start();

                // voz defaults to true.
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    // TTS
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });
        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                boolean voz = sharedPref.getBoolean("voz", true);
                if(voz){
                    //TTS
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The next tick sees this and cancels, leaving timeRemaining at the last value
                // shown.
                isPaused = true;
            }
        });
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // stop the current timer
                isCanceled = true; // mark the timer as canceled
                // Speaks the pause text and this exercise's title, then goes back to P15.
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    // TTS
                    String text = getResources().getString(R.string.pausa);
                    String title = ejercicio;
                    ttsManager.initQueue(text + title);
                }
                P15 newFragment = new P15();
                loadFragment(newFragment);
            }
        });
        ImageView right = rootView.findViewById(R.id.right);
        // Hidden because this exercise has no successor; the only forward path is the countdown
        // ending in MFinal.
        right.setVisibility(View.GONE);
        // Cronometro
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored as its value falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        // Created after the listeners, which is fine because they use it only on click, after
        // onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        int totalTime = duration * 1000; // Convert the duration to milliseconds
        // The first timer runs the full duration with the same tick logic as continue's timer.
        new CountDownTimer(totalTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // update the UI
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int newProgress = (int)(millisUntilFinished / (duration * 10));
                    progressBar.setProgress(newProgress);
                    timeRemaining = millisUntilFinished; // Save the remaining time
                } else {
                    this.cancel();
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
        // Restarts only the animation; a countdown paused by onPause needs continue.
        gifImageView.startAnimation(); // Start the GIF animation
    }
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Stop the GIF animation
    }
    @Override
    public void onPause() {
        super.onPause();
        // Pausing keeps the countdown from ending in the background.
        gifImageView.stopAnimation();
        isPaused = true; // Pause the timer
    }


    private void onCountdownFinish() {
        // Empties the bar even if the last tick left a small value.
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        //pito final
        boolean sound = sharedPref.getBoolean("pito", true);
        if(sound) {
            SoundPool.playWhistle(getContext());
        }
        // Unlike the other exercises, the spoken text is the end string alone, with no exercise
        // title.
        boolean voz = sharedPref.getBoolean("voz", true);
        if(voz){
            // TTS
            String text = getResources().getString(R.string.end);
            ttsManager.initQueue(text);
        }
        // The series ends on MFinal rather than on another pause fragment.
        MFinal newFragment = new MFinal();
        loadFragment(newFragment);

    }
    /**
     * Replaces the fragment in content_main. It needs getActivity to be non-null, and the change
     * applies asynchronously after commit.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
