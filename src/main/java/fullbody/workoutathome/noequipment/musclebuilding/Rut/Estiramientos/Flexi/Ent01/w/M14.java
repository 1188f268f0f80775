/*
 * Drives exercise 14 of the FlexEnt01 routine, filling a shared layout from FlexEnt01's static
 * name, description, GIF and video fields. A countdown of FlexEnt01.timeSerie seconds refreshes a
 * seconds label and a progress bar every 100 ms. Each tick checks the shared isPaused and
 * isCanceled flags and cancels its own timer when either is set, saving the time left in
 * timeRemaining. continuar starts a new timer from that saved time. Time-up or the arrows may
 * whistle and speak, then replace this fragment in content_main with P15, or with P14 going back.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01.FlexEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01.p.P15;

public class M14 extends Fragment {
private TextView textView;
private ProgressBar progressBar;
/**
 * Whole seconds for this exercise. It sets the first timer's length and divides the time left into
 * the progress value.
 */
private int duration;
private GifImageView gifImageView;
private TTSManager ttsManager = null;
    /**
     * Raised by pausa, the info panel and onPause. The active timer checks it on each tick and
     * cancels itself when it is set.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, so a timer still running stops at its next tick rather than
     * finishing and loading P15 again.
     */
    private boolean isCanceled = false;
private SharedPreferences sharedPref;
    String gif;
    String desc;
    String ejercicio;
    String video;
    String ejercicioNext;
    /**
     * Time left in milliseconds as of the last tick, 0 before any tick. It is the length of the
     * timer continuar creates.
     */
    private long timeRemaining = 0;

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
    // Fields numbered 14 describe this exercise. The one numbered 15 is read only so its name can
    // be announced.
    ejercicio = FlexEnt01.ejercicio14;
    desc = FlexEnt01.desc14;
    gif = FlexEnt01.gif14;
    video = FlexEnt01.video14;
    ejercicioNext = FlexEnt01.ejercicio15;

    TextView title = rootView.findViewById(R.id.titulo);
    title.setText(ejercicio);

    gifImageView = rootView.findViewById(R.id.gifImageView);
    Glide.with(this).load(gif).into(gifImageView);

    // Final copies captured by the listener below and sent to DetailActCls as titulo, desc, gif
    // and video.
    final String titu = ejercicio;
    final String des = desc;
    final String g = gif;
    final String v = video;

    // The ejer14 marker gets the ic_tool_8 icon, and its existing layout params are given a height
    // of 100 pixels.
    ImageView ejer = (ImageView) rootView.findViewById(R.id.ejer14);
    ejer.setImageResource(R.drawable.ic_tool_8);
    ViewGroup.LayoutParams params = ejer.getLayoutParams();
    params.height = 100;

    LinearLayout info = rootView.findViewById(R.id.info);
    info.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Pauses the countdown before the detail screen opens. It resumes only when continuar
            // is pressed.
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

    // Holds the voz and pito switches read by the handlers and onCountdownFinish, both true when
    // unset.
    sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

    // Throws NumberFormatException for a non-integer timeSerie; "60" gives 60 seconds.
    duration = Integer.parseInt(FlexEnt01.timeSerie);

    ImageView boton_pause = rootView.findViewById(R.id.continuar);
    boton_pause.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Resume. Both flags are cleared first so the new timer does not cancel itself on its
            // first tick. It runs for timeRemaining, not the full duration.
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;
            new CountDownTimer(timeRemaining, 100) {
                public void onTick(long millisUntilFinished) {
                    if (isPaused || isCanceled) {
                        // Cancel the timer if it's paused or canceled
                        cancel();
                    } else {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // With duration 60, 60000 / 600 = 100 at the start and 30000 / 600 = 50
                        // halfway, so the value falls steadily to 0.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }
                }
                public void onFinish() {
                    onCountdownFinish();
                }
            }.start();

            // The resume phrase is spoken only when voz is on.
            if (sharedPref.getBoolean("voz", true)) {
                String ph = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(ph);
            }
        }
    });
    ImageView boton_resume = (ImageView) rootView.findViewById(R.id.pausa);
    boton_resume.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Pause. The active timer cancels on its next tick, and timeRemaining keeps the resume
            // point.
            gifImageView.stopAnimation();
            if (sharedPref.getBoolean("voz", true)) {
                String ph = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(ph);
            }
            isPaused = true;
        }
    });

    ImageView boton_perv = (ImageView) rootView.findViewById(R.id.left);
    boton_perv.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Raising both flags stops the running timer before it can reach onFinish after P14 is
            // shown.
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                // The back arrow announces this exercise's own name, and the forward arrow
                // announces ejercicioNext.
                String ph = (getResources().getString(R.string.pausa)) + ejercicio;
                ttsManager.initQueue(ph);
            }
            loadFragment(new P14());
        }
    });
    ImageView boton_next = (ImageView) rootView.findViewById(R.id.right);
    boton_next.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                String ph = (getResources().getString(R.string.pausa)) + ejercicioNext;
                ttsManager.initQueue(ph);
            }
            loadFragment(new P15());
        }
    });



    // Assigned before the timer below starts, since its ticks update this bar.
    progressBar = rootView.findViewById(R.id.progressBar);
    // Turned 180 degrees, so it fills from the opposite end while its value drops toward 0.
    progressBar.setRotation(180);

    textView = (TextView) rootView.findViewById(R.id.timer);
    // Created before the first timer starts and before any click, since each speaking path calls
    // initQueue on it.
    ttsManager = new TTSManager();
    ttsManager.init(this.getContext());

// Start the timer with the desired duration

    new CountDownTimer(duration * 1000, 100) {
        public void onTick(long millisUntilFinished) {
            if (isPaused || isCanceled) {
                // Cancel the timer if it's paused or canceled
                cancel();
            } else {
                textView.setText(String.valueOf(millisUntilFinished / 1000));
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
        // Only the animation restarts here; the timer stays stopped until continuar.
        super.onStart();
        // Start the animation when the fragment is visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the animation when the fragment is no longer visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop the animation when the fragment is not in the foreground
        gifImageView.stopAnimation();
        // Background pauses the countdown through the same flag as the pausa button.
        isPaused = true;
    }

    /**
     * Called from onFinish of either timer. It zeroes the bar, whistles if pito is on and speaks
     * the next name if voz is on. Then it loads P15, the same target as the forward arrow.
     */
    private void onCountdownFinish() {
        // This code will be executed when the countdown is finished
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String ph = (getResources().getString(R.string.pausa)) + ejercicioNext;
            ttsManager.initQueue(ph);
        }
        loadFragment(new P15());
    }

/**
 * Replaces the content of the host activity's content_main container. The fragment must be
 * attached, since getActivity() is not checked for null.
 */
public void loadFragment(Fragment fragment) {
// load fragment
    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.content_main, fragment);
    // Without addToBackStack, the system back button does not return to this exercise.
    transaction.commit();
}

}
