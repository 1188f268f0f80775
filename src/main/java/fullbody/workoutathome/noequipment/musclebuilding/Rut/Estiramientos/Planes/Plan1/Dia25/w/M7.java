/*
 * Reads ejercicio07, desc07, gif07 and video07 from Dia25's static fields into a screen with a
 * GIF, a seconds counter and a progress bar. Timing works by replacement rather than suspension.
 * Every countdown tick checks the shared isPaused and isCanceled flags and cancels its timer once
 * either is set, leaving the last remaining milliseconds in timeRemaining. The continuar button
 * clears both flags and starts a new timer from that stored value. The info, pausa, left and right
 * buttons and onPause all work only by setting these flags, and the first countdown starts at the
 * very end of onCreateView.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia25.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia25.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia25.pause.ExercisePauseEightFragment;

/**
 * Timed screen for the seventh exercise of this day. It counts down Dia25.timeSerie seconds, then
 * moves on to ExercisePauseEightFragment. Left opens P7 and right opens ExercisePauseEightFragment
 * early.
 */
public class M7 extends Fragment {

    /**
     * Set up near the end of onCreateView, before any listener can fire.
     */
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Full countdown length in seconds, from Dia25.timeSerie.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Any running countdown polls both flags and stops itself on the first tick where either is
     * true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last completed tick. It is 0 until one runs, and continuar resumes
     * from it.
     */
    private long timeRemaining = 0;

    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia25.ejercicio07;
        desc = Dia25.desc07;
        gif = Dia25.gif07;
        video = Dia25.video07;
        ejercicioNext = Dia25.ejercicio08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        String titu = ejercicio;
        String descText = desc;
        String gifUrl = gif;
        String videoUrl = video;

        // Highlights this exercise's slot, ejer7, with ic_tool_8 and a layout height of 100 px.
        ImageView ejer7 = view.findViewById(R.id.ejer7);
        ejer7.setImageResource(R.drawable.ic_tool_8);
        ejer7.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // isPaused is set before DetailActCls opens, so the countdown halts while details are
        // shown. continuar restarts it.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be a whole number above zero. Other text throws NumberFormatException in
        // parseInt, and zero would make the division by duration * 10 in onTick fail.
        duration = Integer.parseInt(Dia25.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Counts down from the stored timeRemaining rather than the full time. Pausing at
                // 21500 ms with duration 45 resumes at 21 on the counter and 47 on the bar.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // duration * 10 is one hundredth of the full time in ms, so the result
                        // falls from 100 toward 0. With duration 45 and 22500 ms left: 22500 / 450
                        // = 50.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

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

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Only the flag is set. The timer cancels at its next tick, and timeRemaining
                // keeps the previous tick's value.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags stops the running countdown before P7 is loaded, so it cannot
                // later fire onFinish and bring up ExercisePauseEightFragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    // This cue speaks the current exercise's name, while the right button speaks
                    // ejercicioNext.
                    ttsManager.initQueue(text + ejer);
                }
                loadFragment(new P7());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ejer = ejercicioNext;
                    ttsManager.initQueue(text + ejer);
                }
                loadFragment(new ExercisePauseEightFragment());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar so it empties toward the opposite end as progress
        // drops.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Listeners read this field only when tapped, so creating it after they are attached still
        // precedes any use.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Started only after progressBar and textView are assigned, because each tick updates
        // both.
        long timeMillis = duration * 1000;
        new CountDownTimer(timeMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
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
        // The GIF runs only while the fragment is started. onStop and onPause stop it.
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
        // The countdown stays halted after the screen returns and needs a tap on continuar.
        isPaused = true;
    }

    /**
     * Normal end of the exercise: optional whistle and voice cue (both on by default), then
     * ExercisePauseEightFragment
     * replaces this screen.
     */
    private void onCountdownFinish() {
        // Called only after a countdown ends without isPaused or isCanceled stopping it, so it
        // fires at most once per unbroken run.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getContext());
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String ejercicio = ejercicioNext;
            ttsManager.initQueue(text + ejercicio);
        }
        loadFragment(new ExercisePauseEightFragment());
    }

    /**
     * Puts the given fragment into content_main of the host activity in place of this one.
     * getActivity() must be non-null, so this works only while attached. commit() applies the
     * change asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }
}
