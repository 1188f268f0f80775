/*
 * Drives the pause between the fourth and fifth exercises of the Dia28 routine, loading the fifth
 * exercise's title, description, GIF and video plus the pause length from Dia28's static fields. A
 * CountDownTimer firing every 100 ms updates the seconds label and progress bar and saves the
 * remaining milliseconds in timeRemaining. The isPaused and isCanceled flags link the timers,
 * buttons and onPause: a tick that sees either flag cancels its timer. Only the continue button
 * clears the flags and launches a new timer from the saved remainder. When the countdown ends or
 * an arrow is pressed, loadFragment swaps in the next or previous screen.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.exercise.ExerciseTimerFragment4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.w.M5;

/**
 * Rest screen shown before the fifth exercise of this day: counts down the pause, then replaces
 * itself with M5; the left arrow goes back to ExerciseTimerFragment4.
 */
public class P5 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds parsed from Dia28.timePause; also the divisor base that turns
     * milliseconds into a 100-to-0 progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Raised by pause, info, both arrows and onPause; whichever timer is running checks it every
     * tick and cancels when it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only together with a screen change by the arrows; the continue button lowers it
     * again.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded by the latest tick that ran; a resumed timer starts from
     * here, and it is 0 before any tick has run.
     */
    private long timeRemaining = 0;


    /**
     * The fourth exercise's name, announced when the left arrow goes back to it.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read a single time while the view is built; the screen keeps these values even if
        // Dia28's fields change later.
        ejercicio0Name = Dia28.ejercicio04;
        ejercicioName = Dia28.ejercicio05;
        ejercicioDesc = Dia28.desc05;
        ejercicioGif = Dia28.gif05;
        ejercicioVideo = Dia28.video05;

        TextView mTitleTextView = (TextView) view.findViewById(R.id.titulo);
        mTitleTextView.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        // Marks the fifth slot in the exercise row in red; its height is set to 100 pixels, not
        // dp.
        ImageView imgEj1 = (ImageView) view.findViewById(R.id.ejer5);
        imgEj1.setImageResource(R.drawable.ic_ejercicios);
        imgEj1.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imgEj1.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout infoLayout = view.findViewById(R.id.info);
        // Viewing details stops the countdown; on return it stays stopped until the continue
        // button clears isPaused.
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
        // Integer.parseInt fails with NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia28.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar, so it drains from the opposite side as the
        // value drops.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // A single TTS instance per view; every spoken prompt checks the "voz" preference first,
        // and an unset preference means speech is on.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int and widened to long; a pause of 20 seconds gives 20000 ms.
        long initialMillis = duration * 1000;

        ImageView mButtPausa = (ImageView) view.findViewById(R.id.pausa);
        // Only the flag changes here; the running timer notices on its next tick, within about 100
        // ms, and timeRemaining holds the last displayed value.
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
        // Both flags go up so the running timer cancels itself at its next tick after the screen
        // is swapped.
        mButtLeft.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                loadFragment(new ExerciseTimerFragment4());
            }
        });

        ImageView mButtRight = (ImageView) view.findViewById(R.id.right);
        // Ends the rest early and opens M5 right away, speaking the fifth exercise's name.
        mButtRight.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M5());
            }
        });


        ImageView mButtOk = (ImageView) view.findViewById(R.id.continuar);
        // Speaks the resume prompt, restarts the GIF, lowers both flags and creates a new timer,
        // since the previous one cancelled itself when it saw a flag.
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
                // Starts from the stored remainder; stopping at 8700 ms leaves "8" on screen, and
                // the new timer counts down from 8700 ms.
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf((millisUntilFinished) / 1000));
                            // For a 20-second pause the divisor is 200, so 20000 ms maps to 100
                            // and 8700 ms to 43.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // This finish only loads M5; no whistle sounds and no name is spoken, unlike
                    // the initial timer.
                    @Override
                    public void onFinish() {
                        // Go to the next fragment when the timer is finished
                        loadFragment(new M5());
                    }
                }.start();

            }
        });

        // Initial countdown, started while the view is built, with a tick every 100 ms.
        new CountDownTimer(initialMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    // Whole seconds by integer division, so 1999 ms displays "1".
                    textView.setText(String.valueOf((millisUntilFinished) / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // A cancelled timer is never started again; resuming builds a fresh one.
                    cancel();
                }
            }
            @Override
            public void onFinish() {

                // "pito" decides whether the whistle plays, and it defaults to on.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Resets the bar to empty in case the final tick left a non-zero value.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();


        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // The GIF starts each time the fragment becomes visible, including after returning from
        // DetailActCls, even though the countdown waits for continue.
        gifImageView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();

    }

    /**
     * When the fragment leaves the foreground the GIF stops and isPaused is raised, so the timer
     * ends at its next tick until continue is pressed.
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
     * Swaps the fragment in the host activity's content_main and commits with no back-stack entry;
     * it relies on the fragment being attached for getActivity().
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
