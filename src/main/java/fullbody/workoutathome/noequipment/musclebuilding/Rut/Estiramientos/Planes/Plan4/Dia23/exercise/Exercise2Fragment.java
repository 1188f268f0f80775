/*
 * Runs the timed screen for the second exercise of this day. It reads the exercise's name,
 * description, gif and video from static fields of Dia23, shows the title and animated gif, and
 * counts down Dia23.timeSerie seconds with a seconds label and a progress bar. Pause, info and
 * leaving the screen only raise flags; the running timer checks them on its next tick and cancels
 * itself, leaving the last remaining time in timeRemaining. The continue button builds a fresh
 * timer from that value. When the count ends, or an arrow is pressed, the fragment in content_main
 * is replaced by P2 or P3, with a whistle and spoken cues gated by the "pito" and "voz"
 * preferences.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23.p.P3;

public class Exercise2Fragment extends Fragment  {

    /**
     * Length of the countdown in seconds, parsed from Dia23.timeSerie; also the divisor that turns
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
     * Set by pause, info, the arrows and onPause; any running timer cancels itself on its next
     * tick when this or isCanceled is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons before navigating, and cleared again by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last processed tick; continue starts its new timer from this value.
     */
    private long timeRemaining = 0;

    public Exercise2Fragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The exercise data are static fields of Dia23, so they must be filled before this
        // fragment is created; ejercicio03 is read only to name the next exercise in spoken cues.
        ejercicio = Dia23.ejercicio02;
        desc = Dia23.desc02;
        gif = Dia23.gif02;
        video = Dia23.video02;
        ejercicioNext = Dia23.ejercicio03;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies so the info click listener can capture them.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String vid = video;

        // Swaps the ejer2 image to ic_tool_8 and sets its layout height to 100 pixels; each
        // exercise fragment does this for its own ejerN view.
        ImageView img2 = v.findViewById(R.id.ejer2);
        img2.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = img2.getLayoutParams();
        params.height = 100;



        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the details screen pauses the workout: the gif stops and the flag makes
                // the timer cancel on its next tick, so the user resumes with continue.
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
                // Resumes by clearing both flags and starting a new timer from timeRemaining,
                // because the old timer has already cancelled itself. Example: paused with 12,400
                // ms left, the new timer starts at 12,400 ms and the label shows 12.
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
                        // Same formula as the first timer; duration stays the full length, so the
                        // bar keeps its scale after resuming.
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

                    // Spoken cues play only when the "voz" preference is true or absent, since the
                    // default is true.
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
                // Both flags are raised so the current timer cancels on its next tick instead of
                // updating this screen; the left arrow announces this exercise's own name and
                // loads P2.
                isPaused=true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    String firstText = getResources().getString(R.string.pausa);
                    String secondText = ejercicio;
                    String text = firstText+secondText;
                    ttsManager.initQueue(text);
                }

                loadFragment(new P2());

            }
        });


        ImageView right =v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled = true;

                // The right arrow announces the next exercise and loads P3, the same destination
                // as finishing the countdown.
                if(sharedPref.getBoolean("voz", true)){
                    String firstText = getResources().getString(R.string.pausa);
                    String secondText = ejercicioNext;
                    String text = firstText+secondText;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P3());

            }
        });


        progressBar = v.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the shrinking progress is drawn from the opposite side.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        // Created before the view is returned, so it exists by the time any click listener above
        // can run.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds. Example: timeSerie "30" gives 30,000 ms, counted down in 100 ms
        // steps with the label showing whole seconds left.
        long durationInMillis = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }

                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // Remaining ms divided by duration*10 gives a percentage: with duration 30, 15,000
                // ms left gives 15000 / 300 = 50.
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                // Saved on every tick that is not cancelled, so a pause keeps the last shown time.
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
        // Only restarts the gif; the countdown resumes solely through the continue button.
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
        // Leaving the screen pauses the workout like the pause button, without the spoken cue.
        isPaused=true;


    }


    /**
     * Called from either timer's onFinish: empties the bar, plays the whistle if "pito" is true or
     * unset, announces the next exercise if "voz" is, then moves on to P3.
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

        loadFragment(new P3());

    }



    /**
     * Replaces whatever fragment is in content_main with the given one; it goes through
     * getActivity(), so the fragment must be attached.
     */
    public void loadFragment(Fragment FRAGGY) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, FRAGGY);
        ft.commit();
    }
}
