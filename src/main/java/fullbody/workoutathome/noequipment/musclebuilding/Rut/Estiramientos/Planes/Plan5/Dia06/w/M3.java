/*
 * Drives one timed exercise screen for Dia06 slot 03. onCreateView pulls the name, description,
 * GIF and video from static Dia06 fields, renders them, and wires the info, play, pause, left and
 * right buttons before starting the first countdown. All timers and handlers coordinate through
 * three fields: isPaused and isCanceled make any running timer cancel itself on its next tick, and
 * timeRemaining carries the last unpaused reading so play can start a replacement timer from
 * there. Voice and whistle output are gated by the "voz" and "pito" preferences, and every exit
 * goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.w;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.pause.ExercisePauseFourFragment;

/**
 * Timed screen for the third exercise of this day. Left returns to P3, and right or timeout
 * advances to ExercisePauseFourFragment.
 */
public class M3 extends Fragment {

    /**
     * Holds the remaining fraction of the exercise: a tick with N ms left out of D seconds sets N
     * / (10·D), about 100 at the start.
     */
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Assigned mid-way through onCreateView. Every handler that reads it runs after that point.
     */
    private SharedPreferences sharedPref;

    /**
     * Package-private per-screen copies of the Dia06 slot 03 data, plus the slot 04 name used in
     * forward announcements.
     */
    String ejercicio, ejercicioNext, video, desc, gif;

    /**
     * Seconds parsed from Dia06.timeSerie. A value of 0 would make the tick's divisor zero.
     */
    private int duration;

    /**
     * Constructed only after the listeners are registered. It is still in place before any click
     * or tick can reach it.
     */
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;

    /**
     * Shared pause signal. Writing true stops the active timer at its next tick; play writes
     * false.
     */
    private boolean isPaused = false;
    /**
     * Shared exit signal. Left and right set it; only play clears it.
     */
    private boolean isCanceled = false;
    /**
     * Starts at 0 and is updated by unpaused ticks only. Pressing play before the first tick
     * starts a zero-length timer.
     */
    private long timeRemaining = 0;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);



        // Slot 03 provides this screen's exercise, and slot 04 provides the name announced when
        // moving forward.
        ejercicio = Dia06.ejercicio03;
        desc = Dia06.desc03;
        gif = Dia06.gif03;
        video = Dia06.video03;
        ejercicioNext = Dia06.ejercicio04;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fetches and decodes the GIF string asynchronously. Playback is toggled separately
        // with start/stopAnimation.
        Glide.with(this).load(gif).into(gifImageView);

        //_____________________________________TITULO________________________________________________

        final String titu = ejercicio;
        // Final locals make these values capturable by the anonymous info listener below.
        final String des  = desc;
        final String g    = gif;
        final String v    = video;

        ImageView ejer3 = view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_tool_8);
        // Marks the ejer3 indicator with ic_tool_8 and sets its height to 100 px (LayoutParams
        // units are pixels).
        ejer3.getLayoutParams().height = 100;

        //_____________________________________INTENT________________________________________________

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening details pauses the GIF and the countdown. After returning, onStart
                // resumes only the GIF, so the countdown stays paused until play.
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


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

//        _________________________________________________TIME________________________________________________
        String time= Dia06.timeSerie;
        // Integer.parseInt throws NumberFormatException for null or non-numeric input. For "45",
        // duration is 45 seconds.
        this.duration = Integer.parseInt(time);


        //_____________________________________CONTINUAR------------------


        ImageView play = view.findViewById(R.id.continuar);
        // Play resets both flags and starts a fresh timer. A timer that cancelled itself on a
        // flagged tick cannot be resumed.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Shadows the duration field. The tick below therefore uses M3.this.duration to
                // get the seconds, not this millisecond value.
                long duration = timeRemaining;
                new CountDownTimer(duration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {


                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // With duration 45: 45000 ms left gives 45000 / 450 = 100, and 9000 ms
                            // left gives 20.
                            int progress = (int) (millisUntilFinished / (10 * M3.this.duration));

                            progressBar.setProgress(progress);

                            // Only unpaused ticks write this, so the value survives a pause for
                            // the next play.
                            timeRemaining = millisUntilFinished;

                        } else {

                            // Flagged ticks end here. Setting a flag elsewhere never cancels a
                            // timer directly.
                            cancel();
                        }

                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The resume announcement follows the timer start.
                boolean voz2 = sharedPref.getBoolean("voz", true);
                if (voz2) {
                    String mensaje = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(mensaje);
                }
            }
        });
