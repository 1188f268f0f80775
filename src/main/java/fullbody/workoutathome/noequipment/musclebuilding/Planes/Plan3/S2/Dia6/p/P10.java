/*
 * Shows the countdown rest screen before one exercise of a day's sequence. It reads the exercise's
 * name, description, GIF and video from static fields of Dia06ActTime, plays the GIF, and counts
 * down the configured pause while a progress bar and a seconds label shrink. Every click handler,
 * the lifecycle callbacks and each timer share the flags isPaused and isCanceled; no timer
 * reference is kept, so raising a flag is the only way to stop a countdown, which then cancels
 * itself on its next tick. Continue starts a fresh timer from timeRemaining, and a finished
 * countdown or an arrow press calls loadFragment to swap in another screen.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.exercise.M9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P10 extends Fragment {

    String ejercicioName;
    /**
     * Holds Dia06ActTime.ejercicio09, the name spoken when the left arrow is pressed.
     */
    String ejercicio0Name;
    String ejercicioGif;
    String ejercicioDesc;
    String ejercicioVideo;

    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Set by pause, info, both arrows and onPause; a running timer checks it on every tick and
     * cancels itself, so it must be cleared before a new timer is started.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons, which leave this screen; like isPaused, it makes a running
     * timer cancel on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * The last millisUntilFinished seen by a tick, so continue resumes where the countdown
     * stopped; it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These values are read once, here; later changes to the Dia06ActTime fields do not reach
        // this screen.
        ejercicio0Name = Dia06ActTime.ejercicio09;
        ejercicioName = Dia06ActTime.ejercicio10;
        ejercicioDesc = Dia06ActTime.desc10;
        ejercicioGif = Dia06ActTime.gif10;
        ejercicioVideo = Dia06ActTime.video10;

        TextView tituloEjer = view.findViewById(R.id.titulo);
        tituloEjer.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the indicator with id ejer10 by giving it the exercise icon, a dark red SRC_IN
        // tint and a height of 100 pixels.
        ImageView ejer01 = view.findViewById(R.id.ejer10);
        ejer01.setImageResource(R.drawable.ic_ejercicios);
        ejer01.setColorFilter(ContextCompat.getColor(
                getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ejer01.getLayoutParams().height = 100;

        // Local copies that the info listener below captures and passes on.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v  = ejercicioVideo;
        LinearLayout ejeninfo = view.findViewById(R.id.info);
        ejeninfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The timer is paused first so it does not run out while the detail screen is on
                // top; the four extras travel under the keys titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Pause length in seconds. parseInt throws NumberFormatException if timePause is not a
        // whole number, and the progress formula divides by this value, so it must be positive.
        duration = Integer.parseInt(Dia06ActTime.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar drains towards the opposite end from its default.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, multiplied in int and then widened: 30 becomes 30000.
        long endTime = duration * 1000;

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech is on unless the "voz" preference has been set to false.
                if(sharedPref.getBoolean("voz", true)) {
                    String mText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mText);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised so the running countdown stops before this fragment is
                // replaced by M9, after ejercicio0Name is announced.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String mText = ejercicio0Name;
                    ttsManager.initQueue(mText);
                }
                loadFragment(new M9());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works like the left arrow, but it announces this screen's own exercise name and
                // moves on to M10.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String mText = ejercicioName;
                    ttsManager.initQueue(mText);
                }
                loadFragment(new M10());
            }
        });

        ImageView seguir = view.findViewById(R.id.continuar);
        seguir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)) {
                    String mText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mText);
                }
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it at once.
                isPaused = false;
                isCanceled = false;
                // Resumes from the last ticked value: with 12345 ms left, the label shows 12 on
                // the new timer's first tick.
                long startTime = timeRemaining;
                new CountDownTimer(startTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Remaining time as a percentage of the whole pause: with duration 30
                            // and 15000 ms left, 15000 / 300 gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        // The resumed countdown moves to M10 without the whistle or spoken name
                        // that the first countdown plays on finishing.
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built and ticks every 100 ms.
        new CountDownTimer(endTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The whistle plays unless the "pito" preference has been set to false.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    String mText = ejercicioName;
                    ttsManager.initQueue(mText);
                }
                // Clears the bar, since the last tick may have left a small value on it.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown stopped by onPause stays stopped until continue is
        // pressed.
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
        // Raising the flag makes the running countdown cancel on its next tick, so it does not
        // keep counting while the screen is hidden.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fills content_main in the host activity; getActivity() returns null
        // once the fragment is detached, so this must run while it is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().
                beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
