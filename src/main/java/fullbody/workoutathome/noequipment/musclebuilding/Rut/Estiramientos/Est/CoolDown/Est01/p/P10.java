/*
 * Runs a get-ready countdown before a cool-down exercise whose name, description, GIF and video
 * come from CoolEnt01's entry 10 fields, with buttons for info, pause, resume, previous and next.
 * onCreateView reads those values, wires the listeners and starts a countdown of
 * CoolEnt01.timePause seconds that ticks every 100 ms. The listeners and timers share isPaused,
 * isCanceled and timeRemaining: a tick that sees either flag set cancels its own timer, and the
 * resume button starts a new timer from the saved timeRemaining. Finishing or tapping next
 * replaces the content_main fragment with M10, and previous replaces it with M9. Spoken cues go
 * through TTSManager and the whistle through SoundPool, each gated by a preference that defaults
 * to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.p;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.CoolEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.coolDownFragments.M9;

public class P10 extends Fragment {

    /**
     * Pause length in whole seconds, parsed from CoolEnt01.timePause; it sets the countdown length
     * and is the divisor base for the progress value.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Set by pause, info, previous, next and onPause, and cleared only by the resume button; a
     * running timer cancels itself on its next tick once this or isCanceled is true.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through previous or next, and cleared again by the resume button.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick, which the resume button restarts from; it
     * stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Entry 09's name is kept only for the previous-button announcement, while entry 10
        // supplies everything shown on this screen.
        ejercicio0Name = CoolEnt01.ejercicio09;
        ejercicioName = CoolEnt01.ejercicio10;
        ejercicioDesc = CoolEnt01.desc10;
        ejercicioGif = CoolEnt01.gif10;
        ejercicioVideo = CoolEnt01.video10;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF source into the view, and the animation is then started and stopped
        // through GifImageView calls in the listeners and lifecycle methods.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights this exercise's marker among the layout's icons by tinting it and setting its
        // height to 100 pixels.
        ImageView ejer10 = (ImageView) view.findViewById(R.id.ejer10);
        ejer10.setImageResource(R.drawable.ic_ejercicios);
        ejer10.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer10.getLayoutParams().height = 100;

        // Final copies so the anonymous info listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Stopping the GIF and pausing the countdown before opening the detail activity
                // keeps the timer from running out while the details are on top.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent inte = new Intent(getContext(), DetailActCls.class);
                inte.putExtra("titulo", titu);
                inte.putExtra("desc", des);
                inte.putExtra("gif", g);
                inte.putExtra("video", v);
                startActivity(inte);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(CoolEnt01.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar, so it drains toward the opposite end as the
        // progress value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // A fresh TTSManager is created and initialised for each view; every spoken cue below
        // queues text on it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Countdown length in milliseconds, for example a timePause of "10" gives 10000.
        long cd = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing only sets the flag; the running timer cancels itself on its next tick,
                // so timeRemaining keeps the last displayed value for the resume button.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String qText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(qText);
                }
            }

        });

        /********************************Button Previous*****************************************/
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the current timer's next tick cancel it instead of
                // updating the views of the replaced fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces entry 09's name because the previous screen is the one being
                    // loaded.
                    String qText = ejercicio0Name;
                    ttsManager.initQueue(qText);
                }
                M9 stretchTimerFragment9 = new M9();
                loadFragment(stretchTimerFragment9);

            }
        });

        /*******************Button Next*****************************************/
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces this screen's own exercise name, the same cue the countdown's
                    // finish path gives.
                    String qText = ejercicioName;
                    ttsManager.initQueue(qText);
                }
                M10 stretchTimerFragment10 = new M10();
                loadFragment(stretchTimerFragment10);

            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() { // Button continuar
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String qText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(qText);
                }
                // Clearing both flags lets the new timer's ticks update the views.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved time rather than the full duration, for example pausing
                // with 4300 ms left restarts a 4300 ms countdown that first shows 4.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the time left onto 0 to 100: with duration 10, 5000 ms left
                            // gives 5000 / 100 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    // Unlike the first timer's finish, this path plays no whistle or announcement
                    // before loading M10.
                    public void onFinish() {
                        M10 stretchTimerFragment10 = new M10();
                        loadFragment(stretchTimerFragment10);
                    }
                }.start();
            }
        });

        //********************************************Timepo inicial*******************************************//
        new CountDownTimer(cd, 100) {
            // The initial countdown starts as soon as the view is created; the text shows whole
            // seconds left, truncated, so 9999 ms shows 9.
            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // stop the countdown if it's paused or canceled
                }
            }

            public void onFinish() {
                // The whistle key "pito" and voice key "voz" both count as on when they have never
                // been set.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String qText = ejercicioName;
                    ttsManager.initQueue(qText);
                }

                progressBar.setProgress(0);
                M10 stretchTimerFragment10 = new M10();
                loadFragment(stretchTimerFragment10);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again, for example after the
        // detail activity closes; the countdown stays paused until the resume button is tapped.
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
        // Marks the countdown paused so it stops at its next tick while the fragment is out of the
        // foreground, and only the resume button restarts it.
        isPaused = true;
    }


    /*******************************************METODOS*******************************************************/
    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment occupies content_main; called from previous, next and both
        // timers' finish callbacks, so getActivity() must be non-null when they fire.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }



}
