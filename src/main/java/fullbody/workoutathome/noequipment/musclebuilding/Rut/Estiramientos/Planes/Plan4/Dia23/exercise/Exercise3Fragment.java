/*
 * Runs the timed screen for the third exercise of this day. It reads the exercise's name,
 * description, gif and video from static fields of Dia23, shows the title and animated gif, and
 * counts down Dia23.timeSerie seconds with a seconds label and a progress bar. Pause, info and
 * leaving the screen only raise flags; the running timer checks them on its next tick and cancels
 * itself, leaving the last remaining time in timeRemaining. Continue builds a fresh timer from
 * that value. When the count ends, or an arrow is pressed, content_main is switched to P3 or P4,
 * with a whistle and spoken cues gated by the "pito" and "voz" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23.p.P4;

public class Exercise3Fragment extends Fragment  {

    /**
     * Countdown length in seconds from Dia23.timeSerie; also used as the divisor that scales
     * remaining milliseconds into a 0–100 progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    String ejercicio, desc, gif, video,ejercicioNext;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, the arrows and onPause; a running timer cancels itself on its next
     * tick while this or isCanceled is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons before leaving, and cleared by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last processed tick; continue restarts from here.
     */
    private long timeRemaining = 0;


    public Exercise3Fragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // Read from Dia23's static fields, which must already be set; ejercicio04 only names the
        // following exercise in the spoken cues.
        ejercicio = Dia23.ejercicio03;
        desc = Dia23.desc03;
        gif = Dia23.gif03;
        video = Dia23.video03;
        ejercicioNext = Dia23.ejercicio04;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies captured by the info click listener.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String vid = video;

        // Swaps the ejer3 image to ic_tool_8 and sets its layout height to 100 pixels; each
        // exercise fragment does this for its own ejerN view.
        ImageView img3 = v.findViewById(R.id.ejer3);
        img3.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = img3.getLayoutParams();
        params.height = 100;


        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Showing details pauses the workout: the gif stops and the timer cancels on its
                // next tick; continue resumes it.
                gifImageView.stopAnimation();
                isPaused=true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", vid);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(Dia23.timeSerie);
        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old timer has already cancelled itself, so resuming clears both flags and
                // starts a new one from timeRemaining. Example: paused at 8,300 ms, the new timer
                // starts at 8,300 ms and the label shows 8.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }

                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // duration still holds the full length, so the bar scale stays the same
                        // after resuming.
                        int progress = (int) (millisUntilFinished / (duration *10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }

                    };

                    countDownTimer.start();

                    // The spoken cue plays when "voz" is true or missing, because the default is
                    // true.
                    if(sharedPref.getBoolean("voz", true)){
                        String text = getResources().getString(R.string.sn_weiter);
                        ttsManager.initQueue(text);}

            }
        });



        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if(sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);}

                isPaused=true;


            }
        });



        ImageView left =v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags makes the current timer cancel on its next tick; the left
                // arrow speaks this exercise's own name and loads P3.
                isPaused=true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    String firstText = getResources().getString(R.string.pausa);
                    String secondText = ejercicio;
                    String text = firstText+secondText;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P3());

            }
        });


        ImageView right =v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled = true;

                // The right arrow speaks the next exercise's name and loads P4, where finishing
                // the count also leads.
                if(sharedPref.getBoolean("voz", true)){
                    String firstText = getResources().getString(R.string.pausa);
                    String secondText = ejercicioNext;
                    String text = firstText+secondText;
                    ttsManager.initQueue(text);
                }

                loadFragment(new P4());

            }
        });


        progressBar = v.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the shrinking progress is drawn from the opposite side.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        // Set up before the view is returned, so it exists by the time any listener above fires.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: timeSerie "40" gives 40,000 ms, counted down in 100 ms steps with the label in
        // whole seconds.
        long durationInMillis = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }

                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // Remaining ms over duration*10 yields a percentage: with duration 40, 10,000 ms
                // left gives 10000 / 400 = 25.
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                // Kept up to date on each uncancelled tick, so pausing preserves the last shown
                // time.
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        countDownTimer.start();




        return v;
    }

    @Override
    public void onStart() {
        // Restarts only the gif; the countdown needs the continue button to resume.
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
        // Leaving the screen pauses the workout as the pause button does, without the spoken cue.
        isPaused=true;


    }


    /**
     * Reached from either timer's onFinish: zeroes the bar, whistles if "pito" is true or unset,
     * announces the next exercise if "voz" is, then loads P4.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        if(sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());}

        if(sharedPref.getBoolean("voz", true)){
            String firstText = getResources().getString(R.string.pausa);
            String secondText = ejercicioNext;
            String text = firstText+secondText;
            ttsManager.initQueue(text);}

        loadFragment(new P4());


    }



    /**
     * Swaps the fragment in content_main for the given one; getActivity() is used, so the fragment
     * must still be attached.
     */
    public void loadFragment(Fragment FRAGGY) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, FRAGGY);
        ft.commit();
    }
}
