/*
 * Runs the rest countdown shown before exercise 14 of day 28. It reads the exercise's name,
 * description, GIF and video from static fields of Dia28, and the pause length in seconds from
 * Dia28.timePause. The timers, click listeners and lifecycle methods share isPaused, isCanceled
 * and timeRemaining. Any of them can raise a flag so that the running timer cancels itself on its
 * next tick, and continuar then starts a fresh timer from the last remaining time. When a
 * countdown finishes or the user skips, M14 replaces this fragment; the back arrow loads M13
 * instead.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.w.M14;

public class P14 extends Fragment {

    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;
    /**
     * Pause length in seconds, parsed from Dia28.timePause. It is also the divisor that turns
     * remaining milliseconds into a 0 to 100 progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info panel and onPause. A timer that sees it on a tick cancels
     * itself, and only continuar clears it.
     */
    private boolean isPaused = false;
    /**
     * Set when the user leaves through either arrow, so the abandoned countdown stops at its next
     * tick. Continuar clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continuar resumes from this value.
     * It stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Exercise 13's name is kept only for the back arrow; the other four values describe
        // exercise 14, which this pause leads into.
        ejercicio0Name = Dia28.ejercicio13;
        ejercicioName = Dia28.ejercicio14;
        ejercicioDesc = Dia28.desc14;
        ejercicioGif = Dia28.gif14;
        ejercicioVideo = Dia28.video14;


        TextView tituloActividad;
        tituloActividad = (TextView) rootView.findViewById(R.id.titulo);
        tituloActividad.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);


        // highlight the current exercise in the progress row
        ImageView ejer = (ImageView) rootView.findViewById(R.id.ejer14);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout-param height is in pixels; it is set before the first layout pass, so the taller
        // marker is used when the view is first measured.
        ejer.getLayoutParams().height = 100;

        // Final copies so the anonymous info listener can capture them.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info;
        info = (LinearLayout) rootView.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details screen also freezes the countdown; the user resumes it with
                // continuar after coming back.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });


        TextView textPausa;
        textPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Dia28.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar shrinks from the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds; for example, a timePause of 20 gives 20000 ms.
        long countdownTimeMillis = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The timer is not stopped here directly; its next tick sees the flag and calls
                // cancel().
                isPaused = true;
                // Speech is on unless the "voz" preference is false; the same check guards every
                // spoken cue in this fragment.
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String exercise = res.getString(R.string.sn_pause);
                    ttsManager.initQueue(exercise);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so the countdown cancels at its next tick instead of running
                // on to its own onFinish.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true) ) {
                    // Speaks the previous exercise's name as the screen goes back to it.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M13());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true) ) {
                    // Skipping the rest announces exercise 14 and loads M14 at once, like a
                    // finished countdown but without the whistle.
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M14());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true) ) {
                    Resources res = getResources();
                    String exercise = res.getString(R.string.sn_weiter);
                    ttsManager.initQueue(exercise);
                }
                // Clearing both flags lets the new timer's ticks run; the old timer already
                // cancelled itself on the tick that saw the pause.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last recorded time: paused with 6400 ms left, it counts down
                // 6400 ms more, while progress still uses the full duration as its base.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long milliSecRem) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(milliSecRem / 1000));
                            // Progress is the whole percentage of the full pause still left. With
                            // duration 10, 7500 ms gives 7500 / 100 = 75, so the bar falls from
                            // 100 toward 0.
                            int progress = (int) (milliSecRem / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = milliSecRem;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        // Unlike the first countdown, this one moves to M14 with no whistle, no
                        // spoken name and no progress reset.
                        loadFragment(new M14());

                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built and ticks every 100 ms. The
        // label truncates to whole seconds, so 2900 ms shows 2.
        new CountDownTimer(countdownTimeMillis, 100) {
            @Override
            public void onTick(long milliSecRem) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(milliSecRem / 1000));
                    int progress = (int) (milliSecRem / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = milliSecRem;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays unless the "pito" preference is false.
                if (sharedPref.getBoolean("pito", true) ) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true) ) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The last tick can leave a small nonzero value, so the bar is emptied explicitly
                // before the switch.
                progressBar.setProgress(0);

                loadFragment(new M14());


            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown paused by onPause stays paused until continuar is
        // pressed.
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
        // The running timer cancels itself on its next tick instead of counting on while the
        // fragment is in the background.
        isPaused = true;
    }

    /**
     * Uses getActivity(), so the fragment must still be attached; the replace removes this
     * fragment from content_main.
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
