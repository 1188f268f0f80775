/*
 * Counts down the 05 exercise of Tabata07Act for timeSerie seconds, showing its title and animated
 * image, with a button that opens the detail screen. Each timer checks isPaused and isCanceled on
 * every 100 ms tick and cancels itself once either is set, so pausing and navigating work by
 * setting flags rather than by holding a timer reference. The continue button starts a new timer
 * from timeRemaining. The end of the countdown and the forward arrow both lead to P6, and the back
 * arrow leads to P5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent07.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent07.Tabata07Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent07.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent07.p.P6;

/**
 * Sits between the rest screens P5 and P6.
 */
public class M5 extends Fragment {
    /**
     * Set from Tabata07Act in onCreateView; ejercicioNext is the 06 exercise, announced when
     * moving on to P6.
     */
    String ejercicio, desc, video, gif, ejercicioNext;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds parsed from Tabata07Act.timeSerie; it must be a positive integer, because it
     * divides millisUntilFinished in the progress formula.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;

    /**
     * Shared by the button handlers, onPause and every timer's onTick; only the continue button
     * sets it back to false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only by ticks that run unpaused, so it holds the value from the moment the countdown
     * last stopped.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata, container, false);

        ejercicio = Tabata07Act.ejercicio05;
        desc = Tabata07Act.desc05;
        gif = Tabata07Act.gif05;
        video = Tabata07Act.video05;
        ejercicioNext = Tabata07Act.ejercicio06;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The bound view is kept in gifImageView so the lifecycle methods and buttons can start
        // and stop its animation.
        Glide.with(this).load(gif).into(gifImageView);

        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejer5 = (ImageView) view.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_tool_8);
        // Changes only the ejer5 indicator, with a height in pixels set on the existing layout
        // params.
        ejer5.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The detail activity opens with the countdown paused, and it stays paused on
                // return until continue is pressed.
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
        // For example, a timeSerie of "20" gives 20 seconds, which becomes a 20000 ms countdown
        // below.
        duration = Integer.parseInt(Tabata07Act.timeSerie);

        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The remainder saved from the last running tick becomes the full length of the
                // new timer.
                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // For example, with duration 20 and 5000 ms left: 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Pause or cancel the timers
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                // The flag is set after the prompt; the countdown then halts at its next tick.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Stops the running timer at its next tick so it does not later call
                // onCountdownFinish and jump to P6.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String prev = getResources().getString(R.string.pausa);
                    String exercise = ejercicio;

                    String text = prev + exercise;
                    ttsManager.initQueue(text);
                }

                // Goes back to P5; the prompt above names the current exercise.
                loadFragment(new P5());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Cancelling first keeps the timer from reaching onFinish and loading P6 a second
                // time.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String prev = getResources().getString(R.string.pausa);
                    String exercise = ejercicioNext;

                    String text = prev + exercise;
                    ttsManager.initQueue(text);
                }

                loadFragment(new P6());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Flipped so the falling percentage drains toward the opposite end of the bar.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is an int product widened to long; ticks come every 100 ms.
        long time = duration * 1000;
        new CountDownTimer(time, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Truncated to whole seconds, so 4999 ms shows 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Recorded each running tick so the continue button can resume from it.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Pause or cancel the timers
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

        // Runs again on return from the detail screen, even though the timer stays paused.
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
        // Puts the countdown in the same paused state as the pause button, without a spoken
        // prompt.
        isPaused = true;
    }

    /**
     * Reached from onFinish of whichever timer runs out: it clears the bar, plays the whistle and
     * the prompt naming ejercicioNext if those preferences are on, then loads P6.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String prev = getResources().getString(R.string.pausa);
            String exercise = ejercicioNext;

            String text = prev + exercise;
            // The prompt joins the pausa string and the next exercise name with no separator.
            ttsManager.initQueue(text);
        }

        loadFragment(new P6());
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached; the transaction replaces this fragment in
        // content_main and is committed asynchronously.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
