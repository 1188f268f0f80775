/*
 * Runs the rest countdown shown before exercise 15 of the M1_1Activity routine, taking the
 * exercise's name, description, gif and video from that activity's static fields and the pause
 * length in seconds from timePause. A CountDownTimer with 100 ms ticks drives the seconds label
 * and a progress bar. On finish it optionally plays a whistle ("pito") and speaks the exercise
 * name ("voz"), then replaces itself with M15. Click handlers and timers share the isPaused and
 * isCanceled flags: setting either makes the running timer cancel itself on the next tick.
 * timeRemaining lets the continue button resume where the countdown stopped.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent01.M1_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent01.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent01.w.M15;

public class P15 extends Fragment {
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is exercise 14, spoken when stepping back with the left arrow; the remaining
     * strings belong to the exercise coming after this pause.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick of whichever timer is running; either one being true stops that timer,
     * and only the continue handler resets both to false.
     */
    private boolean isPaused = false, isCanceled = false;

    /**
     * Last remaining time in milliseconds recorded by an active tick; it stays 0 until the first
     * tick runs, which is the value continue would restart from.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_clase_ejercicio_pause, container, false);


        ejercicio0Name = M1_1Activity.ejercicio14;
        ejercicioName = M1_1Activity.ejercicio15;

        ejercicioDesc = M1_1Activity.desc15;
        ejercicioGif = M1_1Activity.gif15;
        ejercicioVideo = M1_1Activity.video15;

        TextView txtEjercicioName = rootView.findViewById(R.id.titulo);
        txtEjercicioName.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights this exercise's slot in the layout's row of exercise icons with a red SRC_IN
        // tint and a fixed height of 100 pixels.
        ImageView ejer15 = rootView.findViewById(R.id.ejer15);
        ejer15.setImageResource(R.drawable.ic_ejercicios);
        ejer15.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer15.getLayoutParams().height = 100;

        // Values captured for the info click handler, which hands them to DetailActCls as extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout layoutInfo = rootView.findViewById(R.id.info);
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Showing the details stops the gif and flags a pause, so the countdown halts on
                // its next tick until continue is pressed.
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

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds as a string; a value that is not a plain integer makes Integer.parseInt throw
        // NumberFormatException here.
        duration = Integer.parseInt(M1_1Activity.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar shrink toward the other side as progress drops.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, "20" seconds becomes 20000 ms.
        long millis = duration * 1000;

        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference defaults to true, so spoken cues play unless the user
                // turned them off.
                if (sharedPref.getBoolean("voz", true)) {
                    String txt = P15.this.getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(txt);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes any tick after the swap to M14 skip the views and
                // cancel the timer.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragment = new M14();
                loadFragment(fragment);

            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment = new M15();
                loadFragment(fragment);

            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String txt = P15.this.getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(txt);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Every continue press creates a new timer starting at timeRemaining. Its finish
                // only loads M15, with no whistle and no spoken name.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20, a tick at 5000 ms gives 5000 / 200 = 25, so the
                            // bar shows the percentage left of the whole pause, not of the resumed
                            // stretch.
                            int progress = (int) ((millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        Fragment fragment = new M15();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });


        // The first countdown begins as soon as the view is created and covers the full pause.
        new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished / (duration * 10)));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // While paused or canceled the tick cancels its timer, so timeRemaining keeps
                    // the value from the last active tick.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Clears the bar, since the last tick may have left a value above 0.
                progressBar.setProgress(0);

                Fragment fragment = new M15();
                loadFragment(fragment);
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; isPaused is left set, so a countdown stopped by the info screen
        // or onPause needs the continue button to run again.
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
        // Flags a pause when the fragment leaves the foreground, so the running timer stops on its
        // next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the activity's content_main container for the given fragment; this needs the
        // fragment to be attached, because getActivity() is dereferenced directly.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
