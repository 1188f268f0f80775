/*
 * Runs one timed step of an exercise sequence, the fourth slot, whose name, description, GIF and
 * video come from static fields of M07Act read when the view is built. onCreateView fills the
 * shared layout, wires the info, resume, pause, previous and next buttons, then starts a countdown
 * whose ticks update a seconds label and a progress bar. Buttons and lifecycle callbacks control
 * the countdown only through isPaused, isCanceled and timeRemaining: a tick that sees a flag set
 * cancels its own timer, and resume builds a new timer from timeRemaining. When a timer runs out,
 * onCountdownFinish plays the allowed cues and replaces this fragment with P5.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.p.P5;

public class M4 extends Fragment {

    /**
     * Exercise data copied from M07Act in onCreateView; ejercicioNext is only used in the
     * announcement made when moving forward.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private TextView textView;
    private int duration;
    /**
     * Raised by pause, info, the navigation buttons and onPause; the running timer cancels itself
     * on the first tick that reads it as true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the previous and next buttons; resume lowers it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; a countdown stopped at 20700 ms resumes with
     * 20700 ms. It holds 0 until the first tick.
     */
    private long timeRemaining = 0;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // M07Act must hold this step's data before the view is built; later changes there are not
        // picked up.
        ejercicio = M07Act.ejercicio04;
        desc = M07Act.desc04;
        gif = M07Act.gif04;
        video = M07Act.video04;
        ejercicioNext = M07Act.ejercicio05;

        TextView titu = view.findViewById(R.id.titulo);
        titu.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Only loads the GIF; onStart, onStop, pause and resume start and stop its animation.
        Glide.with(this).load(gif).into(gifImageView);

        // Values captured at view creation for the info listener to pass as Intent extras.
        final String titu4 = ejercicio;
        final String desc4 = desc;
        final String gif4 = gif;
        final String video4 = video;

        ImageView ejer4 = view.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_tool_8);
        final ViewGroup.LayoutParams params4 = ejer4.getLayoutParams();
        // Sets a height in pixels on the existing params, which takes effect at the view's first
        // layout.
        params4.height = 100;

        LinearLayout tool4 = view.findViewById(R.id.info);
        tool4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                gifImageView.stopAnimation();
                // Opening the detail screen halts the countdown at its next tick; the user resumes
                // it with the resume button.
                isPaused = true;
                // The detail activity receives the exercise under the keys titulo, desc, gif and
                // video.
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu4);
                i.putExtra("desc", desc4);
                i.putExtra("gif", gif4);
                i.putExtra("video", video4);
                startActivity(i);
        }});



        // Get shared preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Get duration from the activity's series time
        duration = Integer.parseInt(M07Act.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With both flags cleared the new timer's ticks run; the earlier timer already
                // cancelled itself on the tick that saw isPaused.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts from timeRemaining, so the remaining time carries over a pause.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Divides by the original duration, keeping the scale after resuming:
                            // 60 s with 30000 ms left gives 30000 / 600 = 50.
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
                // The countdown stops at its next tick, so timeRemaining keeps the last value
                // written before it.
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

                    // Spoken as the R.string.pausa text immediately followed by this exercise's
                    // name.
                    String joinedName = weiterText + secondName;
                    ttsManager.initQueue(joinedName);

                }
                // The previous button replaces this fragment with P4.
                loadFragment(new P4());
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
                // The next button loads P5, like the end of the countdown, but without the
                // whistle.
                loadFragment(new P5());
            }
        });


        // Initialize progress bar and text view
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Initialize TTS manager
        ttsManager = new TTSManager();
        // Created before any timer starts; listeners look up ttsManager only on click, so they use
        // this instance.
        ttsManager.init(getContext());

        // Convert duration to milliseconds
        long durationInMillis = duration * 1000;

        // Start countdown timer
        new CountDownTimer(durationInMillis, 100) {
            // The first timer lasts duration * 1000 ms, so a timeSerie of 60 gives 60000 ms, with
            // ticks asked for every 100 ms; the label shows whole seconds, truncated, so 59999 ms
            // shows 59.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent of time remaining: millis / (duration * 10) equals millis * 100 /
                    // (duration * 1000); timeSerie must parse to a positive whole number.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Kept on every unpaused tick for resume to continue from.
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
        // gifImageView is set by onCreateView, which runs before onStart; the GIF animates on
        // return even while the countdown is paused.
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
        // Leaving the screen pauses the countdown until the resume button is pressed.
        isPaused = true;
    }



    /**
     * Called from onFinish of the running timer; the bar is zeroed because the last tick may have
     * left a higher value.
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
        // Loads P5, matching the next button.
        loadFragment(new P5());
    }

    /**
     * Replaces the fragment in R.id.content_main of the host activity; the fragment must be
     * attached so getActivity() is non-null, and commit only schedules the change.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
