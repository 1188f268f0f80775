/*
 * Shows the rest pause before the second exercise of a stretching day, with that exercise's name
 * and GIF taken from the static fields of Dia01. It runs a countdown of Dia01.timePause seconds
 * that, at zero, plays a whistle, speaks the exercise name and puts M2 into the activity's
 * content_main container. The listeners, lifecycle callbacks and timers share the isPaused and
 * isCanceled flags and the timeRemaining value. A set flag makes the running timer cancel itself
 * at its next tick, and the continue button starts a new timer from the stored remaining time. The
 * left and right buttons jump to M1 or M2 at once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.w.M2;

public class P2 extends Fragment {

    /**
     * Built in onCreateView; it speaks prompts only while the "voz" preference is true, which is
     * its default.
     */
    private TTSManager ttsManager = null;
    /**
     * Every timer tests this at each tick and cancels itself once it is true.
     */
    private boolean isPaused = false;
    /**
     * Set by the left and right buttons just before they replace this screen; continue resets it
     * to false.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded by the latest uncancelled tick, used as the length of the
     * timer that continue creates.
     */
    private long timeRemaining = 0;
    /**
     * Seconds of rest from Dia01.timePause, also used to turn milliseconds into the progress
     * value.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;


    /**
     * Name of the exercise before this pause, announced when the left button returns to it.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Fields ending in 01 describe the previous exercise, and fields ending in 02 describe the
        // exercise this pause leads into.
        ejercicio0Name = Dia01.ejercicio01;
        ejercicioName = Dia01.ejercicio02;
        ejercicioDesc = Dia01.desc02;
        ejercicioGif = Dia01.gif02;
        ejercicioVideo = Dia01.video02;


        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        // Tints the ejer2 icon red and sets its height to 100 pixels to mark the current position.
        ImageView imagenEjer = v.findViewById(R.id.ejer2);
        imagenEjer.setImageResource(R.drawable.ic_ejercicios);
        imagenEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        imagenEjer.getLayoutParams().height = 100;

        // Abrir el detalle del ejercicio
        final String titu = ejercicioName;
        // Final copies let the anonymous click listener below refer to these values.
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v2 = ejercicioVideo;
        LinearLayout info = (LinearLayout)v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            // Stops the GIF and the countdown, then opens DetailActCls with title, desc, gif and
            // video extras; the countdown only resumes through the continue button.
            public void onClick(View v) {
                // Pausar el GIF
                gifImageView.stopAnimation();
                isPaused = true; // Marcar el temporizador como pausado

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v2);
                startActivity(intent);
            }
        });


        // ------------------------------------- ¡CONTADOR! -------------------------------------
        final TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes Integer.parseInt throw here, so the view is never
        // returned.
        duration = Integer.parseInt(Dia01.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar shrink from the other end as progress drops.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // For example, a timePause of "20" gives a first timer of 20000 ms.
        long millisInFuture = duration * 1000;

        // Botón Pause
        ImageView pausa = (ImageView)v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            // Marks the timer paused without touching timeRemaining, so continue picks up from the
            // last shown time.
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true; // Marcar el temporizador como pausado

                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(s);
                }

            }
        });

        // Botón Left
        ImageView prevExercise = (ImageView)v.findViewById(R.id.left);
        prevExercise.setOnClickListener(new View.OnClickListener() {
            // Ends this pause and shows M1, speaking the previous exercise's name first if voice
            // is on.
            public void onClick(View v) {
                isPaused = true; // Marcar el temporizador como pausado
                isCanceled = true; // Marcar el temporizador como cancelado

                if (sharedPref.getBoolean("voz", true)) {
                    String s = ejercicio0Name;
                    ttsManager.initQueue(s);
                }

                loadFragment(new M1());

            }
        });

        // Botón Right
        ImageView nextExercise = (ImageView)v.findViewById(R.id.right);
        nextExercise.setOnClickListener(new View.OnClickListener() {
            // Leaves the pause early for M2, announcing the exercise about to start.
            public void onClick(View v) {
                isPaused = true; // Marcar el temporizador como pausado
                isCanceled = true; // Marcar el temporizador como cancelado

                if (sharedPref.getBoolean("voz", true)) {
                    String s = ejercicioName;
                    ttsManager.initQueue(s);
                }

                loadFragment(new M2());
            }
        });


        // ************** Botón Continuar **************
        ImageView continuar = (ImageView)v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            // Resets both flags and launches a fresh timer of timeRemaining milliseconds, which
            // obeys the same flags as the first timer.
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(s);
                }
                gifImageView.startAnimation();

                isPaused = false; // Marcar el temporizador como reanudado
                isCanceled = false; // Marcar el temporizador como reanudado

                long millisInFuture = timeRemaining;

                CountDownTimer c = new CountDownTimer(millisInFuture, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }

                        textView.setText(String.valueOf(millisUntilFinished/1000));
                        // Turns the remaining time into 100 down to 0: with duration 20, 10000 ms
                        // left gives 10000 / 200 = 50.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {

                        loadFragment(new M2());

                    }
                };

                c.start();
            }
        });


        // The first countdown begins as soon as the view is built, ticking every 100 ms.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }

                // Whole seconds rounded down, so 999 ms left shows 0.
                textView.setText(String.valueOf(millisUntilFinished/1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {

                // The whistle and the voice each play unless their preference has been set to
                // false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String s = ejercicioName;
                    ttsManager.initQueue(s);
                }

                // Sets the bar to empty, because the last tick may have left a small nonzero
                // value.
                progressBar.setProgress(0);

                loadFragment(new M2());
            
            }
        };

        countDownTimer.start();


        return v;

    }


    /**
     * Resumes the GIF animation only; it does not restart the timer.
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
     * Pausing the fragment also sets isPaused, so the countdown halts at its next tick and waits
     * for continue.
     */
    @Override
    public void onPause() {
        super.onPause();

        gifImageView.stopAnimation();

        isPaused = true;
    }


    // ------------------------------------ Load Fragment ----------------------------------

    public void loadFragment(Fragment fragment) {
        // Replaces the current fragment in content_main without adding a back-stack entry; this
        // requires the fragment to still be attached so that getActivity() is non-null.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


}
