/*
 * Runs the timed screen for the second exercise of Ent13, with the same countdown, pause and
 * resume logic as the other exercise screens. Exercise data comes from static fields of
 * Ent13Activity. The shared flags isPaused and isCanceled stop a running timer at its next tick,
 * and timeRemaining lets the continue button resume from that point. The back button loads P2 and
 * speaks this exercise's name. The forward button and the natural end of the countdown both load
 * P3 and speak the next exercise's name, so one break fragment follows both paths.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.Ent13Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.p.P3;

public class M2 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;

    /**
     * Seconds per set, taken from Ent13Activity.timeSerie; it must be positive because onTick
     * divides by duration * 10.
     */
    private int duration;

    private TTSManager ttsManager = null;
    private GifImageView gifImageView;


    /**
     * Written by the info, pause, back and forward buttons and by onPause; onTick reads it and
     * cancels the timer.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back and forward buttons, marking that this screen is being replaced.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time seen while running, in milliseconds; a continue press before the first
     * such tick starts from 0.
     */
    private long timeRemaining = 0;
    String ejercicio,desc,gif,video, ejercicioNext;
    public M2() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Ent13Activity.ejercicio02;
        desc = Ent13Activity.desc02;
        gif = Ent13Activity.gif02;
        video = Ent13Activity.video02;
        // ejercicioNext holds the third exercise's name, used only in spoken cues for moving
        // forward.
        ejercicioNext = Ent13Activity.ejercicio03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);




        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        LinearLayout info = view.findViewById(R.id.info);


        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // The ejer2 view gets the ic_tool_8 icon and a 100-pixel height, set on its params before
        // the view is first measured.
        ImageView ejer2 = view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer2.getLayoutParams();
        int nuevaAltura = 100;
        params.height = nuevaAltura;


        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clicked) {
                // Opening details stops the GIF and flags a pause; after returning, the user must
                // press continue, since onStart only restarts the animation.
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

        // "voz" controls the spoken cues and "pito" the whistle; both are treated as on when the
        // keys are missing.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not a whole number.
        duration = Integer.parseInt(Ent13Activity.timeSerie);



        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The old timer has already cancelled itself, so a new one is built from
                // timeRemaining; e.g. pausing at 8,700 ms and resuming shows 8 and counts on from
                // there.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the set left: with duration 45 the divisor is 450, so
                            // 45,000 ms gives 100 and 8,700 ms gives 19 after integer division.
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

                if(sharedPref.getBoolean("voz", true)){
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
            }
        });



        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();


                if(sharedPref.getBoolean("voz", true)){
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
                // The timer keeps running until its next tick reads the flag and cancels, so
                // timeRemaining keeps the last unpaused value.
                isPaused = true;
            }
        });



        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are raised before leaving so this screen's timer cancels on its next
                // tick.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    String pausa = getResources().getString(R.string.pausa);
                    // The pausa text is joined directly to the current exercise name, with no
                    // separator added here.
                    String texto = pausa+ejercicio;
                    ttsManager.initQueue(texto);
                }

                P2 exerciseBreakFragment = new P2();
                loadFragment(exerciseBreakFragment);

            }
        });


        // Unlike the last exercise screen, this one keeps the forward button visible and active.
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    String pausa = getResources().getString(R.string.pausa);
                    // Speaks the next exercise's name, the same cue onCountdownFinish gives.
                    String texto = pausa+ejercicioNext;
                    ttsManager.initQueue(texto);
                }

                P3 exerciseBreakFragment = new P3();
                loadFragment(exerciseBreakFragment);

            }
        });




        // With the bar rotated 180 degrees, its filled part recedes from the other end as progress
        // drops.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        // Created after the listeners but before any click can be delivered, since clicks arrive
        // only after this view is returned and shown.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Started after progressBar and textView are assigned, because every tick writes to both;
        // duration * 1000 gives milliseconds.
        new CountDownTimer(duration * 1000, 100) {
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
        // Restarts only the animation; a paused timer stays paused.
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
        // Going to the background pauses the countdown through the flag.
        isPaused = true;
    }

    /**
     * Runs from onFinish of either timer: it empties the bar, whistles if "pito" is on, speaks the
     * pausa cue with the next exercise's name if "voz" is on, then loads P3.
     */
    private void onCountdownFinish() {
        // Lógica para el final del contador
        progressBar.setProgress(0);



        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz", true)){
            String pausa = getResources().getString(R.string.pausa);
            String texto = pausa+ejercicioNext;
            ttsManager.initQueue(texto);
        }
        P3 exerciseBreakFragment = new P3();
        loadFragment(exerciseBreakFragment);

    }

    /**
     * Requires the fragment to be attached, as getActivity() is used directly; commit schedules
     * the replacement of content_main rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

}
