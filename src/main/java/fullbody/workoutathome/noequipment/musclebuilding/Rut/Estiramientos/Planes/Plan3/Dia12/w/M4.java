/*
 * Shows the fourth exercise of the Dia12 day as a timed screen, with its title, animation, info
 * link and length taken from Dia12's static fields. A countdown created in onCreateView drives the
 * seconds text and the progress bar and keeps the milliseconds left in timeRemaining. The shared
 * flags isPaused and isCanceled make the next tick cancel whichever countdown is running; play
 * clears them and starts a new countdown from timeRemaining. Reaching zero, like the right button,
 * moves on to P5 through loadFragment, while left returns to P4.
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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia12.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia12.p.P5;

/**
 * Fourth-exercise screen; its neighbours are P4 behind it and P5 ahead of it.
 */
public class M4 extends Fragment {

    /**
     * Speech helper assigned near the end of onCreateView; the voz preference decides whether each
     * cue is queued.
     */
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Whole seconds from Dia12.timeSerie, shared by both countdowns for their percentage math.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Checked on every tick; once either flag is set, that countdown cancels itself. Only left and
     * right set isCanceled.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on each unpaused tick; play restarts from this value rather than from duration.
     */
    private long timeRemaining = 0;

    private SharedPreferences sharedPref;

    /**
     * Taken from Dia12's fourth-exercise fields; ejercicioNext is the fifth exercise's name.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia12.ejercicio04;
        desc = Dia12.desc04;
        gif = Dia12.gif04;
        video = Dia12.video04;
        ejercicioNext = Dia12.ejercicio05;

        final TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Final snapshots captured by the info listener.
        final String title2 = ejercicio;
        final String desc2 = desc;
        final String gif2 = gif;
        final String video2 = video;

        // The ejer4 view gets the ic_tool_8 icon, and its layout params are set to a 100-pixel
        // height.
        final ImageView immg = view.findViewById(R.id.ejer4);
        immg.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams imgp = immg.getLayoutParams();
        imgp.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening DetailActCls pauses the countdown; it waits for play afterwards.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", title2);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timeSeriess = Dia12.timeSerie;
        // A null or non-numeric timeSerie makes parseInt throw, and the view is not built.
        duration = Integer.parseInt(timeSeriess);

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Without clearing these, the new countdown's first tick would cancel it.
                isPaused = false;
                isCanceled = false;
                // Start the timer from the remaining time
                long remainingTime = timeRemaining;
                // Continues from timeRemaining with the same tick and finish code as the automatic
                // countdown.
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: with duration 20 the divisor is 200, so 5000 ms left gives
                            // 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Save the remaining time
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Ends this countdown; the last saved timeRemaining is kept for the
                            // next play.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // A resumed countdown that reaches zero also goes to P5.
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String text2 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text2);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text2 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text2);
                }
                // The countdown stops on its next tick after this flag is set.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the countdown from updating this screen after the screen has been
                // replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejercicio2 = ejercicio;
                    // The left cue names the current exercise, not the previous one.
                    ttsManager.initQueue(pausa + ejercicio2);
                }
                // Back goes to P4.
                Fragment fragment = new P4();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // The right cue names the fifth exercise, matching the finish announcement.
                    String ejercicio2 = ejercicioNext;
                    ttsManager.initQueue(pausa + ejercicio2);
                }
                Fragment fragment = new P5();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar, so it empties toward the other side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Assigned before any click can reach the listeners that use it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A timeSerie of "20" gives 20 * 1000 = 20000 ms.
        long millisInFuture = duration * 1000;
        // The automatic countdown, with a 100 ms interval.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Seconds are rounded down, so 19999 ms shows 19.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Save the remaining time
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
        // Only the animation resumes; the timer waits for play.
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
        // Any pause of the fragment halts the countdown at its next tick.
        isPaused = true;
    }

    /**
     * Runs at zero: it clears the bar, whistles if pito is on, and speaks pausa plus the fifth
     * exercise if voz is on (both default true), then loads P5.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String ejercicio2 = ejercicioNext;
            ttsManager.initQueue(pausa + ejercicio2);
        }

        Fragment fragment = new P5();
        loadFragment(fragment);
    }

    /**
     * Puts the given fragment in content_main of the host activity. This needs an attached
     * fragment for getActivity(), and commit() schedules the change rather than applying it at
     * once.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
