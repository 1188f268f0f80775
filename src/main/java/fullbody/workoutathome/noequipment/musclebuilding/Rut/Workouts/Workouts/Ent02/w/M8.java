/*
 * Drives the eighth timed exercise of the Ent02 workout as a fragment. It takes the exercise's
 * name, description, GIF and video from Ent02Activity's static fields, shows the title and GIF,
 * and counts down timeSerie seconds. Each tick refreshes a seconds label and an upside-down
 * progress bar and records the remaining milliseconds in timeRemaining. Pause, info, both arrows
 * and onPause set the shared isPaused or isCanceled flags, and the timer stops itself at its next
 * tick; continue begins a new timer from timeRemaining. The countdown's end and the right arrow
 * load a new P9, the left arrow loads a new P8, and the voz and pito preferences control the
 * speech and whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.Ent02Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.p.P9;

public class M8 extends Fragment {
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    /**
     * Preferences are queried at each prompt, so a toggle of voz or pito applies immediately;
     * missing keys read as true.
     */
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Assigned only late in onCreateView; every listener and onCountdownFinish that uses it runs
     * after that point.
     */
    private TTSManager ttsManager = null;
    /**
     * Countdown length in seconds from Ent02Activity.timeSerie, also used as the base of the
     * progress percentage.
     */
    private int duration;
    /**
     * Checked on each tick of a running timer, which then cancels itself, so a stop takes effect
     * up to one tick interval after the flag is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds left at the last unpaused tick so continue can resume. It is 0 before
     * any tick, and continuing then starts a zero-length timer.
     */
    private long timeRemaining=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view =inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Ent02Activity must have filled these statics before this view is built. The 08 set is
        // this step, and 09 provides only the next name to announce.
        ejercicio = Ent02Activity.ejercicio08;
        desc = Ent02Activity.desc08;
        gif = Ent02Activity.gif08;
        video = Ent02Activity.video08;

        ejercicioNext = Ent02Activity.ejercicio09;

        view.<TextView>findViewById(R.id.titulo)    .setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide loads the GIF into the view; playback is controlled separately with startAnimation
        // and stopAnimation.
        Glide.with(this).load(gif).into(gifImageView);

        // These final locals are what the anonymous info listener captures, fixed at view
        // creation.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        //set image for view
        ImageView ejer8 =view.findViewById(R.id.ejer8);
        ejer8.setImageResource(R.drawable.ic_tool_8);
        // The height is set in pixels rather than dp, so the icon scales differently across screen
        // densities.
        ejer8.getLayoutParams().height=100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {

                gifImageView.stopAnimation();


                // Pauses the countdown while the detail screen is shown. Coming back restarts the
                // GIF via onStart, but the timer waits for continue.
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



        // Non-numeric timeSerie makes parseInt throw NumberFormatException. A value of 0 would
        // make the divisor in onTick zero and throw ArithmeticException.
        duration = Integer.parseInt(Ent02Activity.timeSerie);



//-------------------------CONTINUAR----------------------------------------------------
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // For example, a pause at 8,500 ms left resumes as a new 8,500 ms timer.
                long totalTime = timeRemaining; // Get the remaining time from the paused state
                new CountDownTimer(totalTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused||isCanceled) {
                            cancel();
                        } else {
                            // Update the progress and time display
                            long timeLeft = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(timeLeft));
                            // Measuring against the full duration keeps a resumed bar at its
                            // paused level instead of starting again from 100.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // percent of the total duration (in seconds)
                            progressBar.setProgress(progress);

                            // Store the remaining time
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();






                if (sharedPref.getBoolean("voz", true))
                {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }

            }
        });


        //-------------------------PAUSE----------------------------------------------------
        ImageView PAUSE = view.findViewById(R.id.pausa);
        PAUSE.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // With voz off the prompt is skipped, but the flag below still pauses.
                if (sharedPref.getBoolean("voz", true))
                {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
               isPaused=true;
            }
        });


        //-------------------------LEFT----------------------------------------------------

        ImageView LEFT = view.findViewById(R.id.left);
        LEFT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set first, so a timer still running cancels itself and never
                // reaches onFinish, which would otherwise load P9 over the new fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true))
                {
                    String pause = getResources().getString(R.string.pausa);
                    String ejercicio1 = ejercicio;

                    // The pausa text and the exercise name are concatenated directly, with no
                    // separator.
                    ttsManager.initQueue(pause+ejercicio1);
                }

                loadFragment(new P8());
            }
        });


        //-------------------------RIGHT----------------------------------------------------

        ImageView RIGHT = view.findViewById(R.id.right);
        RIGHT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Advances like the end of the countdown, minus the whistle.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true))
                {
                    String pause = getResources().getString(R.string.pausa);
                    String ejercicio1 = ejercicioNext;
                    ttsManager.initQueue(pause+ejercicio1);
                }

                loadFragment(new P9());
            }
        });

        // These views and the speech manager must exist before the first timer starts, because its
        // callbacks use them.
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar empty toward the other side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // int multiplication widened afterward; durations over about 2,147,483 seconds would
        // overflow.
        long totalTime = duration * 1000; // Convert duration to milliseconds
        new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused||isCanceled) {
                    cancel();
                } else {
                    // Update the progress and time display
                    long timeLeft = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(timeLeft));
                    // With duration 45 the divisor is 450, so 45000 ms gives 100, 22500 gives 50
                    // and under 450 gives 0.
                    int progress = (int) (millisUntilFinished / (duration * 10)); // percent of the total duration (in seconds)
                    progressBar.setProgress(progress);

                    // Store the remaining time
                    timeRemaining = millisUntilFinished;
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
        // Restarts only the animation; a paused timer is not resumed here.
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
        // Any exit from the foreground, including loadFragment's replacement, sets the flag so a
        // running timer cancels itself.
        isPaused = true;
    }


    /**
     * Runs when either timer finishes. It clears the bar, whistles if pito is on, speaks the next
     * exercise if voz is on, and then loads P9.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true))
        {
            SoundPool.playWhistle(getContext());
        }


        if (sharedPref.getBoolean("voz", true))
        {
            String pause = getResources().getString(R.string.pausa);
            String ejercicio1 = ejercicioNext;
            ttsManager.initQueue(pause+ejercicio1);
        }
        loadFragment(new P9());
    }


    public void loadFragment(Fragment fragment)
    {
        // The fragment must be attached for getActivity() to return its host. commit queues the
        // swap of content_main instead of running it immediately.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
