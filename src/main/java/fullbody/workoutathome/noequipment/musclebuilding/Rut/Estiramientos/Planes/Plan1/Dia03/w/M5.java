/*
 * Runs one timed exercise step of the Dia03 stretching sequence as a fragment. It shows the
 * exercise held in Dia03's fields ending in 05 with its animated gif, then counts down
 * Dia03.timeSerie seconds, updating a label and a progress bar on each tick. Pause, info and
 * leaving the foreground raise isPaused, and left and right also raise isCanceled. A running timer
 * checks these flags on every tick and cancels itself when either is set. Continue builds a fresh
 * timer from timeRemaining, and an ended countdown or an arrow press speaks optionally and swaps
 * content_main to P5 or P6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.p.P6;

public class M5 extends Fragment {

    /**
     * Exercise texts and media reference copied from Dia03 in onCreateView, then used for the
     * title, the gif load and the info screen extras.
     */
    String ejercicio, desc, gif, video;
    /**
     * Exercise length in whole seconds; both timers and the progress formula use it, and it must
     * be positive because onTick divides by duration * 10.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Assigned in onCreateView after the listeners are registered, which works because listeners
     * and timer callbacks only run later.
     */
    private TTSManager ttsManager = null;
    /**
     * Shared stop flag set by pause, info, left, right and onPause, and cleared only by continue.
     */
    private boolean isPaused = false;
    /**
     * Raised only by left and right, which navigate away, and cleared again by continue; either
     * flag alone makes a ticking timer cancel itself.
     */
    private boolean isCanceled = false;
    private long timeRemaining = 0; // Temps restant en millisecondes lorsque le timer est mis en pause
    /**
     * Title of the following exercise, spoken after the pause prompt when this one ends or right
     * is pressed.
     */
    String ejercicioNext;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);



        // Values are read from Dia03's static fields when the view is built, so later
        // reassignments there are seen only when the view is rebuilt.
        ejercicio = Dia03.ejercicio05;
        desc = Dia03.desc05;
        gif = Dia03.gif05;
        video = Dia03.video05;

        ejercicioNext = Dia03.ejercicio06;

        TextView textView0 = view.findViewById(R.id.titulo);
        textView0.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide loads the gif asynchronously into the GifImageView; onStart starts its animation.
        Glide.with(this).load(gif).into(gifImageView);

        // Final local copies let the anonymous info listener capture these values.
        final String titulo = ejercicio;
        final String descri = desc;
        final String gi = gif;
        final String vide = video;

        ImageView ejerc = view.findViewById(R.id.ejer5);
        ejerc.setImageResource(R.drawable.ic_tool_8);
        // Layout params are in pixels, so the ejer5 icon becomes 100 px tall on the next layout
        // pass.
        ejerc.getLayoutParams().height = 100;


        /*
        *
        * INFO
        *
        * */
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising isPaused before opening DetailActCls halts the countdown at its next
                // tick while details are shown; on return the user must press continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descri);
                intent.putExtra("gif", gi);
                intent.putExtra("video", vide);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless timeSerie is a decimal integer;
        // "30" gives 30 s, so the first timer runs 30000 ms.
        duration = Integer.parseInt(Dia03.timeSerie);

                /*
                *
                * CONTINUE
                *
                * */

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are cleared before the new timer starts from timeRemaining, so its
                // first tick does not cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reprise du timer à partir de l'état de pause
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {

                    // Same tick logic as the first timer, and each accepted tick overwrites
                    // timeRemaining, which the next continue resumes from.
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The percentage is of the whole exercise, not the resumed part:
                            // duration 30 with 12000 ms left gives 12000 / 300 = 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Enregistrement du temps restant lorsque le timer est mis en pause
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // Empties the bar, whistles if pito is on (default true), queues the pause
                        // prompt naming the next exercise if voz is on (default true), then moves
                        // to P6.
                        progressBar.setProgress(0);
                        if (sharedPref.getBoolean("pito", true)) {
                            SoundPool.playWhistle(getContext());
                        }
                        if (sharedPref.getBoolean("voz", true)) {
                            String pausatext = getResources().getString(R.string.pausa);
                            ttsManager.initQueue(pausatext + ejercicioNext);
                        }
                        loadFragment(new P6());
                    }
                };
                countDownTimer.start();

                // The resume announcement is queued after the timer has started, when voz is on or
                // unset.
                if (sharedPref.getBoolean("voz", true)) {
                    /*
                    *
                    * continuar
                    *
                    * */
                    String txt_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(txt_weiter);
                }
            }
        });

                /*
                *
                * PAUSA
                *
                * */
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause leaves the timer object alone; it stops itself at its next tick, and
                // timeRemaining keeps the last value it saved.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    /*
                    *
                    * pause
                    *
                    * */
                    String txt_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(txt_pause);
                }

                // Arrêter le timer et mettre en pause
                isPaused = true;
            }
        });

// Left: back to the pause before this exercise
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mettre le timer en pause
                isPaused = true;
                // Raising both flags makes the countdown still running cancel itself on its next
                // tick after this fragment is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    /*
                    *
                    * pause
                    *
                    * */
                    String pausatext = getResources().getString(R.string.pausa);
                    // M5.this is needed because the local ejercicio declared here shadows the
                    // field; the prompt names this same exercise.
                    String ejercicio = M5.this.ejercicio;
                    ttsManager.initQueue(pausatext + ejercicio);
                }
                // Left goes back to P5.
                P5 pauseExerciseFragment = new P5();
                loadFragment(pauseExerciseFragment);
            }
        });

// Right: on to the pause before the next exercise
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mettre le timer en pause
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    /*
                    *
                    * pause
                    *
                    * */
                    String pausatext = getResources().getString(R.string.pausa);
                    // Right names the next exercise, matching the P6 screen it loads.
                    String ejercicio = ejercicioNext;
                    ttsManager.initQueue(pausatext + ejercicio);
                }
                P6 ExercisePauseFragment6 = new P6();
                loadFragment(ExercisePauseFragment6);
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn reversed end to end as it drains.
        progressBar.setRotation(180);
        // progressBar and textView are set here, before the first timer starts below, because its
        // ticks write to both.
        textView = view.findViewById(R.id.timer);






        // Created before the first timer so its onFinish can queue speech.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first countdown starts as soon as the view is built, running duration * 1000 ms with
        // 100 ms steps.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 30, 30000 ms left gives 100, 15000 gives 50, and the value
                    // falls toward 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Enregistrer le temps restant lorsque le timer est mis en pause
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Arrêter le timer en pause ou si l'un des boutons "Left" ou "Right" est enfoncé
                }
            }

            // Same closing steps as the resumed timer's onFinish, ending on P6.
            public void onFinish() {
                progressBar.setProgress(0);
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String pausatext = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausatext + ejercicioNext);
                }
                P6 ExercisePauseFragment6 = new P6();
                loadFragment(ExercisePauseFragment6);
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here; the countdown resumes only through continue.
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
        // Leaving the foreground raises isPaused, so the countdown stops itself at its next tick
        // and waits for continue.
        isPaused = true;
    }



    /**
     * Replaces the content_main container of the host activity with the given fragment;
     * getActivity() is non-null only while this fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // Charger un nouveau fragment en utilisant FragmentManager et FragmentTransaction
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit schedules the replacement on the main thread rather than performing it before
        // returning.
        transaction.commit();
    }
}
