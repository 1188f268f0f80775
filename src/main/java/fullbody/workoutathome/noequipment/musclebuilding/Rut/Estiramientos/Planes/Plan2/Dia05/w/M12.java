/*
 * Runs one timed stretching exercise for day 05, the twelfth in the sequence. It reads the
 * exercise data from static fields of Dia05, plays the animation and counts down Dia05.timeSerie
 * seconds on a text label and a flipped progress bar. The timers and buttons share isPaused,
 * isCanceled and timeRemaining: any tick that finds a flag set cancels its timer, and continuar
 * resumes with a new timer built from timeRemaining. At the end of time, or on an arrow press, it
 * may whistle and speak before P12 or P13 takes its place in content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.p.P13;

public class M12 extends Fragment {
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, the arrows and onPause; a running timer cancels itself on every tick
     * that finds it true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows so the timer stops before the fragment is replaced; continuar resets
     * it.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last tick that updated the screen; continuar uses it as the length
     * of the new timer, and it is 0 until a first tick.
     */
    private long timeRemaining = 0;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds for this exercise, from Dia05.timeSerie.
     */
    private int duration;
    private SharedPreferences sharedPref;

    String ejercicio, desc, gif, video;
    String ejercicioNext;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia05.ejercicio12;
        desc = Dia05.desc12;
        gif = Dia05.gif12;
        video = Dia05.video12;
        // Name spoken when advancing, so prompts refer to the following exercise.
        ejercicioNext = Dia05.ejercicio13;

        String leftItem = Dia05.ejercicio12;
        TextView Titulo = view.findViewById(R.id.titulo);
        Titulo.setText(leftItem);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Effectively final locals so the anonymous listener below can capture them.
        String titulo = ejercicio;
        String descripcion = desc;
        String link = gif;
        String video1 = video;
        ImageView ejer = view.findViewById(R.id.ejer12);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // Marks this exercise's slot at 100 pixels tall; the view is not laid out yet, so the new
        // height is used on the first layout.
        ejer.getLayoutParams().height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown pauses before the detail screen opens and stays paused on return
                // until continuar.
                isPaused = true;
                Intent intent;
                intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", link);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });
        // "voz" switches spoken prompts and "pito" the whistle; both count as on when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain decimal
        // integer; "45" gives 45 seconds.
        duration = Integer.parseInt(Dia05.timeSerie);

        // Set up the continuar button to resume the exercise
        ImageView continuar = view.findViewById(R.id.continuar);
        // Since a paused timer has already cancelled itself, resuming creates a new one of length
        // timeRemaining. The flags are cleared first so its first tick does not cancel it. For
        // example, with duration 45 and 27,000 ms left, the bar resumes at 60.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(
                        timeRemaining,
                        100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused) {
                            if (!isCanceled) {
                                textView.setText(String.valueOf(millisUntilFinished / 1000));

                                // Measured against the full duration, not timeRemaining, so the
                                // bar continues from where it stopped.
                                int progress = (int) (millisUntilFinished / (duration * 10));
                                progressBar.setProgress(progress);

                                // Written only while running, so a pause leaves the last shown
                                // value here.
                                timeRemaining = millisUntilFinished;
                            } else {
                                // Stops this timer after an arrow press so it cannot reach
                                // onCountdownFinish once the fragment is replaced.
                                cancel();
                            }
                        } else {
                            // The paused timer is dropped; timeRemaining is all continuar needs.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weitermachen = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weitermachen);
                }
            }
        });

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_unterbrechen = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_unterbrechen);
                }
                // Only raises the flag; the timer stops on its own next tick, and timeRemaining
                // keeps the value last shown.
                isPaused = true;

            }
        });
        ImageView leftImageView = view.findViewById(R.id.left);
        // Goes back to the rest screen P12 and speaks this exercise's name again; the flags make
        // the running timer cancel itself instead of running to the end.
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String unterbrechen = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(unterbrechen + ejercicio);
                }
                // Load the pause fragment before this exercise
                loadFragment(new P12());
            }
        });

        ImageView rightImageView = view.findViewById(R.id.right);
        // Moves on to P13 like the end of the countdown, but with no whistle and with both flags
        // set so the timer stops.
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String unterbrechen = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(unterbrechen + ejercicioNext);
                }
                // Load the next fragment
                loadFragment(new P13());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the falling value, from 100 down to 0, drains the bar in the
        // opposite direction.
        progressBar.setRotation(180);


        // Shows truncated whole seconds: 999 ms displays as 0.
        textView = view.findViewById(R.id.timer);


        // Built before the first timer starts, because onCountdownFinish and each button call
        // initQueue on it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Counts duration * 1000 ms from view creation, ticking every 100 ms; duration 45 gives
        // 45,000 ms.
        new CountDownTimer(
                duration * 1000,
                100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused) {
                    if (!isCanceled) {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        // duration * 10 is one percent of the total in milliseconds, so 45 seconds
                        // with 9,000 ms left gives 9000 / 450 = 20.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);

                        timeRemaining = millisUntilFinished;
                    } else {
                        cancel();
                    }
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

    /**
     * The animation resumes whenever the fragment is shown again, but the countdown waits for
     * continuar.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Start the GIF animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the GIF animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop the GIF animation and pause the countdown
        gifImageView.stopAnimation();
        // Covering the screen with another one stops the countdown; only continuar restarts it.
        isPaused = true;
    }

    /**
     * The bar is set to 0 because the last tick may leave a small value; then come the optional
     * whistle and spoken next-exercise name, and P13 takes over.
     */
    private void onCountdownFinish() {
        // Set the progress to 0
        progressBar.setProgress(0);

        // Play the whistle sound
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        // Start the audio
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pausa + ejercicioNext);
        }
        // Load the next fragment
        loadFragment(new P13());
    }

    /**
     * Replaces the content of content_main with the given fragment. commit() only schedules the
     * swap, and getActivity() is dereferenced, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
