/*
 * Reads ejercicio08, desc08, gif08 and video08 from Ent07Act's static fields, with ejercicio09 as
 * the next title, and counts down Ent07Act.timeSerie seconds. At the end it can whistle and
 * announce the next exercise, then replaces itself with P9. The pause button, the info bar and
 * onPause raise isPaused. The timer checks that flag on each tick, cancels itself, and keeps its
 * last remaining milliseconds in timeRemaining. Continue starts a new timer from that value, while
 * the arrows also raise isCanceled and load ExercisePauseFragment8 or P9 straight away.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.Ent07Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.pause.ExercisePauseFragment8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.p.P9;

/**
 * One timed exercise screen. It counts down the shared series time, then whistles, announces the
 * next exercise and replaces itself with P9. The arrows jump to ExercisePauseFragment8 or P9 early.
 */
public class M8 extends Fragment {

    /**
     * ejercicioNext is only used in spoken announcements.
     */
    String ejercicio, ejercicioNext;

    String desc;

    /**
     * Fed to Glide and passed to the detail screen as the "gif" extra.
     */
    String gif;

    String video;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration; // in seconds
    private SharedPreferences sharedPref;

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Every tick of whichever timer is running reads this and isCanceled, and calls cancel() if
     * either is true.
     */
    private boolean isPaused = false;
    /**
     * Raised by the arrows and lowered by continue, so a timer left behind by an arrow press stops
     * on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each live tick and read by continue; it is 0 before the first tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // Depends on Ent07Act having set these static fields before the fragment was created; they
        // are copied once.
        ejercicio = Ent07Act.ejercicio08;
        desc = Ent07Act.desc08;
        gif = Ent07Act.gif08;
        video = Ent07Act.video08;
        ejercicioNext = Ent07Act.ejercicio09;

        TextView descTextView = rootView.findViewById(R.id.titulo);
        descTextView.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copies captured by the info bar listener and sent as extras.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;


        ImageView iv = rootView.findViewById(R.id.ejer8);
        iv.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = iv.getLayoutParams();
        // The height goes into LayoutParams in pixels, not density-independent units.
        int bar_drawable_size = 100;
        params.height = bar_drawable_size;

        LinearLayout informationBar = rootView.findViewById(R.id.info);

        informationBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Stops the countdown while the detail screen is open; nothing shown resumes it
                // when the user comes back, so continue is needed.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);

                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);

                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not an integer string; for example, "45"
        // sets a 45-second series.
        duration = Integer.parseInt(Ent07Act.timeSerie);


        ImageView continuarImageView = rootView.findViewById(R.id.continuar);
        continuarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resume the countdown timer with the remaining time
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percent of time left: with duration 45 the divisor is 450,
                            // so 9,000 ms left gives 20. A duration of 0 would throw
                            // ArithmeticException here.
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

                // Spoken only when the "voz" preference is true or unset, as with every prompt in
                // this class.
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });

        ImageView pausaImageView = rootView.findViewById(R.id.pausa);
        pausaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // Pause the countdown timer
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }

                // The timer notices this on its next tick rather than stopping immediately.
                isPaused = true;
            }
        });

        ImageView saltarImageViewLeft = rootView.findViewById(R.id.left);
        saltarImageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going back loads the pause screen before this exercise and announces this
                // exercise's title.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String back = getResources().getString(R.string.pausa);
                    String go = ejercicio;
                    ttsManager.initQueue(back + go);
                }

                Fragment fragment = new ExercisePauseFragment8();
                loadFragment(fragment);
            }
        });
        ImageView saltarImageViewRight = rootView.findViewById(R.id.right);
        saltarImageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping forward loads P9, the same screen a finished countdown loads, but
                // without the whistle.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String back = getResources().getString(R.string.pausa);
                    String go = ejercicioNext;
                    ttsManager.initQueue(back + go);
                }

                Fragment fragment = new P9();
                loadFragment(fragment);
            }
        });


        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar drain toward the other side as progress drops.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        // Built before the first timer starts, since the timer's onFinish and the buttons call
        // initQueue on it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Started after every field its callbacks use has been assigned; duration * 1000 gives
        // milliseconds, so 45 becomes 45,000.
        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Stopping here keeps timeRemaining at the value from the last live tick.
                    cancel();
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the countdown stays stopped until continue is pressed.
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
        // Leaving the foreground stops the countdown on its next tick.
        isPaused = true;
    }


    private void onCountdownFinish() {
        // Clears whatever value the last tick left on the bar.
        progressBar.setProgress(0);

        // The whistle is skipped only when "pito" has been saved as false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String next = getResources().getString(R.string.pausa);
            String go = ejercicioNext;
            ttsManager.initQueue(next + go);
        }

        Fragment fragment2 = new P9();
        loadFragment(fragment2);
    }

    /**
     * Replaces the content in content_main without adding to the back stack; it needs an attached
     * activity, because getActivity() is used unchecked.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
