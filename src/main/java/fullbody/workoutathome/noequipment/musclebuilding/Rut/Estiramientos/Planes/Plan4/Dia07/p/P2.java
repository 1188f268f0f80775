/*
 * Runs the prepare countdown shown before exercise 02 of Dia07, taking that exercise's name,
 * description, gif and video from static fields of Dia07. A CountDownTimer starts as soon as the
 * view is built, ticks every 100 ms to update a seconds label and a progress bar, and stores the
 * time left in timeRemaining. The pause, info, back and skip buttons and onPause raise isPaused or
 * isCanceled, and the next tick turns either flag into a cancel. Continue clears both flags and
 * starts a fresh timer from timeRemaining. Going back or forward replaces this fragment in
 * content_main through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.exercises.ExerciseFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.exercises.StretchStepTwoFragment;

/**
 * Countdown screen shown before the second exercise of this day. Back returns to ExerciseFragment;
 * skipping
 * ahead or letting the countdown end opens StretchStepTwoFragment.
 */
public class P2 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds, parsed from Dia07.timePause; it sets both the timer length
     * and the divisor for the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Only the timers' onTick reads isPaused and isCanceled, so setting either one stops a timer
     * at its next tick, up to 100 ms later, not at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, used by continue as the new starting time; it
     * stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name holds exercise 01's name, spoken when going back; the other fields describe
     * exercise 02.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    public P2() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia07.ejercicio01;
        ejercicioName = Dia07.ejercicio02;
        ejercicioDesc = Dia07.desc02;
        ejercicioGif = Dia07.gif02;
        ejercicioVideo = Dia07.video02;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicios = root.findViewById(R.id.ejer2);
        ejercicios.setImageResource(R.drawable.ic_ejercicios);
        ejercicios.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // A layout params height is in pixels, so this icon's size on screen depends on display
        // density.
        ejercicios.getLayoutParams().height = 100;

        // The click listener reads these locals, so the detail screen gets the values as they were
        // when the view was built.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout layoutEjercicias = root.findViewById(R.id.info);
        layoutEjercicias.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing keeps the countdown from finishing while the detail activity covers this
                // screen; the user resumes with continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia07.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains in the direction opposite to its normal fill.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // Each new view creates and initialises its own TTSManager, and every spoken cue on this
        // screen goes through its initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds: a timePause of "10" gives 10000 ms.
        final long initialDuration = duration * 1000;

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // voz defaults to true, so speech stays on unless the preference was stored as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String m = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(m);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer is needed because the earlier one cancelled itself on the tick that
                // saw the pause; this one starts from the last saved remaining time.
                long initialTime = timeRemaining;
                new CountDownTimer(initialTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration*10 gives the percent of the pause still left:
                            // with duration 10, 7500 ms left gives 7500/100 = 75.
                            final int progress2 = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress2);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        loadFragment(new StretchStepTwoFragment());
                    }
                }.start();
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags go up so a running timer cancels on its next tick and cannot load
                // StretchStepTwoFragment again after this screen is gone.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String m = ejercicio0Name;
                    ttsManager.initQueue(m);
                }
                loadFragment(new ExerciseFragment());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled stops the timer, so only this handler loads the next
                // fragment, not the timer's onFinish as well.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String m = ejercicioName;
                    ttsManager.initQueue(m);
                }
                loadFragment(new StretchStepTwoFragment());
            }
        });

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only isPaused is set, so timeRemaining keeps the value continue will restart
                // from.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String m = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(m);
                }
            }
        });

        new CountDownTimer(initialDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates: 9900 ms shows 9, and the last 999 ms show 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    final int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            // Runs only if no tick saw a pause or cancel first: whistle, then speak the next
            // exercise, then show StretchStepTwoFragment.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String m = ejercicioName;
                    ttsManager.initQueue(m);
                }
                // Clears the bar, since the last tick before finishing may have left a small
                // nonzero value.
                progressBar.setProgress(0);
                loadFragment(new StretchStepTwoFragment());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // gifImageView is assigned in onCreateView, which runs before onStart, so it is never null
        // here.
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
        // Leaving the screen counts as a pause, so the countdown does not move on to
        // StretchStepTwoFragment while it
        // is hidden.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so call this only while the fragment is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces whatever fragment fills content_main with the given one.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
