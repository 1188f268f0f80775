/*
 * Shows a timed rest screen before the stretch stored in CoolEnt02's seventh slots, with its
 * title, GIF, countdown text and progress bar, then hands the screen over to the M6 fragment.
 * onCreateView reads the exercise data and pause length from static CoolEnt02 fields, wires five
 * click areas and starts a countdown. The ticks and the listeners share the isPaused, isCanceled
 * and timeRemaining fields. A tick that sees either flag set cancels its own timer, so pausing
 * means setting a flag and resuming means building a new timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.CoolEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est02.w.M6;

public class P6 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds, parsed from CoolEnt02.timePause; it sets both the first
     * timer's length and the progress bar divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Checked by every tick; set by the pause, info and arrow clicks and by onPause, and cleared
     * only by the continue button.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, so a running timer stops before the fragment is replaced; the
     * continue button clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time in milliseconds recorded by a tick; the continue button starts its new
     * timer from this value, so it stays 0 until a tick has run.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name takes the fifth exercise name and is spoken only when the left arrow goes
        // back to M5; the other four fields describe the exercise shown here.
        ejercicio0Name = CoolEnt02.ejercicio05;
        ejercicioName = CoolEnt02.ejercicio06;
        ejercicioDesc = CoolEnt02.desc06;
        ejercicioGif =  CoolEnt02.gif06;
        ejercicioVideo = CoolEnt02.video06;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF named by CoolEnt02.gif06 into the GifImageView, whose animation the
        // lifecycle methods below start and stop.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageViewInfo = view.findViewById(R.id.ejer6);
        imageViewInfo.setImageResource(R.drawable.ic_ejercicios);
        imageViewInfo.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Sets a fixed height of 100 pixels directly on the existing layout params.
        imageViewInfo.getLayoutParams().height = 100;

        // Copies the exercise data into final locals, so the info listener sends the values held
        // when the view was created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        // Opening the detail screen stops the GIF and sets isPaused, so the countdown cancels on
        // its next tick and waits for the continue button.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        TextView textView0 = view.findViewById(R.id.textPausa);
        textView0.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(CoolEnt02.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it shrink toward the opposite end as the remaining
        // time falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a timePause of 15 gives 15000 ms for the first countdown.
        long durationInMillis = duration * 1000;

        ImageView imageViewPausa = view.findViewById(R.id.pausa);
        // Pause only sets the flag and stops the GIF, and the timer cancels itself on its next
        // tick; the spoken cue plays when "voz" is on or unset.
        imageViewPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView imageViewLeft = view.findViewById(R.id.left);
        // Back arrow: both flags stop the running timer at its next tick, the previous exercise
        // name is spoken if voice is enabled, and M5 replaces this fragment.
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M5());
            }
        });

        ImageView imageViewRight = view.findViewById(R.id.right);
        // Forward arrow ends the pause early and goes straight to M6, speaking the upcoming
        // exercise name.
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M6());
            }
        });

        ImageView imageViewContinue = view.findViewById(R.id.continuar);
        // Resume builds a new timer from timeRemaining because the old one has cancelled itself;
        // the flags are cleared first so the new ticks are not cancelled at once.
        imageViewContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Progress is the remaining time as a share of the full pause: with
                            // duration 15 the divisor is 150, so 9000 ms left gives 60 and the
                            // full 15000 ms gives 100.
                            int progressBarValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressBarValue);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // Unlike the first timer, a resumed timer that finishes plays no whistle or
                    // voice cue and only moves to M6.
                    public void onFinish() {
                        loadFragment(new M6());
                    }
                };
                countDownTimer.start();
            }
        });

        // First countdown over the full pause, ticking every 100 ms; while neither flag is set,
        // each tick updates the seconds text, the bar and timeRemaining.
        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division shows whole seconds rounded down, so 9950 ms reads 9.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressBarValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressBarValue);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            // At the end, the whistle plays when "pito" is on or unset and the next exercise name
            // is spoken when "voz" is on or unset; then the bar is emptied and M6 takes over.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        };
        countDownTimer.start();

        return view;
    }

    /**
     * Restarts the GIF animation each time the fragment becomes visible; the timer flags are left
     * as they are.
     */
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

    /**
     * Leaving the screen sets isPaused so the running timer cancels itself on its next tick; after
     * returning, only the continue button resumes the count.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever is in the host activity's content_main container with the given fragment;
     * getActivity() must return the attached activity when this runs.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
