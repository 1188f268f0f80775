/*
 * Runs one timed exercise screen. It loads the exercise text, GIF and next exercise name from
 * static fields of M5_3Activity, then counts down M5_3Activity.timeSerie seconds, updating a
 * seconds label and a percent progress bar on each tick. Pause, the info panel and onPause only
 * set isPaused: the running timer cancels itself on its next tick and keeps the last remaining
 * time in timeRemaining, and continuar starts a new timer from that value. Finishing, or the right
 * button, swaps in P10 and announces the next exercise, while the left button swaps in P9. Spoken
 * cues and the whistle follow the "voz" and "pito" preferences, both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.M5_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.p.P9;

/**
 * One timed exercise screen. It counts down the series time, drives the progress bar and the
 * spoken cues, then replaces itself with P10 when done, or with P9 or P10 when the user steps
 * back or forward.
 */
public class M9 extends Fragment {
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private TextView textView;
    private GifImageView gifImageView; // Views
    /**
     * Created in onCreateView before the view is returned, so every click handler and
     * onCountdownFinish find it set.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by pause, the info panel, both navigation buttons and onPause. A running timer checks it
     * on each tick and cancels itself, so the countdown stops within one tick interval.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons before they navigate away. It stops a timer the same
     * way isPaused does, and continuar clears both flags.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the screen. Continuar restarts from this
     * value, so it is the only record of progress across a pause.
     */
    private long timeRemaining = 0;
    String ejercicio;
    String desc,gif,video;

    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 09 reads its data from the activity's static fields once, at view creation.
        ejercicio = M5_3Activity.ejercicio09;
        desc = M5_3Activity.desc09;
        gif = M5_3Activity.gif09;
        video = M5_3Activity.video09;

        ejercicioNext =M5_3Activity.ejercicio10;

        String serie = M5_3Activity.ejercicio09;
        TextView txt1 = view.findViewById(R.id.titulo);
        txt1.setText(serie);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies for the info listener, which sends them to DetailActCls as the titulo,
        // desc, gif and video extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejer = (ImageView) view.findViewById(R.id.ejer9);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ejer.getLayoutParams().height = 100;

        LinearLayout detail = view.findViewById(R.id.info);
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown. It does not resume on return; the user
                // must press continuar.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Series length in whole seconds. parseInt throws NumberFormatException if timeSerie is
        // not a plain integer, which aborts view creation.
        duration = Integer.parseInt(M5_3Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // This local holds milliseconds and shadows the seconds field, which is why onTick
                // reaches the field as M9.this.duration.
                long duration = timeRemaining;
                new CountDownTimer(duration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division floors the label, so 29950 ms shows 29.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent left. With duration 30 the divisor is 300, so 30000 ms gives
                            // 100, 15000 gives 50 and 299 gives 0.
                            int progress = (int) (millisUntilFinished / (M9.this.duration * 10));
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
                if (sharedPref.getBoolean("voz", true)) {
                    String textoAñadir = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoAñadir);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textoAñadir = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoAñadir);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoAñadir = getResources().getString(R.string.pausa);
                    textoAñadir = textoAñadir + ejercicio;
                    ttsManager.initQueue(textoAñadir);
                }
                // Stepping back announces this exercise's own name, then shows P9.
                loadFragment(new P9());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textoAñadir = getResources().getString(R.string.pausa);
                    textoAñadir = textoAñadir + ejercicioNext;
                    ttsManager.initQueue(textoAñadir);
                }
                // Stepping forward announces the next exercise and shows P10, the same target as a
                // finished countdown.
                loadFragment(new P10());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it shrink from the opposite end as progress falls
        // toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // Full series in milliseconds, so 30 seconds becomes 30000. The field stays in seconds for
        // the progress divisor.
        long duration = this.duration * 1000;

        // The first countdown starts as soon as the view is built. Pause and onPause stop it
        // through isPaused, because no reference to the timer is kept.
        new CountDownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (M9.this.duration * 10));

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
        // Leaving the screen pauses the countdown. onStart restarts only the GIF, so the timer
        // stays stopped until continuar is pressed.
        isPaused = true;
    }

    /**
     * Reached from either timer's onFinish. The bar is zeroed because the last tick can leave a
     * small value such as 1. Then the whistle sounds, the next exercise is announced and P10 is
     * shown.
     */
    private void onCountdownFinish(){
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getContext());
        if (sharedPref.getBoolean("voz", true)) {
            String textoAñadir = getResources().getString(R.string.pausa);
            textoAñadir = textoAñadir + ejercicioNext;
            ttsManager.initQueue(textoAñadir);
        }
        loadFragment(new P10());
    }

    /**
     * Replaces whatever fills content_main without adding to the back stack. getActivity() must be
     * non-null, so this works only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
