/*
 * Runs one timed exercise step: it shows the exercise held in Dia20's 03 fields with its GIF,
 * counts down Dia20.timeSerie seconds on a text view and progress bar, then moves on to P4. Both
 * countdowns check the isPaused and isCanceled flags on every tick, and the buttons and lifecycle
 * callbacks write those flags. A countdown stops itself once either flag is set and keeps the last
 * remaining time in timeRemaining, so the continue button can start a fresh timer from there. The
 * left and right buttons cancel the count and jump to P3 or P4. When the "voz" preference is on,
 * step changes are spoken through TTSManager.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.p.P4;

public class M3 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Length of the step in whole seconds. It sets the first timer's length and serves as the
     * progress divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;


    String ejercicio, desc, gif, video;
    String ejercicioNext;


    /**
     * These flags are read only in the timers' onTick, so a pause or cancel takes hold on the next
     * 100 ms tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while neither flag was set. The continue button
     * resumes from this value.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Copied once from Dia20's static fields, which must already hold this step's data when
        // the view is built.
        ejercicio = Dia20.ejercicio03;
        desc = Dia20.desc03;
        gif = Dia20.gif03;
        video = Dia20.video03;

        // Named only in the announcements from the right button and at the end of the count.
        ejercicioNext = Dia20.ejercicio04;

        TextView ejer = view.findViewById(R.id.titulo);
        ejer.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView); //Using Glide

        // Local snapshots captured by the info listener, so the detail screen receives the values
        // from when the view was created.
        String titulo = ejercicio;
        String descripcion = desc;
        String tempGif = gif;
        String tempVideo = video;

        ImageView ejer2 = view.findViewById(R.id.ejer3);
        ejer2.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer2.getLayoutParams();
        // LayoutParams heights are in pixels. The params are changed in place before the first
        // layout, which sizes this step's ejer3 marker.
        params.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opening the detail screen pauses the count. onPause also sets isPaused, so after
                // returning the user must tap continue to resume.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo);
                i.putExtra("desc", descripcion);
                i.putExtra("gif", tempGif);
                i.putExtra("video", tempVideo);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must parse to a positive integer. A non-number throws NumberFormatException,
        // and zero would make the progress divisor zero.
        duration = Integer.parseInt(Dia20.timeSerie);

        ImageView con = view.findViewById(R.id.continuar);
        con.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();

                // Restart the countdown timer with the remaining time
                isPaused = false;
                // Both flags are cleared so the new timer's ticks update the view. The earlier
                // timer cancelled itself on its first tick after the pause.
                isCanceled = false;
                // Resumes from the saved milliseconds with 100 ms ticks. For example, a pause at
                // 8300 ms resumes from an 8300 ms countdown.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the timer text, progress bar, and time remaining
                            long secondsRemaining = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(secondsRemaining));
                            // Remaining time as a share of the full length on a 0 to 100 scale.
                            // With duration 20 the divisor is 200, so 5000 ms left gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancel the timer if it's paused or canceled
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // Move to the next item in the list
                        onCountdownFinish();
                    }
                };
                timer.start();

                // "voz" defaults to true, so the cue is spoken unless the user has disabled it.
                boolean showVoz = sharedPref.getBoolean("voz", true);
                if (showVoz) {
                    String talk = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(talk);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                boolean showVoz = sharedPref.getBoolean("voz", true);
                if (showVoz) {
                    String talk = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(talk);
                }

                // Only the flag changes here. The running timer cancels on its next tick and
                // leaves its last value in timeRemaining.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // isCanceled stops the running timer on its next tick, so it cannot reach onFinish
                // and replace the fragment a second time.
                isCanceled = true;

                boolean showVoz = sharedPref.getBoolean("voz", true);
                if (showVoz) {
                    String pause = getResources().getString(R.string.pausa);
                    String ejercicioTitulo = ejercicio;
                    // Pairs the "pausa" string with this step's own name. The right button and the
                    // end of the count use ejercicioNext instead.
                    String talk = pause + ejercicioTitulo;
                    ttsManager.initQueue(talk);
                }

                // Load the third pause fragment
                Fragment fragment = new P3();
                // Going back swaps this fragment for P3 in content_main.
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same order as the left button, cancelling first and then navigating, but it
                // targets the following step, P4.
                isPaused = true;
                isCanceled = true;

                boolean showVoz = sharedPref.getBoolean("voz", true);
                if (showVoz) {
                    String pause = getResources().getString(R.string.pausa);
                    String ejercicioTitulo = ejercicioNext;
                    String talk = pause + ejercicioTitulo;
                    ttsManager.initQueue(talk);
                }

                // Load the fourth pause fragment
                Fragment fragment = new P4();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The rotation turns the bar so its fill shrinks from the opposite side as the value falls
        // toward 0.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Built before the first timer starts, so the handlers and onCountdownFinish can queue
        // speech on it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds. For example, a duration of 45 gives a 45000 ms countdown.
        long timerDuration = duration * 1000;
        CountDownTimer timer = new CountDownTimer(timerDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update the timer text, progress bar, and time remaining
                    long secondsRemaining = millisUntilFinished / 1000;
                    // Whole seconds rounded down, so 9999 ms shows as 9.
                    textView.setText(String.valueOf(secondsRemaining));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancel the timer if it's paused or canceled
                    cancel();
                }
            }

            public void onFinish() {
                // Move to the next item in the list
                onCountdownFinish();
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF when the fragment becomes visible. The countdown stays paused
        // until the continue button is tapped.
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
        // A lifecycle pause uses the same flag as the pause button, so the timer stops at its next
        // tick.
        isPaused = true;
    }

    /**
     * Called from onFinish of either timer. It clears the bar, plays the whistle and the spoken
     * cue as the preferences allow, then loads P4.
     */
    private void onCountdownFinish() {
        // Timer has finished, move to the next item in the list
        progressBar.setProgress(0);

        // "pito" defaults to true, so the whistle plays unless it has been switched off.
        boolean showPito2 = sharedPref.getBoolean("pito", true);
        if (showPito2) {
            SoundPool.playWhistle(getContext());
        }

        boolean showVoz2 = sharedPref.getBoolean("voz", true);
        if (showVoz2) {
            // Announces the following step with the same "pausa" + name text that the right button
            // uses.
            String pause = getResources().getString(R.string.pausa);
            String ejercicioTitulo = ejercicioNext;
            String talk = pause + ejercicioTitulo;
            ttsManager.initQueue(talk);
        }
        Fragment fragment = new P4();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment, because getActivity() provides the manager. The replace
        // call puts the given fragment into content_main in place of the current one.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
