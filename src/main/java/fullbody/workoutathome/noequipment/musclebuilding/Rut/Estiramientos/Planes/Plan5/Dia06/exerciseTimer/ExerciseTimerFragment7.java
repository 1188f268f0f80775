/*
 * Counts down the exercise stored in Dia06's 07 fields, using the "voz" and "pito" preferences for
 * speech and the whistle. onCreateView starts a timer whose ticks update the seconds text, the
 * progress bar and timeRemaining. The pause button, the info button and onPause only raise
 * isPaused, so the timer cancels itself on its next tick, and continue starts a replacement timer
 * from timeRemaining. Navigation always goes through loadFragment, which replaces the content
 * container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.exerciseTimer;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.pause.PauseExerciseFragment7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.p.P8;

/**
 * Timer screen for the seventh exercise of Dia06. Left goes to PauseExerciseFragment7, right and
 * the end of the countdown go to P8.
 */
public class ExerciseTimerFragment7 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;


    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Whole seconds from Dia06.timeSerie, used for the starting time and for the percentage
     * divisor.
     */
    private int duration;
    /**
     * Each tick checks this flag and isCanceled and cancels its own timer if either is true;
     * nothing else stops a running timer.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons as this screen is left; continue resets it.
     */
    private boolean isCanceled = false;
    /**
     * Holds the last ticked millisUntilFinished, so a resumed countdown picks up within one 100 ms
     * tick of where it stopped.
     */
    private long timeRemaining = 0;

    String ejercicio,desc,gif,video,ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View viewRootFragment = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Loads the 07 content from Dia06's statics on each view creation; the 08 name is used
        // only for spoken cues.
        ejercicio = Dia06.ejercicio07;
        desc = Dia06.desc07;
        gif = Dia06.gif07;
        video = Dia06.video07;
        ejercicioNext = Dia06.ejercicio08;

        TextView ejTitle = viewRootFragment.findViewById(R.id.titulo);
        ejTitle.setText(ejercicio);

        gifImageView = viewRootFragment.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copies captured by the info listener for the detail intent.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // The ejer7 indicator receives the ic_tool_8 drawable and a height of 100 px to mark the
        // current position.
        ImageView ejer7 = viewRootFragment.findViewById(R.id.ejer7);
        ejer7.setImageResource(R.drawable.ic_tool_8);
        ejer7.getLayoutParams().height = 100;

        LinearLayout openInfo = (LinearLayout) viewRootFragment.findViewById(R.id.info);
        openInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // The flag stops the countdown while the detail screen is open. onStart later
                // restarts only the GIF, so the user resumes with continue.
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
        // Dia06.timeSerie must be a decimal integer string, or Integer.parseInt throws
        // NumberFormatException.
        duration=Integer.parseInt(Dia06.timeSerie);//get time

        ImageView continuar = viewRootFragment.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // A new timer starts from the saved timeRemaining because the paused one has
                // cancelled itself. Pausing at 21,700 ms resumes with a 21,700 ms countdown.
                CountDownTimer continueTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            // Integer division shows 21,700 ms as "21".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Remaining time as a percentage, since duration * 10 is one hundredth
                            // of the total milliseconds. With duration 20 the divisor is 200, so
                            // 5,000 ms left gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                continueTimer.start();

                // "voz" counts as on unless it was stored as false.
                if (sharedPref.getBoolean("voz",true)) {
                    String textEntra = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textEntra);
                }
            }
        });

        ImageView pausa =  viewRootFragment.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz",true)) {
                    String textEntra = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textEntra);
                }

                // Setting the flag is enough to stop the countdown: the next tick cancels, and
                // timeRemaining keeps the last value for continue.
                isPaused = true;
            }
        });

        ImageView izquierda =  viewRootFragment.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised so that the running timer stops itself after the
                // replacement.
                isPaused=true;
                isCanceled=true;

                if (sharedPref.getBoolean("voz",true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // Going back announces this exercise itself rather than the next one.
                    String next = ejercicio;
                    ttsManager.initQueue(pausa + next);
                }

                PauseExerciseFragment7 newFragment = new PauseExerciseFragment7();
                loadFragment(newFragment);
            }
        });


        ImageView derecha =  viewRootFragment.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping ahead announces the next exercise and leads to the same screen as a
                // finished countdown.
                isPaused=true;
                isCanceled=true;

                if (sharedPref.getBoolean("voz",true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String next = ejercicioNext;
                    ttsManager.initQueue(pausa + next);
                }

                P8 newFragment = new P8();
                loadFragment(newFragment);
            }
        });

        progressBar = viewRootFragment.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so its filled part sits on the side opposite its
        // default.
        progressBar.setRotation(180);

        textView = viewRootFragment.findViewById(R.id.timer);

        // Created after the listeners that use it, which is fine because clicks are handled only
        // after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied as an int and then widened: 20 seconds gives 20,000 ms.
        long millisInFuture = duration * 1000;
        // Started only after progressBar, textView, sharedPref and ttsManager are assigned,
        // because the ticks and the finish step use them.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return viewRootFragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF but leaves isPaused alone, so a stopped countdown resumes only through
        // continue.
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
        // Moving out of the foreground stops the countdown by the same flag the pause button uses.
        isPaused = true;
    }

    /**
     * Whistles if "pito" is on (default on), announces the next exercise, then replaces this
     * screen with P8.
     */
    private void onCountdownFinish() {
        // The bar is zeroed because the last tick can leave a small value; with 100 ms ticks, a
        // tick at 150 ms left on a 20-second exercise shows 0 only after integer division, but a
        // later end is not guaranteed to tick again.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz",true)) {
            String pausa = getResources().getString(R.string.pausa);
            String next = ejercicioNext;
            ttsManager.initQueue(pausa + next);
        }

        P8 newFragment = new P8();
        loadFragment(newFragment);
    }

    /**
     * Swaps f into R.id.content_main without a back-stack entry. It needs a non-null
     * getActivity(), so the fragment must still be attached.
     */
    public void loadFragment(Fragment f){
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ftrans = fragmentManager.beginTransaction();
        ftrans.replace(R.id.content_main, f);
        ftrans.commit();
    }
}
