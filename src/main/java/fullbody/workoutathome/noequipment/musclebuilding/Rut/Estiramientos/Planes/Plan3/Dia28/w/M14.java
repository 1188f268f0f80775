/*
 * Drives the timed screen for exercise 14 of Dia28. onCreateView loads its name, description, GIF
 * and video, plus exercise 15's name, from static fields there, shows them and starts a countdown
 * of Dia28.timeSerie seconds. The buttons and lifecycle callbacks reach the timer only through
 * isPaused, isCanceled and timeRemaining. A tick that sees a flag cancels its timer, and
 * continuing starts a fresh timer from the saved time. Time running out or the right button leads
 * to P15, and the left button leads to P14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.p.P15;

public class M14 extends Fragment {


    /**
     * Read from Dia28 in onCreateView; ejercicioNext serves only the spoken announcement before
     * moving on.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Set near the end of onCreateView; every use is inside a listener or timer callback, which
     * run after that.
     */
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    /**
     * Set by the left and right buttons; like isPaused it makes the next tick cancel the timer,
     * and only continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Holds the remaining time from the last tick that ran normally; it stays 0 until the first
     * tick.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia28.ejercicio14;
        desc = Dia28.desc14;
        gif = Dia28.gif14;
        video = Dia28.video14;
        ejercicioNext = Dia28.ejercicio15;

        final TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView photo = view.findViewById(R.id.ejer14);
        photo.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = photo.getLayoutParams();
        // Sets a height of 100 pixels on the ejer14 image's existing layout params.
        params.height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // stop animation
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown; it is not resumed when DetailActCls
                // closes.
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Whole seconds; the string must parse as an integer and be non-zero, as each tick divides
        // by duration * 10.
        duration = Integer.parseInt(Dia28.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // start animation
                gifImageView.startAnimation();
                // Both flags are cleared first, or the new timer's first tick would cancel it.
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining;

                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20, 8000 ms left gives 8000 / 200 = 40 on the 0 to 100
                            // scale and shows 8 seconds.
                            int progress = (int) (millisUntilFinished / (duration * 10));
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
                // Spoken cue for resuming, when "voz" is on (default true).
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }

                // The GIF stops at once, but the timer stops only at its next tick, which records
                // nothing further.
                isPaused = true;

            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.pausa);
                    // Announces the pausa string joined directly to the current exercise name.
                    ttsManager.initQueue(sn_pause + ejercicio);
                }

                loadFragment(new P14());

            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(sn_pause + ejercicioNext);
                }


                // Moves on early to P15, the same target as a finished countdown.
                loadFragment(new P15());

            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Mirrored so the fill shrinks from the opposite end while progress counts down from 100.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // duration * 1000 is computed as an int before widening to long; 45 seconds gives 45000
        // ms.
        long timeinmilis = duration * 1000;
        new CountDownTimer(timeinmilis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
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
                onCountdownFinish();
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // start gif animation
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // stop gif animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // stop gif animation
        gifImageView.stopAnimation();
        // Leaving the screen halts the countdown through the flag, and onStart restarts only the
        // animation.
        isPaused = true;
    }

    /**
     * Called from either timer's onFinish; whistle and voice each default to on, and the screen
     * then moves to P15.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String tar_pausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(tar_pausa + ejercicioNext);
        }
        loadFragment(new P15());
    }


    /**
     * Commits a replace of R.id.content_main on the host activity's fragment manager, so the
     * fragment must be attached.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();


    }

}
