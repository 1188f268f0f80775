/*
 * Runs one timed exercise step of the Ent02 workout as a fragment. It reads the seventh exercise's
 * name, description, GIF and video from static fields of Ent02Activity, shows the title and
 * animated GIF, and starts a countdown of timeSerie seconds. Each tick updates the seconds label
 * and a reversed progress bar and stores the milliseconds left in timeRemaining. The shared
 * isPaused and isCanceled flags let the pause, info, arrow and lifecycle paths stop that timer at
 * its next tick, and the continue button starts a fresh timer from timeRemaining. When a countdown
 * ends, or the right arrow is tapped, loadFragment swaps in a new P8; the left arrow swaps in a
 * new P7, and spoken prompts and a whistle depend on the preferences voz and pito.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.p.P8;

public class M7 extends Fragment {
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    /**
     * Default preferences are read again at every prompt, so changing voz or pito takes effect at
     * once; both keys count as true when unset.
     */
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Exercise length in seconds, parsed from Ent02Activity.timeSerie. It sets the first
     * countdown's length and is also the base for the progress percentage.
     */
    private int duration;
    /**
     * Created only near the end of onCreateView; the click handlers and onCountdownFinish run
     * later and rely on that setup.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, the arrows and onPause. A running timer checks it on each tick and
     * cancels itself, so it stops up to one tick interval later.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick, which continue restarts from. It stays 0
     * until a first tick runs, so continuing before then starts a timer of length 0.
     */
    private long timeRemaining=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view =inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static fields must be filled before this view is created. The 07 set describes
        // this step, and 08 only supplies the name announced for the next one.
        ejercicio = Ent02Activity.ejercicio07;
        desc = Ent02Activity.desc07;
        gif = Ent02Activity.gif07;
        video = Ent02Activity.video07;

        ejercicioNext = Ent02Activity.ejercicio08;


        view.<TextView>findViewById(R.id.titulo)    .setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide only loads the GIF into the view; the animation is started and stopped separately
        // with startAnimation and stopAnimation.
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies let the anonymous listener capture the values as they stood when the view
        // was built.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        //set image for view
        ImageView ejer7 =view.findViewById(R.id.ejer7);
        ejer7.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in raw pixels, not dp, so the icon's on-screen size varies with
        // display density.
        ejer7.getLayoutParams().height=100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {

                gifImageView.stopAnimation();


                // Stops the countdown at its next tick while the detail screen is open. Returning
                // restarts the GIF in onStart, but only continue restarts the timer.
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

        // Integer.parseInt throws NumberFormatException if timeSerie is not a whole number. A
        // value of 0 would make the progress divisor zero, and the division in onTick would then
        // throw ArithmeticException.
        duration = Integer.parseInt(Ent02Activity.timeSerie);



//-------------------------CONTINUAR----------------------------------------------------
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // For example, pausing with 12,340 ms left starts a new 12,340 ms timer here,
                // while progress is still measured against the full duration.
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
                            // Because the divisor uses the full duration and not totalTime, a
                            // resumed bar continues from where it stopped instead of refilling.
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
                // If voz is off, no prompt is spoken, but the flag below still pauses the timer.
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

                // Both flags are set before the swap so that a running timer cancels itself and
                // does not later reach onFinish, which would load P8 on top of the new fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true))
                {
                    String pause = getResources().getString(R.string.pausa);
                    String ejercicio1 = ejercicio;

                    // The pausa string and the current exercise name are joined directly, with no
                    // separator added here.
                    ttsManager.initQueue(pause+ejercicio1);
                }

                loadFragment(new P7());
            }
        });


        //-------------------------RIGHT----------------------------------------------------

        ImageView RIGHT = view.findViewById(R.id.right);
        RIGHT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Moves ahead the same way the countdown's end does, but without the whistle.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true))
                {
                    String pause = getResources().getString(R.string.pausa);
                    String ejercicio1 = ejercicioNext;
                    ttsManager.initQueue(pause+ejercicio1);
                }

                loadFragment(new P8());
            }
        });

        // progressBar, textView and ttsManager are assigned before the first timer starts, because
        // its onTick and onFinish use them.
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar drains toward the opposite end as the percentage falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // duration * 1000 is an int product widened afterward, so durations above about 2,147,483
        // seconds would overflow.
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
                    // Percent left: with duration 30 the divisor is 300, so 30000 ms gives 100,
                    // 15000 gives 50 and 299 gives 0.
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
        // Only the GIF restarts here; a paused countdown stays stopped until continue is pressed.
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
        // Leaving the foreground sets the flag so a running timer cancels itself; this includes
        // the replacement done by loadFragment.
        isPaused = true;
    }


    /**
     * Called from either timer's onFinish. It zeroes the bar, whistles if pito is on, announces
     * the next exercise if voz is on, and then moves to P8.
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
        loadFragment(new P8());
    }


    public void loadFragment(Fragment fragment)
    {
        // getActivity() must return the host, so this works only while the fragment is attached.
        // commit schedules the replacement of whatever is in content_main; it does not run it
        // immediately.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
