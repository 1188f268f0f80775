/*
 * Runs the rest countdown shown before exercise 02 of the M5_4Activity routine, then moves on to
 * the M2 screen. Exercise name, description, GIF, video and rest length are read from static
 * fields of M5_4Activity, so those must be set before this fragment is created. A CountDownTimer
 * ticking every 100 ms updates the seconds label and progress bar. The shared isPaused/isCanceled
 * flags make a running timer cancel itself, and timeRemaining carries the time left into a new
 * timer when play is pressed. The prev, next and finish paths each replace this fragment in
 * content_main, with optional voice and whistle cues from the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.M5_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.w.M2;

public class P2 extends Fragment {
    
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Both flags are checked on every tick, so any handler that sets one stops the running timer
     * within about 100 ms without holding a reference to it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the last tick's milliseconds left; it stays 0 until a first tick stores a value.
     */
    private long timeRemaining = 0;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Exercise 01 is the one before this rest; its name is spoken when going back.
        ejercicio0Name = M5_4Activity.ejercicio01;
        ejercicioName = M5_4Activity.ejercicio02;
        ejercicioDesc = M5_4Activity.desc02;
        ejercicioGif = M5_4Activity.gif02;
        ejercicioVideo= M5_4Activity.video02;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF into the view; playback itself is started in onStart and stopped in
        // onStop/onPause.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the second indicator (ejer2) in red and sets its height to 100 pixels, not
        // dp.
        ImageView dumbell = view.findViewById(R.id.ejer2);
        dumbell.setImageResource(R.drawable.ic_ejercicios);
        dumbell.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams=dumbell.getLayoutParams();
        layoutParams.height=100;
        // Final copies let the anonymous listener capture the exercise data as it stood when the
        // view was built.
        final String titu=ejercicioName;
        final String des=ejercicioDesc;
        final String g=ejercicioGif;
        final String v=ejercicioVideo;
        LinearLayout share = view.findViewById(R.id.info);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // The detail activity covers this one; setting isPaused stops the countdown so it
                // does not finish and switch screens while details are shown.
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });
        TextView textPause= view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The rest length is in whole seconds and must parse as an int, or parseInt throws
        // NumberFormatException.
        duration = Integer.parseInt(M5_4Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar empty from the opposite side as the rest runs
        // down.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds, e.g. 30 s gives 30000 ms.
        long totalDuration = duration * 1000;
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only flags a pause; the timer cancels itself on its next tick and timeRemaining
                // keeps the last value for resuming.
                isPaused = true;

                boolean vozEnabled = sharedPref.getBoolean("voz", true);
                if (vozEnabled) {
                    String nextText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(nextText);
                }
            }
        });
        ImageView prev = view.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                
                isPaused = true;
                // isCanceled is set as well so the old timer also stops once this fragment is
                // replaced by M1.
                isCanceled = true;

                boolean vozEnabled = sharedPref.getBoolean("voz", true);
                if (vozEnabled) {
                    String nextText = ejercicio0Name;
                    ttsManager.initQueue(nextText);
                }
                loadFragment(new M1());
            }
        });
        final ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                boolean vozEnabled = sharedPref.getBoolean("voz", true);
                if (vozEnabled) {
                    String nextText = ejercicioName;
                    ttsManager.initQueue(nextText);
                }
                // Skipping forward announces exercise 02 and goes straight to M2 without waiting
                // for the rest to end.
                loadFragment(new M2());
            }
        });

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                boolean vozEnabled = sharedPref.getBoolean("voz", true);
                if (vozEnabled) {
                    String nextText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(nextText);
                }
                gifImageView.startAnimation();
                // Flags are cleared before the new timer starts; otherwise its first tick would
                // cancel it at once.
                isPaused = false;
                isCanceled = false;

                // Resumes from the last stored value, so a rest paused at 12400 ms left restarts
                // with 12400 ms.
                long resumeDuration = timeRemaining;
                (new CountDownTimer(resumeDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration*10 gives the percentage left: with duration 30
                            // the divisor is 300, so 15000 ms left gives 50 and 30000 ms gives
                            // 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed timer moves on to M2 without the whistle or voice cue played
                        // by the first timer.
                        loadFragment(new M2());
                    }
                }).start();
            }
        });

        (new CountDownTimer(totalDuration, 100) {

            public void onTick(long millisUntilFinished) {
                // A paused or canceled timer stops for good; resuming always builds a new timer.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division drops the fraction, so 14900 ms shows as 14.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The whistle and voice cues default to on when the preferences have never been
                // saved.
                boolean pitoEnabled = sharedPref.getBoolean("pito", true);
                if (pitoEnabled) {
                    SoundPool.playWhistle(getContext());
                }
                boolean vozEnabled = sharedPref.getBoolean("voz", true);
                if (vozEnabled) {
                    String nextText = ejercicioName;
                    ttsManager.initQueue(nextText);
                }
                // The bar is set to zero because the last tick before the end may have left a
                // small value.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }).start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment becomes visible again; the countdown resumes only
        // when play is pressed.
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
        // Leaving the foreground pauses the countdown as well as the animation.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment is in content_main; needs the fragment to still be attached,
        // since getActivity() would be null otherwise.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
