/*
 * Runs the timed screen for the fourth exercise of this day. It reads the exercise's name,
 * description, gif and video from static fields of Dia23, shows the title and animated gif, and
 * counts down Dia23.timeSerie seconds with a seconds label and a progress bar. Pause, info and
 * leaving the screen only raise flags that make the running timer cancel itself on its next tick,
 * leaving the last remaining time in timeRemaining. Continue builds a new timer from that value.
 * When the count ends, or an arrow is pressed, content_main is switched to P4 or P5, with a
 * whistle and spoken cues gated by the "pito" and "voz" preferences.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23.p.P5;

public class Exercise4Fragment extends Fragment  {

    /**
     * Countdown length in seconds parsed from Dia23.timeSerie, and the divisor for the 0–100
     * progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    String ejercicio, desc, gif, video,ejercicioNext;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;


    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, the arrows and onPause; a running timer stops itself on the next tick
     * while this or isCanceled is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows before navigating, and reset by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last handled tick; the continue button restarts from this value.
     */
    private long timeRemaining = 0;

    public Exercise4Fragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // Dia23's static fields must be filled before this fragment is built; ejercicio05 serves
        // only to name the next exercise aloud.
        ejercicio = Dia23.ejercicio04;
        desc = Dia23.desc04;
        gif = Dia23.gif04;
        video = Dia23.video04;
        ejercicioNext = Dia23.ejercicio05;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies for capture by the info click listener.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String vid = video;

        // Swaps the ejer4 image to ic_tool_8 and sets its layout height to 100 pixels; each
        // exercise fragment does this for its own ejerN view.
        ImageView img4 = v.findViewById(R.id.ejer4);
        img4.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = img4.getLayoutParams();
        params.height = 100;


        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The details screen pauses the workout: gif stopped, timer cancelled on its next
                // tick, resumed later through continue.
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
                // Because the paused timer has cancelled itself, resuming clears both flags and
                // starts a fresh timer from timeRemaining. Example: paused at 4,700 ms, the new
                // timer starts at 4,700 ms and the label shows 4.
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
                        // duration keeps the full length, so the progress scale is unchanged after
                        // a resume.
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

                    // Spoken only when "voz" is true or absent, as the default is true.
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
                // Raising both flags makes the timer cancel on its next tick; the left arrow names
                // this exercise itself and loads P4.
                isPaused=true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    String firstText = getResources().getString(R.string.pausa);
                    String secondText = ejercicio;
                    String text = firstText+secondText;
                    ttsManager.initQueue(text);
                }

                loadFragment(new P4());

            }
        });


        ImageView right =v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled = true;

                // The right arrow names the next exercise and loads P5, the same screen a finished
                // count leads to.
                if(sharedPref.getBoolean("voz", true)){
                    String firstText = getResources().getString(R.string.pausa);
                    String secondText = ejercicioNext;
                    String text = firstText+secondText;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P5());

            }
        });


        progressBar = v.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the shrinking progress is drawn from the opposite side.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        // Initialised before the view is returned, so it is ready when any listener above runs.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: timeSerie "20" gives 20,000 ms, counted down in 100 ms steps with the label in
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
                // Remaining ms divided by duration*10 is a percentage: with duration 20, 15,000 ms
                // left gives 15000 / 200 = 75.
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                // Stored on each uncancelled tick so a pause keeps the time last shown.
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
        // Only the gif restarts here; the countdown resumes through continue alone.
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
        // Leaving the screen pauses the workout like the pause button, minus the spoken cue.
        isPaused=true;


    }


    /**
     * Run from either timer's onFinish: clears the bar, whistles if "pito" is true or unset,
     * announces the next exercise if "voz" is, then loads P5.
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

        loadFragment(new P5());

    }



    /**
     * Replaces the fragment in content_main with the one given; it relies on getActivity(), so the
     * fragment must be attached.
     */
    public void loadFragment(Fragment FRAGGY) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, FRAGGY);
        ft.commit();
    }
}
