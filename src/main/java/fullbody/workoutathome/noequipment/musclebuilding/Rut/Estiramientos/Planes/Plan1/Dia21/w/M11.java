/*
 * Shows one timed exercise from a fixed sequence and counts down its series length. onCreateView
 * reads the name, description, GIF, video and series length from static fields of Dia21, wires the
 * buttons and starts a first countdown at once. The timers and buttons cooperate only through
 * isPaused, isCanceled and timeRemaining. Pausing sets a flag, the running timer cancels itself on
 * its next tick, and play builds a new timer from the last saved remainder. At the end of the
 * countdown, or on an arrow press, optional whistle and speech prompts run and loadFragment
 * replaces this screen with a P11 or P12 fragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.p.P12;

public class M11 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * Set by the pause, info and arrow buttons and by onPause, and cleared only by play. No
     * handler stops a timer directly, so each timer polls this flag.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last processed tick. Play starts its new timer from this value,
     * which stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    String gif;
    String desc;
    String video;
    String ejercicio;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise data comes from static fields of Dia21, not fragment arguments. ejercicioNext
        // is the following exercise's name, spoken before moving on.
        ejercicio = Dia21.ejercicio11;
        desc = Dia21.desc11;
        gif = Dia21.gif11;
        video = Dia21.video11;
        ejercicioNext = Dia21.ejercicio12;

        TextView nombreEjer = view.findViewById(R.id.titulo);
        nombreEjer.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // These locals are captured by the info listener, which Java allows only for effectively
        // final locals. They hold the values read when the view was built.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView foto = view.findViewById(R.id.ejer11);
        foto.setImageResource(R.drawable.ic_tool_8);
        int newHeight = 100; // Nueva altura en píxeles
        ViewGroup.LayoutParams layoutParams = foto.getLayoutParams();
        layoutParams.height = newHeight;

        LinearLayout btn2 = view.findViewById(R.id.info);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);

                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // timeSerie must be an integer string of seconds. Integer.parseInt throws
        // NumberFormatException otherwise, before either timer exists.
        duration = Integer.parseInt(Dia21.timeSerie);

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags must be cleared before the new timer starts, or it would cancel
                // itself on its first tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resume from the saved time remaining
                long timeRemaining = M11.this.timeRemaining;
                // A fresh timer is built on each press, because the old one has cancelled itself.
                // It covers only the saved remainder, e.g. 12400 ms left after a pause.
                CountDownTimer countdown = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The flags take effect here, at the next tick. This is how pause, info,
                        // the arrows and onPause halt this timer.
                        if (isPaused || isCanceled) {
                            cancel(); // Stop the timer but keep timeRemaining
                            return;
                        }

                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        // Percent of the full length still left: with duration 30 the divisor is
                        // 300, so 15000 ms gives 50 and 30000 ms gives 100.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        M11.this.timeRemaining = millisUntilFinished; // Save remaining time
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countdown.start();

                if (sharedPref.getBoolean("voz", true)){
                    String txt = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(txt);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause prompt is queued before the flag is set. The timer itself only stops
                // at its next tick.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(txt);
                }
                isPaused = true;
                // Time remaining remains unchanged, so no need to cancel here
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags halts the current timer at its next tick before navigation.
                // Going back announces this exercise's own name, while going forward announces
                // ejercicioNext.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.pausa);
                    txt += ejercicio;
                    ttsManager.initQueue(txt);
                }
                loadFragment(new P11());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.pausa);
                    txt += ejercicioNext;
                    ttsManager.initQueue(txt);
                }
                loadFragment(new P12());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created here, before the first timer starts and before any listener can fire, since the
        // handlers and onCountdownFinish all queue speech through it.
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // Start the timer
        long millisInFuture = duration * 1000; // milliseconds
        long countDownInterval = 100; // milliseconds
        CountDownTimer countdown = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Stop the timer but keep timeRemaining
                    return;
                }

                textView.setText(String.valueOf(millisUntilFinished / 1000));

                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                // Written only after the flag check, so a tick that cancels never overwrites the
                // resume point.
                timeRemaining = millisUntilFinished; // Save remaining time
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        countdown.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. isPaused, set by onPause, stays true, so on return the countdown
        // waits for the play button.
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
        isPaused = true;
    }

    /**
     * Reached from either timer's onFinish. "pito" and "voz" both default to true, so the whistle
     * and announcement play unless stored as false, and then P12 loads.
     */
    private void onCountdownFinish() {
        // Handle end of countdown
        progressBar.setProgress(0); // Reset the progress bar

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(this.getContext());
        }
        if (sharedPref.getBoolean("voz", true)){
            String txt = getResources().getString(R.string.pausa);
            txt += ejercicioNext;
            ttsManager.initQueue(txt);
        }
        loadFragment(new P12());
    }

    public void loadFragment(Fragment nextFragment) {
        // Needs the fragment attached, as getActivity() is null otherwise. commit schedules the
        // replacement of content_main rather than running it at once.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, nextFragment);
        fragmentTransaction.commit();
    }
}
