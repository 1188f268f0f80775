/*
 * Runs one timed exercise screen. It shows the exercise held in Ent01Activity's ejercicio12,
 * desc12, gif12 and video12 fields, counts down for timeSerie seconds, then moves to P13 with an
 * optional whistle and spoken cue. All timing state is shared through isPaused, isCanceled and
 * timeRemaining. Every CountDownTimer checks the two flags on each tick and cancels itself once
 * either is set, while timeRemaining keeps the last active tick so continue can start a fresh
 * timer from there. onCreateView must run before any handler, because it assigns every view,
 * preference and TTS field they use.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.Ent01Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.p.P13;

public class M12 extends Fragment {

    private ProgressBar progressBar;
    /**
     * Filled once in onCreateView. ejercicioNext is spoken by the forward button and by
     * onCountdownFinish.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private SharedPreferences sharedPref;
    /**
     * Exercise length in whole seconds. It is also the divisor that turns remaining milliseconds
     * into a percentage. Integer.parseInt throws NumberFormatException if timeSerie is null or not
     * a whole number, and then no view is returned.
     */
    private int duration;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, back, forward and onPause, and cleared only by the continue button. A
     * running timer sees it on its next tick and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back and forward buttons and cleared by continue. onTick treats it exactly
     * like isPaused.
     */
    private boolean isCanceled = false; // Flag for cancellation
    /**
     * Written only on ticks where neither flag is set. If continue is pressed before any such
     * tick, it is still 0 and the new timer starts from zero.
     */
    private long timeRemaining = 0; // To store remaining time when paused

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The static fields are copied once here, so they must be filled before this fragment is
        // created; later changes to them are not seen.
        ejercicio = Ent01Activity.ejercicio12;
        desc = Ent01Activity.desc12;
        gif = Ent01Activity.gif12;
        video = Ent01Activity.video12;
        ejercicioNext = Ent01Activity.ejercicio13;

        TextView mText = (TextView) view.findViewById(R.id.titulo);
        mText.setText(ejercicio);

        // Find GifImageView and load the GIF
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the gif string into the view. Playback is then started and stopped by
        // onStart, onStop, pause and continue.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Snapshots captured by the info listener, so the detail screen receives the values as
        // they stood when the view was created.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView utilImage = (ImageView) view.findViewById(R.id.ejer12);
        utilImage.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = utilImage.getLayoutParams();
        // LayoutParams heights are in pixels, so this is 100 px at any screen density. It applies
        // at the first layout pass, since the view is not laid out yet.
        params.height = 100;

        LinearLayout infoLayout = (LinearLayout) view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            // Opening the details pauses the countdown through isPaused. Returning does not resume
            // it; only the continue button clears the flag.
            public void onClick(View view2) {
                // Stop the GIF animation
                gifImageView.stopAnimation();
                // Pause the ProgressBar
                isPaused = true;
                // Open the exercise details
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        // Every preference read below defaults to true, so voice ("voz") and whistle ("pito") are
        // on unless stored as false.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Exercise duration in seconds
        duration = Integer.parseInt(Ent01Activity.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Starts a brand-new timer from timeRemaining, because the old one cancelled
                // itself. Example: with duration 30, pausing at 12400 ms left resumes a 12400 ms
                // timer, and the bar reappears at 12400 / 300 = 41.
                gifImageView.startAnimation();
                // Resume ProgressBar
                isPaused = false;
                // Both flags are cleared before the new timer exists, so its first tick is not
                // rejected.
                isCanceled = false;

                long currentDuration = timeRemaining; // Start from remaining time

                CountDownTimer exerciseTimer = new CountDownTimer(currentDuration, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration*10 gives a 0–100 value. For a 30 s exercise:
                            // 30000/300 = 100 at the start, 15000/300 = 50 halfway, and 14999/300
                            // truncates to 49.
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValue);
                            timeRemaining = millisUntilFinished; // Save remaining time
                        } else {
                            // Stops this timer once paused or cancelled; timeRemaining keeps the
                            // value from the last active tick.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                exerciseTimer.start();

                // The spoken cue is queued after the timer starts, so speech and the countdown run
                // together.
                if (sharedPref.getBoolean("voz", true)) {
                    String ttsWeitermachen = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ttsWeitermachen);
                }
            }

        });

        ImageView pause = (ImageView) view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String ttsPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ttsPause);
                }
                // Pause leaves isCanceled false, so the stored timeRemaining can be resumed with
                // continue.
                isPaused = true;
            }
        });

        ImageView atras = (ImageView) view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags make the running timer cancel itself at its next tick instead of
                // updating views of the fragment being replaced.
                isPaused = true; // Pause the current exercise
                isCanceled = true; // Cancel the current exercise
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejerc = ejercicio;
                    // The cue is the pausa string immediately followed by this exercise's name,
                    // with no separator added.
                    String ttsSalida = pausa + ejerc;
                    ttsManager.initQueue(ttsSalida);

                }
                // Back goes to P12. Forward and the natural end of the countdown both go to P13.
                Fragment newFragment = new P12();
                loadFragment(newFragment);
            }
        });

        ImageView fordward = (ImageView) view.findViewById(R.id.right);
        fordward.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true; // Pause the current exercise
                isCanceled = true; // Cancel the current exercise
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejercNext = ejercicioNext;
                    String ttsSalida = pausa + ejercNext;
                    ttsManager.initQueue(ttsSalida);

                }
                Fragment newFragment = new P13();
                loadFragment(newFragment);
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The 180-degree rotation anchors the fill at the opposite end as progress drops from 100
        // toward 0.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        // The listeners above read ttsManager only when clicked, after this line has already run.
        // They and onCountdownFinish all share this one instance.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed as an int and then widened to long: 30 seconds gives 30000 ms.
        long currentDuration = duration * 1000;

        // The first timer starts as soon as the view is built, with a 100 ms interval. It matches
        // the continue timer except that it starts from the full length.
        CountDownTimer exerciseTimer = new CountDownTimer(currentDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        exerciseTimer.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF plays while the fragment is started and stops in onStop.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the screen stops the countdown through isPaused. Nothing here clears the flag on
     * return, so the user must press continue.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true; // Pause the progress bar when the fragment is paused
    }

    /**
     * Reached only through a timer's onFinish. It resets the bar, whistles if enabled, announces
     * the next exercise, then replaces this fragment with P13.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String ejerc = ejercicioNext;
            String ttsSalida = pausa + ejerc;
            ttsManager.initQueue(ttsSalida);
        }
        Fragment newFragment = new P13();
        loadFragment(newFragment);
    }


    public void loadFragment(Fragment fragment) {
        // getActivity() returns null once the fragment is detached, so this must run while it is
        // attached. replace removes this fragment from content_main.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit runs the transaction asynchronously, and throws IllegalStateException if the
        // activity's state has already been saved.
        fragmentTransaction.commit();
    }
}
