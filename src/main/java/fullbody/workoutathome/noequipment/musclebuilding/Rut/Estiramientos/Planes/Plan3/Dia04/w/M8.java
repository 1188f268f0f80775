package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia04.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia04.p.P9;

/**
 * One step of the day's exercise sequence: shows exercise 08 with a countdown, then moves on to P9
 * when the time runs out or Next is pressed. P8 is opened when Back is pressed.
 */
public class M8 extends Fragment {
    String gif, desc, ejercicio, ejercicioNext, video;

    private GifImageView gifImageView;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    /**
     * isPaused and isCanceled are read by every running timer on each tick. Setting either one
     * makes that timer cancel itself on its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left on the last timer that was not paused. The Start button resumes from this
     * value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia04.ejercicio08;
        desc = Dia04.desc08;
        gif = Dia04.gif08;
        video = Dia04.video08;

        ejercicioNext = Dia04.ejercicio09;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // BOTÖN INFO
        String finalEjercicio = ejercicio;
        String finalDesc = desc;
        String finalGif = gif;
        String finalVideo = video;

        ImageView ejer = root.findViewById(R.id.ejer8);
        ejer.setImageResource(R.drawable.ic_tool_8);

        // The height of 100 is in pixels, not dp, so the icon's size changes with screen density.
        ejer.getLayoutParams().height = 100;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(v -> {
            gifImageView.stopAnimation();
            isPaused = true;

            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", finalEjercicio);
            intent.putExtra("desc", finalDesc);
            intent.putExtra("gif", finalGif);
            intent.putExtra("video", finalVideo);
            startActivity(intent);
        });

        // BOTÖN START
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia04.timeSerie holds a whole number of seconds. It must parse as an int and be above
        // zero, because it is later used as a divisor.
        duration = Integer.parseInt(Dia04.timeSerie);

        ImageView start = root.findViewById(R.id.continuar);
        // Each press starts a new timer. An older timer stops only by cancelling itself on a tick
        // where it sees the pause flag, so the flags are cleared here just before the new one
        // starts.
        start.setOnClickListener(v -> {
            gifImageView.startAnimation();

            isPaused = false;
            isCanceled = false;

            // This is 0 if no tick has run yet.
            long millisInFuture = timeRemaining;
            new CountDownTimer(millisInFuture, 100) {
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // This gives the percentage left, because duration * 10 equals duration *
                        // 1000 / 100. For example, a 30 s serie with 15000 ms left gives 15000 /
                        // 300 = 50.
                        int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progressPercentage);
                        timeRemaining = millisUntilFinished;
                    } else {
                        cancel();
                    }
                }

                public void onFinish() {
                    onCountdownFinish();
                }
            }.start();

            // Voice prompts are on unless the "voz" preference has been set to false.
            if (sharedPref.getBoolean("voz", true)) {
                String ttsWeiter = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(ttsWeiter);
            }
        });

        // BOTÖN STOP
        ImageView stop = root.findViewById(R.id.pausa);
        stop.setOnClickListener(v -> {
            gifImageView.stopAnimation();

            if (sharedPref.getBoolean("voz", true)) {
                String ttsStop = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(ttsStop);
            }

            // The timer keeps running until its next tick, at most 100 ms later, where it sees
            // this flag and cancels itself.
            isPaused = true;
        });

        // BOTÖN BACK
        ImageView skip = root.findViewById(R.id.left);
        skip.setOnClickListener(v -> {
            isPaused = true;
            // Both flags are set before the fragment is replaced, so the running timer cancels
            // itself instead of calling onCountdownFinish.
            isCanceled = true; // Cancel the countdown

            if (sharedPref.getBoolean("voz", true)) {
                String ttsPausa = getResources().getString(R.string.pausa);
                String ttsCurrentEjercicio = ejercicio;   // Ejercicio actual

                ttsManager.initQueue(ttsPausa + ttsCurrentEjercicio);
            }
            // Back reloads P8.
            loadFragment(new P8());
        });

        // BUTTON NEXT
        ImageView next = root.findViewById(R.id.right);
        next.setOnClickListener(v -> {
            isPaused = true;
            isCanceled = true;

            if (sharedPref.getBoolean("voz", true)) {
                String ttsPausa = getResources().getString(R.string.pausa);
                String ttsNextEjercicio = ejercicioNext;

                ttsManager.initQueue(ttsPausa + ttsNextEjercicio);
            }
            // Next goes to P9, the same target as when the countdown finishes.
            loadFragment(new P9());
        });

        progressBar = root.findViewById(R.id.progressBar);

        // Turning the bar 180 degrees makes it shrink toward the opposite side as the remaining
        // percentage falls.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);

        // ttsManager is created before any timer starts, so the click handlers above can use it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first countdown starts as soon as the view is created and runs for the full serie.
        long millisInFuture = duration * 1000;
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressPercentage);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return root;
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

        // When the fragment is paused, the running timer cancels itself on its next tick. Pressing
        // Start resumes from timeRemaining.
        isPaused = true;
    }

    /**
     * This is only reached when a timer runs out without being paused or cancelled. It whistles if
     * "pito" is on, speaks the next exercise's name if "voz" is on, then opens P9.
     */
    private void onCountdownFinish() {
        // Countdown finished, go to the next fragment

        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String ttsPausa = getResources().getString(R.string.pausa);
            String ttsNextEjercicio = ejercicioNext;
            ttsManager.initQueue(ttsPausa + ttsNextEjercicio);
        }

        loadFragment(new P9());
    }

    /**
     * Replaces whatever is shown in R.id.content_main. The transaction is not added to the back
     * stack.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();

        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);

        // save the changes
        fragmentTransaction.commit();
    }
}
