/*
 * Runs the session's first exercise as a countdown. It shows exercise 01's name and GIF and counts
 * down timeSerie seconds on a text view and a reversed progress bar. At the end it whistles,
 * announces the next exercise by text-to-speech and swaps itself for P2 in the host's
 * content_main. The isPaused and isCanceled flags are shared by the buttons, the lifecycle
 * callbacks and every running timer: a timer that sees either flag set cancels itself, and
 * Continuar starts a fresh timer from timeRemaining. The voz and pito settings in default shared
 * preferences gate the speech and the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.p.P2;

import static fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.Dia10.*;

public class M1 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Set length in seconds, parsed from timeSerie; it also forms the divisor for the progress
     * value.
     */
    private int duration;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while neither flag was set; Continuar resumes
     * from this value.
     */
    private long timeRemaining = 0;

    String ejercicio, desc, gif, video,ejercicioNext;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // M1 always shows exercise 01 and names exercise 02 as the next one.
        ejercicio = ejercicio01;desc = desc01;gif = gif01;video = video01; ejercicioNext=ejercicio02;
        TextView tituloView = view.findViewById(R.id.titulo);tituloView.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);Glide.with(this).load(gif).into(gifImageView);

        // Local copies that the info listener below captures.
        String titulo=ejercicio, descr=desc, gifUrl=gif, videoUrl=video;
        ImageView imageView1;
        imageView1=view.findViewById(R.id.ejer1);
        imageView1.setImageResource(R.drawable.ic_tool_8);
        imageView1.getLayoutParams().height = 100;
        imageView1.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details pauses the countdown; the user resumes it with Continuar
                // after coming back.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descr);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must hold a whole number of seconds, otherwise parseInt throws
        // NumberFormatException.
        duration = Integer.parseInt(timeSerie);

        ImageView play_continuar = view.findViewById(R.id.continuar);
        play_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long startTime = timeRemaining;
                // Starts a new timer from the saved remainder; the earlier timer cancelled itself
                // on the tick where it saw isPaused.
                new CountDownTimer(startTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // Progress falls from 100 to 0: with duration 30 the divisor is 300,
                            // so 30000 ms gives 100 and 15000 ms gives 50.
                            int progress = (int)(millisUntilFinished /(duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if(sharedPref.getBoolean("voz", true)){String text= getResources().getString(R.string.sn_weiter);ttsManager.initQueue(text);}
            }
        });

        ImageView play_pausa = view.findViewById(R.id.pausa);
        play_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)){String text= getResources().getString(R.string.sn_pause);ttsManager.initQueue(text);}
                isPaused = true;
            }
        });

        // The left control is a second pause button and behaves exactly like pausa.
        ImageView play_pausa_02 = view.findViewById(R.id.left);
        play_pausa_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)){String text= getResources().getString(R.string.sn_pause);ttsManager.initQueue(text);}
                isPaused = true;
            }
        });

        ImageView next_button = view.findViewById(R.id.right);
        next_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the running timer stops on its next tick instead of
                // updating views that are being replaced.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){String text= getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text + ejercicioNext);}
                loadFragment(new P2());
            }
        });

        progressBar= view.findViewById(R.id.progressBar);
        // Turned 180 degrees, the bar drains from the opposite side as progress drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created after the listeners are registered, which only touch ttsManager when clicked.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds to milliseconds, e.g. 30 becomes 30000; the int product is widened to long only
        // after the multiplication.
        long totalTime = duration * 1000;
        new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished /(duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts when the fragment becomes visible, but the countdown does not; only
        // Continuar restarts it.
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
        // Leaving the foreground pauses the countdown, which stays paused until the user presses
        // Continuar.
        isPaused = true;
    }
    /**
     * Shared end step for the first timer and any resumed one. It empties the bar, optionally
     * whistles, announces the pausa text followed by the next exercise name, then moves on to P2.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if(sharedPref.getBoolean("pito", true)){SoundPool.playWhistle(getContext());}
        if(sharedPref.getBoolean("voz", true)){String text= getResources().getString(R.string.pausa); ttsManager.initQueue(text + ejercicioNext);}
        loadFragment(new P2());
    }
    public void loadFragment(Fragment fragment) {
        // Uses the host activity's fragment manager, so P2 replaces this fragment in the same
        // content_main container.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
