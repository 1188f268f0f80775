/*
 * Shows the fourth Ent07 exercise and times it. onCreateView reads the exercise data from
 * Ent07Activity's static fields, fills the title and GIF, wires the buttons and starts a countdown
 * that refreshes the timer text and progress bar every 100 ms. The timers, buttons and onPause
 * share isPaused, isCanceled and timeRemaining. Setting a flag ends the running timer at its next
 * tick, and continue starts a fresh timer from the last stored remaining time. An uncancelled
 * finish goes through onCountdownFinish, and every route to another screen goes through
 * loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.Ent07Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.pause.ExercisePauseFragment5;

/**
 * Fragment for the fourth exercise of this workout. It runs one countdown of
 * Ent07Activity.timeSerie seconds, then moves on to ExercisePauseFragment5. The left and right buttons lead to P4 and
 * ExercisePauseFragment5.
 */
public class M4 extends Fragment {

    /**
     * Title, description, GIF source and video value of the fourth exercise, copied once in
     * onCreateView and forwarded as extras to DetailActCls when the info panel is tapped.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;

    /**
     * Name of the following exercise; it is spoken after the pausa string when the countdown ends
     * or the right button is used.
     */
    String ejercicioNext;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    private GifImageView gifImageView;
    private ProgressBar progressBar;

    private TextView textView;
    /**
     * Whole seconds from Ent07Activity.timeSerie; it sets both the first timer's length (duration
     * * 1000 ms) and the progress divisor (duration * 10).
     */
    private int duration;

    /**
     * Both flags are read only inside a timer's onTick, so setting either one stops a running
     * timer at its next tick, within about 100 ms, not at once. isPaused is the pause state;
     * isCanceled also marks that this screen is being left.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a tick that ran while neither flag was set; the continue
     * button resumes from this value. It stays 0 until the first such tick.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio,container,false);
        // Ent07Activity must fill these static fields before this fragment's view is created,
        // because they are read here only once.
        ejercicio = Ent07Activity.ejercicio04;
        desc = Ent07Activity.desc04;
        gif = Ent07Activity.gif04;
        video = Ent07Activity.video04;

        ejercicioNext = Ent07Activity.ejercicio05;

        //titulo
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        //gif
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


//disco
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        ImageView discImage = (ImageView) view.findViewById(R.id.ejer4);
        // The height is set in raw pixels, not dp, so the view's size on screen changes with
        // screen density.
        discImage.setImageResource(R.drawable.ic_tool_8);

        // Set the desired height in pixels
         discImage.getLayoutParams().height = 100;

        final LinearLayout infoLayout = (LinearLayout) view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen stops the GIF and the countdown. onStart restarts only
                // the GIF, so after returning the user must press continue to resume the time.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent p = new Intent(getContext(),DetailActCls.class);
                p.putExtra("titulo",titu);
                p.putExtra("desc",des);
                p.putExtra("gif",g);
                p.putExtra("video",v);

                startActivity(p);


            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must hold a positive whole number: a non-numeric value makes parseInt throw
        // NumberFormatException, and 0 would make the progress divisor below zero.
        duration = Integer.parseInt(Ent07Activity.timeSerie);
        final ImageView pause = (ImageView) view.findViewById(R.id.continuar);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Continue clears both flags and starts a new timer for timeRemaining. The earlier
                // timer is never restarted, because it called cancel() on the first tick that saw
                // a flag set.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining;

                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualiza el texto del timer
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualiza la barra de progreso
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualiza el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancela el timer actual
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish(); // Acción a realizar al finalizar la cuenta regresiva
                    }
                }.start();

                // The "voz" preference defaults to true, so the resume phrase is spoken unless
                // voice has been switched off.
                if (sharedPref.getBoolean("voz", true)) {
                    String sweiter= getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sweiter);
                }


            }
        });

        // Despite the listener's name, this view only pauses. It leaves isCanceled false, so
        // continue can pick up from timeRemaining.
        final ImageView cancel = (ImageView) view.findViewById(R.id.pausa);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String stitulo2= getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(stitulo2);
                }

                isPaused = true;
            }
        });

        final ImageView backExercise = (ImageView) view.findViewById(R.id.left);
        backExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spoken text names this exercise (ejercicio), while the right button names
                // the next one.
                isPaused = true;
                // isCanceled stops the pending timer so its onFinish cannot load ExercisePauseFragment5 after this
                // navigation.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String stitulo= getResources().getString(R.string.pausa);
                    ttsManager.initQueue(stitulo+ejercicio);
                }

                Fragment fr = new P4();
                loadFragment(fr);
            }
        });

        final ImageView nextExercise = (ImageView) view.findViewById(R.id.right);
        nextExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips straight to ExercisePauseFragment5 without the whistle that
                // onCountdownFinish plays.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String stitulo= getResources().getString(R.string.pausa);
                    ttsManager.initQueue(stitulo+ejercicioNext);
                }

                Fragment fr = new ExercisePauseFragment5();
                loadFragment(fr);
            }
        });


// *** rotate progressbar ***
         progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The 180-degree turn makes the bar fill and drain from the opposite end of its layout.
        progressBar.setRotation(180f);
        // *** rotate progressbar ***

// Get a reference to the timer
        textView = (TextView) view.findViewById(R.id.timer);

        // The manager, textView and progressBar must be set before the timer below starts, because
        // its ticks and onFinish use them. Clicks reach the listeners above only after
        // onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is int arithmetic, so 30 s becomes 30,000 ms. Each tick shows the whole
        // seconds left, truncated, so 29,950 ms displays "29".
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualiza el texto del timer
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualiza la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualiza el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancela el timer actual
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

        // Only the GIF resumes here; a countdown stopped by onPause stays stopped until continue
        // is pressed.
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
        // Flags the timer to stop at its next tick whenever the fragment leaves the foreground,
        // for example while DetailActCls is shown.
        isPaused=true;
    }

    /**
     * Runs only when a timer runs out uncancelled. It resets the bar, plays the whistle and voice
     * if their preferences allow (both default on), and then advances to ExercisePauseFragment5.
     */
    private void onCountdownFinish() {
        // Empties the bar explicitly instead of relying on the last tick's value.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {

            String stitulo= getResources().getString(R.string.pausa);

            ttsManager.initQueue(stitulo+ejercicioNext);
        }

        Fragment fragmentoDestino = new ExercisePauseFragment5();
        loadFragment(fragmentoDestino);
    }

    /**
     * Puts the given fragment in content_main in place of this one. No back-stack entry is added,
     * so Back does not undo the swap. The fragment must be attached, because getActivity() is used
     * to reach the fragment manager.
     */
    public void loadFragment(Fragment fragment){
        FragmentManager fragmentManager= getActivity().getSupportFragmentManager();

        FragmentTransaction ft= fragmentManager.beginTransaction();
        ft.replace(R.id.content_main,fragment);
        ft.commit();
    }
}
