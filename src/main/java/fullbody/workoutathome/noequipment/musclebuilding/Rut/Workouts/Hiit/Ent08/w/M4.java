/*
 * Exercise four of the series takes its name, description, GIF and video from Hiit08Act's 04
 * fields, and takes the next exercise's name from ejercicio05. onCreateView wires the buttons,
 * creates the speech helper and starts a countdown of timeSerie seconds. Every timer shares the
 * fields isPaused, isCanceled and timeRemaining with the button handlers and lifecycle methods. A
 * paused timer is never resumed; continuar builds a new one from timeRemaining. Whether a timer
 * ends or the next arrow is tapped, the same fragment replaces this one in content_main, and
 * optional speech and whistle follow the default shared preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08.Hiit08Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08.pause.ExercisePauseFragmentFive;

/**
 * One timed step of the HIIT series: it counts down the shared series time, then moves on to ExercisePauseFragmentFive.
 * The back arrow loads P4. Pausing only sets flags, and a running timer cancels itself on its next
 * tick.
 */
public class M4 extends Fragment {

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    /**
     * Built in onCreateView before the first timer starts. Clicks and ticks only arrive after that
     * method returns, so every use finds it set.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Whole seconds from Hiit08Act.timeSerie. parseInt throws if that string is not an integer,
     * and zero would make the progress division fail.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * Raised by pause, the info link, the arrows and onPause, and lowered only by continuar. A
     * timer that sees it on a tick cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Raised only when an arrow leaves this step, so any timer of this fragment stops on its next
     * tick.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the latest tick that ran with both flags clear. It stays 0 if no
     * such tick has happened, and continuar then builds a 0 ms timer.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);


        // Hiit08Act must have filled these static fields before this fragment is created.
        ejercicio = Hiit08Act.ejercicio04;
        desc = Hiit08Act.desc04;
        gif = Hiit08Act.gif04;
        video = Hiit08Act.video04;
        ejercicioNext = Hiit08Act.ejercicio05;

        TextView textoTitulo = (TextView)rootView.findViewById(R.id.titulo);
        textoTitulo.setText(ejercicio);


        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Captured by the info listener and passed on to DetailActCls as the extras titulo, desc,
        // gif and video.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // The ejer4 indicator is given the ic_tool_8 drawable and a height of 100 pixels, set
        // before attachment so the first layout picks them up.
        ImageView boton_eje = rootView.findViewById(R.id.ejer4);
        boton_eje.setImageResource(R.drawable.ic_tool_8);
        boton_eje.getLayoutParams().height = 100;


        LinearLayout enlace = (LinearLayout) rootView.findViewById(R.id.info);
        enlace.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Pauses the countdown as the detail screen opens, so no time passes on this step
                // while it is shown.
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

        // voz and pito are read with a default of true, so both are on until a false value is
        // stored.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //calcula el tiempo en segundos
        duration = Integer.parseInt(Hiit08Act.timeSerie);



        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // The remaining time, not the full series. For example, a pause at 8300 ms left
                // resumes as an 8300 ms countdown.
                final long countdownDuration = timeRemaining;

                CountDownTimer countDownTimer = new CountDownTimer(countdownDuration, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The divisor comes from the full duration, not from the resumed
                            // length, so the bar continues at the level where it paused.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        } else {
                            // This self-cancel is the only way pause and navigation stop a timer,
                            // and it can lag by one 100 ms tick.
                            this.cancel();

                        }
                    }


                    @Override
                    public void onFinish() {
                        onCountdownFinish();

                    }
                };

                countDownTimer.start();

                // The spoken cue is queued after the timer starts, so counting does not wait for
                // speech.
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);

                }
            }
        });

        ImageView stop = (ImageView) rootView.findViewById(R.id.pausa);
        stop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                // The flag alone pauses the timer; timeRemaining keeps the value from its last
                // live tick.
                isPaused = true;
            }
        });

        //PREV
        ImageView prev = (ImageView) rootView.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the pausa string followed directly by this exercise's own name.
                    String info = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(info);
                }

                // Both flags go up first, so this fragment's timer cancels itself on its next tick
                // instead of reaching onCountdownFinish after the swap.
                Fragment fragment = new P4();
                loadFragment(fragment);
            }
        });


        //NEXT
        ImageView next = (ImageView) rootView.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String info = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(info);
                }
                Fragment fragment = new ExercisePauseFragmentFive();
                loadFragment(fragment);
            }
        });


        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // A 180-degree rotation makes the bar shrink from the opposite side to its usual
        // direction.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // Started without any tap, with a 100 ms tick. duration * 1000 is int multiplication.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {


            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Hundredths left of the series. With duration 45 the divisor is 450, so 45000
                    // ms gives 100, 22500 gives 50 and 449 gives 0. The text truncates, so 44980
                    // ms shows 44.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        countDownTimer.start();


        return rootView;
    }



    /**
     * Only the GIF restarts here. A countdown stopped by onPause waits for continuar.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }


    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Backgrounding pauses the countdown through the flag, exactly like the pause button.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Called when a timer reaches zero. It clears progress, optionally whistles and speaks the
     * next exercise, and then loads ExercisePauseFragmentFive.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // The fragment must still be attached here, since the whistle, the resources and
        // loadFragment all use its context or activity.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());

        }
        if (sharedPref.getBoolean("voz", true)) {
            String info = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(info);
        }
        Fragment fragment = new ExercisePauseFragmentFive();
        loadFragment(fragment);
    }


    /**
     * Puts the given fragment in content_main in place of this one. commit schedules the
     * transaction instead of running it immediately.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();


        transaction.replace(R.id.content_main, fragment);


        transaction.commit();
    }

}
