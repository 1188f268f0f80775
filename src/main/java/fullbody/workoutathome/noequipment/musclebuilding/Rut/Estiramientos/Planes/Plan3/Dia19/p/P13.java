/*
 * Shows the rest countdown before exercise 13 of Dia19, then hands over to the M13 fragment.
 * onCreateView reads the exercise data from static fields of Dia19, fills the pause layout and
 * starts a CountDownTimer of Dia19.timePause seconds with 100 ms ticks. The buttons and onPause
 * set the shared flags isPaused and isCanceled. Each timer reads these flags on its next tick and
 * cancels itself if one is set. timeRemaining holds the last tick, so continue can start a fresh
 * timer from that point. A finished timer, or the left/right buttons, call loadFragment to swap to
 * M12 or M13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia19.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia19.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia19.w.M13;

public class P13 extends Fragment {

    /**
     * Name of the previous exercise, spoken when the left button returns to it.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Timers poll this on each tick and cancel themselves, so a pause lands within about 100 ms.
     */
    private boolean isPaused = false;
    /**
     * Set only by left/right navigation, so the timer stops before the next fragment appears;
     * continue resets it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick; continue restarts from here, and a continue before any
     * tick gives a zero-length timer.
     */
    private long timeRemaining = 0;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds, the divisor that maps remaining milliseconds to a progress value.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // All text, gif and video come from Dia19's static fields, which must be set before this
        // fragment is created.
        ejercicio0Name = Dia19.ejercicio12;
        ejercicioName = Dia19.ejercicio13;
        ejercicioDesc = Dia19.desc13;
        ejercicioGif = Dia19.gif13;
        ejercicioVideo = Dia19.video13;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif; its animation is driven by onStart and onPause/onStop.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints this exercise's slot in the icon row red; the height of 100 is in pixels, as
        // layout params are.
        final ImageView ejerSvg = view.findViewById(R.id.ejer13);
        ejerSvg.setImageResource(R.drawable.ic_ejercicios);
        ejerSvg.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejerSvg.getLayoutParams().height = 100;

        // Final copies captured by the listener, so the intent carries the values read at view
        // creation.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout atras = view.findViewById(R.id.info);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // The detail screen pauses the countdown, and nothing resumes it on return, so
                // continue must be pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent mainIntent = new Intent(getContext(), DetailActCls.class);
                mainIntent.putExtra("titulo", titu);
                mainIntent.putExtra("desc", des);
                mainIntent.putExtra("gif", g);
                mainIntent.putExtra("video", v);

                startActivity(mainIntent);
            }
        });

        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must parse as a decimal integer, or Integer.parseInt throws
        // NumberFormatException and no view is created.
        int sec = Integer.parseInt(Dia19.timePause);
        duration = sec;
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar drains the other way as progress drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // One TTS helper is shared by every handler that speaks; all speech is gated by the "voz"
        // preference, default true.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //Chronometro pausa al inicio
        long millisInFuture = sec * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Pause only sets the flag; the timer cancels itself on its next tick and keeps
                // timeRemaining for continue.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        //ejercicio anterior
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Going back announces the previous exercise and replaces this fragment with M12.
                loadFragment(new M12());
            }
        });

        //Siguiente ejercicio
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Skipping the rest announces the current exercise and goes to M13, as at the end
                // of the countdown, but with no whistle.
                loadFragment(new M13());
            }
        });

        ImageView rep = view.findViewById(R.id.continuar);
        rep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                // Both flags are cleared first, or the new timer's first tick would cancel it.
                isPaused = false;
                isCanceled = false;

                long millisInFuture = 0;
                millisInFuture = timeRemaining;

                // A fresh timer is built because the paused one already cancelled itself; on
                // finish it only swaps to M13, with no whistle or spoken name.
                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20, a tick at 20000 ms gives 20000 / 200 = 100 and one
                            // at 5000 ms gives 25, so progress falls from 100 toward 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M13());
                    }
                }.start();

            }
        });

        //Chronometro pausa al inicio
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {

                    // Truncating division, so 19950 ms is shown as "19".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {

                // The whistle plays only when the "pito" preference is on, which is the default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Zeroed so the bar shows empty even if the final tick left a small value.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();


        return view;
    }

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

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown; onStart restarts only the gif animation.
        isPaused = true;
    }

    /**
     * Swaps the host activity's content_main container, so the fragment must be attached; commit
     * schedules the change rather than running it immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
