/*
 * Shows the ninth timed exercise of the Ent02 workout in a fragment. It pulls that exercise's
 * name, description, GIF and video from static fields of Ent02Activity, displays the title and
 * animated GIF, and runs a countdown of timeSerie seconds. Ticks update a seconds label and a
 * rotated progress bar and save the milliseconds left in timeRemaining. The pause, info, arrow and
 * onPause paths raise the shared isPaused or isCanceled flags so the timer cancels itself on its
 * next tick, and continue launches a new timer from timeRemaining. A finished countdown or the
 * right arrow loads a new P10, the left arrow loads a new P9, and the voz and pito preferences
 * switch speech and whistle.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent02.p.P9;

public class M9 extends Fragment {
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    /**
     * Read again at every prompt, so voz and pito changes apply at once; unset keys default to
     * true.
     */
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Built only at the end of onCreateView; its users all run later as callbacks.
     */
    private TTSManager ttsManager = null;
    /**
     * Seconds parsed from Ent02Activity.timeSerie; it gives the initial timer length and the
     * percentage base.
     */
    private int duration;
    /**
     * A running timer sees this on its next tick and cancels itself, so stopping trails the flag
     * by up to one tick interval.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved by the last unpaused tick, used by continue. If no tick has
     * run, it is 0, and the resumed timer has zero length.
     */
    private long timeRemaining=0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view =inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These statics must be set before the view is created. The 09 set describes this step,
        // and 10 supplies only the next name spoken.
        ejercicio = Ent02Activity.ejercicio09;
        desc = Ent02Activity.desc09;
        gif = Ent02Activity.gif09;
        video = Ent02Activity.video09;

        ejercicioNext = Ent02Activity.ejercicio10;


        view.<TextView>findViewById(R.id.titulo)    .setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide loads the GIF into the view; the animation is started and stopped separately
        // through the view's own methods.
        Glide.with(this).load(gif).into(gifImageView);

        // The anonymous listener captures these final snapshots taken when the view was built.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        //set image for view
        ImageView ejer9 =view.findViewById(R.id.ejer9);
        ejer9.setImageResource(R.drawable.ic_tool_8);
        // Pixel height, not dp, so the icon's physical size depends on screen density.
        ejer9.getLayoutParams().height=100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {

                gifImageView.stopAnimation();


                // The timer halts at its next tick while details are open. After returning,
                // onStart replays the GIF, but the countdown needs continue.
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

        // parseInt throws NumberFormatException for non-numeric text. A value of 0 would make the
        // onTick divisor zero, which throws ArithmeticException.
        duration = Integer.parseInt(Ent02Activity.timeSerie);


//-------------------------CONTINUAR----------------------------------------------------
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // For example, pausing at 20,050 ms left resumes as a new 20,050 ms timer.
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
                            // The divisor uses the full duration, so the bar resumes at its paused
                            // level.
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
                // Without voz the prompt is skipped, but the pause still happens.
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

                // Setting both flags first makes a still-running timer cancel itself instead of
                // reaching onFinish and loading P10 over the new fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true))
                {
                    String pause = getResources().getString(R.string.pausa);
                    String ejercicio1 = ejercicio;

                    // The two strings are joined directly, with no space inserted here.
                    ttsManager.initQueue(pause+ejercicio1);
                }

                loadFragment(new P9());
            }
        });


        //-------------------------RIGHT----------------------------------------------------

        ImageView RIGHT = view.findViewById(R.id.right);
        RIGHT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Advances exactly as the countdown's end does, except that no whistle plays.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true))
                {
                    String pause = getResources().getString(R.string.pausa);
                    String ejercicio1 = ejercicioNext;
                    ttsManager.initQueue(pause+ejercicio1);
                }

                loadFragment(new P10());
            }
        });

        // Assigned before the first timer starts, because its onTick and onFinish use these
        // fields.
        progressBar = view.findViewById(R.id.progressBar);
        // Upside-down, so the bar empties toward its far end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // The int product is widened afterward, so it overflows past about 2,147,483 seconds.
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
                    // With duration 20 the divisor is 200, so 20000 ms gives 100, 10000 gives 50
                    // and under 200 gives 0.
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
        // Only the GIF restarts here; a paused timer stays stopped.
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
        // Losing the foreground, including through loadFragment, makes any running timer cancel
        // itself.
        isPaused = true;
    }


    /**
     * Invoked by either timer's onFinish. It resets the bar, whistles if pito is on, announces the
     * next exercise if voz is on, and then shows P10.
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
        loadFragment(new P10());
    }


    public void loadFragment(Fragment fragment)
    {
        // This requires an attached fragment so that getActivity() returns the host. commit queues
        // the replacement in content_main rather than performing it immediately.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
