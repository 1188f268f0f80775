/*
 * Runs the rest countdown before the Dia28 routine's fourth exercise. That exercise's name,
 * description, GIF and video, and the pause length, come from static fields on Dia28. A
 * CountDownTimer ticking every 100 ms writes whole seconds to the timer label, a percentage to the
 * progress bar, and the remaining milliseconds to timeRemaining. The flags isPaused and isCanceled
 * are shared by the timers, the buttons and onPause: any tick that finds one set cancels its own
 * timer, and only the continue button clears them and starts a new timer from timeRemaining. Every
 * exit, whether by an arrow or a finished countdown, goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.p;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.exercise.ExerciseTimerFragment3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.exercise.ExerciseTimerFragment4;

/**
 * Rest screen shown before the fourth exercise of this day: counts down the pause, then replaces
 * itself with ExerciseTimerFragment4; the left arrow goes back to ExerciseTimerFragment3.
 */
public class P4 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds; it also scales the progress value so that it runs from 100
     * down to 0.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Set by the pause button, the info panel, both arrows and onPause; a running timer sees it on
     * its next tick and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the two arrows, which also leave the screen; cleared together with isPaused by
     * the continue button.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished stored by a tick that ran; the continue button restarts counting
     * from this value, and it stays 0 until the first such tick.
     */
    private long timeRemaining = 0;

    /**
     * Name of the previous exercise, spoken when the left arrow returns to it.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Copied once when the view is built, so later changes to these Dia28 fields do not reach
        // a screen already shown.
        ejercicio0Name = Dia28.ejercicio03;
        ejercicioName = Dia28.ejercicio04;
        ejercicioDesc = Dia28.desc04;
        ejercicioGif = Dia28.gif04;
        ejercicioVideo = Dia28.video04;

        TextView mTitleTextView = (TextView) view.findViewById(R.id.titulo);
        mTitleTextView.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights this step's icon in the exercise row with a red tint; the height of 100 is in
        // raw pixels, not dp.
        ImageView imgEj1 = (ImageView) view.findViewById(R.id.ejer4);
        imgEj1.setImageResource(R.drawable.ic_ejercicios);
        imgEj1.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imgEj1.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout infoLayout = view.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown; coming back does not resume it, since
        // only the continue button clears isPaused.
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;

                Intent detail = new Intent(getContext(), DetailActCls.class);
                detail.putExtra("titulo", titu);
                detail.putExtra("desc", des);
                detail.putExtra("gif", g);
                detail.putExtra("video", v);
                startActivity(detail);

            }
        });

        TextView ejSigue = (TextView) view.findViewById(R.id.textPausa);
        ejSigue.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless timePause holds a plain integer string such as "30".
        duration = Integer.parseInt(Dia28.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so as the value falls it empties from the other
        // end.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // One TTS instance serves every spoken prompt here; each prompt is gated by the "voz"
        // preference, which counts as on when unset.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // The product is computed as an int and then widened; "30" gives 30000 ms.
        long initialMillis = duration * 1000;

        ImageView mButtPausa = (ImageView) view.findViewById(R.id.pausa);
        // Pausing only raises the flag; the timer stops at its next tick, at most about 100 ms
        // later, and timeRemaining keeps the last value shown.
        mButtPausa.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {

                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String textVoz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textVoz);
                }
            }
        });
        ImageView mButtLeft = (ImageView) view.findViewById(R.id.left);
        // Raising both flags makes the running timer cancel on its next tick once this screen has
        // been replaced.
        mButtLeft.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                loadFragment(new ExerciseTimerFragment3());
            }
        });

        // Skips the rest of the pause and goes straight to the fourth exercise's timer, announcing
        // its name first.
        ImageView mButtRight = (ImageView) view.findViewById(R.id.right);
        mButtRight.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                loadFragment(new ExerciseTimerFragment4());
            }
        });


        ImageView mButtOk = (ImageView) view.findViewById(R.id.continuar);
        // Resumes after a pause: speaks the resume prompt, restarts the GIF, clears both flags and
        // starts a fresh timer, because the timer that saw a flag has already cancelled itself.
        mButtOk.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {

                if (sharedPref.getBoolean("voz",true)) {
                    String textVoz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textVoz);
                }

                gifImageView.startAnimation();
                isPaused = false;

                isCanceled = false;

                // create a new CountDownTimer with the remaining time
                long remainingTime = timeRemaining;
                // Counts from the saved remainder; a pause at 12400 ms shows "12", and the new
                // timer starts at 12400 ms.
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf((millisUntilFinished) / 1000));
                            // With duration 30 the divisor is 300, so 30000 ms gives 100 and 12400
                            // ms gives 41.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // Unlike the first timer, this finish plays no whistle and speaks nothing; it
                    // only swaps the fragment.
                    @Override
                    public void onFinish() {
                        // Go to the next fragment when the timer is finished
                        loadFragment(new ExerciseTimerFragment4());
                    }
                }.start();

            }
        });

        // First countdown, started as soon as the view is built and ticking every 100 ms.
        new CountDownTimer(initialMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    // Integer division floors the label, so 2999 ms reads "2".
                    textView.setText(String.valueOf((millisUntilFinished) / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Once cancelled, this timer is never restarted; resuming always creates a new
                    // one.
                    cancel();
                }
            }
            @Override
            public void onFinish() {

                // The whistle is controlled by the "pito" preference, which counts as on when
                // unset.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Clears whatever value the last tick left before the screen is replaced.
                progressBar.setProgress(0);
                loadFragment(new ExerciseTimerFragment4());
            }
        }.start();


        return view;


    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible, including after DetailActCls
        // closes, while the countdown stays paused until continue is pressed.
        gifImageView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();

    }

    /**
     * Leaving the foreground stops the GIF and raises isPaused, so the countdown halts at its next
     * tick and waits for the continue button.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Pausar la ejecución del GIF
        gifImageView.stopAnimation();

        // Establecer isPaused como true para detener los temporizadores
        isPaused = true;
    }

    /**
     * Replaces whatever sits in the host activity's content_main and commits without adding to the
     * back stack; the fragment must still be attached, since getActivity() supplies the fragment
     * manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
