/*
 * Runs one timed exercise screen. It reads exercise ten's name, description, animation and video,
 * plus exercise eleven's name, from static fields of Dia12, and counts down Dia12.timeSerie
 * seconds. Each tick updates the seconds label and the progress bar and saves the milliseconds
 * left in timeRemaining; once isPaused or isCanceled is set, the timer cancels itself instead.
 * Pause, info and onPause only raise isPaused, while continuar clears both flags and starts a
 * fresh timer from timeRemaining. Reaching zero or pressing right loads a new P11, and left loads
 * a new P10; the "voz" and "pito" preferences, both on by default, gate the speech and the
 * whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia12.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia12.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia12.p.P11;

public class M10 extends Fragment {

    /**
     * Filled from Dia12 in onCreateView; ejercicioNext is spoken when moving forward and ejercicio
     * when moving back.
     */
    String ejercicio,ejercicioNext, desc, gif, video;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Every running timer checks this on each tick; pause, info, left, right and onPause set it,
     * and only continuar clears it.
     */
    private boolean isPaused = false;
    /**
     * Only left and right set this, just before they navigate away; continuar clears it again.
     */
    private boolean isCanceled = false;
    private int duration;
    /**
     * Milliseconds left at the last tick that ran unpaused, which continuar restarts from; it
     * stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia12.ejercicio10;
        desc = Dia12.desc10;
        gif = Dia12.gif10;
        video = Dia12.video10;
        ejercicioNext = Dia12.ejercicio11;

        final TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = v.findViewById(R.id.gifImageView);
        // Glide only fills the view here; the animation is started and stopped by the lifecycle
        // methods and the buttons.
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies so the anonymous info listener can capture them.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView iconoTool = (ImageView) v.findViewById(R.id.ejer10);

        iconoTool.setImageResource(R.drawable.ic_tool_8);
        // Layout param heights are in pixels, so the icon gets 100 px whatever the screen density.
        iconoTool.getLayoutParams().height = 100;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // Pausing before the detail screen opens keeps the countdown from running out
                // behind it; on return it stays paused until continuar is pressed.
                isPaused = true;

                Intent DetailActCls = new Intent(getContext(), DetailActCls.class);
                DetailActCls.putExtra("titulo", title);
                DetailActCls.putExtra("desc", description);
                DetailActCls.putExtra("gif", gifUrl);
                DetailActCls.putExtra("video", videoUrl);
                startActivity(DetailActCls);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Parsed as whole seconds; Integer.parseInt throws NumberFormatException if timeSerie is
        // not an integer string.
        duration = Integer.parseInt(Dia12.timeSerie);

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved value rather than the full length; a pause with 12,400 ms
                // left starts a 12,400 ms timer whose first tick shows 12.
                long timeRemaining = M10.this.timeRemaining; // Use the stored time remaining

                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is one percent of the length in ms; with duration 30,
                            // a reading of 15,000 ms gives 15000 / 300 = 50, and the start gives
                            // 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Store the remaining time
                            M10.this.timeRemaining = millisUntilFinished;
                        } else {
                            // The flags are only seen on a tick, so a pause takes effect within
                            // one 100 ms step and timeRemaining keeps the last unpaused reading.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop the countdown by setting the flag
                isPaused = true;
                // Makes the timer cancel on its next tick, so it cannot reach onCountdownFinish
                // after this fragment has been replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ptext = getResources().getString(R.string.pausa);
                    String etext = ejercicio;
                    // The pausa string and the exercise name are joined directly, with no
                    // separator added here.
                    ttsManager.initQueue(ptext + etext);
                }

                loadFragment(new P10());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stop the countdown by setting the flag
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ptext = getResources().getString(R.string.pausa);
                    String etext = ejercicioNext;
                    ttsManager.initQueue(ptext + etext);
                }

                loadFragment(new P11());
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar shrinks from the opposite end as progress falls toward 0.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);

        // Created after the listeners are attached, which works because clicks and ticks only
        // arrive after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied in int before widening to long, so 30 seconds gives 30,000 ms; this holds for
        // durations up to 2,147,483 seconds.
        long TIMER_LENGTH = duration * 1000;

        // Started last, after textView and progressBar have been found, because onTick writes to
        // both.
        new CountDownTimer(TIMER_LENGTH, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Store the remaining time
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

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation runs only while the fragment is started.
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
        // Leaving the screen stops the countdown at its next tick, and it does not restart by
        // itself when the fragment resumes.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Set to zero because the last tick before the end can leave the bar above 0.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text1 = getResources().getString(R.string.pausa);
            String text = ejercicioNext;
            ttsManager.initQueue(text1 + text);
        }

        // Finishing goes to the same P11 target as the right button.
        Fragment fragment = new P11();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // Requires the fragment to still be attached, since it reaches the manager through
        // getActivity(); the replace is committed without a back stack entry.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
