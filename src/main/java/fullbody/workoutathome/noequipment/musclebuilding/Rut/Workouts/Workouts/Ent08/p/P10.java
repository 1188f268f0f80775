/*
 * Runs the rest countdown before Ent08's tenth exercise. It reads the name, description, GIF and
 * video of that exercise, and the previous exercise's name, from static fields of Ent08Activity.
 * Each tick writes the seconds left, the bar position and timeRemaining, but only while isPaused
 * and isCanceled are both false; otherwise the timer cancels itself. Pause, info and onPause set
 * isPaused. Back and skip set both flags and switch to M9 or M10, and continue clears them and
 * builds a new timer from timeRemaining. When any timer runs out, M10 replaces this fragment in
 * content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.Ent08Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.w.M9;

/**
 * Countdown before ejercicio10 starts, driven by Ent08Activity.timePause. Back leads to M9 and
 * skip, or the end of the countdown, leads to M10.
 */
public class P10 extends Fragment {

    /**
     * Pause length in seconds from Ent08Activity.timePause, kept to turn milliseconds left into a
     * progress value of 0 to 100.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false; // Initialize isPaused to false
    /**
     * Set by back and skip so that a timer still running after the switch cancels itself instead
     * of loading M10; continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran with both flags clear; continue resumes from
     * here, and it stays 0 until the first active tick.
     */
    private long timeRemaining = 0;

    /**
     * Filled from Ent08Activity when the view is built; ejercicio0Name holds exercise 09's name,
     * which is spoken when going back.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Ent08Activity.ejercicio09;
        ejercicioName = Ent08Activity.ejercicio10;
        ejercicioDesc = Ent08Activity.desc10;
        ejercicioGif = Ent08Activity.gif10;
        ejercicioVideo = Ent08Activity.video10;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        // Highlights the tenth entry of the exercise row: ejer10 gets ic_ejercicios tinted with
        // color_rojo_dark and a height of 100 pixels.
        ImageView imageView = view.findViewById(R.id.ejer10);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height=100;
        // Copies captured by the info listener, holding the values as they were when the view was
        // built.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Showing details also stops the countdown, which then waits for continue.
                gifImageView.stopAnimation();
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A timePause that is not a whole number makes parseInt throw NumberFormatException here,
        // before any timer starts.
        duration = Integer.parseInt(Ent08Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is drawn turned 180 degrees while its progress falls toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Initialised before the listeners and timers that queue speech on it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, computed as int and then widened; 45 s becomes 45000.
        long totalTimeMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true; // Pause the countdown
                // "voz" reads as true when it was never saved, so the spoken prompt is on by
                // default.
                if (sharedPref.getBoolean("voz", true)) {
                    String enter = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(enter);
                }
            }
        });

        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Speaks exercise 09's name if voice is on, then M9 replaces this screen.
                loadFragment(new M9());
            }
        });
        ImageView skip = view.findViewById(R.id.right);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Skipping speaks the upcoming exercise name and loads M10 at once.
                loadFragment(new M10());
            }
        });
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Resume the countdown
                // Resume countdown from remaining time
                long remainingTime = timeRemaining;
                // A new timer is needed because the old one cancelled itself on the tick after the
                // pause; this one uses the same tick logic.
                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Check if paused or canceled
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same scale as the first timer: with duration 20, 5000 ms left gives
                            // 5000 / 200 = 25, and the full 20000 ms gives 100.
                            int p = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(p);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // If paused or canceled, cancel the countdown timer
                            cancel();
                        }
                    }


                    // A resumed countdown goes straight to M10 without the whistle or the spoken
                    // name.
                    public void onFinish() {
                        M10 coun = new M10();
                        loadFragment(coun);
                    }
                };
                countDownTimer.start();
            }
        });

        // Started from onCreateView, so the countdown begins as soon as the view is built.
        CountDownTimer countDownTimer = new CountDownTimer(totalTimeMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Check if paused or canceled
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int p = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(p);
                    // Recording the value here is what lets continue resume; a tick that cancels
                    // leaves the previous value in place.
                    timeRemaining = millisUntilFinished;
                } else {
                    // If paused or canceled, cancel the countdown timer
                    cancel();
                }
            }


            public void onFinish() {
                // The whistle plays if "pito" is on, the next exercise name is spoken if "voz" is
                // on, the bar is set to 0, and then M10 loads.
                if(sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                M10 countSimple = new M10();
                loadFragment(countSimple);
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF plays only while the fragment is started.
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
        // Coming back after onPause shows the countdown stopped until continue is pressed.
        isPaused = true; // Set isPaused to true when the fragment is paused
    }

    /**
     * Swaps the fragment in content_main with a plain replace and commit, without a back stack
     * entry.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
