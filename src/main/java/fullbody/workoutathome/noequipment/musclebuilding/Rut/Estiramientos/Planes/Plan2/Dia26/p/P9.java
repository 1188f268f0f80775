/*
 * Drives the pause screen before exercise nine of Dia26. It takes that exercise's name,
 * description, GIF and video from Dia26's static fields, marks the ninth icon, and counts down
 * Dia26.timePause seconds before speaking the name and replacing itself with M9. Every listener
 * and both timers share isPaused, isCanceled and timeRemaining. A timer updates the label and bar
 * only while both flags are false, records the milliseconds left on each such tick, and cancels
 * itself otherwise. The continue button clears the flags and starts a new timer from
 * timeRemaining, while left and right leave at once for M8 or M9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.w.M9;

public class P9 extends Fragment {
    private SharedPreferences sharedPref;
    /**
     * True once the pause button, the info panel, navigation or onPause has stopped the countdown;
     * only continue sets it back to false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the last unpaused tick's milliseconds and is read only by the continue button; it is 0
     * until the first tick records a value.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Whole seconds from Dia26.timePause, used both for the first timer's length and as the
     * progress divisor.
     */
    private int duration;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio08 is spoken only by the left button, which returns to M8; the 09 fields fill
        // this screen and the detail screen.
        ejercicio0Name = Dia26.ejercicio08;
        ejercicioName = Dia26.ejercicio09;
        ejercicioDesc = Dia26.desc09;
        ejercicioGif = Dia26.gif09;
        ejercicioVideo = Dia26.video09;

        TextView title = v.findViewById(R.id.titulo);
        title.setText(ejercicioName);
        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView iconImageView8 = v.findViewById(R.id.ejer9);
        iconImageView8.setImageResource(R.drawable.ic_ejercicios);
        // The ninth icon gets the red tint, and the height of 100 written to its layout params is
        // in pixels.
        iconImageView8.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        iconImageView8.getLayoutParams().height = 100;

        // Local copies that the anonymous info listener can capture, since it may only capture
        // effectively final locals.
        String titu = ejercicioName, des = ejercicioDesc, g = ejercicioGif, vid = ejercicioVideo;
        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Viewing the details stops the countdown, and it does not restart on return until
                // continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", vid);
                startActivity(i);
            }
        });


        // Inicializa el TextView con el valor de String.xml
        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause holds a decimal integer,
        // and that happens before any timer starts.
        duration = Integer.parseInt(Dia26.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // Flipping the bar 180 degrees mirrors the direction in which it empties.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of 20 gives 20000 ms, counted down in 100 ms ticks.
        long milisInFuture = duration * 1000;
        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts are on unless "voz" is stored as false; every announcement in this
                // class checks it.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags before leaving makes the running timer cancel itself on its
                // next tick instead of continuing after M8 is shown.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String tit = ejercicio0Name;
                    ttsManager.initQueue(tit);
                }
                loadFragment(new M8());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves early for M9, announcing the name from this screen's title; the flags
                // stop the running timer as they do for left.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String tit = ejercicioName;
                    ttsManager.initQueue(tit);
                }
                loadFragment(new M9());
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags must be false before the new timer starts, or its first tick would
                // cancel it.
                isCanceled = false;
                // A new timer is built from the recorded milliseconds: stopping at 7000 ms left
                // resumes with a 7000 ms timer, while the bar still scales by the full duration.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The value is a percentage of the full pause: with duration 20 the
                            // divisor is 200, so 20000 ms gives 100 and 7000 ms gives 35.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        Fragment exer2Fragment = new M9();
                        loadFragment(exer2Fragment);
                    }
                };
                countDownTimer.start();
            }
        });

        // The first timer covers the whole pause and starts as soon as the view is built.
        CountDownTimer countDownTimer = new CountDownTimer(milisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds by integer division, so 19950 ms left shows 19.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays unless "pito" is stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    // Reproducir el sonido del pito.
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String title = ejercicioName;
                    ttsManager.initQueue(title);
                }
                // The final tick can leave a small value, such as 1 for 200 ms left with duration
                // 20, so the bar is set to 0 before switching.
                progressBar.setProgress(0);
                Fragment exer2Fragment = new M9();
                loadFragment(exer2Fragment);
            }
        };
        countDownTimer.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts when the fragment becomes visible; the countdown waits for
        // continue.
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
        // The shared flag makes the running timer cancel itself on its next tick while the
        // fragment is paused.
        isPaused = true;
    }

    /**
     * Replaces the host activity's content_main fragment with the given one and commits; every
     * navigation in this class uses it.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
