/*
 * Runs a countdown before the exercise whose name, description, GIF and video come from
 * M1_3Activity's "13" static fields, then replaces itself in content_main with M13. The timer
 * started in onCreateView and any timer started by continue share isPaused, isCanceled and
 * timeRemaining. Pause, info, the arrows and onPause set the flags, and whichever timer is running
 * cancels itself on its next tick. Continue clears the flags and restarts from the stored
 * remaining time. The left arrow goes back to M12 and the right arrow skips ahead to M13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.M1_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.w.M13;

public class P13 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick by each running timer; once true, that timer cancels itself instead of
     * updating the views.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, so a timer still ticking after navigation stops instead of
     * touching the replaced views.
     */
    private boolean isCanceled = false;
    /**
     * Updated only by unpaused ticks; continue starts its new timer from it, so it is still 0 if
     * continue is tapped before the first tick.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the previous exercise, spoken when the left arrow returns to M12.
     */
    String ejercicio0Name;

    public P13() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read from static fields of M1_3Activity, which must already hold values when this view
        // is created.
        ejercicio0Name = M1_3Activity.ejercicio12;
        ejercicioName = M1_3Activity.ejercicio13;
        ejercicioDesc = M1_3Activity.desc13;
        ejercicioGif = M1_3Activity.gif13;
        ejercicioVideo = M1_3Activity.video13;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF source here; playback is controlled separately through
        // startAnimation and stopAnimation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicioImagen = view.findViewById(R.id.ejer13);
        ejercicioImagen.setImageResource(R.drawable.ic_ejercicios);
        // The SRC_IN filter paints the ejer13 icon red while keeping its shape.
        ejercicioImagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams layoutParamsImage = ejercicioImagen.getLayoutParams();
        // Edits the existing params object's height to 100 pixels without calling setLayoutParams.
        layoutParamsImage.height = 100;

        // values passed to the detail screen
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Stopping the animation and setting isPaused halts the countdown while the detail
                // screen is shown; only continue restarts it.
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Pause length in seconds; a non-numeric or null timePause makes Integer.parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(M1_3Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar shrinks from the opposite side as progress drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds, e.g. 20 gives 20000; the multiplication is done in
        // int, then widened to long.
        long countDownTime = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only flags the pause; the timer cancels itself at its next tick, about 100 ms
                // later at most.
                isPaused = true;

                if ((sharedPref.getBoolean("voz", true))) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags make the running timer cancel itself on its next tick once M12 has
                // replaced this fragment.
                isCanceled = true;
                if ((sharedPref.getBoolean("voz", true))) {
                    String ejer0Name = ejercicio0Name;
                    ttsManager.initQueue(ejer0Name);
                }
                loadFragment(new M12());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if ((sharedPref.getBoolean("voz", true))) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }
                // Skips the rest of the pause and speaks the upcoming exercise's name if "voz" is
                // on.
                loadFragment(new M13());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if ((sharedPref.getBoolean("voz", true))) {
                    String pausa = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pausa);
                }

                gifImageView.startAnimation();
                isPaused = false;
                // Both flags are cleared before the new timer starts, so its first tick does not
                // cancel it.
                isCanceled = false;

                long remainingTime = timeRemaining;
                // Starts from timeRemaining, not the full duration; e.g. paused with 8300 ms left,
                // it counts down from 8300.
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Truncating division, so 999 ms shows as 0.
                            long sec = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(sec));

                            // Remaining share of the pause in hundredths: with duration 20 the
                            // divisor is 200, so 10000 ms left gives 50 and 5000 gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When a resumed countdown ends it switches to M13 directly, with no
                        // whistle or spoken name.
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        // Full-length countdown with 100 ms ticks; its onFinish runs only if no pause or
        // navigation cancelled it first.
        CountDownTimer timer = new CountDownTimer(countDownTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long sec = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(sec));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Whistle and speech are each governed by their own preference, and both default
                // to true.
                if ((sharedPref.getBoolean("pito", true))) {
                    SoundPool.playWhistle(getContext());
                }

                if ((sharedPref.getBoolean("voz", true))) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }

                progressBar.setProgress(0);

                loadFragment(new M13());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each return to visibility restarts the GIF; gifImageView is assigned in onCreateView,
        // which runs before onStart.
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
        // Leaving the screen, for example for the detail activity, pauses the countdown; coming
        // back does not resume it until continue is tapped.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Requires the fragment to be attached so getActivity() is non-null; commit schedules the
        // replacement of content_main rather than running it immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
