/*
 * Runs one timed step of an exercise sequence, the third slot, whose name, description, GIF and
 * video come from static fields of M07Act read when the view is built. onCreateView fills the
 * shared layout, wires the info, resume, pause, previous and next buttons, then starts a countdown
 * whose ticks update a seconds label and a progress bar. The buttons and lifecycle callbacks steer
 * the countdown only through isPaused, isCanceled and timeRemaining: a tick that sees either flag
 * set cancels its own timer, and resume starts a new timer from timeRemaining. When a timer runs
 * out, onCountdownFinish plays the cues the preferences allow and replaces this fragment with P4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.M07Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.p.P4;

public class M3 extends Fragment {

    /**
     * Exercise data copied from M07Act in onCreateView; ejercicioNext is used only in the
     * announcement spoken before moving forward.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private TextView textView;
    private int duration;
    /**
     * Written by pause, info, the navigation buttons and onPause; every tick reads it and cancels
     * the running timer once it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through the previous or next button; resume clears it together with
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; resume counts down from here, so a stop at 8300
     * ms resumes with 8300 ms. It is 0 until the first tick runs.
     */
    private long timeRemaining = 0;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static fields must hold this step's data before the view is created; they are read
        // only here.
        ejercicio = M07Act.ejercicio03;
        desc = M07Act.desc03;
        gif = M07Act.gif03;
        video = M07Act.video03;
        ejercicioNext = M07Act.ejercicio04;

        TextView titu = view.findViewById(R.id.titulo);
        titu.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Only loads the GIF; its animation is started and stopped by onStart, onStop, pause and
        // resume.
        Glide.with(this).load(gif).into(gifImageView);

        // Values captured at view creation for the info listener's Intent extras.
        final String titu3 = ejercicio;
        final String desc3 = desc;
        final String gif3 = gif;
        final String video3 = video;

        ImageView ejer3 = view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_tool_8);
        final ViewGroup.LayoutParams params3 = ejer3.getLayoutParams();
        // The height, in pixels, is written into the existing params object and applies when the
        // view is first laid out.
        params3.height = 100;

        LinearLayout tool3 = view.findViewById(R.id.info);
        tool3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                gifImageView.stopAnimation();
                // Opening the detail screen stops the countdown at its next tick; only the resume
                // button starts it again.
                isPaused = true;
                // The detail activity receives the exercise under the keys titulo, desc, gif and
                // video.
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu3);
                i.putExtra("desc", desc3);
                i.putExtra("gif", gif3);
                i.putExtra("video", video3);
                startActivity(i);
        }});



        // Get shared preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Get duration from the activity's series time
        duration = Integer.parseInt(M07Act.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clearing both flags lets the new timer run; the previous timer already cancelled
                // itself on the tick that saw isPaused.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A fresh timer from timeRemaining, not the full duration, so the step keeps its
                // remaining time across a pause.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scaled by the original duration: 45 s with 9000 ms left gives 9000 /
                            // 450 = 20, so the bar stays consistent after resuming.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();



                // Voice cues play unless the preference "voz" is saved as false.
                if (sharedPref.getBoolean("voz",true)){
                    String sn2 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn2);

                }

            }
        });


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)){
                    String sn2 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn2);

                }
                // The timer stops only at its next tick, leaving timeRemaining at the last value
                // written before that.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are set before leaving so the running timer's next tick cancels it.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){

                    String weiterText = getResources().getString(R.string.pausa);

                    String firstName = ejercicio;
                    String secondName = firstName;

                    // The announcement is the R.string.pausa text directly followed by this
                    // exercise's name.
                    String joinedName = weiterText + secondName;
                    ttsManager.initQueue(joinedName);

                }
                // The previous button replaces this fragment with P3.
                loadFragment(new P3());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){

                    String weiterText = getResources().getString(R.string.pausa);

                    String firstName = ejercicioNext;
                    String secondName = firstName;

                    String joinedName = weiterText + secondName;
                    ttsManager.initQueue(joinedName);

                }
                // The next button loads P4, the same target as the end of the countdown, but
                // without the whistle.
                loadFragment(new P4());
            }
        });


        // Initialize progress bar and text view
        progressBar = view.findViewById(R.id.progressBar);
        // Flipped by 180 degrees, so the bar drains from the opposite side as progress drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Initialize TTS manager
        ttsManager = new TTSManager();
        // Created before any timer starts; the listeners read ttsManager only when clicked, so
        // wiring them earlier is fine.
        ttsManager.init(getContext());

        // Convert duration to milliseconds
        long durationInMillis = duration * 1000;

        // Start countdown timer
        new CountDownTimer(durationInMillis, 100) {
            // The first timer runs duration * 1000 ms, so a timeSerie of 45 gives 45000 ms, with
            // 100 ms asked between ticks; whole seconds are shown truncated, so 44999 ms shows 44.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent of time left: millis / (duration * 10) equals millis * 100 /
                    // (duration * 1000), so 22500 ms of 45 s gives 50. timeSerie must parse to a
                    // positive whole number.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Saved on each unpaused tick for resume to start from.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // gifImageView is already set because onCreateView runs before onStart; the GIF animates
        // again on return even if the countdown stays paused.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause(){
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown; it restarts only through the resume button.
        isPaused = true;
    }



    /**
     * Called from onFinish of the running timer; the bar is set to 0 because the last tick may
     * have left a higher value.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // The whistle plays unless the preference "pito" is saved as false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String weiterText = getResources().getString(R.string.pausa);
            String firstName = ejercicioNext;
            String secondName = firstName;
            String joinedName = weiterText + secondName;
            ttsManager.initQueue(joinedName);
        }
        // Loads P4, matching the next button.
        loadFragment(new P4());
    }

    /**
     * Swaps the fragment in R.id.content_main of the host activity; it needs the fragment attached
     * so getActivity() is non-null, and commit schedules the change rather than running it at
     * once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
