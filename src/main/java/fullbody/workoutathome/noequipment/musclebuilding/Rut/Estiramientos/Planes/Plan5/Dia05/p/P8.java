/*
 * Runs a rest countdown between two exercises of the Dia05 plan, reading the neighbouring exercise
 * names and the next exercise's description, gif and video from static fields on Dia05. The timer
 * callbacks and click listeners share only the isPaused and isCanceled flags and the timeRemaining
 * field. A running timer keeps timeRemaining current and cancels itself once either flag is set.
 * Pausing therefore just raises a flag, and resuming builds a new timer from timeRemaining. Every
 * exit route ends in loadFragment, which swaps this fragment out of the activity's content_main
 * container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.fragments.ExerciseTimerFragment7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.fragments.M8;

/**
 * Rest screen shown before exercise 8 of this day: counts down Dia05.timePause seconds, then
 * replaces itself with M8; left goes back to ExerciseTimerFragment7, right skips straight to M8.
 */
public class P8 extends Fragment {
    /**
     * ejercicio0Name holds the previous exercise's name, spoken when going back; the other four
     * describe the upcoming exercise shown on this screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioGif, ejercicioDesc, ejercicioVideo;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds, used both for the starting milliseconds and as the divisor of
     * the progress percentage.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    /**
     * isPaused stops tick updates but still lets the continue button resume. isCanceled is set
     * only by the left and right buttons when leaving the screen. Either flag makes the running
     * timer cancel itself on its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last processed tick; the continue button restarts the countdown
     * from this value, so every active tick must write it.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia05.ejercicio07;
        ejercicioName = Dia05.ejercicio08;
        ejercicioDesc = Dia05.desc08;
        ejercicioGif = Dia05.gif08;
        ejercicioVideo = Dia05.video08;

        ((TextView) root.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks exercise 8 in the row of series indicators with the exercise icon tinted red; the
        // height of 100 is in pixels, as layout params are.
        ImageView layoutSerie = root.findViewById(R.id.ejer8);
        layoutSerie.setImageResource(R.drawable.ic_ejercicios);
        layoutSerie.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        layoutSerie.getLayoutParams().height = 100;


        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        //Get data onClick

        LinearLayout layoutInfo = root.findViewById(R.id.info);
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Stopping the animation and setting isPaused halts the countdown before
                // DetailActCls opens; coming back does not resume it, so the user has to tap
                // continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", titulo);
                myIntent.putExtra("desc", desc);
                myIntent.putExtra("gif", gif);
                myIntent.putExtra("video", video);

                startActivity(myIntent);
            }
        });

        TextView textoPausa = root.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause is a plain decimal
        // integer string, so Dia05 must hold one before this screen is created.
        duration = Integer.parseInt(Dia05.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar, which is given a falling percentage, drains from the
        // opposite side.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        //Audio
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For a timePause of "30", duration is 30 and the countdown starts at 30000 ms.
        long totalMillis = duration * 1000;

        ImageView buttonPause = root.findViewById(R.id.pausa);

        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only flags the pause; the running timer sees it on its next tick and cancels
                // itself, leaving timeRemaining at the last shown value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String reanudar = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(reanudar);

                }
            }
        });

        ImageView buttonLeft = root.findViewById(R.id.left);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled makes the running timer cancel itself at its next tick, so it
                // does not keep counting behind the fragment that replaces this one.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioAnte = ejercicio0Name;
                    ttsManager.initQueue(ejercicioAnte);
                }
                ExerciseTimerFragment7 ejercicio0Fragment = new ExerciseTimerFragment7();
                loadFragment(ejercicio0Fragment);
            }
        });

        ImageView buttonRight = root.findViewById(R.id.right);
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioSig = ejercicioName;
                    ttsManager.initQueue(ejercicioSig);
                }
                // Skipping replaces this screen with M8 at once, without the whistle that the
                // countdown's onFinish plays.
                M8 ejercicioFragment = new M8();
                loadFragment(ejercicioFragment);
            }
        });

        ImageView buttonContinue = root.findViewById(R.id.continuar);
        buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String reanudar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(reanudar);

                }

                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer runs, since its first onTick
                // would otherwise cancel it straight away.
                isPaused = false;
                isCanceled = false;
                // Pausing at 12400 ms left resumes from 12400 ms, so the display shows 12 again.
                long mLeftMillis = timeRemaining;

                CountDownTimer mCountDownTimer = new CountDownTimer(mLeftMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the full rest still left: with duration 30 the divisor
                            // is 300, so 15000 ms left gives 50 and 30000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        // Unlike the first timer's onFinish, this one plays no whistle, speaks no
                        // name and leaves the progress bar as it is before moving on to M8.
                        M8 ejercicioFragment = new M8();
                        loadFragment(ejercicioFragment);
                    }
                };
                mCountDownTimer.start();
            }
        });

        CountDownTimer mCountDownTimer = new CountDownTimer(totalMillis, 100) {
            @Override

            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the spoken name are each gated by their own preference, and both
                // default to on when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());

                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioSig = ejercicioName;
                    ttsManager.initQueue(ejercicioSig);
                }
                progressBar.setProgress(0);

                M8 ejercicioFragment = new M8();
                loadFragment(ejercicioFragment);
            }

        };
        mCountDownTimer.start();
        return root;
    }

    @Override
    public void onStart() {

        super.onStart();
        // Restarts only the gif when the fragment becomes visible again; the countdown resumes
        // only through the continue button.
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
        // Leaving the foreground, for example when DetailActCls opens, also pauses the countdown
        // through the flag.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment occupies the activity's content_main container; commit schedules
     * the change instead of running it immediately.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

}