//_____________________________________PAUSA------------------
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stops the GIF first. isPaused, set at the end of this handler, stops the timer
                // at its next tick.
                gifImageView.stopAnimation();

                boolean voz2 = sharedPref.getBoolean("voz", true);
                if (voz2) {
                    String mensaje = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(mensaje);

                }
                isPaused = true;

            }
        });

        //_____________________________________LEFT------------------
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting the cancel flag prevents the old timer's onFinish from loading
                // ExercisePauseFourFragment over
                // the screen the user navigated to.
                isCanceled = true;

                boolean voz2 = sharedPref.getBoolean("voz", true);
                if (voz2) {
                    String leftEjercicio = getResources().getString(R.string.pausa);

                    // Left announces the current exercise name (ejercicio).
                    String next = ejercicio;
                    ttsManager.initQueue(leftEjercicio + next);

                }

                // P3 replaces this fragment in the content_main container.
                loadFragment(new P3());

            }
        });

        //_____________________________________RIGHT------------------
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Set together with isPaused, so the running timer cancels itself rather than
                // finishing after navigation.
                isCanceled = true;
                boolean voz2 = sharedPref.getBoolean("voz", true);
                if (voz2) {
                    String leftEjercicio = getResources().getString(R.string.pausa);

                    String next = ejercicioNext;
                    // Forward navigation announces ejercicioNext, the slot 04 name.
                    ttsManager.initQueue(leftEjercicio + next);
                }

                // Same destination as a countdown that reaches zero.
                loadFragment(new ExercisePauseFourFragment());

            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar, so it shrinks from the opposite end.
        progressBar.setRotation(180);
        // The ticks write to these views, so both must be bound before cTimer.start below.
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds become milliseconds, e.g. 45 → 45000. The multiplication happens in int, then
        // widens to long.
        long timeInMilli = duration *1000;

        // No local named duration exists in this scope, so the tick's duration is the field
        // itself.
        CountDownTimer cTimer = new CountDownTimer(timeInMilli, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (10 * duration));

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

        // The countdown begins immediately when the view is created, without waiting for play.
        cTimer.start();
        return view;
    }


    //______________________________________REPRODUCIR GIF AL INICIAR APP_____________________________________

    @Override
    public void onStart() {
        super.onStart();

        // Called on every start, including return from DetailActCls. It restarts only the GIF, not
        // the timer.
        gifImageView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();

        // Stops the GIF whenever the fragment is no longer visible.
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        gifImageView.stopAnimation();
        // Pausing the fragment also pauses the countdown through the shared flag.
        isPaused = true;

    }

    /**
     * Fires at zero. Both feedback preferences default to on, and the screen then moves on to
     * ExercisePauseFourFragment.
     */
    private void onCountdownFinish() {

        // Puts the bar at 0, since the last tick may have left it above zero.
        progressBar.setProgress(0);

        boolean pito2 = sharedPref.getBoolean("pito", true);
        if (pito2) {

            SoundPool.playWhistle(getContext());
        }

        boolean voz2 = sharedPref.getBoolean("voz", true);
        if (voz2) {
            String leftEjercicio = getResources().getString(R.string.pausa);

            String next = ejercicioNext;
            // The announcement is the R.string.pausa text with the slot 04 name appended directly.
            ttsManager.initQueue(leftEjercicio + next);

        }

        loadFragment(new ExercisePauseFourFragment());

    }


    /**
     * Swaps the fragment in R.id.content_main. No back-stack entry is added, so Back does not come
     * back here.
     */
    public void loadFragment(Fragment fragment) {

        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit queues the transaction for the fragment manager instead of executing it
        // synchronously.
        transaction.commit();
    }
}
