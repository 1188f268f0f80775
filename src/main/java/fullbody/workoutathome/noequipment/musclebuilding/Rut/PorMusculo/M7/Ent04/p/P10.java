/*
 * Runs the rest countdown that comes before exercise 10 of the M7_4Activity routine, then hands
 * control to the M10 fragment. onCreateView reads the exercise data from static fields of
 * M7_4Activity, fills the layout, wires the buttons and starts a timer of timePause seconds. Every
 * 100 ms that timer updates a seconds counter and an upside-down progress bar. The timers, the
 * click listeners and onPause share isPaused, isCanceled and timeRemaining. Setting either flag
 * makes the running timer cancel itself on its next tick, and play then starts a fresh timer from
 * the last recorded remaining time. Every move to another fragment goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.M7_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.exercise.M9;

public class P10 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * True while the countdown must hold. Pause, info, left, right and onPause set it, and only
     * play clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons as they navigate away; play clears it together with
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick. Play restarts the countdown from this value,
     * and it stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Name of the exercise before this one, spoken when the left button goes back to M9.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These values are copied once from static fields of M7_4Activity, so those fields must be
        // set before this view is created. Later changes to them do not reach this fragment.
        ejercicio0Name = M7_4Activity.ejercicio09;
        ejercicioName = M7_4Activity.ejercicio10;
        ejercicioDesc = M7_4Activity.desc10;
        ejercicioGif = M7_4Activity.gif10;
        ejercicioVideo = M7_4Activity.video10;


        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        this.gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // Glide loads the gif source into the GifImageView; the animation is then started and
        // stopped by the lifecycle methods and the buttons.
        Glide.with(this).load(ejercicioGif).into(this.gifImageView);

        ImageView ejercicio = (ImageView) rootView.findViewById(R.id.ejer10);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejercicio.getLayoutParams();
        // This height is in raw pixels, not dp. The LayoutParams object is changed in place before
        // the view is first laid out.
        params.height = 100;


        // Final copies let the anonymous info listener below read these values.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linear = (LinearLayout) rootView.findViewById(R.id.info);

        // Opening the detail screen sets isPaused, so the countdown stops on its next tick and
        // waits for play after the user returns. Nothing is spoken here.
        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                gifImageView.stopAnimation();
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);

            }
        });


        TextView textoPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);


        // Initialize shared preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause holds whole seconds as text. A value that is not a number makes parseInt
        // throw, and the view is never created.
        duration = Integer.parseInt(M7_4Activity.timePause);


        // Initialize progress bar
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // For up to down
        progressBar.setRotation(180);

        // Initialize text view
        textView = (TextView) rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total rest time in milliseconds; for example "20" gives 20000.
        long pause = duration * 1000;


        ImageView fabPause = (ImageView) rootView.findViewById(R.id.pausa);

        // Pause only raises the flag. The running timer sees it on its next tick and cancels
        // itself, leaving timeRemaining at the last value shown.
        fabPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // "voz" defaults to true, so speech stays on unless the preference was stored as
                // false.
                if (sharedPref.getBoolean("voz", true)) {

                    String str = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(str);
                }
            }
        });

        ImageView left = (ImageView) rootView.findViewById(R.id.left);

        // Both flags are raised so the running timer cancels on its next tick. The previous
        // exercise's name is spoken before the fragment goes back to M9.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String str = ejercicio0Name;
                    ttsManager.initQueue(str);
                }

                loadFragment(new M9());
            }
        });

        ImageView right = (ImageView) rootView.findViewById(R.id.right);

        // Skips the rest of the pause. It stops the timer the same way, speaks this exercise's
        // name and moves to M10 at once.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String str = ejercicioName;
                    ttsManager.initQueue(str);
                }

                loadFragment(new M10());
            }
        });


        ImageView fabPlay = (ImageView) rootView.findViewById(R.id.continuar);

        // Resume clears both flags and starts a new timer from timeRemaining, because the old
        // timer has cancelled itself once it saw a flag.
        fabPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {

                    String str = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(str);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // For example, if the countdown was paused with 12400 ms left, play counts down
                // 12400 ms and the text shows 12.
                long pause = timeRemaining;


                new CountDownTimer(pause, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Set the countdown text
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Set the progress
                            int i = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(i);
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();

                        }
                    }

                    @Override
                    public void onFinish() {

                        // Unlike the first timer, a resumed countdown ends with no whistle and no
                        // spoken name before it moves to M10.
                        loadFragment(new M10());
                    }
                }.start();

            }
        });

        // Initialize count down timer
        CountDownTimer countDownTimer = new CountDownTimer(pause, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Every tick checks both flags; once either one is set, the timer calls cancel()
                // and stops touching the views.
                if (!isPaused && !isCanceled) {
                    // Set the countdown text
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Set the progress
                    int i = (int) (millisUntilFinished / (duration * 10));
                    // Progress is millisUntilFinished divided by duration*10, so it falls from 100
                    // at the start to 0. With duration 20, 10000 ms left gives 10000/200 = 50.
                    progressBar.setProgress(i);
                    // Recorded only on unpaused ticks, so a later play resumes from the value last
                    // shown.
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();

                }
            }

            @Override
            public void onFinish() {
                // "pito" and "voz" both default to true, so the whistle and the spoken name play
                // unless they were switched off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {

                    String str = ejercicioName;
                    ttsManager.initQueue(str);
                }

                // Reset the progress
                progressBar.setProgress(0);

                loadFragment(new M10());
            }
        };
        // Counting starts as soon as the view is built, before onStart runs.
        countDownTimer.start();


        // Return the fragment view/layout

        return rootView;
    }

    @Override
    public void onStart() {
        // Restarts the gif when the fragment is visible again but leaves isPaused as onPause set
        // it, so the countdown only resumes through play.
        super.onStart();
        // start gif animation when the activity is in foreground
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // stop gif animation mem leak
        // when the Activity is not visible
        gifImageView.stopAnimation();
    }


    @Override
    public void onPause() {
        super.onPause();
        // stop gif animation and pause the countdown
        gifImageView.stopAnimation();
        // Leaving the foreground raises isPaused, so the running timer cancels on its next tick.
        isPaused = true;
    }


    /**
     * Replaces whatever fragment sits in content_main of the host activity. getActivity() must
     * return that activity, so this only works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();

    }

}
