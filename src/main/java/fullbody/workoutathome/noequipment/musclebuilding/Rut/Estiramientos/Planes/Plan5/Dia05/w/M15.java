/*
 * Runs the last stretch of the day, exercise 15, with the same countdown scheme as the others: a
 * timer of Dia05.timeSerie seconds updates the text and progress bar, and it cancels itself on any
 * tick where isPaused or isCanceled is set, keeping timeRemaining for continue. With no following
 * exercise, the forward arrow is hidden, and when the count ends the fragment shows and speaks the
 * end string, then hands over to MFinal. The left arrow still returns to P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.w;

import android.annotation.SuppressLint;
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.fragments.MFinal;

public class M15 extends Fragment {
    private GifImageView gifImageView;
    /**
     * There is no next-exercise name here, because finishing leads to MFinal rather than to
     * another exercise.
     */
    String ejercicio, desc, gif, video;
    private TextView textView;
    /**
     * Seconds per set, and the scale factor for progress (duration * 10 milliseconds per percent).
     */
    private int duration;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by info, pause, the left arrow and onPause; cleared only by continue.
     */
    private boolean isPaused = false;
    /**
     * Only the left arrow sets this, so the running timer cannot reach the end step after leaving.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last unpaused tick; continue restarts from it.
     */
    private long timeRemaining = 0;

    @SuppressLint("MissingInflatedId")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia05.ejercicio15;
        desc = Dia05.desc15;
        gif = Dia05.gif15;
        video = Dia05.video15;

        TextView text = view.findViewById(R.id.titulo);
        text.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Final snapshots that the info listener puts into the detail Intent.
        final String titu = ejercicio, des = desc, g = gif, v = video;
        ImageView ejer = view.findViewById(R.id.ejer15);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // A height of 100 pixels.
        ejer.getLayoutParams().height = 100;
        LinearLayout button = view.findViewById(R.id.info);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // The detail screen pauses the countdown; after returning, the user must press
                // continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }

        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt requires timeSerie to be plain integer text, or it throws here.
        duration = Integer.parseInt(Dia05.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // For example, a 20 s set paused with 5,000 ms left resumes showing 5 and progress
                // 25 (5000 / 200).
                long timeToContinue = timeRemaining;
                new CountDownTimer(timeToContinue, 100) {
                    @SuppressLint("SetTextI18n")
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Integer division gives percent left; a duration of 20 means a
                            // divisor of 200, so 20,000 ms maps to 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A set flag is noticed on the next tick, and the timer cancels
                            // itself.
                            cancel();
                        }
                    }
                    @SuppressLint("SetTextI18n")
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The resume cue is spoken only when "voz" is on (default true).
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
                isPaused = true;
            }
        });

        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags are raised first so the current timer stops instead of finishing into
                // MFinal.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks this exercise's name on the way back to P15.
                    String text = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(text);
                }
                Fragment fragment = new P15();
                loadFragment(fragment);
            }
        });

        ImageView rightButton = view.findViewById(R.id.right);
        // Hidden because this is the last exercise, so no forward arrow listener is needed.
        rightButton.setVisibility(View.GONE);

        // These must exist before the timer starts, since its callbacks use them.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The set length in milliseconds, e.g. 20 s becomes 20,000.
        new CountDownTimer(duration * 1000, 100) {
            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            @SuppressLint("SetTextI18n")
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Animation only; a cancelled countdown waits for continue.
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
        // Going to the background pauses the countdown.
        isPaused = true;
    }

    /**
     * Final end step. Unlike the other exercises, it writes the end string into the timer text and
     * stops the GIF, then whistles if "pito" is on and speaks the end string if "voz" is on,
     * before loading MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.end);
            ttsManager.initQueue(text);
        }
        Fragment nextFragment = new MFinal();
        loadFragment(nextFragment);

    }

    /**
     * Replaces content_main without a back stack entry. getActivity() must be non-null when a
     * timer finishes.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
