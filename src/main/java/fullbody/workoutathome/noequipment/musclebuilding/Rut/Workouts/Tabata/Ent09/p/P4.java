/*
 * Runs the rest countdown shown before the fourth exercise of a Tabata09Act session, using names,
 * GIF, video and pause length read from Tabata09Act's static fields. onCreateView inflates the
 * pause layout, wires the info, pause, left, right and continuar buttons and starts a timer
 * ticking every 100 ms. Each unpaused tick updates the seconds label, the progress bar and
 * timeRemaining. Pause, info and onPause only set isPaused, which makes the timer cancel itself on
 * its next tick, and continuar resumes by starting a new timer from timeRemaining. Timeout, right
 * and left all leave through loadFragment, which replaces the content in R.id.content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent09.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent09.Tabata09Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent09.exercise.TabataExerciseFragment3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent09.exercise.TabataExerciseFragment4;

/**
 * Countdown shown before exercise 4 of Tabata09Act. Left goes back to TabataExerciseFragment3, right skips ahead to TabataExerciseFragment4,
 * and when the time runs out it moves to TabataExerciseFragment4.
 */
public class P4 extends Fragment {

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Initialised in onCreateView and used to queue spoken text, but only while the "voz"
     * preference is true.
     */
    private TTSManager ttsManager = null;
    /**
     * Pause length in seconds, parsed from Tabata09Act.timePause. It is used for the total
     * milliseconds and as the progress divisor, so it must be greater than zero.
     */
    private int duration;
    /**
     * Every timer tick checks this flag and isCanceled, so setting either one ends the running
     * timer within about one 100 ms tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, which is where continuar's new timer starts.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name is exercise 3's name, spoken when going back; the remaining fields describe
     * exercise 4.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata_pause, container, false);

        ejercicio0Name = Tabata09Act.ejercicio03;

        ejercicioName = Tabata09Act.ejercicio04;
        ejercicioDesc = Tabata09Act.desc04;
        ejercicioGif = Tabata09Act.gif04;
        ejercicioVideo = Tabata09Act.video04;

        ((TextView) root.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);

        // Glide only loads the GIF here; the animation is started in onStart and stopped by pause,
        // info and the lifecycle callbacks.
        Glide.with(P4.this).load(ejercicioGif).into(gifImageView);

        // Tints the ejer4 step icon red to mark the current exercise and sets its height to 100
        // pixels.
        ImageView ejer = root.findViewById(R.id.ejer4);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Final locals fix the detail values when the view is built, so the info listener can
        // capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View mView) {

                gifImageView.stopAnimation();
                // Pausing before opening DetailActCls keeps the countdown from expiring while the
                // details are showing; nothing resumes it automatically on return.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });

        ((TextView) root.findViewById(R.id.textPausa)).setText(R.string.preparate);

        // The "voz" and "pito" keys read below both fall back to true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause makes Integer.parseInt throw NumberFormatException.
        duration = Integer.parseInt(Tabata09Act.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar shrink toward the opposite side as the time runs
        // down.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The multiplication is done in int before widening to long, so a duration of 30 gives
        // 30000 ms.
        final long timeLeft = duration * 1000;

        ImageView imageViewPausa = root.findViewById(R.id.pausa);
        imageViewPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View mView) {

                gifImageView.stopAnimation();
                // The timer is not stopped directly: its next tick sees the flag and cancels, and
                // timeRemaining keeps the last value.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        ImageView imageViewLeft = root.findViewById(R.id.left);
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View mView) {

                isPaused = true;
                // Cancelling the countdown prevents its onFinish from later loading
                // TabataExerciseFragment4 over the fragment chosen here.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicio0Name;
                    ttsManager.initQueue(ejercicio);
                }

                // Going back speaks exercise 3's name and then shows a new
                // TabataExerciseFragment3.
                TabataExerciseFragment3 f = new TabataExerciseFragment3();
                loadFragment(f);
            }
        });

        ImageView imageViewRight = root.findViewById(R.id.right);
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View mView) {

                // Same as the left button: the running timer must stop so it does not load TabataExerciseFragment4 a
                // second time.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }

                TabataExerciseFragment4 f = new TabataExerciseFragment4();
                loadFragment(f);
            }
        });

        ImageView imageViewContinuar = root.findViewById(R.id.continuar);
        imageViewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View mView) {

                if (sharedPref.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }

                gifImageView.startAnimation();

                // Clearing the flags first matters: otherwise the new timer's first tick would
                // cancel it immediately.
                isPaused = false;
                isCanceled = false;

                // The new timer covers only what was left, so pausing at 12300 ms resumes with a
                // 12300 ms countdown.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Truncating division turns 12300 ms into "12", so the label shows "0"
                            // throughout the final second.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // remaining time as a percentage of the pause duration
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // With a duration of 30 the divisor is 300, so 12300 ms left gives
                            // progress 41.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Finishing after a resume goes straight to TabataExerciseFragment4 with no whistle or spoken name.
                    public void onFinish() {

                        TabataExerciseFragment4 f = new TabataExerciseFragment4();
                        loadFragment(f);
                    }

                }.start();
            }
        });

        // This first countdown starts immediately when the view is created and runs for the whole
        // pause.
        new CountDownTimer(timeLeft, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the pause duration
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {

                // The whistle plays only when "pito" is on, and the next exercise's name is spoken
                // only when "voz" is on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }

                // Ticks stop before zero is reached, so the bar is cleared here explicitly before
                // the exercise fragment replaces this one.
                progressBar.setProgress(0);

                TabataExerciseFragment4 f = new TabataExerciseFragment4();
                loadFragment(f);
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only the GIF animation resumes here; a countdown stopped by onPause needs continuar.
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
        // Setting isPaused when the fragment leaves the foreground stops the countdown, so it
        // cannot switch fragments in the background.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // The fragment must still be attached for getActivity() to return the host. Replacing
        // removes this fragment from content_main, and commit only schedules the transaction.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
