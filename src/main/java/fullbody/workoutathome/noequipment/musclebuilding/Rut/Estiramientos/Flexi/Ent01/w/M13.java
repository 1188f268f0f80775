/*
 * Shows exercise 13 of the FlexEnt01 routine as a timed step, reading its name, description, GIF
 * and video from FlexEnt01's static fields. A countdown of FlexEnt01.timeSerie seconds refreshes a
 * seconds label and a progress bar every 100 ms. Each tick checks the shared isPaused and
 * isCanceled flags and cancels its own timer when either is set. The tick keeps the time left in
 * timeRemaining, so continuar can start a new timer where the old one stopped. At time-up or on
 * the arrows, it may whistle and speak, then swaps itself in content_main for P14, or for P13
 * going back.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent01.p.P14;

public class M13 extends Fragment {
private TextView textView;
private ProgressBar progressBar;
/**
 * Exercise length in seconds, used for the first timer's length and as the divisor of the progress
 * scale.
 */
private int duration;
private GifImageView gifImageView;
private TTSManager ttsManager = null;
private SharedPreferences sharedPref;
    String gif;
    String desc;
    String ejercicio;
    String video;
    String ejercicioNext;
    /**
     * Raised by pausa, the info panel and onPause. The running timer notices it on its next tick
     * and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons. A timer left running then stops at its next tick instead
     * of finishing and calling onCountdownFinish, which would load P14 again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the latest tick. It is 0 until the first tick, and it is the starting
     * length of the timer made by continuar.
     */
    private long timeRemaining = 0;

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
    // All values are FlexEnt01 fields numbered 13. The name numbered 14 is kept only for the
    // spoken announcement of what comes next.
    ejercicio = FlexEnt01.ejercicio13;
    desc = FlexEnt01.desc13;
    gif = FlexEnt01.gif13;
    video = FlexEnt01.video13;
    ejercicioNext = FlexEnt01.ejercicio14;

    TextView title = rootView.findViewById(R.id.titulo);
    title.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

    // Final copies for the anonymous listener below, which sends them to DetailActCls under the
    // keys titulo, desc, gif and video.
    final String titu = ejercicio;
    final String des = desc;
    final String g = gif;
    final String v = video;

        // The ejer13 marker gets the ic_tool_8 icon, and a height of 100 pixels is set on the
        // layout params object it already has.
        ImageView ejer = (ImageView) rootView.findViewById(R.id.ejer13);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        params.height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown is paused before the detail screen opens. It is not restarted on
                // return; only continuar restarts it.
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

    // Source of the voz and pito switches that the handlers and onCountdownFinish check, each
    // defaulting to true.
    sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

    // A non-numeric timeSerie throws NumberFormatException here; "45" would give a 45-second
    // exercise.
    duration = Integer.parseInt(FlexEnt01.timeSerie);

        ImageView boton_pause = rootView.findViewById(R.id.continuar);
        boton_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resume. The flags are cleared before the new timer starts, otherwise its first
                // tick would cancel it at once. The new timer runs for timeRemaining, not the full
                // duration.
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
                            // Scales the time left to 100 down to 0. For duration 20, 20000 / 200
                            // = 100 at the start and 5000 / 200 = 25 with five seconds left.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The resume phrase is spoken only when voz is on. ttsManager has been created by
                // the time any click arrives.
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
                // Pause. Setting isPaused makes the current timer cancel on its next tick, and
                // timeRemaining keeps the value continuar will resume from.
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
                // Both flags are raised before leaving, so the running timer stops instead of
                // reaching onFinish after P13 is shown.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The back arrow speaks this exercise's name; the forward arrow and time-up
                    // speak ejercicioNext.
                    String ph = (getResources().getString(R.string.pausa)) + ejercicio;
                    ttsManager.initQueue(ph);
                }
                loadFragment(new P13());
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
                loadFragment(new P14());
            }
        });



    // Found before the timer below starts, since every tick sets its progress.
    progressBar = rootView.findViewById(R.id.progressBar);
    // The 180-degree rotation makes the bar draw from the opposite end while its value drops
    // toward 0.
    progressBar.setRotation(180);

    textView = (TextView) rootView.findViewById(R.id.timer);
    // Must exist before the timer and the listeners can run, because each of them calls initQueue
    // on it.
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
        // Restarts only the animation; the countdown waits for continuar.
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
        // Going to the background pauses the countdown as well, through the same flag the pausa
        // button uses.
        isPaused = true;
    }

    /**
     * Reached from onFinish of either timer. It zeroes the bar, whistles if pito is on and speaks
     * the next exercise's name if voz is on. Then it loads P14, the same target as the forward
     * arrow.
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
        loadFragment(new P14());
    }

/**
 * Swaps the content_main container of the host activity to the given fragment. It needs the
 * fragment to be attached, because getActivity() is used without a null check.
 */
public void loadFragment(Fragment fragment) {
// load fragment
    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.content_main, fragment);
    // Nothing is added to the back stack, so the system back button does not come back to this
    // step.
    transaction.commit();
}

}
