/*
 * Runs the timed countdown for the ninth exercise of the WaEnt01 routine. onCreateView copies the
 * exercise's name, description, GIF and video from static WaEnt01 fields, wires the buttons and
 * starts a timer of WaEnt01.timeSerie seconds. Click listeners and timer callbacks share isPaused,
 * isCanceled and timeRemaining: pause only sets a flag that the next tick acts on, and continuar
 * starts a new timer from the saved remainder. On finish, onCountdownFinish whistles, announces
 * exercise 10 and loads a new P10; the left arrow loads P9, and the right arrow loads P10 without
 * waiting.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.countdown;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.WaEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.p.P9;

public class M9 extends Fragment {

    /**
     * Default app preferences; "voz" and "pito" default to true when never set.
     */
    private SharedPreferences sharedPref;
    /**
     * Seconds per exercise from WaEnt01.timeSerie; parseInt throws NumberFormatException on text
     * that is not an integer.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;

    /**
     * Shared stop signal for every timer this fragment starts; only continuar clears it, and a
     * timer acts on it at its next 100 ms tick rather than at once.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused by the arrow buttons before the screen is replaced, so a leftover
     * timer cancels itself.
     */
    private boolean isCanceled = false;

    /**
     * Last remaining time seen by an unpaused tick, in ms; it is the length of the timer continuar
     * builds and is 0 before any tick.
     */
    private long timeRemaining = 0;

    /**
     * Entries 09 from WaEnt01 plus the name of exercise 10 in ejercicioNext.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = WaEnt01.ejercicio09;
        desc = WaEnt01.desc09;
        gif = WaEnt01.gif09;
        video = WaEnt01.video09;
        ejercicioNext = WaEnt01.ejercicio10;

        TextView exerciseTextView = vista.findViewById(R.id.titulo);
        exerciseTextView.setText(ejercicio);

        gifImageView = vista.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copied into effectively final locals so the info listener can capture them.
        String titu =  ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejer9 = vista.findViewById(R.id.ejer9);
        ejer9.setImageResource(R.drawable.ic_tool_8);
        // The height assignment is in pixels.
        ejer9.getLayoutParams().height = 100;

        LinearLayout info = vista.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Stops the GIF and pauses before opening the detail screen; the countdown resumes
                // only through continuar.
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
        duration = Integer.parseInt(WaEnt01.timeSerie);



        // Initialize the TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        ImageView continuar = vista.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing both flags first keeps the new timer's own ticks from cancelling it
                // straight away.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resume the countdown timer
                long resumeTime = timeRemaining;

                // Example: with 8,300 ms saved, the new timer runs 8,300 ms and rewrites
                // timeRemaining on each tick. Older timers are not cancelled here.
                CountDownTimer  countDownTimer =   new CountDownTimer(resumeTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the whole exercise left: with duration 40 and 10,000 ms
                            // left, 10000 / 400 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // save the time remaining
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }

                };
                countDownTimer.start();

                // Queued after start() so speaking does not delay the countdown.
                if (sharedPref.getBoolean("voz", true)) {
                    String content = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(content);
                }
            }
        });

        ImageView pausa = vista.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String content = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(content);
                }
                isPaused = true;
            }
        });

        ImageView left = vista.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String spokenText = text + ejercicio;
                    ttsManager.initQueue(spokenText);
                }
                // Announces the pausa text with the current exercise's name and shows a new P9.
                loadFragment(new P9());
            }
        });

        ImageView right = vista.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String spokenText = text + ejercicioNext;
                    ttsManager.initQueue(spokenText);
                }
                // Same announcement as on finish, minus the whistle, then a new P10.
                loadFragment(new P10());
            }
        });

        progressBar = vista.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the bar shrinks from the opposite end as the value drops.
        progressBar.setRotation(180);
        // Initialize the TextView from the layout
        textView = vista.findViewById(R.id.timer);

        // Countdown timer codes
        long time = duration * 1000;
        // Initial timer over duration * 1000 ms, e.g. 45 s gives 45,000 ms; its ticks follow the
        // same rules as the continuar timer.
        CountDownTimer timer = new CountDownTimer(time, 100) {
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // save the time remaining
                } else {
                    cancel();
                }

            }

            public void onFinish() {
                onCountdownFinish();
            }

        };
        timer.start();

        return vista;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Safe to use gifImageView here because onCreateView assigns it before onStart runs.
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

        // Any interruption of the screen pauses the countdown until the user presses continuar.
        isPaused = true;
    }

    /**
     * Shared end step for both timers: empties the bar, plays the whistle and speaks the next name
     * when enabled, then shows a new P10.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String spokenText = text + ejercicioNext;
            ttsManager.initQueue(spokenText);
        }

        loadFragment(new P10());
    }

    /**
     * Swaps the fragment in R.id.content_main without a back-stack entry; needs an attached
     * fragment since getActivity() is used directly.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
