/*
 * Runs one timed exercise step: it shows the exercise held in Dia20's 02 fields with its GIF,
 * counts down Dia20.timeSerie seconds on a text view and progress bar, then moves on to P3. Both
 * countdowns read the isPaused and isCanceled flags on every tick, and these flags are shared with
 * the buttons and lifecycle callbacks. A countdown stops itself once either flag is set and keeps
 * the last remaining time in timeRemaining, so the continue button can start a fresh timer from
 * that point. The left and right buttons cancel the count and jump to P2 or P3. When the "voz"
 * preference is on, each change of step is also spoken through TTSManager.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.p.P3;

public class M2 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Length of the step in whole seconds. It sets the first timer's length and is the divisor
     * that turns remaining milliseconds into progress.
     */
    private int duration;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;


    String ejercicio, desc, gif, video;
    String ejercicioNext;

    
    /**
     * Read only inside the timers' onTick. A pause or cancel therefore takes effect on the next
     * 100 ms tick, not at the moment of the press.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while neither flag was set. The continue button
     * restarts the count from this value.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Dia20's static fields must already hold this step's data when the view is built, because
        // they are copied here once.
        ejercicio = Dia20.ejercicio02;
        desc = Dia20.desc02;
        gif = Dia20.gif02;
        video = Dia20.video02;

        // Used only in the announcements made by the right button and at the end of the count,
        // which name the step that follows.
        ejercicioNext = Dia20.ejercicio03;

        TextView ejer = view.findViewById(R.id.titulo);
        ejer.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView); //Using Glide

        // Local snapshots that the info listener captures, so the detail screen gets the values as
        // they were when the view was created.
        String titulo = ejercicio;
        String descripcion = desc;
        String tempGif = gif;
        String tempVideo = video;

        ImageView ejer2 = view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer2.getLayoutParams();
        // LayoutParams heights are in pixels. The params object is changed in place before the
        // first layout pass, which sizes this step's ejer2 marker.
        params.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Leaving for the detail screen pauses the count. Because onPause also sets
                // isPaused, the count stays stopped after returning until continue is tapped.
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
                // Resume path: clearing both flags lets the new timer's ticks run. The old timer
                // has already stopped itself on its first tick after the pause.
                gifImageView.startAnimation();
                
                // Restart the countdown timer with the remaining time
                isPaused = false;
                isCanceled = false;
                // A new timer starts from timeRemaining with 100 ms ticks. For example, a pause at
                // 12400 ms resumes from a 12400 ms countdown.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the timer text, progress bar, and time remaining
                            long secondsRemaining = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(secondsRemaining));
                            // Remaining time as a share of the full length on a 0 to 100 scale.
                            // With duration 30 the divisor is 300, so 15000 ms left gives 50.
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

                // "voz" defaults to true, so the spoken cue plays unless the user has turned it
                // off.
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

                // Only the flag is set here. The running timer sees it on its next tick and
                // cancels, leaving the last value in timeRemaining.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting isCanceled as well makes the running timer stop on its next tick, so it
                // cannot reach onFinish and load a second fragment after this one.
                isPaused = true;
                isCanceled = true;

                boolean showVoz = sharedPref.getBoolean("voz", true);
                if (showVoz) {
                    String pause = getResources().getString(R.string.pausa);
                    String ejercicioTitulo = ejercicio;
                    // The "pausa" string is joined with this step's own name. In contrast, the
                    // right button and the end of the count use ejercicioNext.
                    String talk = pause + ejercicioTitulo;
                    ttsManager.initQueue(talk);
                }

                // Load the second pause fragment
                Fragment fragment = new P2();
                // Going back replaces this fragment with P2 in content_main.
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same cancel-then-navigate order as the left button, but it announces and opens
                // the following step, P3.
                isPaused = true;
                isCanceled = true;

                boolean showVoz = sharedPref.getBoolean("voz", true);
                if (showVoz) {
                    String pause = getResources().getString(R.string.pausa);
                    String ejercicioTitulo = ejercicioNext;
                    String talk = pause + ejercicioTitulo;
                    ttsManager.initQueue(talk);
                }

                // Load the third pause fragment
                Fragment fragment = new P3();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees, so its fill shrinks from the opposite side as the
        // progress value falls from 100 toward 0.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Created before the first timer starts, so the click handlers and onCountdownFinish find
        // it set when they queue speech.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds become milliseconds. For example, a duration of 30 gives a 30000 ms countdown.
        long timerDuration = duration * 1000;
        CountDownTimer timer = new CountDownTimer(timerDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update the timer text, progress bar, and time remaining
                    long secondsRemaining = millisUntilFinished / 1000;
                    // Integer division rounds down, so 2900 ms left shows as 2.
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
        // The GIF restarts whenever the fragment becomes visible, but the countdown does not; only
        // the continue button restarts the countdown.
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
        // Leaving the screen pauses the count through the same flag as the pause button, so the
        // timer stops on its next tick.
        isPaused = true;
    }

    /**
     * Reached through onFinish of either timer. It empties the bar, plays the whistle and the
     * spoken cue if their preferences allow, then opens P3.
     */
    private void onCountdownFinish() {
        // Timer has finished, move to the next item in the list
        progressBar.setProgress(0);

        // "pito" defaults to true, so the whistle plays unless it has been turned off.
        boolean showPito2 = sharedPref.getBoolean("pito", true);
        if (showPito2) {
            SoundPool.playWhistle(getContext());
        }

        boolean showVoz2 = sharedPref.getBoolean("voz", true);
        if (showVoz2) {
            // Announces the step that follows, using the same "pausa" + name pattern as the right
            // button.
            String pause = getResources().getString(R.string.pausa);
            String ejercicioTitulo = ejercicioNext;
            String talk = pause + ejercicioTitulo;
            ttsManager.initQueue(talk);
        }
        Fragment fragment = new P3();
        loadFragment(fragment);

    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity() supplies the fragment manager.
        // The replace call swaps whatever is shown in content_main for the given fragment.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
