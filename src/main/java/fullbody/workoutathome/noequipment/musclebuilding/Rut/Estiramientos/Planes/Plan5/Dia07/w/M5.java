/*
 * Runs one timed exercise step of the Dia07 routine. onCreateView reads the step's name,
 * description, GIF, video and the day's series length from static fields on Dia07, then starts a
 * countdown that refreshes the timer text and progress bar every 100 ms. The isPaused and
 * isCanceled flags are shared by the click handlers, the lifecycle callbacks and whichever timer
 * is running; once either flag is set, that timer cancels itself on its next tick. timeRemaining
 * lets the resume button start a fresh timer from where the old one stopped. On completion,
 * onCountdownFinish optionally whistles and speaks the next exercise, then swaps in P6 through
 * loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.pause.PauseFragment5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.p.P6;

/**
 * Timed screen for the fifth exercise of this day. It counts down, shows a looping GIF, and moves
 * on to P6 when the time runs out or the right arrow is tapped. The left arrow goes to
 * PauseFragment5.
 */
public class M5 extends Fragment {
    /**
     * Series length in seconds, parsed from Dia07.timeSerie. It sets the first timer's span
     * (duration * 1000 ms) and is the progress divisor, so it must be nonzero.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Stop flags polled by every running timer. isPaused alone halts ticks until the user resumes;
     * isCanceled is also set whenever the fragment is about to be replaced.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick. Resume builds its new timer from this value,
     * so it stays 0 until the first tick lands.
     */
    private long timeRemaining = 0;

    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio,container, false);

        // Step data comes from static fields on Dia07 rather than from fragment arguments, so
        // Dia07 must have filled them before this fragment is created. ejercicioNext is used only
        // in the spoken cues.
        ejercicio = Dia07.ejercicio05;
        desc = Dia07.desc05;
        gif = Dia07.gif05;
        video = Dia07.video05;
        ejercicioNext = Dia07.ejercicio06;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        // The height is in pixels. It is set before the view is attached, so the first layout pass
        // applies it.
        ImageView img = (ImageView) view.findViewById(R.id.ejer5);
        img.setImageResource(R.drawable.ic_tool_8);
        img.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Opening the details screen pauses the countdown but nothing here resumes it; the user
        // has to tap the resume button after coming back.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent goInfo = new Intent(getContext(), DetailActCls.class);

                goInfo.putExtra("titulo", ejercicio);
                goInfo.putExtra("desc", desc);
                goInfo.putExtra("gif", gif);
                goInfo.putExtra("video", video);
                startActivity(goInfo);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException unless timeSerie is a plain integer string.
        duration = Integer.parseInt(Dia07.timeSerie);

        ImageView exerciseResume = view.findViewById(R.id.continuar);
        exerciseResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer is built instead of restarting the old one, which cancelled itself
                // on the tick after a flag was set. The new timer continues from the last saved
                // timeRemaining.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long second = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(second));
                            // Remaining time as a share of the full series. With duration 30,
                            // 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelling from inside onTick is how a pause takes effect, so it
                            // lands within one 100 ms tick of the flag being set.
                            cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });

        ImageView exercisePause = view.findViewById(R.id.pausa);
        exercisePause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                // Pause only sets the flag. The running timer notices it on its next tick and
                // cancels itself, and timeRemaining keeps the last value shown.
                isPaused = true;
            }
        });

        ImageView rigth = view.findViewById(R.id.left);
        rigth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the swap, so the running timer cancels itself on its
                // next tick rather than counting on after this fragment is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pause + ejercicio);
                }

                loadFragment(new PauseFragment5());
            }
        });

        ImageView nextExercise = view.findViewById(R.id.right);
        nextExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pause + ejercicioNext);
                }

                loadFragment(new P6());
            }
        });

        // These are assigned before the first timer starts because every tick writes to textView
        // and progressBar, and onCountdownFinish speaks through ttsManager.
        progressBar = view.findViewById(R.id.progressBar);
        // A 180 degree rotation mirrors the bar, so as progress falls toward 0 it empties from the
        // opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first run covers the whole series. For example, 30 s becomes 30000 ms, ticking every
        // 100 ms.
        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    long sec = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(sec));
                    int progress = (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else{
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
        // Leaving the screen, including for the details activity, sets the pause flag so the
        // countdown stops. onStart restarts only the animation, not the timer.
        isPaused = true;
    }

    /**
     * Called when a timer completes. It resets the bar, whistles unless "pito" is false and speaks
     * the next exercise unless "voz" is false (both default to on), then moves to P6.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pause + ejercicioNext);
        }

        loadFragment(new P6());
    }

    /**
     * Puts the given fragment into content_main of the host activity without adding to the back
     * stack. The fragment must still be attached, because getActivity() is used directly.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
