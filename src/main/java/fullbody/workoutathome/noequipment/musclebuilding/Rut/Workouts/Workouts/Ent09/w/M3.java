/*
 * Runs the third exercise step of the Ent09 routine, using Ent09Activity's static fields for its
 * name, description, GIF, video and series length, plus the fourth exercise's name. onCreateView
 * sets up the title, the GIF and the buttons, then starts a 100 ms-tick countdown. The countdown
 * writes the remaining seconds, progress and timeRemaining until a flag stops it. Pause, info,
 * left, right and onPause all stop the count by setting isPaused or isCanceled, which the next
 * tick turns into cancel(). Continue restarts from timeRemaining. At the end, onCountdownFinish
 * plays the whistle, announces the next exercise and shows P4, the same target as the right arrow.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent09.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent09.Ent09Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent09.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent09.p.P4;

public class M3 extends Fragment {

    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Series length in seconds. Zero would make each tick divide by zero.
     */
    private int duration;
    private boolean isPaused = false;
    /**
     * isCanceled is set only by the arrows, before navigating away, while isPaused is also set by
     * pause, info and onPause.
     */
    private boolean isCanceled = false;
    /**
     * Continue reads this value, so the resumed count starts from the last displayed tick.
     */
    private long timeRemaining = 0;
    String video, desc, gif, ejercicio, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Ent09Activity.ejercicio03;
        desc = Ent09Activity.desc03;
        gif = Ent09Activity.gif03;
        video = Ent09Activity.video03;

        // The fourth exercise's name is spoken when moving forward to P4.
        ejercicioNext = Ent09Activity.ejercicio04;

        TextView ejec = view.findViewById(R.id.titulo);
        ejec.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // The gif string is handed to Glide as is, and the load runs asynchronously.
        Glide.with(this).load(gif).into(gifImageView);

        String titu = ejercicio;

        String des = desc;

        String g = gif;

        String v = video;

        ImageView imagen = view.findViewById(R.id.ejer3);
        imagen.setImageResource(R.drawable.ic_tool_8);
        // The value 100 is a pixel height applied before the view is laid out.
        imagen.getLayoutParams().height = 100;

        LinearLayout detalle = view.findViewById(R.id.info);
        detalle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // The countdown is stopped by its own next tick while the detail screen is shown.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must be a plain integer string, or parseInt throws.
        duration = Integer.parseInt(Ent09Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags are cleared first; otherwise the new timer would cancel on its first
                // tick.
                isCanceled = false;
                long timeRemain = timeRemaining;
                CountDownTimer cTimer = new CountDownTimer(timeRemain, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by the full duration, not by timeRemain, keeps the bar's
                            // scale the same as before the pause.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                cTimer.start();
                // The spoken cue comes after the timer starts, and only when voz is on or unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String cont = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(cont);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String paus = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(paus);
                }
                // The count keeps running for up to one more tick, then cancels itself.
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
                    String pau = getResources().getString(R.string.pausa);
                    // Going back to P3 announces the current exercise's name after the pausa
                    // string.
                    String itemNext = ejercicio;
                    ttsManager.initQueue(pau + itemNext);
                }
                loadFragment(new P3());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pau = getResources().getString(R.string.pausa);
                    String itemNext = ejercicioNext;
                    // Moving forward names ejercicioNext, the same name the countdown's end
                    // announces.
                    ttsManager.initQueue(pau + itemNext);
                }
                loadFragment(new P4());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar drain in reverse.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // ttsManager is set here, after the listeners that use it, which works because those run
        // only on later clicks.
        ttsManager.init(getContext());

        long duracion = duration * 1000;
        // Example: with duration 45 the timer runs 45000 ms. A tick at 30000 ms shows 30 and sets
        // progress to 30000 / 450 = 66.
        CountDownTimer cTimer = new CountDownTimer(duracion, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the full duration
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        cTimer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // On first display this starts the GIF alongside the running timer; after a pause, only
        // the GIF moves.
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
        // The fragment's countdown does not survive leaving the screen; the user must press
        // continue.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The bar is forced to zero, because the last tick may stop above it.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String times = getResources().getString(R.string.pausa);
            String itemNext = ejercicioNext;
            // The pausa string is joined directly to the next exercise's name.
            ttsManager.initQueue(times + itemNext);
        }
        // The end of the countdown leads to P4, matching the right arrow.
        loadFragment(new P4());
    }

    /**
     * This replaces the content of content_main through the host activity, so it only works while
     * the fragment is attached. commit() queues the change.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
