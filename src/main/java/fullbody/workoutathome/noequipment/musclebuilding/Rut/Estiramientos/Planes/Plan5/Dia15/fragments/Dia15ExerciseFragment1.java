/*
 * Runs the first exercise of the day: it shows the exercise name and animated preview from Dia15's
 * static fields, then counts down the shared series time with a progress bar and timer text.
 * Pause, the left arrow, the details screen and the fragment's own onPause only set isPaused, and
 * a tick that finds a flag set cancels its timer. The continue button then starts a fresh timer
 * from the last timeRemaining. When the countdown ends or the next button is pressed, optional
 * whistle and spoken cues play and P2 replaces this fragment in the host's R.id.content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.fragments;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.p.P2;

/**
 * First exercise of the day. It runs a countdown of Dia15.timeSerie seconds and then replaces
 * itself with P2.
 */
public class Dia15ExerciseFragment1 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Every timer this fragment creates reads these flags: a tick that finds either one set
     * cancels its timer, and that is how pausing, skipping and leaving stop the count.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    String ejercicio, desc, gif, video, ejercicioNext;
    private int duration;
    /**
     * Holds the milliseconds left at the last unpaused tick. The continue button starts its new
     * timer from this value, so resuming picks up where the count stopped; it stays 0 until the
     * first tick runs.
     */
    private long timeRemaining=0;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia15.ejercicio01;
        desc = Dia15.desc01;
        gif = Dia15.gif01;
        video = Dia15.video01;
        ejercicioNext = Dia15.ejercicio02;

        TextView text = v.findViewById(R.id.titulo);
        text.setText(ejercicio);
        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // These final copies let the click listener below capture the exercise data for the
        // details screen.
        final String titu = ejercicio;
        final String des = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        final ImageView img01 = v.findViewById(R.id.ejer1);
        img01.setImageResource(R.drawable.ic_tool_8);
        img01.getLayoutParams().height = 100;
        img01.getLayoutParams().height = 100;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details screen pauses both the preview and the count; after coming
                // back, the user resumes with the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The series time is a string in seconds; if it is not a whole number, parseInt throws
        // NumberFormatException while the view is being built.
        duration = Integer.parseInt(Dia15.timeSerie);
        ImageView buttonActiv = v.findViewById(R.id.continuar);
        buttonActiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Each press creates a new timer from the remaining time with a 100 ms tick. Both
                // flags are cleared first so this timer does not cancel itself on its first tick.
                CountDownTimer countdownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the share of time remaining, in percent. With a 30 s
                            // series the divisor is 300, so 15000 ms left gives 50, and the value
                            // falls toward 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countdownTimer.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String siguiente = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(siguiente);
                }
            }
        });

        ImageView buttonPause = v.findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sneka = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sneka);
                }
                isPaused = true;
            }
        });

        // The left arrow does not go back to an earlier exercise; it pauses exactly like the pause
        // button.
        ImageView buttonBefore = v.findViewById(R.id.left);
        buttonBefore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sneka = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sneka);
                }
                isPaused = true;
            }
        });
        ImageView buttonNext = v.findViewById(R.id.right);
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the running timer cancel itself on its next tick
                // instead of counting on after this fragment is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejerNext = ejercicioNext;
                    ttsManager.initQueue(pausa + ejerNext);
                }
                loadFragment(new P2());
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar drains from the opposite end as its value falls.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);
        // The click listeners above use ttsManager, progressBar and textView only when a click
        // happens, and all three are assigned here before the view is returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first run starts as soon as the view is built, counting duration seconds converted
        // to milliseconds, with no user action needed.
        CountDownTimer countdownTimer = new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        countdownTimer.start();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the preview restarts when the fragment becomes visible again; the countdown stays
        // paused until the continue button is pressed.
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
        // Leaving the foreground pauses the count, so time does not run out while the user is
        // away.
        isPaused = true;
    }

    /**
     * Ends the exercise. The bar is set to 0 because the last tick can leave it above zero. The
     * whistle and the spoken pause plus the next exercise's name follow the pito and voz
     * preferences, both on by default. Then P2 takes this fragment's place.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String ejerNext = ejercicioNext;
            ttsManager.initQueue(pausa + ejerNext);
        }
        loadFragment(new P2());
    }
    public void loadFragment(Fragment fragment) {
        // This uses the host activity's fragment manager and the same R.id.content_main container,
        // so the new fragment replaces this one instead of nesting inside it.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
