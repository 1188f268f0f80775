/*
 * Runs the first step of a timed workout, reading its exercise from static fields of Time01Act. It
 * counts down with timers that share the isPaused, isCanceled and timeRemaining fields. Each tick
 * either stores the time left or, when a flag is set, cancels its timer; the continue button then
 * starts a new timer from the stored time. Prompts go through TTSManager and the whistle through
 * SoundPool, each behind a preference, and moving on replaces this fragment in content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.Time01Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.p.P2;

/**
 * One timed exercise screen: it shows exercise 01 from Time01Act and counts down timeSerie
 * seconds. When the countdown ends or the user taps right, it moves on to P2. Tapping left only
 * pauses, since no screen comes before the first exercise.
 */
public class M1 extends Fragment {

    /**
     * Step length in whole seconds from timeSerie. It is multiplied by 1000 for the first timer
     * and by 10 to form the divisor for the progress value.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * These flags are set by pause, left, right, info and onPause. The timers only check them on a
     * tick, so a stop takes effect at the next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick. Continue resumes from it, and it is 0 if no
     * tick has run yet.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The exercise is read from static fields on Time01Act, not from fragment arguments. M1
        // uses the 01 set and names 02 as the next exercise in its voice prompts.
        ejercicio = Time01Act.ejercicio01;
        desc = Time01Act.desc01;
        gif = Time01Act.gif01;
        video = Time01Act.video01;
        ejercicioNext = Time01Act.ejercicio02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The animation is started and stopped separately from the countdown, by the buttons and
        // by onStart, onStop and onPause.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        //Definimos las variables para pasar a DetailActCls
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        //Current exercise marker
        ImageView ejercicio01 = view.findViewById(R.id.ejer1);
        ejercicio01.setImageResource(R.drawable.ic_tool_8);
        // This enlarges the marker for the current exercise (ejer1) so the row shows which step is
        // active.
        ejercicio01.getLayoutParams().height = 100;

        //Info Action
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the details pauses both the countdown and the animation. Nothing resumes
                // them on return until continue is tapped.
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

        //Sound preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //View Timer Excercise
        duration = Integer.parseInt(Time01Act.timeSerie);

        //Continue Action
        ImageView c = (ImageView) view.findViewById(R.id.continuar);
        // Continue resumes from timeRemaining instead of the full duration. For example, a step
        // paused with 12400 ms left ends about 12.4 seconds after continue.
        c.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                // Clearing both flags first is required, because the new timer's first tick would
                // otherwise see a flag still set and cancel itself.
                isCanceled = false;
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // The early return keeps a cancelling tick from overwriting timeRemaining,
                        // so the saved time stays at the last unpaused tick.
                        if(isPaused || isCanceled){
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished/1000));
                        // duration * 10 is one hundredth of the step in milliseconds, so this is
                        // the percent left. For example, for 45 seconds with 9000 ms left, 9000 /
                        // 450 gives 20.
                        int progress = (int) (millisUntilFinished/((duration)*10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                // Voice prompts are on when "voz" has never been stored.
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        //Pausa Action
        ImageView o = (ImageView) view.findViewById(R.id.pausa);
        o.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                isPaused = true;
            }
        });
        //Left Action
        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first exercise has no rest screen before it, so going back only pauses.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                isPaused = true;
            }
        });
        //Right Action
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isCanceled as well as isPaused stops the running timer at its next tick,
                // instead of letting it run on after this screen is replaced.
                isPaused = true;
                isCanceled = true;
                String text;
                if (sharedPref.getBoolean("voz",true)) {
                    text = getResources().getString(R.string.pausa);
                    // The prompt joins the pausa string directly to the next exercise name; no
                    // separator is added here.
                    text = text + ejercicioNext;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P2());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated so it empties from the opposite end as the percentage drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created after the listeners that use it, which works because those listeners only call
        // it on a click.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first timer covers the whole step: for a timeSerie of "30" it runs 30000 ms, with a
        // 100 ms interval argument.
        CountDownTimer timer = new CountDownTimer(duration*1000, 100) {
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled){
                    cancel();
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished/1000));
                int progress = (int) (millisUntilFinished/((duration)*10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            }

            // Reaching zero hands off to onCountdownFinish, which leads to P2 like the right arrow
            // does, but also plays the whistle.
            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts when the fragment is visible again; the countdown stays
        // stopped if isPaused was set.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Only the flag changes here. The user resumes with continue, since onStart restarts the
        // animation but not a timer.
        super.onPause();
        gifImageView.stopAnimation();
        // Stop the timer when the fragment is paused
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The bar is cleared explicitly, because the last tick need not have left it at 0.
        progressBar.setProgress( 0);

        // The whistle and voice use separate preferences, "pito" and "voz", and both default to
        // true.
        if (sharedPref.getBoolean("pito",true)){
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz",true)) {
            String text = getResources().getString(R.string.pausa);
            text = text + ejercicioNext;
            ttsManager.initQueue(text);
        }
        loadFragment(new P2());
    }

    /**
     * replace drops this fragment from content_main without a back stack entry, and commit
     * schedules the change rather than applying it at once.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
