/*
 * Drives the timed screen for exercise 11 of the M3_3Activity routine. Its data comes from static
 * M3_3Activity fields when the view is created, and a countdown of timeSerie seconds starts right
 * away. The countdown updates the timer text, progress bar and timeRemaining until isPaused or
 * isCanceled is set; continue clears the flags and restarts from timeRemaining. Voice prompts go
 * through one TTSManager gated by the voz preference, the whistle is gated by pito, and every way
 * out replaces the content_main container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.M3_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.pause.ExercisePauseFragment11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.p.P12;

/**
 * Same screen for exercise 11: finishing or right leads to P12, left leads to ExercisePauseFragment11.
 */
public class M11 extends Fragment {

    /**
     * The fields hold exercise 11 and the name of exercise 12, which is spoken when moving
     * forward.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Length of one set in seconds; the timer start value and the progress divisor are both
     * derived from it.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, onPause and both skip buttons; the next tick of a live timer sees it and
     * cancels.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last milliseconds-left value written by an unpaused tick; continue starts its new timer from
     * here.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Captured only at view creation from M3_3Activity statics.
        ejercicio = M3_3Activity.ejercicio11;
        desc = M3_3Activity.desc11;
        gif = M3_3Activity.gif11;
        video = M3_3Activity.video11;
        ejercicioNext = M3_3Activity.ejercicio12;

        TextView title = v.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = v.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifImageView);
        // Final copies that the info listener sends to DetailActCls.
        final String titu, des, g, v2;
        titu = ejercicio;
        des = desc;
        g = gif;
        v2 = video;

        ImageView implement = v.findViewById(R.id.ejer11);
        implement.setImageResource(R.drawable.ic_tool_8);
        // Pixel height applied through the existing layout params before the first layout.
        implement.getLayoutParams().height = 100;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown stays stopped while the detail screen is open and until continue
                // is pressed.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v2);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Parsing fails with NumberFormatException on a value that is not a whole number.
        duration = Integer.parseInt(M3_3Activity.timeSerie);
        ((ImageView) v.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // For example, pausing with 8300 ms left restarts an 8300 ms timer instead of the
                // full set.
                long startTimeMillis = timeRemaining;

                new CountDownTimer(startTimeMillis, 100) {
                    public void onTick(long millisUntilFinished) {
                        // The flags are only checked here, so stopping waits for the next tick.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Seconds shown are truncated: 8300 ms displays 8.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of the set remaining as a percent: with duration 20, 20000 ms
                            // gives 20000 / 200 = 100 and 5000 ms gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String instruction = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(instruction);
                }
            }
        });

        ((ImageView) v.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String instruction = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(instruction);
                }
                // timeRemaining is left at its last value so continue can pick up from there.
                isPaused = true;
            }
        });

        ((ImageView) v.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are raised so the old timer stops touching these views once the
                // fragment is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String instruction = getResources().getString(R.string.pausa);
                    String uEjercicio = ejercicio;
                    // The pausa string is joined directly to the current exercise name.
                    ttsManager.initQueue(instruction+uEjercicio);
                }
                loadFragment(new ExercisePauseFragment11());
            }
        });

        ((ImageView) v.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String instruction = getResources().getString(R.string.pausa);
                    String sEjercicio = ejercicioNext;
                    // The following exercise's name is announced here, matching the finish path.
                    ttsManager.initQueue(instruction+sEjercicio);
                }
                loadFragment(new P12());
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // The 180-degree rotation draws the falling 100-to-0 value from the other side of the bar.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        // Built before any listener can fire, since clicks only arrive after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Full-length first run, e.g. 20 seconds becomes 20000 ms; it starts only after
        // progressBar and textView are found, since onTick writes to them.
        long startTimeMillis = duration * 1000;
        new CountDownTimer(startTimeMillis, 100) {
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

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation only; a timer stopped by onPause needs continue to run again.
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
        // Pauses the countdown like the pause button, without a voice prompt.
        isPaused = true;
    }

    /**
     * Reached only when a timer runs down without being stopped; it zeroes the bar, then plays the
     * whistle if pito is on and speaks the next exercise if voz is on, both defaulting to on,
     * before showing P12.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz", true)){
            String instruction = getResources().getString(R.string.pausa);
            String sEjercicio = ejercicioNext;
            ttsManager.initQueue(instruction+sEjercicio);
        }
        loadFragment(new P12());
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the fragment in the host's content_main container; commit runs the change
        // later, not right away.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
