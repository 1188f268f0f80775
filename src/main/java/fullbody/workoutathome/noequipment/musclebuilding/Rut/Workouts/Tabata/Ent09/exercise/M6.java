/*
 * Runs the sixth timed exercise of the Tabata 09 sequence, taking its name, description, gif and
 * video from Tabata09Act and naming the seventh as next. A CountDownTimer ticking every 100 ms
 * updates the seconds label and progress bar and saves the time left. Pausing only raises a flag,
 * which makes the running timer cancel itself on its next tick, and continuing starts a new timer
 * from the saved time. On time-out or either arrow, the fragment optionally speaks what follows
 * and replaces itself in content_main with a pause fragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent09.exercise;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent09.Tabata09Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent09.pause.TabataPauseFragment6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent09.pause.TabataPauseFragment;

public class M6 extends Fragment {
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    String ejercicio, ejercicioNext, desc, gif, video;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Every tick of whichever timer is running reads both flags; if either is true, that timer
     * cancels itself instead of updating the view.
     */
    private boolean isPaused = false; // Indicador de pausa
    private boolean isCanceled = false; // Indicador de cancelación
    /**
     * Milliseconds left at the last active tick; the continue button starts its timer from here,
     * so it stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata, container, false);

        // Slot 06 is this screen and the following name comes from slot 07, so moving this
        // exercise means changing both indexes and the fragments loaded below.
        ejercicio = Tabata09Act.ejercicio06;
        desc = Tabata09Act.desc06;
        gif = Tabata09Act.gif06;
        video = Tabata09Act.video06;
        ejercicioNext = Tabata09Act.ejercicio07;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // Highlights this exercise's position: ejer6 gets the ic_tool_8 image, and its existing
        // layout params get a height of 100 pixels before the first layout.
        ImageView heart6 = view.findViewById(R.id.ejer6);
        heart6.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams6 = heart6.getLayoutParams();
        layoutParams6.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening details halts the gif and raises the pause flag, so the countdown stops
                // on its next tick and stays stopped until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true; // Indicador de pausa
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be an integer string of seconds above zero: parseInt throws on anything
        // else, and the progress formula divides by duration * 10.
        duration = Integer.parseInt(Tabata09Act.timeSerie);

        ImageView boton = view.findViewById(R.id.continuar);
        boton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false; // Indicador de pausa
                isCanceled = false;
                // The new timer counts down only what was left; e.g. paused at 7400 ms, it starts
                // from 7400 and the label reads 7.
                final long timeRemaining = M6.this.timeRemaining;
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long secondsUntilFinished = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(secondsUntilFinished));
                            // Percent of time left: for duration 20 the divisor is 200, so 20000
                            // ms gives 100 and 5000 ms gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            M6.this.timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // voz and pito default to true, so speech and whistle stay on unless stored as
                // false.
                if (sharedPref.getBoolean("voz", true)){
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });

        ImageView boton2 = view.findViewById(R.id.pausa);
        boton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)){
                    String pausa1 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa1);
                }
                // Only the flag changes here; the timer sees it on its next tick, about 100 ms
                // later at most, and cancels with timeRemaining left at its last active value.
                isPaused = true; // Indicador de pausa
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags makes the current timer cancel on its next tick, so it cannot
                // reach onCountdownFinish and load another fragment after this one is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String pausa4 = getResources().getString(R.string.pausa);
                    String ejercicio3 = ejercicio;
                    String info = pausa4 + ejercicio3;
                    ttsManager.initQueue(info);
                }

                // Going back opens TabataPauseFragment6; going forward and time-out both open
                // TabataPauseFragment.
                loadFragment(new TabataPauseFragment6());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String pausa5 = getResources().getString(R.string.pausa);
                    String ejercicio4 = ejercicioNext;
                    String info2 = pausa5 + ejercicio4;
                    ttsManager.initQueue(info2);
                }

                loadFragment(new TabataPauseFragment());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar empties from the other side as progress falls from 100 to
        // 0.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Ticks write to textView and progressBar and the handlers use ttsManager, so all three
        // are assigned before the first timer starts and before the view is returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationInMilliseconds = duration * 1000; // Convert seconds to milliseconds
        new CountDownTimer(durationInMilliseconds, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long secondsUntilFinished = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(secondsUntilFinished));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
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
        // Leaving the screen stops the countdown through the flag. Coming back does not resume it:
        // onStart restarts only the gif, and only the continue button starts a timer.
        isPaused = true;
    }

    /**
     * End path for both the first and the resumed timers: empties the bar, whistles if pito is on,
     * speaks the pausa text plus the next name if voz is on, then moves to the pause screen.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pausa3 = getResources().getString(R.string.pausa);
            String ejercicio2 = ejercicioNext;
            String info2 = pausa3 + ejercicio2;
            ttsManager.initQueue(info2);
        }

        loadFragment(new TabataPauseFragment());
    }

    /**
     * Swaps content_main to the given fragment without a back-stack entry; getActivity is called
     * directly, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
