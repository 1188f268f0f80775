/*
 * Drives a timed exercise screen whose exercise data, including the name of the one that follows,
 * comes from the static 07 and 08 fields of Dia10. Everything is set up in onCreateView: the GIF
 * is loaded, the info, continue, pause and arrow buttons are wired, and the first countdown is
 * started. Pause works through the shared flags isPaused and isCanceled, which every tick polls; a
 * set flag makes that timer cancel itself. Resuming starts a new timer from timeRemaining. Every
 * screen change goes through loadFragment, which replaces the fragment in R.id.content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.pause.PauseExercise8Fragment;

/**
 * Screen for the seventh exercise of this day. It runs a countdown of Dia10.timeSerie seconds,
 * then moves on to PauseExercise8Fragment. The arrows go to P7 or PauseExercise8Fragment.
 */
public class M7 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds per countdown from Dia10.timeSerie; the full timer is duration * 1000 ms and the bar
     * divisor is duration * 10.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Read by each tick of whichever timer is running; continue is the only place that sets it
     * back to false.
     */
    private boolean isPaused = false;
    /**
     * Raised by the arrows alongside isPaused, so a timer left running stops at its next tick and
     * does not fire onCountdownFinish after the screen has been replaced.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by an unpaused tick, in milliseconds; it seeds the timer created by
     * continue and is 0 before any tick.
     */
    private long timeRemaining = 0;

    String ejercicio, desc, video, gif;
    String ejercicioNext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);// Inflate the layout for this fragment

        // Loads Dia10's 07 fields; ejercicioNext is the 08 name, which is spoken before
        // PauseExercise8Fragment appears.
        ejercicio = Dia10.ejercicio07;
        desc = Dia10.desc07;
        gif = Dia10.gif07;
        video = Dia10.video07;

        ejercicioNext = Dia10.ejercicio08;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);





        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final captures for the info listener, fixed to the values read above.
        final String finalTitulo = ejercicio;
        final String finalDesc = desc;
        final String finalGif = gif;
        final String finalVideo = video;

        // Gives the ejer7 view the ic_tool_8 drawable and a 100 pixel height.
        ImageView cancel = (ImageView) view.findViewById(R.id.ejer7);
        cancel.setImageResource(R.drawable.ic_tool_8);
        cancel.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The countdown is paused while the detail activity is shown; it resumes only
                // through the continue button.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent;
                intent = new Intent(getContext(), DetailActCls.class);
                // DetailActCls reads the values from the extras titulo, desc, gif and video.
                intent.putExtra("titulo", finalTitulo);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie does not hold a decimal
        // integer, so the view is never returned.
        duration = Integer.parseInt(Dia10.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
                                         // Clears both flags and starts a new timer of
                                         // timeRemaining ms; the old timer already cancelled
                                         // itself on a paused tick.
                                         public void onClick(View v) {
                                             gifImageView.startAnimation();
                                             isPaused = false;
                                             isCanceled = false;

                                             // Start countdown timer
                                             long timerDuration = timeRemaining;
                                             // Create a new timer that ticks every 100 ms
                                             final CountDownTimer timer = new CountDownTimer(timerDuration, 100) {
                                                 @Override
                                                 public void onTick(long millisUntilFinished) {
                                                     if (isPaused || isCanceled) {
                                                         cancel();
                                                     } else {
                                                         textView.setText(String.valueOf(millisUntilFinished / 1000));
                                                         // Remaining share in percent: duration 20 makes the
                                                         // divisor 200, so 20000 ms gives 100 and 4100 ms
                                                         // gives 20.
                                                         int progress = (int) (millisUntilFinished / (duration * 10));
                                                         progressBar.setProgress(progress);
                                                         timeRemaining = millisUntilFinished;
                                                     }
                                                 }

                                                 @Override
                                                 public void onFinish() {
                                                     onCountdownFinish();
                                                 }
                                             };

                                             // Start the timer
                                             timer.start();

                                             // The voice cue depends on "voz", which counts as on
                                             // when unset.
                                             if (sharedPref.getBoolean("voz", true)) {
                                                 String string = getResources().getString(R.string.sn_weiter);
                                                 ttsManager.initQueue(string);
                                             }
                                         }
                                     }
        );

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String string = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(string);
                }

                isPaused = true;

            }
        });


        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the flags first means this screen's timer stops on its next tick and
                // cannot navigate again once PauseExercise8Fragment or P7 is showing.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String string = getResources().getString(R.string.pausa);
                    String playExercise = ejercicio;

                    // The back arrow speaks the pausa string with this exercise's own name
                    // appended, then shows P7.
                    ttsManager.initQueue(string + playExercise);
                }

                Fragment fragment = new P7();
                loadFragment(fragment);

            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                // Same announcement as onCountdownFinish, the pausa string with the 08 name
                // appended, but without the whistle.
                if (sharedPref.getBoolean("voz", true)) {
                    String string = getResources().getString(R.string.pausa);
                    String playExercise = ejercicioNext;

                    ttsManager.initQueue(string + playExercise);
                }

                Fragment fragment = new PauseExercise8Fragment();
                loadFragment(fragment);
            }
        });

        // Both views are assigned before timer.start below, which needs them from its first tick;
        // the listeners reach them only when clicked.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // A 180 degree rotation makes the bar drain toward the opposite end.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        // Built after the listeners are registered, which is fine because they call it only when
        // clicked.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Start countdown timer
        long timerDuration = duration * 1000;
        // Create a new timer that ticks every 100 ms
        final CountDownTimer timer = new CountDownTimer(timerDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // The readout truncates, so 900 ms left already shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        // Start the timer
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts; a countdown paused by onPause waits for continue.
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
        // The flag makes the running timer cancel on its next tick, so the countdown halts while
        // the fragment is in the background.
        isPaused = true; // Pause the timer

    }

    /**
     * Countdown finished: whistle if "pito" is on, voice if "voz" is on (both default to on), then
     * PauseExercise8Fragment.
     */
    private void onCountdownFinish() {
        // Zeroes the bar, which the final tick may have left just above zero.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String string = getResources().getString(R.string.pausa);
            String playExercise = ejercicioNext;

            ttsManager.initQueue(string + playExercise);
        }

        Fragment fragment = new PauseExercise8Fragment();
        loadFragment(fragment);

    }

    public void loadFragment(Fragment fragment) {
        // Calls getActivity(), so it only works while the fragment is attached; it replaces the
        // current content of R.id.content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
