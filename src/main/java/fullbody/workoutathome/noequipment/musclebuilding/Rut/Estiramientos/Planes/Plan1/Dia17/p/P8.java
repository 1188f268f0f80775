/*
 * A fragment that runs a rest countdown of Dia17.timePause seconds and then replaces itself with
 * M8 inside content_main. onCreateView reads the texts to show from static Dia17 fields and wires
 * the buttons. It also starts the first countdown at once. The click listeners and the timers
 * share three fields, isPaused, isCanceled and timeRemaining. Any button that sets a flag makes
 * the running timer cancel itself on its next tick, and continuar builds a new timer from the
 * stored remainder. Spoken cues depend on the "voz" preference and the final whistle on "pito".
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.exercise.M8;

/**
 * Each instance owns its timers, flags and TTSManager. savedInstanceState is ignored, so a
 * recreated view starts the full pause again from duration.
 */
public class P8 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Read only for the "voz" and "pito" flags, both of which default to true when the key is
     * absent.
     */
    private SharedPreferences sharedPref;
    /**
     * Whole seconds of pause. It gives both the starting milliseconds and the divisor that turns
     * remaining time into a progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Text spoken when the left arrow goes back to M7, taken from Dia17.ejercicio07.
     */
    String ejercicio0Name;

    /**
     * Timers check these flags on every tick. Setting either one stops the countdown, but clearing
     * them does not resume it; only the timer created by continuar does that.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen while the countdown was running. It stays 0 until the first
     * tick and is the starting length of the timer built by continuar.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // All texts are read once when the view is created, so later changes to the Dia17 fields
        // do not reach this screen.
        ejercicio0Name = Dia17.ejercicio07;
        ejercicioName = Dia17.ejercicio08;
        ejercicioDesc = Dia17.desc08;
        ejercicioGif = Dia17.gif08;
        ejercicioVideo = Dia17.video08;
        // Final locals are captured by the info listener so the intent carries the values read
        // above.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        TextView ejercicio = view.findViewById(R.id.titulo);
        ejercicio.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView img = (ImageView)view.findViewById(R.id.ejer8);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // LayoutParams height is in pixels, so the highlighted ejer8 icon is 100 px tall whatever
        // the screen density.
        img.getLayoutParams().height = 100;

        LinearLayout ll = (LinearLayout) view.findViewById(R.id.info);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the detail screen stops the countdown at its next tick. On return
                // onStart only restarts the gif, so the user must press continuar.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView preparate = view.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes parseInt throw NumberFormatException here, before any
        // timer exists.
        duration = Integer.parseInt(Dia17.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees draws its fill from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        final long millis;
        // For example, a timePause of "30" gives 30000 ms.
        millis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing only raises isPaused; the running timer notices it and cancels itself
                // within about 100 ms.
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String speak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speak);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are raised so the countdown cannot reach its own onFinish and load M8
                // after this screen has switched to M7.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String speak = ejercicio0Name;
                    ttsManager.initQueue(speak);
                }
                loadFragment(new M7());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Skipping the rest announces the upcoming name at once instead of waiting for the
                // whistle.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String speak = ejercicioName;
                    ttsManager.initQueue(speak);
                }
                loadFragment(new M8());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Resuming clears both flags before creating the new timer, otherwise its first
                // tick would cancel it immediately.
                if(sharedPref.getBoolean("voz", true)) {
                    String speak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speak);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // For example, pausing with 12400 ms left makes the new timer run 12400 ms, so the
                // bar continues from about 41 of 100 when duration is 30.
                long timeToContinue = timeRemaining;
                new CountDownTimer(timeToContinue, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // percentage of the pause still remaining
                            int timeDiv = duration * 10;
                            // With duration 30, timeDiv is 300, and 15000 ms remaining gives
                            // progress 50, which falls to 0 as time runs out.
                            int progress = (int) (millisUntilFinished / timeDiv);
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                        else
                            cancel();
                    }

                    @Override
                    public void onFinish() {
                        // This finishing path loads M8 without the whistle, the spoken name or the
                        // progress reset done by the first timer.
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built, using the full millis.
        new CountDownTimer(millis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // percentage of the pause still remaining
                    int timeDiv = duration * 10;
                    int progress = (int) (millisUntilFinished / timeDiv);
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
                else
                    cancel();
            }

            @Override
            public void onFinish() {
                // The whistle and the name sound only when the countdown ends naturally, not when
                // an arrow button skips it.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    String speak = ejercicioName;
                    ttsManager.initQueue(speak);
                }
                // The bar is cleared because the last tick can leave a small non-zero value.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here; isPaused keeps whatever value onPause or a button left.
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
        // Leaving the screen stops the countdown, and coming back shows it frozen at timeRemaining
        // until continuar is pressed.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // The new fragment replaces whatever is in content_main of the hosting activity's support
        // fragment manager, and the commit is not added to the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
