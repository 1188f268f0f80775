/*
 * Runs the rest countdown before exercise 09 of this day, showing its name and GIF while a 100 ms
 * tick timer counts down the pause length from Dia06ActTime. onCreateView loads the static
 * exercise data, wires the buttons and starts the timer. The timer callbacks, the listeners and
 * onPause share isPaused, isCanceled and timeRemaining. A pause sets a flag that makes the live
 * timer cancel itself at its next tick, and continuing creates a fresh timer from the saved
 * timeRemaining. Every way out (timer end, back, forward) goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.exercise.M9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P9 extends Fragment {
    /**
     * Pause length in whole seconds, reused as the base of the divisor that maps remaining
     * milliseconds to progress.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, both skip buttons and onPause; each tick of a running timer reads it
     * and cancels the timer when it is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continuar builds its timer from it, so it is 0
     * before any tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name names the previous exercise, spoken on the back button; the rest describe the
     * upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 08 precedes this pause and the fields suffixed 09 describe the exercise after
        // it.
        ejercicio0Name = Dia06ActTime.ejercicio08;
        ejercicioName = Dia06ActTime.ejercicio09;
        ejercicioDesc = Dia06ActTime.desc09;
        ejercicioGif = Dia06ActTime.gif09;
        ejercicioVideo = Dia06ActTime.video09;

        TextView myTextView = view.findViewById(R.id.titulo);
        myTextView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks this exercise's slot with a red-tinted icon; 100 is a height in pixels, as
        // LayoutParams take raw pixels.
        ImageView ejer9 = view.findViewById(R.id.ejer9);
        ejer9.setImageResource(R.drawable.ic_ejercicios);
        ejer9.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN);
        ejer9.getLayoutParams().height = 100;

        // Copied into locals so the anonymous info listener can capture them as effectively final.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Pauses the countdown before opening the detail screen so the rest does not expire while
        // it is shown; these extra keys are what DetailActCls is given.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // detener la animacion del gif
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer count
        // of seconds.
        duration = Integer.parseInt(Dia06ActTime.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A 25 s pause, for example, yields 25000 ms for the first timer.
        long millisInFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // The flag takes effect at the timer's next tick, at most 100 ms later; timeRemaining
        // keeps the value from the tick before it.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // detener la animacion del gif
                gifImageView.stopAnimation();

                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String start = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(start);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Back stops the countdown through both flags, speaks the previous exercise's name and
        // loads M8.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M8());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Forward cuts the rest short and opens M9, the screen the timer would reach anyway.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M9());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // Resets both flags and creates a new timer from timeRemaining, since a cancelled one
        // cannot restart; unlike the first timer, its onFinish opens M9 with no whistle and no
        // spoken name.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String start = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(start);
                }

                // iniciar la animacion del gif
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                long millisInFuture = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        //seconds remaining
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // With duration 40 the divisor is 400: 40000 ms left gives 100, 20000
                            // gives 50 and 399 gives 0, so progress falls from 100 to 0 across the
                            // pause.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M9());
                    }
                }.start();

            }
        });


        // The first timer starts right after the view is built and runs the full pause length.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                //seconds remaining
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            // On the natural end it whistles if "pito" is on (default true), announces the next
            // exercise if "voz" is on, clears the bar and opens M9.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);

                loadFragment(new M9());

            }
        }.start();

        return view;
    }

    /**
     * Restarts the GIF only; a countdown halted by onPause resumes only when continuar is pressed.
     */
    @Override
    public void onStart() {
        super.onStart();
        // iniciar la animación del GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // detener la animación del GIF cuando el fragmento se cierre
        gifImageView.stopAnimation();
    }

    /**
     * Setting isPaused stops the countdown on its next tick whenever the fragment pauses, such as
     * when DetailActCls is shown on top.
     */
    @Override
    public void onPause() {
        super.onPause();
        // pausar la animación del GIF cuando la aplicación entra en segundo plano
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps the content_main container of the host activity for the given fragment; the commit
     * runs asynchronously and adds no back-stack entry.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
